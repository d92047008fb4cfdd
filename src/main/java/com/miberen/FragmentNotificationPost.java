package com.miberen;

import adapter.NotificationPostList;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import been.Notification;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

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

/**
 * Paged notification list with pull-to-refresh and scroll-to-load-more. Pages are appended to one
 * shared list.
 */
public class FragmentNotificationPost extends Fragment {

    /**
     * Each screen has its own list view, adapter and rows, which go with it.
     */
    public ListView mListChat;
    public NotificationPostList notificationPostList;
    public ArrayList<Notification> list = new ArrayList<Notification>();

    SwipeRefreshLayout swipeLayout;
    int page = 1;
    /** loading is true while a page is on its way, ended once a page came back empty. */
    boolean loading, ended;
    /** The page request on its way, which a refresh cancels. */
    JsonObjectRequest mPageRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_post, container, false);
        MainDrawer.mfragmnet = 1;
        // Emptied before the first request, should the view be created again.
        list.clear();
        mListChat = view.findViewById(R.id.mListChat);
        swipeLayout = view.findViewById(R.id.swipe_container);
        CommonUtils.showPDialog(getActivity());
        // Queued before the adapter is assigned. Volley delivers the response on the main thread
        // after this method returns, so the adapter exists by then.
        mToDoGetNotification();
        notificationPostList = new NotificationPostList(getActivity(), list);
        mListChat.setAdapter(notificationPostList);

        mListChat.setOnScrollListener(onScrollListener());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mListChat.setNestedScrollingEnabled(true);
        }

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list stays hidden until a response adds at least one row.
                mListChat.setVisibility(View.GONE);
                list.clear();

                // A refresh drops the page still on its way and restarts from the first page.
                mPageRequest.cancel();
                ended = false;
                page = 1;
                mToDoGetNotification();
            }
        });
        return view;
    }

    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row visible. For example, with 20 rows,
                // position 19 triggers it. With an empty list both sides are -1, so it fires too.
                // Each trigger advances page by one, unless a page is on its way or the last
                // page came back empty.
                int threshold = 1;
                int count = mListChat.getCount();

                if (scrollState == SCROLL_STATE_IDLE) {
                    if (!loading && !ended && mListChat.getLastVisiblePosition() >= count - threshold) {
                        Log.i(VolleyLog.TAG, "loading more data");
                        page = page + 1;
                        mToDoGetNotification();
                    }
                }
            }
        };
    }

    void mToDoGetNotification() {

        System.out.println("<><><> noti calling");
        loading = true;
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, NetworkCall.mStrBaseUrl + "common/notifications?pageNo=" + page, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                CommonUtils.closePDialog();
                loading = false;
                System.out.println("<><><> " + response.toString());
                try {
                    String mStrStatus = response.getString("status");
                    if (mStrStatus.equals("success")) {
                        JSONArray mArResult = response.getJSONArray("result");

                        // An empty page shows "Data not found" and ends the paging until a refresh.
                        // Rows from earlier pages are kept.
                        if (mArResult.length() > 0) {
                            for (int mIntCount = 0; mIntCount < mArResult.length(); mIntCount++) {
                                JSONObject mJsonResult = mArResult.getJSONObject(mIntCount);
                                String mStrMsg = mJsonResult.getString("description");
                                String mStrDate = mJsonResult.getString("notificationDate");
                                String mStrType = mJsonResult.getString("notificationType");

                                Notification notification = new Notification();
                                notification.setmStrDate(mStrDate);
                                notification.setmStrMsg(mStrMsg);
                                notification.setmStrType(mStrType);
                                list.add(notification);
                            }
                            if (list.size() > 0) {
                                mListChat.setVisibility(View.VISIBLE);
                                notificationPostList.notifyDataSetChanged();
                            } else {
                                mListChat.setVisibility(View.GONE);
                            }
                            swipeLayout.setRefreshing(false);
                        } else {
                            ended = true;
                            CommonUtils.mShowAlert("Data not found", getActivity());
                            swipeLayout.setRefreshing(false);
                        }

                    } else {
                        CommonUtils.mShowAlert("Data not found", getActivity());
                        swipeLayout.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    swipeLayout.setRefreshing(false);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a 401 is reported as an expired session; every error is passed to
                // expaireLogin, which acts on a 401 alone.
                loading = false;
                swipeLayout.setRefreshing(false);
                CommonUtils.closePDialog();
                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), getActivity());
                CommonUtils.expaireLogin(getActivity(), error);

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
        // 5000 ms timeout, 1 retry, multiplier 1. That is two attempts of 5 s each, so roughly 10
        // s at most.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mPageRequest = getRequest;
        AppController.getInstance().addToRequestQueue(getRequest);
    }
}
