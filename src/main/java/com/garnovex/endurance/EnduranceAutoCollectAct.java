/*
 * Drives the instrument around the learned points in a repeating cycle. Each point's angles become
 * a rotate command. The motor-stop report starts a distance measurement, and the resulting
 * coordinate callback shows the readings and schedules the next point. The points list, index and
 * collectTimer are shared by the button handler, the timer and the callbacks. Pausing cancels the
 * timer but keeps pendingDelay, so resuming starts the same wait again.
 */
package com.garnovex.endurance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForAngle;
import com.garnovex.devicepar.CommonFunction;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.DeviceControl;
import com.garnovex.manager.UnitLocationKeep;
import com.garnovex.motor.Tools;
import com.garnovex.setting.SurveyDataRefreshManager;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.util.RobotCmdUtil;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class EnduranceAutoCollectAct extends CustomActivity implements SurveyDataRefreshManager.IDataRecieve {
    private Parmas parmas;
    private CustomEditTextForAngle etHA;
    private CustomEditTextForAngle etVA;
    private EditText etName;
    private EditText etNorth;
    private EditText etEarth;
    private EditText etHeight;
    private EditText etSD;

    /**
     * Latest angle pair from onAngleRecieveCallBack, in decimal degrees: element 0 is shown as the
     * horizontal angle and element 1 as the vertical.
     */
    private double angle[];

    private Button tvAutoCollect;

    private BaseCalculateManager calculateManager = new BaseCalculateManager();

    private List<LearnPointBean> learnPointBeans;

    /**
     * Position in learnPointBeans of the point being visited. It wraps to 0 past the end, so the
     * cycle repeats until stopped.
     */
    private int index = 0;

    /**
     * Endurance interval in seconds, read from config on every resume; onCoordRecieveCallBack
     * turns it into the wait between points.
     */
    private int intervalTime = 0;

    DeviceControl deviceControl = null;

    /**
     * Timer for the wait before the next point. It is replaced on each schedule and compared by
     * identity when it fires, so a cancelled or superseded timer does nothing.
     */
    private Timer collectTimer;

    /**
     * Delay in ms of the wait now scheduled, or -1 when none. It survives onPause so onResume can
     * schedule it again.
     */
    private long pendingDelay = -1;

    private void initUI() {
        findViewById(R.id.btnSurvey).setVisibility(View.GONE);
        findViewById(R.id.btnSave).setVisibility(View.GONE);
        etName = (EditText) findViewById(R.id.etName);
        etNorth = (EditText) findViewById(R.id.etNorth);
        etEarth = (EditText) findViewById(R.id.etEarth);
        etHeight = (EditText) findViewById(R.id.etHeight);
        etSD = (EditText) findViewById(R.id.etSD);
        etHA = (CustomEditTextForAngle) findViewById(R.id.etHA);
        etVA = (CustomEditTextForAngle) findViewById(R.id.etVA);
        etHA.SetShowString("+000°00′00.0000″");
        etVA.SetShowString("+000°00′00.0000″");

        tvAutoCollect = (Button) findViewById(R.id.btnAuto);
        tvAutoCollect.setVisibility(View.VISIBLE);
        tvAutoCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button doubles as start and stop: when its text equals the disconnect
                // string, a press stops the distance reading instead of starting a cycle.
                if (tvAutoCollect.getText().toString().compareTo(getString(com.peldeno.serverlibray.R.string.setting_rtk_static_disconnect)) == 0) {
                    SurveyDataRefreshManager.getInstance(EnduranceAutoCollectAct.this).stopGetDistance();
                } else {
                    learnPointBeans = LearnPointManager.getInstance().getPointBeans();
                    // An empty learned list aborts with a toast, since startCollect would
                    // otherwise call get(0) on it.
                    if (learnPointBeans.size() < 1) {
                        showToast(getString(com.peldeno.serverlibray.R.string.learnPointFirst));
                        return;
                    }
                    // Every start begins again from the first learned point.
                    index = 0;
                    startCollect();
                }
            }
        });
    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EnduranceAutoCollectAct.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Records the delay, then on firing hops to the UI thread and, if this timer is still current,
     * clears the pending state, advances index and visits the next point.
     */
    private void scheduleNextPoint(long delay) {
        pendingDelay = delay;
        final Timer timer = new Timer();
        collectTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A timer cancelled in onPause or replaced by a newer schedule stops here.
                        if (collectTimer != timer) return;
                        collectTimer = null;
                        pendingDelay = -1;
                        index++;
                        startCollect();
                    }
                });
            }
        }, delay);
    }

    private void startCollect() {
        // After the last point the cycle restarts; for example, index 3 with three points goes
        // back to 0.
        if (index >= learnPointBeans.size()) {
            index = 0;
        }
        LearnPointBean learnPointBean = learnPointBeans.get(index);
        etName.setText(learnPointBean.getName());
        // The vertical angle is scaled by 36000 per degree, the unit gotoHaAndVa works in; the
        // horizontal angle is passed unscaled.
        gotoHaAndVa(learnPointBean.getHa(), learnPointBean.getVa() * 36000, new OnMotorListener() {
            @Override
            public void onMotorStop() {
                // When the motor stops, the distance flag is switched off and a measurement is
                // started on the UI thread; its result arrives through onCoordRecieveCallBack,
                // which continues the cycle.
                ControlCommandManager.Instance(null).setDistance(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SurveyDataRefreshManager.getInstance(getApplicationContext()).startGetDistance(getApplicationContext(), tvAutoCollect);
                    }
                });
            }

            @Override
            public void onMotorOutTime() {
                showToast(getString(com.peldeno.serverlibray.R.string.motorOutTime));
            }
        });
    }


    private void startSurvey() {
        ControlCommandManager.Instance(null).setDistance(false);
        SurveyDataRefreshManager.getInstance(getApplicationContext()).startGetDistance(getApplicationContext(), tvAutoCollect);
    }

    @Override
    public void onAngleRecieveCallBack(double Angle[]) {
        // Arrays shorter than two are ignored, keeping the last valid pair.
        if (Angle == null) return;
        if (Angle.length < 2) return;
        angle = Angle;
    }

    @Override
    public void onCoordRecieveCallBack(int nVersion, double CtrlCoord[]) {
        if (CtrlCoord == null) return;
        // Elements 3, 4 and 5 are shown as north, east and height, and element 1 as slope
        // distance. Each is converted to meters, then to the user's unit with two decimals.
        if (CtrlCoord.length < 6) return;
        etNorth.setText(calculateManager.distanceDisplay(calculateManager.otherToMeter(CtrlCoord[3], 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2));
        etEarth.setText(calculateManager.distanceDisplay(calculateManager.otherToMeter(CtrlCoord[4], 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2));
        //高度
        etHeight.setText(calculateManager.distanceDisplay(calculateManager.otherToMeter(CtrlCoord[5], 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2));

        etSD.setText(calculateManager.distanceDisplay(calculateManager.otherToMeter(CtrlCoord[1], 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2));

        // Angles are shown only once an angle callback has arrived. The vertical angle is scaled
        // by 36000, passed through verticalAngleTransform in that unit and scaled back for
        // display.
        if (angle != null) {
            double dAngle = 0;
            dAngle = angle[0];
            etHA.SetShowString(CommonFunction.getStrDegreeFromDecimalDegree(dAngle, 8, true));

            double dAngleV = angle[1] * 36000;
            dAngleV = calculateManager.verticalAngleTransform(dAngleV, 1);
            dAngleV /= 36000;
            etVA.SetShowString(CommonFunction.getStrDegreeFromDecimalDegree(dAngleV, 8, true));
        }
        // The wait is 200 ms when intervalTime is under 6 s. Otherwise it is intervalTime minus 5
        // seconds; for example, 10 s gives (10-5)*1000 = 5000 ms.
        long intervalMills = 200;
        if (intervalTime >= 6) {
            intervalMills = (intervalTime - 5) * 1000;
        }
        scheduleNextPoint(intervalMills);
    }


    private void gotoHaAndVa(double ha, double va, final OnMotorListener listener) {
        // The rotate command is sent only when both the original and HV angles are available, but
        // the stop/timeout listener is registered either way.
        double[] dRotate = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
        double[] hv = SurveyPointInfoManager.GetInstance(null).getHVAngle();

        if (dRotate != null && hv != null) {
            // At 36000 per degree, 16200000 is 450° and 3240000 is 90°. For va from 0 to 90°, val
            // = 90° - va, so 30° gives 60°. Above 90° or negative, val = 450° - va, so 100° gives
            // 350°. val/36000 sends degrees.
            double dMaxAngleCtrlZero = 16200000.0;
            double val = dMaxAngleCtrlZero - va;
            if (va >= 0) {
                if (va <= 3240000) {
                    val = 3240000 - va;
                } else {
                    val = dMaxAngleCtrlZero - va;
                }
            }
            byte[] bytes = RobotCmdUtil.gotoHaAndVaCmd(ha, val / 36000);
            TopDeviceManage.GetInstance(null, null).SendCommand(Tools.bytesToHexString(bytes, bytes.length));
        }
        DataRecieveAnaliyse.GetInstance(this).setOnRotateListener(new DataRecieveAnaliyse.OnRotateListener() {
            @Override
            public void onRotateStatus(int status) {
                // Status 1 means the motor stopped and 2 a timeout; any other status is ignored.
                switch (status) {
                    case 1:
                        listener.onMotorStop();
                        break;
                    case 2:
                        listener.onMotorOutTime();
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_endurance_point_detail);
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getString(com.peldeno.serverlibray.R.string.enduranceCollect));
        parmas = ContentProviderManager.query(1);

        initUI();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops data refresh and cancels the wait, but leaves pendingDelay set for onResume.
        SurveyDataRefreshManager.getInstance(getApplicationContext()).stop();
        if (collectTimer != null) {
            collectTimer.cancel();
            collectTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // An IOException is only printed and leaves deviceControl null.
            deviceControl = new DeviceControl("/sys/class/misc/mtgpio/pin");
        } catch (IOException e) {
            e.printStackTrace();
        }
        intervalTime = ProgramConfigWrapper.GetInstance(this).getEnduranceInterval();
        // This activity is registered as the data receiver before angle polling starts.
        SurveyDataRefreshManager.getInstance(this).setiDataRecieve(this);
        SurveyDataRefreshManager.getInstance(this).startGetAngle(this);
        // A wait cancelled by onPause restarts with its full delay, not the remaining time.
        if (pendingDelay >= 0) {
            scheduleNextPoint(pendingDelay);
        }
    }

    private interface OnMotorListener {
        void onMotorStop();

        void onMotorOutTime();
    }
}
