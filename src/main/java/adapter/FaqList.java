/*
 * Backs a list of FAQ entries where each row shows a question and an answer that a tap on the
 * row's image shows or hides. getView inflates and binds a row only when no view is offered for
 * reuse. This works because getItemViewType gives every position its own type, so a reused view
 * only comes back to the position it was built for. The expand state lives in each row's holder
 * and starts at 0.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import been.FAQ;

import com.miberen.R;

import custom_view.TextViewRegular;

import java.util.ArrayList;

public class FaqList extends BaseAdapter {
    Context context;
    private ArrayList<FAQ> mListItems = new ArrayList<FAQ>();

    public FaqList(Context context, ArrayList<FAQ> mListItems) {
        this.mListItems = mListItems;
        this.context = context;
    }


    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * One view type per row, so 12 FAQs give 12 types. With an empty list it falls back to the
     * base class's count, because a list needs at least one type.
     */
    @Override
    public int getViewTypeCount() {
        return getCount() > 0 ? getCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // A non-null convertView already holds this position's texts and listener, so it is
        // returned as it is.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_faq, null);
            final ViewHolder holder = new ViewHolder();
            initViews(holder, convertView);
            FAQ faq = mListItems.get(position);
            holder.mTextQuestion.setText(faq.getmStrQuestion());
            holder.mTextAnswer.setText(faq.getmStrAns());

            // viewMore 0 means collapsed. A tap shows the answer and swaps in the minimise icon; a
            // second tap sets the answer to GONE so it takes no space and restores the view-more
            // icon.
            holder.mImageViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.viewMore == 0) {
                        holder.viewMore = 1;
                        holder.mImageViewMore.setImageResource(R.mipmap.ic_viewmore_min);
                        holder.mTextAnswer.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.viewMore = 0;
                        holder.mImageViewMore.setImageResource(R.mipmap.ic_post_viewmore);
                        holder.mTextAnswer.setVisibility(View.GONE);
                      }
                 }
            });
            convertView.setTag(holder);
        }

        return convertView;
    }


    void initViews(ViewHolder holder, View convertView) {
        holder.mTextQuestion = convertView.findViewById(R.id.mTextQuestion);
        holder.mTextAnswer = convertView.findViewById(R.id.mTextAnswer);
        holder.mImageViewMore = convertView.findViewById(R.id.mImageViewMore);
    }

    /**
     * Per-row state tied to the row's views; viewMore is 0 when collapsed and 1 when expanded.
     */
    private class ViewHolder {
        int viewMore = 0;
        TextViewRegular mTextQuestion, mTextAnswer;
        ImageView mImageViewMore;

    }
}
