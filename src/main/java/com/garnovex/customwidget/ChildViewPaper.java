/*
 * A ViewPager for use inside a parent that also handles touches. It claims every touch stream for
 * itself and keeps the parent from intercepting during down and move. A release at exactly the
 * press point counts as a tap and goes to a registered listener instead of the pager.
 */
package com.garnovex.customwidget;

import android.content.Context;
import android.graphics.PointF;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPaper extends ViewPager
{
    private PointF mDownPointF = new PointF();// 记录按下时的点的位置

    public ChildViewPaper(Context context) {
        super(context);
    }

    public ChildViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {

        // Always intercepting means child pages never get touches; every gesture reaches
        // onTouchEvent below.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        PointF curP=new PointF(event.getX(), event.getY());


        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            mDownPointF.x = event.getX();
            mDownPointF.y = event.getY();

            // Asking again on each move keeps the whole gesture with this pager.
            getParent().requestDisallowInterceptTouchEvent(true);

        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            getParent().requestDisallowInterceptTouchEvent(true);

        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // 抬起位置与按下位置相同视为单击
            if (curP.equals(mDownPointF.x, mDownPointF.y))
            {
                if(null != mOnListener)
                    mOnListener.onSingleTouch();

                // Float equality is exact, so even a one-pixel slip is a drag; returning true
                // skips the pager's own release handling.
                return true;
            }

        }
        return  super.onTouchEvent(event);
    }


    /**
     * Null until set; a tap with no listener is still consumed.
     */
    private onSingleTouchListener mOnListener;
    public void setOnSingleTouchListener(onSingleTouchListener lis)
    {
        mOnListener = lis;
    }

    public interface onSingleTouchListener
    {
        public void onSingleTouch();
    }
}
