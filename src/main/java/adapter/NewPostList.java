/*
 * Binds assignment posts to list rows and handles the two server actions each row offers. getView
 * fills a row's ViewHolder from a NewPost, masks the contact details and reads the bookmark state
 * from the shared FragmentDemo.bookmarkMap. It then attaches click handlers that expand the
 * description, toggle the bookmark and apply for the post. The bookmark handler calls
 * mToDoRemoveBookMark and the apply confirmation calls mToDoApplyPost. Both send an authorized
 * JSON POST through the app's Volley queue, and their callbacks update the progress dialog, the
 * row and FragmentDemo's shared state.
 */
package adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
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

public class NewPostList extends BaseAdapter {

    /**
     * Activity used to inflate rows, build the confirmation dialog, show alerts and progress
     * dialogs, and read the stored access credentials for the request headers.
     */
    Activity context;
    /**
     * The initial empty list is replaced in the constructor by the caller's own list, not a copy,
     * so later changes to that list are what getCount and getView read.
     */
    private ArrayList<NewPost> mListItems = new ArrayList<>();

    public NewPostList(Activity context, ArrayList<NewPost> mListItems) {
        this.mListItems = mListItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for positions outside 0 to size-1, so callers must stay below getCount.
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The list reads this only when the adapter is set, so it must not grow with the list.
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are never recycled, so a row is never handed to another post, and the per-row
        // holder state (expanded description, bookmark flag) stays tied to its post.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the list view does not resolve the root layout
            // params of item_row against itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_row, null);
            // initViews looks up the child views once, and the tag lets a reused view get the same
            // holder back.
            initViews(holder, convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        if (mListItems.size() > 0) {
            // Final copies let the click handlers created below capture this row's post and
            // holder.
            final NewPost newPost = mListItems.get(position);
            final ViewHolder itemHolder = holder;
            holder.mTextPostTitle.setText(newPost.getmStrPostTitle());
            holder.mTextPostDescription.setText(newPost.getmStrDescription());
            holder.mTextLocation.setText(newPost.getmStrLocation());
            holder.mTextSkills.setText(newPost.getmStrSkills());
            holder.mTextBudget.setText(newPost.getmStrBudget());
            // Shows the count against a fixed cap of five, e.g. a count of 3 reads "3 out of 5".
            holder.mTextProposal.setText(newPost.getmStrProposalCount() + " out of 5");
            // Both dates share one try, so if the event date fails to parse, the posted-on date is
            // not set either.
            try {
                holder.mEventDate.setText(CommonUtils.mTogetDay(newPost.getmStrEventDate()));
                holder.mPostedOn.setText(CommonUtils.mTogetDay(newPost.getmStrToDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A prefix is kept and the rest starred: a name "abcdefgh" shows "abcd*****" and an
            // email "abcdef@x" shows "abc**@***". Values of four characters or fewer are not
            // written, so the view keeps its current text.
            if (newPost.getmStrUserName().length() > 4)
                holder.mTextSecureName.setText(newPost.getmStrUserName().substring(0, 4) + "*****");
            if (newPost.getmStrPhoneNo().length() > 4)
                holder.mTextSecureNumber.setText(newPost.getmStrPhoneNo().substring(0, 4) + "*****");
            if (newPost.getmStrEmailId().length() > 4)
                holder.mTextSecureEmail.setText(newPost.getmStrEmailId().substring(0, 3) + "**@***");
            // Every assignment id shown must already have a "true" or "false" entry in bookmarkMap.
            // Any other value leaves the icon and intBook as they were.
            if (FragmentDemo.bookmarkMap.get(newPost.getmStrAssignmentId()).equals("true")) {
                holder.mImageBookmark.setImageResource(R.mipmap.ic_post_bookmark_active);
                holder.intBook = 1;
            } else if (FragmentDemo.bookmarkMap.get(newPost.getmStrAssignmentId()).equals("false")) {
                holder.mImageBookmark.setImageResource(R.mipmap.ic_post_bookmark_deactive);
                holder.intBook = 0;
            }

            // Only the exact string "true" shows the free-bidding badge; any other value hides it
            // with GONE, which also frees its space.
            if (newPost.getmStrFreeBidding().equals("true")) {
                holder.mImgFree.setVisibility(View.VISIBLE);
            } else {
                holder.mImgFree.setVisibility(View.GONE);
            }

            // viewMore 0 means the description is collapsed to one line; each tap switches between
            // one line and the full text and swaps the icon to match.
            holder.mImageViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemHolder.viewMore == 0) {
                        itemHolder.viewMore = 1;
                        itemHolder.mTextPostDescription.setSingleLine(false);
                        itemHolder.mImageViewMore.setImageResource(R.mipmap.ic_viewmore_min);
                    } else {
                        itemHolder.mTextPostDescription.setSingleLine(true);
                        itemHolder.viewMore = 0;
                        itemHolder.mImageViewMore.setImageResource(R.mipmap.ic_post_viewmore);
                    }
                }
            });

            holder.mImageBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before the request, so another tap cannot send a
                    // second request for this row until a callback enables it again.
                    CommonUtils.closePDialog();
                    CommonUtils.showPDialog(context);
                    itemHolder.mImageBookmark.setEnabled(false);
                    // intBook is flipped before the request goes out, so it holds the state being
                    // asked for. The button stays disabled until the response; a failure puts
                    // intBook back.
                    if (itemHolder.intBook == 1) {
                        itemHolder.intBook = 0;
                        // Example: a bookmarked row has intBook 1. The tap sets it to 0, sends
                        // "false" and passes op 1, which is the value the callbacks restore on
                        // failure.
                        mToDoRemoveBookMark(newPost.getmStrAssignmentId(), "false", itemHolder.mImageBookmark, itemHolder, 1, position);
                    } else if (itemHolder.intBook == 0) {
                        itemHolder.intBook = 1;
                        // Adding sends "true" with op 0, the value intBook returns to if the
                        // request fails.
                        mToDoRemoveBookMark(newPost.getmStrAssignmentId(), "true", itemHolder.mImageBookmark, itemHolder, 0, position);
                    }
                }
            });

            holder.mTextBtnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the exact string "true" blocks applying; any other value opens the
                    // confirmation dialog.
                    if (newPost.getmStrApplied().equals("true")) {
                        CommonUtils.mShowAlert("You alredy apply for this post", context);
                    } else {
                        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dailog_confrmation);
                        // Not cancelable, so back presses and outside taps do not dismiss it; only
                        // OK or Cancel close it.
                        dialog.setCancelable(false);
                        TextViewRegular mTextMsg = dialog.findViewById(R.id.mTextMsg);
                        TextViewRegular mTextOk = dialog.findViewById(R.id.mTextOk);
                        TextViewRegular mTextCancel = dialog.findViewById(R.id.mTextCancel);
                        mTextMsg.setText("Apply for this assignment?");
                        mTextOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Either callback of mToDoApplyPost closes the progress dialog
                                // opened here.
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
        return convertView;
    }


    /**
     * Looks up each child of item_row once per inflated row; the ids must exist in that layout
     * with the holder's field types, or the assignment throws a ClassCastException.
     */
    void initViews(ViewHolder holder, View itemView) {
        holder.mTextPostTitle = itemView.findViewById(R.id.mTextPostTitle);
        holder.mTextPostDescription = itemView.findViewById(R.id.mTextPostDescription);
        holder.mTextLocation = itemView.findViewById(R.id.mTextLocation);
        holder.mTextSkills = itemView.findViewById(R.id.mTextSkills);
        holder.mTextBudget = itemView.findViewById(R.id.mTextBudget);
        holder.mTextProposal = itemView.findViewById(R.id.mTextProposal);
        holder.mEventDate = itemView.findViewById(R.id.mEventDate);
        holder.mPostedOn = itemView.findViewById(R.id.mPostedOn);
        holder.mLayoutPostDescription = itemView.findViewById(R.id.mLayoutPostDescription);
        holder.mImageViewMore = itemView.findViewById(R.id.mImageViewMore);
        holder.mTextPostedBy = itemView.findViewById(R.id.mTextPostedBy);
        holder.mImageBookmark = itemView.findViewById(R.id.mImageBookmark);
        holder.mTextSecureName = itemView.findViewById(R.id.mTextSecureName);
        holder.mTextSecureNumber = itemView.findViewById(R.id.mTextSecureNumber);
        holder.mTextSecureEmail = itemView.findViewById(R.id.mTextSecureEmail);
        holder.mLayoutSecure = itemView.findViewById(R.id.mLayoutSecure);
        holder.mLyoutNotApplied = itemView.findViewById(R.id.mLyoutNotApplied);
        holder.mTextBtnApply = itemView.findViewById(R.id.mTextBtnApply);
        holder.mImgFree = itemView.findViewById(R.id.mImgFree);


    }

    /**
     * Per-row state: view references plus viewMore (0 collapsed, 1 expanded) and intBook (1
     * bookmarked, 0 not), which the click handlers read and change through the captured holder.
     */
    private class ViewHolder {
        TextViewRegular mTextPostTitle, mTextPostDescription, mTextLocation, mTextSkills, mTextBudget, mTextProposal, mEventDate, mPostedOn;
        LinearLayout mLayoutPostDescription;
        ImageView mImageViewMore, mImageBookmark, mImgFree;
        int viewMore = 0;
        int intBook = 0;
        boolean mim = true;
        TextViewRegular mTextPostedBy;
        TextViewRegular mTextSecureName;
        TextViewRegular mTextSecureNumber;
        TextViewRegular mTextSecureEmail;
        LinearLayout mLayoutSecure;
        TextViewBold mTextBtnApply;
        RelativeLayout mLyoutNotApplied;
    }


    /**
     * Sends the new bookmark state for one assignment. op is 1 when removing and 0 when adding.
     * The icon and the shared FragmentDemo state are only updated after a "success" status; any
     * other answer re-enables the button and puts the holder's intBook back to op.
     */
    void mToDoRemoveBookMark(String mAssignmentId, String opration, final ImageView imageView, final ViewHolder holder, final int op, final int pos) {


        System.out.println("<><><> call889");
        // The body holds the assignment id and the requested state as the string "true" or
        // "false"; because the JSONObject body is not null, Volley sends the request as a POST.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("reqId", mAssignmentId);
        params.put("bookmarked", opration);

        JsonObjectRequest request_json = new JsonObjectRequest(NetworkCall.mStrBaseUrl + "assignment/bookmark", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("<><><>2323 " + response.toString());
                try {
                    String r = response.getString("status");
                    // Only a status of exactly "success" commits the change. Any other status, or
                    // a missing status that makes getString throw JSONException, rolls intBook
                    // back.
                    if (r.equals("success")) {

                        CommonUtils.closePDialog();
                        // On success, intBook already matches the new state, so only the icon, the
                        // button and FragmentDemo's map and list are updated here.
                        if (op == 1) {
                            System.out.println("<><><>1234 " + pos);
                            CommonUtils.closePDialog();
                            CommonUtils.closePDialog();
                            CommonUtils.closePDialog();
                            imageView.setEnabled(true);
                            // pos must not exceed FragmentDemo.arrayList's size, or add throws
                            // IndexOutOfBoundsException; the value is inserted and later entries
                            // move up by one.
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

                        // The button is enabled again and intBook is set back to op, the value it
                        // held before the tap.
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
                // Network and HTTP errors roll back the same way, then show the message built from
                // the error and pass the error to expaireLogin.
                CommonUtils.closePDialog();
                imageView.setEnabled(true);
                holder.intBook = op;

                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), context);
                CommonUtils.expaireLogin(context,error);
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
        // A 20-second initial timeout and up to 2 retries allow at most three attempts, with each
        // later timeout grown by the default backoff multiplier.
        request_json.setRetryPolicy(new DefaultRetryPolicy(20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request_json);
    }


    /**
     * Submits a proposal for one assignment id; the caller must already have shown the progress
     * dialog, which both callbacks close first.
     */
    void mToDoApplyPost(String id) {


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("reqId", id);

        JsonObjectRequest request_json = new JsonObjectRequest(NetworkCall.mStrBaseUrl + "assignment/submitProposal", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CommonUtils.closePDialog();
                System.out.println("<><>### " + response.toString());
                try {
                    String r = response.getString("status");
                    // On success the alert is shown, the tab pager moves to page index 1 and
                    // FragmentDemo.refrash is called.
                    if (r.equals("success")) {
                        CommonUtils.mShowAlert("Applied Successfully!", context);
                        FragmentTab.viewPager.setCurrentItem(1);
                        FragmentDemo.refrash();
                    } else {
                        // For any other status, the server's message is passed to showSessionExp;
                        // if the message is missing, getString throws and the exception is only
                        // logged.
                        String msg = response.getString("message");
                        CommonUtils.showSessionExp(context, msg);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, since the progress dialog was already
                    // closed at the top of onResponse.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closePDialog();

                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), context);
                CommonUtils.expaireLogin(context,error);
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
        // The same 20-second, two-retry policy as the bookmark request.
        request_json.setRetryPolicy(new DefaultRetryPolicy(20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request_json);

    }
}
