/*
 * Sends an online registration request for this device over a TCP socket and turns the server's
 * replies into listener callbacks. OnlineRegister throttles calls and queues StartOnlineRegister
 * on a pool thread. That method opens a fresh socket, starts the runReceive thread, then sends the
 * line built by getOnlineRegiCode: pipe-separated device fields, Base64-encoded by the native
 * decoder and wrapped in a #sic command with an XOR checksum. The request code kept in the code
 * field is shared with the receive thread, which uses it to decide how each reply line is handled.
 * Identifier fields come from RegisterManage in the constructor, and the setters can override them
 * before a request.
 */
package com.garnovex.register;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.garnovex.southdecodegnss.CGnssDecoderJava;
import com.garnovex.southdecodegnss._CorsData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

public class OnlineRegisterCode {

    private RegisterCodeListener mRegisterCodeListener = null;
    private String mstrMachineID = "";
    /**
     * -1 keeps outgoing machine IDs unsuffixed. 0 gets a suffix only for code 0098, after
     * reloading the function from RegisterManage. Positive values are always appended as two
     * digits.
     */
    private int  mnFunction = 0;
    private String mstrProductID = "";
    private Socket msocketClient = null;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    /**
     * Request code of the latest StartOnlineRegister. The receive thread reads it, so replies are
     * interpreted against the most recent request.
     */
    private String code = "";
    /**
     * Prefix "C-" or "E-" followed by the RNDID from RegisterManage. The "E-" prefix also selects
     * the English connection error message.
     */
    private String oplSignature = "";
    private String pid0 = "";
    private String pid1 = "";
    private String pidWlan = "";
    private String pidBle = "";
    private String ANDROID_ID = "";

    /**
     * elapsedRealtime of the last accepted OnlineRegister call, used for the 10-second throttle.
     */
    private long time = 0;

    /**
     * When non-empty, CMCC requests carry this value in the signature slot and use strOEM and the
     * product ID in place of OAID_OEM and ANDROID_ID.
     */
    private String mHid = "";

    private Context mContext = null;

    private RegisterManage registerManage;
    private String OAID_OEM = "";

    /**
     * Only sent in SUGGEST requests, as "1" or "0".
     */
    private boolean isSoftwareBeta = false;

    public OnlineRegisterCode() {

    }

    /**
     * Loads identifiers from RegisterManage; a null context leaves every field at its default.
     * languageType 0 or 1 gives a "C-" signature prefix, and 2 or any other value gives "E-".
     */
    public OnlineRegisterCode(Context context, int languageType) {
        if (context == null) return;

        mContext = context;
        registerManage = RegisterManage.GetInstance(context);
        if (registerManage != null) {

            mstrMachineID = registerManage.getMachineID();
            mnFunction = registerManage.getFunction();
            mstrProductID = registerManage.getProductID();
            pidWlan = registerManage.getPidWlan();
            pidBle = registerManage.getPidBle();
			pid0 = registerManage.getPID0();
			pid1 = registerManage.getPID1();

            // An empty ANDROID_ID falls back to the product ID.
            ANDROID_ID = RegisterManage.GetInstance(context).getANDROID_ID();

            if (TextUtils.isEmpty(ANDROID_ID)) {
                ANDROID_ID = mstrProductID;
            }

			OAID_OEM = RegisterManage.GetInstance(context).getOAID_OEM();
        }
        switch (languageType) {
            case 0:
            case 1:
                oplSignature = "C-" + RegisterManage.GetInstance(context).getSouthHandRNDID();
                break;
            case 2:
            default:
                oplSignature = "E-" + RegisterManage.GetInstance(context).getSouthHandRNDID();
                break;
        }

    }

    public void RegRegisterCodeListener(RegisterCodeListener registerCodeListener){
        mRegisterCodeListener = registerCodeListener;
    }

    /**
     * Returns early if the socket is absent or already closed, so repeated calls from the receive,
     * send and connect paths do nothing. Closing the socket also makes a blocked read in
     * runReceive throw, and the thread then exits through its IOException path.
     */
    private void Close()
    {
        if(msocketClient==null) return;
        if (msocketClient.isClosed()) return;

        try {
            msocketClient.close();

            if(mInputStream!=null){
                mInputStream.close();
                mInputStream = null;
            }

            if(mOutputStream!=null){
                mOutputStream.close();
                mOutputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each read takes up to 1024 bytes, decodes them as GB2312 and splits the chunk into lines.
     * Each line is comma-separated, with the status in field 3 and a '|'-separated payload in
     * field 4.
     */
    Runnable runReceive = new Runnable() {

        @Override
        public void run() {

            int nCount = 0;
            byte[] buffer = new byte[1024];

            try {
                while (true) {

                    if (!msocketClient.isConnected()) break;

                    if (mInputStream == null) break;

                    // A read of zero or fewer bytes, or one that fills the whole buffer, closes
                    // the socket and ends the thread.
                    nCount = mInputStream.read(buffer);

                    if (nCount <= 0 || nCount >= buffer.length)//可能存在服务器主动取消连接
                    {
                        Close();
                        break;
                    }

                    String str = new String(buffer, 0, nCount, "GB2312");

                    if (RegisterUtils.showLog) {
                        Log.i("Show", str);
                    }

                    // 如果上层想保存注册信息，交给上层调用者保存
                    if (mRegisterCodeListener != null && !TextUtils.isEmpty(str) && code.equalsIgnoreCase("0099")) {
                        // For code 0099, every non-empty chunk is passed on whole as COMPLETE, and
                        // line parsing below still runs.
                        mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.COMPLETE, str);
                    }

                    // 如果上层想保存以下信息
                    if (mRegisterCodeListener != null && !TextUtils.isEmpty(str) && code.equalsIgnoreCase("SUGGEST")) {
                        // For SUGGEST, the first non-empty chunk is the whole answer. It is
                        // reported, and the loop ends without parsing the chunk or closing the
                        // socket.
                        mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.COMPLETE, str);
                        break;
                    }

                    // Example: "a,b,c,OK,MID|REG" splits into five fields. Field 3 is OK, and
                    // field 4 gives data[0]="MID" and data[1]="REG". Lines with four or fewer
                    // fields are skipped.
                    String[] strArray = str.split("\\n");

                    for (String tempStr : strArray) {

                        String[] strLineArray = tempStr.split(",");

                        // 注册成功
                        if (strLineArray.length > 4 && strLineArray[3].equalsIgnoreCase("OK")) {

                            String[] data = strLineArray[4].split("\\|");

                            // 联网注册 or 手动输入联网
                            if (code.equalsIgnoreCase("0000") || code.equalsIgnoreCase("0098")) {

                                if (mRegisterCodeListener != null && data.length >= 2)
                                {
                                    // For code 0098, a returned machine ID of at least 17
                                    // characters that does not contain the current ID replaces it
                                    // minus its last two characters, the same width as the %02d
                                    // suffix added to outgoing IDs. It is written to the config
                                    // file only when it also differs from the manager's ID and a
                                    // config path is set.
                                    if (code.equalsIgnoreCase("0098") && !TextUtils.isEmpty(data[0])
                                            && registerManage != null&&data[0].length()>=17) {
                                        if (!data[0].contains(mstrMachineID)) {
                                            if (!data[0].contains(registerManage.getMachineID())) {
                                                if(!TextUtils.isEmpty(registerManage.getMstrConfigPath()))
                                                    registerManage.EEPWrite(registerManage.getMstrConfigPath(), data[0], data[1]);
                                            }
                                            mstrMachineID = data[0].substring(0, data[0].length() - 2);
                                        }
                                    }
									// The registration code is reported before the machine ID.
									// Both are sent for codes 0000 and 0098 whenever the payload
									// has at least two parts.
									mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.REGISTRATION_CODE,data[1]);
									mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.MACHINE_ID, data[0]);
                                }
                            }
                        }else if (strLineArray.length > 4 && strLineArray[3].equalsIgnoreCase("CMCC")){

                            // CMCC replies are only acted on for code 0098.
                            if (!code.equalsIgnoreCase("0098")){
                                continue;
                            }

                            CGnssDecoderJava decode = new CGnssDecoderJava();
                            if (TextUtils.isEmpty(strLineArray[4]) || TextUtils.isEmpty(oplSignature)){
                                continue;
                            }

                            _CorsData corsData = new _CorsData();

                            String machineId;
                            // Unless the function is -1, it is appended as two digits; for
                            // example, "ABC" and 3 give "ABC03".
                            if (mnFunction == -1){
                                machineId = mstrMachineID;
                            }else{
                                machineId = String.format(Locale.ENGLISH, "%s%02d", mstrMachineID, mnFunction);
                            }

                            // DecryptCMCC fills corsData from field 4. Only a return of 0 counts
                            // as success here; any other value skips the line without a callback.
                            int ret = decode.DecryptCMCC(machineId, "", "",
                                    oplSignature, mstrProductID, strLineArray[4], corsData);

                            if (ret != 0){
                                continue;
                            }

                            //Success
                            CmccAccountManage.GetInstance().clear();

                            if (mRegisterCodeListener != null){
                                mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.CMCC, "CMCC");
                            }

                        }
                        //array.length <= 4 or "FORMAT" break:Server数据出错
                        else {

                            // The status here is neither OK nor CMCC. Without a listener or a
                            // payload field, there is nothing to report.
                            if (mRegisterCodeListener == null || strLineArray.length <= 4) continue;

                            String[] data = strLineArray[4].split("\\|");

                            // For code 0098, statuses other than AUTHORIZATION and FORMAT are
                            // ignored. For 0000, any such line yields CALLBACK_ERROR with
                            // "NoCode". For other codes, the line is ignored.
                            if (code.equalsIgnoreCase("0098")) {
                                // 计费错误
                                if (strLineArray[3].equalsIgnoreCase("AUTHORIZATION")) {

                                    // Collects payload parts 3 to 5 that exist and are non-empty,
                                    // each followed by a newline; for example, "a|b|c|x|y" gives
                                    // the tip "x\ny\n".
                                    String ErrorStr = "";

                                    if (data.length > 3 && !TextUtils.isEmpty(data[3])) {
                                        ErrorStr += data[3] + "\n";
                                    }

                                    if (data.length > 4 && !TextUtils.isEmpty(data[4])) {
                                        ErrorStr += data[4];
                                        ErrorStr += "\n";
                                    }

                                    if (data.length > 5 && !TextUtils.isEmpty(data[5])) {
                                        ErrorStr += data[5];
                                        ErrorStr += "\n";
                                    }

                                    mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.ACTIVATION_TIP, ErrorStr);
                                    continue;

                                } else if (strLineArray[3].equalsIgnoreCase("FORMAT")) {

                                    // 手动输入code 服务端回调:机器码格式错误
                                    mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.FORMAT_ERROR, code);
                                    continue;
                                }
                            } else if (code.equalsIgnoreCase("0000")) {
                                // 联网不写内存的--均说明：正在注册
                                mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.CALLBACK_ERROR, "NoCode");
                                continue;
                            }
                        }

                    }

                }
            } catch (IOException e) {

                // Any read failure, including the one raised when Close runs on another thread,
                // closes the socket and reports ERROR with an empty message.
                e.printStackTrace();
                Close();

                if(mRegisterCodeListener != null)
                    mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.ERROR, "");

            }

        }
    };

    /**
     * Encodes the string with the platform default charset and writes it on a pool thread, so the
     * caller returns before the bytes go out. A write failure closes the socket.
     */
    private void SendString(String tempStr){
        if (msocketClient == null) return;

        final byte[] sendBuffer = tempStr.getBytes();

        ThreadPoolManager2.getInstance().addTask(
                new Runnable() {

                    @Override
                    public void run() {

                        try {
                            if (!msocketClient.isClosed()) {
                                mOutputStream.write(sendBuffer);
                                mOutputStream.flush();
                            }
                        } catch (Exception e) {

                            if (RegisterUtils.showLog) {
                                Log.i("Show", e.toString());
                            }

                            e.printStackTrace();
                            Close();
                        }
                    }
                }
        );
    }

    private void StartOnlineRegister(String code,String strEdition,double dlat,double dlgt,String strOEM, String strPastTime) {

        // Holds this object's lock, so overlapping requests connect and send one at a time. Each
        // request sets code and drops the previous socket before connecting.
        synchronized (this) {

            this.code = code;

            boolean bSuccess = false;

            try {

                Close();

                msocketClient = new Socket();
                msocketClient.connect(RegisterUtils.getInetSocketAddress(), RegisterUtils.connectTime);
                bSuccess = true;
                mInputStream = msocketClient.getInputStream();
                mOutputStream = msocketClient.getOutputStream();

            }catch (Exception e){

                if (RegisterUtils.showLog) {
                    Log.i("Show", "e:"+e);
                }

                // A failed connect increments RegisterUtils.changeIpCount and reports
                // CONNECT_ERROR, in English for an "E-" signature and in Chinese otherwise;
                // nothing is sent.
                ++RegisterUtils.changeIpCount;
                e.printStackTrace();
                bSuccess = false;

                if (mRegisterCodeListener != null)
                {
                    if (oplSignature.startsWith("E-")) {
                        mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.CONNECT_ERROR, "Server exception, please activate later");
                    } else {
                        mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.CONNECT_ERROR, "服务器异常，请稍后再激活");
                    }

                }
                Close();
            }

            if (bSuccess) {
                if (msocketClient.isConnected()) {
                    // The receive thread starts before the request is written, and the write
                    // itself is queued on the pool.
                    new Thread(runReceive).start();
                }

                String tempStr = getOnlineRegiCode(code,strEdition, dlat, dlgt, strOEM, strPastTime);

                SendString(tempStr);
            }

        }

    }

    /**
     * Builds the outgoing line in three steps: a pipe-separated field string, its Base64 form from
     * the native encoder, and a #sic command with a checksum. Longitude is written before
     * latitude, both with eight decimals.
     */
    private String getOnlineRegiCode(String code,String strEdition,double dlat,double dlgt,String strOEM, String strPastTime){

        String strEdint = RegisterUtils.getEdition(strEdition);
        String strTemp = "";

        // Example: machine ID "ABC" with function 5 gives "ABC05". Function -1 or 0 keeps "ABC",
        // except that 0 with code 0098 reloads the function from RegisterManage, stores it in
        // mnFunction and appends it.
        strTemp = String.format(Locale.ENGLISH, "%s%02d", mstrMachineID, mnFunction);

        if(mnFunction <= 0){

            strTemp = mstrMachineID;
            if (mnFunction != -1 && code.equalsIgnoreCase("0098")) {
                if (registerManage != null) {
                    mnFunction = registerManage.getFunction();
                }

                strTemp = String.format(Locale.ENGLISH, "%s%02d", mstrMachineID, mnFunction);
            }
        }

        String startTemp = "";

        // suggest
        if (code.equalsIgnoreCase("SUGGEST")) {
            // SUGGEST sends only seven fields, ending with the beta flag.
            startTemp = String.format(Locale.ENGLISH, "%s|%s|%.8f|%.8f|%s|%s|%s", strTemp, strEdint, dlgt, dlat,
                    strOEM, strPastTime, isSoftwareBeta? "1" : "0");
        } else {
            // After the 16 fields shared with the default layout, CMCC requests add an empty
            // field, "CMCC" and another empty field. The mHid variant is used when mHid is set.
            if (!TextUtils.isEmpty(strOEM) && strOEM.equalsIgnoreCase("CMCC")){
                if (TextUtils.isEmpty(mHid)){
                    startTemp = String.format(Locale.ENGLISH, "%s|%s|%.8f|%.8f|%s|%s|%d|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|", strTemp, strEdint, dlgt, dlat, OAID_OEM, mstrProductID,
                            0, oplSignature, "", strPastTime, code, ANDROID_ID, pid0, pid1, pidWlan, pidBle, "", "CMCC", "");
                }else{
                    startTemp = String.format(Locale.ENGLISH, "%s|%s|%.8f|%.8f|%s|%s|%d|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|", strTemp, strEdint, dlgt, dlat,
                            strOEM, mstrProductID, 0, mHid, "", strPastTime, code, mstrProductID, pid0, pid1, pidWlan, pidBle, "", "CMCC", "");
                }

            } else {

				startTemp = String.format(Locale.ENGLISH, "%s|%s|%.8f|%.8f|%s|%s|%d|%s|%s|%s|%s|%s|%s|%s|%s|%s|||", strTemp, strEdint, dlgt, dlat, OAID_OEM, mstrProductID,
						0, oplSignature, "", strPastTime, code, ANDROID_ID, pid0, pid1, pidWlan, pidBle);

            }
        }

        byte[] strEncodeByte = new byte[1024];
        CGnssDecoderJava gnssDecode = new CGnssDecoderJava();
        int[] nEncodeBase64Length = new int[1];
        // The encoded text lands in a 1024-byte buffer, and the scan below keeps it up to the
        // first zero byte.
        gnssDecode.EncodeBase64MSG(startTemp, startTemp.getBytes().length,strEncodeByte, nEncodeBase64Length);

        // the encoded text is zero-terminated
        int n = 0;
        while (strEncodeByte[n] != 0) {
            n++;
        }

        String str = new String(strEncodeByte, 0, n);

        String tempStr;
        if (code.equalsIgnoreCase("SUGGEST")) {
            tempStr = String.format("#sic,,online.suggest,%s", str);
        } else {
            // The command word selects the server action: online.suggest for SUGGEST and
            // online.regiutf8 for every other code.
            tempStr = String.format("#sic,,online.regiutf8,%s", str);
        }

        byte[] cmdbyte = tempStr.getBytes();
        byte cmd = cmdbyte[1];

        // XOR checksum over the command, skipping the leading '#'
        for(int i = 2; i < cmdbyte.length;i++)
        {
            cmd = (byte) (cmd ^ cmdbyte[i]);
        }

        // Example: for a command "#AB", the checksum starts at 'A' (0x41) and XORs in 'B' (0x42).
        // That gives 0x03 and the suffix "*03\r\n".
        tempStr += String.format("*%02X\r\n", cmd);

        return tempStr;
    }


    /**
     * Returns false and does nothing if the last accepted call was 10 seconds ago or less.
     * Otherwise it records the time, queues the request and returns true, so true means queued,
     * not registered. Because time starts at 0, a call within the first 10 seconds after boot is
     * refused too.
     */
    public boolean OnlineRegister(final String code,final String strEdition,final double dlat,final double dlgt,
                               final String strOEM, final String strPastTime)	{

        if (SystemClock.elapsedRealtime() - time <= 10000){
            return false;
        }

        time = SystemClock.elapsedRealtime();

        ThreadPoolManager2.getInstance().addTask(new Runnable() {

            @Override
            public void run() {

                StartOnlineRegister(code,strEdition,dlat,dlgt,strOEM,strPastTime);
            }
        });

        return true;

    }

    /**
     * Overrides machine ID, function and product ID, then rebuilds ANDROID_ID and the signature
     * from RegisterManage using this context. Unlike the constructor, it does not reload pid0,
     * OAID_OEM, pidWlan or pidBle.
     */
    public void SetMachineParameter(Context conttext, String strMachineID, int nFunction, String strDeviceID, int deviceID,String pid1) {

        this.mstrMachineID = strMachineID;
        this.mnFunction = nFunction;
        mstrProductID = strDeviceID;

        //deviceID,languageType=0跟随系统
        if (conttext!=null&&deviceID == 0){
            // With deviceID 0, the locale decides: a language ending in "zh" gives 1 and anything
            // else gives 0. Both values select the "C-" prefix below.
            Locale locale = conttext.getResources().getConfiguration().locale;
            String curlanguage = locale.getLanguage();
            if (curlanguage.endsWith("zh")){
                deviceID = 1;
            }else{
                deviceID = 0;
            }
        }

		this.pid1 = pid1;

        ANDROID_ID = RegisterManage.GetInstance(conttext).getANDROID_ID();

        if (TextUtils.isEmpty(ANDROID_ID)) {
            ANDROID_ID = this.mstrProductID;
        }

        switch (deviceID) {
            case 0:
            case 1:
                oplSignature = "C-" + RegisterManage.GetInstance(conttext).getSouthHandRNDID();
                break;
            case 2:
            default:
                oplSignature = "E-" + RegisterManage.GetInstance(conttext).getSouthHandRNDID();
                break;
        }
    }

    /**
     * Rereads only the machine ID. It does nothing when the constructor got no context or
     * RegisterManage returned no instance.
     */
    @Deprecated
    public void refreshMachineID() {
        if (registerManage != null) {
            mstrMachineID = registerManage.getMachineID();
        }
    }

    public void setPid(String pid0, String pid1) {
        this.pid0 = pid0;
        this.pid1 = pid1;
    }

    public void setPid0(String pid0) {
        this.pid0 = pid0;
    }

    public void setPid1(String pid1) {
        this.pid1 = pid1;
    }

    /**
     * Sets the fields used by the mHid CMCC request layout. pidWlan takes the machine ID held by
     * RegisterManage, and deviceID is stored in pid1.
     */
    public void setRTKParameter(String machineID, String productID, String hid,String deviceID){
        if (RegisterManage.GetInstance(null)!=null)
            pidWlan = RegisterManage.GetInstance(null).getMachineID();
        this.mstrMachineID = machineID;
        this.mstrProductID = productID;
        mHid = hid;

		pid1 = deviceID;
	}

	public void setSoftwareBeta(boolean softwareBeta) {
		isSoftwareBeta = softwareBeta;
	}
}
