package com.garnovex.setting.test;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldeno.survey.CommandConstantUtil;
import com.peldeno.totalstationLibrary.AndroidTotalAnalysisManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.topdevice.ReceiverListener;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;

/**
 * Serial test screen. It sends the hex command typed in an EditText, prefilled with a tilt
 * command, and shows every received buffer as accumulated hex. The receiver is registered in
 * onCreate and removed in onDestroy under the class-name key. Angle streaming is stopped while the
 * screen is resumed and restarted on pause.
 */
public class SerialTestAct extends CustomActivity {

    private EditText etCommand;
    private TextView tvReceive;

    private String mRecieveData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test_serial);
        etCommand = findViewById(R.id.etCommand);

        // The field initializer at the end of the class runs at construction, so
        // androidTotalAnalysisManager is ready before this callback can fire.
        String content = new BaseCalculateManager().createCommand2(CommandConstantUtil.CMD_TILT_R, 0, CommandConstantUtil.tilt_Rt);
        etCommand.setText(content);
        tvReceive = findViewById(R.id.tvReceive);

        TopDeviceManage.GetInstance(null, null).RegReceiverListener(getClass().toString(), new ReceiverListener() {
            @Override
            public void OnReceiverCallBack(int length, byte[] buffer) {
                try {
                        mRecieveData += androidTotalAnalysisManager.ByteToHexString(buffer, length);
                        // The callback may come off the UI thread, so the text is set through
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvReceive.setText(mRecieveData);
                            }
                        });
                        Log.e("data", mRecieveData);
                        // Once the accumulated hex passes 1024 characters it is cleared, but the
                        // view keeps showing the last full string until more data arrives.
                        if (mRecieveData.length() > 1024){
                            mRecieveData = "";
                            return;
                        }

                } catch (Exception e) {
                    // A failure while converting drops all accumulated data rather than keeping a
                    // partial string.
                    mRecieveData = "";
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, under the same key.
        TopDeviceManage.GetInstance(null, null).UnReceiverListener(getClass().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restarts angle streaming that onResume stopped, so it runs only while this screen is not
        // in front.
        ControlCommandManager.Instance(this).startAngle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ControlCommandManager.Instance(this).stopAngle();
    }

    public void send(View view){
        // Only the view is cleared, not mRecieveData, so the reply shows after any data still
        // accumulated from earlier.
        tvReceive.setText("");
        TopDeviceManage.GetInstance(null,null).SendCommand(etCommand.getText().toString());
    }

    private AndroidTotalAnalysisManager androidTotalAnalysisManager = new AndroidTotalAnalysisManager();

}
