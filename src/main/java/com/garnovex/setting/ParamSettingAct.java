/*
 * Edits two 20-value parameter sets, the IAngle set and the 2C set, in one shared form of twenty
 * fields and writes both to the device as a series of fixed-layout hex frames. Switching sets
 * saves the form into the set that was on screen and reloads the form from the other set. Start
 * saves the shown set, packs both arrays into a queue of eleven frame strings and sends the first
 * one. Each data-pack confirmation from DataRecieveAnaliyse then sends the next frame, and a
 * finish confirmation ends the run. Every sent frame and every received reply is appended to a log
 * list shown in a RecyclerView.
 */
package com.garnovex.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditText;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.motor.Tools;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

public class ParamSettingAct extends CustomActivity implements View.OnClickListener {

    /**
     * Twenty input fields whose order matches array indices 0 to 19 in saveParams and refreshUI: A
     * to N are 0 to 13, MinDis and MaxDis are 14 and 15, and O to R are 16 to 19.
     */
    private CustomEditText etParamA, etParamB, etParamC, etParamD, etParamE, etParamF, etParamG, etParamH, etParamI, etParamJ, etParamK, etParamL, etParamM, etParamN, etMinDis, etMaxDis, etParamO, etParamP, etParamQ, etParamR;
    private Button btnIAngle, btn2C, btnStartWrite;

    /**
     * Values of the IAngle set, with index i mirroring field i; they are packed first, as frames
     * with index 0 to 4.
     */
    private final double[] paramsIAngle = new double[20];
    /**
     * Values of the 2C set, packed after the IAngle set as frames with index 5 to 9.
     */
    private final double[] params2C = new double[20];
    /**
     * True while the IAngle set is in the form; onClick flips it before refreshUI, so
     * saveParams(false) can still find the set that was shown before.
     */
    private boolean isIAngle = true;
    /**
     * True only during a write run; sendCommand refuses to send while it is false, and that is how
     * Stop halts the chain of confirm-driven sends.
     */
    private boolean isStart = false;

    /**
     * Frames still to send, rebuilt as a new list at every Start; it is null until the first
     * Start, but sendCommand never reads it then because isStart is still false.
     */
    private Queue<String> commands;
    private SerialIOShowAdapter adapter;
    /**
     * Log lines in arrival order: "->" for sent frames, "<-" for device replies, plus the frame
     * dump printed at Start.
     */
    private final ArrayList<String> serialIOStr = new ArrayList<>();

    /**
     * Shows one log line per row and reads serialIOStr directly, so every change to that list must
     * be followed by a notify call, as rvAdd does.
     */
    public class SerialIOShowAdapter extends RecyclerView.Adapter<SerialIOShowAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvShow;

            public ViewHolder(View v) {
                super(v);
                tvShow = v.findViewById(R.id.tvShow);
            }
        }

        /**
         * 创建新View，被LayoutManager所调用
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_param_setting_io, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int pos) {
            holder.tvShow.setText(serialIOStr.get(pos));
        }

        @Override
        public int getItemCount() {
            return serialIOStr.size();
        }
    }

    /**
     * Empty input, and any other text that is not a number, counts as 0.0.
     */
    private double change2Double(String param) {
        if (param.isEmpty()) return 0.0;
        try {
            return Double.parseDouble(param);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Binds all fields, attaches the log adapter and routes the three buttons to onClick; it must
     * run before refreshUI, which writes into these views.
     */
    private void findViews() {
        etParamA = findViewById(R.id.etParamA);
        etParamB = findViewById(R.id.etParamB);
        etParamC = findViewById(R.id.etParamC);
        etParamD = findViewById(R.id.etParamD);
        etParamE = findViewById(R.id.etParamE);
        etParamF = findViewById(R.id.etParamF);
        etParamG = findViewById(R.id.etParamG);
        etParamH = findViewById(R.id.etParamH);
        etParamI = findViewById(R.id.etParamI);
        etParamJ = findViewById(R.id.etParamJ);
        etParamK = findViewById(R.id.etParamK);
        etParamL = findViewById(R.id.etParamL);
        etParamM = findViewById(R.id.etParamM);
        etParamN = findViewById(R.id.etParamN);
        etMinDis = findViewById(R.id.etMinDis);
        etMaxDis = findViewById(R.id.etMaxDis);
        etParamO = findViewById(R.id.etParamO);
        etParamP = findViewById(R.id.etParamP);
        etParamQ = findViewById(R.id.etParamQ);
        etParamR = findViewById(R.id.etParamR);
        RecyclerView rvCommand = findViewById(R.id.rvCommand);
        adapter = new SerialIOShowAdapter();
        rvCommand.setLayoutManager(new LinearLayoutManager(this));
        rvCommand.setAdapter(adapter);
        btnIAngle = findViewById(R.id.btnIAngle);
        btn2C = findViewById(R.id.btn2C);
        btnStartWrite = findViewById(R.id.btnStartWrite);

        btnIAngle.setOnClickListener(this);
        btn2C.setOnClickListener(this);
        btnStartWrite.setOnClickListener(this);
    }

    /**
     * 分包
     */
    private void pickPackage() {
        //paramsIAngle
        int intIndex = 0, cntCurrentPack = 0;
        // Each c1 frame is an 8-byte header, a 4-byte frame index, four 8-byte parameters and the
        // trailer "00 00 aa 55", so 48 bytes go into Tools.setSum; 20 values per set give five
        // frames per set.
        StringBuilder packageParams = new StringBuilder("55 AA c1 90 00 00 00 00 ");
        // Running value fed through Tools.setParamsSum for all 40 parameters of both sets; it is
        // written out only in the closing c2 frame.
        int paramsSum = 0;
        for (double param : paramsIAngle) {
            cntCurrentPack++;
            // The index is written once, at the first parameter of each group of four; intIndex
            // keeps counting frames across both loops.
            if (cntCurrentPack == 1) {
                //加上命令类型与INDEX
                byte[] index = Tools.intToBytes(intIndex, 4);
                String indexStr = Tools.bytesToHexString(index, index.length);
                packageParams.append(indexStr);
            }
            byte[] paramByte = new byte[8];
            byte[] param64 = new byte[8];
            // ByteBuffer writes the double big-endian, and copying it back to front puts it in the
            // frame little-endian: for 1.0 the bytes 3F F0 00 00 00 00 00 00 become 00 00 00 00 00
            // 00 F0 3F.
            ByteBuffer.wrap(param64).putDouble(param);
            for (int j = param64.length - 1, k = 0; j >= 0; j--, k++) {
                paramByte[k] = param64[j];
            }
            paramsSum = Tools.setParamsSum(paramByte, paramsSum);
            packageParams.append(Tools.bytesToHexString(paramByte, paramByte.length));

            //如果当前index中有4个数字
            if (cntCurrentPack == 4) {
                //添加校验数据段
                byte[] sum = Tools.setSum(Tools.hexStringToBytes(packageParams.append("00 00 aa 55").toString()));
                String strSum = Tools.bytesToHexString(sum, sum.length);
                //添加命令到commands中
                commands.add(strSum);
                //清空数据
                intIndex++;
                cntCurrentPack = 0;
                // Fresh header for the next frame; the finished builder has already been turned
                // into a queued command.
                packageParams = new StringBuilder("55 AA c1 90 00 00 00 00 ");
            }
        }

        //params2C
        for (double param : params2C) {
            // Each array holds 20 values, a multiple of four, so the counter is back at 0 here and
            // the first 2C value opens frame 5.
            cntCurrentPack++;
            if (cntCurrentPack == 1) {
                //加上命令类型与INDEX
                byte[] index = Tools.intToBytes(intIndex, 4);
                String indexStr = Tools.bytesToHexString(index, index.length);
                packageParams.append(indexStr);
            }
            byte[] paramByte = new byte[8];
            byte[] param64 = new byte[8];
            // Same little-endian packing as the IAngle loop, and the same checksum accumulator
            // carries on.
            ByteBuffer.wrap(param64).putDouble(param);
            for (int j = param64.length - 1, k = 0; j >= 0; j--, k++) {
                paramByte[k] = param64[j];
            }
            paramsSum = Tools.setParamsSum(paramByte, paramsSum);
            packageParams.append(Tools.bytesToHexString(paramByte, paramByte.length));

            //如果当前index中有4个数字
            if (cntCurrentPack == 4) {
                //添加校验数据段
                byte[] sum = Tools.setSum(Tools.hexStringToBytes(packageParams.append("00 00 aa 55").toString()));
                String strSum = Tools.bytesToHexString(sum, sum.length);
                //添加命令到commands中
                commands.add(strSum);
                //清空数据
                intIndex++;
                cntCurrentPack = 0;
                packageParams = new StringBuilder("55 AA c1 90 00 00 00 00 ");
            }
        }

        //c2
        StringBuilder c2 = new StringBuilder("55 AA c2 90 00 00 00 00 00 00 00 00 ");
        // The c2 frame has a 12-byte header, the 4-byte accumulated parameter value and then 28
        // zero bytes, so with the trailer it is also 48 bytes long.
        byte[] sumBytes = Tools.intToBytes(paramsSum, 4);
        c2.append(Tools.bytesToHexString(sumBytes, 4));
        for (int i = 0; i < 28; i++) {
            c2.append("00 ");
        }
        //添加校验数据段
        byte[] sumByte = Tools.setSum(Tools.hexStringToBytes(c2.append("00 00 aa 55").toString()));
        // Queued last, after frames 0 to 9, so it goes out only after every parameter frame has
        // drawn a data-pack confirmation.
        String strSumByte = Tools.bytesToHexString(sumByte, sumByte.length);
        //添加命令到commands中
        commands.add(strSumByte);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void rvAdd(String ioCommand) {
        serialIOStr.add(ioCommand);
        // notifyDataSetChanged rebinds every row, so the whole list is redrawn once for each frame
        // and reply that is logged.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the next queued frame; it is called once at Start and then once per data-pack
     * confirmation, so only one frame at a time waits for its reply. After a Stop it shows the
     * interrupt toast instead, and an empty queue ends the chain silently.
     */
    private void sendCommand() {
        if (!isStart) {
            Toast.makeText(this, getString(com.peldeno.serverlibray.R.string.interruptProcess), Toast.LENGTH_SHORT).show();
            return;
        }
        String command = commands.poll();
        if (command == null || command.isEmpty()) {
            return;
        }

        rvAdd("-> " + command);

        //发送数据
        TopDeviceManage.GetInstance(this, null).SendCommand(command);
    }

    /**
     * Copies the twenty form fields into one set, chosen by isSetCurrent != isIAngle: true targets
     * the set now flagged as shown, false targets the other set and is used right after isIAngle
     * was flipped. Example: the form shows 2C and the user taps IAngle, so isIAngle becomes true,
     * false != true holds and the form goes into params2C.
     */
    private void saveParams(boolean isSetCurrent) {
        String paramA = etParamA.getText().toString().trim();
        String paramB = etParamB.getText().toString().trim();
        String paramC = etParamC.getText().toString().trim();
        String paramD = etParamD.getText().toString().trim();
        String paramE = etParamE.getText().toString().trim();
        String paramF = etParamF.getText().toString().trim();
        String paramG = etParamG.getText().toString().trim();
        String paramH = etParamH.getText().toString().trim();
        String paramI = etParamI.getText().toString().trim();
        String paramJ = etParamJ.getText().toString().trim();
        String paramK = etParamK.getText().toString().trim();
        String paramL = etParamL.getText().toString().trim();
        String paramM = etParamM.getText().toString().trim();
        String paramN = etParamN.getText().toString().trim();

        String minDis = etMinDis.getText().toString().trim();
        String maxDis = etMaxDis.getText().toString().trim();

        String paramO = etParamO.getText().toString().trim();
        String paramP = etParamP.getText().toString().trim();
        String paramQ = etParamQ.getText().toString().trim();
        String paramR = etParamR.getText().toString().trim();

        if (isSetCurrent != isIAngle) {
            params2C[0] = change2Double(paramA);
            params2C[1] = change2Double(paramB);
            params2C[2] = change2Double(paramC);
            params2C[3] = change2Double(paramD);
            params2C[4] = change2Double(paramE);
            params2C[5] = change2Double(paramF);
            params2C[6] = change2Double(paramG);
            params2C[7] = change2Double(paramH);
            params2C[8] = change2Double(paramI);
            params2C[9] = change2Double(paramJ);
            params2C[10] = change2Double(paramK);
            params2C[11] = change2Double(paramL);
            params2C[12] = change2Double(paramM);
            params2C[13] = change2Double(paramN);
            params2C[14] = change2Double(minDis);
            params2C[15] = change2Double(maxDis);
            params2C[16] = change2Double(paramO);
            params2C[17] = change2Double(paramP);
            params2C[18] = change2Double(paramQ);
            params2C[19] = change2Double(paramR);
        } else {
            paramsIAngle[0] = change2Double(paramA);
            paramsIAngle[1] = change2Double(paramB);
            paramsIAngle[2] = change2Double(paramC);
            paramsIAngle[3] = change2Double(paramD);
            paramsIAngle[4] = change2Double(paramE);
            paramsIAngle[5] = change2Double(paramF);
            paramsIAngle[6] = change2Double(paramG);
            paramsIAngle[7] = change2Double(paramH);
            paramsIAngle[8] = change2Double(paramI);
            paramsIAngle[9] = change2Double(paramJ);
            paramsIAngle[10] = change2Double(paramK);
            paramsIAngle[11] = change2Double(paramL);
            paramsIAngle[12] = change2Double(paramM);
            paramsIAngle[13] = change2Double(paramN);
            paramsIAngle[14] = change2Double(minDis);
            paramsIAngle[15] = change2Double(maxDis);
            paramsIAngle[16] = change2Double(paramO);
            paramsIAngle[17] = change2Double(paramP);
            paramsIAngle[18] = change2Double(paramQ);
            paramsIAngle[19] = change2Double(paramR);
        }
    }

    /**
     * Optionally saves the form into the previously shown set, then reloads the form from the set
     * selected by isIAngle. The active set's button turns red and is disabled, so a tap always
     * switches sets; tapping the active one would save the form into the other array.
     */
    private void refreshUI(boolean isPreS) {
        if (isPreS) saveParams(false);
        Objects.requireNonNull(getActionBar()).setTitle(getString(com.peldeno.serverlibray.R.string.paramsSetting) + "-" + (isIAngle ? getString(com.peldeno.serverlibray.R.string.paramIAngleSet) : getString(com.peldeno.serverlibray.R.string.param2CSet)));
        // String.valueOf shows every value in double form, so an empty or invalid entry comes back
        // as 0.0.
        etParamA.setText(String.valueOf(isIAngle ? paramsIAngle[0] : params2C[0]));
        etParamB.setText(String.valueOf(isIAngle ? paramsIAngle[1] : params2C[1]));
        etParamC.setText(String.valueOf(isIAngle ? paramsIAngle[2] : params2C[2]));
        etParamD.setText(String.valueOf(isIAngle ? paramsIAngle[3] : params2C[3]));
        etParamE.setText(String.valueOf(isIAngle ? paramsIAngle[4] : params2C[4]));
        etParamF.setText(String.valueOf(isIAngle ? paramsIAngle[5] : params2C[5]));
        etParamG.setText(String.valueOf(isIAngle ? paramsIAngle[6] : params2C[6]));
        etParamH.setText(String.valueOf(isIAngle ? paramsIAngle[7] : params2C[7]));
        etParamI.setText(String.valueOf(isIAngle ? paramsIAngle[8] : params2C[8]));
        etParamJ.setText(String.valueOf(isIAngle ? paramsIAngle[9] : params2C[9]));
        etParamK.setText(String.valueOf(isIAngle ? paramsIAngle[10] : params2C[10]));
        etParamL.setText(String.valueOf(isIAngle ? paramsIAngle[11] : params2C[11]));
        etParamM.setText(String.valueOf(isIAngle ? paramsIAngle[12] : params2C[12]));
        etParamN.setText(String.valueOf(isIAngle ? paramsIAngle[13] : params2C[13]));
        etMinDis.setText(String.valueOf(isIAngle ? paramsIAngle[14] : params2C[14]));
        etMaxDis.setText(String.valueOf(isIAngle ? paramsIAngle[15] : params2C[15]));
        etParamO.setText(String.valueOf(isIAngle ? paramsIAngle[16] : params2C[16]));
        etParamP.setText(String.valueOf(isIAngle ? paramsIAngle[17] : params2C[17]));
        etParamQ.setText(String.valueOf(isIAngle ? paramsIAngle[18] : params2C[18]));
        etParamR.setText(String.valueOf(isIAngle ? paramsIAngle[19] : params2C[19]));
        btnIAngle.setBackgroundResource(isIAngle ? com.peldeno.serverlibray.R.drawable.btn_red_style : com.peldeno.serverlibray.R.drawable.btn_blue_style);
        btn2C.setBackgroundResource(isIAngle ? com.peldeno.serverlibray.R.drawable.btn_blue_style : com.peldeno.serverlibray.R.drawable.btn_red_style);
        btnIAngle.setEnabled(!isIAngle);
        btn2C.setEnabled(isIAngle);
    }

    /**
     * 设置界面初始化
     *
     * @param savedInstanceState 上次保存信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_params);

        //设置显示返回按钮
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getString(com.peldeno.serverlibray.R.string.paramsSetting) + "-" + getString(com.peldeno.serverlibray.R.string.paramIAngleSet));

        // Both sets start at 0.0, so a set that was never edited is written as zeros.
        Arrays.fill(paramsIAngle, 0.0);
        Arrays.fill(params2C, 0.0);

        findViews();
        // false because nothing has been typed yet that would need saving.
        refreshUI(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Angle polling is stopped while this screen is in front.
        SurveyDataRefreshManager.getInstance(this).stopGetAngle();
        // The listener is set again on every resume; both callbacks hop to the UI thread because
        // they touch views, the log and the command queue.
        DataRecieveAnaliyse.GetInstance(ParamSettingAct.this).setOnParamSettingListener(new DataRecieveAnaliyse.OnParamSettingListener() {
            @Override
            public void onDataPackConfirm(String res) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rvAdd("<- " + res);
                        // The reply to one frame triggers the next send; after the first frame,
                        // this is the only place where the run moves forward.
                        sendCommand();
                    }
                });
            }

            @Override
            public void onFinishConfirm(String res) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rvAdd("<- " + res);
                        // Ends the run and gives the button back its Start look, the same as the
                        // Stop branch of onClick.
                        isStart = false;
                        btnStartWrite.setBackgroundResource(com.peldeno.serverlibray.R.drawable.btn_green_style);
                        btnStartWrite.setText(getString(com.peldeno.serverlibray.R.string.startWrite));
                        // The fifth space-separated token is parsed as a decimal integer, and 1
                        // means the write was accepted; a reply with fewer than five tokens throws
                        // here.
                        String[] strings = res.split(" ");
                        //第5个字段为写入结果
                        int couldWrite = Integer.parseInt(strings[4]);
                        Toast.makeText(ParamSettingAct.this, couldWrite == 0x01 ? getString(com.peldeno.serverlibray.R.string.paramsWrote) : getString(com.peldeno.serverlibray.R.string.paramsWriteError), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The set buttons flip isIAngle first, and refreshUI(true) then saves the form into the
        // set that was shown and loads the new one.
        if (v.getId() == R.id.btnIAngle) {
            isIAngle = true;
            refreshUI(true);
        } else if (v.getId() == R.id.btn2C) {
            isIAngle = false;
            refreshUI(true);
        } else if (v.getId() == R.id.btnStartWrite) {
            // The run flag is set before sendCommand is called, so the first send is not refused.
            if (!isStart) {
                isStart = true;
                btnStartWrite.setBackgroundResource(com.peldeno.serverlibray.R.drawable.btn_red_style);
                btnStartWrite.setText(getString(com.peldeno.serverlibray.R.string.globalStop));

                // The log starts over with each run.
                serialIOStr.clear();

                rvAdd("开始分包");

                //保存所有参数
                saveParams(true);
                //分包 commands
                commands = new LinkedList<>();
                // The form is saved into the shown set first, while the other set keeps what was
                // saved at the last switch, or zeros; the queue is recreated, so frames left over
                // from a stopped run are dropped.
                pickPackage();

                rvAdd("分包结束，打印指令");
                // The whole queue is logged before any frame goes out.
                for (String command : commands) {
                    rvAdd(command);
                }
                rvAdd("-----------------------------------分隔行-----------------------------------");

                //执行第一条命令
                sendCommand();
            } else {
                // Stop only clears the flag; the queue keeps its frames, sendCommand refuses the
                // next confirmation, and the next Start replaces the queue.
                isStart = false;
                btnStartWrite.setBackgroundResource(com.peldeno.serverlibray.R.drawable.btn_green_style);
                btnStartWrite.setText(getString(com.peldeno.serverlibray.R.string.startWrite));
            }
        }
    }
}
