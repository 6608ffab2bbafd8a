/*
 * Shows the factory settings menu and sends each tapped row to its own screen. onCreate inflates
 * the layout, sets the action bar title and calls initUI. initUI makes this activity the click
 * listener for every row. On robot devices it also reveals the calibration row and, if the program
 * config allows it, the parameter row. onClick maps the clicked view id to a target activity,
 * optionally packs a Bundle of extras, and starts that activity.
 */
package com.garnovex.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.manager.DeviceControl;
import com.garnovex.setting.zigbee.ZIGBEENewestTestAct;
import com.garnovex.setting.zigbee.ZIGBEESurveyTest;
import com.garnovex.totalStationServer.R;

import java.io.IOException;
import java.util.Objects;

public class SettingItemPageFactorysetting extends CustomActivity implements View.OnClickListener {


    /**
     * The calibration row is shown only when isRobot() is true, and the parameter row also needs
     * showParamSet(). When a row below becomes visible, the row above it switches to the
     * middle-item background, so the list's styling carries on past it.
     */
    private void initUI() {
        findViewById(R.id.layoutShowCorrectIndexError).setOnClickListener(this);
        findViewById(R.id.layoutShowCorrectViewError).setOnClickListener(this);
        findViewById(R.id.layoutShowHorizontalErrorSetting).setOnClickListener(this);
        findViewById(R.id.layoutSettingErrorResultDisplay).setOnClickListener(this);
        findViewById(R.id.layoutShowConstant).setOnClickListener(this);
        findViewById(R.id.calibrationEnter).setOnClickListener(this);

        findViewById(R.id.paramEnter).setOnClickListener(this);
        findViewById(R.id.llZIGBEETest).setOnClickListener(this);
        findViewById(R.id.llZIGBEESetParam).setOnClickListener(this);
        if (ControlDataSourceGlobalUtil.isRobot()) {
            findViewById(R.id.layoutShowConstant).setBackgroundResource(com.peldeno.serverlibray.R.drawable.custom_new_item_middle_normal);
            findViewById(R.id.calibrationEnter).setVisibility(View.VISIBLE);

            if (ProgramConfigWrapper.GetInstance(this).showParamSet()) {
                findViewById(R.id.calibrationEnter).setBackgroundResource(com.peldeno.serverlibray.R.drawable.custom_new_item_middle_normal);
                findViewById(R.id.paramEnter).setVisibility(View.VISIBLE);
            }
        }
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Intent intent = null;
        Bundle bundle = null;

        // The three correction rows all open SettingItemPageCorrectActivity and differ only in
        // CurrentOperator: 0 for the index-error row, 1 for the view-error row and 2 for the
        // horizontal-error row.
        switch (v.getId()) {
            case R.id.layoutShowConstant:
                intent = new Intent(this, SettingItemPageMixConstance.class);
                break;
            case R.id.layoutShowCorrectIndexError:
                intent = new Intent(this, SettingItemPageCorrectActivity.class);
                bundle = new Bundle();
                bundle.putInt("CurrentOperator", 0);
                break;
            case R.id.layoutShowCorrectViewError:
                intent = new Intent(this, SettingItemPageCorrectActivity.class);
                bundle = new Bundle();
                bundle.putInt("CurrentOperator", 1);
                break;
            case R.id.layoutShowHorizontalErrorSetting:
                intent = new Intent(this, SettingItemPageCorrectActivity.class);
                bundle = new Bundle();
                bundle.putInt("CurrentOperator", 2);
                break;
            case R.id.layoutSettingErrorResultDisplay:
                intent = new Intent(this, SettingItemPageResultActivity.class);
                break;
            case R.id.calibrationEnter:
                intent = new Intent();
                try {
                    // The ATR power-on runs on the UI thread and is followed by a 200 ms sleep
                    // before the calibration screen starts. If powerOnAtr throws IOException, the
                    // trace is printed and the screen still opens.
                    DeviceControl deviceControl = new DeviceControl();
                    deviceControl.powerOnAtr();
                    SystemClock.sleep(200);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                intent.setClass(this, CalibrationActivity.class);
                break;
            case R.id.paramEnter:
                intent = new Intent();
                intent.setClass(this, ParamSettingAct.class);
                break;
            case R.id.llZIGBEETest:
                intent = new Intent(this, ZIGBEESurveyTest.class);
                break;
            case R.id.llZIGBEESetParam:
                intent = new Intent(this, ZIGBEENewestTestAct.class);
                break;
            default:
                break;
        }

        // A bundle is only created in a case that also creates an intent, so intent is non-null
        // here. The bundle travels nested under the "data" key, not as top-level extras.
        if (null != bundle) {
            intent.putExtra("data", bundle);
        }

        // Ids with no matching case leave intent null, so the click does nothing.
        if (null != intent) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_factory_setting);
        // requireNonNull throws if the theme gives no action bar, which is why the second
        // getActionBar call can be used without a check.
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.FactorySetting));

        initUI();
    }
}
