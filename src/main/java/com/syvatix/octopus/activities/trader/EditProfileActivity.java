/*
 * Lets a user edit profile details that arrive as a JSON string in the launching intent, send them
 * to the backend, and replace the profile photo. init parses the "jsonData" extra, fills the
 * fields and seeds strDate, indicator, ImageId and User_Image_Available, all of which getParams
 * later sends. Tapping the picture leads through a permission check, a camera or gallery chooser
 * and onActivityResult to uploadImage. A successful upload replaces ImageId and sets
 * User_Image_Available, so the next update sends the new image id. The update button checks name
 * and email, then posts the form; on success it stores the email in shared preferences and
 * finishes with RESULT_OK.
 */
package com.syvatix.octopus.activities.trader;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.application.VolleyMultipartRequest;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.AppHelper;
import com.syvatix.octopus.utils.CommonMethods;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {
    ImageView imgBackButton;
    TextInputEditText editTextFirstName, editTextLastName, editTextEmail, editTextBusinessName, editTextPhoneNumber;
    ImageView imageViewAddPicture;
    CircleImageView imageViewProfile;
    Button buttonUpdate;
    CommonMethods mCommonmethods;
    Allsharedpreference mAllsharedpreference;
    /**
     * Parsed copy of the intent's "jsonData" extra; it stays null when the activity starts without
     * extras.
     */
    JSONObject Data;
    /**
     * strDate holds the date of birth as dd-MM-yyyy for the request. strFullName and strEmailId
     * are captured on validation and read later in getParams.
     */
    String strDate, strFullName, strEmailId;
    /**
     * Gender value copied from the profile JSON and sent back unchanged; nothing on this screen
     * changes it, so it stays 0 when the profile lacks it.
     */
    int indicator;
    /**
     * Together with ImageId this decides the ImageID parameter. It is set from the profile data or
     * after a successful upload.
     */
    boolean User_Image_Available;
    private String ImageId;
    private ProgressDialog pDialog;
    //Storage Permission variables
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Gallery and camera results use distinct request codes (1 and 700), so onActivityResult can
     * tell the two sources apart.
     */
    private int PICK_IMAGE_REQUEST = 1;
    private Uri filePath;
    private Bitmap bitmap;
    private static final int PICK_IMAGE_REQUEST_CAMARA = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        init();
    }

    public void init() {
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        mCommonmethods = new CommonMethods(EditProfileActivity.this);
        // One non-cancelable dialog is shared by the update request and the image upload, so the
        // user cannot dismiss it while either is running.
        pDialog = new ProgressDialog(EditProfileActivity.this);
        pDialog.setCancelable(false);

        editTextFirstName = (TextInputEditText) findViewById(R.id.editTextFirstName);
        editTextLastName = (TextInputEditText) findViewById(R.id.editTextLastName);
        editTextPhoneNumber = (TextInputEditText) findViewById(R.id.editTextPhoneNumber);
        editTextBusinessName = (TextInputEditText) findViewById(R.id.editTextBusinessName);
        imageViewAddPicture = (ImageView) findViewById(R.id.imageViewAddPicture);
        editTextEmail = (TextInputEditText) findViewById(R.id.editTextEmail);
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);
        imageViewProfile = (CircleImageView) findViewById(R.id.imageViewProfile);
        buttonUpdate = (Button) findViewById(R.id.buttonUpdate);

        // Without extras, Data and strDate stay null and the fields stay empty; the click
        // listeners below are attached either way.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any JSONException here, such as bad JSON or a missing
            // "User_Basic_Information_Available" flag, is logged and the rest of the block is
            // skipped.
            try {
                Calendar calendar = Calendar.getInstance();
                Date date = calendar.getTime();
                // Formats with the device's default time zone, so "today" is the local calendar
                // date.
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String today = dateFormat.format(date);
                strDate = today;

                Data = new JSONObject(extras.getString("jsonData"));
                Log.v("JsonObvject", Data.toString());
                // When this flag is false the fields stay empty, strDate stays today, and indicator
                // and the image fields keep their defaults.
                if (Data.getBoolean("User_Basic_Information_Available")) {
                    try {

                        // DOB arrives as "yyyy-MM-ddT..." or the literal text "null".
                        // "1990-04-15T00:00:00" becomes "15-04-1990"; a "null" or missing DOB
                        // falls back to today.
                        if (!Data.optString("DOB", "null").equals("null")) {

                            String[] datesplit = Data.getString("DOB").split("T");
                            String[] dateformate = datesplit[0].split("-");
                            strDate = dateformate[2] + "-" + dateformate[1] + "-" + dateformate[0];
                        } else {
                            strDate = today;
                        }
                        setProfileValuse();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        imageViewAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStoragePermission();
            }
        });
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateBasicSignupInputValues();
            }
        });
    }

    /**
     * On API 23 and above, both storage read and camera must already be granted to open the
     * chooser. Otherwise both are asked for in one request, and the answer comes back in
     * onRequestPermissionsResult. Below API 23, permissions are granted at install time, so the
     * chooser opens directly.
     */
    private void requestStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showFileChooser();
            } else {

                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION_CODE);

            }
        } else {
            showFileChooser();
        }
    }

    private void showFileChooser() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Items are matched by their label text, so renaming an entry in options also
                // requires changing these comparisons.
                if (options[item].equals("Take Photo")) {
                    // Without an EXTRA_OUTPUT Uri, the camera app returns only a small thumbnail
                    // Bitmap in the result's "data" extra, which onActivityResult reads.
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePicture, PICK_IMAGE_REQUEST_CAMARA);
                } else if (options[item].equals("Choose from Gallery")) {

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, PICK_IMAGE_REQUEST);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    /**
     * Fills name, email and phone from Data and keeps the gender. When an image is flagged, it
     * loads the "Image250" URL into the round view and keeps its ImageID. A JSONException stops
     * the remaining steps. For example, a missing "PhoneNumber" leaves indicator at 0 and
     * User_Image_Available false.
     */
    private void setProfileValuse() {
        try {
            editTextFirstName.setText(Data.getString("Name"));
            editTextEmail.setText(Data.getString("EmailID"));
            editTextPhoneNumber.setText(Data.getString("PhoneNumber"));
            indicator = Data.getInt("Gender");
            if (Data.getBoolean("User_Image_Available")) {
                JSONObject mObject = Data.getJSONObject("User_Image_Data");
                Glide.with(this).load(mObject.getString("Image250")).into(imageViewProfile);
                ImageId = mObject.getString("ImageID");
            }
            // Assigned after the image branch, so if reading User_Image_Data throws, the flag
            // keeps its default of false.
            User_Image_Available = Data.getBoolean("User_Image_Available");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only emptiness is checked, and name comes first: with both fields blank, only the name error
     * is shown.
     */
    private void validateBasicSignupInputValues() {
        strFullName = editTextFirstName.getText().toString().trim();
        strEmailId = editTextEmail.getText().toString().trim();

        if (strFullName.length() == 0) {
            editTextFirstName.setError("Name should not be empty");
        } else if (strEmailId.length() == 0) {
            editTextEmail.setError("Email should not be empty");
        } else {
            submitBasicSignUpValues();
        }
    }

    /**
     * Volley calls getParams when it sends the request, so it reads the field values current at
     * that time.
     */
    private void submitBasicSignUpValues() {
        pDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.backend.example/app/UPDATE_USER_BASIC_INFORMATION", new Response.Listener<String>() {


            @Override
            public void onResponse(String s) {
                // hide keeps the dialog object, so the same dialog can be shown again by a later
                // request or upload.
                pDialog.hide();
                Log.v("responced", "Login Response: " + s.toString());
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getBoolean("success")) {
                        pDialog.hide();
                        Toast.makeText(EditProfileActivity.this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                        mAllsharedpreference.setShared_String("EMAIL_ID", strEmailId);

                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        // The failure code arrives as text in extras.msg. "5" or "6" means an
                        // expired session: the task is cleared and the login screen opened. Any
                        // other number indexes AllVariables.ApiMessages, so "3" shows
                        // ApiMessages[3].
                        JSONObject extrasObject = object.getJSONObject("extras");
                        String message = extrasObject.getString("msg");
                        int c = Integer.parseInt(message);
                        if (c == 6 || c == 5) {
                            Toast.makeText(EditProfileActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(EditProfileActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else
                            mCommonmethods.showalert(AllVariables.ApiMessages[c]);

                    }

                } catch (JSONException e) {
                    pDialog.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every Volley error, including server error statuses, produces the same
                // no-connection toast.
                Log.v("respomcedrt", volleyError.toString());
                pDialog.hide();
                mCommonmethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                // The stored API key, user id and session id authenticate the call; the server's
                // codes 5 and 6 reject them.
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                params.put("User_Image_Available", String.valueOf(User_Image_Available));
                // With no image, ImageID is sent as an empty string while User_Image_Available is
                // sent as "false".
                if (User_Image_Available) {
                    params.put("ImageID", ImageId);
                } else {
                    params.put("ImageID", "");
                }
                params.put("Name", strFullName);
                params.put("EmailID", strEmailId);
                params.put("Gender", String.valueOf(indicator));
                params.put("DOB", strDate);

                return params;
            }
        };


        // 100000 ms timeout with one retry. Volley grows the timeout by timeout times multiplier
        // per retry, so the first attempt waits 100 s and the retry waits 200 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                1,
                1.0f));

        AppController.getInstance().addToRequestQueue(request, "req_login");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The chooser opens only when this is the answer to code 123 and both permissions were
        // granted. A dismissed request gives empty results, and that case, like any denial, falls
        // to the toast.
        if (requestCode == STORAGE_PERMISSION_CODE && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showFileChooser();
                } else {

                    ActivityCompat.requestPermissions(EditProfileActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION_CODE);

                }
            }
        } else {
            Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery path: decodes the full image behind the returned Uri, shows it and uploads it at
        // once. An IOException is only logged, so nothing is shown or uploaded.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                imageViewProfile.setImageBitmap(bitmap);
                imageViewProfile.setVisibility(View.VISIBLE);
                uploadImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == PICK_IMAGE_REQUEST_CAMARA && resultCode == RESULT_OK) {
            // f starts as the external storage root, and only its direct children are searched for
            // temp.jpg. If none is found, f stays the root directory, so the exists check below
            // then tests the directory itself.
            File f = new File(Environment.getExternalStorageDirectory().toString());
            // listFiles gives null when the directory cannot be listed.
            File[] listed = f.listFiles();
            for (File temp : listed != null ? listed : new File[0]) {
                if (temp.getName().equals("temp.jpg")) {
                    f = temp;
                    break;
                }
            }
            if (!f.exists()) {
                Toast.makeText(getApplicationContext(),
                        "Error while capturing image", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            try {
                // The uploaded picture is the thumbnail from the result extras, not the file found
                // above. Any exception, such as missing extras, is logged and skips the upload.
                bitmap = (Bitmap) data.getExtras().get("data");
                imageViewProfile.setImageBitmap(bitmap);
                imageViewProfile.setVisibility(View.VISIBLE);
                uploadImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the currently shown picture as a multipart request. On success it only stores the new
     * ImageID and sets the flag; the profile record changes only when the user then presses
     * update.
     */
    private void uploadImage() {
        pDialog.setTitle("Uploading....");
        pDialog.show();


        //our custom volley request
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://api.backend.example/upload/Upload_Image",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.v("picresponse", response.toString());

                        pDialog.dismiss();
                        // Decodes the body with the platform default charset, which is UTF-8 on
                        // Android.
                        String responsedata = new String(response.data);

                        try {

                            JSONObject object = new JSONObject(responsedata);
                            if (object.getBoolean("success") == true) {
                                JSONObject extrasObject = object.getJSONObject("extras");

                                Toast.makeText(EditProfileActivity.this, "Image uploaded successfully", Toast.LENGTH_SHORT).show();
                                ImageId = extrasObject.getString("ImageID");
                                User_Image_Available = true;
                            } else {
                                JSONObject extrasObject = object.getJSONObject("extras");
                                // Read with getInt, which also accepts a numeric string such as
                                // "4" and yields ApiMessages[4].
                                int message = extrasObject.getInt("msg");
                                mCommonmethods.showerror(AllVariables.ApiMessages[message]);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Without a response, the message depends on the exact error class, so
                        // subclasses of TimeoutError or NoConnectionError keep "Unknown error".
                        // With a response, the JSON body gives status and message, and the HTTP
                        // code picks the text; for example, 401 with message "Expired" gives
                        // "Expired Please login again". A non-JSON body, or a code outside 400,
                        // 401, 404 and 500, leaves "Unknown error".
                        NetworkResponse response = error.networkResponse;

                        String errorMsg = "Unknown error";
                        pDialog.dismiss();
                        if (response == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            String result = new String(response.data);
                            try {
                                JSONObject responseErrorMessage = new JSONObject(result);
                                String status = responseErrorMessage.getString("status");
                                String message = responseErrorMessage.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                if (response.statusCode == 404) {
                                    errorMsg = "Resource not found";
                                } else if (response.statusCode == 401) {
                                    errorMsg = message + " Please login again";
                                } else if (response.statusCode == 400) {
                                    errorMsg = message + " Check your inputs";
                                } else if (response.statusCode == 500) {
                                    errorMsg = message + " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        mCommonmethods.showerror(errorMsg);

                        error.printStackTrace();
                    }
                }, new VolleyMultipartRequest.MultipartProgressListener() {
            @Override
            public void transferred(long Cur, int progress) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String AWS = String.valueOf(progress);
                    }
                });

            }
        }) {


            /*
            * Here we are passing image by renaming it with a unique name
            * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // Sends one part named "image" with type image/jpeg. A random UUID filename gives
                // each upload a distinct name. The bytes come from whatever drawable the profile
                // view shows at send time.
                Map<String, DataPart> params = new HashMap<>();
                params.put("image", new DataPart(UUID.randomUUID().toString() + ".jpeg", AppHelper.getFileDataFromDrawable(getBaseContext(), imageViewProfile.getDrawable()), "image/jpeg"));
                return params;
            }
        };

        //adding the request to volley

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                1,
                1.0f));
        // Uses the application-wide request queue, like the other requests.
        AppController.getInstance().addToRequestQueue(volleyMultipartRequest, "req_login");

    }
}
