/*
 * Shows the instrument's live horizontal and vertical angles and drives it to target angles.
 * onResume starts angle polling and registers this activity for angle callbacks and an onAtrStatus
 * listener; onPause stops polling and clears both listeners again. The button sends a goto command
 * built from the field ha and one of two vertical angles. Each status of 1 or 2 moves ha on by 10
 * degrees and clicks the button again, so moves repeat until the activity pauses. start(View)
 * instead sends one move to typed angles through TopDeviceManage.
 */
package com.garnovex.setting.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.SettingManager;
import com.garnovex.motor.Tools;
import com.garnovex.setting.SurveyDataRefreshManager;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.util.RobotCmdUtil;

import java.util.Random;

public class TestActivity extends CustomActivity implements SurveyDataRefreshManager.IDataRecieve {
    /**
     * Used only to format the angles shown in the two text views.
     */
    BaseCalculateManager calculate = new BaseCalculateManager();

    /**
     * Next horizontal target for the button loop, advanced by the status listener and kept within
     * 0 up to but not including 360.
     */
    private double ha = 0d;
    /**
     * Two vertical targets; the button picks index 0 or 1 at random for each move.
     */
    private double[] va = {0d, 90d};

    private TextView tvHa;
    private TextView tvVa;
    private EditText etHa;
    private EditText etVa;
    private Button btnTime;

    /**
     * 创建角度回调方法
     *
     * @param angledata
     */
    @Override
    public void onAngleRecieveCallBack(double[] angledata) {
        // Data must hold at least two values: horizontal at index 0, vertical at index 1.
        if (angledata == null) return;
        // The angle is scaled by 36000 (3600 * 10) and truncated to int before formatting, e.g.
        // 1.5 becomes 54000.
        tvHa.setText("ha：" + calculate.anglePrintf((int) (angledata[0] * 3600 * 10), 3, 2));


        // The vertical value gets the same 36000 scaling but first goes through
        // verticalAngleTransform with the current VaState, so the display follows that setting.
        tvVa.setText("va：" + calculate.anglePrintf((int) calculate.verticalAngleTransform((angledata[1] * 36000), ControlDataSourceGlobalUtil.p.VaState), 3, 2));
    }

    /**
     * 创建坐标回调方法
     *
     * @param surveyState
     * @param coord
     */
    @Override
    public void onCoordRecieveCallBack(int surveyState, double[] coord) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test);
        tvHa = (TextView) findViewById(R.id.tvHa);
        tvVa = (TextView) findViewById(R.id.tvVa);

        etHa = (EditText) findViewById(R.id.etHa);
        etVa = (EditText) findViewById(R.id.etVa);

        btnTime = (Button) findViewById(R.id.btnTime);

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                double[] oldOrignel = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
                double[] oldAngle = SurveyPointInfoManager.GetInstance(null).getHVAngle();

                // Without both stored angle arrays the click sends nothing.
                if (oldOrignel != null && oldAngle != null) {
                    // nextInt(2) yields 0 or 1, choosing vertical 0 or 90.
                    int randomIndex = new Random().nextInt(2);
                    if (randomIndex != 1) {
                        randomIndex = 0;
                    }

                    Log.e("转角测试", "转动后值" + ha + "," + va[randomIndex]);

                    byte[] cmd = RobotCmdUtil.gotoHaAndVaCmd(ha, va[randomIndex]);
                    String cmdData = Tools.bytesToHexString(cmd, cmd.length);
                    // The command travels as a hex string of the bytes built by gotoHaAndVaCmd.
                    SettingManager.GetInstance(TestActivity.this).sendSurveyCmd(cmdData, 200L);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止角度刷新请求
        SurveyDataRefreshManager.getInstance(getApplicationContext()).stop();
        // Clearing the callbacks stops angle and status updates from reaching this activity while
        // it is paused.
        SurveyDataRefreshManager.getInstance(getApplicationContext()).setiDataRecieve(null);
        DataRecieveAnaliyse.GetInstance(this).setOnAtrListener(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        SurveyDataRefreshManager.getInstance(getApplicationContext())
                .startGetAngle(getApplicationContext());
        //实例化回调接口
        SurveyDataRefreshManager.getInstance(getApplicationContext()).setiDataRecieve(this);

        DataRecieveAnaliyse.GetInstance(this).setOnAtrListener(new DataRecieveAnaliyse.OnAtrListener() {
            @Override
            public void onAtrStatus(int status) {
                // Other status values are ignored; 1 shows a success toast, 2 a failure toast, and
                // both still advance to the next move.
                if (status == 1 || status == 2) {
                    Log.e("转角测试", "转动状态" + status);
                    Toast.makeText(TestActivity.this, status == 1 ? "转角成功" : "转角失败", Toast.LENGTH_SHORT).show();
                    ha += 10;
                    // Keeps ha in range, e.g. 350 + 10 = 360 wraps to 0.
                    if (ha >= 360) {
                        ha -= 360;
                    }

                    // Reuses the button's handler to send the next move, which forms the repeating
                    // loop.
                    btnTime.performClick();
                }
            }
        });
    }

    /**
     * Empty or non-numeric input returns silently without sending anything.
     */
    public void start(View view) {
        if (TextUtils.isEmpty(etHa.getText().toString()) || TextUtils.isEmpty(etVa.getText().toString())) {
            return;
        }
        // Locals shadow the fields, so a typed move does not change the button loop's ha or va.
        double ha;
        double va;
        try {
            ha = Double.parseDouble(etHa.getText().toString());//水平角
            va = Double.parseDouble(etVa.getText().toString());//竖直角
        } catch (NumberFormatException e) {
            return;
        }


        double[] oldOrignel = SurveyPointInfoManager.GetInstance(null).getOriginalAngle();
        double[] oldAngle = SurveyPointInfoManager.GetInstance(null).getHVAngle();
        if (oldOrignel != null && oldAngle != null) {
            Log.e("转角", "显示值" + oldAngle[0] + "," + oldAngle[1]);
            Log.e("转角", "转动后值" + ha + "," + va);
            Log.e("转角", "原始值" + oldOrignel[0] + "," + oldOrignel[1]);
            // Unlike the button, this sends the raw typed angles with no random vertical choice
            // and no 200L argument.
            byte[] cmd = RobotCmdUtil.gotoHaAndVaCmd(ha, va);
            String cmdStr = Tools.bytesToHexString(cmd, cmd.length);

            TopDeviceManage.GetInstance(null, null)
                    .SendCommand(cmdStr);
        }
    }

    /**
     * Left empty; clicking it does nothing.
     */
    public void time(View view) {

    }

}
