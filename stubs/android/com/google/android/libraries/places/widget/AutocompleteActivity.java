// Stand-in for the Places SDK's AutocompleteActivity: a plain screen built in code where the user types an
// address and picks it. The coordinates come from the backend's address lookup (Common_Address_To_Latlong,
// the same call and answer that SearchPlacesActivity uses); the answer is a Place (RESULT_OK), or RESULT_ERROR
// with a Status.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.utils.Allsharedpreference;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    // Status codes of the RESULT_ERROR answer.
    static final int STATUS_NETWORK_ERROR = 7;
    static final int STATUS_ERROR = 13;

    private EditText editAddress;
    private Button buttonPick;
    private TextView txtMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        editAddress = new EditText(this);
        editAddress.setHint("Enter address");
        editAddress.setSingleLine(true);
        layout.addView(editAddress, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        buttonPick = new Button(this);
        buttonPick.setText("Pick this address");
        buttonPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAddress();
            }
        });
        layout.addView(buttonPick, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        txtMessage = new TextView(this);
        layout.addView(txtMessage, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }

    private void pickAddress() {
        final String address = editAddress.getText().toString().trim();
        if (address.isEmpty()) {
            txtMessage.setText("Please enter an address");
            return;
        }
        txtMessage.setText("Looking up the address...");
        buttonPick.setEnabled(false);
        final Allsharedpreference prefs = new Allsharedpreference(getApplicationContext());

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.places.example/app/Common_Address_To_Latlong", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isFinishing()) {
                    return;
                }
                buttonPick.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject extras = jsonObject.getJSONObject("extras");
                    if (jsonObject.getBoolean("success")) {
                        JSONObject data = extras.getJSONObject("Data");
                        if (data.getBoolean("LatLongAvailable")) {
                            Intent intent = new Intent();
                            // Name and address are both the typed text here, while the Places SDK
                            // fills them from the details of the place the user picked among its
                            // predictions.
                            intent.putExtra(Autocomplete.EXTRA_NAME, address);
                            intent.putExtra(Autocomplete.EXTRA_ADDRESS, address);
                            intent.putExtra(Autocomplete.EXTRA_LAT, Double.parseDouble(data.getString("lat")));
                            intent.putExtra(Autocomplete.EXTRA_LNG, Double.parseDouble(data.getString("lng")));
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // Like SearchPlacesActivity: the screen stays open so the user can correct the text.
                            txtMessage.setText("Please enter a valid address");
                        }
                    } else {
                        int msg = extras.getInt("msg");
                        finishWithError(STATUS_ERROR, (msg == 5 || msg == 6)
                                ? "Session Expired" : "Address lookup failed (msg " + msg + ")");
                    }
                } catch (JSONException | NumberFormatException e) {
                    finishWithError(STATUS_ERROR, "Address lookup answer unreadable: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isFinishing()) {
                    return;
                }
                finishWithError(STATUS_NETWORK_ERROR, "No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID", prefs.getShared_String("USERID"));
                params.put("SessionID", prefs.getShared_String("SessionID"));
                params.put("Address", address);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    private void finishWithError(int code, String message) {
        Intent intent = new Intent();
        intent.putExtra(Autocomplete.EXTRA_STATUS_CODE, code);
        intent.putExtra(Autocomplete.EXTRA_STATUS_MESSAGE, message);
        setResult(RESULT_ERROR, intent);
        finish();
    }
}
