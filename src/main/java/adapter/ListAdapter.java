/*
 * Shows a paged list of posts in a RecyclerView, where a null entry in the list stands for a
 * loading row with a spinner. The constructor hooks a scroll listener that asks the
 * OnLoadMoreListener for more once the user nears the end, then asks no more until the caller
 * calls setLoaded. add and remove change the shared list and notify the view. Each bound post row
 * shows masked contact details and a collapsible description, and sends bookmark and apply
 * requests through Volley. The bookmark button stays disabled until its reply arrives.
 */
package adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import been.NewPost;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.miberen.FragmentDemo;
import com.miberen.FragmentTab;
import com.miberen.R;

import custom_view.TextViewBold;
import custom_view.TextViewRegular;

import helper.AppController;
import helper.CommonUtils;
import helper.NetworkCall;
import helper.PreferenceManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    Activity context;
    private ArrayList<NewPost> mListItems;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading = false;
    /**
     * Rows of slack before the end that trigger loading. With 20 items and the last visible at
     * position 15, the check 20 <= 15 + 5 holds and a request fires.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public ListAdapter(RecyclerView recyclerView, Activity context, ArrayList<NewPost> mListItems) {
        this.mListItems = mListItems;
        this.context = context;


        // The RecyclerView must already have a LinearLayoutManager; both the cast and
        // findLastVisibleItemPosition depend on it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // isLoading is set even when no listener is attached, so nothing more fires until
                // setLoaded is called. Without that call after each batch, paging stops.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }


        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Appends the batch to the end of the list whatever pos is, and reports an insertion of as
     * many rows as the batch holds, starting at pos.
     */
    public void add(int pos, ArrayList<NewPost> mListItems) {
        this.mListItems.addAll(mListItems);
        notifyItemRangeInserted(pos, mListItems.size());
    }


    /**
     * Each post is found with indexOf, so it matches by equals and removes the first match.
     * Passing null finds the first null entry, which is the loading row.
     */
    public void remove(ArrayList<NewPost> mListItems) {
        for (NewPost post : mListItems) {
            int position = this.mListItems.indexOf(post);
            this.mListItems.remove(position);
            notifyItemRemoved(position);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading placeholder; every other entry is a post row.
        return mListItems.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        return mListItems == null ? 0 : mListItems.size();
    }

    public void setLoaded() {
        isLoading = false;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder userViewHolder = (MyViewHolder) holder;

            final NewPost newPost = mListItems.get(position);

            userViewHolder.mTextPostTitle.setText(newPost.getmStrPostTitle());
            userViewHolder.mTextPostDescription.setText(newPost.getmStrDescription());

            userViewHolder.mTextLocation.setText(newPost.getmStrLocation());
            userViewHolder.mTextSkills.setText(newPost.getmStrSkills());
            userViewHolder.mTextBudget.setText(newPost.getmStrBudget());
            // The count is shown against a fixed five, so a count of 3 reads "3 out of 5".
            userViewHolder.mTextProposal.setText(newPost.getmStrProposalCount() + " out of 5");

            // Cleared first, so a date that fails to parse shows nothing rather than another post's.
            userViewHolder.mEventDate.setText("");
            userViewHolder.mPostedOn.setText("");
            try {
                userViewHolder.mEventDate.setText(CommonUtils.mTogetDay(newPost.getmStrEventDate()));
                userViewHolder.mPostedOn.setText(CommonUtils.mTogetDay(newPost.getmStrToDate()));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Show only a short prefix of the contact details
            if (newPost.getmStrUserName().length() > 0)
                userViewHolder.mTextSecureName.setText(newPost.getmStrUserName().substring(0, Math.min(4, newPost.getmStrUserName().length())) + "*****");
            else
                userViewHolder.mTextSecureName.setText("");

            // The number is masked like the name: at most four leading characters, then five
            // stars. A short value such as "12" shows as "12*****", because Math.min keeps
            // substring inside the string.
            if (newPost.getmStrPhoneNo().length() > 0)
                userViewHolder.mTextSecureNumber.setText(newPost.getmStrPhoneNo().substring(0, Math.min(4, newPost.getmStrPhoneNo().length())) + "*****");
            else
                userViewHolder.mTextSecureNumber.setText("");

            // Emails keep only three characters and a fixed tail, so one starting "abcde" shows as
            // "abc**@***" and its real domain never appears.
            if (newPost.getmStrEmailId().length() > 0)
                userViewHolder.mTextSecureEmail.setText(newPost.getmStrEmailId().substring(0, Math.min(3, newPost.getmStrEmailId().length())) + "**@***");
            else
                userViewHolder.mTextSecureEmail.setText("");

            // The flags arrive as strings, and only the exact text "true" counts. intBook mirrors
            // the icon so that a tap knows which way to toggle.
            if (newPost.getmStrIsBookmarked().equals("true")) {
                userViewHolder.mImageBookmark.setImageResource(R.mipmap.ic_post_bookmark_active);
                userViewHolder.intBook = 1;
            } else {
                userViewHolder.mImageBookmark.setImageResource(R.mipmap.ic_post_bookmark_deactive);
                userViewHolder.intBook = 0;
            }


            if (newPost.getmStrFreeBidding().equals("true")) {
                userViewHolder.mImgFree.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.mImgFree.setVisibility(View.GONE);
            }

            // A recycled holder starts collapsed, whatever the post it showed before.
            userViewHolder.viewMore = 0;
            userViewHolder.mTextPostDescription.setSingleLine(true);
            userViewHolder.mImageViewMore.setImageResource(R.mipmap.ic_post_viewmore);

            // A new listener is set on every bind so that it acts on this holder as currently
            // bound; it replaces the one from the holder's previous post.
            userViewHolder.mImageViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userViewHolder.viewMore == 0) {
                        userViewHolder.viewMore = 1;
                        userViewHolder.mTextPostDescription.setSingleLine(false);
                        userViewHolder.mImageViewMore.setImageResource(R.mipmap.ic_viewmore_min);
                    } else {
                        userViewHolder.mTextPostDescription.setSingleLine(true);
                        userViewHolder.viewMore = 0;
                        userViewHolder.mImageViewMore.setImageResource(R.mipmap.ic_post_viewmore);
                    }
                }
            });

            userViewHolder.mImageBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.closePDialog();
                    CommonUtils.showPDialog(context);
                    // The button stays disabled until the reply, so a second tap cannot send
                    // another request. Every reply, JSON-error and network-error path in
                    // mToDoRemoveBookMark enables it again.
                    userViewHolder.mImageBookmark.setEnabled(false);
                    // intBook flips before the request goes out, and op carries the old state. For
                    // example, 1 means the post was bookmarked and is being cleared with "false".
                    if (userViewHolder.intBook == 1) {
                        userViewHolder.intBook = 0;
                        mToDoRemoveBookMark(newPost.getmStrAssignmentId(), "false", userViewHolder.mImageBookmark, userViewHolder, 1);

                    } else if (userViewHolder.intBook == 0) {
                        userViewHolder.intBook = 1;
                        mToDoRemoveBookMark(newPost.getmStrAssignmentId(), "true", userViewHolder.mImageBookmark, userViewHolder, 0);
                    }
                }
            });


            userViewHolder.mTextBtnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the exact "true" flag blocks a second application; any other value
                    // opens the confirmation dialog.
                    if (newPost.getmStrApplied().equals("true")) {
                        CommonUtils.mShowAlert("You alredy apply for this post", context);
                    } else {
                        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dailog_confrmation);
                        // The dialog is not cancelable, so it closes only through OK or Cancel.
                        dialog.setCancelable(false);
                        TextViewRegular mTextMsg = dialog.findViewById(R.id.mTextMsg);
                        TextViewRegular mTextOk = dialog.findViewById(R.id.mTextOk);
                        TextViewRegular mTextCancel = dialog.findViewById(R.id.mTextCancel);

                        mTextMsg.setText("Apply for this assignment?");

                        mTextOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                CommonUtils.showPDialog(context);
                                // The progress dialog shown just above is closed as the first step
                                // of whichever callback of mToDoApplyPost runs.
                                mToDoApplyPost(newPost.getmStrAssignmentId());
                                dialog.cancel();
                            }
                        });
                        mTextCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    }
                }
            });

        } else if (holder instanceof ViewHolderLoading) {
            ViewHolderLoading loadingViewHolder = (ViewHolderLoading) holder;
            // Loading rows carry no post data; they only run an indeterminate spinner.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a type other than the two below, and getItemViewType never returns
        // one.
        RecyclerView.ViewHolder viewholder = null;

        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
            viewholder = new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);

            viewholder = new ViewHolderLoading(view);
        }
        return viewholder;

    }


    /**
     * Field initializers run after super(view) has set itemView, so each lookup finds its view
     * inside this row's own layout. viewMore and intBook are per-holder state that
     * onBindViewHolder resets on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        int viewMore = 0;
        int intBook = 0;
        TextViewRegular mTextPostTitle = itemView.findViewById(R.id.mTextPostTitle);
        TextViewRegular mTextPostDescription = itemView.findViewById(R.id.mTextPostDescription);
        TextViewRegular mTextLocation = itemView.findViewById(R.id.mTextLocation);
        TextViewRegular mTextSkills = itemView.findViewById(R.id.mTextSkills);
        TextViewRegular mTextBudget = itemView.findViewById(R.id.mTextBudget);
        TextViewRegular mTextProposal = itemView.findViewById(R.id.mTextProposal);
        TextViewRegular mEventDate = itemView.findViewById(R.id.mEventDate);
        TextViewRegular mPostedOn = itemView.findViewById(R.id.mPostedOn);
        LinearLayout mLayoutPostDescription = itemView.findViewById(R.id.mLayoutPostDescription);
        ImageView mImageViewMore = itemView.findViewById(R.id.mImageViewMore);
        TextViewRegular mTextPostedBy = itemView.findViewById(R.id.mTextPostedBy);
        ImageView mImageBookmark = itemView.findViewById(R.id.mImageBookmark);
        TextViewRegular mTextSecureName = itemView.findViewById(R.id.mTextSecureName);
        TextViewRegular mTextSecureNumber = itemView.findViewById(R.id.mTextSecureNumber);
        TextViewRegular mTextSecureEmail = itemView.findViewById(R.id.mTextSecureEmail);
        LinearLayout mLayoutSecure = itemView.findViewById(R.id.mLayoutSecure);
        RelativeLayout mLyoutNotApplied = itemView.findViewById(R.id.mLyoutNotApplied);
        TextViewBold mTextBtnApply = itemView.findViewById(R.id.mTextBtnApply);
        ImageView mImgFree = itemView.findViewById(R.id.mImgFree);

        public MyViewHolder(View view) {
            super(view);
        }
    }

    private class ViewHolderLoading extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ViewHolderLoading(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }


    /**
     * Called from the scroll listener when the end of the list is near. The adapter then waits for
     * setLoaded before calling it again.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    /**
     * Sends the new bookmark state. A failure re-enables the button and puts the holder's intBook
     * back to op, its state before the tap.
     */
    void mToDoRemoveBookMark(String mAssignmentId, final String opration, final ImageView imageView, final MyViewHolder holder, final int op) {
        System.out.println("<><><> call889");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("reqId", mAssignmentId);
        params.put("bookmarked", opration);

        JsonObjectRequest request_json = new JsonObjectRequest(NetworkCall.mStrBaseUrl + "assignment/bookmark", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("<><><>2323 " + response.toString());
                        try {
                            // Only a "success" status keeps the new state. op picks the icon: 1
                            // means the post was bookmarked before the tap, so the inactive icon
                            // is shown.
                            if (response.getString("status").equals("success")) {

                                CommonUtils.closePDialog();
                                if (op == 1) {
                                    CommonUtils.closePDialog();
                                    CommonUtils.closePDialog();
                                    CommonUtils.closePDialog();
                                    imageView.setEnabled(true);
                                    imageView.setImageResource(R.mipmap.ic_post_bookmark_deactive);
                                } else {
                                    CommonUtils.closePDialog();
                                    CommonUtils.closePDialog();
                                    CommonUtils.closePDialog();
                                    imageView.setEnabled(true);
                                    imageView.setImageResource(R.mipmap.ic_post_bookmark_active);
                                }

                            } else {
                                // A non-success status leaves the icon unchanged and puts intBook
                                // back to op, so the next tap retries the same change.
                                CommonUtils.closePDialog();
                                imageView.setEnabled(true);
                                holder.intBook = op;
                                CommonUtils.mShowAlert("Something went wrong", context);
                            }
                        } catch (JSONException e) {
                            CommonUtils.closePDialog();
                            imageView.setEnabled(true);
                            holder.intBook = op;
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closePDialog();
                imageView.setEnabled(true);
                holder.intBook = op;
                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), context);
                CommonUtils.expaireLogin(context, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                System.out.println("<><><> " + PreferenceManager.getMIBERENAccessType(context));
                headers.put("authorization", PreferenceManager.getMIBERENAccessType(context) + " " + PreferenceManager.getMIBERENAccessToken(context));
                return headers;
            }
        };
        // Sets a 20-second timeout per attempt with up to 2 retries, and each retry's timeout
        // grows by the default backoff multiplier.
        request_json.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request_json);
    }


    /**
     * Submits a proposal for the post with the given id, sending it as reqId with the same header
     * and retry policy as the bookmark request.
     */
    void mToDoApplyPost(final String id) {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("reqId", id);
        JsonObjectRequest request_json = new JsonObjectRequest(NetworkCall.mStrBaseUrl + "assignment/submitProposal", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CommonUtils.closePDialog();
                        try {
                            if (response.getString("status").equals("success")) {
                                CommonUtils.mShowAlert("You are successfully applied for this post", context);
                                // On success it switches the tab pager to page 1 and calls
                                // FragmentDemo's static refrash; both are reached through static
                                // members, not through this adapter.
                                FragmentTab.viewPager.setCurrentItem(1);
                                FragmentDemo.refrash();

                            } else {
                                // A non-success status passes the server's message field to
                                // showSessionExp instead of showing a fixed alert.
                                String msg = response.getString("message");
                                CommonUtils.showSessionExp(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error closes the progress dialog, shows the error's message, then
                // passes the error to expaireLogin.
                CommonUtils.closePDialog();
                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), context);
                CommonUtils.expaireLogin(context, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                System.out.println("<><><> " + PreferenceManager.getMIBERENAccessType(context));
                headers.put("authorization", PreferenceManager.getMIBERENAccessType(context) + " " + PreferenceManager.getMIBERENAccessToken(context));
                return headers;
            }
        };
        request_json.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request_json);
    }


}
