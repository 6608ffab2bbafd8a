/*
 * Menu screen for the ATR endurance test. It toggles robot mode in parameter record 1 and edits
 * the endurance interval as minutes and seconds. It also opens the station setup, point list and
 * auto-collect screens. The interval is stored as total seconds in ProgramConfigWrapper, where
 * EnduranceAutoCollectAct reads it on resume.
 */
package com.garnovex.endurance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.peldeno.survey.Parmas;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditText;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.setting.SettingPageSurveyAddStationActivity;
import com.garnovex.totalStationServer.R;

import java.util.Objects;

public class EnduranceMainAct extends CustomActivity {
    private Parmas p;
    private CustomEditText etMinute;
    private CustomEditText etSecond;
    private LinearLayout layoutStation;
    private LinearLayout layoutAddPoint;
    private LinearLayout layoutAutoCollect;
    private LinearLayout layoutATRInterval;

    private void initUI() {
        LinearLayout layoutATR = (LinearLayout) findViewById(R.id.layoutATR);
        UISwitch UISwitchATR = (UISwitch) findViewById(R.id.UISwitchATR);
        layoutATRInterval = (LinearLayout) findViewById(R.id.layoutATRInterval);
        etMinute = (CustomEditText) findViewById(R.id.etMinute);
        etSecond = (CustomEditText) findViewById(R.id.etSecond);

        layoutATR.setVisibility(View.VISIBLE);
        layoutATRInterval.setVisibility(View.VISIBLE);
        // The switch shows RobotMode == 1. Turning it on sets RobotMode 1 and EDM 2; turning it
        // off sets RobotMode -1 and leaves EDM unchanged. Record 1 is written back on every
        // change.
        UISwitchATR.setSelected(p.RobotMode == 1);
        UISwitchATR.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                if (checkState) {
                    p.RobotMode = 1;
                    p.EDM = 2;
                } else {
                    p.RobotMode = -1;
                }
                ContentProviderManager.Instance(getApplicationContext()).update(1, p);
            }
        });

        // One-element arrays let each anonymous text watcher update its own part and read the
        // other's current value when storing the total.
        final int[] minute = new int[1];
        final int[] second = new int[1];
        int intervalTime = ProgramConfigWrapper.GetInstance(this).getEnduranceInterval();
        // Splits the stored seconds; for example, 150 becomes 2 minutes and 30 seconds, shown as
        // "02" and "30".
        minute[0] = intervalTime / 60;
        second[0] = intervalTime % 60;

        // The fields are filled before the watchers are attached, so this initial fill writes
        // nothing to config.
        etMinute.setText(String.format("%02d", minute[0]));
        etSecond.setText(String.format("%02d", second[0]));


        etMinute.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString().trim();
                // An empty field is ignored, so clearing it keeps the last stored total. Minutes
                // above 10 are clamped; setText reruns this watcher with "10", which stores the
                // same total. For example, 2 minutes with 30 seconds stores 150.
                if (temp.compareTo("") != 0) {
                    int val = Integer.parseInt(temp);
                    if (val > 10) {
                        etMinute.setText("10");
                        val = 10;
                    }
                    minute[0] = val;
                    ProgramConfigWrapper.GetInstance(EnduranceMainAct.this).setEnduranceInterval(minute[0] * 60 + second[0]);
                }
            }
        });


        etSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString().trim();
                if (temp.compareTo("") != 0) {
                    int val = Integer.parseInt(temp);
                    // Seconds above 59 are clamped, so the largest total is 10*60+59 = 659
                    // seconds.
                    if (val > 59) {
                        etSecond.setText("59");
                        val = 59;
                    }
                    second[0] = val;
                    ProgramConfigWrapper.GetInstance(EnduranceMainAct.this).setEnduranceInterval(minute[0] * 60 + second[0]);
                }
            }
        });

        // The station row opens the station setup screen; the next two rows open the point list
        // and auto-collect screens.
        layoutStation = (LinearLayout)findViewById(R.id.llEnduranceStation);
        layoutStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent serverIntent = new Intent(EnduranceMainAct.this, SettingPageSurveyAddStationActivity.class);
                startActivity(serverIntent);
            }
        });

        layoutAddPoint = (LinearLayout)findViewById(R.id.llEndurancePoints);
        layoutAddPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent serverIntent = new Intent(EnduranceMainAct.this, EndurancePointListAct.class);
                startActivity(serverIntent);
            }
        });

        layoutAutoCollect = (LinearLayout)findViewById(R.id.llEnduranceAutoCollect);
        layoutAutoCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent serverIntent = new Intent(EnduranceMainAct.this, EnduranceAutoCollectAct.class);
                startActivity(serverIntent);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_endurance_main);
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.atrEndurance));
        // The manager instance is obtained with this activity before the static query reads record
        // 1 into p, which the ATR switch in initUI reads and writes back.
        ContentProviderManager.Instance(this);
        p = ContentProviderManager.query(1);

        initUI();
    }
}
