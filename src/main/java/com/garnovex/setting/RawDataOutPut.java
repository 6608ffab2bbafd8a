/*
 * Shows raw bytes from the device as hex text, can record them to a file and sends typed commands
 * back. On resume it starts angle output and registers a receiver under this class's name, and on
 * pause it removes that receiver under the same name. Each received buffer is turned into hex,
 * written to the file if one is open, appended to an in-memory text and posted to the output view.
 */
package com.garnovex.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.totalstationLibrary.AndroidTotalAnalysisManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.GpsElectrifyManager;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.ReceiverListener;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息输出界面
 *
 */
public class RawDataOutPut extends CustomActivity implements View.OnClickListener {
    /**
     * Hex lines gathered for the output view; they are dropped once the text passes 1024
     * characters or when handling a buffer throws.
     */
    private String mRecieveData = "";//接收到的串口消息
    private TextView etDataOutPut = null;//消息输出区域
    private EditText editText = null;//用户输入要发送的消息
    private final AndroidTotalAnalysisManager androidTotalAnalysisManager = new AndroidTotalAnalysisManager();

    //connect转接口，获取数据
    private void initReg() {
        //开始取角度值
        ControlCommandManager.Instance(RawDataOutPut.this.getApplicationContext()).startAngle();
        // This key must equal the one onPause uses to unregister, so both use
        // this.getClass().toString().
        TopDeviceManage.GetInstance(null, null)
                .RegReceiverListener(this.getClass().toString(), new ReceiverListener() {
                    @Override
                    public void OnReceiverCallBack(int size, byte[] buf) {
                        try {
                            //转为十六进制字符串
                            String BufStr = androidTotalAnalysisManager.ByteToHexString(buf, size);

                            //write to file
                            if (FileManage.GetInstance().IsOpen()) {
                                FileManage.GetInstance().Write(BufStr.getBytes(), BufStr.getBytes().length);
                            }

                            mRecieveData += BufStr + "\n";
                            //显示到UI
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etDataOutPut.setText(mRecieveData);
                                }
                            });

                            //将消息清空
                            if (mRecieveData.length() > 1024) {
                                // Once the text exceeds 1024 characters it is dropped, so it
                                // cannot grow without limit and the next buffer starts a fresh
                                // text.
                                mRecieveData = "";
                            }
                        } catch (Exception e) {
                            // Any exception while converting, writing or appending also drops the
                            // gathered text.
                            mRecieveData = "";
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Closes the recording only if this screen named one and it is still open, then removes
        // the total-station listener.
        if (!fileName.isEmpty() && FileManage.GetInstance().IsOpen()) {
            FileManage.GetInstance().Close();
        }
        TopDeviceManage.GetInstance(null, null).UnRegisterTotalStationListener();
    }

    private String fileName = "";

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonDebugSend) {
            // The typed text is sent as it is, with CR LF appended.
            TopDeviceManage.GetInstance(null, null).SendCommand(editText.getText().toString() + "\r\n");
        } else if (v.getId() == R.id.buttonDebugSave) {
            // The save button toggles: an open file is closed and its path shown, otherwise a new
            // file is created and the label changes to stop.
            if (FileManage.GetInstance().IsOpen()) {
                String strSavePath = getString(com.peldeno.serverlibray.R.string.fileSavePath) + fileName;
                Toast.makeText(getApplicationContext(), strSavePath, Toast.LENGTH_SHORT).show();
                FileManage.GetInstance().Close();
                Button button = findViewById(R.id.buttonDebugSave);
                button.setText(getResources().getString(com.peldeno.serverlibray.R.string.saveData));
            } else {
                Date currentTime = new Date(System.currentTimeMillis());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
                // Dashes and colons are stripped, giving "Data_", 14 digits for year, month, day,
                // hour, minute and second, then ".txt".
                fileName = "Data_" + formatter.format(currentTime).replaceAll("-", "").replaceAll(":", "") + ".txt";
                FileManage.GetInstance().Create(fileName);
                Button button = findViewById(R.id.buttonDebugSave);
                button.setText(getResources().getString(com.peldeno.serverlibray.R.string.stopSave));
            }
        } else if (v.getId() == R.id.btup) {
            GpsElectrifyManager.getInstance(this.getApplicationContext()).initElectrify();
        } else if (v.getId() == R.id.btdown) {
            GpsElectrifyManager.getInstance(this.getApplicationContext()).shutdownMode();
        }
    }

    /**
     * 设置界面初始化
     *
     * @param savedInstanceState 上次保存信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_rawdataoutput);

        //控件初始化
        etDataOutPut = findViewById(R.id.RawDataOutPut);

        //设置显示返回按钮
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.RawDataOutPut));

        View sendButton = findViewById(R.id.buttonDebugSend);
        sendButton.setOnClickListener(this);

        editText = findViewById(R.id.editTextDebug);


        //隐藏
        findViewById(R.id.tvTips2).setVisibility(View.GONE);
        findViewById(R.id.scrollView2).setVisibility(View.GONE);

        View saveButton = findViewById(R.id.buttonDebugSave);
        saveButton.setOnClickListener(this);

        View upButton = findViewById(R.id.btup);
        upButton.setOnClickListener(this);
        View downButton = findViewById(R.id.btdown);
        downButton.setOnClickListener(this);

    }

    @Override
    public void onPause() {
        // Removes the receiver that onResume registered, under the same class-name key.
        TopDeviceManage.GetInstance(null, null).UnReceiverListener(this.getClass().toString());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        //注册数据接收监听
        initReg();
    }


}
