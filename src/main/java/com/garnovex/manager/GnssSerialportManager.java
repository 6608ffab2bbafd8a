/*
 * Owns the GNSS serial link as a process-wide singleton. connectPort powers the module through
 * DeviceControl, waits, then opens GnssSerialPortTopIO and the radio port. Each received chunk
 * goes, in turn, to an optional ReceiverListener, the GNSS decoder, a raw-data broadcast and the
 * SIC command parser. Decoder location callbacks are turned into GGA sentences for the CORS
 * client. The manager extends ConnectListener and registers itself with the port, so connect and
 * disconnect status comes back through its callbacks, which update isConnect, notify an optional
 * external listener and broadcast the status. All broadcasts go through createMessageAndSend and
 * postMessHandle, and are dropped whenever isNeedBroadcast is false.
 */
package com.garnovex.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.devicepar.DeviceParManage;
import com.garnovex.devicepar.PasiceSICCommand;
import com.garnovex.network.CorsClientManage;
import com.garnovex.register.RegisterManage;
import com.garnovex.southdecodegnss.CGnssDecoderJava;
import com.garnovex.southdecodegnss.GnssOutputListener;
import com.garnovex.southdecodegnss._EnhancedSolPosition;
import com.garnovex.southdecodegnss._GnssDiffData;
import com.garnovex.southdecodegnss._NMEA0183Data;
import com.garnovex.southdecodegnss._RegisterNetCode;
import com.garnovex.southdecodegnss._Rtcm30Station;
import com.garnovex.southdecodegnss._Rtcm_Projection;
import com.garnovex.southdecodegnss.zGPST;
import com.garnovex.topdevice.ConnectListener;
import com.garnovex.topdevice.GnssSerialPortTopIO;
import com.garnovex.topdevice.ReceiverListener;
import com.garnovex.topdevice.TopDataIOListener;

import java.io.IOException;

@SuppressLint("StaticFieldLeak")
public class GnssSerialportManager extends ConnectListener{

    private final GnssSerialPortTopIO serialPortTopIO;
    private boolean isConnect = false;
    /**
     * Message codes for postMessHandle. Code 1 expects a byte[], code 2 a String, codes 3, 4 and 6
     * a Boolean, and code 5 a String or null; a null Boolean would fail when unboxed.
     */
    public final static int handle_rawdata = 1; //获取原始数据
    public final static int handle_gnss_statue = 2;//串口连接状态
    public final static int handle_cors_connect = 3;//Cors connect
    public final static int handle_cors_disconnect = 4;//cors disconnect
    public final static int handle_cors_mountpoint = 5;//cors 挂载点
    public final static int handle_cors_user_login = 6;//cors 用户登陆状态

    private static   GnssSerialportManager    manager;
    private ConnectListener connectListener;
    private ReceiverListener listener;
    /**
     * Set only by the first getInstance call. Contexts passed in later calls are ignored, and this
     * one is used for every sendBroadcast.
     */
    private static Context context;

    /**
     * Stays null if the GPIO node could not be opened. The GPS power calls in connectPort and
     * disconnectPort then throw, and their catch blocks log the error and continue.
     */
    private DeviceControl deviceControl = null;
    /**
     * Starts true. It gates every message in createMessageAndSend and is also checked by the
     * delayed runnable.
     */
    private boolean isNeedBroadcast = true;

    @SuppressLint("HandlerLeak")
    Handler postMessHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg==null){
                return;
            }
            Intent intent = null;
            if(msg.what==handle_rawdata){//GNSS原始数据
                intent = new Intent();
                intent.setAction("com.garnovex.gnss.broadcast");
                byte[] rawData = (byte[])msg.obj;
                intent.putExtra("rawData",rawData);
            }else if(msg.what==handle_gnss_statue){//GNSS连接状态
                intent = new Intent();
                intent.setAction("com.garnovex.gnss.statue");
                String statue = (String)msg.obj;
                intent.putExtra("statue",statue);
            }else if(msg.what==handle_cors_connect){//CORS 连接状态
                intent = new Intent();
                intent.setAction("cors_connect_statue");
                boolean statue = (boolean)msg.obj;
                intent.putExtra("statue",statue);
            } else if(msg.what==handle_cors_disconnect){//CORS 断开连接
                intent = new Intent();
                intent.setAction("cors_disconnect_statue");
                boolean statue = (boolean)msg.obj;
                intent.putExtra("statue",statue);
            }else if(msg.what==handle_cors_mountpoint){//CORS 挂载点
                intent = new Intent();
                intent.setAction("cors_mountPoint_statue");
                // A null object reports a failure as "statue" false. Otherwise the mount-point
                // string goes under a different extra key.
                if(msg.obj==null){
                    boolean statue = false;
                    intent.putExtra("statue",statue);
                }else {
                    String mountPoints = (String) msg.obj;
                    intent.putExtra("cors_mountPoint_success", mountPoints);
                }
            }else if(msg.what==handle_cors_user_login){//CORS 用户请求登陆
                intent = new Intent();
                intent.setAction("cors_user_login");
                boolean statue = (boolean)msg.obj;
                intent.putExtra("statue",statue);
            }
            // Codes outside 1 to 6 leave intent null, so nothing is broadcast.
            if(intent!=null) {
                context.sendBroadcast(intent);
            }
        }
    };
    private final CGnssDecoderJava cGnssDecoderJava;

    GnssOutputListener mGnssOutputListener = new GnssOutputListener() {
        @Override
        public void OnGnssEnhancedSolCallBack(zGPST zGPST, _EnhancedSolPosition mEnhancedSolPosition) {

        }

        @Override
        public void OnGnssLocationCallBack(_NMEA0183Data mCNMEA0183Data) {
            // 已经获取到GGA数据
            if(cGnssDecoderJava == null)    return;
            String GGA = "";
            // Only data types 123 and 1 are handled. Type 123 builds GGA from getM_PST and type 1
            // from getM_GGA. Any other type returns without touching the CORS client.
            switch (mCNMEA0183Data.getNDataType()) {
                case 123: {
                    byte[] b = new byte[256];
                    int length = cGnssDecoderJava.MakeGGA(mCNMEA0183Data.getM_PST(), b);
                    // MakeGGA fills a 256-byte buffer. A length of 0 or less, or 256 or more, is
                    // rejected. For example, a length of 72 turns the first 72 bytes into the
                    // sentence, decoded with the platform default charset.
                    if (length <= 0 || length >= 256)
                        return;
                    GGA = new String(b, 0, length);
                    CorsClientManage instance = CorsClientManage.GetInstance();
                    // When CORS is not connected, the GGA is built but discarded.
                    if(!instance.IsConnected()) return;
                    //TCP登陆 成功，发送GGA给服务器

                    break;
                }
                case 1:{
                    byte[] b = new byte[256];
                    int length = cGnssDecoderJava.MakeGGA(mCNMEA0183Data.getM_GGA(), b);
                    if (length <= 0 || length >= 256)
                        return;
                    GGA = new String(b, 0, length);
                    CorsClientManage instance = CorsClientManage.GetInstance();
                    if(!instance.IsConnected()) return;
                    //TCP登陆 成功，发送GGA给服务器

                    break;
                }

                default:
                   return;
            }

            // Reached only from the two handled cases, with a non-empty GGA and a connected CORS
            // client.
            CorsClientManage.GetInstance().SetGGACommand(GGA);
        }

        @Override
        public void OnGnssDiffCallBack(_GnssDiffData mGnssDiffData) {

        }

        @Override
        public void OnGnssStationCallBack(_Rtcm30Station mRtcm30Station) {

        }

        @Override
        public void OnRegisterCallBack(_RegisterNetCode mRegisterNetCode) {

        }

        @Override
        public void OnGnssRtcmProjectionCallBack(int type, _Rtcm_Projection mGnssProjdraw) {

        }
    };
    /**
     * Posted 30 s after connectPortForVersionInfo. If broadcasting was turned back on in the
     * meantime, the port is left open. Otherwise the port is closed, and the GNSS_DISCONNECT from
     * disconnectPort is dropped because the flag is still false. The flag is then set true, so
     * only the explicit GNSS_DISCONNECT below is broadcast.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if(isNeedBroadcast){
                return;
            }
            if(GnssSerialportManager.getInstance(context).isConnect()){
                GnssSerialportManager.getInstance(context).disconnectPort();
                isNeedBroadcast = true;
                createMessageAndSend(handle_gnss_statue,"GNSS_DISCONNECT");
            }
        }
    };

    private  GnssSerialportManager() {
        try {
            deviceControl = new DeviceControl();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The decoder and its output listener are set up before the port's data listener is
        // registered, so the first chunk received can already be decoded.
        cGnssDecoderJava = new CGnssDecoderJava();
        cGnssDecoderJava.SetDecoderNmea0183GNSS(1, 0x0a);
        cGnssDecoderJava.setOutputListenerGNSS(mGnssOutputListener);
        RegisterManage.GetInstance(null).registerCGnssDecoderJava(cGnssDecoderJava);


        serialPortTopIO = new GnssSerialPortTopIO();
        serialPortTopIO.RegIOListener(new TopDataIOListener() {
            @Override
            public void OnIOCallBack(int length, byte[] data) {
                if(listener!=null){
                    listener.OnReceiverCallBack(length,data);
                }
                //原始数据传递给解码器
                cGnssDecoderJava.AppendDataGNSS(data, length);
                cGnssDecoderJava.DeGpsDataGNSS();

                //携带广播
                byte[] obj = new byte[length];
                System.arraycopy(data,0,obj,0,length);
                createMessageAndSend(handle_rawdata,obj);
                // Parser exceptions are caught so a bad SIC reply cannot break the data callback.
                try {
                    PasiceSICCommand.getInstance(context).Pasice(data,0,length);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // From here on the port reports status through OnConnectStatusCallBack and
        // OnDisConnectCallBack.
        serialPortTopIO.RegConnectListener(this);
    }


    public static GnssSerialportManager getInstance(Context mContext){

        // The instance and its context are created only when none exists yet.
        if(manager==null) {
            context = mContext;
            manager = new GnssSerialportManager();
        }
        return manager;
    }

    /**
     * 串口发送数据函数
     * **/
    public boolean SendData(String command)
    {
        // Text commands usually pass through HexCommandtoByte unchanged. A null result, from
        // hex-looking text that fails to parse, makes this return false without sending.
        byte[] buffer=HexCommandtoByte(command.getBytes());
        if(buffer==null) {
            return false;
        }else {
            return (serialPortTopIO.SendData(buffer.length, buffer)) ;
        }
    }

    /**
     * Input is treated as space-separated hex only if it has at least 10 bytes and spaces at
     * indexes 2, 5 and 8. Example: "AA 01 02 03\r\n" loses its trailing CR and LF to length 11,
     * splits into four tokens and becomes bytes 0xAA, 0x01, 0x02, 0x03. "#SIC,,GET..." fails the
     * space test and is returned as is.
     */
    public byte[] HexCommandtoByte(byte[] command)
    {
        if(command==null){
            return null;
        }
        int len = command.length;

        if(len<2*4+2){
            return command;
        }
        if(command[2]!=0x20||command[5]!=0x20||command[8]!=0x20){
            return command;
        }

        while(len>0){
            if(command[len-1]==0x0A || command[len-1]==0x0D||command[len-1]==0x20)
                len--;
            else
                break;
        }

        // After trailing LF, CR and spaces are trimmed, fewer than 8 bytes cannot hold the three
        // required pairs, so the input is rejected.
        if(len<4*2)
            return null;

        String StrCMD = new String(command,0,len);
        String[] StrCMDList = StrCMD.split(" ");

        byte[] ReadData = new byte[StrCMDList.length];
        for (int i = 0; i < StrCMDList.length; i++)
        {
            // Every token must be exactly two hex digits. Doubled spaces produce empty tokens and
            // therefore give null.
            if (StrCMDList[i].length() != 2)
                return null;

            try
            {
                int nValue = Integer.parseInt(StrCMDList[i], 16);
                ReadData[i] = (byte) nValue;
            }
            catch (Exception e)
            {
                return null;
            }
        }
        return ReadData;
    }



    /**
     * 连接串口
     * @param address
     * @param baudRate
     * @param isNeedBroadcast
     */
    public void connectPort(String address, int baudRate, boolean isNeedBroadcast){

        // If already connected, only the broadcast flag is updated and success is reported, and
        // that report is dropped if the new flag is false.
        if(isConnect()){
            setNeedBroadcast(isNeedBroadcast);
            createMessageAndSend(GnssSerialportManager.handle_gnss_statue,"GNSS_CONNECT_SUCCESS");
            return;
        }

        disconnectPort();
        setNeedBroadcast(isNeedBroadcast);
        isConnect = false;

        //先开GNSS，延迟三秒
        try {
            // The GNSS module is powered and given 3 s before the port opens, and this blocks the
            // caller. A power failure (no GPIO node) is logged and the port opens anyway.
            deviceControl.PowerOnGPS();
            Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The device string is "address:baudRate", for example "ttyMT1:115200". isConnect is not
        // set here; it changes only when the status callback arrives.
        serialPortTopIO.SetSelectedDevice(String.format("%s:%s", address, baudRate));
        serialPortTopIO.Connect();

        RadioSerialPortTopIO.getInstance().Connect();
    }

    public void connectPortForVersionInfo(){
        if(isConnect()){
            SendData("#SIC,,GET,DEVICE.INFO.APP_VER\r\n");
            return;
        }
        // The connect path blocks for at least the 3 s power-up wait. The connect is silent, and
        // the runnable may close the port 30 s later.
        connectPort("ttyMT1", 115200, false);
        setNeedBroadcast(false);
        // new Handler() needs a Looper on the calling thread.
        new Handler().postDelayed(runnable,30000);
        return;
    }

    public void createMessageAndSend(int what,Object object){
        // When broadcasting is off, the message is dropped and not queued for later.
        if(!isNeedBroadcast) return;
        Message message = new Message();
        message.what = what;
        message.obj = object;
        postMessHandle.sendMessage(message);
    }

    public void disconnectPort(){
        // Does nothing unless connected. Otherwise GPS power goes off first, then a 1 s blocking
        // wait, then the GNSS and radio ports are closed and the status is broadcast.
        if(!isConnect){
            return;
        }

        try {
            deviceControl.PowerOffGPS();
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        serialPortTopIO.DisConnect();


        //断开电台串口
        RadioSerialPortTopIO.getInstance().DisConnect();
        isConnect = false;
        createMessageAndSend(GnssSerialportManager.handle_gnss_statue,"GNSS_DISCONNECT");

    }

    @Override
    public void OnConnectStatusCallBack(boolean bConnect) {
        // The flag is updated before the external listener runs, so isConnect already reflects the
        // new state inside that callback.
        isConnect = bConnect;

        if(connectListener!=null){
            connectListener.OnConnectStatusCallBack(bConnect);
        }
        if(bConnect){
            String machineID = RegisterManage.GetInstance(context).getMachineID();
            // Both SIC set commands are joined into one string and sent in a single write.
            SendData("#sic,,set,gnss.nmea.ref,1\r\n"+"#sic,,set,gnss.nmea.rmc,1\r\n");
            SendData("#SIC,,GET,DEVICE.INFO.APP_VER\r\n");
            //设置 CommunityDeviceInformation,获得 GNSS 信息
            DeviceParManage.GetInstance().ApplyDatalinkInfo();
            DeviceParManage.GetInstance().SetCurrentEquipment(machineID);
            //获得其他信号
            DeviceParManage.GetInstance().ParseSicBackCommand("@SIC,,GET,DEVICE.AVAILABLE_DATALINK,OK,|||EXT|UHF");
            //设置当前参数
            DeviceParManage.GetInstance().SetCurDataLink(ProgramConfigWrapper.GetInstance(null).GetCurDataLink());
            DeviceParManage.GetInstance().InitDevice();
        }
        createMessageAndSend(GnssSerialportManager.handle_gnss_statue,bConnect?"GNSS_CONNECT_SUCCESS":"GNSS_DISCONNECT");
    }

    @Override
    public void OnDisConnectCallBack() {

        // If isConnect is still true, disconnectPort powers down, closes both ports and broadcasts
        // GNSS_DISCONNECT, and the line below broadcasts it a second time. If isConnect is already
        // false, only the external listener and one broadcast run.
        disconnectPort();
        isConnect = false;
        if(connectListener!=null){
            connectListener.OnDisConnectCallBack();
        }
        createMessageAndSend(GnssSerialportManager.handle_gnss_statue,"GNSS_DISCONNECT");
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void unRegisterConnectListener(){
        this.connectListener = null;
    }


    public void setListener(ReceiverListener listener) {
        this.listener = listener;
    }

    public void unRegisterListener(){
        this.listener = null;
    }


    public boolean isNeedBroadcast() {
        return isNeedBroadcast;
    }

    /**
     * Also read by the delayed runnable to decide whether to close a connection made only for the
     * version query.
     */
    public void setNeedBroadcast(boolean needBroadcast) {
        isNeedBroadcast = needBroadcast;
    }
}
