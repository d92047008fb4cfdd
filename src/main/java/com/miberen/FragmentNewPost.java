/*
 * Shows the assignments that match the user's saved search preferences. onCreateView opens a
 * progress dialog, queues the preference request and binds an adapter to an empty list. The
 * preference callback copies the preference values into fields and only then calls
 * mToDoGetNewPost, which builds the assignment query from them, so the assignment request can run
 * only after a successful preference read. Assignments whose "applied" value is "true" are
 * skipped, the rest are appended to the list the adapter was given, and both requests send an
 * authorization header built from the stored access type and token.
 */
package com.miberen;

import adapter.NewPostList;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import been.NewPost;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import helper.AppController;
import helper.CommonUtils;
import helper.NetworkCall;
import helper.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNewPost extends Fragment {

    ListView mListChat;
    NewPostList newPostList;
    /**
     * Rows are appended to this list in place and followed by notifyDataSetChanged, so it must
     * stay the same object the adapter was built with.
     */
    ArrayList<NewPost> list;
    /**
     * Copied from the preference response and read only when mToDoGetNewPost builds its query, so
     * they hold values only after a successful preference read.
     */
    String mStrId;
    String mStrUserId;
    String mStrSkills;
    String mStrLocation;
    String mStrMinBudget;
    String mStrMaxBudget;
    String mStrFreeBidding;
    /**
     * Set after each assignment page: true when it held exactly 10 rows, false otherwise.
     */
    boolean loadingMore = true;
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_post, container, false);
        mListChat = view.findViewById(R.id.mListChat);
        // This dialog is closed by whichever callback ends the chain: a missing, failed or
        // unreadable preference answer, or either assignment callback.
        CommonUtils.showPDialog(getActivity());
        mToDoGetPreferances();
        // The list and adapter can be created after the request is queued because Volley delivers
        // callbacks on the main thread, which is busy in this method until it returns.
        list = new ArrayList<>();
        newPostList = new NewPostList(getActivity(), list);
        mListChat.setAdapter(newPostList);

        System.out.println("<><><>call");
        return view;
    }

    void mToDoGetPreferances() {

        StringRequest strRequest = new StringRequest(Request.Method.GET, NetworkCall.mStrBaseUrl + "user/preferances",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            System.out.println("<><><>####" + response);

                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            // Any status other than exactly "success" is treated as no data, with
                            // the same alert as a parse failure.
                            if (status.equals("success")) {

                                JSONObject preferancesConfig = object.getJSONObject("result");

                                // A result without userId means no preference has been saved, so
                                // the assignment request is never made and the user is told to set
                                // one.
                                if (!preferancesConfig.has("userId")) {
                                    CommonUtils.closePDialog();
                                    CommonUtils.mShowAlert("Set your preference first", getActivity());
                                } else {
                                    // getString throws JSONException if any of these keys is
                                    // absent, which skips mToDoGetNewPost and closes the dialog.
                                    mStrId = preferancesConfig.getString("id");
                                    mStrUserId = preferancesConfig.getString("userId");
                                    mStrSkills = preferancesConfig.getString("skills");
                                    mStrLocation = preferancesConfig.getString("locations");
                                    mStrMinBudget = preferancesConfig.getString("minBudget");
                                    mStrMaxBudget = preferancesConfig.getString("maxBudget");
                                    mStrFreeBidding = preferancesConfig.getString("freeBidding");

                                    // Called only after all seven fields are set, because the
                                    // query reads every one of them.
                                    mToDoGetNewPost();
                                }
                            } else {
                                CommonUtils.closePDialog();
                                CommonUtils.mShowAlert("Data not found", getActivity());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.closePDialog();
                            CommonUtils.mShowAlert("Data not found", getActivity());
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closePDialog();
                NetworkResponse networkResponse = error.networkResponse;
                // No response at all (timeout, no connection) is treated as a generic failure
                if (networkResponse != null && (networkResponse.statusCode == 401 || networkResponse.statusCode == 400)) {
                    CommonUtils.mShowAlert("Your session has expired,Please Login again", getActivity());
                } else {
                    CommonUtils.mShowAlert("Something went wrong", getActivity());
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                System.out.println("<><><> " + PreferenceManager.getMIBERENAccessType(getActivity()));

                // The value is the access type, one space, then the token, so a type "T" and token
                // "x" give "T x".
                headers.put("authorization", PreferenceManager.getMIBERENAccessType(getActivity()) + " " + PreferenceManager.getMIBERENAccessToken(getActivity()));
                return headers;
            }
        };
        strRequest
                .setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strRequest);
    }

    void mToDoGetNewPost() {

        // The locations and skills are percent-encoded, so a ';', ',', '&' or space in them stays
        // part of its value.
        String url = NetworkCall.mStrBaseUrl + "assignment/?freeBidding=" + mStrFreeBidding + "&jobType=&locations=" + Uri.encode(mStrLocation) + "&maxBudget=" + mStrMaxBudget + "&minBudget=" + mStrMinBudget + "&pageNo=" + page + "&searchKeyword=&skill=" + Uri.encode(mStrSkills);
        System.out.println("<><><> " + url);
        // No retry policy is set here, so Volley's default timeout and retry count apply, unlike
        // the preference request.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, NetworkCall.mStrBaseUrl + "assignment/?freeBidding=" + mStrFreeBidding + "&jobType=&locations=" + Uri.encode(mStrLocation) + "&maxBudget=" + mStrMaxBudget + "&minBudget=" + mStrMinBudget + "&pageNo=1&searchKeyword=&skill=" + Uri.encode(mStrSkills), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The dialog is closed on any delivered response, before parsing, so a parse error
                // still clears it.
                CommonUtils.closePDialog();

                try {
                    System.out.println("#### " + response.toString());
                    String mStrStatus = response.getString("status");
                    if (mStrStatus.equals("success")) {
                        JSONArray mArResult = response.getJSONArray("result");

                        if (mArResult == null) {
                            CommonUtils.closePDialog();
                        } else {

                            // For example, a page of 10 rows sets loadingMore true and a page of 7
                            // sets it false.
                            if (mArResult.length() == 10) {
                                loadingMore = true;
                            } else {
                                loadingMore = false;
                            }
                            // Each item must carry all fourteen keys read below; a missing key
                            // throws JSONException, which leaves earlier rows of this page in the
                            // list but skips notifyDataSetChanged.
                            for (int mIntCount = 0; mIntCount < mArResult.length(); mIntCount++) {
                                JSONObject mJsonResult = mArResult.getJSONObject(mIntCount);
                                String mStrAssignmentId = mJsonResult.getString("reqId");
                                String mStrPostTitle = mJsonResult.getString("title");
                                String mStrDescription = mJsonResult.getString("description");
                                String mStrUserName = mJsonResult.getString("userName");
                                String mStrToDate = mJsonResult.getString("toDate");
                                String mStrEventDate = mJsonResult.getString("fromDate");
                                String mStrLocation = mJsonResult.getString("location");
                                String mStrSkills = mJsonResult.getString("skills");
                                String mStrApplied = mJsonResult.getString("applied");
                                String mStrBudget = mJsonResult.getString("budget");
                                String mStrPhoneNo = mJsonResult.getString("user_phoneno");
                                String mStrEmailId = mJsonResult.getString("user_email");
                                String mStrIsBookmarked = mJsonResult.getString("bookmarked");
                                String mStrProposalCount = mJsonResult.getString("proposalCount");

                                NewPost newPost = new NewPost();
                                newPost.setmStrAssignmentId(mStrAssignmentId);
                                newPost.setmStrPostTitle(mStrPostTitle);
                                newPost.setmStrDescription(mStrDescription);
                                newPost.setmStrUserName(mStrUserName);
                                newPost.setmStrToDate(mStrToDate);
                                newPost.setmStrEventDate(mStrEventDate);
                                newPost.setmStrLocation(mStrLocation);
                                newPost.setmStrSkills(mStrSkills);
                                newPost.setmStrApplied(mStrApplied);
                                newPost.setmStrBudget(mStrBudget);
                                newPost.setmStrPhoneNo(mStrPhoneNo);
                                newPost.setmStrEmailId(mStrEmailId);
                                newPost.setmStrIsBookmarked(mStrIsBookmarked);
                                newPost.setmStrProposalCount(mStrProposalCount);

                                // Only the exact string "true" is filtered; any other value, such
                                // as "false" or "True", keeps the row.
                                if (!mStrApplied.equals("true")) {
                                    list.add(newPost);
                                }
                            }
                            // Notified once after the whole page is added, so the list redraws a
                            // single time per response.
                            newPostList.notifyDataSetChanged();
                        }
                    } else {
                        CommonUtils.mShowAlert("Data not found", getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed assignment request only closes the dialog and shows no alert.
                CommonUtils.closePDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                System.out.println("<><><> " + PreferenceManager.getMIBERENAccessType(getActivity()));

                headers.put("authorization", PreferenceManager.getMIBERENAccessType(getActivity()) + " " + PreferenceManager.getMIBERENAccessToken(getActivity()));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(getRequest);

    }
}
