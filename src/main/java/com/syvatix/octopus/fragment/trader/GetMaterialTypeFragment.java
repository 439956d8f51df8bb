/*
 * Shows material categories and their items, loaded from the server, in an expandable list, and
 * hands the chosen item back to the fragment that opened this one. init finds the views, starts
 * the category request and binds an adapter over listDataHeader and listDataChild, which the
 * response later fills in place. Typing in the search field filters categories by name, while
 * tapping the field opens a separate search screen that receives the raw server JSON. An item
 * tapped in the list, or one returned from that search screen, is passed through the target
 * fragment's onActivityResult, after which this fragment pops itself off the back stack.
 */
package com.syvatix.octopus.fragment.trader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.card.MaterialCardView;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.SearchMaterialsActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.adapters.traders.ExpandableListAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.MaterialSubItemPojo;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMaterialTypeFragment extends Fragment {

    /**
     * Request code for the search screen; onActivityResult acts only on results that carry it.
     */
    public static final int SEARCH_MATERIALS_REQUEST_CODE = 200;
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    ImageView imgBackButton;
    EditText editTextContactName;
    ProgressBar progressBar;
    /**
     * The extras object from the last successful category response; null until that response
     * arrives, and passed to the search screen as text.
     */
    JSONObject extrasMsgOBJ;
    List<String> listDataHeader = new ArrayList<>();
    /**
     * These four lists are filled only by prepareListData.
     */
    List<MaterialSubItemPojo> data1 = new ArrayList<>();
    List<MaterialSubItemPojo> data2 = new ArrayList<>();
    List<MaterialSubItemPojo> data3 = new ArrayList<>();
    List<MaterialSubItemPojo> data4 = new ArrayList<>();
    /**
     * Maps each category name to its items; filter searches its key set, and it keeps the full
     * data while a filter is active.
     */
    HashMap<String, List<MaterialSubItemPojo>> listDataChild = new HashMap<>();
    private CommonMethods mCommonmethods;
    private Context mContext;
    private Allsharedpreference prefs;
    MaterialCardView cardViewChooseMaterials;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_get_material_type, container, false);
        init(view);
        return view;
    }

    private void init(View view) {

        mContext = getActivity();
        prefs = new Allsharedpreference(mContext);
        expListView = view.findViewById(R.id.expandableListView);
        // Fresh collections are created here, and the response depends on the header list starting
        // empty so that its indexes line up.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        // progressBar and expListView must be found before the request starts, because
        // getDataFromServer changes their visibility at once; the other views are used only in
        // callbacks that run after init returns.
        progressBar = view.findViewById(R.id.progressBar);

        getDataFromServer();

        // The adapter holds the same list and map objects that the response fills, so a
        // notifyDataSetChanged after filling is enough to show the data.
        listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);

        listAdapter.notifyDataSetChanged();

        editTextContactName = view.findViewById(R.id.editTextContactName);
        imgBackButton = view.findViewById(R.id.imgBackButton);
        mCommonmethods = new CommonMethods(getActivity());
        cardViewChooseMaterials = view.findViewById(R.id.cardViewChooseMaterials);
        cardViewChooseMaterials.setVisibility(View.GONE);

        // Listview Group click listener
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list expand or collapse the group as usual.
                return false;
            }
        });

        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        // Listview Group collasped listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child is looked up in the list as shown, filtered or not, by header name.
                // Categories with the same name share one map entry.
                final MaterialSubItemPojo selected = (MaterialSubItemPojo) listAdapter.getChild(groupPosition, childPosition);
                // The intent only carries the item: its class is never started, and it is handed
                // straight to the target fragment as result data under getTargetRequestCode. The
                // opener must have set a target fragment.
                Intent intent = new Intent(getActivity(), SendPackageFragment.class);
                intent.putExtra("materialType", selected);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                getFragmentManager().popBackStack();
                mCommonmethods.hideSoftKeyboard();
                return false;
            }

        });


        editTextContactName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SearchMaterialsActivity.class);
                Bundle bundle = new Bundle();
                // Depends on extrasMsgOBJ having been set by a successful response; the search
                // screen gets the whole extras JSON, not the filtered view.
                bundle.putString("jsonString", extrasMsgOBJ.toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, SEARCH_MATERIALS_REQUEST_CODE);

            }

        });

        editTextContactName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the field hides the keyboard and lists every category again.
                if (s.toString().length() == 0) {
                    mCommonmethods.hideSoftKeyboard();
                    listAdapter.updateList(listDataChild, listDataHeader);
                } else {
                    filter(s.toString());
                }
            }
        });
    }

    /**
     * Keeps each category whose name contains the text, ignoring case, together with all its
     * items; for example "oo" keeps a category named Food and drops Clothes. Headers come in the
     * map's iteration order, so the filtered order can differ from the server's. The adapter gets
     * new collections, while listDataChild and listDataHeader stay whole for when the field is
     * cleared.
     */
    void filter(String text) {

        HashMap<String, List<MaterialSubItemPojo>> temp=new HashMap<>();
        List<String> list = new ArrayList<>();
        for(Map.Entry m:listDataChild.entrySet()) {

            if (m.getKey().toString().toLowerCase().contains(text.toLowerCase())) {
                list.add((String) m.getKey());
                temp.put((String) m.getKey(), (List<MaterialSubItemPojo>) m.getValue());

            }

        }
        listAdapter.updateList(temp, list);

    }

    /**
     * Fills four fixed categories and their items from the dataN lists, keying each list by the
     * header at the same index.
     */
    private void prepareListData() {

        // Adding header data
        listDataHeader.add("Furniture");
        listDataHeader.add("Clothes");
        listDataHeader.add("Stationary");
        listDataHeader.add("Food");

        // Adding child data

        data1.add(new MaterialSubItemPojo("Sofa"));
        data1.add(new MaterialSubItemPojo("Table"));
        data1.add(new MaterialSubItemPojo("Chair"));

        data2.add(new MaterialSubItemPojo("Shirts"));
        data2.add(new MaterialSubItemPojo("Sarees"));
        data2.add(new MaterialSubItemPojo("Garments"));

        data3.add(new MaterialSubItemPojo("Pens"));
        data3.add(new MaterialSubItemPojo("Pencils"));
        data3.add(new MaterialSubItemPojo("A 4 Sheets"));
        data3.add(new MaterialSubItemPojo("Books"));

        data4.add(new MaterialSubItemPojo("Pizza"));
        data4.add(new MaterialSubItemPojo("Burger"));
        data4.add(new MaterialSubItemPojo("Biryani"));
        data4.add(new MaterialSubItemPojo("Falooda"));


        listDataChild.put(listDataHeader.get(0), data1);
        listDataChild.put(listDataHeader.get(1), data2);
        listDataChild.put(listDataHeader.get(2), data3); // Header, Child data
        listDataChild.put(listDataHeader.get(3), data4); // Header, Child data
    }

    private void getDataFromServer() {
        // Only the map is emptied here; the response appends headers, so the header list must
        // start empty, as init leaves it.
        listDataChild.clear();
        // The list stays hidden behind the progress bar until the response is handled.
        progressBar.setVisibility(View.VISIBLE);
        expListView.setVisibility(View.GONE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.freight-service.example/app/List_All_Categories_and_also_Items", new Response.Listener<String>() {

            @Override
            public void onResponse(String JSONString) {

                Log.v("doctorslist", "Roles Response: " + JSONString);
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(JSONString);
                    boolean responce = jsonObject.getBoolean("success");
                    if (responce) {

                        extrasMsgOBJ = jsonObject.getJSONObject("extras");
                        JSONArray dataArray = extrasMsgOBJ.getJSONArray("Data");

                        // An empty Data array hides the list and the search card and shows a
                        // toast; otherwise both are made visible before they are filled.
                        if (dataArray.length() == 0) {
                            progressBar.setVisibility(View.GONE);
                            expListView.setVisibility(View.GONE);
                            cardViewChooseMaterials.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Materials are not available", Toast.LENGTH_SHORT).show();
                        } else {
                            cardViewChooseMaterials.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            expListView.setVisibility(View.VISIBLE);
                        }

                        // Each category appends its name to listDataHeader and puts its items
                        // under listDataHeader.get(i), so index i lines up only while the headers
                        // began empty. For each item, both Item_Name and SubItemName are set from
                        // Item_Name.
                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject categoryObj = dataArray.getJSONObject(i);
                            List<MaterialSubItemPojo> items = new ArrayList<>();
                            listDataHeader.add(categoryObj.getString("Category_Name"));

                            JSONArray categoryArray = categoryObj.getJSONArray("Data");
                            for (int j = 0; j < categoryArray.length(); j++) {

                                JSONObject itemObj = categoryArray.getJSONObject(j);
                                MaterialSubItemPojo temp = new MaterialSubItemPojo();
                                temp.setItemID(itemObj.getString("ItemID"));
                                temp.setItem_Name(itemObj.getString("Item_Name"));
                                temp.setSubItemName(itemObj.getString("Item_Name"));
                                temp.setItem_Description(itemObj.getString("Item_Description"));
                                // org.json getInt and getString throw when a key is missing or has
                                // the wrong type, which stops parsing and goes to the catch below;
                                // categories already added stay in place.
                                temp.setContainer_Type(itemObj.getInt("Container_Type"));
                                temp.setCategoryID(itemObj.getString("CategoryID"));
                                temp.setItem_Weight(itemObj.getString("Item_Weight"));
                                items.add(temp);
                            }
                            listDataChild.put(listDataHeader.get(i), items); // Header, Child data
                        }
                        // Called once, after all categories are added, so the adapter redraws from
                        // the shared collections.
                        listAdapter.notifyDataSetChanged();

                    } else {

                        Log.v("responce", "erro4");
                        progressBar.setVisibility(View.GONE);
                        JSONObject ErrorObj = jsonObject.getJSONObject("extras");
                        int msg = ErrorObj.getInt("msg");

                        if ((msg == 6) || (msg == 5)) {

                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getActivity(), LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();


                        } else {
                            // ApiMessages is indexed by the server code, so the code must fall
                            // within the array's bounds.
                            mCommonmethods.showalert(AllVariables.ApiMessages[msg]);
                        }

                    }
                } catch (JSONException e) {
                    // If parsing fails, categories read so far stay in the list, the spinner is
                    // hidden and the message ApiMessages[1] is shown.
                    Log.v("responcedf", e.toString());
                    progressBar.setVisibility(View.GONE);
                    mCommonmethods.showToast(AllVariables.ApiMessages[1]);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                // A network failure hides the spinner but leaves the list hidden, so the screen
                // stays empty and there is no retry.
                progressBar.setVisibility(View.GONE);
                mCommonmethods.showToast("No Internet Connection please try again");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the stored API key is sent, with no user or session fields.
                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the tag req_login with a 100000 ms timeout and Volley's default retry count
        // and backoff.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on results from the search screen.
        if (requestCode == SEARCH_MATERIALS_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A returned item is passed on the same way as a tapped child; any failure,
                    // such as a null result intent or no target fragment, is caught and printed,
                    // and this screen then stays open.
                    MaterialSubItemPojo selected = (MaterialSubItemPojo) data.getSerializableExtra("materialType");
                    Intent intent = new Intent(getActivity(), SendPackageFragment.class);
                    intent.putExtra("materialType", selected);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getFragmentManager().popBackStack();
                    mCommonmethods.hideSoftKeyboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // A Places Autocomplete error status is only logged.
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.v("PlacesRequest", status.getStatusMessage());
            }
        }
    }

}
