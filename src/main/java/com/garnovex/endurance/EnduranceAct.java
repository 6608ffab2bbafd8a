/*
 * Runs repeated measurements for a battery endurance run: it shows live angles and, while a button
 * is toggled on, repeats distance measurements on a timer, logging starts and stops to
 * electricity.txt. SurveyDataRefreshManager delivers results through the IDataRecieve callbacks,
 * which fill the text views; onResume reloads the stored parameters, registers those callbacks and
 * starts angle polling. The survey button powers ATR off and measures every 10 s; the PS button
 * powers ATR on, stores new EDM settings, measures once and then sends a turn command every 120 s.
 * Each rotate status from DataRecieveAnaliyse also starts a measurement.
 */
package com.garnovex.endurance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.survey.Parmas;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.BatteryChangedReceiver;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.DeviceControl;
import com.garnovex.manager.SettingManager;
import com.garnovex.motor.Tools;
import com.garnovex.setting.SettingPageSurveyModeSettingActivity;
import com.garnovex.setting.SurveyDataRefreshManager;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.util.RobotCmdUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class EnduranceAct extends CustomActivity implements View.OnClickListener, SurveyDataRefreshManager.IDataRecieve {

    private TextView tvHA, tvVA, tvN, tvE, tvZ, tvSD, tvHD, tvVD;
    private Button btnEDM, btnSurvey, btnPSSurvey;

    /**
     * Used only to format and transform angles in onAngleRecieveCallBack.
     */
    private final BaseCalculateManager calculateManager = new BaseCalculateManager();
    private BatteryChangedReceiver receiver;
    /**
     * Stored parameter record 1, reloaded in each onResume; startTask checks its SurveyMode.
     */
    private Parmas parmas;

    private Timer timerSurvey = null, timerPS = null, timerBattery = null;
    private TimerTask taskSurvey = null, taskPS = null;

    /**
     * Toggle state of the two measurement buttons; each press flips one and starts or stops its
     * task.
     */
    private boolean isStartSurvey = false, isStartPSSurvey = false;
    /**
     * Makes the first PS tick measure instead of sending the turn command.
     */
    private boolean isPSFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_endurance);
        findViews();
        init();
    }

    private void init() {
        // Fires for any status value, whichever task is running or none, so a rotation reported
        // while idle also starts a measurement.
        DataRecieveAnaliyse.GetInstance(this).setOnRotateListener(new DataRecieveAnaliyse.OnRotateListener() {
            @Override
            public void onRotateStatus(int statu) {
                startSurvey();
            }
        });
    }

    private void findViews() {
        tvHA = findViewById(R.id.tvHA);
        tvVA = findViewById(R.id.tvVA);
        tvN = findViewById(R.id.tvN);
        tvE = findViewById(R.id.tvE);
        tvZ = findViewById(R.id.tvZ);
        tvSD = findViewById(R.id.tvSD);
        tvHD = findViewById(R.id.tvHD);
        tvVD = findViewById(R.id.tvVD);
        btnEDM = findViewById(R.id.btnEDM);
        btnEDM.setOnClickListener(this);
        btnSurvey = findViewById(R.id.btnSurvey);
        btnSurvey.setOnClickListener(this);
        btnPSSurvey = findViewById(R.id.btnPSSurvey);
        btnPSSurvey.setOnClickListener(this);
    }

    private void startPSTask() {
        // Set before scheduling because the task runs at once with delay 0 and reads the flag on
        // the timer thread.
        isPSFirst = true;
        timerPS = new Timer();
        taskPS = new TimerTask() {
            @Override
            public void run() {
                if (isPSFirst) {
                    startSurvey();
                    isPSFirst = false;
                } else {
                    // Every later tick sends the turn command built from 90.0 and 0.0 as a hex
                    // string; a measurement then comes only from the rotate listener, if the
                    // device reports a rotation.
                    byte[] cmds = RobotCmdUtil.gotoHaAndVaCmd(90.0, 0.0);
                    Log.e("转角", "发送的指令" + Tools.bytesToHexString(cmds, cmds.length));
                    TopDeviceManage.GetInstance(null, null).SendCommand(Tools.bytesToHexString(cmds, cmds.length));
                }
            }
        };
        // First run immediately, then every 120 000 ms.
        timerPS.schedule(taskPS, 0, 120 * 1000);
    }

    /**
     * Clears the distance and coordinate fields first, so a failed measurement (rejected by
     * checkVail) leaves them blank instead of showing old values. The timer tasks and the rotate
     * listener call it off the UI thread, so the work is posted to it.
     */
    private void startSurvey() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvHD.setText("");
                tvSD.setText("");
                tvVD.setText("");
                tvN.setText("");
                tvE.setText("");
                tvZ.setText("");
                SurveyDataRefreshManager.getInstance(EnduranceAct.this).startGetDistance(EnduranceAct.this, null);
            }
        });
    }

    private void startTask() {
        // One-element array because the anonymous TimerTask may only capture effectively final
        // locals but must clear the flag.
        final boolean[] isFirst = {true};
        timerSurvey = new Timer();
        taskSurvey = new TimerTask() {
            @Override
            public void run() {
                // With SurveyMode 1 or 2 only the first tick calls startSurvey and later ticks
                // return at once; any other mode measures on every tick.
                if (parmas.SurveyMode == 1 || parmas.SurveyMode == 2) {
                    if (!isFirst[0]) {
                        return;
                    }
                }
                startSurvey();
                isFirst[0] = false;
            }
        };
        // First tick at once, then every 10 000 ms.
        timerSurvey.schedule(taskSurvey, 0, 10 * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the continuous survey task is stopped here; the PS task keeps its timer. The
        // battery timer is cancelled and the receiver set to null, so onResume starts both anew.
        if (taskSurvey != null) {
            taskSurvey.cancel();
            taskSurvey = null;
        }
        if (timerSurvey != null) {
            timerSurvey.purge();
        }
        SurveyDataRefreshManager.getInstance(EnduranceAct.this).stop();
        // timerBattery is set in onResume, which always precedes onPause, so it is not null here.
        timerBattery.cancel();
        if (receiver != null)
            unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so startTask sees the SurveyMode stored at that time.
        parmas = ContentProviderManager.query(1);
        receiver = new BatteryChangedReceiver();
        timerBattery = new Timer();
        // Registers the same receiver for battery-changed broadcasts from the timer thread, first
        // at once and then every 5000 ms.
        timerBattery.schedule(new TimerTask() {
            @Override
            public void run() {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                registerReceiver(receiver, intentFilter);
            }
        }, 0, 5000);
        // The callback is set before angle polling starts so the first angle already reaches this
        // activity.
        SurveyDataRefreshManager.getInstance(EnduranceAct.this).setiDataRecieve(this);
        SurveyDataRefreshManager.getInstance(EnduranceAct.this).startGetAngle(this);
    }

    @Override
    public void onAngleRecieveCallBack(double[] angle) {
        if (angle != null) {
            // The angle is scaled by 36000 and truncated before formatting, e.g. 12.5 becomes
            // 450000.
            tvHA.setText(calculateManager.anglePrintf((int) (angle[0] * 36000.0), 3, 2));
            // The vertical value is first converted according to the shared VaState, then
            // formatted the same way.
            tvVA.setText(calculateManager.anglePrintf((int) calculateManager.verticalAngleTransform(angle[1] * 36000.0, ControlDataSourceGlobalUtil.p.VaState), 3, 2));
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onCoordRecieveCallBack(int dataType, double[] coord) {
        // Layout is HD, SD, VD, N, E, Z at indices 0 to 5. checkVail treats NaN in coord[0] as a
        // failure with coord[1] as the error code, e.g. NaN and 99 show the ATR message and the
        // fields stay blank as startSurvey left them.
        if (coord != null && checkVail(coord[0], coord[1])) {
            tvHD.setText(String.format("%.4f", coord[0]));
            tvSD.setText(String.format("%.4f", coord[1]));
            tvVD.setText(String.format("%.4f", coord[2]));
            tvN.setText(String.format("%.4f", coord[3]));
            tvE.setText(String.format("%.4f", coord[4]));
            tvZ.setText(String.format("%.4f", coord[5]));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnEDM:
                Intent intent = new Intent(this, SettingPageSurveyModeSettingActivity.class);
                intent.putExtra("enter", true);
                startActivity(intent);
                break;
            case R.id.btnSurvey:
                isStartSurvey = !isStartSurvey;
                if (isStartSurvey) {
                    try {
                        // A failed power call is only logged; the toggle and the rest of the setup
                        // still go ahead.
                        new DeviceControl().powerOffAtr();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Written into the shared parameters and persisted as record 1, the same
                    // record onResume reads.
                    ControlDataSourceGlobalUtil.p.RobotMode = -1;
                    ContentProviderManager.Instance(this).update(1, ControlDataSourceGlobalUtil.p);
                    FileManage.saveLog("续航测量", "开始连续测角测距", "electricity.txt", false);
                    btnSurvey.setText(getString(com.peldeno.serverlibray.R.string.setting_rtk_static_disconnect));
                    btnSurvey.setBackground(getDrawable(com.peldeno.serverlibray.R.drawable.btn_red_style));
                    startTask();
                } else {
                    btnSurvey.setText(getString(com.peldeno.serverlibray.R.string.survey));
                    btnSurvey.setBackground(getDrawable(com.peldeno.serverlibray.R.drawable.btn_blue_style));
                    FileManage.saveLog("续航测量", "手动结束连续测角测距", "electricity.txt", false);
                    stopTask();
                }
                break;
            case R.id.btnPSSurvey:
                isStartPSSurvey = !isStartPSSurvey;
                if (isStartPSSurvey) {
                    try {
                        new DeviceControl().powerOnAtr();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ControlDataSourceGlobalUtil.p.RobotMode = 0;
                    // SurveyMode 3 is stored before startPSTask runs, and the new values are both
                    // persisted and passed to SendCommd with "EDM".
                    ControlDataSourceGlobalUtil.p.SurveyMode = 3;
                    ControlDataSourceGlobalUtil.p.EDM = 2;
                    ContentProviderManager.Instance(this).update(1, ControlDataSourceGlobalUtil.p);
                    SettingManager.GetInstance(getApplicationContext()).SendCommd(ControlDataSourceGlobalUtil.p, "EDM");
                    btnPSSurvey.setText(getString(com.peldeno.serverlibray.R.string.setting_rtk_static_disconnect));
                    btnPSSurvey.setBackground(getDrawable(com.peldeno.serverlibray.R.drawable.btn_red_style));
                    FileManage.saveLog("续航测量", "开始连续PS测距", "electricity.txt", false);
                    startPSTask();
                } else {
                    btnPSSurvey.setText(getString(com.peldeno.serverlibray.R.string.survey));
                    btnPSSurvey.setBackground(getDrawable(com.peldeno.serverlibray.R.drawable.btn_blue_style));
                    FileManage.saveLog("续航测量", "手动结束连续PS测距", "electricity.txt", false);
                    stopPSTask();
                }
                break;
            default:
                break;
        }
    }

    private void stopPSTask() {
        isPSFirst = false;
        // Stops the current distance measurement and cancels the PS task; purge drops cancelled
        // tasks from the timer's queue before the reference is released.
        SurveyDataRefreshManager.getInstance(EnduranceAct.this).stopGetDistance();
        if (taskPS != null) {
            taskPS.cancel();
            taskPS = null;
        }
        if (timerPS != null) {
            timerPS.purge();
            timerPS = null;
        }
    }

    private void stopTask() {
        // Same teardown as stopPSTask, applied to the 10 s survey task.
        SurveyDataRefreshManager.getInstance(EnduranceAct.this).stopGetDistance();
        if (taskSurvey != null) {
            taskSurvey.cancel();
            taskSurvey = null;
        }
        if (timerSurvey != null) {
            timerSurvey.purge();
            timerSurvey = null;
        }
    }

    /**
     * Returns false and shows a toast when the distance di is NaN; the status, cast to int, picks
     * the message: 1 weak return signal, 2 strong return signal, 99 ATR aiming failure, anything
     * else general ranging failure.
     */
    public boolean checkVail(double di, double status) {
        if (Double.isNaN(di)) {
            String s = "";
            switch ((int) status) {
                case 1:
                    s += "回光信号小";
                    break;
                case 2:
                    s += "回光信号大";
                    break;
                case 99:
                    s += "ATR照准失败";
                    break;
                default:
                    s += "测距失败";
                    break;
            }
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
