/*
 * Fills RecyclerView rows from a list of NewPost items, showing post details, masked contact
 * fields, a free-bidding badge, a collapsible description, a bookmark toggle and an apply button.
 * onCreateViewHolder inflates item_row, ViewHolder caches its views, and onBindViewHolder fills
 * them and attaches click listeners that call the two request methods. Bookmark state is shared
 * through FragmentDemo's static bookmarkMap and arrayList: onBindViewHolder reads the map and
 * mToDoRemoveBookMark writes both. Both requests go through AppController's Volley queue with an
 * authorization header read from PreferenceManager, and their handlers close the progress dialog
 * that the click code opened.
 */
package adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, keeping the same reference,
     * so the caller's later changes show only after the adapter is notified.
     */
    private ArrayList<NewPost> mListItems = new ArrayList<NewPost>();
    /**
     * Used for progress dialogs, alerts and the apply confirmation dialog, and for reading the
     * access type and token in request headers.
     */
    Activity context;

    public MyListAdapter(Activity context, ArrayList<NewPost> mListItems) {
        this.context = context;
        this.mListItems = mListItems;
    }

    /**
     * Besides the row's views, holds per-row state that belongs to whichever post is currently
     * bound, not to a fixed post.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 0 means the description is on one line and 1 means it is expanded; every bind resets it
         * to 0.
         */
        int viewMore = 0;
        /**
         * 1 when the bound post is bookmarked and 0 when not; set from bookmarkMap on bind, and
         * flipped by the bookmark listener before the server answers.
         */
        int intBook = 0;
        boolean mim = true;
        TextViewRegular mTextPostTitle, mTextPostDescription, mTextLocation, mTextSkills, mTextBudget, mTextProposal, mEventDate,
                mPostedOn;
        LinearLayout mLayoutPostDescription;
        ImageView mImageViewMore, mImageBookmark, mImgFree;
        TextViewRegular mTextPostedBy, mTextSecureName, mTextSecureNumber, mTextSecureEmail;
        LinearLayout mLayoutSecure;
        RelativeLayout mLyoutNotApplied;
        TextViewBold mTextBtnApply;


        /**
         * Each view is looked up once here so binding does not repeat findViewById; the ids must
         * exist in item_row or the fields stay null and binding throws.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            mTextPostTitle = itemView.findViewById(R.id.mTextPostTitle);

            mTextPostDescription = itemView.findViewById(R.id.mTextPostDescription);

            mTextLocation = itemView.findViewById(R.id.mTextLocation);

            mTextSkills = itemView.findViewById(R.id.mTextSkills);

            mTextBudget = itemView.findViewById(R.id.mTextBudget);

            mTextProposal = itemView.findViewById(R.id.mTextProposal);

            mEventDate = itemView.findViewById(R.id.mEventDate);
            mPostedOn = itemView.findViewById(R.id.mPostedOn);

            mLayoutPostDescription = itemView.findViewById(R.id.mLayoutPostDescription);
            mImageViewMore = itemView.findViewById(R.id.mImageViewMore);
            mTextPostedBy = itemView.findViewById(R.id.mTextPostedBy);
            mImageBookmark = itemView.findViewById(R.id.mImageBookmark);

            mTextSecureName = itemView.findViewById(R.id.mTextSecureName);
            mTextSecureNumber = itemView.findViewById(R.id.mTextSecureNumber);
            mTextSecureEmail = itemView.findViewById(R.id.mTextSecureEmail);
            mLayoutSecure = itemView.findViewById(R.id.mLayoutSecure);
            mLyoutNotApplied = itemView.findViewById(R.id.mLyoutNotApplied);

            mTextBtnApply = itemView.findViewById(R.id.mTextBtnApply);
            mImgFree = itemView.findViewById(R.id.mImgFree);

        }
    }

    @Override
    public MyListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself, while the parent's layout
        // params still apply to it.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final MyListAdapter.ViewHolder holder, final int position) {
        // position is captured by the listeners below, so they keep the index this row had when it
        // was bound.
        final NewPost newPost = mListItems.get(position);

        holder.mTextPostTitle.setText(newPost.getmStrPostTitle());
        holder.mTextPostDescription.setText(newPost.getmStrDescription());
        holder.mTextLocation.setText(newPost.getmStrLocation());
        holder.mTextSkills.setText(newPost.getmStrSkills());
        holder.mTextBudget.setText(newPost.getmStrBudget());
        // The count is shown against a fixed maximum of 5, e.g. a count of 3 reads "3 out of 5".
        holder.mTextProposal.setText(newPost.getmStrProposalCount() + " out of 5");

        // Both are cleared first: if the first date fails to parse, the second one is not set
        // either, and both views then show nothing rather than what the recycled holder showed.
        holder.mEventDate.setText("");
        holder.mPostedOn.setText("");
        try {
            holder.mEventDate.setText(CommonUtils.mTogetDay(newPost.getmStrEventDate()));
            holder.mPostedOn.setText(CommonUtils.mTogetDay(newPost.getmStrToDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Show only the first few characters of the contact details
        if (newPost.getmStrUserName().length() > 0)
            holder.mTextSecureName.setText(newPost.getmStrUserName().substring(0, Math.min(4, newPost.getmStrUserName().length())) + "*****");
        else
            holder.mTextSecureName.setText("");

        // Same masking as the name: "9876543210" becomes "9876*****", and a value shorter than
        // four characters is kept whole because Math.min caps the end index; a null value would
        // throw.
        if (newPost.getmStrPhoneNo().length() > 0)
            holder.mTextSecureNumber.setText(newPost.getmStrPhoneNo().substring(0, Math.min(4, newPost.getmStrPhoneNo().length())) + "*****");
        else
            holder.mTextSecureNumber.setText("");

        if (newPost.getmStrEmailId().length() > 0)
            holder.mTextSecureEmail.setText(newPost.getmStrEmailId().substring(0, Math.min(3, newPost.getmStrEmailId().length())) + "**@***");
        else
            holder.mTextSecureEmail.setText("");

        // FragmentDemo.bookmarkMap maps each assignment id to the string "true" or "false" and must
        // hold an entry for every listed post. For any other value, neither branch runs and the
        // recycled holder keeps its previous icon and intBook.
        if (FragmentDemo.bookmarkMap.get(newPost.getmStrAssignmentId()).equals("true")) {
            holder.mImageBookmark.setImageResource(R.mipmap.ic_post_bookmark_active);
            holder.intBook = 1;
        } else if (FragmentDemo.bookmarkMap.get(newPost.getmStrAssignmentId()).equals("false")) {
            holder.mImageBookmark.setImageResource(R.mipmap.ic_post_bookmark_deactive);
            holder.intBook = 0;
        }

        // The badge shows only for the exact string "true", since equals is case-sensitive; any
        // other value, including "True", hides it.
        if (newPost.getmStrFreeBidding().equals("true")) {
            holder.mImgFree.setVisibility(View.VISIBLE);
        } else {
            holder.mImgFree.setVisibility(View.GONE);
        }

        // Expanded or collapsed state lives on the holder, not on the post, so a recycled holder
        // starts collapsed.
        holder.viewMore = 0;
        // Collapses the description to one line to match the viewMore reset above.
        holder.mTextPostDescription.setSingleLine(true);
        holder.mImageViewMore.setImageResource(R.mipmap.ic_post_viewmore);

        // Each tap flips viewMore between 0 and 1, switching single-line mode and the icon with
        // it.
        holder.mImageViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.viewMore == 0) {
                    holder.viewMore = 1;
                    holder.mTextPostDescription.setSingleLine(false);
                    holder.mImageViewMore.setImageResource(R.mipmap.ic_viewmore_min);
                } else {
                    holder.mTextPostDescription.setSingleLine(true);
                    holder.viewMore = 0;
                    holder.mImageViewMore.setImageResource(R.mipmap.ic_post_viewmore);
                }
            }
        });

        holder.mImageBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.closePDialog();
                CommonUtils.showPDialog(context);
                // Disabled to block a second tap while the request is in flight. The response
                // enables it again.
                holder.mImageBookmark.setEnabled(false);
                // intBook is flipped before the request, so the string argument is the requested
                // new state and op is the state being left; e.g. intBook 1 sends "false" with op
                // 1, and intBook becomes 0.
                if (holder.intBook == 1) {
                    holder.intBook = 0;
                    mToDoRemoveBookMark(newPost.getmStrAssignmentId(), "false", holder.mImageBookmark,
                            holder, 1, position);
                } else if (holder.intBook == 0) {
                    holder.intBook = 1;
                    mToDoRemoveBookMark(newPost.getmStrAssignmentId(), "true", holder.mImageBookmark, holder, 0,
                            position);
                }

            }
        });

        holder.mTextBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "true" counts as applied; any other value opens the
                // confirmation dialog.
                if(newPost.getmStrApplied().equals("true")) {
                    CommonUtils.mShowAlert("You alredy apply for this post", context);
                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //setting custom layout to dialog
                    dialog.setContentView(R.layout.dailog_confrmation);
                    // Not cancelable, so back presses and outside touches do not close it; only
                    // the two buttons do.
                    dialog.setCancelable(false);

                    TextViewRegular mTextMsg = dialog.findViewById(R.id.mTextMsg);
                    TextViewRegular mTextOk = dialog.findViewById(R.id.mTextOk);
                    TextViewRegular mTextCancel = dialog.findViewById(R.id.mTextCancel);
                    mTextMsg.setText("Apply for this assignment?");
                    mTextOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The progress dialog opened here is closed by mToDoApplyPost's
                            // response or error handler; the confirmation is dismissed at once
                            // without waiting for the server.
                            CommonUtils.showPDialog(context);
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
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, so an empty list shows no rows.
        return mListItems.size();
    }

    /**
     * Posts reqId and bookmarked to assignment/bookmark. On success it updates the icon and
     * FragmentDemo's shared bookmark state; op selects which state is applied. Any other answer
     * enables the button again and puts the holder's intBook back to op, its state before the tap.
     */
    void mToDoRemoveBookMark(final String mAssignmentId, String opration, final ImageView imageView, final ViewHolder holder, final int op, final int pos) {
        System.out.println("<><><> call889");
        // Both values go into the JSON body as strings, e.g. {"reqId":"42","bookmarked":"true"}.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("reqId", mAssignmentId);
        params.put("bookmarked", opration);
        JsonObjectRequest request_json = new JsonObjectRequest(NetworkCall.mStrBaseUrl + "assignment/bookmark", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("<><><>2323 " + response.toString());
                        try {
                            // getString throws JSONException when "status" is absent, and the
                            // catch below then treats the answer as a failure.
                            if (response.getString("status").equals("success")) {
                                CommonUtils.closePDialog();
                                // op 1 means the post was bookmarked before the tap, so success
                                // here means it is now unbookmarked.
                                if (op == 1) {
                                    System.out.println("<><><>1234 " + pos);
                                    CommonUtils.closePDialog();
                                    CommonUtils.closePDialog();
                                    CommonUtils.closePDialog();
                                    imageView.setEnabled(true);
                                    // add inserts at pos and shifts later entries rather than
                                    // replacing. bookmarkMap is the map that onBindViewHolder reads.
                                    FragmentDemo.arrayList.add(pos, "false");
                                    FragmentDemo.bookmarkMap.put(mAssignmentId, "false");
                                    imageView.setImageResource(R.mipmap.ic_post_bookmark_deactive);
                                } else {
                                    System.out.println("<><><>1234 " + pos);
                                    CommonUtils.closePDialog();
                                    CommonUtils.closePDialog();
                                    CommonUtils.closePDialog();
                                    imageView.setEnabled(true);
                                    FragmentDemo.bookmarkMap.put(mAssignmentId, "true");
                                    FragmentDemo.arrayList.add(pos, "true");
                                    imageView.setImageResource(R.mipmap.ic_post_bookmark_active);
                                }
                            } else {
                                CommonUtils.closePDialog();
                                imageView.setEnabled(true);
                                // Restoring intBook to op undoes the listener's flip; the icon
                                // changes only on success, so it still matches the restored state.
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
                // Only a 401 is an expired session; timeouts and network failures are not.
                CommonUtils.closePDialog();
                imageView.setEnabled(true);
                // Same rollback as a non-success answer, so the next tap tries the same change
                // again.
                holder.intBook = op;
                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), context);
                CommonUtils.expaireLogin(context, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls getHeaders when it sends the request, so the type and token are
                // read at send time.
                HashMap<String, String> headers = new HashMap<String, String>();
                System.out.println("<><><> " + PreferenceManager.getMIBERENAccessType(context));
                // The header value is the stored access type and access token joined by one space.
                headers.put("authorization", PreferenceManager.getMIBERENAccessType(context) + " " + PreferenceManager.getMIBERENAccessToken(context));
                return headers;
            }
        };
        // The first attempt waits 20000 ms, with up to 2 retries; with Volley's default backoff
        // multiplier of 1 the timeout doubles each time (20000, 40000, 80000 ms), so one tap can
        // send the POST up to three times.
        request_json.setRetryPolicy(new DefaultRetryPolicy(20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers the listeners on the main thread, which is why they can change views
        // directly.
        AppController.getInstance().addToRequestQueue(request_json);
    }

    /**
     * Posts reqId to assignment/submitProposal. On success it shows a confirmation, switches
     * FragmentTab's ViewPager to page 1 and calls FragmentDemo.refrash(); any other status passes
     * the server's "message" to showSessionExp.
     */
    void mToDoApplyPost(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("reqId", id);
        JsonObjectRequest request_json = new JsonObjectRequest(NetworkCall.mStrBaseUrl + "assignment/submitProposal", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closed before parsing, so the dialog goes away on every answer,
                        // including one that fails to parse.
                        CommonUtils.closePDialog();
                        try {
                            if (response.getString("status").equals("success")) {
                                CommonUtils.mShowAlert("Applied Successfully!", context);
                                FragmentTab.viewPager.setCurrentItem(1);
                                FragmentDemo.refrash();
                            } else {
                                // If "message" is missing, getString throws, the catch below only
                                // logs it, and the user sees nothing.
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
                // Unlike the bookmark error path, there is no row state to roll back here; only
                // the dialog and the alert are handled.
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
        // Same timeout and retries as the bookmark request, so a slow apply can also be posted up
        // to three times.
        request_json.setRetryPolicy(new DefaultRetryPolicy(20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request_json);
    }
}
