package com.zallerel.numberpicker;

import android.content.Context;
import android.util.FloatMath;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Scroller used by the number picker. Supports plain scrolls between two
 * points and flings whose position follows a precomputed spline curve.
 */
public class WheelScroller {

	private int currX;
	private int finalX;
	private float deltaX;
	private int currY;
	private int finalY;
	private float deltaY;

	private static final int SCROLL_MODE = 0;
	private static final int FLING_MODE = 1;
	
	private static float deceleration;
	private static float maxVelocity = 800;
	private static float startRatio = 0.4f;
	private static float endRatio = 1 - startRatio;
	
	/**
	 * Maps a time fraction in steps of 0.01 to a distance fraction along a cubic Bezier curve.
	 * Entry i is found by bisecting the curve parameter until its time lies within 0.00001 of
	 * i/100.
	 */
	private static final float[] splineTable;
	private static float splineScale;
	private static float splineNorm;
	static {
		float converge;
		float start, end, time;
		splineTable = new float[101];
		int steps = 100;
		// The start bound is not reset for each i. Times increase with i, so the matching
		// parameter never goes below the previous one.
		start = 0;
		for (int i = 0; i <= steps; ++i) {
			time = i / (float) steps;
			end = 1;
			while (true) {
				float offset = start + (end - start) / 2;
				float invTime = 1 - offset;
				float coeff = 3 * offset * invTime;
				float cube = offset * offset * offset;
				converge = coeff * (invTime * startRatio + offset * endRatio) + cube;
				if(Math.abs(converge - time) < 0.00001) {
					splineTable[i] = coeff + cube;
					break;
				}
				if(converge > time)
					end = offset;
				else
					start = offset;
				
			}
		}
		// Pins the last entry to exactly 1 so a fling lands on its end point.
		splineTable[steps] = 1;
		// Close to 2.73. The fling duration and distance formulas both divide by deceleration - 1.
		deceleration = (float) (Math.log(0.75f) / Math.log(0.9));

		// This controls the viscous fluid effect (how much of it)
		splineScale = 8;
		// normalize so that splineInterpolate(1) == 1
		splineNorm = 1;
		// splineScale must be set first. With splineNorm at 1 this reads the raw value at x = 8,
		// and its reciprocal scales later calls.
		splineNorm = 1 / splineInterpolate(1);
	}
	
	static float splineInterpolate(float x) {
		float y;
		float temp;

		x *= splineScale;
		if (x < 1) {
			y = x - (1 - (float) Math.exp(-x));
		} else {
			// exponential tail joined to the linear part at x = 1
			temp = 1 - (float) Math.exp(1 - x);
			// The first branch gives 0.36787945 at x = 1, so the two parts meet there.
			y = 0.36787945f + temp * 0.63212055f;
		}
		return y * splineNorm;
	}

	private Interpolator interpolator;
	private int mode;
	private long startTime;
	private int duration;
	private float durationReciprocal;
	private boolean finished;

	private int startX;
	private int startY;
	private int minX;
	private int maxX;
	private int minY;
	private int maxY;

	private float velocityMag;
	private final float physicalCoeff;
	private float friction;
	private boolean flywheel;

	public WheelScroller(Context context, Interpolator interpolator) {
		this(context, interpolator, true);
	}

	public WheelScroller(Context context, Interpolator interpolator, boolean flywheel) {
		finished = true;
		this.interpolator = interpolator;
		// Scales the scroll friction by screen density.
		physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f;
		friction = computeDeceleration(ViewConfiguration.getScrollFriction());
		this.flywheel = flywheel;
	}

	/**
	 * Computes the deceleration from the given friction and the screen density.
	 */
	private float computeDeceleration(float friction) {
		return physicalCoeff * 386.0878f * friction;
	}

	/**
	 * Starts a fling from the given point with the given velocity. The end
	 * position is clamped to the given bounds.
	 */
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
		// Flywheel: if a new fling matches the running one's sign on both axes, the remaining
		// velocity is added to it.
		if (flywheel && !finished) {
			float velocity = getCurrVelocity();
			float deltaX = finalX - this.startX;
			float deltaY = finalY - this.startY;
			float hyp = FloatMath.sqrt(deltaX * deltaX + deltaY * deltaY);

			float oldVelocityX = deltaX / hyp * velocity;
			float oldVelocityY = deltaY / hyp * velocity;
			if ((Math.signum(velocityX) == Math.signum(oldVelocityX) && Math.signum(velocityY) == Math.signum(oldVelocityY))) {
				velocityX = (int) (velocityX + oldVelocityX);
				velocityY = (int) (velocityY + oldVelocityY);
			}
		}

		mode = FLING_MODE;
		finished = false;
		float velocity = FloatMath.sqrt(velocityX * velocityX + velocityY * velocityY);
		velocityMag = velocity;
		// For v = 2000: 0.4 * 2000 / 800 = 1, so the duration is 1000 ms and the distance is 800
		// px. A velocity of 0 gives a duration and distance of 0.
		duration = (int) (1000 * Math.exp(Math.log((startRatio * velocity / maxVelocity)) / (deceleration - 1.0)));
		this.startTime = AnimationUtils.currentAnimationTimeMillis();
		this.startX = startX;
		this.startY = startY;

		float totalDistance = (int) (maxVelocity * Math.exp(deceleration / (deceleration - 1.0) * Math.log((startRatio * velocity / maxVelocity))));

		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;

		// Zero velocity uses a ratio of 1 to avoid dividing by zero. The distance is 0 then
		// anyway.
		float distanceRatioX = velocity == 0.0 ? 1.0f : velocityX / velocity;
		float distanceRatioY = velocity == 0.0 ? 1.0f : velocityY / velocity;

		finalX = startX + Math.round(totalDistance * distanceRatioX);
		// Pin to mMinX <= mFinalX <= mMaxX
		finalX = Math.min(finalX, this.maxX);
		finalX = Math.max(finalX, this.minX);

		finalY = startY + Math.round(totalDistance * distanceRatioY);
		// Pin to mMinY <= mFinalY <= mMaxY
		finalY = Math.min(finalY, this.maxY);
		finalY = Math.max(finalY, this.minY);
	}

	/**
	 * Sets the finished state directly.
	 */
	public final void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * Returns whether the scroller has finished scrolling.
	 */
	public final boolean isFinished() {
		return finished;
	}

	/**
	 * Returns the current Y offset in the scroll.
	 */
	public final int getCurrY() {
		return currY;
	}

	/**
	 * Returns the current velocity.
	 */
	public float getCurrVelocity() {
		// Falls linearly with elapsed milliseconds from the fling's starting magnitude.
		return velocityMag - (friction * timePassed()) / 2000.0f;
	}

	/**
	 * Returns the start Y offset in the scroll.
	 */
	public final int getStartY() {
		return startY;
	}

	/**
	 * Returns where the scroll will end. Valid only for "fling" scrolls.
	 */
	public final int getFinalY() {
		return finalY;
	}

	/**
	 * Updates the current position for the current time. Returns false only
	 * if the scroll had already finished before this call.
	 */
	public boolean computeScrollOffset() {
		if (finished)
			return false;
		// A scroll ends on the first call at or past its duration. A duration of 0 jumps straight
		// to the final position.
		int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
		if (timePassed < duration) {
			switch (mode) {
			case SCROLL_MODE:
				float sc = timePassed * durationReciprocal;
				if (interpolator == null)
					sc = splineInterpolate(sc);
				else
					sc = interpolator.getInterpolation(sc);
				currX = startX + Math.round(sc * deltaX);
				currY = startY + Math.round(sc * deltaY);
				break;
			case FLING_MODE:
				float velocity;
				float t = (float) timePassed / duration;
				// timePassed < duration keeps t below 1, so index is at most 99 and index + 1
				// stays inside the table.
				int index = (int) (t * 100);
				float t_inf = index / 100.0f;
				float t_sup = (index + 1) / 100.0f;
				float d_inf = splineTable[index];
				float d_sup = splineTable[index + 1];
				// Linear interpolation between neighbouring table entries.
				velocity = d_inf + (t - t_inf) / (t_sup - t_inf) * (d_sup - d_inf);
				currX = startX + Math.round(velocity * (finalX - startX));
				// Pin to mMinX <= mCurrX <= mMaxX
				currX = Math.min(currX, maxX);
				currX = Math.max(currX, minX);

				currY = startY + Math.round(velocity * (finalY - startY));
				// Pin to mMinY <= mCurrY <= mMaxY
				currY = Math.min(currY, maxY);
				currY = Math.max(currY, minY);

				// A clamped fling can reach its end before its duration runs out.
				if (currX == finalX && currY == finalY)
					finished = true;
				break;
			}
		} else {
			currX = this.finalX;
			currY = this.finalY;
			finished = true;
		}
		return true;
	}

	/**
	 * Starts scrolling from the given point by the given distance over the
	 * given duration in milliseconds.
	 */
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mode = SCROLL_MODE;
		finished = false;
		this.duration = duration;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		this.startX = startX;
		this.startY = startY;
		finalX = startX + dx;
		finalY = startY + dy;
		deltaX = dx;
		deltaY = dy;
		// The reciprocal lets each frame multiply instead of divide.
		durationReciprocal = 1.0f / (float) this.duration;
	}

	public int timePassed() {
		return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
	}
}
