/*
 * Fills the whole canvas with one color picked by the static flag: 0 black, 1 green, 2 blue, 3
 * white, 4 red, 5 gray; any other value draws black.
 */
package com.garnovex.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class LHCSView extends View {

	/**
	 * Static state shared with LHCSAct, which sets it before calling invalidate.
	 */
	public static int flag;
	

	public LHCSView(Context context) {
		super(context);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int color = Color.BLACK;
		switch (flag) {
		case 0:
			color = Color.BLACK;
			break;
		case 1:
			color = Color.GREEN;
			break;
		case 2:
			color = Color.BLUE;
			break;
		case 3:
			color = Color.WHITE;
			break;
		case 4:
			color = Color.RED;
			break;
		case 5:
			color = Color.GRAY;
			break;
		}
		
		canvas.drawColor(color);
	}

}
