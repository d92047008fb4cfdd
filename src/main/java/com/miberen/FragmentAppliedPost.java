/*
 * Shows the assignments the user has applied to. onCreateView binds the ListView to an
 * AppliedPostList adapter that wraps the static list. Each time the page becomes visible,
 * setMenuVisibility empties that list and calls mToDoGetAppliedPost, which sends an authorized
 * GET. Its success listener turns each result object into an AppliedPost, appends it and notifies
 * the adapter, and the error listener hands the failure to CommonUtils.expaireLogin. The view,
 * adapter and list are static fields, so every instance of this fragment shares them.
 */
package com.miberen;

import adapter.AppliedPostList;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import been.AppliedPost;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import helper.AppController;
import helper.CommonUtils;
import helper.NetworkCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAppliedPost extends Fragment
{
    public static ListView mListChat;
    public static AppliedPostList appliedPostList;
    /**
     * One list object for the whole class, and the adapter holds this same object. Rows added here
     * show up only after notifyDataSetChanged.
     */
    public static ArrayList<AppliedPost> list = new ArrayList<>();
    public static Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.fragment_recycal, container, false);

        mListChat = rootView.findViewById(R.id.mListChat);

        activity=getActivity();
        // setNestedScrollingEnabled on a view exists only from API 21 (Lollipop), so older devices
        // skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mListChat.setNestedScrollingEnabled(true);
        }


        // A recreated view starts empty instead of showing rows left in the static list by an
        // earlier instance.
        list.clear();
        appliedPostList = new AppliedPostList(getActivity(), list);
        mListChat.setAdapter(appliedPostList);


        return rootView;
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // setMenuVisibility(true) marks this page as shown. Emptying the list first keeps each
        // visit from appending a second copy of the rows, and the list is told that they are gone.
        if (menuVisible)
        {
            list.clear();
            // The adapter is null until onCreateView has run, so a visibility change before that
            // only clears the list.
            if (appliedPostList != null) appliedPostList.notifyDataSetChanged();
            mToDoGetAppliedPost();

        }
    }

    /**
     * Returns a new instance of this fragment for the given page number.
     */
    public static FragmentAppliedPost newInstance(int sectionNumber) {
        // The section number is kept under the "page" key of the arguments bundle, which Android
        // restores when it recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putInt("page", sectionNumber);
        FragmentAppliedPost fragment = new FragmentAppliedPost();
        fragment.setArguments(bundle);

        return fragment;
    }


    void mToDoGetAppliedPost()
    {

        // A GET with no body; the authorization header comes from getHeaders below.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, NetworkCall.mStrBaseUrl + "assignment/applied", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The dialog is closed before parsing, so it ends even when the JSON below
                        // throws.
                        CommonUtils.closePDialog();

                        try {

                            System.out.println("<><>App "+response.toString());
                            // A non-success status and an empty "result" array both lead to the
                            // same "No Assignments found" alert, over a list that was already
                            // emptied when the page was shown.
                            if (response.getString("status").equals("success")) {

                                JSONArray jsonArray = response.getJSONArray("result");
                                if(jsonArray.length()>0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Every field is read with getString. A missing key throws
                                        // JSONException and leaves the loop: rows parsed before it
                                        // stay in the list, but the adapter is not notified for
                                        // them.
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String mStrAssignmentTitle = obj.getString("assignmentTitle");
                                        String mStrAssignmentDescription = obj.getString("assignmentDescription");
                                        String mStrAssignmentLocation = obj.getString("assignmentLocation");
                                        String mStrAssignmentSkills = obj.getString("assignmentSkills");
                                        String mStrAssignmentId = obj.getString("assignmentId");
                                        String mStrPostedBy = obj.getString("postedBy");
                                        String mStrBudget = obj.getString("budget");
                                        String mStrPostedDate = obj.getString("postedDate");
                                        String mStrEventDate = obj.getString("eventDate");
                                        String mStrPhoneNo = obj.getString("phoneNo");
                                        String mStrEmailId = obj.getString("emailId");
                                        String mStrProposalCount = obj.getString("totalProposals");
                                        String mStrFreeBidding = obj.getString("freeBidding");
                                        AppliedPost appliedPost = new AppliedPost();
                                        appliedPost.setmStrAssignmentTitle(mStrAssignmentTitle);
                                        appliedPost.setmStrAssignmentDescription(mStrAssignmentDescription);
                                        appliedPost.setmStrAssignmentLocation(mStrAssignmentLocation);
                                        appliedPost.setmStrAssignmentSkills(mStrAssignmentSkills);
                                        appliedPost.setmStrAssignmentId(mStrAssignmentId);
                                        appliedPost.setmStrPostedBy(mStrPostedBy);
                                        appliedPost.setmStrBudget(mStrBudget);
                                        appliedPost.setmStrPostedDate(mStrPostedDate);
                                        appliedPost.setmStrEventDate(mStrEventDate);
                                        appliedPost.setmStrPhoneNo(mStrPhoneNo);
                                        appliedPost.setmStrEmailId(mStrEmailId);
                                        appliedPost.setmStrProposalCount(mStrProposalCount);
                                        appliedPost.setmStrFreebiding(mStrFreeBidding);
                                        list.add(appliedPost);

                                    }

                                    if (getActivity()!=null)
                                    {
                                        // Notifying once after the loop redraws the list a single
                                        // time for all new rows.
                                        appliedPostList.notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        appliedPostList.notifyDataSetChanged();
                                    }
                                }
                                else
                                {
                                    mAlert("No Assignments found");
                                }
                            }
                            else
                            {
                                mAlert("No Assignments found");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closePDialog();
                // getActivity(), not the static activity, which may be a destroyed one.
                CommonUtils.expaireLogin(getActivity(),error);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The value is the token type, one space, then the token; for example, type "T"
                // and token "x" give "T x". Both are read from FragmentTab's static fields on each
                // send, including retries.
                headers.put("authorization", FragmentTab.mStrAccessType + " " + FragmentTab.mStrAccessToken);


                return headers;
            }
        };
        // Each try waits 20000 ms. With 2 retries there are at most three tries, and Volley's
        // DefaultRetryPolicy grows the timeout by the backoff multiplier after each failed try.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(getRequest);

    }


    public void mAlert(String mStrMessage)
    {
        // The same top snackbar as the other tabs show, on the same activity.
        FragmentDemo.mAlert(mStrMessage);
    }
}
