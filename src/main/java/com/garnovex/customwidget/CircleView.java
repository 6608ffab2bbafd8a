/*
 * Draws a level-style target: an outer circle, one inner ring at three fifths of its radius, a
 * dashed cross through the center, and a filled ball that setPosition moves and colors from two
 * tilt readings. onDraw fixes the center from the measured size on its first call and recomputes
 * the radius on every draw; onDrawCircle stores that radius in bigCircleRadiu, which setPosition
 * then uses to scale the ball's offset. Ball positions set before the first draw are lost, because
 * the first draw resets the ball to the center.
 */
package com.garnovex.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.peldeno.serverlibray.R;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;

public class CircleView extends View {

    /**
     * Written by onDrawCircle on every draw and read by setPosition; zero until the first draw.
     */
    private float bigCircleRadiu = 0.0f;  //大圆半径
    private float smallCircleRadiu = 0.0f; //小圆半径
    /**
     * Fixed at the first onDraw from the measured size and not updated if the view is later
     * resized.
     */
    private float iCenterX = 0.0f;        // 小圆圆心坐标
    private float iCenterY = 0.0f;
    private Paint m_circlePaint;         //大圆画笔
    private Paint m_markerPaint;       //恒定大小小圆画笔
    private Paint m_makerPaintLine;         //线画笔
    private Paint m_ballPain;           //小球画笔
    /**
     * Ball center in view pixels, at most 0.7 of the outer radius from the center on each axis.
     */
    private float ballX = 0.0f;
    private float ballY = 0.0f;
    private int m_textHeight;
    private boolean initCircle = false;

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * @Title: drawBall
     * @Description: 画小球
     */
    private void drawBall(Canvas canvas) {
        canvas.drawCircle(ballX, ballY, 26.0f, m_ballPain);
    }


    /**
     * @param canvas 画布
     * @param x      大圆圆心X
     * @param y      大圆圆心Y
     * @param r      大圆半径
     * @Title: onDrawCircle
     * @Description: 画圆
     */
    private void onDrawCircle(Canvas canvas, float x, float y, float r) {
        // 画大圆
        canvas.drawCircle(x, y, r, m_circlePaint);
        bigCircleRadiu = r;
        smallCircleRadiu = bigCircleRadiu / 5.0f;


        //恒定大小小圆
        float markRadiu = smallCircleRadiu;
        // Runs once, so exactly one ring is drawn, at 3 × r/5 = 0.6 r.
        for (int i = 0; i < 1; i++) {
            markRadiu = markRadiu * 3.0f;
            canvas.drawCircle(x, y, markRadiu, m_markerPaint);
        }

        // 24 steps of 15 degrees add up to 360, so the canvas ends in its starting orientation.
        for (int i = 0; i < 24; i++) {
            canvas.save();
            // Steps 0, 6, 12 and 18 fall at 0, 90, 180 and 270 degrees; the 0 and 180 lines
            // coincide, as do 90 and 270, which leaves a cross of two lines.
            switch (i) {
                case 0:
                case 6:
                case 12:
                case 18: {
                    // 画刻度
                    Path path = new Path();
                    int needleWidth = 25;
                    // The line runs 25 pixels past the circle at both ends.
                    path.moveTo(x, y - r - needleWidth);
                    path.lineTo(x, y + r + needleWidth);
                    canvas.drawPath(path, m_makerPaintLine);
                }
                break;
            }

            canvas.save();

            canvas.restore();

            canvas.rotate(15f, x, y);
        }

        canvas.save();
        canvas.restore();
    }

    /**
     * @Title: initPaint
     * @Description: 初始化画笔
     */
    protected void initPaint() {
        setFocusable(true);
        m_circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_circlePaint.setColor(getResources().getColor(R.color.circle_color));
        m_circlePaint.setStrokeWidth(2);
        m_circlePaint.setAntiAlias(true);
        m_circlePaint.setStyle(Style.STROKE);

        m_markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_markerPaint.setColor(getResources().getColor(R.color.circle_color));
        m_markerPaint.setStrokeWidth(2);
        m_markerPaint.setAntiAlias(true);
        m_markerPaint.setStyle(Style.STROKE);

        m_makerPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_makerPaintLine.setColor(getResources().getColor(R.color.line_color));
        m_makerPaintLine.setAntiAlias(true);
        m_makerPaintLine.setStyle(Style.STROKE);
        m_makerPaintLine.setStrokeWidth(2);

        // Dashes and gaps of 15 pixels each, with the pattern starting 2 pixels in.
        DashPathEffect mDeEffects = new DashPathEffect(new float[]{15, 15, 15, 15}, 2);
        m_makerPaintLine.setPathEffect(mDeEffects);

        m_ballPain = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_ballPain.setStrokeWidth(10);
        m_ballPain.setColor(Color.GREEN);
        m_ballPain.setStyle(Style.FILL);
        m_ballPain.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!initCircle) {
            // Integer division: a view 401 pixels wide gives a center at 200.
            iCenterX = getMeasuredWidth() / 2;
            iCenterY = getMeasuredHeight() / 2;
            ballX = iCenterX;
            ballY = iCenterY;
            initCircle = true;
        }
        // The outer circle fits the smaller half of the view, less a 10 dp margin converted by
        // dip2px.
        float radius = Math.min(iCenterX, iCenterY) - ControlDataSourceGlobalUtil.dip2px(getContext(), 10.0f);
        onDrawCircle(canvas, iCenterX, iCenterY, radius);//最大圆半径
        drawBall(canvas);
    }

    /**
     * angleEy comes first. Each reading is divided by 36000, then mapped piecewise to an offset of
     * bigCircleRadiu / 3 times a factor f; the pieces meet at 0.05 (f = 1.5) and at 0.1 (f = 2.0),
     * and above 0.17 f is pinned at 2.1.
     */
    public void setPosition(double angleEy, double angleEx) {
        angleEx /= 36000.0;
        angleEy /= 36000.0;

        //水平
        if (Math.abs(angleEx) > 0.17) {//0.17
            // Beyond 0.17 the ball stays at 0.7 of the radius on that side.
            ballX = angleEx < 0 ? (iCenterX - (float) (bigCircleRadiu / 3.0f * 2.1))
                    : (iCenterX + (float) (bigCircleRadiu / 3.0f * 2.1));
            m_ballPain.setColor(Color.RED);
        } else if (Math.abs(angleEx) >= 0.1 && (Math.abs(angleEx) <= 0.17)) {// 0.1-0.17
            // f runs from 2.0 to 2.07 across this band, only slightly farther out than at 0.1.
            ballX = angleEx < 0 ? (iCenterX - (float) (bigCircleRadiu / 3.0f * (Math.abs(angleEx) + 1.9)))
                    : (iCenterX + (float) (bigCircleRadiu / 3.0f * (Math.abs(angleEx) + 1.9)));
            m_ballPain.setColor(Color.YELLOW);
        } else if (Math.abs(angleEx) > 0.05 && Math.abs(angleEx) < 0.1) {// 0.05-0.1
            // Worked case: a raw 2700 gives 0.075 and f = 1.75, so with a radius of 300 the ball
            // sits 175 pixels from the center; at 0.08 it reaches the 0.6 r ring.
            ballX = angleEx < 0 ? (iCenterX - (float) (bigCircleRadiu / 3.0f * (Math.abs(angleEx) * 10 + 1.0)))
                    : (iCenterX + (float) (bigCircleRadiu / 3.0f * (Math.abs(angleEx) * 10 + 1.0)));
            m_ballPain.setColor(Color.YELLOW);
        } else if (Math.abs(angleEx) >= 0 && Math.abs(angleEx) < 0.05) {//0-0.05
            ballX = angleEx < 0 ? (iCenterX - (float) (bigCircleRadiu / 3.0f * 30 * Math.abs(angleEx)))
                    : (iCenterX + (float) (bigCircleRadiu / 3.0f * 30 * Math.abs(angleEx)));
            m_ballPain.setColor(Color.GREEN);
        } else if (Math.abs(angleEx) == 0.05) {// 0.05
            ballX = angleEx < 0 ? (iCenterX - (float) (bigCircleRadiu / 3.0f * 1.5))
                    : (iCenterX + (float) (bigCircleRadiu / 3.0f * 1.5));
            m_ballPain.setColor(Color.YELLOW);
        }

        //垂直
        if (Math.abs(angleEy) > 0.17) {
            // Vertical uses the opposite sign: a negative value moves the ball down, since screen
            // y grows downward. The branches come in a different order than above, but their
            // ranges do not overlap, so the result is the same.
            ballY = angleEy < 0 ? (iCenterY + (float) (bigCircleRadiu / 3.0f * 2.1))
                    : (iCenterY - (float) (bigCircleRadiu / 3.0f * 2.1));
            m_ballPain.setColor(Color.RED);
        } else if (Math.abs(angleEy) > 0.05 && Math.abs(angleEy) < 0.1) {
            ballY = angleEy < 0 ? (iCenterY + (float) (bigCircleRadiu / 3.0f * (Math.abs(angleEy) * 10 + 1.0)))
                    : (iCenterY - (float) (bigCircleRadiu / 3.0f * (Math.abs(angleEy) * 10 + 1.0)));
            m_ballPain.setColor(Color.YELLOW);
        } else if (Math.abs(angleEy) >= 0.1 && (Math.abs(angleEy) <= 0.17)) {
            ballY = angleEy < 0 ? (iCenterY + (float) (bigCircleRadiu / 3.0f * (Math.abs(angleEy) + 1.9))) :
                    (iCenterY - (float) (bigCircleRadiu / 3.0f * (Math.abs(angleEy) + 1.9)));
            m_ballPain.setColor(Color.YELLOW);
        } else if (Math.abs(angleEy) >= 0 && Math.abs(angleEy) < 0.05) {
            ballY = angleEy < 0 ? (iCenterY + (float) (bigCircleRadiu / 3.0f * 30 * Math.abs(angleEy)))
                    : (iCenterY - (float) (bigCircleRadiu / 3.0f * 30 * Math.abs(angleEy)));
            m_ballPain.setColor(Color.GREEN);
        } else if (Math.abs(angleEy) == 0.05) {
            ballY = angleEy < 0 ? (iCenterY + (float) (bigCircleRadiu / 3.0f * 1.5))
                    : (iCenterY - (float) (bigCircleRadiu / 3.0f * 1.5));
            m_ballPain.setColor(Color.YELLOW);
        }
        // Replaces the per-axis colors with that of the worse axis: red if either exceeds 0.17,
        // yellow if either lies from 0.05 to 0.17, green if either is above zero; when both are
        // zero no branch matches and the green set above stays.
        if (Math.abs(angleEx) > 0.17 || Math.abs(angleEy) > 0.17) {
            m_ballPain.setColor(Color.RED);
        } else if ((Math.abs(angleEx) >= 0.1 && Math.abs(angleEx) <= 0.17) ||
                (Math.abs(angleEy) >= 0.1 && Math.abs(angleEy) <= 0.17) ||
                (Math.abs(angleEx) >= 0.05 && Math.abs(angleEx) < 0.1) ||
                (Math.abs(angleEy) >= 0.05 && Math.abs(angleEy) < 0.1)) {
            m_ballPain.setColor(Color.YELLOW);
        } else if ((Math.abs(angleEx) > 0 && Math.abs(angleEx) < 0.05) ||
                (Math.abs(angleEy) > 0 && Math.abs(angleEy) < 0.05)) {
            m_ballPain.setColor(Color.GREEN);
        } else if (Math.abs(angleEx) == 0.05 || Math.abs(angleEy) == 0.05) {
            m_ballPain.setColor(Color.YELLOW);
        }
        // Requests a redraw with the new ball; invalidate must run on the UI thread.
        invalidate();
    }
}
