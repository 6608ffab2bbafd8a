/*
 * Shows the firmware versions of the main board, motor board and ATR module, fetched when the user
 * asks. When RobotMode is -1, onResume powers the ATR on and finish powers it off again, each
 * followed by a 200 ms pause. Pressing Get sends a firmware query. A Timer then polls the cached
 * version strings every 500 ms on the UI thread until the motor and ATR strings both parse, or
 * until 10 seconds pass and a tip says which reply was missing. pollTimer lets onDestroy stop a
 * poll that is still running.
 */
package com.garnovex.setting;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.manager.DeviceControl;
import com.garnovex.manager.SettingManager;
import com.garnovex.totalStationServer.R;

import java.io.IOException;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class SettingPageFirmwareVersionAct extends CustomActivity {

    private TextView tvMainApp;
    private TextView tvMainBoot;
    private TextView tvMotorApp;
    private TextView tvMotorBoot;
    private TextView tvATRVersion;
    private TextView tvATRBootVersion;

    private TextView btnGet;
    /**
     * True when RobotMode is not -1. It is re-read in each onResume, and finish checks it so the
     * power-off matches the power-on done there.
     */
    private boolean isAtr;
    private DeviceControl deviceControl;

    /**
     * Records which reply was missing on the latest tick: 0 none, 1 motor, 2 ATR. The ATR check
     * runs after the motor check, so an ATR miss overwrites 1 with 2, and when both are missing
     * the ATR tip is shown.
     */
    private int noReplyType = 0;
    /**
     * Epoch milliseconds at which the latest query was sent; every tick measures the 10 s limit
     * from it.
     */
    private long waitTime;
    /**
     * Latest poll timer, kept so onDestroy can cancel a poll that is still running when the page
     * closes.
     */
    private Timer pollTimer;

    private void findViews() {
        tvMainApp=findViewById(R.id.tvMainApp);
        tvMainBoot=findViewById(R.id.tvMainBoot);
        tvMotorApp=findViewById(R.id.tvMotorApp);
        tvMotorBoot=findViewById(R.id.tvMotorBoot);
        tvATRVersion=findViewById(R.id.tvATRVersion);
        tvATRBootVersion=findViewById(R.id.tvATRBootVersion);

        btnGet=findViewById(R.id.btnGet);
        TextView btnSure=findViewById(R.id.btnSure);
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six fields are reset to the no-version text (returnStrVersion maps an empty
                // string to it), so values from an earlier query are not shown while the new one
                // runs.
                tvMainApp.setText(returnStrVersion(""));
                tvMainBoot.setText(returnStrVersion(""));
                tvMotorApp.setText(returnStrVersion(""));
                tvMotorBoot.setText(returnStrVersion(""));

                tvATRVersion.setText(returnStrVersion(""));
                tvATRBootVersion.setText(returnStrVersion(""));

                // The button stays disabled while polling, so a second press can't start a
                // parallel timer and replace pollTimer.
                btnGet.setEnabled(false);
                btnGet.setText(getString(com.peldeno.serverlibray.R.string.getting));

                SettingManager.GetInstance(getApplicationContext()).sendCommandATR("getFirmwareVersion");
                 waitTime = System.currentTimeMillis();

                final Timer timer = new Timer();
                pollTimer = timer;
                // Fires at once and then every 500 ms on the Timer's own thread. The work is
                // posted to the UI thread because it touches views and fields shared with the
                // click handler.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Gives up once more than 10000 ms have passed; with ticks at 0,
                                // 500, ... ms, the first tick that trips this is the one near
                                // 10500 ms.
                                if (System.currentTimeMillis()- waitTime>10000) {
                                    btnGet.setText(getString(com.peldeno.serverlibray.R.string.get));
                                    btnGet.setEnabled(true);
                                    if(noReplyType != 0) {
                                        ShowTipsInfo(noReplyType == 1 ? getString(com.peldeno.serverlibray.R.string.haVerNotObtained) : getString(com.peldeno.serverlibray.R.string.atrVerNotObtained));
                                    }
                                    // Cancelling the timer ends its thread and drops the
                                    // enclosing task as well.
                                    timer.cancel();
                                    return;
                                }

                                boolean updateMainViews = false;

                                String motorVersions=ControlDataSourceGlobalUtil.getMotorVersion();
                                // A complete motor reply has four comma-separated fields:
                                // "1.0,1.1,2.0,2.1" fills main app, main boot, motor app and motor
                                // boot in that order. An empty string splits into one empty field
                                // and counts as no reply.
                                String[] motorList = motorVersions.split(",");
                                String atrVersions = ControlDataSourceGlobalUtil.getAtrVersion();
                                String [] atrList = atrVersions.split(",");

                                if(motorList.length == 4) {

                                    tvMainApp.setText(returnStrVersion(motorList[0]));
                                    tvMainBoot.setText(returnStrVersion(motorList[1]));
                                    tvMotorApp.setText(returnStrVersion(motorList[2]));
                                    tvMotorBoot.setText(returnStrVersion(motorList[3]));
                                    updateMainViews = true;
                                    noReplyType = 0;
                                }
                                else {
                                    noReplyType = 1;
                                }

                                // The ATR reply needs exactly two fields, app version first and
                                // then boot version.
                                if(atrList.length == 2) {
                                    tvATRVersion.setText(returnStrVersion(atrList[0]));
                                    tvATRBootVersion.setText(returnStrVersion(atrList[1]));

                                    // Polling stops before the timeout only when both replies are
                                    // complete on the same tick; otherwise fields already filled
                                    // are rewritten on the next tick.
                                    if(updateMainViews){
                                        timer.cancel();

                                        btnGet.setText(getString(com.peldeno.serverlibray.R.string.get));
                                        btnGet.setEnabled(true);
                                    }
                                }
                                else {
                                    noReplyType = 2;
                                }
                            }
                        });
                    }
                }, 0, 500);//每隔500ms执行一次
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // requireNonNull makes a missing action bar fail here with a NullPointerException.
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.firmware));
    }

    private String returnStrVersion(String version) {
        // An empty version becomes the localized no-version message; any other text passes through
        // unchanged.
        return version.compareTo("") == 0 ? getString(com.peldeno.serverlibray.R.string.noVersionGot) : version;
    }

    @Override
    public void finish(){
        // Powers the ATR off only when onResume powered it on, then blocks the UI thread for 200
        // ms before the activity closes.
        if(!isAtr){
            try {
                deviceControl = new DeviceControl();
                deviceControl.powerOffAtr(); // 关闭测量机器人电源
                SystemClock.sleep(200);// 休眠200毫秒
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_firmware_version);

        // 初始化数据
        initData();

        // 获取页面控件
        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When RobotMode is -1, the page powers the ATR on itself and leaves isAtr false, so that
        // finish powers it back off.
        isAtr = ControlDataSourceGlobalUtil.p.RobotMode != -1;

        if(!isAtr){
            try {
                deviceControl = new DeviceControl();
                deviceControl.powerOnAtr(); // 打开测量机器人电源
                SystemClock.sleep(200);// 休眠200毫秒
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
