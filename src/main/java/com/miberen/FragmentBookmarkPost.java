/*
 * Lists the assignments the user has bookmarked and lets a row be dropped. Whenever the page
 * becomes visible, setMenuVisibility empties the static list and calls mToDoGetBookmarkPost, which
 * sends an authorized GET. Its success listener builds a Bookmark from each result object, appends
 * it and notifies the adapter. Both listeners close the progress dialog and re-enable
 * FragmentTab's tab strip. The view, list, adapter and activity are static, so remove works
 * without an instance, but only after onCreateView has set them; mAlert shows messages as a top
 * snackbar.
 */
package com.miberen;

import adapter.BookmarkPostList;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import been.Bookmark;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.androidadvance.topsnackbar.TSnackbar;

import helper.AppController;
import helper.CommonUtils;
import helper.NetworkCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBookmarkPost extends Fragment
{
    public static ListView mListChat;
    /**
     * A single static list that the adapter wraps. Changes made through it reach the screen only
     * when the adapter is notified or rebuilt.
     */
    public static ArrayList<Bookmark> list = new ArrayList<>();
    public static BookmarkPostList bookmarkPostList;
    /**
     * Saved in onCreateView so the static remove method has a context for the adapter it rebuilds.
     */
    public static Activity activity;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.fragment_recycal, container, false);


        mListChat = rootView.findViewById(R.id.mListChat);

        activity=getActivity();
        // The nested scrolling setter needs API 21 (Lollipop), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mListChat.setNestedScrollingEnabled(true);
        }


        // Emptied before the adapter is made so a new view does not show rows kept in the static
        // list by a previous instance.
        list.clear();
        bookmarkPostList = new BookmarkPostList(getActivity(), list);
        mListChat.setAdapter(bookmarkPostList);

       
        return rootView;
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible)
        {
            // The list is emptied before each fetch so repeated visits do not stack duplicate
            // rows, and it is told that they are gone.
            list.clear();
            // Before onCreateView there is no adapter yet, so only the list is cleared.
            if (bookmarkPostList != null) bookmarkPostList.notifyDataSetChanged();
            mToDoGetBookmarkPost();

        }
    }

    /**
     * The section number goes into the arguments bundle under "page", which is kept when the
     * fragment is recreated.
     */
    public static FragmentBookmarkPost newInstance(int sectionNumber) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", sectionNumber);
        FragmentBookmarkPost fragment = new FragmentBookmarkPost();
        fragment.setArguments(bundle);

        return fragment;
    }



    void mToDoGetBookmarkPost()
    {

        // A GET to the bookmarked-assignments path with a null body; the token header is added by
        // getHeaders.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, NetworkCall.mStrBaseUrl + "assignment/bookmarked", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The tab strip is enabled before anything here can throw, so a malformed
                        // answer still leaves the tabs usable.
                        FragmentTab.tabsStrip.setEnabled(true);

                        System.out.println("<><><>book "+response.toString());
                        CommonUtils.closePDialog();

                        try {


                            // A non-success status and an empty result both show "No Assignments
                            // found", and the page stays empty since the list was cleared on the
                            // visit.
                            if (response.getString("status").equals("success")) {

                                JSONArray jsonArray = response.getJSONArray("result");
                                if(jsonArray.length()>0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // "userName" fills the poster and "lastUpdatedDate" the
                                        // posted-on value. A missing key throws JSONException,
                                        // which ends the loop with earlier rows kept but the
                                        // adapter left unnotified.
                                        JSONObject obj = jsonArray.getJSONObject(i);

                                        String mStrAssignmentId = obj.getString("assignmentId");
                                        String mStrPostTitle = obj.getString("title");
                                        String mStrPostDescription = obj.getString("description");
                                        String mPostBy = obj.getString("userName");
                                        String mPostedOn = obj.getString("lastUpdatedDate");
                                        String mStrEventDate = obj.getString("eventDate");
                                        String mStrLocation = obj.getString("location");
                                        String mStrSkills = obj.getString("skills");
                                        String mStrApplied = obj.getString("applied");
                                        String mStrBudget = obj.getString("budget");
                                        String mStrPhoneNo = obj.getString("phoneNo");
                                        String mStrEmailId = obj.getString("emailId");
                                        String mStrProposalCount = obj.getString("totalProposals");
                                        String mStrFreeBidding = obj.getString("freeBidding");
                                        Bookmark bookmark = new Bookmark();
                                        bookmark.setmPostBy(mPostBy);
                                        bookmark.setmStrAssignmentId(mStrAssignmentId);
                                        bookmark.setmStrPostTitle(mStrPostTitle);
                                        bookmark.setmStrPostDescription(mStrPostDescription);
                                        bookmark.setmPostedOn(mPostedOn);
                                        bookmark.setmStrEventDate(mStrEventDate);
                                        bookmark.setmStrLocation(mStrLocation);
                                        bookmark.setmStrSkills(mStrSkills);
                                        bookmark.setmStrApplied(mStrApplied);
                                        bookmark.setmStrBudget(mStrBudget);
                                        bookmark.setmStrPhoneNo(mStrPhoneNo);
                                        bookmark.setmStrEmailId(mStrEmailId);
                                        bookmark.setmStrProposalCount(mStrProposalCount);
                                        bookmark.setmStrFreeBidding(mStrFreeBidding);

                                        list.add(bookmark);
                                    }

                                        if (getActivity()!=null)
                                        {
                                            // A single notify after the loop redraws the list once
                                            // for all appended bookmarks.
                                            bookmarkPostList.notifyDataSetChanged();
                                        }
                                        else
                                        {
                                            bookmarkPostList.notifyDataSetChanged();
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
                // The error path also re-enables the tabs and passes the failure to expaireLogin
                // with the currently attached activity.
                FragmentTab.tabsStrip.setEnabled(true);
                CommonUtils.closePDialog();
                CommonUtils.expaireLogin(getActivity(),error);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Header value is FragmentTab's token type and token joined by one space, read
                // fresh for each send.
                headers.put("authorization", FragmentTab.mStrAccessType + " " + FragmentTab.mStrAccessToken);


                return headers;
            }
        };
        // 20000 ms per try and 2 retries, so three tries at most. DefaultRetryPolicy raises the
        // timeout by the backoff multiplier after each failure.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(getRequest);

    }

    /**
     * Drops one bookmark row and rebuilds the adapter on the static ListView. pos must lie in 0 to
     * size minus 1. It needs onCreateView to have run, because mListChat and activity are set
     * there.
     */
    public static void remove(int pos)
    {
        // ArrayList.remove(int) shifts later rows down: removing pos 1 from three rows leaves the
        // old rows 0 and 2 at 0 and 1. An out-of-range pos throws IndexOutOfBoundsException.
        list.remove(pos);
        // The adapter is rebuilt and set instead of notified, using the activity saved by the last
        // onCreateView.
        bookmarkPostList = new BookmarkPostList(activity, list);
        mListChat.setAdapter(bookmarkPostList);
    }

    /**
     * Needs the fragment attached, since getActivity() supplies the root view, colours and
     * resources; a screen left before the answer came shows nothing.
     */
    public void mAlert(String mStrMessage)
    {
        if (getActivity() == null) {
            return;
        }
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), mStrMessage, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

        View snackbarView = snackbar.getView();
        // The cast only works while the snackbar view sits in FrameLayout params; any other type
        // throws ClassCastException.
        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Margins are in pixels: 60 above, 70 below and none at the sides. Together with
        // MATCH_PARENT width and TOP gravity, the bar spans the screen near its top edge.
        params.setMargins(0,60,0,70);
        params.width= FrameLayout.LayoutParams.MATCH_PARENT;
        snackbarView.setLayoutParams(params);
        snackbarView.setPadding(0,0,0,0);
        snackbarView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        // The single-argument setTextSize takes scaled pixels (sp), so 18 follows the user's font
        // size setting.
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(getActivity().getResources().getColor(R.color.white));
        snackbar.show();
    }
}
