/*
 * Screen that defines the APF search window from two live instrument readings. While resumed, it
 * receives angle arrays from SurveyDataRefreshManager, and the first two accepted presses of the
 * set button capture the current horizontal and vertical angles as the first and second corners.
 * The calculate button turns the two corners into a window size and centre, shows them, saves them
 * into parameter record 1 and sends a setAPFWindow command. Clear discards the captured corners
 * and restarts at step one. The fields angle, angleFirst, angleSecond and step are the state
 * shared between the callback and the click handler.
 */
package com.garnovex.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.survey.Parmas;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.manager.SettingManager;
import com.garnovex.totalStationServer.R;

import java.util.Objects;

public class SettingAPFWindowAct extends CustomActivity implements SurveyDataRefreshManager.IDataRecieve, View.OnClickListener {
    private Context context;

    private Parmas parmas;
    private BaseCalculateManager calculate;

    private TextView tvHA, tvVA, tvHA1, tvHA2, tvVA1, tvVA2, tvCenterH, tvCenterV, tvWindowH, tvWindowV;
    /**
     * Holds the latest array from onAngleRecieveCallBack and stays null until the first reading
     * arrives. Indices 0, 1, 4, 5 and 6 are read from it.
     */
    private double[] angle;
    /**
     * Holds the horizontal angle, the vertical angle and the angle[4] value of the first capture.
     * angleSecond keeps only the two angles, because step 2 requires the same angle[4] value.
     */
    private double[] angleFirst;
    private double[] angleSecond;

    /**
     * The value 1 waits for the first corner, 2 waits for the second, and 3 means both corners are
     * captured.
     */
    private int step = 1;

    private void calAngle() {
        double windowH, windowV, centerH, centerV;
        // A smaller second horizontal reading means the window crosses 0. For example, first 350
        // and second 10 give windowH 10 + 360 - 350 = 20 and centerH (10 + 360 + 350) / 2 = 360,
        // which wraps to 0.
        if (angleSecond[0] < angleFirst[0]) {
            windowH = angleSecond[0] + 360 - angleFirst[0];
            centerH = (angleSecond[0] + 360 + angleFirst[0]) / 2;
            if (centerH >= 360) {
                centerH -= 360;
            }
        } else {
            windowH = angleSecond[0] - angleFirst[0];
            centerH = (angleSecond[0] + angleFirst[0]) / 2;
        }

        // With a flag of 1, the vertical span runs from the second reading to the first and wraps
        // through 360 when the first is smaller, e.g. first 10 and second 350 give windowV 20 and
        // a centre of 0. Any other flag takes the plain absolute difference and average, e.g. 80
        // and 100 give 20 and 90.
        if (angleFirst[2] == 1) {
            if (angleFirst[1] < angleSecond[1]) {
                windowV = angleFirst[1] + 360 - angleSecond[1];
                centerV = (angleFirst[1] + 360 + angleSecond[1]) / 2;
                if (centerV >= 360) {
                    centerV -= 360;
                }
            } else {
                windowV = angleFirst[1] - angleSecond[1];
                centerV = (angleFirst[1] + angleSecond[1]) / 2;
            }
        } else {
            windowV = Math.abs(angleFirst[1] - angleSecond[1]);
            centerV = (angleFirst[1] + angleSecond[1]) / 2;
        }

        tvWindowH.setText(calculate.anglePrintf((int) (windowH * 36000), 3, 2));
        tvWindowV.setText(calculate.anglePrintf((int) (windowV * 36000), 3, 2));
        tvCenterH.setText(calculate.anglePrintf((int) (centerH * 36000), 3, 2));
        tvCenterV.setText(calculate.anglePrintf((int) (centerV * 36000), 3, 2));

        parmas.apfWindowH = windowH;
        parmas.apfWindowV = windowV;
        parmas.apfCenterH = centerH;
        parmas.apfCenterV = centerV;

        // The values are stored in parmas and saved before the command is sent. SettingAPFAct
        // reads them back in its onResume.
        ContentProviderManager.Instance(this).update(1, parmas);

        SettingManager.GetInstance(context).sendCommandATR("setAPFWindow");
    }

    private void initData() {
        context = this;
        parmas = ContentProviderManager.query(1);
        calculate = new BaseCalculateManager();
        angleFirst = new double[3];
        angleSecond = new double[2];
        step = 1;
    }

    private void initUI() {
        tvHA = (TextView) findViewById(R.id.tvHA);
        tvVA = (TextView) findViewById(R.id.tvVA);
        tvHA1 = (TextView) findViewById(R.id.tvHA1);
        tvVA1 = (TextView) findViewById(R.id.tvVA1);
        tvHA2 = (TextView) findViewById(R.id.tvHA2);
        tvVA2 = (TextView) findViewById(R.id.tvVA2);
        tvCenterH = (TextView) findViewById(R.id.tvCenterH);
        tvCenterV = (TextView) findViewById(R.id.tvCenterV);
        tvWindowH = (TextView) findViewById(R.id.tvWindowH);
        tvWindowV = (TextView) findViewById(R.id.tvWindowV);

        findViewById(R.id.btnSetAngle).setOnClickListener(this);
        findViewById(R.id.btnCalculate).setOnClickListener(this);
        findViewById(R.id.btnClear).setOnClickListener(this);

        refreshAngleTV();
    }

    private void refreshAngleTV() {
        tvHA1.setText(calculate.anglePrintf((int) (36000 * angleFirst[0]), 3, 2));
        tvVA1.setText(calculate.anglePrintf((int) (36000 * angleFirst[1]), 3, 2));
        tvHA2.setText(calculate.anglePrintf((int) (36000 * angleSecond[0]), 3, 2));
        tvVA2.setText(calculate.anglePrintf((int) (36000 * angleSecond[1]), 3, 2));
    }

    @Override
    public void onCoordRecieveCallBack(int errorCode, double[] coords) {

    }

    @Override
    public void onAngleRecieveCallBack(double[] angles) {
        if (angles != null) {
            angle = angles;
            tvHA.setText(calculate.anglePrintf((int) (36000 * angles[0]), 3, 2));
            // Only the displayed vertical angle goes through verticalAngleTransform with VaState.
            // The captures below use the raw angles[1].
            tvVA.setText(calculate.anglePrintf((int) calculate.verticalAngleTransform(36000 * angles[1], ControlDataSourceGlobalUtil.p.VaState), 3, 2));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSetAngle) {
            if (angle == null) {
                return;
            }
            if (step == 1) {
                Log.e("psWindowTag", "第一步" + angle[5] + "," + angle[6]);
                angleFirst[0] = angle[0];
                angleFirst[1] = angle[1];
                angleFirst[2] = angle[4];
                refreshAngleTV();
                step = 2;
            } else if (step == 2) {
                // The second corner is accepted only when its angle[4] value matches the first
                // one. Otherwise the psWindowLimit toast is shown and step stays at 2.
                if (angle[4] != angleFirst[2]) {
                    Toast.makeText(this, getString(com.peldeno.serverlibray.R.string.psWindowLimit), Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("psWindowTag", "第二步" + angle[5] + "," + angle[6]);
                angleSecond[0] = angle[0];
                angleSecond[1] = angle[1];
                refreshAngleTV();
                step = 3;
            } else {
                Toast.makeText(context, getString(com.peldeno.serverlibray.R.string.apfWindowComplete), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btnCalculate) {
            calAngle();
        } else if (id == R.id.btnClear) {
            // Clearing resets only the local state. The saved parameters stay as they are until
            // calculate runs again.
            angleFirst = new double[3];
            angleSecond = new double[2];
            step = 1;
            refreshAngleTV();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apf_window_act);
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getString(com.peldeno.serverlibray.R.string.atrSearchWindow));

        initData();
        initUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SurveyDataRefreshManager.getInstance(this).stopGetAngle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Angle updates are requested while the screen is visible and are stopped again in
        // onPause.
        SurveyDataRefreshManager.getInstance(this).startGetAngle(this);
        SurveyDataRefreshManager.getInstance(this).setiDataRecieve(this);
    }
}
