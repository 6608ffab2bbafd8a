/*
 * Shows the distance measurement parameter settings screen. onCreate inflates the layout, gives
 * the action bar an up arrow and a title, then calls initUI, which underlines the temperature and
 * pressure labels and sends their taps to this activity's onClick.
 */
package com.garnovex.setting;

import android.app.ActionBar;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.totalStationServer.R;

/**
 * 距离测量参数维修
 */
public class SettingItemPageDistanceParameter extends CustomActivity implements View.OnClickListener {
    /**
     * Both views stay null until initUI runs from onCreate.
     */
    private TextView mTextViewGetTemperature = null;
    private TextView mTextViewGetPressure = null;

    private void initUI() {
        mTextViewGetTemperature = (TextView) findViewById(R.id.getTemperature);
        mTextViewGetTemperature.setOnClickListener(this);
        // setFlags replaces the paint's whole flag set, so anti-aliasing is lost here and is
        // switched back on in the next line.
        mTextViewGetTemperature.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextViewGetTemperature.getPaint().setAntiAlias(true);

        mTextViewGetPressure = (TextView) findViewById(R.id.getPressure);
        mTextViewGetPressure.setOnClickListener(this);
        mTextViewGetPressure.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextViewGetPressure.getPaint().setAntiAlias(true);

    }

    /**
     * Taps on both the temperature and the pressure label arrive here.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_distance_parameter);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(com.peldeno.serverlibray.R.string.DistanceParameter));
        // Must run after setContentView, because findViewById only finds views in the inflated
        // layout.
        initUI();
    }
}
