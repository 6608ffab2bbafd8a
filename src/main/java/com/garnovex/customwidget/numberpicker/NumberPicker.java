/*
 * Subclass of the platform NumberPicker that adds no behaviour beyond its two constructors.
 */
package com.garnovex.customwidget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
