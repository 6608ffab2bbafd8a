/*
 * Shows the horizontal angle, vertical angle, slope distance and raw received bytes from a total
 * station device, and lets the user trigger survey and angle requests. onResume registers a
 * receiver listener with TopDeviceManage. Each packet it delivers is parsed by DataRecieveAnaliyse
 * into a map keyed by an angle-only flag, and the UI update is posted to the main thread. Button
 * clicks send requests through surveyHandler, or toggle continuous angle measurement through
 * ControlCommandManager, and the survey and single-angle requests are sent only while continuous
 * measurement is stopped. onPause removes the listener, and finish stops the device listener and
 * angle measurement.
 */
package com.garnovex.setting;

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
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.serverlibrary.GlobleCommandManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.peldeno.totalstationLibrary.SurveyDataAnalysisManager;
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

public class InfoTestActivity extends CustomActivity implements
        View.OnClickListener {
    /**
     * Result labels: HR shows mstrAngle[1], VA shows mstrAngle[0], and SD shows the converted
     * distance from mstrData[0].
     */
    private TextView mtextviewHR = null;
    private TextView mtextviewSD = null;
    private TextView mtextviewVA = null;

    /**
     * Loaded from the config survey mode. It is also used as the message code for surveyHandler,
     * so removeMessages with the same value cancels queued survey requests.
     */
    private int mCurrentOperatorMode = 0;
    private boolean mbIsAverageResult = false;
    /**
     * Defaults to 3 but is overwritten from config in initData, on each survey click and on
     * request 1111.
     */
    private int mSurveyTime = 3;

    private CalculateTransformManager mCalculate = null;

    /**
     * Angle strings, with index 0 for vertical and index 1 for horizontal. The listener callback
     * writes this array and the main thread reads it.
     */
    private String[] mstrAngle = null;
    /**
     * Full parsed survey result. Index 0 holds the distance, index 7 is checked against 30, and
     * indexes 8 to 18 are copied into mstrAngle. surveyHandler clears it before each request.
     */
    private String[] mstrData = null;

    private boolean mbDataDeal = false;
    private List<List> mArrayData = null;

    /**
     * Device selection type from config. It is passed to the packet parser, value 3 adds an extra
     * angle request in sendSurveyCommand, and value 0 disables the settings button.
     */
    private int mCurrentSelectType = 0;

    private final int CurrentOperatorMode_N = 0;
    private final int CurrentOperatorMode_Once = 3;
    private final int CurrentOperatorMode_Repeat = 1;
    private final int CurrentOperatorMode_Track = 2;
    /**
     * Both timestamps come from elapsedRealtime on a survey click; startTimes is the start of the
     * refreshUI timeout window.
     */
    private long times = 0;
    private long startTimes = 0;
    /**
     * Message code used for every refreshUI message.
     */
    private int angleL = 1;
    private TextView textViewRawdata = null;
    private SurveyDataAnalysisManager surveyDataAnalysisManager = null;
    /**
     * Hex text of the last recognised packet, copied into tvRawData by refreshHVAngleUI.
     */
    private String strRawData = "";
    BaseCalculateManager calculate = new BaseCalculateManager();

    /**
     * Reads the config values used later by the listener and the survey buttons. onCreate calls it
     * before initReg runs in onResume, so the parser and the select type are ready before any
     * packet arrives.
     */
    private void initData() {
        mCurrentSelectType = ProgramConfigWrapper.GetInstance(this)
                .getCurentSelectMode();
        mCurrentOperatorMode = ProgramConfigWrapper.GetInstance(this)
                .getSurveyMode();
        mSurveyTime = ProgramConfigWrapper.GetInstance(this).getSurveyTime();
        surveyDataAnalysisManager = new SurveyDataAnalysisManager();
        mCalculate = new CalculateTransformManager();
        // Only survey mode 0 gets a list for collected results.
        if (mCurrentOperatorMode == CurrentOperatorMode_N) {
            mArrayData = new ArrayList<List>();
        }
    }

    /**
     * Registers under the key getClass().toString(), the same key onPause passes to
     * UnReceiverListener, so each resume and pause adds and removes the same entry.
     */
    private void initReg() {
        TopDeviceManage.GetInstance(null, null).RegReceiverListener(getClass()
                .toString(), new ReceiverListener() {

            @Override
            public void OnReceiverCallBack(int nMode, byte[] byRecieveBuffer) {
                HashMap<Boolean, String[]> data = DataRecieveAnaliyse
                        .GetInstance(getApplicationContext()).data(
                                mCurrentSelectType, nMode, byRecieveBuffer);
                // An empty map means the parser recognised nothing, and the packet is then
                // ignored, including its raw hex.
                if (data.size() > 0) {
                    strRawData = surveyDataAnalysisManager
                            .ByteToHexString(byRecieveBuffer);
                    // The flag is read right after data() so that it describes this packet, and it
                    // selects which map key holds the values.
                    boolean isAngle = DataRecieveAnaliyse.GetInstance(
                            getApplicationContext()).getFlag();
                    if (isAngle) {
                        mstrAngle = data.get(isAngle);
                        // TextViews must only be changed on the main thread, so the worker thread
                        // only posts the refresh through runOnUiThread.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mstrAngle != null
                                                && mstrAngle.length > 0) {
                                            refreshHVAngleUI();
                                        }
                                    }
                                });
                            }
                        }).start();

                        // Returning here keeps an angle-only packet out of the full survey branch
                        // below.
                        return;
                    }

                    mstrData = data.get(isAngle);
                    // the angle values start at index 8 of the full survey result
                    String[] result = new String[11];
                    // Copies entries 8 to 18, so mstrData needs at least 19 entries; a shorter
                    // array makes arraycopy throw IndexOutOfBoundsException.
                    System.arraycopy(mstrData, 8, result, 0, 11);
                    // refreshHVAngleUI then shows mstrData[9] as horizontal and mstrData[8] as
                    // vertical.
                    mstrAngle = result;

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A survey request posted in between sets mstrData to null,
                                    // and this check skips the update in that case.
                                    if (mstrData != null && mstrData.length > 0) {
                                        refreshHVAngleUI();
                                        // The distance is written only when entry 7 parses to 30;
                                        // non-numeric text here throws NumberFormatException.
                                        // Entry 0 is passed through otherToMeter with 1, then
                                        // formatted for the unit held by UnitLocationKeep, and "
                                        // m" is appended only when that unit is 1.
                                        if (Double.parseDouble(mstrData[7]) == 30) {
                                            mtextviewSD
                                                    .setText(calculate
                                                            .distanceDisplay(
                                                                    calculate
                                                                            .otherToMeter(
                                                                                    Double.parseDouble(mstrData[0]),
                                                                                    1),
                                                                    UnitLocationKeep
                                                                            .GetInstance(
                                                                                    getApplication())
                                                                            .getDistanceUnit(),
                                                                    1) + (UnitLocationKeep.GetInstance(getApplication()).getDistanceUnit() == 1 ? " m" : ""));
                                        }

                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Routes the four action buttons to onClick. In select mode 0 the settings button is disabled
     * and greyed out.
     */
    private void initUI() {
        findViewById(R.id.buttonOnce).setOnClickListener(this);
        findViewById(R.id.buttonSurvey).setOnClickListener(this);
        findViewById(R.id.buttonComfirm).setOnClickListener(this);
        findViewById(R.id.buttonAlways).setOnClickListener(this);
        textViewRawdata = (TextView) findViewById(R.id.tvRawData);
        mtextviewHR = (TextView) findViewById(R.id.textviewHR);
        mtextviewSD = (TextView) findViewById(R.id.textviewSD);
        mtextviewVA = (TextView) findViewById(R.id.textviewVA);
        if (ProgramConfigWrapper.GetInstance(this).getCurentSelectMode() == 0) {
            Button setButton = (Button) findViewById(R.id.buttonSettingModel);
            setButton.setEnabled(false);
            setButton
                    .setTextColor(getResources()
                            .getColor(
                                    com.peldeno.serverlibray.R.color.ui_default_disable_control_color));
        }
    }

    /**
     * Needs at least two angle entries and keeps the old labels if either one is empty. The raw
     * hex text is updated in every case, even when the angles are missing.
     */
    private void refreshHVAngleUI() {
        if (mstrAngle == null || mstrAngle.length < 2) {
            Log.e("TAG", "角度 为空");
        } else if (!mstrAngle[1].isEmpty() && !mstrAngle[0].isEmpty()) {
            mtextviewHR.setText(mstrAngle[1]);
            mtextviewVA.setText(mstrAngle[0]);
        }
        textViewRawdata.setText(strRawData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_info_test);

        // getActionBar returns null without an action bar, and this line would then throw.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(
                getResources().getString(
                        com.peldeno.serverlibray.R.string.surveyInformation));

        initData();
        initUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.peldeno.serverlibray.R.menu.menu_data, menu);
        return true;
    }

    /**
     * Opens RawDataOutPut for the data menu item, and returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == com.peldeno.serverlibray.R.id.data) {
            startActivity(new Intent(this, RawDataOutPut.class));
        }
        return true;
    }

    /**
     * For select type 3 an HV angle request goes out first. The fixed frame is sent on every call,
     * and the flag is set afterwards.
     */
    private void sendSurveyCommand() {
        if (mCurrentSelectType == 3) {
            TopDeviceManage Manage = TopDeviceManage
                    .GetInstance(null, null);
            Manage.SendCommand(GlobleCommandManager.GetInstance()
                    .getCommandRequestAngleHV());
        }
        TopDeviceManage Manage = TopDeviceManage
                .GetInstance(
                        null, null);
        Manage.SendCommand("55 AA 30 04 0A 00 00 00 00 00 00 00 31 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 6F 00 AA 55");
        mbDataDeal = true;
    }

    /**
     * After the base finish, this cancels queued survey messages, unregisters the station listener
     * and stops continuous angle measurement.
     */
    @Override
    public void finish() {
        super.finish();
        surveyHandler.removeMessages(mCurrentOperatorMode);
        TopDeviceManage
                .GetInstance(
                        null, null).UnRegisterTotalStationListener();
        ControlCommandManager.Instance(this).stopAngle();
    }

    /**
     * Removing the listener here stops callbacks from updating views while the screen is paused;
     * onResume adds it back.
     */
    @Override
    public void onPause() {
        TopDeviceManage
                .GetInstance(
                        null, null)
                .UnReceiverListener(getClass().toString());
        super.onPause();
    }

    /**
     * Survey and single-angle clicks act only while continuous measurement is stopped. Otherwise
     * they break out of the switch to the toast at the end, while the other cases return.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the labels, stops angle measurement and reloads the survey time. It then
            // queues one survey request and starts the refreshUI polling loop from the new
            // startTimes.
            case R.id.buttonSurvey:
                if (ControlCommandManager.Instance(this).isStop()) {
                    resetUI();
                    mbDataDeal = false;
                    ControlCommandManager.Instance(this).stopAngle();
                    mSurveyTime = ProgramConfigWrapper.GetInstance(
                            InfoTestActivity.this).getSurveyTime();
                    times = SystemClock.elapsedRealtime();
                    surveyHandler.sendEmptyMessage(mCurrentOperatorMode);
                    startTimes = SystemClock.elapsedRealtime();
                    refreshUI.sendEmptyMessage(angleL);
                    return;
                }
                break;
            // Sends Stop_Survey unless the global SurveyMode is 3. It then cancels queued survey
            // messages and swaps the confirm button back to the survey button.
            case R.id.buttonComfirm:
                if (ControlDataSourceGlobalUtil.p.SurveyMode != 3) {
                    SettingManager.GetInstance(this).SendCommd(ControlDataSourceGlobalUtil.p, "Stop_Survey");
                }
                surveyHandler.removeMessages(mCurrentOperatorMode);
                mbDataDeal = true;
                findViewById(R.id.buttonSurvey).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonComfirm).setVisibility(View.GONE);
                return;
            // Sends one HV angle request, whose reply reaches the angle-only branch of the
            // listener.
            case R.id.buttonOnce:
                if (ControlCommandManager.Instance(this).isStop()) {
                    resetUI();
                    TopDeviceManage.GetInstance(null, null)
                            .SendCommand(
                                    GlobleCommandManager.GetInstance()
                                            .getCommandRequestAngleHV());
                    return;
                }
                break;
            case R.id.buttonAlways:
                Button buttonAlways = (Button) findViewById(R.id.buttonAlways);
                // Toggles continuous measurement from its current state and sets the button text
                // to the next action.
                if (ControlCommandManager.Instance(this).isStop()) {
                    ControlCommandManager.Instance(this).startAngle();
                    Toast.makeText(getApplicationContext(), "连续测角已启动", Toast.LENGTH_SHORT)
                            .show();
                    buttonAlways.setText("停止测角");
                } else {
                    ControlCommandManager.Instance(this).stopAngle();
                    Toast.makeText(getApplicationContext(), "连续测角已关闭", Toast.LENGTH_SHORT)
                            .show();
                    buttonAlways.setText("开始测角");
                }
                return;
            default:
                return;
        }
        Toast.makeText(getApplicationContext(), "请先关闭连续测角", Toast.LENGTH_SHORT)
                .show();
    }

    public void resetUI() {
        mtextviewHR.setText("");
        mtextviewVA.setText("");
        mtextviewSD.setText("");
        textViewRawdata.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        initReg();
    }

    /**
     * A null result Intent is ignored, even for a known request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1111:
                mCurrentOperatorMode = ProgramConfigWrapper.GetInstance(this)
                        .getSurveyMode();
                // Any nonzero average setting counts as true.
                mbIsAverageResult = ProgramConfigWrapper.GetInstance(this)
                        .getSuryveyCalAverage() == 0 ? false : true;
                mSurveyTime = ProgramConfigWrapper.GetInstance(
                        InfoTestActivity.this).getSurveyTime();
                break;
            case 2222:
                TopDeviceManage.GetInstance(null, null).SendCommand(
                        GlobleCommandManager.GetInstance()
                                .setCommandRightAngle());
                // sleep is static, so this pauses the calling main thread for 500 ms; the new
                // Thread object is never started.
                try {
                    Thread thread = new Thread();
                    thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Each message, whatever its code, clears the previous survey result and sends a new request.
     */
    Handler surveyHandler = new Handler() {
        public void handleMessage(Message msg) {
            mstrData = null;

            sendSurveyCommand();
        }
    };

    // keeps polling until six seconds have passed, then restores the survey button
    Handler refreshUI = new Handler() {
        // Example: with startTimes at 10000 ms, a message handled at 16000 ms gives 6000, which is
        // not above 6000, so it re-posts; at 16001 ms the buttons are restored.
        public void handleMessage(Message msg) {
            long cuTime = SystemClock.elapsedRealtime();
            if ((cuTime - startTimes) > 1000 * 3 * 2) {
                findViewById(R.id.buttonSurvey).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonComfirm).setVisibility(View.GONE);
            } else {
                // sendEmptyMessage has no delay, so the next check is queued right away on the
                // main looper.
                refreshUI.sendEmptyMessage(angleL);
            }

        }
    };
}
