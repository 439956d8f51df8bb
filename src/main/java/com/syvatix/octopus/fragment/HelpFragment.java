/*
 * Loads the help posts each time the tab's view is created and lists their titles, switching among
 * a progress bar, the list and an empty-state layout. onCreateView runs init first, which binds
 * mAdapter to albumList, and then getDataFromServer, which posts the stored credentials, refills
 * albumList from the JSON answer and tells the adapter to redraw. A failed answer either sends the
 * user to the login screen, for message codes 5 and 6, or shows the matching text from
 * AllVariables.ApiMessages. A network error shows a toast. Both callbacks do nothing once the
 * fragment has been detached.
 */
package com.syvatix.octopus.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.adapters.HelpAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.HelpPojo;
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

/**
 * Home's Help tab: the titles of the help posts. HelpAdapter stores the tapped post's PostID and
 * opens HelpWebViewActivity for it.
 */
public class HelpFragment extends Fragment {

    RecyclerView recycler_view;
    HelpAdapter mAdapter;
    /**
     * These are the rows given to mAdapter. getDataFromServer clears the list before each load, so
     * a view recreated on the same fragment instance does not show posts twice.
     */
    List<HelpPojo> albumList = new ArrayList<>();
    ProgressBar progressBar;
    LinearLayout layoutEmpty;
    LinearLayoutManager mLayoutManager;
    CommonMethods commonMethods;
    /**
     * The preferences supply API_KEY, USERID and SessionID, which are sent with each request.
     */
    private Allsharedpreference prefs;
    private Context mContext;

    public HelpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        init(view);
        getDataFromServer();
        return view;
    }

    private void init(View view) {
        // This needs the fragment to be attached, because getActivity returns null otherwise. It
        // holds here because onCreateView runs while the fragment is attached.
        mContext = getActivity();
        commonMethods = new CommonMethods(getActivity());
        prefs = new Allsharedpreference(mContext);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        layoutEmpty = (LinearLayout) view.findViewById(R.id.layoutEmpty);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // HelpAdapter starts HelpWebViewActivity without NEW_TASK, so it needs the activity.
        mAdapter = new HelpAdapter(getActivity(), albumList);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(mAdapter);
    }

    /**
     * While the request runs, only the progress bar is visible. The response callback then shows
     * either the list or layoutEmpty.
     */
    private void getDataFromServer() {
        albumList.clear();
        progressBar.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);
        layoutEmpty.setVisibility(View.GONE);
        // The scheme and host written here are replaced with api_base_url when the queue sends the
        // request (AppController.rewriteUrl), so only the path is used.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.help-desk.example/app/List_All_Help_Posts", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                // The tab may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                try {
                    // On success the expected shape is success:true with extras.Data as an array.
                    // On failure it is success:false with extras.msg as an int. A missing key or a
                    // wrong type throws JSONException, and the catch only hides the progress bar.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONObject("extras").getJSONArray("Data");
                        progressBar.setVisibility(View.GONE);
                        // Zero posts shows layoutEmpty instead of the list. The loop below then
                        // adds nothing, and the redraw leaves the list empty.
                        if (jsonArray.length() == 0) {
                            recycler_view.setVisibility(View.GONE);
                            layoutEmpty.setVisibility(View.VISIBLE);
                        } else {
                            recycler_view.setVisibility(View.VISIBLE);
                            layoutEmpty.setVisibility(View.GONE);
                        }
                        // Every element must carry PostID, Post_Title, Post_Information,
                        // created_at and a boolean Status. Otherwise getString or getBoolean
                        // throws into the catch below.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            HelpPojo pojo = new HelpPojo();
                            pojo.setPostID(jo.getString("PostID"));
                            pojo.setPost_Title(jo.getString("Post_Title"));
                            pojo.setPost_Information(jo.getString("Post_Information"));
                            pojo.setCreated_at(jo.getString("created_at"));
                            pojo.setStatus(jo.getBoolean("Status"));
                            albumList.add(pojo);
                        }
                        // The adapter is redrawn once, after all rows have been added.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Log.v("responce", "erro4");
                        progressBar.setVisibility(View.GONE);
                        // The server's msg is used as an index into AllVariables.ApiMessages.
                        int msg_indicator = jsonObject.getJSONObject("extras").getInt("msg");
                        // Codes 5 and 6 are handled as an ended session: a toast, then the login
                        // screen.
                        if (msg_indicator == 6 || msg_indicator == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent logout = new Intent(getActivity(), LoginScreenActivity.class);
                            // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task and
                            // clears the old one, so back cannot return to this screen. finish
                            // then also ends the host activity.
                            logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(logout);
                            getActivity().finish();
                        } else {
                            commonMethods.showalert(AllVariables.ApiMessages[msg_indicator]);
                        }
                    }
                } catch (JSONException e1) {
                    Log.v("responcedf", e1.toString());
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                // Every Volley error lands here, whether a timeout, no connection or an HTTP error
                // status, and each gets the same toast.
                progressBar.setVisibility(View.GONE);
                commonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These are sent as the POST form body. Volley reads them when it builds the body,
                // so the preference values at send time are used.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID", prefs.getShared_String("USERID"));
                params.put("SessionID", prefs.getShared_String("SessionID"));
                // Only the first page is requested, at most 50 posts. No further page is ever
                // fetched.
                params.put("skip", "0");
                params.put("limit", "50");
                return params;
            }
        };
        // The initial timeout is 100000 ms, which is 100 seconds per attempt, with Volley's
        // default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This is the same tag that OffersFragment uses for its request.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }
}
