/*
 * Shows live total-station readings and lets the user start a distance measurement. onResume
 * registers this activity with SurveyDataRefreshManager as the data receiver and starts angle
 * reading, and onPause stops it and unregisters. Between those calls, angle callbacks fill the HR
 * and VA fields, and coordinate callbacks fill HD, SD, VD, N, E and Z. The HL/HR radio choice is
 * kept in angleL: it mirrors how the horizontal angle is shown, and it is passed to the
 * add-station screen. Sub-screens are opened for a result with request codes 1111 and 2222, and
 * onActivityResult acts only on 2222.
 */
package com.garnovex.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.serverlibrary.GlobleCommandManager;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.UnitLocationKeep;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;

import java.util.Timer;
import java.util.TimerTask;

public class SettingPageSurveyInformationActivity2 extends CustomActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SurveyDataRefreshManager.IDataRecieve {
    private TextView mtextviewHR = null;
    private TextView mtextviewHD = null;
    private TextView mtextviewVD = null;
    private TextView mtextviewSD = null;
    private TextView mtextviewVA = null;
    private TextView mtextviewN = null;
    private TextView mtextviewE = null;
    private TextView mtextviewZ = null;
    private Button btSurvey = null;
    private TextView mtextviewTitle = null;
    BaseCalculateManager calculate = new BaseCalculateManager();
    /**
     * Face flag: 0 means HL and 1 means HR. initUI leaves it at 1.
     */
    private int angleL = 0;
    /**
     * Created lazily by the coordinate callback in distance-test mode, reused for every later
     * task, and cancelled in onDestroy.
     */
    private Timer disTestTimer = null;


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup ignores a check of the id it already holds, so this does not call the
        // listener again after a user tap.
        group.check(checkedId);
        switch (checkedId) {
            case R.id.radioRourceHL:
                mtextviewTitle.setText("HL");
                angleL = 0;
                break;
            case R.id.radioRourceHR:
                mtextviewTitle.setText("HR");
                angleL = 1;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent i;
        int p;
        // The GNSS and survey cases return directly; only the settings-model and add-station cases
        // reach startActivityForResult below. buttonComfirm is registered in initUI but lands in
        // default and does nothing.
        switch (view.getId()) {
            case R.id.btnGnss:
                i = new Intent(this, GnssActivity.class);
                startActivity(i);
                return;
            case R.id.buttonSettingModel:
                i = new Intent(this, SettingPageEDMAct.class);
                p = 1111;
                break;
            case R.id.buttonAddStation:
                i = new Intent(this, SettingPageSurveyAddStationActivity.class);
                p = 2222;
                // The add-station screen receives the current face, 0 for HL or 1 for HR.
                i.putExtra("angleL", angleL);
                break;
            case R.id.buttonSurvey:
                // Clears the distance flag and starts a new measurement, then blanks every
                // distance and coordinate field so values from the previous shot are not shown
                // while onCoordRecieveCallBack has not yet refilled them.
                ControlCommandManager.Instance(null).setDistance(false);
                SurveyDataRefreshManager.getInstance(getApplicationContext()).startGetDistance(getApplicationContext(), btSurvey);
                mtextviewHD.setText("");
                mtextviewSD.setText("");
                mtextviewVD.setText("");
                mtextviewN.setText("");
                mtextviewE.setText("");
                mtextviewZ.setText("");
                return;
            default:
                return;
        }
        startActivityForResult(i, p);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_survey_infor);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.surveyInformation));
        initData();
        initUI();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.peldeno.serverlibray.R.menu.menu_data, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == com.peldeno.serverlibray.R.id.data) {
            Intent i = new Intent(this, RawDataOutPut.class);
            startActivity(i);
        }
        return true;
    }


    @Override
    public void finish() {
        super.finish();
    }


    private void initData() {

    }

    private void initUI() {
        findViewById(R.id.buttonSettingModel).setOnClickListener(this);
        btSurvey = (Button) findViewById(R.id.buttonSurvey);
        btSurvey.setOnClickListener(this);
        findViewById(R.id.buttonComfirm).setOnClickListener(this);
        findViewById(R.id.buttonAddStation).setOnClickListener(this);
        findViewById(R.id.btnGnss).setOnClickListener(this);
        mtextviewHR = (TextView) findViewById(R.id.textviewHR);
        mtextviewHD = (TextView) findViewById(R.id.textviewHD);
        mtextviewVD = (TextView) findViewById(R.id.textviewVD);
        mtextviewSD = (TextView) findViewById(R.id.textviewSD);
        mtextviewVA = (TextView) findViewById(R.id.textviewVA);
        mtextviewN = (TextView) findViewById(R.id.textviewN);
        mtextviewE = (TextView) findViewById(R.id.textviewE);
        mtextviewZ = (TextView) findViewById(R.id.textviewZ);

        // In select mode 0 the EDM settings button is disabled and drawn in the disabled colour.
        if (ProgramConfigWrapper.GetInstance(this).getCurentSelectMode() == 0) {
            final Button btnSetting = (Button) findViewById(R.id.buttonSettingModel);
            btnSetting.setEnabled(false);
            btnSetting.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.ui_default_disable_control_color));
        }

        RadioGroup group = (RadioGroup) findViewById(R.id.radioGroupSourceAngle);
        group.setOnCheckedChangeListener(this);
        mtextviewTitle = (TextView) findViewById(R.id.textviewTitle);
        // Checks the second child and then calls the listener directly with radioRourceHR, so the
        // title reads "HR" and angleL is 1 whether or not the check fired the listener.
        group.check(group.getChildAt(1).getId());
        onCheckedChanged(group, R.id.radioRourceHR);
    }

    /**
     * Runs on every resume, so angle reading restarts and this activity is registered again after
     * each onPause has cleared it.
     */
    private void initReg() {
        SurveyDataRefreshManager.getInstance(getApplicationContext()).startGetAngle(getApplicationContext());
        SurveyDataRefreshManager.getInstance(getApplicationContext()).setiDataRecieve(this);
    }

    @Override
    public void onCoordRecieveCallBack(int statusID, double[] result) {
        if (result != null) {
            // A NaN first value together with 99 in the second slot marks a failed aim. The method
            // then shows a toast, clears the stored coordinate and distance, and updates no
            // fields.
            if (Double.isNaN(result[0]) && result[1] == 99) {
                Toast.makeText(this, getString(com.peldeno.serverlibray.R.string.atrAimFail), Toast.LENGTH_SHORT).show();
                SurveyPointInfoManager.GetInstance(this).setCoorAndDis(null);
                return;
            }
            // The " m" suffix is added only when the distance unit code is 1; other units are
            // shown without a label.
            String unitLabel = UnitLocationKeep.GetInstance(this).getDistanceUnit() == 1 ? " m" : "";
            // result[0..5] map in order to HD, SD, VD, N, E and Z. Each value goes through
            // otherToMeter with 1 and is then formatted in the current distance unit with 2 as the
            // last argument.
            mtextviewHD.setText(calculate.distanceDisplay(
                    calculate.otherToMeter(result[0], 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2
            ) + unitLabel);
            mtextviewSD.setText(calculate.distanceDisplay(
                    calculate.otherToMeter(result[1], 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2
            ) + unitLabel);
            mtextviewVD.setText(calculate.distanceDisplay(
                    calculate.otherToMeter(result[2], 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2
            ) + unitLabel);
            mtextviewN.setText(calculate.distanceDisplay(
                    calculate.otherToMeter(result[3], 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2
            ) + unitLabel);
            mtextviewE.setText(calculate.distanceDisplay(
                    calculate.otherToMeter(result[4], 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2
            ) + unitLabel);
            mtextviewZ.setText(calculate.distanceDisplay(
                    calculate.otherToMeter(result[5], 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2
            ) + unitLabel);

            // In distance-test mode each successful result schedules one survey-button click 500
            // ms later on the UI thread. That click starts the next measurement, so measurements
            // keep repeating while results keep arriving.
            if (ProgramConfigWrapper.GetInstance(this).isDisTest()) {
                if (disTestTimer == null) {
                    disTestTimer = new Timer();
                }
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        SettingPageSurveyInformationActivity2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btSurvey.performClick();
                            }
                        });
                    }
                };
                disTestTimer.schedule(task, 500);

            }
        }
    }

    @Override
    public void onAngleRecieveCallBack(double[] result) {
        if (result != null) {
            if (angleL == 1) {
                // The angle is multiplied by 36000 and truncated to an int, so 90.5 becomes
                // 3258000. For HL the angle is mirrored first: 360 − 90.5 = 269.5, which becomes
                // 9702000.
                mtextviewHR.setText(calculate.anglePrintf((int) ((result[0]) * 36000.0), 3, 2));
            } else {
                mtextviewHR.setText(calculate.anglePrintf((int) ((360.0 - result[0]) * 36000.0), 3, 2));
            }
            // The vertical angle is scaled by the same 36000 factor and passed through
            // verticalAngleTransform using the current VaState before formatting.
            mtextviewVA.setText(calculate.anglePrintf((int) calculate.verticalAngleTransform(result[1] * 36000.0, ControlDataSourceGlobalUtil.p.VaState), 3, 2));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initReg();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sub-screen that returns no Intent is ignored, whatever its request code.
        if (null == data) {
            return;
        }
        switch (requestCode) {
            case 1111:
                break;
            case 2222:
                // When the add-station screen returns data, angle reading is restarted and the
                // right-angle command is sent. The main thread then sleeps for 500 ms before the
                // method returns.
                ControlCommandManager.Instance(this).startAngle();
                TopDeviceManage.GetInstance(null, null).SendCommand(GlobleCommandManager.GetInstance().setCommandRightAngle());// 角度右旋
                try {
                    new Thread();
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops refreshing and clears the receiver, so no callback reaches this activity while it
        // is paused.
        SurveyDataRefreshManager.getInstance(getApplicationContext()).stop();
        SurveyDataRefreshManager.getInstance(getApplicationContext()).setiDataRecieve(null);

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any pending auto-click, so performClick is not run after the
        // activity is destroyed.
        if (disTestTimer != null) {
            disTestTimer.cancel();
            disTestTimer = null;
        }
        super.onDestroy();
    }

}
