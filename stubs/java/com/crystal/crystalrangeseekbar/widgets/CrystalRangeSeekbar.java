/*
 * Stand-in for the crystalrangeseekbar library (not served): a bar over 0 to 500000 with two
 * thumbs. apply() takes the start values; a drag moves the nearer thumb; both report the pair.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    /**
     * The range is fixed at 0 to 500000 in this stub, unlike the library, where the minimum and
     * maximum come from XML attributes or setters.
     */
    private static final float MIN = 0, MAX = 500000;
    private static final float THUMB = 20;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekbarChangeListener mListener;
    private float mMinStart = MIN, mMaxStart = MAX;
    private float mMinValue = MIN, mMaxValue = MAX;

    /**
     * Only View reads attrs here, so the widget's own XML attributes, such as bar colours and
     * start values, have no effect in this stub, unlike the library, which applies them.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        mListener = listener;
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        mMinStart = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        mMaxStart = value;
        return this;
    }

    public void apply() {
        mMinValue = clamp(mMinStart, MIN, MAX);
        mMaxValue = clamp(mMaxStart, mMinValue, MAX);
        invalidate();
        report();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= 2 * THUMB) {
            return false;
        }
        float value = MIN + (event.getX() - THUMB) / (getWidth() - 2 * THUMB) * (MAX - MIN);
        if (Math.abs(value - mMinValue) <= Math.abs(value - mMaxValue) && value <= mMaxValue) {
            mMinValue = clamp(value, MIN, mMaxValue);
        } else {
            mMaxValue = clamp(value, mMinValue, MAX);
        }
        invalidate();
        report();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, span = getWidth() - 2 * THUMB;
        float x1 = THUMB + (mMinValue - MIN) / (MAX - MIN) * span;
        float x2 = THUMB + (mMaxValue - MIN) / (MAX - MIN) * span;
        mPaint.setStrokeWidth(6);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(THUMB, y, THUMB + span, y, mPaint);
        mPaint.setColor(isEnabled() ? Color.parseColor("#3DBAAA") : Color.GRAY);
        canvas.drawLine(x1, y, x2, y, mPaint);
        canvas.drawCircle(x1, y, THUMB, mPaint);
        canvas.drawCircle(x2, y, THUMB, mPaint);
    }

    private void report() {
        if (mListener != null) {
            mListener.valueChanged(Math.round(mMinValue), Math.round(mMaxValue));
        }
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
