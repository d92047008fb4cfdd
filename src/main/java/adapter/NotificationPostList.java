/*
 * Backs a ListView with the caller's list of Notification rows. The list is kept by reference, so
 * the caller's later changes show once the adapter is told the data changed. getView reuses a
 * recycled row when one is passed, inflates item_notification only when none is passed, and
 * refills the three text fields on every call.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import been.Notification;

import com.miberen.R;

import custom_view.TextViewRegular;

import helper.CommonUtils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Adapter for the notification list: each row shows the message, its type and its date.
 */
public class NotificationPostList extends BaseAdapter {
    private ArrayList<Notification> mListItems;
    Activity context;

    public NotificationPostList(Activity context, ArrayList<Notification> mListItems) {
        this.mListItems = mListItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id shifts whenever rows are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // and leaves attaching it to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        }
        Notification notification = mListItems.get(position);
        ((TextViewRegular) convertView.findViewById(R.id.mTextMsg)).setText(notification.getmStrMsg());
        ((TextViewRegular) convertView.findViewById(R.id.mTextType)).setText(notification.getmStrType());
        String mStrDate = notification.getmStrDate();
        // A yyyy-MM-dd value becomes day, short month name and year. A value that does not parse
        // strictly prints a stack trace, and the raw server string is shown unchanged.
        try {
            mStrDate = CommonUtils.mTogetDay(mStrDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ((TextViewRegular) convertView.findViewById(R.id.mTextDate)).setText(mStrDate);
        return convertView;
    }
}
