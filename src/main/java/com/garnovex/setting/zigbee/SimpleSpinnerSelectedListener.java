/*
 * Gives both selection callbacks empty bodies so subclasses override only the one they need.
 */
package com.garnovex.setting.zigbee;

import android.view.View;
import android.widget.AdapterView;

public abstract class SimpleSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
