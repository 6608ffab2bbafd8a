package com.garnovex.setting.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.SettingManager;
import com.garnovex.manager.UnitLocationKeep;
import com.garnovex.motor.Tools;
import com.garnovex.setting.SurveyDataRefreshManager;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.util.RobotCmdUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Test screen that drives the instrument through three stored horizontal/vertical angle targets in
 * turn, measures at each one, and logs set angle, measured angle and distances in a list. Live
 * angles arrive through onAngleRecieveCallBack and can be captured into the three slots with the
 * Set buttons. While testing, handler message 0 sends a goto for the current slot. The
 * rotate-status listener then advances index and posts message 1 to survey, and
 * onCoordRecieveCallBack logs the result and posts message 0 again, closing the loop.
 */
public class AngleRotateTestAct extends CustomActivity implements View.OnClickListener, SurveyDataRefreshManager.IDataRecieve {

    private TextView tvHA, tvVA;
    private Button btnStart, btnStop, btnClear;
    private Button btnSet1, btnSet2, btnSet3;

    private TextView tvHA1, tvVA1, tvHA2, tvVA2, tvHA3, tvVA3;
    private ListView lvRecord;

    private BaseCalculateManager calculate = new BaseCalculateManager();

    /**
     * Latest [HA, VA] pair from the angle callback. It is null until the first callback, and the
     * Set buttons do nothing while it is null.
     */
    private double[] angle = null;
    /**
     * Three target slots. initUI reallocates them as zeros on every resume, so targets are lost
     * when the screen is left.
     */
    private double[] ha, va;
    private boolean isTesting = false;

    private List<String> strRecord = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Cycles 0, 1, 2 and picks the target to drive to; the record takes the one before it. initUI
     * does not reset it.
     */
    private int index = 0;

    private void findViews() {
        tvHA = findViewById(R.id.tvHA);
        tvVA = findViewById(R.id.tvVA);
        btnStart = findViewById(R.id.btnStart);
        btnStop = findViewById(R.id.btnStop);
        btnClear = findViewById(R.id.btnClear);
        tvHA1 = findViewById(R.id.tvHA1);
        tvVA1 = findViewById(R.id.tvVA1);
        tvHA2 = findViewById(R.id.tvHA2);
        tvVA2 = findViewById(R.id.tvVA2);
        tvHA3 = findViewById(R.id.tvHA3);
        tvVA3 = findViewById(R.id.tvVA3);
        btnSet1 = findViewById(R.id.btnSet1);
        btnSet2 = findViewById(R.id.btnSet2);
        btnSet3 = findViewById(R.id.btnSet3);
        lvRecord = findViewById(R.id.lvRecord);
        btnStart.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnSet1.setOnClickListener(this);
        btnSet2.setOnClickListener(this);
        btnSet3.setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, strRecord);
        lvRecord.setAdapter(adapter);
    }

    private void initUI() {
        isTesting = false;
        ha = new double[3];
        va = new double[3];
        strRecord.clear();
        adapter.notifyDataSetChanged();
    }

    private String showDistance(double distance) {
        // Converts with unit code 1 to meters, then formats in the user's distance unit to 2
        // places, appending " m" only when that unit is 1.
        return calculate.distanceDisplay(calculate.otherToMeter(distance, 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2) + (UnitLocationKeep.GetInstance(this).getDistanceUnit() == 1 ? " m" : "");
    }

    private String showHA(double ha) {
        // The angle is scaled by 36000 and truncated by the int cast, e.g. 12.3456 gives 444441.6
        // and then 444441.
        return calculate.anglePrintf((int) (ha * 36000), 3, 2);
    }

    private String showVA(double va) {
        // VA is first transformed by the current VaState and only then truncated.
        return calculate.anglePrintf((int) calculate.verticalAngleTransform(va * 36000, ControlDataSourceGlobalUtil.p.VaState), 3, 2);
    }

    @Override
    public void onAngleRecieveCallBack(double[] data) {
        angle = data;
        if (angle != null) {
            tvHA.setText(showHA(angle[0]));
            tvVA.setText(showVA(angle[1]));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStart: {
                btnStart.setVisibility(View.GONE);
                btnStop.setVisibility(View.VISIBLE);
                isTesting = true;
                // Start only posts the first goto, for the slot index already points at; every
                // later step is posted from the callbacks.
                handler.sendEmptyMessageDelayed(0, 200);
            }
            break;
            case R.id.btnStop: {
                // Stop only clears the flag. A goto or survey already in flight still completes,
                // but no further step is posted.
                isTesting = false;
                btnStart.setVisibility(View.VISIBLE);
                btnStop.setVisibility(View.GONE);
            }
            break;
            case R.id.btnClear: {
                strRecord.clear();
                adapter.notifyDataSetChanged();
            }
            break;
            case R.id.btnSet1: {
                // Without a live angle there is nothing to capture, so the press is ignored.
                if (angle == null) {
                    return;
                }
                ha[0] = angle[0];
                va[0] = angle[1];
                tvHA1.setText(showHA(ha[0]));
                tvVA1.setText(showVA(va[0]));
            }
            break;
            case R.id.btnSet2: {
                if (angle == null) {
                    return;
                }
                ha[1] = angle[0];
                va[1] = angle[1];
                tvHA2.setText(showHA(ha[1]));
                tvVA2.setText(showVA(va[1]));
            }
            break;
            case R.id.btnSet3: {
                if (angle == null) {
                    return;
                }
                ha[2] = angle[0];
                va[2] = angle[1];
                tvHA3.setText(showHA(ha[2]));
                tvVA3.setText(showVA(va[2]));
            }
            break;
        }
    }

    @Override
    public void onCoordRecieveCallBack(int surveytype, double[] arrSurvey) {
        if (arrSurvey != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // (index + 2) % 3 is the slot before index, because onRotateStatus has already
            // advanced index past the target just reached; e.g. index 0 gives slot 2.
            String record = "测量时间：" + format.format(new Date(System.currentTimeMillis()))
                    + "\r\n设置角度：" + showHA(ha[(index + 2) % 3]) + "," + showVA(va[(index + 2) % 3]) + "\t测量角度：" + showHA(angle[0]) + "," + showVA(angle[1])
                    + "\r\n测量数据：" + "sd:" + showDistance(arrSurvey[1])
                    + ",N:" + showDistance(arrSurvey[3])
                    + ",E:" + showDistance(arrSurvey[4])
                    + ",Z:" + showDistance(arrSurvey[5]);
            strRecord.add(record);
            adapter.notifyDataSetChanged();
            lvRecord.smoothScrollToPosition(adapter.getCount() - 1);
            // Posting the next goto only while testing is what keeps the cycle running.
            if (isTesting) {
                handler.sendEmptyMessageDelayed(0, 200);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_angle_rotate_test);
        findViews();
    }

    @Override
    protected void onPause() {
        // Clears the flag and drops pending handler messages so no goto or survey fires after
        // leaving, then stops the device and the data refresh.
        isTesting = false;
        handler.removeCallbacksAndMessages(null);
        SettingManager.GetInstance(getApplicationContext()).SendCommd(null, "STOP");
        SurveyDataRefreshManager.getInstance(getApplicationContext()).stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, clearing the log and the targets before angle updates restart.
        initUI();
        SurveyDataRefreshManager.getInstance(getApplicationContext()).startGetAngle(getApplicationContext());
        SurveyDataRefreshManager.getInstance(getApplicationContext()).setiDataRecieve(this);
        DataRecieveAnaliyse.GetInstance(this).setOnLeicaRotateListener(new DataRecieveAnaliyse.OnLeicaRotateListener() {
            @Override
            public void onRotateStatus(int status) {
                if (status == 1 || status == 2) {
                    // Status 1 or 2 advances the target 0 → 1 → 2 → 0. Other statuses leave index
                    // as it is.
                    index++;
                    if (index >= 3) {
                        index = 0;
                    }
                    if (isTesting) {
                        handler.sendEmptyMessageDelayed(1, 200);
                    }
                }
            }
        });
    }

    /**
     * Message 0 sends a goto for the current slot as a hex string. Message 1 starts a distance
     * fetch and then sends the survey command. Created as a field, it runs on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    byte[] bytes = RobotCmdUtil.gotoHaAndVaCmd(ha[index], va[index]);
                    TopDeviceManage.GetInstance(null, null).SendCommand(Tools.bytesToHexString(bytes, bytes.length));
                }
                break;
                case 1: {
                    SurveyDataRefreshManager.getInstance(AngleRotateTestAct.this).startGetDistance(AngleRotateTestAct.this, null);
                    SettingManager.GetInstance(AngleRotateTestAct.this).SendCommd(null, "Survey_Command");
                }
                break;
            }
        }
    };
}
