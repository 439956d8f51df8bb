/*
 * Shows a searchable list of materials passed in as JSON and returns the item the user picks to
 * the calling screen. The intent's "jsonString" extra is parsed into one flat list in which each
 * category entry is followed by its items. Typing in the search box filters that list by name
 * after a one-second delay. Tapping an item sets RESULT_OK with that item and finishes. Tapping a
 * category opens a popup of its items, and taps there come back to the same click handler.
 */
package com.syvatix.octopus.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvatix.octopus.R;
import com.syvatix.octopus.adapters.SearchMaterialsAdapter;
import com.syvatix.octopus.pojos.MaterialSubItemPojo;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;
import com.syvatix.octopus.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the main list adapter and for every popup adapter, so one onClick
 * serves both lists.
 */
public class SearchMaterialsActivity extends AppCompatActivity implements SearchMaterialsAdapter.onMaterialsClick{
    /**
     * Full flat list built by handleJsonData, with categories (type 1) interleaved with their
     * items (type 2); filter always searches this list, not the adapter's list.
     */
    List<MaterialSubItemPojo> albumListMaterials = new ArrayList<MaterialSubItemPojo>();
    ImageView imgBackButton;
    RecyclerView recycler_view;
    private Allsharedpreference prefs;
    private CommonMethods mCommonmethods;
    private ProgressDialog pDialog;
    LinearLayoutManager mLayoutManager;
    JSONObject extrasMsgOBJ;
    SearchMaterialsAdapter mAdapter;
    ProgressBar progressBar;
    private Context mContext;
    EditText editTextMaterials;
    LinearLayout layoutEmpty;
    /**
     * Filtered result list; the same instance is cleared and refilled on every filter call and
     * handed to the adapter each time.
     */
    List<MaterialSubItemPojo> temp;
    /**
     * Most recent category popup, kept so onClick can dismiss it when an item inside it is picked;
     * null until a category is first tapped.
     */
    android.support.v7.app.AlertDialog alertDialog;
    AlertDialog.Builder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_materials);

        init();
    }

    private void init() {
        temp = new ArrayList<>();
        mContext = getApplicationContext();
        pDialog = Utility.GetProcessDialog(SearchMaterialsActivity.this);
        imgBackButton = (ImageView)findViewById(R.id.imgBackButton);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        prefs = new Allsharedpreference(mContext);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        mCommonmethods =  new CommonMethods(SearchMaterialsActivity.this);
        editTextMaterials = (EditText)findViewById(R.id.editTextMaterials);
        // Makes the search box focusable and asks for the soft keyboard with SHOW_IMPLICIT, which
        // the system may decline.
        editTextMaterials.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextMaterials, InputMethodManager.SHOW_IMPLICIT);
        layoutEmpty = (LinearLayout)findViewById(R.id.layoutEmpty);

        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // The adapter starts on albumListMaterials, which is still empty here; handleJsonData
        // fills that list later and then calls updateList with temp.
        mAdapter = new SearchMaterialsAdapter(mContext, albumListMaterials, SearchMaterialsActivity.this);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        recycler_view.setAdapter(mAdapter);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editTextMaterials.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            // Each change posts its own delayed run, so typing "abc" quickly gives three filter
            // calls, each about a second after its keystroke; each run reads s when it executes,
            // so it sees the text as it is then.
            @Override
            public void afterTextChanged(final Editable s) {
                // Filter after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filter(s.toString());
                    }
                }, 1000) ;

            }
        });

        // Only the "jsonString" extra is read; if it is not valid JSON the exception is printed
        // and the list stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                extrasMsgOBJ = new JSONObject(extras.getString("jsonString"));
                handleJsonData();
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

    }

    /**
     * Reads {"Data":[{"Category_Name", "Data":[items]}]}; each key is read with getString or
     * getInt, so a missing key throws JSONException, which stops parsing and skips the final
     * updateList call while keeping the entries already added.
     */
    public void handleJsonData(){
        try {
            JSONArray subItemsArray = extrasMsgOBJ.getJSONArray("Data");
            // With an empty array the list is hidden and a toast shown; the loop below then adds
            // nothing.
            if(subItemsArray.length()==0){
                progressBar.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                Toast.makeText(mContext,"Materials are not available",Toast.LENGTH_SHORT).show();
            }else {
                progressBar.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
            }
            // Example: categories A (items A1, A2) and B (item B1) give albumListMaterials = [A,
            // A1, A2, B, B1], and each category also keeps its own item list for the popup.
            for (int i = 0; i < subItemsArray.length(); i++) {

                JSONObject subItemsobj = subItemsArray.getJSONObject(i);
                MaterialSubItemPojo current = new MaterialSubItemPojo();
                current.setItem_Name(subItemsobj.getString("Category_Name"));
                // 1 = category entry, 2 = selectable item
                current.setMaterialType(1);
                ArrayList<MaterialSubItemPojo> modelList = new ArrayList<MaterialSubItemPojo>();

                JSONArray datArray = subItemsobj.getJSONArray("Data");
                for (int k = 0; k < datArray.length(); k++) {
                    JSONObject dateObj =  datArray.getJSONObject(k);
                    MaterialSubItemPojo current1 = new MaterialSubItemPojo();
                    current1.setItemID(dateObj.getString("ItemID"));
                    current1.setItem_Name(dateObj.getString("Item_Name"));
                    current1.setSubItemName(dateObj.getString("Item_Name"));
                    current1.setItem_Description(dateObj.getString("Item_Description"));
                    current1.setContainer_Type(dateObj.getInt("Container_Type"));
                    current1.setCategoryID(dateObj.getString("CategoryID"));
                    current1.setItem_Weight(dateObj.getString("Item_Weight"));
                    current1.setMaterialType(2);
                    modelList.add(current1);
                }

                // The category is added before its items so it sits directly above them in the
                // flat list.
                current.setSubItemPojoList(modelList);
                albumListMaterials.add(current);
                albumListMaterials.addAll(modelList);
            }

            // Gives the adapter the empty temp list, so entries reach it only through filter after
            // the user types.
            temp.clear();
            mAdapter.updateList(temp);

        }catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring match on item name over both categories and items, keeping their
     * order; an empty query matches every entry, so clearing the box hands over the whole flat
     * list. Example: "st" matches "Steel" and "Cast iron".
     */
    void filter(String value){

        temp.clear();
        String query = value.toLowerCase();
        for(MaterialSubItemPojo d: albumListMaterials) {
            if(d.getItem_Name().toLowerCase().contains(query)){
                temp.add(d);
            }
        }
        mAdapter.updateList(temp);
    }

    @Override
    public void onClick(MaterialSubItemPojo catogoryItemsList) {
        mCommonmethods.hideSoftKeyboard();
        // Type 2 marks a selectable item; any other type is treated as a category and opens its
        // popup.
        if(catogoryItemsList.getMaterialType() == 2){
            Log.v("typeOne",catogoryItemsList.toString());
            Intent returnIntent = new Intent();
            // The chosen item object itself is sent back under the "materialType" key.
            returnIntent.putExtra("materialType",catogoryItemsList);
            setResult(RESULT_OK,returnIntent);
            // An item picked in the category popup closes the popup with the screen.
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            finish();
        }else {
            // The popup adapter also uses this activity as listener, so a tap there re-enters
            // onClick with a type 2 item.
            getSubCatogoryItemsList(catogoryItemsList.getSubItemPojoList());
            Log.v("typeTwo",catogoryItemsList.getSubItemPojoList().toString());
        }

    }

    /**
     * Builds a new dialog on each call with its own adapter over the given list; the local
     * recycler_view hides the field of the same name, and mLayoutManager is overwritten, while the
     * main list keeps the manager it got in init.
     */
    private void getSubCatogoryItemsList(List<MaterialSubItemPojo> subItemPojoList) {
        dialogBuilder = new AlertDialog.Builder(SearchMaterialsActivity.this);
        View view = getLayoutInflater().inflate(R.layout.layout_materials_list_popup, null);
        dialogBuilder.setView(view);


        RecyclerView recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        SearchMaterialsAdapter popupAdapter = new SearchMaterialsAdapter(mContext, subItemPojoList, SearchMaterialsActivity.this);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(popupAdapter);

        // Replaces any earlier popup reference in alertDialog, so onClick dismisses only the most
        // recent popup.
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
    }


}
