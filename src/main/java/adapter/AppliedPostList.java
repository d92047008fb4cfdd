/*
 * Binds a list of applied posts to rows of item_applied_post in a ListView. getView inflates a
 * row, caches its child views in a ViewHolder, fills them from the post at that position and
 * attaches click handlers. The call and mail areas each open a confirmation dialog that starts a
 * phone call or an e-mail chooser for the post's contact. Both handlers share one per-row
 * timestamp that drops taps arriving less than 1000 ms after the last accepted one. The expand
 * icon switches the description between one line and several, and keeps that state in the holder.
 */
package adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import been.AppliedPost;

import com.miberen.R;

import custom_view.TextViewRegular;

import helper.CommonUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class AppliedPostList extends BaseAdapter {
    /**
     * Holds the caller's list object itself, since the constructor assigns it without copying. The
     * empty list created here is replaced on construction, and getCount reads its size live.
     */
    private ArrayList<AppliedPost> mListItems = new ArrayList<>();
    /**
     * An Activity is needed because the dialogs are shown in its window and the call and mail
     * intents are started from it.
     */
    Activity context;

    public AppliedPostList(Activity context, ArrayList<AppliedPost> mListItems) {
        this.mListItems = mListItems;
        this.context = context;

    }

    @Override
    public int getCount() {
        //getCount() represents how many items are in the list
        return mListItems.size();

    }

    /**
     * getView reads posts from mListItems by position, so nothing in this class relies on this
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
     * Rows are never recycled, as getItemViewType returns IGNORE_ITEM_VIEW_TYPE. So a row is
     * never handed to another post, and the expand state and click time in its ViewHolder stay
     * with its post. The list reads the type count only when the adapter is set, so it must not
     * grow with the list.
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
        // Final so the click listeners created below can capture the holder and read or update its
        // state when tapped.
        final ViewHolder viewHolder;
        // A null convertView means a new row must be built. Otherwise the holder stored on the row
        // by setTag is read back instead of looking up the children again.
        if (convertView == null) {
            // No parent is passed to inflate, so the row is not attached here; ListView adds it
            // itself.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_applied_post, null);
            viewHolder = new ViewHolder();
            initViews(viewHolder, convertView);
            // Storing the holder on the row is what lets the else branch find it later.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // On an empty list the row is returned with its layout's default text and no listeners,
        // and get(position) is never called.
        if (mListItems.size() > 0) {

            final AppliedPost appliedPost = mListItems.get(position);
            viewHolder.mTextPostTitle.setText(appliedPost.getmStrAssignmentTitle());
            viewHolder.mTextPostDescription.setText(appliedPost.getmStrAssignmentDescription());
            viewHolder.mTextLocation.setText(appliedPost.getmStrAssignmentLocation());
            viewHolder.mTextSkills.setText(appliedPost.getmStrAssignmentSkills());
            viewHolder.mTextBudget.setText(appliedPost.getmStrBudget());
            // The count is shown against a fixed limit of five, so a count of 3 reads "3 out of
            // 5".
            viewHolder.mTextProposal.setText(appliedPost.getmStrProposalCount() + " out of 5");
            // Both dates go through CommonUtils.mTogetDay. If the event date fails to parse, the
            // posted date is skipped too and both keep their earlier text, while binding carries
            // on below.
            try {
                viewHolder.mEventDate.setText(CommonUtils.mTogetDay(appliedPost.getmStrEventDate()));
                viewHolder.mPostedOn.setText(CommonUtils.mTogetDay(appliedPost.getmStrPostedDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            viewHolder.mTextPostedBy.setText(appliedPost.getmStrPostedBy());

            // Only the exact, case-sensitive string "true" shows the free badge and any other
            // value hides it. The getter must not return null, since equals is called on its
            // result.
            if (appliedPost.getmStrFreebiding().equals("true")) {
                viewHolder.mImgFree.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mImgFree.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind, replacing the previous ones, so each one
            // closes over the post and holder of the current position.
            viewHolder.mLayoutCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //mis-clicking prevention, using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - viewHolder.mLastClickTime < 1000) {
                        return;
                    }
                    // Stored before the dialog is built, so a second tap within the next second is
                    // dropped rather than opening a second dialog.
                    viewHolder.mLastClickTime = SystemClock.elapsedRealtime();

                    final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dailog_confrmation);
                    // Not cancelable, so back and outside taps do nothing and the dialog closes
                    // only through its OK or Cancel text.
                    dialog.setCancelable(false);

                    final TextViewRegular mTextMsg = dialog.findViewById(R.id.mTextMsg);
                    TextViewRegular mTextOk = dialog.findViewById(R.id.mTextOk);
                    TextViewRegular mTextCancel = dialog.findViewById(R.id.mTextCancel);
                    mTextMsg.setText("Do you want to call?");

                    mTextOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            // The post's phone number is appended as-is after "tel:", e.g. 12345
                            // gives tel:12345.
                            callIntent.setData(Uri.parse("tel:" + appliedPost.getmStrPhoneNo()));
                            // ACTION_CALL needs the CALL_PHONE permission. When it is not granted,
                            // OK does nothing and the dialog stays open until Cancel is pressed.
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                context.startActivity(callIntent);
                                dialog.cancel();
                            }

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

            // viewMore 0 means collapsed. A tap sets it to 1, lets the description wrap to several
            // lines and shows the collapse icon, and the next tap reverses all three.
            viewHolder.mImageViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

            viewHolder.mLayoutMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //mis-clicking prevention, using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - viewHolder.mLastClickTime < 1000) {
                        return;
                    }
                    viewHolder.mLastClickTime = SystemClock.elapsedRealtime();

                    // Same confirmation dialog as the call handler, with a different message and
                    // OK action.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dailog_confrmation);
                    dialog.setCancelable(false);

                    final TextViewRegular mTextMsg = dialog.findViewById(R.id.mTextMsg);
                    TextViewRegular mTextOk = dialog.findViewById(R.id.mTextOk);
                    TextViewRegular mTextCancel = dialog.findViewById(R.id.mTextCancel);
                    mTextMsg.setText("Do you want to e-mail?");

                    mTextOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // ACTION_SENDTO with a mailto: address hands the message to a mail
                            // app, with subject and body left empty for the user.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setType("text/plain");
                            intent.setData(Uri.parse("mailto:" + appliedPost.getmStrEmailId()));
                            intent.putExtra(Intent.EXTRA_SUBJECT, "");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            // The chooser titled "Send Email" lets the user pick the mail app, and
                            // the dialog is closed right after the activity is started.
                            context.startActivity(Intent.createChooser(intent, "Send Email"));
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
        }

        // The same row is returned whether or not it was bound.
        return convertView;
    }


    /**
     * Looks up every child once, when the row is inflated, so a row passed back as convertView
     * reuses the references from the holder instead of searching the layout again.
     */
    void initViews(ViewHolder viewHolder, View view) {
        // Each id must exist in item_applied_post. A missing one leaves its field null, and the
        // first setText or listener on it in getView then fails.
        viewHolder.mTextPostTitle = view.findViewById(R.id.mTextPostTitle);
        viewHolder.mTextPostDescription = view.findViewById(R.id.mTextPostDescription);
        viewHolder.mTextLocation = view.findViewById(R.id.mTextLocation);
        viewHolder.mTextSkills = view.findViewById(R.id.mTextSkills);
        viewHolder.mTextBudget = view.findViewById(R.id.mTextBudget);
        viewHolder.mTextProposal = view.findViewById(R.id.mTextProposal);
        viewHolder.mEventDate = view.findViewById(R.id.mEventDate);
        viewHolder.mPostedOn = view.findViewById(R.id.mPostedOn);
        viewHolder.mLayoutPostDescription = view.findViewById(R.id.mLayoutPostDescription);
        viewHolder.mLayoutCall = view.findViewById(R.id.mLayoutCall);
        viewHolder.mLayoutMail = view.findViewById(R.id.mLayoutMail);
        viewHolder.mImageViewMore = view.findViewById(R.id.mImageViewMore);
        viewHolder.mTextPostedBy = view.findViewById(R.id.mTextPostedBy);
        viewHolder.mImgFree = view.findViewById(R.id.mImgFree);

    }

    /**
     * Per-row cache of child views plus row state. As rows are not recycled, this state belongs
     * to one post.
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
                mTextPostedBy;


        LinearLayout mLayoutPostDescription,
                mLayoutCall, mLayoutMail;

        ImageView mImageViewMore, mImgFree;

        /**
         * 0 for collapsed, 1 for expanded, starting at 0 for each new row.
         */
        int viewMore = 0;
        /**
         * Starts at 0, so the first tap on a row passes the 1000 ms check whenever the device has
         * been up for more than a second, because elapsedRealtime counts from boot.
         */
        private long mLastClickTime = 0;
    }
}
