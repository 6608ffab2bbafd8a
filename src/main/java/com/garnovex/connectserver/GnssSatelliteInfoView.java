/*
 * Draws a polar sky plot of GNSS satellites. The plot has a filled disc, dashed rings at one and
 * two thirds of the radius, and dashed diameters every 30 degrees labelled 0 to 330. Each
 * satellite in the list is then placed by azimuth and elevation as a coloured dot with its PRN
 * number on it. The list and the four per-system visibility flags are set through the setters, and
 * each setter calls invalidate so that onDraw repaints with the new state. The list is kept by
 * reference, and a null list draws only the empty plot.
 */
package com.garnovex.connectserver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.peldeno.serverlibray.R;
import com.garnovex.gnssparse.GnssSateInfo;
import com.garnovex.gnssparse.GnssSateStatus;
import com.garnovex.gnssparse.GnssSateSysType;

import java.util.List;

/**
 * This class is used to display the skyweb
 * 
 */
public class GnssSatelliteInfoView extends View {

	private Paint m_markerPaint;
	private Paint m_circlePaint;
	
	private Paint m_textPaint;

	private int m_textHeight;
	
	private List<GnssSateInfo> mgpsSatsList = null ; 
	
	private boolean mbDisplayGps = true;
	private boolean mbDisplayBd = true;
	private boolean mbDisplayGlonass = true;
	private boolean mbDisplayGalileo = true;

	public GnssSatelliteInfoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initGpsView();
	}

	public GnssSatelliteInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGpsView();
	}

	public GnssSatelliteInfoView(Context context) {
		super(context);
		initGpsView();
	}

	private void onDrawCircle(Canvas canvas, final float centerX,
			final float centerY, final float radius) {
		// Outer circle
		canvas.drawCircle(centerX, centerY, radius, m_circlePaint);

		// Smaller inner circles
		float ll = radius / 3f;
		// Draws the rings at radius/3 and 2*radius/3, doubling ll after each pass.
		for (int i = 0; i < 2; i++) {
			canvas.drawCircle(centerX, centerY, ll, m_markerPaint);
			ll = ll * 2;
		}
		
		// Compass lines
		canvas.save();
		// Rotates the canvas 15 degrees per step for 24 steps. Only even steps draw, so labels
		// fall every 30 degrees at the top of the rotated canvas. Each line spans the whole
		// diameter, covering the opposite direction as well. The outer restore undoes the full
		// turn.
		for (int i = 0; i < 24; i++) {
			canvas.save();
			if (i % 2 == 0) {
				String text = String.valueOf(i * 15);
				float textLen = m_textPaint.measureText(text);
				canvas.drawText(text, centerX - textLen / 2, centerY - radius
						+ m_textHeight, m_textPaint);
				Path dst = new Path();
				dst.moveTo(centerX, centerY - radius + m_textHeight);
				dst.lineTo(centerX, centerY + radius - m_textHeight);
				canvas.drawPath(dst, m_markerPaint);
			}
			canvas.restore();
			canvas.rotate(15f, centerX, centerY);
		}
		canvas.restore();
	}

	/**
	 * Initial gps satellite view parameters
	 */
	protected void initGpsView() {
		setFocusable(true);
		
		// Background circle
		m_circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_circlePaint.setColor(getResources().getColor(R.color.background_color));
		m_circlePaint.setStrokeWidth(1f);
		m_circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// Text color
		m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_textPaint.setTextSize(18f);
		m_textPaint.setColor(getResources().getColor(R.color.text_color));
		// The measured width of the two-glyph sample is used as the vertical text offset for the
		// labels and for the gap at the ends of the lines.
		m_textHeight = (int) m_textPaint.measureText("yY");
		
		// Reticule lines
		m_markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_markerPaint.setColor(getResources().getColor(R.color.marker_color));
		m_markerPaint.setAntiAlias(true);

		m_markerPaint.setStyle(Paint.Style.STROKE);
		// Draws marker strokes as 5-pixel dashes with 5-pixel gaps.
		DashPathEffect mEffects = new DashPathEffect(new float[] { 5, 5, 5, 5 },
				1);
		m_markerPaint.setPathEffect(mEffects);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int mMeasuredWidth = getMeasuredWidth();
		final int mMeasuredHeight = getMeasuredHeight();

		final float px = mMeasuredWidth / 2;
		final float py = mMeasuredHeight / 2;
		// Keeps a 10 dp margin between the outer circle and the shorter side of the view.
		final float radius = Math.min(px, py)
				- ControlDataSourceGlobalUtil.dip2px(getContext(), 10);

		onDrawCircle(canvas, px, py, radius);
		
		if(mgpsSatsList == null) {
			return;
		}
		
		Paint paint = new Paint();
		for(int i=0;i<mgpsSatsList.size();i++){
			GnssSateInfo info = mgpsSatsList.get(i);
			if((!mbDisplayGps) && (GnssSateSysType.SATSYS_GPS == info.getType())) {
				continue;
			}
			if((!mbDisplayBd) && (GnssSateSysType.SATSYS_BD == info.getType())) {
				continue;
			}			
			if((!mbDisplayGlonass) && (GnssSateSysType.SATSYS_GLONASS == info.getType())) {
				continue;
			}
			if((!mbDisplayGalileo) && (GnssSateSysType.SATSYS_GALILEO == info.getType())) {
				continue;
			}

			double px_temp=0,py_temp=0;
			// Azimuth 0 points up. The distance from the centre shrinks linearly with elevation,
			// so 90 degrees lands at the centre and 0 on the rim. The y offset is subtracted when
			// drawing because canvas y grows downward. Example: azimuth 90, elevation 45, radius
			// 200 gives an x offset of 100 and a y offset of about 0.
			px_temp = radius * Math.sin(Math.PI * info.getAzimuth() / 180);
			py_temp = radius * Math.cos(Math.PI * info.getAzimuth() / 180);
			
			px_temp = px_temp * (1-info.getElevation()/90.0);
			py_temp = py_temp * (1-info.getElevation()/90.0);
			
			int textPaintWidth = (int)(px_temp);
			int textPaintHeight = (int)(py_temp);
			
			
			int temp;
			
			// Satellites in the resolve status are drawn opaque green, and all others opaque red.
			if(info.getStatus()==GnssSateStatus.SATSTA_RESOLVE){
				temp=0xff00ff00;//GPSStatus.SATELLITE_USED
			}else{
				temp=0xffff0000;//GPSStatus.SATELLITE_NOT_USED
			}
			
			
			paint.setColor(temp);
			paint.setAntiAlias(true);
			// The dot radius and the PRN text size are both a tenth of the plot radius. The text
			// baseline is shifted 10 px down to sit roughly inside the dot.
			canvas.drawCircle(px+textPaintWidth, py-textPaintHeight, radius/10, paint);
			paint.setColor(0xff000000);
			paint.setTextSize((float)(radius/10 * 1.0));
			
			String prnString = String.valueOf(info.getPrn());
			float width = paint.measureText(prnString);
			canvas.drawText(prnString, px+textPaintWidth-width/2, py-textPaintHeight+10, paint);
		}
	}
		
	public void setGpsSatellitesList(List<GnssSateInfo> satsList) {
		mgpsSatsList = satsList;
		invalidate();
	}
	
	public void setSateDisplayGps(boolean bDisplay) {
		mbDisplayGps = bDisplay;
		invalidate();
	}
	public void setSateDisplayBd(boolean bDisplay) {
		mbDisplayBd = bDisplay;
		invalidate();
	}
	public void setSateDisplayGlonass(boolean bDisplay) {
		mbDisplayGlonass = bDisplay;
		invalidate();
	}
	public void setSateDisplayGalileo(boolean bDisplay) {
		mbDisplayGalileo = bDisplay;
		invalidate();
	}
}
