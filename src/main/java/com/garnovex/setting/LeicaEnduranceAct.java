/*
 * Shows live horizontal and vertical angles received from SurveyDataRefreshManager on a screen
 * that also holds a record list and several buttons. onResume starts angle acquisition and
 * registers this activity as the receiver. onPause stops acquisition and clears the receiver, so
 * updates are requested only between those two calls. Each angle callback formats both values as
 * text.
 */
package com.garnovex.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.totalStationServer.R;

public class LeicaEnduranceAct extends CustomActivity implements View.OnClickListener, SurveyDataRefreshManager.IDataRecieve {

    private BaseCalculateManager calculate = new BaseCalculateManager();

    private double[] angle = null;
    private TextView tvHR = null;
    private TextView tvVA = null;

    private RecyclerView rvRecord;

    private Button btnEDM;
    private Button btnSurvey;
    private Button btnStop;
    private Button btnStart;
    private Button btnStopTest;

    private final static String OUT_TIME = "out_time";
    private static final String SEND_CMD = "send_cmd";

    private double[] angleTarget = new double[]{Double.NaN, Double.NaN};

    @SuppressLint("HandlerLeak")
    private Handler cmdHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_leica_enduran_test);
        findViews();

    }

    private void findViews() {
        tvHR = (TextView) findViewById(R.id.tvHR);
        tvVA = (TextView) findViewById(R.id.tvVA);
        rvRecord = (RecyclerView) findViewById(R.id.rvRecord);
        btnEDM = (Button) findViewById(R.id.btnEDM);
        btnSurvey = (Button) findViewById(R.id.btnSurvey);
        btnStop = (Button) findViewById(R.id.btnStop);
        btnStart = (Button) findViewById(R.id.btnStart);
        btnStopTest = (Button) findViewById(R.id.btnStopTest);

    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onAngleRecieveCallBack(final double[] HVAngle) {
        // Stored even when null, so angle mirrors the latest callback argument.
        angle = HVAngle;
        if(HVAngle != null) {
            // The angle is scaled by 36000 and truncated to int before formatting. For example,
            // 12.3456 gives 444441.6, which becomes 444441.
            tvHR.setText(calculate.anglePrintf((int) (HVAngle[0] * 36000.0), 3, 2));
            // The vertical value is first passed through verticalAngleTransform with
            // ControlDataSourceGlobalUtil.p.VaState, so this label depends on that setting.
            tvVA.setText(calculate.anglePrintf((int) calculate.verticalAngleTransform(HVAngle[1] * 36000.0, ControlDataSourceGlobalUtil.p.VaState), 3, 2));
        }
    }

    @Override
    public void onCoordRecieveCallBack(int nType, double[] CoordXY) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Acquisition is stopped before the receiver is cleared.
        SurveyDataRefreshManager.getInstance(getApplicationContext()).stop();
        SurveyDataRefreshManager.getInstance(getApplicationContext()).setiDataRecieve(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquisition starts before this activity is set as the receiver.
        SurveyDataRefreshManager.getInstance(getApplicationContext()).startGetAngle(getApplicationContext());
        SurveyDataRefreshManager.getInstance(getApplicationContext()).setiDataRecieve(this);
    }
}
