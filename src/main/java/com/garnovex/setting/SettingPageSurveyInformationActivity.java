/*
 * Shows live horizontal and vertical angles from a connected measuring device and, on request,
 * runs distance measurements and shows slope, horizontal and vertical distance plus N, E and Z
 * coordinates. onResume registers a receiver callback. It reads a boolean-keyed map from the
 * parser: the true key carries angle strings and the false key carries measurement strings, and
 * both are drawn on the UI thread. Pressing survey stops angle streaming and starts a loop.
 * surveyHandler sends a distance request, and each result passes through refreshUI(), which either
 * schedules the next request 1200 ms later or restores angle streaming. A second Handler, also
 * named refreshUI, acts as a 6-second watchdog for a survey that never answers.
 */
package com.garnovex.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldeno.serverlibrary.GlobleCommandManager;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.calculate.CalculateTransformManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.SettingManager;
import com.garnovex.manager.UnitLocationKeep;
import com.garnovex.topdevice.ReceiverListener;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingPageSurveyInformationActivity extends CustomActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Last map fetched from the parser in the receiver callback; only the entry under the parser's
     * current flag is read.
     */
    private HashMap<Boolean, String[]> datas;
    private TextView mtextviewHR = null;
    private TextView mtextviewHD = null;
    private TextView mtextviewVD = null;
    private TextView mtextviewSD = null;
    private TextView mtextviewVA = null;
    private TextView mtextviewN = null;
    private TextView mtextviewE = null;
    private TextView mtextviewZ = null;
    private TextView mtextviewTitle = null;
    /**
     * Holds one of the CurrentOperatorMode_* values from the stored configuration. The same value
     * is used as the message what of surveyHandler, so removeMessages(mCurrentOperatorMode)
     * cancels pending requests only for the current mode.
     */
    private int mCurrentOperatorMode = 0;
    private boolean mbIsAverageResult = false;
    /**
     * Measurements left in the current run; reset from configuration on each survey press and
     * decremented once per displayed result.
     */
    private int mSurveyTime = 3;
    private CalculateTransformManager mCalculate = null;
    /**
     * Angle strings: index 0 feeds the vertical angle field and index 1 the horizontal angle
     * field.
     */
    private String[] mstrAngle = null;
    /**
     * Measurement strings: index 0 is shown as slope distance, indexes 2 and 3 as horizontal and
     * vertical angle, and index 7 is compared with 30.0 in select modes 5 and 6.
     */
    private String[] mstrData = null;
    /**
     * Set true after a request is sent or confirm is pressed, and false on survey press and after
     * a result is processed.
     */
    private boolean mbDataDeal = false;
    private List<List> mArrayData = null;
    /**
     * Child index of the radio button checked at startup, so the second child is selected first.
     */
    private static final int HVType = 1;
    private static final int REQUESTRE_SETMODE = 1111;
    private static final int REQUESTRE_ADDSTATION = 2222;
    private int mCurrentSelectType = 0;
    private final int CurrentOperatorMode_N = 0;
    private final int CurrentOperatorMode_Once = 3;
    private final int CurrentOperatorMode_Repeat = 1;
    private final int CurrentOperatorMode_Track = 2;
    /**
     * Elapsed-realtime stamp of the survey press or of the last processed result; refreshUI() ends
     * the run when the gap exceeds 3000 ms.
     */
    private long times = 0;
    /**
     * Elapsed-realtime stamp of the survey press; the watchdog compares against it for its 6000 ms
     * limit.
     */
    private long startTimes = 0;
    /**
     * 1 shows the horizontal angle as received (HR); 0 shows 360 minus it (HL). It is also passed
     * to the add-station screen.
     */
    private int angleL = 1;

    BaseCalculateManager calculate = new BaseCalculateManager();
    /**
     * Each message clears the previous measurement before asking for a new one, so stale strings
     * from the last round are not drawn again.
     */
    Handler surveyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mstrData = null;
            sendSurveyCommand();
        }
    };


    /**
     * initData must run first: it finds the title view, which its radio-button setup writes to.
     * initUI then finds the value views that later callbacks fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_survey_infor);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(com.peldeno.serverlibray.R.string.surveyInformation));

        initData();
        initUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.peldeno.serverlibray.R.menu.menu_data, menu);
        return true;
    }

    /**
     * The data menu item opens the raw data output screen; every other item only gets the
     * superclass handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        final int id = item.getItemId();
        if (id == com.peldeno.serverlibray.R.id.data) {
            Intent outputIntent = new Intent();
            outputIntent.setClass(SettingPageSurveyInformationActivity.this, RawDataOutPut.class);
            startActivity(outputIntent);
        }
        return true;
    }

    /**
     * Starts angle streaming and loads the select type, operator mode and measurement count from
     * configuration. It then selects the HR radio button, calling the listener directly so the
     * title and angleL are set even if check() fires no change.
     */
    private void initData() {
        ControlCommandManager.Instance(this).startAngle();
        mCurrentSelectType = ProgramConfigWrapper.GetInstance(SettingPageSurveyInformationActivity.this).getCurentSelectMode();
        mCurrentOperatorMode = ProgramConfigWrapper.GetInstance(SettingPageSurveyInformationActivity.this).getSurveyMode();
        mSurveyTime = ProgramConfigWrapper.GetInstance(SettingPageSurveyInformationActivity.this).getSurveyTime();
        mCalculate = new CalculateTransformManager();
        RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radioGroupSourceAngle);
        mRadioGroup.setOnCheckedChangeListener(this);
        mtextviewTitle = (TextView) findViewById(R.id.textviewTitle);
        mRadioGroup.check(mRadioGroup.getChildAt(HVType).getId());
        onCheckedChanged(mRadioGroup, R.id.radioRourceHR);
        if (mCurrentOperatorMode == CurrentOperatorMode_N) {
            mArrayData = new ArrayList<List>();
        }

    }

    /**
     * Wires all four buttons to onClick and finds the value views. In select mode 0 the
     * mode-setting button is disabled and greyed, so the operator mode can only come from stored
     * configuration.
     */
    private void initUI() {
        findViewById(R.id.buttonSettingModel).setOnClickListener(this);
        findViewById(R.id.buttonSurvey).setOnClickListener(this);
        findViewById(R.id.buttonComfirm).setOnClickListener(this);
        findViewById(R.id.buttonAddStation).setOnClickListener(this);

        mtextviewHR = (TextView) findViewById(R.id.textviewHR);
        mtextviewHD = (TextView) findViewById(R.id.textviewHD);
        mtextviewVD = (TextView) findViewById(R.id.textviewVD);
        mtextviewSD = (TextView) findViewById(R.id.textviewSD);
        mtextviewVA = (TextView) findViewById(R.id.textviewVA);
        mtextviewN = (TextView) findViewById(R.id.textviewN);
        mtextviewE = (TextView) findViewById(R.id.textviewE);
        mtextviewZ = (TextView) findViewById(R.id.textviewZ);
        if (ProgramConfigWrapper.GetInstance(SettingPageSurveyInformationActivity.this).getCurentSelectMode() == 0) {
            Button buttonSettingModel = (Button) findViewById(R.id.buttonSettingModel);
            buttonSettingModel.setEnabled(false);
            buttonSettingModel.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.ui_default_disable_control_color));
        }

    }


    /**
     * Cancels pending measurement requests for the current mode and unregisters the device
     * listener when the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        surveyHandler.removeMessages(mCurrentOperatorMode);
        TopDeviceManage.GetInstance(null, null).UnRegisterTotalStationListener();
    }

    /**
     * Called from onResume; the listener is keyed by the class name, the same key onPause uses to
     * unregister. The callback posts all view work through runOnUiThread.
     */
    private void initReg() {
        ControlCommandManager.Instance(this).startAngle();
        TopDeviceManage.GetInstance(SettingPageSurveyInformationActivity.this,
                null).RegReceiverListener(this.getClass().toString(),
                new ReceiverListener() {
                    public void OnReceiverCallBack(int nCommandID, byte[] receiverBytes) {
                        datas = DataRecieveAnaliyse.GetInstance(getApplicationContext()).getHashFlag();
                        if (datas.size() > 0) {
                            boolean flag = DataRecieveAnaliyse.GetInstance(getApplicationContext()).getFlag();
                            // A true flag means an angle-only update: angles are drawn and
                            // measurement handling is skipped.
                            if (flag) {
                                mstrAngle = datas.get(flag);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (null != mstrAngle && mstrAngle.length > 0) {
                                            refreshHVAngleUI();
                                        }
                                    }
                                });
                                return;
                            }
                            mstrData = datas.get(flag);
                            if (ProgramConfigWrapper.GetInstance(getApplicationContext()).getCurentSelectMode() == 5 || ProgramConfigWrapper.GetInstance(getApplicationContext()).getCurentSelectMode() == 6) {//模式5、6时从测量数据中取角度
                                String[] mstrAn = new String[11];
                                // Copies 11 entries starting at index 8, so the measurement array
                                // needs at least 19 entries or arraycopy throws
                                // IndexOutOfBoundsException.
                                System.arraycopy(mstrData, 8, mstrAn, 0, 11);
                                mstrAngle = mstrAn;
                            }
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (mstrData != null && mstrData.length > 0) {
                                        refreshHVAngleUI();
                                        if (ProgramConfigWrapper.GetInstance(getApplicationContext()).getCurentSelectMode() == 5 || ProgramConfigWrapper.GetInstance(getApplicationContext()).getCurentSelectMode() == 6) {
                                            // In select modes 5 and 6, full refresh happens only
                                            // when field 7 parses to exactly 30.0; other results
                                            // update the angles alone. A non-numeric field 7
                                            // throws NumberFormatException.
                                            if (Double.parseDouble(mstrData[7]) == 30.0) {
                                                refreshUI();
                                            }
                                        } else {
                                            refreshUI();
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Re-posts itself every 1000 ms until 6000 ms have passed since the survey press. refreshUI()
     * removes message 1, so the first result that reaches it stops this watchdog.
     */
    Handler refreshUI = new Handler() {
        public void handleMessage(Message msg) {
            if (SystemClock.elapsedRealtime() - startTimes > 6000) {//超过6秒结束测量，恢复获取角度
                findViewById(R.id.buttonSurvey).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonComfirm).setVisibility(View.GONE);
                ControlCommandManager.Instance(null).startAngle();
            } else {
                refreshUI.sendEmptyMessageDelayed(1, 1000);
            }
        }

    };


    /**
     * HR mode shows the raw horizontal string. HL converts it to degrees, subtracts from 360 and
     * scales by 36000 for anglePrintf: a value of 90.0 gives (360 - 90) * 36000 = 9720000. The
     * vertical angle is scaled the same way and transformed by the stored VaState.
     */
    private void refreshHVAngleUI() {
        if (null != mstrAngle && mstrAngle.length >= 2) {
            // Both angle strings must be non-empty, otherwise the displayed values stay unchanged.
            if (!mstrAngle[1].isEmpty() && !mstrAngle[0].isEmpty()) {
                mtextviewHR.setText(angleL == 1 ? mstrAngle[1] : calculate.anglePrintf((int) ((360 - mCalculate.transAngleToDouble(mstrAngle[1])) * 36000), 3, 2));
                mtextviewVA.setText(calculate.anglePrintf((int) calculate.verticalAngleTransform(mCalculate.transAngleToDouble(mstrAngle[0]) * 36000, ControlDataSourceGlobalUtil.p.VaState), 3, 2));
            }
        } else {
            Log.e("TAG", "角度 为空");
        }
    }

    /**
     * Needs angles first. Without them it restarts angle streaming and logs, leaving the run state
     * and times untouched.
     */
    private void refreshUI() {
        if (null != mstrAngle && mstrAngle.length > 0) {
            refreshUI.removeMessages(1);
            // In select type 3 the measurement's angle fields are replaced with the latest
            // streamed angles before display.
            if (mCurrentSelectType == 3) {
                mstrData[2] = mstrAngle[1];
                mstrData[3] = mstrAngle[0];
            }
            if (SurveyPointInfoManager.GetInstance(SettingPageSurveyInformationActivity.this.getApplicationContext())
                    .getCoorAndDis().length > 2) {
                // From the point manager's array, index 2 feeds vertical distance and index 0
                // horizontal distance; indexes 3 to 5 feed N, E and Z.
                double[] resultCoorAndDis = new double[]{
                        SurveyPointInfoManager.GetInstance(SettingPageSurveyInformationActivity.this.getApplicationContext())
                                .getCoorAndDis()[2],
                        SurveyPointInfoManager.GetInstance(SettingPageSurveyInformationActivity.this.getApplicationContext())
                                .getCoorAndDis()[0],
                };
                double[] strCoor = new double[]{
                        SurveyPointInfoManager.GetInstance(SettingPageSurveyInformationActivity.this.getApplicationContext())
                                .getCoorAndDis()[3],
                        SurveyPointInfoManager.GetInstance(SettingPageSurveyInformationActivity.this.getApplicationContext())
                                .getCoorAndDis()[4],
                        SurveyPointInfoManager.GetInstance(SettingPageSurveyInformationActivity.this.getApplicationContext())
                                .getCoorAndDis()[5],
                };
                // The " m" suffix is added only for distance unit 1; any other unit shows bare
                // numbers. Each value goes through otherToMeter(...,1) and then distanceDisplay in
                // the current unit.
                String unitLabel = UnitLocationKeep.GetInstance(SettingPageSurveyInformationActivity.this).getDistanceUnit() == 1 ? " m" : "";
                mtextviewHD.setText(calculate.distanceDisplay(calculate.otherToMeter(resultCoorAndDis[1], 1), UnitLocationKeep.GetInstance(SettingPageSurveyInformationActivity.this).getDistanceUnit(), 1) + unitLabel);
                mtextviewVD.setText(calculate.distanceDisplay(calculate.otherToMeter(resultCoorAndDis[0], 1), UnitLocationKeep.GetInstance(SettingPageSurveyInformationActivity.this).getDistanceUnit(), 1) + unitLabel);
                mtextviewSD.setText(calculate.distanceDisplay(calculate.otherToMeter(Double.parseDouble(mstrData[0]), 1), UnitLocationKeep.GetInstance(SettingPageSurveyInformationActivity.this).getDistanceUnit(), 1) + unitLabel);
                mtextviewN.setText(calculate.distanceDisplay(calculate.otherToMeter(strCoor[0], 1), UnitLocationKeep.GetInstance(SettingPageSurveyInformationActivity.this).getDistanceUnit(), 1) + unitLabel);
                mtextviewE.setText(calculate.distanceDisplay(calculate.otherToMeter(strCoor[1], 1), UnitLocationKeep.GetInstance(SettingPageSurveyInformationActivity.this).getDistanceUnit(), 1) + unitLabel);
                mtextviewZ.setText(calculate.distanceDisplay(calculate.otherToMeter(strCoor[2], 1), UnitLocationKeep.GetInstance(SettingPageSurveyInformationActivity.this).getDistanceUnit(), 1) + unitLabel);

                // With a count of 3, results take mSurveyTime to 2, 1, 0. The first two schedule
                // another request below, and the third meets the zero check and ends the run.
                mSurveyTime--;
                switch (mCurrentOperatorMode) {
                    case CurrentOperatorMode_Repeat: {
                        break;
                    }
                    case CurrentOperatorMode_Track: {

                        break;
                    }
                    // Once mode ends the run after its first result, restoring the survey button
                    // and angle streaming.
                    case CurrentOperatorMode_Once:
                        surveyHandler.removeMessages(mCurrentOperatorMode);
                        findViewById(R.id.buttonSurvey).setVisibility(View.VISIBLE);
                        findViewById(R.id.buttonComfirm).setVisibility(View.GONE);
                        ControlCommandManager.Instance(SettingPageSurveyInformationActivity.this).startAngle();
                        break;
                    default:
                        break;
                }
                long currentTime = SystemClock.elapsedRealtime() - times;
                // Ends the run when mode N has used its count, or in any mode when more than 3000
                // ms passed since the previous result or survey press.
                if ((mCurrentOperatorMode == CurrentOperatorMode_N && mSurveyTime == 0) || currentTime > 3000) {
                    surveyHandler.removeMessages(mCurrentOperatorMode);
                    ControlCommandManager.Instance(SettingPageSurveyInformationActivity.this).startAngle();
                    findViewById(R.id.buttonSurvey).setVisibility(View.VISIBLE);
                    findViewById(R.id.buttonComfirm).setVisibility(View.GONE);
                }
                mbDataDeal = false;
                // Continues only when select mode is not 5 and the confirm button is still
                // visible, meaning neither the checks above nor the user stopped the run.
                if (ProgramConfigWrapper.GetInstance(SettingPageSurveyInformationActivity.this).getCurentSelectMode() != 5
                        && findViewById(R.id.buttonComfirm).getVisibility() == View.VISIBLE) {
                    switch (mCurrentOperatorMode) {
                        case CurrentOperatorMode_Repeat:
                        case CurrentOperatorMode_Track: {

                            // Repeat and Track request again after 1200 ms and show the measured
                            // angles in place of the streamed ones.
                            surveyHandler.sendEmptyMessageDelayed(mCurrentOperatorMode, 1200);
                            mtextviewHR.setText(mstrData[2]);
                            mtextviewVA.setText(calculate.anglePrintf((int) calculate.verticalAngleTransform(mCalculate.transAngleToDouble(mstrData[3]) * 36000, ControlDataSourceGlobalUtil.p.VaState), 3, 2));
                            break;
                        }
                        case CurrentOperatorMode_Once:
                            break;
                        case CurrentOperatorMode_N:
                            // Mode N keeps requesting only while measurements remain.
                            if (mSurveyTime > 0) {
                                surveyHandler.sendEmptyMessageDelayed(mCurrentOperatorMode, 1200);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // Reset after every refresh that had angles, so the 3000 ms gap is measured between
            // consecutive results.
            times = SystemClock.elapsedRealtime();
        } else {
            ControlCommandManager.Instance(SettingPageSurveyInformationActivity.this).startAngle();
            Log.e("TAG", "角度 1为空");
        }
    }

    /**
     * Called only from surveyHandler. In select type 3 an HV angle request is sent before the
     * distance request, so both arrive for the same round.
     */
    private void sendSurveyCommand() {
        if (mCurrentSelectType == 3) {
            TopDeviceManage.GetInstance(null, null).SendCommand(GlobleCommandManager
                    .GetInstance().getCommandRequestAngleHV());
        }
        TopDeviceManage.GetInstance(null, null).SendCommand(GlobleCommandManager
                .GetInstance().getCommandRequestDistance());
        mbDataDeal = true;
    }

    /**
     * Add station passes the current HR/HL choice, and mode setting returns through
     * onActivityResult.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonAddStation) {
            Intent intent = new Intent(this, SettingPageSurveyAddStationActivity.class);
            intent.putExtra("angleL", angleL);
            startActivityForResult(intent, REQUESTRE_ADDSTATION);
        } else if (id == R.id.buttonSettingModel) {
            Intent intent = new Intent(this, SettingPageSurveyModeSettingActivity.class);
            startActivityForResult(intent, REQUESTRE_SETMODE);
        } else if (id == R.id.buttonSurvey) {
            // Angle streaming stops first, and any old watchdog message is removed before a new
            // one starts. The first request is posted immediately, with times and startTimes
            // stamped so both the 3000 ms and 6000 ms limits count from this press.
            ControlCommandManager.Instance(this).stopAngle();
            refreshUI.removeMessages(1);
            findViewById(R.id.buttonComfirm).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonSurvey).setVisibility(View.GONE);
            mbDataDeal = false;
            mSurveyTime = ProgramConfigWrapper.GetInstance(SettingPageSurveyInformationActivity.this).getSurveyTime();
            surveyHandler.sendEmptyMessage(mCurrentOperatorMode);
            times = SystemClock.elapsedRealtime();
            startTimes = SystemClock.elapsedRealtime();
            refreshUI.sendEmptyMessage(1);
            TopDeviceManage.GetInstance(null, null).
                    SendCommand("EF BE AD DE 02 00 00 15 00 00 00 00 53 2C 70 2C 73 0D 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 06 00 00 00 3C 89 27 65 ED DA EB FE");
        } else if (id == R.id.buttonComfirm) {
            // Sends a stop command to the device unless the stored survey mode is 3. Pending
            // requests are cancelled either way, and the buttons are swapped back.
            if (ControlDataSourceGlobalUtil.p.SurveyMode != 3) {
                SettingManager.GetInstance(this).SendCommd(ControlDataSourceGlobalUtil.p, "Stop_Survey");
            }
            surveyHandler.removeMessages(mCurrentOperatorMode);
            mbDataDeal = true;
            findViewById(R.id.buttonSurvey).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonComfirm).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns no data Intent changes nothing here, so mode settings are
        // not reloaded in that case.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // After adding a station, angle streaming restarts and a right-angle command is sent,
            // then the calling thread sleeps 500 ms.
            case REQUESTRE_ADDSTATION: {
                ControlCommandManager.Instance(this).startAngle();
                TopDeviceManage.GetInstance(null, null).SendCommand(GlobleCommandManager.GetInstance().setCommandRightAngle());
                try {

                    new Thread();
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Reloads operator mode, the averaging flag and measurement count from configuration.
            case REQUESTRE_SETMODE: {
                mCurrentOperatorMode = ProgramConfigWrapper.GetInstance(SettingPageSurveyInformationActivity.this).getSurveyMode();
                mbIsAverageResult = ProgramConfigWrapper.GetInstance(SettingPageSurveyInformationActivity.this).getSuryveyCalAverage() != 0;
                mSurveyTime = ProgramConfigWrapper.GetInstance(SettingPageSurveyInformationActivity.this).getSurveyTime();
                break;
            }
            default:
                break;
        }

    }

    /**
     * Unregisters with the same class-name key used in initReg, so no device updates are handled
     * while the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        TopDeviceManage.GetInstance(null, null).UnReceiverListener(this.getClass().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        initReg();
    }

    /**
     * Sets the title and angleL for the two known radio ids and ignores any other id.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        group.check(checkedId);
        if (checkedId == R.id.radioRourceHR) {
            mtextviewTitle.setText("HR");
            angleL = 1;
        } else if (checkedId == R.id.radioRourceHL) {
            mtextviewTitle.setText("HL");
            angleL = 0;
        }
    }


}
