/*
 * Runs a three-step laser power commissioning screen, showing one step's panel at a time according
 * to step. In step 1 the low power is tuned until the live point count lands in 2850–2950, in step
 * 2 the high power until it lands in 11700–12300, and in step 3 the point count is recorded and
 * all three values are written to the device and saved. Each resume forces the measurement mode,
 * registers the device-reply listener and starts an enter-calibration handshake that is resent on
 * a timer until onModeReturn sets isEnter. Auto tuning is a handler message that reposts itself
 * every timeInterval ms and reads tvRealTimePoint, which onPointCount keeps current. finish clears
 * the listener and sends the exit command.
 */
package com.garnovex.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.serverlibray.R;
import com.peldeno.survey.Parmas;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.CustomEditText;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.SettingManager;
import com.garnovex.manager.UnitLocationKeep;
import com.garnovex.setting.dialog.CollectDialog;

import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides handling clicks, this activity receives survey results through SurveyDataRefreshManager;
 * only the coordinate callback is used, and it receives the distance measured after btnSurvey is
 * pressed.
 */
public class PsLaserPowerCommissioningAct extends CustomActivity implements View.OnClickListener, SurveyDataRefreshManager.IDataRecieve {
    private final Context mContext = this;
    /**
     * Handler message codes: POWER_LOW drives the low-power tuning loop and POWER_HIGH drives the
     * high-power loop.
     */
    private final int POWER_LOW = 0x01;
    private final int POWER_HIGH = 0x02;
    private LinearLayout llStepTitle1;
    private LinearLayout llStep1;
    private LinearLayout llStepTitle2;
    private LinearLayout llStep2;
    private LinearLayout llStepTitle3;
    private LinearLayout llStep3;
    private TextView tvRealTimePoint;
    private TextView tvSD;
    private CustomEditText etPowerLow;
    private CustomEditText etPowerHigh;
    private CustomEditText etPoint;
    private Button btnLowAuto;
    private Button btnLowSet;
    private Button btnHighAuto;
    private Button btnHighSet;
    private Button btnRecord;
    private Button btnShowLast;
    private Button btnReset;
    private Button btnSurvey;
    private Button btnWriteParameter;
    /**
     * Progress dialog shown while the calibration mode is being entered; cancelling it finishes
     * the activity, which also sends the exit command.
     */
    private CollectDialog collectDialog = null;
    /**
     * Created lazily in onResume, and onCoordRecieveCallBack uses it to format the distance, so
     * distance results must not arrive before the first onResume.
     */
    private BaseCalculateManager calculateManager = null;
    //进入测试
    private Timer timerEnter = null;
    private TimerTask taskEnter = null;
    /**
     * Counts timer ticks without a mode reply; once it reaches 3 the task stops resending, so each
     * reEnter sends the enter command at most three times: once at once, then on the first two
     * ticks.
     */
    private int countEnter;
    /**
     * Set to true by onModeReturn and cleared by reEnter; the timer task checks it to end the
     * resend loop.
     */
    private boolean isEnter;
    /**
     * One flag is shared by the low and high auto loops; clearing it anywhere makes the next
     * pending loop message return without reposting.
     */
    private boolean isAuto;
    /**
     * low and high hold the last power sent for each level, step (1 to 3) picks the visible panel
     * and which power onModeReturn resends, and timeInterval is the delay in ms between auto
     * iterations.
     */
    private int low, high, step, timeInterval;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int point;
            switch (msg.what) {
                case POWER_LOW:
                    // A cancel click or btnSurvey clears isAuto, so the next pending message stops
                    // here without rescheduling.
                    if (!isAuto)
                        return;
                    // An empty count is read as 0, which falls into the below-2000 branch and
                    // raises low by 10.
                    point = !tvRealTimePoint.getText().toString().isEmpty()
                            ? Integer.parseInt(tvRealTimePoint.getText().toString()) : 0;
                    // The target window has been reached: restore the Auto label, re-enable Set so
                    // the value can be accepted, and stop looping.
                    if (point >= 2850 && point <= 2950) {
                        //完成
                        btnLowAuto.setText(getString(R.string.globalAuto));
                        btnLowSet.setEnabled(true);
                        showTip(getString(R.string.globalEnterSetRange) + point);
                        isAuto = false;
                        return;
                    }
                    // The step size shrinks as the count nears the window; for example, a count of
                    // 1800 raises 500 to 510, 2500 adds 5, 2800 adds 1, 3000 subtracts 1 and 3200
                    // subtracts 5.
                    if (point < 2000)
                        low += 10;
                    else if (point > 3500)
                        low -= 10;
                    else if (point >= 2000 && point < 2700)
                        low += 5;
                    else if (point > 3100 && point <= 3500)
                        low -= 5;
                    else if (point >= 2700 && point < 2850)
                        low += 1;
                    else if (point > 2950 && point <= 3100)
                        low -= 1;
                    // The field mirrors low so that Set, or a later auto start, parses the tuned
                    // value.
                    etPowerLow.setText(low + "");
                    //发送
                    SettingManager.GetInstance(mContext).sendCommandATRRate("rateLaser", new int[]{low});
                    // Waiting timeInterval ms lets the device report a fresh point count for the
                    // new power before the next adjustment.
                    handler.sendEmptyMessageDelayed(POWER_LOW, timeInterval);
                    break;
                case POWER_HIGH:
                    if (!isAuto)
                        return;
                    point = !tvRealTimePoint.getText().toString().isEmpty() ? Integer.parseInt(tvRealTimePoint.getText().toString()) : 0;
                    // The high-power window is 11700–12300; reaching it ends the loop the same way
                    // the low branch does.
                    if (point >= 11700 && point <= 12300) {
                        //完成
                        btnHighAuto.setText(getString(R.string.globalAuto));
                        btnHighSet.setEnabled(true);
                        showTip(getString(R.string.globalEnterSetRange) + point);
                        isAuto = false;
                        return;
                    }
                    // The high loop uses ±5 outside 11000–13000 and ±1 between that band and the
                    // window; for example, a count of 12500 moves high from 1500 to 1499.
                    if (point < 11000)
                        high += 5;
                    else if (point > 13000)
                        high -= 5;
                    else if (point >= 11000 && point < 11700)
                        high += 1;
                    else if (point > 12300 && point <= 13000)
                        high -= 1;
                    etPowerHigh.setText(high + "");
                    //发送
                    SettingManager.GetInstance(mContext).sendCommandATRRate("rateLaser", new int[]{high});
                    handler.sendEmptyMessageDelayed(POWER_HIGH, timeInterval);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException if the window has no action bar.
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        setContentView(com.garnovex.totalStationServer.R.layout.act_ps_laser_power);
        setTitle(getString(R.string.atrRateSetting));
        findViews();
    }

    private void findViews() {
        llStepTitle1 = (LinearLayout) findViewById(com.garnovex.totalStationServer.R.id.llStepTitle1);
        llStep1 = (LinearLayout) findViewById(com.garnovex.totalStationServer.R.id.llStep1);
        llStepTitle2 = (LinearLayout) findViewById(com.garnovex.totalStationServer.R.id.llStepTitle2);
        llStep2 = (LinearLayout) findViewById(com.garnovex.totalStationServer.R.id.llStep2);
        llStepTitle3 = (LinearLayout) findViewById(com.garnovex.totalStationServer.R.id.llStepTitle3);
        llStep3 = (LinearLayout) findViewById(com.garnovex.totalStationServer.R.id.llStep3);
        tvRealTimePoint = (TextView) findViewById(com.garnovex.totalStationServer.R.id.tvRealTimePoint);
        tvSD = (TextView) findViewById(com.garnovex.totalStationServer.R.id.tvSD);
        etPowerLow = (CustomEditText) findViewById(com.garnovex.totalStationServer.R.id.etPowerLow);
        etPowerHigh = (CustomEditText) findViewById(com.garnovex.totalStationServer.R.id.etPowerHigh);
        etPoint = (CustomEditText) findViewById(com.garnovex.totalStationServer.R.id.etPoint);
        btnLowAuto = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnLowAuto);
        btnLowSet = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnLowSet);
        btnHighAuto = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnHighAuto);
        btnHighSet = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnHighSet);
        btnRecord = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnRecord);
        btnShowLast = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnShowLast);
        btnReset = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnReset);
        btnSurvey = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnSurvey);
        btnWriteParameter = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnWriteParameter);
        btnLowAuto.setOnClickListener(this);
        btnLowSet.setOnClickListener(this);
        btnHighAuto.setOnClickListener(this);
        btnHighSet.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        btnShowLast.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnSurvey.setOnClickListener(this);
        btnWriteParameter.setOnClickListener(this);
        findViewById(com.garnovex.totalStationServer.R.id.btnLowMantual).setOnClickListener(this);
        findViewById(com.garnovex.totalStationServer.R.id.btnHighMantual).setOnClickListener(this);
    }

    /**
     * Installs the device-reply listener, and all UI work inside it is wrapped in runOnUiThread so
     * the callbacks may arrive on any thread; onResume calls this before reEnter so the mode reply
     * is not missed.
     */
    private void initCallback() {
        DataRecieveAnaliyse.GetInstance(this).setOnAtrRateListener(new DataRecieveAnaliyse.OnAtrRateListener() {
            @Override
            public void onModeReturn() {
                isEnter = true;
                // After the mode is confirmed, the current step's power is resent: step 1 sends
                // low, and steps 2 and 3 send high.
                SettingManager.GetInstance(mContext).sendCommandATRRate("rateLaser", new int[]{step == 1 ? low : high});
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (collectDialog != null && collectDialog.isShowing())
                            collectDialog.dismiss();
                        showTip(getString(R.string.atrRateModeSuccess));
                    }
                });
            }

            @Override
            public void onPSChanged(boolean isP) {
            }

            @Override
            public void onWroteOtherParam() {
            }

            @Override
            public void onWroteLightParam() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTip(getString(R.string.atrRateParamWrote));
                    }
                });
            }

            @Override
            public void onPointCount(final int num) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This view is the single source that both auto loops and the Record
                        // button read.
                        tvRealTimePoint.setText(String.valueOf(num));
                    }
                });
            }

            @Override
            public void onLightChanged() {
                // Marks rate calibration as active and starts angle polling whenever the device
                // reports that the light has changed.
                ControlCommandManager.Instance(mContext).setIsRateCalibration(true);
                SurveyDataRefreshManager.getInstance(getApplicationContext()).startGetAngle(getApplicationContext());
            }
        });
    }

    /**
     * Resets the session on every resume; a stored power of -1 means nothing has been saved, and
     * then 500 (low) or 1500 (high) is used.
     */
    private void initData() {
        Parmas params = ContentProviderManager.query(1);
        isEnter = false;
        countEnter = 0;
        isAuto = false;
        step = 1;
        low = ProgramConfigWrapper.GetInstance(mContext).getPsLowPower() == -1 ? 500 : ProgramConfigWrapper.GetInstance(mContext).getPsLowPower();
        high = ProgramConfigWrapper.GetInstance(mContext).getPsHighPower() == -1 ? 1500 : ProgramConfigWrapper.GetInstance(mContext).getPsHighPower();
        timeInterval = 1500;
        // The mode fields are written to the provider and sent as an EDM command only when any one
        // of the three differs, so an already-correct setup sends nothing.
        if (params.RobotMode != 4 || params.EDM != 2 || params.SurveyMode != 3) {
            params.RobotMode = 4;//测量模式ATR或免棱镜
            params.SurveyMode = 3;//单次或多次测量
            params.EDM = 2;//激光或免棱镜
            ContentProviderManager.Instance(this).update(1, params);
            SettingManager.GetInstance(this).SendCommd(params, "EDM");
        }
    }

    /**
     * Restarts the enter-calibration handshake: it sends the command at once, resends it on a 2 s
     * timer until isEnter is set, and shows a blocking dialog that onModeReturn dismisses.
     */
    private void reEnter() {
        isEnter = false;
        countEnter = 0;
        // Stopping the old timer first keeps two resend loops from running at once after repeated
        // calls.
        stopTimerEnter();
        timerEnter = new Timer();
        taskEnter = new TimerTask() {
            @Override
            public void run() {
                if (isEnter) {
                    stopTimerEnter();
                    return;
                }
                countEnter++;
                if (countEnter >= 3) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    return;
                }
                SettingManager.GetInstance(mContext).sendCommandATRRate("enterRateCalibrationMode", null);
            }
        };
        // The first resend comes 2 s after the immediate send, and later resends follow every 2 s.
        timerEnter.schedule(taskEnter, 2000, 2000);
        // Any earlier dialog is dismissed and dropped so only one entering dialog is ever on
        // screen.
        if (collectDialog != null) {
            if (collectDialog.isShowing())
                collectDialog.dismiss();
            collectDialog = null;
        }
        SettingManager.GetInstance(this).sendCommandATRRate("enterRateCalibrationMode", null);
        collectDialog = new CollectDialog(this, new CollectDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        collectDialog.refreshTips(getString(R.string.psLaserCommissioningEntering));
        collectDialog.show();
    }

    /**
     * Shows only the panels for the current step; step values outside 1 to 3 hide all three.
     */
    private void refreshUI() {
        llStepTitle1.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        llStep1.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        llStepTitle2.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        llStep2.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        llStepTitle3.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        llStep3.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        // Writing is offered once the low power has been accepted, so from step 2 onward.
        btnWriteParameter.setVisibility(step >= 2 ? View.VISIBLE : View.GONE);
    }

    private void showTip(String strTip) {
        Toast.makeText(this, strTip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fields that are already null are skipped, so this can be called repeatedly and before any
     * timer exists.
     */
    private void stopTimerEnter() {
        if (taskEnter != null) {
            taskEnter.cancel();
            taskEnter = null;
        }
        if (timerEnter != null) {
            timerEnter.cancel();
            timerEnter = null;
        }
    }

    /**
     * Every close through finish, including the dialog cancel, clears the listener before telling
     * the device to leave calibration mode, so no further replies reach this activity.
     */
    @Override
    public void finish() {
        DataRecieveAnaliyse.GetInstance(this).setOnAtrRateListener(null);
        ControlCommandManager.Instance(mContext).setIsRateCalibration(false);
        SettingManager.GetInstance(mContext).sendCommandATRRate("exitRateCalibrationMode", null);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.garnovex.totalStationServer.R.id.btnLowAuto) {
            if (!isAuto) {
                String lowTxt = etPowerLow.getText().toString();
                // An empty field falls back to 500; the cancel label and the disabled Set button
                // show that the loop is running.
                low = !TextUtils.isEmpty(lowTxt) ? Integer.parseInt(lowTxt) : 500;
                btnLowAuto.setText(getString(com.android.BluetoothChat.R.string.global_cancel));
                btnLowSet.setEnabled(false);
                // Removing any queued message first keeps one loop from stacking on another.
                handler.removeMessages(POWER_LOW);
                handler.sendEmptyMessage(POWER_LOW);
            } else {
                btnLowAuto.setText(getString(R.string.globalAuto));
                btnLowSet.setEnabled(true);
            }
            // The toggle comes after the branch, so a second click clears isAuto and the pending
            // loop message ends itself.
            isAuto = !isAuto;
        } else if (v.getId() == com.garnovex.totalStationServer.R.id.btnHighAuto) {
            if (!isAuto) {
                String highTxt = etPowerHigh.getText().toString();
                high = !TextUtils.isEmpty(highTxt) ? Integer.parseInt(highTxt) : 1500;
                btnHighAuto.setText(getString(com.android.BluetoothChat.R.string.global_cancel));
                btnHighSet.setEnabled(false);
                handler.removeMessages(POWER_HIGH);
                handler.sendEmptyMessage(POWER_HIGH);
            } else {
                btnHighAuto.setText(getString(R.string.globalAuto));
                btnHighSet.setEnabled(true);
            }
            isAuto = !isAuto;
        } else if (v.getId() == com.garnovex.totalStationServer.R.id.btnLowSet) {
            try {
                // Empty or non-numeric text throws here and is caught below, leaving step
                // unchanged.
                low = Integer.parseInt(etPowerLow.getText().toString());
                step = 2;
                refreshUI();
            } catch (NumberFormatException e) {
                showTip(getString(R.string.inputCorrectPower));
                Log.e("异常", e.getMessage());
            }
        } else if (v.getId() == com.garnovex.totalStationServer.R.id.btnHighSet) {
            try {
                high = Integer.parseInt(etPowerHigh.getText().toString());
                step = 3;
                refreshUI();
            } catch (NumberFormatException e) {
                showTip(getString(R.string.inputCorrectPower));
                Log.e("异常", e.getMessage());
            }
        } else if (v.getId() == com.garnovex.totalStationServer.R.id.btnRecord) {
            // Copies the live point count into the field that Write sends as the third parameter.
            String point = tvRealTimePoint.getText().toString();
            if (!TextUtils.isEmpty(point)) {
                etPoint.setText(point);
            } else
                showTip(getString(R.string.psLaserCommissioningNotPoint));
        } else if (v.getId() == com.garnovex.totalStationServer.R.id.btnReset) {
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
            builder.setTitle(getString(R.string.global_tip));
            builder.setMessage(getString(R.string.resetToStep1));
            builder.setPositiveButton(getString(com.android.BluetoothChat.R.string.global_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Only the step goes back to 1; the entered powers and the count stay in their
                    // fields.
                    step = 1;
                    refreshUI();
                }
            });
            builder.setNegativeButton(getString(com.android.BluetoothChat.R.string.global_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.show();
        } else if (v.getId() == com.garnovex.totalStationServer.R.id.btnShowLast) {
            int lastLow = ProgramConfigWrapper.GetInstance(mContext).getPsLowPower();
            int lastHigh = ProgramConfigWrapper.GetInstance(mContext).getPsHighPower();
            int lastCount = ProgramConfigWrapper.GetInstance(mContext).getPsPointCount();
            // The last values are shown only when all three were saved, so none of them is still
            // the -1 "unset" marker.
            if (lastLow != -1 && lastHigh != -1 && lastCount != -1) {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
                builder.setTitle(getString(R.string.psLaserCommissioningShowLast));
                builder.setMessage(String.format(Locale.ENGLISH, getString(R.string.psLaserCommissioningShow), lastLow, lastHigh, lastCount));
                builder.setPositiveButton(getString(com.android.BluetoothChat.R.string.global_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                // The negative button loads the saved values into the fields, while the positive
                // one only closes the dialog.
                builder.setNegativeButton(getString(R.string.globalUse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        etPowerLow.setText(String.valueOf(lastLow));
                        etPowerHigh.setText(String.valueOf(lastHigh));
                        etPoint.setText(String.valueOf(lastCount));
                    }
                });
                builder.show();
            } else
                showTip(getString(R.string.psLaserCommissioningNotSet));
        } else if (v.getId() == com.garnovex.totalStationServer.R.id.btnSurvey) {
            // A survey stops any running auto loop and restores both Auto buttons before
            // measuring.
            if (isAuto) {
                isAuto = false;
                btnLowAuto.setText(getString(R.string.globalAuto));
                btnHighAuto.setText(getString(R.string.globalAuto));
                btnLowSet.setEnabled(true);
                btnHighSet.setEnabled(true);
            }
            tvSD.setText("");
            ControlCommandManager.Instance(null).setDistance(false);
            SurveyDataRefreshManager.getInstance(getApplicationContext()).startGetDistance(getApplicationContext(), btnSurvey);
            // When the refresh manager reports no survey running after the start call, the
            // calibration handshake is restarted.
            if (!SurveyDataRefreshManager.getInstance(getApplicationContext()).isSurvying()) {
                reEnter();
            }
        } else if (v.getId() == com.garnovex.totalStationServer.R.id.btnWriteParameter) {
            String strHigh = etPowerHigh.getText().toString();
            String strLow = etPowerLow.getText().toString();
            String strNum = etPoint.getText().toString();
            // All three fields must be filled; a non-numeric value is caught below.
            if (!strHigh.isEmpty() && !strLow.isEmpty() && !strNum.isEmpty()) {
                try {
                    int highValue = Integer.parseInt(strHigh);
                    int lowValue = Integer.parseInt(strLow);
                    int num = Integer.parseInt(strNum);
                    //写参数
                    SettingManager.GetInstance(mContext).sendCommandATRRate("rateWriteParameter1", new int[]{highValue, lowValue, num});
                    ProgramConfigWrapper.GetInstance(mContext).setPsLowPower(lowValue);
                    ProgramConfigWrapper.GetInstance(mContext).setPsHighPower(highValue);
                    ProgramConfigWrapper.GetInstance(mContext).setPsPointCount(num);
                } catch (NumberFormatException e) {
                    showTip(getString(R.string.atrRateErrorParam));
                } finally {
                    // The flow goes back to step 1 whether the parse succeeded or failed.
                    step = 1;
                    refreshUI();
                }
            } else
                showTip(getString(R.string.atrRateInputParam));
        } else if (v.getId() == com.garnovex.totalStationServer.R.id.btnLowMantual) {
            if (!etPowerLow.getText().toString().isEmpty()) {
                low = Integer.parseInt(etPowerLow.getText().toString());
                // A manual send puts the typed power to the device without any range check, and
                // low keeps that value for a later mode reply.
                SettingManager.GetInstance(mContext).sendCommandATRRate("rateLaser", new int[]{low});
            } else
                showTip(getString(R.string.inputCorrectPower));
        } else if (v.getId() == com.garnovex.totalStationServer.R.id.btnHighMantual) {
            if (!etPowerHigh.getText().toString().isEmpty()) {
                high = Integer.parseInt(etPowerHigh.getText().toString());
                SettingManager.GetInstance(mContext).sendCommandATRRate("rateLaser", new int[]{high});
            } else
                showTip(getString(R.string.inputCorrectPower));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isAuto makes any handler message still queued return without reposting, and
        // stopping the timer ends the resend loop.
        isAuto = false;
        stopTimerEnter();
    }

    @Override
    public void onAngleRecieveCallBack(double[] dAngles) {

    }

    @Override
    public void onCoordRecieveCallBack(int result, double[] dData) {
        if (dData == null)
            return;
        ControlCommandManager.Instance(mContext).setIsRateCalibration(true);
        // A NaN distance with 99 in the second element is treated as an aim failure; in both cases
        // the mode handshake is restarted afterwards.
        if (Double.isNaN(dData[0]) && dData[1] == 99) {
            Toast.makeText(mContext, getString(R.string.atrAimFail), Toast.LENGTH_SHORT).show();
            reEnter();
            return;
        }
        // The first element is converted to meters (mode 1), then shown in the user's chosen
        // distance unit with two decimals.
        tvSD.setText(calculateManager.distanceDisplay(calculateManager.otherToMeter(dData[0], 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2));
        reEnter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Refreshing stops while the screen is not visible, and onResume sets it up again.
        SurveyDataRefreshManager.getInstance(getApplicationContext()).stop();
    }

    @Override
    protected void onResume() {
        // The order matters: the formatter exists before results can arrive, initData resets step
        // before refreshUI, and initCallback runs before reEnter sends the enter command.
        super.onResume();
        if (calculateManager == null) {
            calculateManager = new BaseCalculateManager();
        }
        SurveyDataRefreshManager.getInstance(getApplicationContext()).setiDataRecieve(this);
        SurveyDataRefreshManager.getInstance(getApplicationContext()).stopGetAngle();
        initData();
        refreshUI();
        initCallback();
        reEnter();
    }
}
