/*
 * Shows a paged list of assignments that match the user's saved preferences, with swipe-to-refresh
 * and loading of more pages at the bottom of the list. When the page becomes visible,
 * setMenuVisibility resets the shared lists and calls mToDoGetPreferances. That call reads the
 * filters into static fields, queues the first page through mToDoGetNewPost and attaches the
 * NewPostList adapter over rowsArrayList. Each page response appends rows to rowsArrayList,
 * arrayList and bookmarkMap, and sets isLoading to decide whether the scroll listener may ask for
 * the next page. All state is static, so every instance and the static entry points share one
 * list, one page counter and one pending request, and the filters must be loaded before
 * mToDoGetNewPost builds a useful URL.
 */
package com.miberen;

import adapter.NewPostList;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import been.NewPost;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidadvance.topsnackbar.TSnackbar;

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

public class FragmentDemo extends Fragment {
    /**
     * Filter values from the preferences response, kept as strings and pasted into the page URL;
     * empty or literal "null" values, except freeBidding, are reduced to empty strings when
     * loaded.
     */
    public static String mStrAccessType,mStrAccessToken, mStrFreeBidding, mStrId, mStrLocation, mStrMinBudget, mStrMaxBudget, mStrSkills, mStrUserId;
    public static NewPostList newPostList;
    /**
     * Rows shown by the adapter; they only grow through page responses and are emptied by every
     * reset.
     */
    public static ArrayList<NewPost> rowsArrayList = new ArrayList<NewPost>();
    /**
     * Bookmark flags appended in the same order as rowsArrayList, so index i in both lists belongs
     * to the same row.
     */
    public static ArrayList<String> arrayList = new ArrayList<String>();
    public static ListView mListChat;
    /**
     * 1-based page number sent as pageNo; raised by the scroll listener and put back to 1 by every
     * reset.
     */
    public static int page = 1;
    /**
     * True only after a page came back with exactly 10 rows, meaning another page may exist; the
     * scroll listener clears it before asking for the next page.
     */
    public static boolean isLoading = false;
    /** The page request on its way, cancelled when the list starts again from page 1. */
    static StringRequest mPageRequest;
    /**
     * Maps each reqId to its bookmarked value; a reqId that arrives twice keeps the later value,
     * while both lists still get a second entry.
     */
    public static HashMap<String, String> bookmarkMap = new HashMap<String, String>();
    /**
     * Activity captured in onCreateView, used by the static mAlert and by the page error callback,
     * which have no fragment instance to ask.
     */
    public static Activity activity;
    public static SwipeRefreshLayout swipeLayout;

    /**
     * Captures the activity and tokens, puts the list and swipe layout into the static fields, and
     * attaches the scroll and refresh listeners; no request is made here.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_post, container, false);
        System.out.println("<><><>#### call1");
        MainDrawer.mfragmnetBack = 0;
        activity = getActivity();
        mStrAccessType = PreferenceManager.getMIBERENAccessType(getActivity());
        mStrAccessToken = PreferenceManager.getMIBERENAccessToken(getActivity());
        mListChat = rootView.findViewById(R.id.mListChat);
        swipeLayout = rootView.findViewById(R.id.swipe_container);

        mListChat.setOnScrollListener(onScrollListener());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //On SDK 21 and above, enabling nested scrolling for the list.
            mListChat.setNestedScrollingEnabled(true);
        }
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list stays hidden until the response finds rows and shows it again. A page
                // still on its way is dropped.
                mListChat.setVisibility(View.GONE);
                rowsArrayList.clear();
                arrayList.clear();
                bookmarkMap.clear();
                page = 1;
                if (mPageRequest != null) mPageRequest.cancel();
                // Reuses the filters already held in the static fields; a swipe does not reload
                // preferences.
                mToDoGetNewPost();
            }
        });
        return rootView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Each time this page becomes visible, the list state is reset and preferences are
        // reloaded first, because the post URL is built from them. A page still on its way is
        // dropped, and the list is told that its rows are gone.
        if (menuVisible) {
            rowsArrayList.clear();
            arrayList.clear();
            bookmarkMap.clear();
            page = 1;
            if (mPageRequest != null) mPageRequest.cancel();
            if (newPostList != null) newPostList.notifyDataSetChanged();
            // The page request is queued only from the preferences response, so the list fills
            // after both calls have answered.
            mToDoGetPreferances();
        }
    }

    /**
     * Stores the given number under "page" in the arguments; the static page counter is not
     * touched here.
     */
    public static FragmentDemo newInstance(int page) {
        Bundle args = new Bundle();

        args.putInt("page", page);

        FragmentDemo fragment = new FragmentDemo();
        fragment.setArguments(args);
        return fragment;
    }

    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                int threshold = 1;
                int count = mListChat.getCount();

                if (scrollState == SCROLL_STATE_IDLE) {
                    // With threshold 1 this fires once the last row is visible and scrolling has
                    // stopped. For example, with 25 rows it fires when the last visible position
                    // is 24 or more. The page is advanced only while the last page was full, and
                    // only once until the next page answers.
                    if (isLoading && mListChat.getLastVisiblePosition() >= count - threshold) {
                        Log.i(VolleyLog.TAG, "loading more data");
                        isLoading = false;
                        // For example, after page 1 came back with 10 rows, this asks for
                        // pageNo=2.
                        page++;
                        mToDoGetNewPost();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    void mToDoGetPreferances() {
        // Fetches the saved filters with a GET; the page list is requested only from its success
        // path.
        StringRequest strRequest = new StringRequest(Request.Method.GET, NetworkCall.mStrBaseUrl + "user/preferances",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            System.out.println("<><><>####" + response);
                            JSONObject jsonObjectall = new JSONObject(response);
                            String strStatus = jsonObjectall.getString("status");
                            // Any status other than "success" is dropped without a message, and
                            // the list stays empty.
                            if (strStatus.equals("success")) {
                                JSONObject jsonObject = jsonObjectall.getJSONObject("result");
                                // A result without userId means no preferences are saved; the user
                                // is told and no page is requested.
                                if (!jsonObject.has("userId")) {
                                    mAlert("Set your preference first");
                                } else {
                                    // getString throws if any of these keys is missing, which
                                    // lands in the catch below with no page requested.
                                    mStrId = jsonObject.getString("id");
                                    mStrUserId = jsonObject.getString("userId");
                                    mStrSkills = jsonObject.getString("skills");
                                    mStrLocation = jsonObject.getString("locations");
                                    mStrMinBudget = jsonObject.getString("minBudget");
                                    mStrMaxBudget = jsonObject.getString("maxBudget");
                                    mStrFreeBidding = jsonObject.getString("freeBidding");

                                    // A JSON null read through getString arrives as the text
                                    // "null"; it and empty values become "" so the URL sends an
                                    // empty filter instead. freeBidding is passed on as received.
                                    if (mStrId == null || mStrId.isEmpty() || mStrId.equals("null")) {
                                        mStrId = "";
                                    }
                                    if (mStrLocation == null || mStrLocation.isEmpty() || mStrLocation.equals("null")) {
                                        mStrLocation = "";
                                    }
                                    if (mStrUserId == null || mStrUserId.isEmpty() || mStrUserId.equals("null")) {
                                        mStrUserId = "";
                                    }
                                    if (mStrSkills == null || mStrSkills.isEmpty() || mStrSkills.equals("null")) {
                                        mStrSkills = "";
                                    }
                                    if (mStrMinBudget == null || mStrMinBudget.isEmpty() || mStrMinBudget.equals("null")) {
                                        mStrMinBudget = "";
                                    }
                                    if (mStrMaxBudget == null || mStrMaxBudget.isEmpty() || mStrMaxBudget.equals("null")) {
                                        mStrMaxBudget = "";
                                    }

                                    // If the fragment was detached before the answer, nothing is
                                    // loaded. The adapter is assigned right after the page request
                                    // is queued in this same callback, and Volley delivers the
                                    // answer later, so newPostList exists when the page response
                                    // calls notifyDataSetChanged.
                                    if (getActivity() != null) {
                                        mToDoGetNewPost();
                                        newPostList = new NewPostList(getActivity(), rowsArrayList);
                                        mListChat.setAdapter(newPostList);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closePDialog();
                CommonUtils.expaireLogin(getActivity(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The header is built from FragmentTab's type and token, joined by a space, not
                // from the copies in this class.
                headers.put("authorization", FragmentTab.mStrAccessType + " " + FragmentTab.mStrAccessToken);
                return headers;
            }
        };

        // Waits up to 2 minutes and never retries, so a slow answer is not requested twice.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strRequest);
    }

    /**
     * Static so that refrash and other screens can reload; it reads page and the filter fields at
     * call time, so callers set them first.
     */
    public static void mToDoGetNewPost() {
	// jobType and searchKeyword are always sent empty. With page 3, the query ends in
	// "&pageNo=3&searchKeyword=&skill=" followed by the encoded skills.
	String strurl = NetworkCall.mStrBaseUrl + "assignment/?freeBidding=" + mStrFreeBidding + "&jobType=&locations=" + Uri.encode(mStrLocation) + "&maxBudget=" + mStrMaxBudget + "&minBudget=" + mStrMinBudget + "&pageNo=" + page + "&searchKeyword=&skill=" + Uri.encode(mStrSkills);
        System.out.println("<><><> "+strurl);

        // The locations and skills are percent-encoded above, so a ';', ',', '&', '#' or '+' in
        // them stays part of its value; spaces in the other values are encoded here.
        StringRequest strRequest = new StringRequest(Request.Method.GET, strurl.replaceAll(" ","%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        // The progress dialog is closed for every answer, whether or not it
                        // parses.
                        CommonUtils.closePDialog();
                        try {
                            JSONObject jsonObjectall = new JSONObject(response1);
                            System.out.println("<><><> "+jsonObjectall.toString());
                            String mStrStatus = jsonObjectall.getString("status");

                            if (mStrStatus.equals("success")) {
                                JSONArray jsonArray = jsonObjectall.getJSONArray("result");
                                if (jsonArray.length() > 0) {
                                    // Pages are taken to hold 10 rows: exactly 10 allows one more
                                    // request on scroll, and fewer means this was the last. An
                                    // empty later page leaves isLoading false, as the scroll
                                    // listener set it, so paging stops.
                                    if (jsonArray.length() == 10) {
                                        isLoading = true;
                                    } else {
                                        isLoading = false;
                                    }
                                    // getString throws on a missing key, which ends the loop in
                                    // the catch below; rows added before it stay in the lists.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String mStrAssignmentId = jsonObject.getString("reqId");
                                        String mStrPostTitle = jsonObject.getString("title");
                                        String mStrDescription = jsonObject.getString("description");
                                        String mStrUserName = jsonObject.getString("userName");
                                        String mStrToDate = jsonObject.getString("lastUpdatedDate");
                                        String mStrEventDate = jsonObject.getString("fromDate");
                                        String mStrLocation = jsonObject.getString("location");
                                        String mStrSkills = jsonObject.getString("skills");
                                        String mStrApplied = jsonObject.getString("applied");
                                        String mStrBudget = jsonObject.getString("budget");
                                        String mStrPhoneNo = jsonObject.getString("user_phoneno");
                                        String mStrEmailId = jsonObject.getString("user_email");
                                        String mStrIsBookmarked = jsonObject.getString("bookmarked");
                                        String mStrProposalCount = jsonObject.getString("totalProposals");
                                        String mStrFreeBidding = jsonObject.getString("freeBidding");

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
                                        newPost.setmStrFreeBidding(mStrFreeBidding);
                                        rowsArrayList.add(newPost);
                                        arrayList.add(mStrIsBookmarked);
                                        // Rows are appended, not replaced, so pages accumulate in
                                        // order until the next reset.
                                        bookmarkMap.put(mStrAssignmentId, mStrIsBookmarked);
                                    }

                                } else if (page <= 1) {
                                    mAlert("Sorry! No Assignments Found As Per Your Preferences");
                                }
                                // This shows the list again after a swipe refresh hid it; with no
                                // rows at all it stays hidden.
                                if (rowsArrayList.size() > 0) {
                                    mListChat.setVisibility(View.VISIBLE);
                                    newPostList.notifyDataSetChanged();
                                } else {
                                    mListChat.setVisibility(View.GONE);
                                }

                                // stop the refresh indicator
                                swipeLayout.setRefreshing(false);
                            } else {
                                // A non-success status is reported with the same message as no
                                // results.
                                mAlert("Sorry! No Assignments Found As Per Your Preferences");
                                swipeLayout.setRefreshing(false);
                            }
                        } catch (JSONException e) {
                            // After a parse failure the refresh indicator is stopped and the list
                            // visibility is left as it was.
                            e.printStackTrace();
                            swipeLayout.setRefreshing(false);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog and refresh indicator are stopped before the error is handed on, so
                // the screen does not stay busy.
                CommonUtils.closePDialog();
                swipeLayout.setRefreshing(false);
                // Uses the static activity because this callback belongs to a static method with
                // no fragment to ask.
                CommonUtils.expaireLogin(activity, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("authorization", FragmentTab.mStrAccessType  + " " +FragmentTab. mStrAccessToken);
                System.out.println("<><>## ");
                return headers;
            }
        };
        // Timeout of 20 seconds with up to 2 retries; with the default multiplier each retry
        // doubles the timeout, so the attempts wait 20, 40 and 80 seconds.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Only the latest page request is kept, so a reset cancels that one; a cancelled Volley
        // request delivers neither a response nor an error.
        mPageRequest = strRequest;
        AppController.getInstance().addToRequestQueue(strRequest);
    }

    /**
     * Performs the same reset as a swipe refresh, so other screens can reload the list from page
     * 1. The list stays shown, so it is told that its rows are gone.
     */
    public static void refrash() {
        rowsArrayList.clear();
        arrayList.clear();
        bookmarkMap.clear();
        page = 1;
        if (mPageRequest != null) mPageRequest.cancel();
        if (newPostList != null) newPostList.notifyDataSetChanged();
        mToDoGetNewPost();
    }

    public static void mAlert(String mStrMessage) {
        // Needs activity to be set by onCreateView; the snackbar attaches to the activity's
        // content view, so it can show from a static callback.
        final TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), mStrMessage, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(activity.getResources().getColor(R.color.colorPrimary));
        View snackbarView = snackbar.getView();
        // The cast assumes the snackbar view sits in a FrameLayout; the parameters pin it to the
        // top at full width, 60 pixels below the top edge.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, 60, 0, 70);
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        snackbarView.setLayoutParams(params);
        snackbarView.setPadding(0, 0, 0, 0);

        // Changing background color
        snackbarView.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));

        // Changing message text color
        TextView tv = snackbarView.findViewById(R.id.snackbar_text);
        // Size 18 is in scaled pixels, the unit setTextSize uses by default.
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextColor(activity.getResources().getColor(R.color.white));

        snackbar.show();
    }
}
