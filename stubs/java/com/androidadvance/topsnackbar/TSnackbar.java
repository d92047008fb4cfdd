/*
 * Stand-in for the TSnackbar library (not served): a message bar shown on top of the given view's
 * FrameLayout that removes itself when its duration ends. Only the members the app calls.
 */
package com.androidadvance.topsnackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TSnackbar {

    /** Duration in milliseconds. */
    public static final int LENGTH_LONG = 2750;

    private final FrameLayout mParent;
    private final FrameLayout mView;
    private final int mDuration;

    private TSnackbar(FrameLayout parent, String text, int duration) {
        mParent = parent;
        mDuration = duration;
        mView = new FrameLayout(parent.getContext());
        mView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        TextView textView = new TextView(parent.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        textView.setPadding(24, 24, 24, 24);
        mView.addView(textView);
    }

    /** Shows on the nearest FrameLayout at or above the given view. */
    public static TSnackbar make(View view, String text, int duration) {
        while (!(view instanceof FrameLayout)) {
            view = (View) view.getParent();
        }
        return new TSnackbar((FrameLayout) view, text, duration);
    }

    /** The bar has no action, so the colour is only kept for one. */
    public TSnackbar setActionTextColor(int color) {
        return this;
    }

    public View getView() {
        return mView;
    }

    public void show() {
        mParent.addView(mView);
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mParent.removeView(mView);
            }
        }, mDuration);
    }
}
