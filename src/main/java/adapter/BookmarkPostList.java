/*
 * Binds bookmarked posts to rows of item_bookmark_post in a ListView, filling each row from the
 * post at its position and showing its contact details masked. Tapping the bookmark icon sends a
 * request that unbookmarks the post and, on success, calls FragmentBookmarkPost.remove with that
 * row's position. Tapping Apply asks for confirmation and then submits a proposal, moving
 * FragmentTab's pager to page index 1 on success. Both requests are Volley JSON requests carrying
 * an authorization header built from stored preferences. Each shows a progress dialog through
 * CommonUtils, which its response and error listeners close.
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

import been.Bookmark;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.miberen.FragmentBookmarkPost;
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

public class BookmarkPostList extends BaseAdapter {
    /**
     * Holds the caller's list object itself, since the constructor assigns it without copying.
     * getCount and getView read it live.
     */
    private ArrayList<Bookmark> mListItems = new ArrayList<>();
    /**
     * Needed as an Activity for inflating rows, showing dialogs and alerts, and reading
     * preferences for the request headers.
     */
    Activity context;

    public BookmarkPostList(Activity context, ArrayList<Bookmark> mListItems) {
        this.mListItems = mListItems;
        this.context = context;

    }

    @Override
    public int getCount() {
        //getCount() represents how many items are in the list
        return mListItems.size();

    }

    /**
     * getView reads bookmarks from mListItems by position, so nothing in this class relies on this
     * value.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Rows are never recycled, so viewMore and pos in the holder stay with their post. The list
     * reads the type count only when the adapter is set, so it must not grow with the list.
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the listeners below can capture the holder and use its viewMore and pos.
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_bookmark_post, null);
            viewHolder = new ViewHolder();
            initViews(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // There is no empty-list guard here. ListView calls getView only for positions below
        // getCount, so this stays in range unless the list shrinks without notifyDataSetChanged.
        final Bookmark bookmark = mListItems.get(position);

        viewHolder.mTextPostTitle.setText(bookmark.getmStrPostTitle());
        viewHolder.mTextPostDescription.setText(bookmark.getmStrPostDescription());
        viewHolder.mTextLocation.setText(bookmark.getmStrLocation());
        viewHolder.mTextSkills.setText(bookmark.getmStrSkills());
        viewHolder.mTextBudget.setText(bookmark.getmStrBudget());
        // A count of 3 reads "3 out of 5".
        viewHolder.mTextProposal.setText(bookmark.getmStrProposalCount() + " out of 5");
        // If the event date fails to parse, the posted date is skipped too and both keep their
        // earlier text, while binding continues.
        try {
            viewHolder.mEventDate.setText(CommonUtils.mTogetDay(bookmark.getmStrEventDate()));
            viewHolder.mPostedOn.setText(CommonUtils.mTogetDay(bookmark.getmPostedOn()));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Names longer than four characters keep their first four followed by "*****", e.g.
        // abcdefg gives abcd*****. Shorter names leave the layout's text, and a null name would
        // fail on length().
        if (bookmark.getmPostBy().length() > 4)
            viewHolder.mTextSecureName.setText(bookmark.getmPostBy().substring(0, 4) + "*****");
        // Phone numbers are masked the same way, e.g. 9876543210 gives 9876*****.
        if (bookmark.getmStrPhoneNo().length() > 4)
            viewHolder.mTextSecureNumber.setText(bookmark.getmStrPhoneNo().substring(0, 4) + "*****");
        if (bookmark.getmStrEmailId().length() > 4)
            viewHolder.mTextSecureEmail.setText(bookmark.getmStrEmailId().substring(0, 3) + "**@***");

        // Every row here is a bookmarked post, so the icon is always set to its active image.
        viewHolder.mImageBookmark.setImageResource(R.mipmap.ic_post_bookmark_active);
        // Set on each bind so the bookmark listener passes the position this row currently shows.
        viewHolder.pos = position;
        viewHolder.mImageViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // viewMore 0 means collapsed. A tap expands the description and swaps the icon,
                // and the next tap reverses both.
                if (viewHolder.viewMore == 0) {
                    viewHolder.viewMore = 1;
                    viewHolder.mTextPostDescription.setSingleLine(false);
                    viewHolder.mImageViewMore.setImageResource(R.mipmap.ic_viewmore_min);
                } else {
                    viewHolder.mTextPostDescription.setSingleLine(true);
                    viewHolder.viewMore = 0;
                    viewHolder.mImageViewMore.setImageResource(R.mipmap.ic_post_viewmore);
                }
            }
        });

        viewHolder.mImageBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any progress dialog already open is closed before a new one is shown. The
                // listeners in mToDoRemoveBookMark close it again when the request ends.
                CommonUtils.closePDialog();
                CommonUtils.showPDialog(context);
                // The icon is disabled while the request is in flight so repeated taps cannot send
                // a second removal. mToDoRemoveBookMark enables it again when the request ends.
                viewHolder.mImageBookmark.setEnabled(false);
                // The string "false" is sent as the bookmarked value to unbookmark the post. pos
                // and the icon are passed so the listeners can report the right row and re-enable
                // this icon.
                mToDoRemoveBookMark(bookmark.getmStrAssignmentId(),
                        "false", viewHolder.pos, viewHolder.mImageBookmark);
            }
        });

        // Only the exact, case-sensitive string "true" shows the free badge, and the getter must
        // not return null.
        if (bookmark.getmStrFreeBidding().equals("true")) {
            viewHolder.mImgFree.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImgFree.setVisibility(View.GONE);
        }

        // Unlike the bookmark icon, the Apply button is not disabled, so each confirmed OK sends
        // its own submitProposal request.
        viewHolder.mTextBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dailog_confrmation);
                dialog.setCancelable(false);

                final TextViewRegular mTextMsg = dialog.findViewById(R.id.mTextMsg);
                TextViewRegular mTextOk = dialog.findViewById(R.id.mTextOk);
                TextViewRegular mTextCancel = dialog.findViewById(R.id.mTextCancel);
                mTextMsg.setText("Do you want to apply for this post?");

                mTextOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This progress dialog is closed by mToDoApplyPost's response or error
                        // listener, not by this handler.
                        CommonUtils.showPDialog(context);
                        mToDoApplyPost(bookmark.getmStrAssignmentId());
                        dialog.cancel();
                    }
                });

                mTextCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

                dialog.show();

            }
        });

        return convertView;
    }


    /**
     * Looks up each child once when the row is inflated. The ids that getView uses must exist in
     * item_bookmark_post, since getView calls methods on these fields without null checks.
     */
    void initViews(ViewHolder viewHolder, View view) {
        viewHolder.mTextPostTitle = view.findViewById(R.id.mTextPostTitle);
        viewHolder.mTextPostDescription = view.findViewById(R.id.mTextPostDescription);
        viewHolder.mTextLocation = view.findViewById(R.id.mTextLocation);
        viewHolder.mTextSkills = view.findViewById(R.id.mTextSkills);
        viewHolder.mTextBudget = view.findViewById(R.id.mTextBudget);
        viewHolder.mTextProposal = view.findViewById(R.id.mTextProposal);
        viewHolder.mEventDate = view.findViewById(R.id.mEventDate);
        viewHolder.mPostedOn = view.findViewById(R.id.mPostedOn);
        viewHolder.mLayoutPostDescription = view.findViewById(R.id.mLayoutPostDescription);
        viewHolder.mImageViewMore = view.findViewById(R.id.mImageViewMore);
        viewHolder.mTextPostedBy = view.findViewById(R.id.mTextPostedBy);

        viewHolder.mLyoutNotApplied = view.findViewById(R.id.mLyoutNotApplied);
        viewHolder.mLayoutSecure = view.findViewById(R.id.mLayoutSecure);
        viewHolder.mImageBookmark = view.findViewById(R.id.mImageBookmark);
        viewHolder.mTextSecureName = view.findViewById(R.id.mTextSecureName);
        viewHolder.mTextSecureNumber = view.findViewById(R.id.mTextSecureNumber);
        viewHolder.mTextSecureEmail = view.findViewById(R.id.mTextSecureEmail);
        viewHolder.mTextBtnApply = view.findViewById(R.id.mTextBtnApply);

        viewHolder.mImgFree = view.findViewById(R.id.mImgFree);

    }

    /**
     * Per-row cache of child views plus the row's expand state and bound position. Because rows
     * are not recycled, both stay with one post.
     */
    private class ViewHolder {

        TextViewRegular mTextPostTitle,
                mTextPostDescription,
                mTextLocation,
                mTextSkills,
                mTextBudget,
                mTextProposal,
                mEventDate,
                mPostedOn,
                mTextPostedBy,
                mTextSecureName,
                mTextSecureNumber,
                mTextSecureEmail;


        LinearLayout mLayoutPostDescription;

        TextViewBold mTextBtnApply;

        ImageView mImageViewMore, mImageBookmark, mImgFree;

        RelativeLayout mLyoutNotApplied;
        LinearLayout mLayoutSecure;

        int viewMore = 0;

        int intBook = 1;

        /**
         * Stays -1 until the row is first bound. getView sets it before any listener that reads it
         * can run.
         */
        int pos = -1;
    }

    /**
     * Posts {"reqId": id, "bookmarked": value} to assignment/bookmark. On status "success" the row
     * at pos is removed, and any other status shows an alert. A Volley error is handled as an
     * expired session only when the server answers 401; the icon is enabled again in every case.
     */
    void mToDoRemoveBookMark(String mStrAssId, String mStrValue, final int pos,
                             final ImageView imageBookmark) {

        // The body is a JSON object of strings, e.g. {"reqId": "42", "bookmarked": "false"}, so
        // the flag goes out as a string, not a JSON boolean.
        HashMap<String, String> params = new HashMap<>();
        params.put("reqId", mStrAssId);
        params.put("bookmarked", mStrValue);

        JsonObjectRequest request_json = new JsonObjectRequest(NetworkCall.mStrBaseUrl + "assignment/bookmark", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        CommonUtils.closePDialog();
                        try {

                            // A response without "status" throws JSONException, which is caught
                            // below: the icon is enabled again but no alert is shown.
                            if (response.getString("status").equals("success")) {
                                imageBookmark.setEnabled(true);
                                // pos is the position captured at the tap, so it must still match
                                // the list when the response arrives.
                                FragmentBookmarkPost.remove(pos);
                            } else {
                                imageBookmark.setEnabled(true);
                                CommonUtils.mShowAlert("Something went wrong", context);
                            }
                        } catch (JSONException e) {
                            imageBookmark.setEnabled(true);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the progress dialog and re-enables the icon before showing the text from
                // CommonUtils.errorMessage. It then hands the error to CommonUtils.expaireLogin.
                CommonUtils.closePDialog();
                imageBookmark.setEnabled(true);
                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), context);
                CommonUtils.expaireLogin(context, error);
            }
        }) {
            // The header is "<type> <token>" from PreferenceManager, e.g. type Bearer and token
            // abc give "Bearer abc". It is built when Volley asks for headers, not when the
            // request is created.
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                System.out.println("<><><> " + PreferenceManager.getMIBERENAccessType(context));

                headers.put("authorization", PreferenceManager.getMIBERENAccessType(context) + " " + PreferenceManager.getMIBERENAccessToken(context));
                return headers;
            }
        };

        // The first timeout is 20000 ms, with up to 2 retries. A DEFAULT_BACKOFF_MULT of 1 doubles
        // the timeout on each retry, giving 20000, 40000 and then 80000 ms over three attempts. A
        // retry resends the same body.
        request_json.setRetryPolicy(new DefaultRetryPolicy(20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request_json);
    }

    /**
     * Posts {"reqId": id} to assignment/submitProposal. On status "success" it shows a
     * confirmation and moves FragmentTab.viewPager to page index 1. Any other status passes the
     * server's "message" to CommonUtils.showSessionExp, and both listeners first close the
     * caller's progress dialog.
     */
    void mToDoApplyPost(String id){

        HashMap<String, String> params = new HashMap<>();
        params.put("reqId", id);

        JsonObjectRequest request_json = new JsonObjectRequest(NetworkCall.mStrBaseUrl + "assignment/submitProposal", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("<><>### "+response.toString());
                        CommonUtils.closePDialog();
                        try {
                            if (response.getString("status").equals("success")) {
                                CommonUtils.mShowAlert("Applied Successfully!",context);
                                FragmentTab.viewPager.setCurrentItem(1);
                            } else {
                                // If a non-success response has no "message", getString throws and
                                // the catch only logs it, so the user sees nothing once the
                                // progress dialog closes.
                                String mStrMessage = response.getString("message");
                                CommonUtils.showSessionExp(context,mStrMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error path as the bookmark request, without an icon to re-enable.
                CommonUtils.closePDialog();
                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), context);
                CommonUtils.expaireLogin(context, error);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                System.out.println("<><><> " + PreferenceManager.getMIBERENAccessType(context));

                // Same "<type> <token>" header as in mToDoRemoveBookMark, read when Volley asks
                // for it.
                headers.put("authorization", PreferenceManager.getMIBERENAccessType(context) + " " + PreferenceManager.getMIBERENAccessToken(context));
                return headers;
            }
        };

        // Same 20000, 40000, 80000 ms schedule, so a retry after a timeout sends the proposal
        // request again.
        request_json.setRetryPolicy(new DefaultRetryPolicy(20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request_json);
    }
}
