/*
 * The switch sizes itself, paints itself and toggles on tap. It is clickable from construction, so
 * taps reach performClick. It measures to 52 by 30 dp unless the parent forces another size.
 * onDraw reads isChecked on every pass, so each setChecked call takes effect through the
 * invalidate that setSelected triggers. A disabled switch draws its track at half opacity.
 */
package com.garnovex.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Self-drawn on/off switch: a rounded track with a round knob. The checked state is the view's
 * selected state, so setSelected also sets it, without notifying. A tap toggles it and notifies.
 */
public class UISwitch extends View {

    public interface OnChangedListener {
        void onChanged(boolean checkState);
    }

    private OnChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public UISwitch(Context context) {
        this(context, null);
    }

    public UISwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UISwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    public boolean isChecked() {
        return isSelected();
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * The listener hears only a real change, and only when notify is true.
     */
    public void setChecked(boolean checked, boolean notify) {
        // Compared before setSelected overwrites the flag, so setting the current value again
        // notifies nobody.
        boolean changed = checked != isSelected();
        setSelected(checked);
        if (changed && notify && mListener != null) {
            mListener.onChanged(checked);
        }
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick. The change listener and any click listener
        // therefore both see the new value.
        setChecked(!isChecked());
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 52 by 30 dp default under wrap_content and honours exact specs. At
        // density 2 the default is 104 by 60 pixels.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Half the inner height gives fully round ends. For example, a height of 60 px gives
        // radius 30 and a knob of radius 28.
        float radius = h / 2;
        mTrack.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);

        mPaint.setColor(isChecked() ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
        if (!isEnabled()) {
            // setColor also replaces alpha, so this half opacity affects the track only. The WHITE
            // below makes the knob opaque again.
            mPaint.setAlpha(0x80);
        }
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        mPaint.setColor(Color.WHITE);
        float cx = isChecked() ? mTrack.right - radius : mTrack.left + radius;
        canvas.drawCircle(cx, mTrack.centerY(), radius - 2, mPaint);
    }
}
