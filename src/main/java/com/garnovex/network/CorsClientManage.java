/*
 * Acts as one shared NTRIP client that either logs into a caster mount point to stream correction
 * data or fetches the caster's source table. GetInstance builds the socket client and source-table
 * parser once and registers a listener, so socket states and received bytes flow into
 * onNetWorkStateCallBack and onNetBufferReceiver. setNetworkParameter must be called before
 * onCorsLogin or onUpdateMountPoint. Each of those closes any open link, sets mbUpadteMountPoint
 * to pick the mode and connects on a new thread. On connect the request from getSendCommand is
 * sent; login-mode bytes are logged and forwarded to the radio port, while table-mode bytes are
 * buffered and parsed when the server closes.
 */
package com.garnovex.network;

import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.peldeno.survey.SurveyPointInfoManager;
import com.garnovex.glue.MainUINotify;
import com.garnovex.glue.NetConfigNtripNotify;
import com.garnovex.manager.GnssSerialportManager;
import com.garnovex.manager.RadioSerialPortTopIO;
import com.garnovex.register.RegisterManage;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.TopDataIOInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CorsClientManage {

    static  CorsClientManage mCorsClientManage = null;
    SocketClientManage mClientManage =null;
    SourecTableManage  mSourecTableManage = null;
    /**
     * True while fetching the source table with GET /, false while logging into a mount point; it
     * steers request building, received-byte handling and state callbacks.
     */
    private boolean mbUpadteMountPoint = false;
    /**
     * Set only after the caster replies with "ICY 200 OK"; cleared on a new login, a failed reply
     * or any disconnect.
     */
    private boolean mbLogInCors = false;

    /**
     * Collects source-table text across receive callbacks; it is parsed only when the server
     * closes the socket.
     */
    private String mstrReceiveData = "";
    private String mstrIP="";
    private int mnPort = 0;
    private String mstrUserName ="";
    private String mstrPassword="";
    private String mstrMountPoint="";
    private String version;


    /**
     * Raw log of received correction bytes, opened on each successful login and closed in Close.
     */
    private FileOutputStream outputStream=null;
    private TopDataIOInterface mDiffIOInterface=null;

    public static CorsClientManage GetInstance()
    {
        if(null == mCorsClientManage)
        {
            mCorsClientManage =new CorsClientManage();
            // The listener is registered only here, so every later connect reuses the same
            // callbacks.
            mCorsClientManage.mClientManage = new SocketClientManage();
            mCorsClientManage.mSourecTableManage = new SourecTableManage();
            mCorsClientManage.RegListener();
        }
        return mCorsClientManage;
    }

    private void RegListener()
    {
        if(null==mClientManage)
            return;
        mClientManage.RegSocketConnectListener(new SocketConnectListener() {
            @Override
            public void OnConnectStatusCallBack(NetworkState networkState) {
                onNetWorkStateCallBack(networkState);
            }

            @Override
            public void OnReceiverCallBack(int nLength, byte[] byteBuffer) {
                onNetBufferReceiver(nLength,byteBuffer);
            }
        });
    }


    /**
     * Closes the socket first, then the raw log; when no socket client exists it returns before
     * touching the file.
     */
    public void Close(){

        if(null==mClientManage)
            return;
        mClientManage.Close();

        try {
            if(outputStream!=null) {
                outputStream.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        outputStream = null;
    }

    /**
     * Mount point names in source-table order; the list is empty until a source table has been
     * parsed.
     */
    public ArrayList<String> GetMountPointList()
    {
        ArrayList<String>listStrReturn = new ArrayList<>();
        for(int j=0;j<mSourecTableManage.getSize();j++){
            listStrReturn.add(mSourecTableManage.getStreamDetails(j).strMountpoint);
        }
        return listStrReturn;
    }
    public boolean IsConnected()
    {
        if(null==mClientManage)
            return false;
        return  mClientManage.IsConnected();
    }
    public void SetDiffIOInterface(TopDataIOInterface topDataIOInterface){
        mDiffIOInterface = topDataIOInterface;
    }
    //Handler
    Handler mHandlerSend = new Handler();
    /**
     * Sends the latest GGA sentence every 10*1000 ms while in login mode and reposts itself each
     * time; an empty command skips the send but still reschedules. The loop stops only when a
     * disconnect state removes it.
     */
    Runnable runSend  = new Runnable() {
        @Override
        public void run() {
            if(mbUpadteMountPoint ==false && mstrGGACommand.length()>0)
            {
                mClientManage.SendString(mstrGGACommand);
            }
            mHandlerSend.postDelayed(this,10*1000);
        }
    };
    /**
     * Empty until SetGGACommand is called, so nothing is sent before then.
     */
    private   String mstrGGACommand="";
    public  void SetGGACommand(String strCommand)
    {
        mstrGGACommand = strCommand;
    }
    /**
     * Builds the NTRIP HTTP request: the root path asks for the source table, "/" plus the mount
     * point asks for the stream. Credentials are joined as user:password and Base64-encoded
     * without line wraps, e.g. user "a" and password "b" give "a:b" and "YTpi".
     */
    public String getSendCommand(){
        String strResponseSend = "";
        String encoded="";
        String passStr = mstrUserName+":"+mstrPassword;

        try {
            encoded = Base64.encodeToString(passStr.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(mbUpadteMountPoint ==true)
            strResponseSend += "GET / HTTP/1.1\r\n";
        else
            strResponseSend += "GET /" + mstrMountPoint + " HTTP/1.1\r\n";
        // version stays null until setVersion is called, in which case the agent text contains
        // "null".
        strResponseSend += String.format("User-Agent: NTRIP %s_%s_%s\r\n", version,"android_gpsdevice",RegisterManage.GetInstance(null).getMachineID());
        strResponseSend += "Accept: */*\r\n";
        strResponseSend += "Connection: close\r\n";
        // Login mode always sends the encoded credentials; table mode substitutes a fixed
        // credential literal when encoded is empty.
        if(mbUpadteMountPoint ==false){
            strResponseSend+="Authorization: Basic "+encoded;
        }else{
            if(encoded.isEmpty()==true) {
                strResponseSend+="Authorization: Basic MDE5MzowNzEw";
            }else{
                strResponseSend+="Authorization: Basic "+encoded;
            }

        }
        // The Authorization line has no line break of its own, so this sequence ends that header
        // and adds the blank line that ends the request.
        strResponseSend += "\r\n\r\n";

        return strResponseSend;
    }
    public boolean isMbLogInCors(){
       return mbLogInCors;
    }
    /**
     * Requires a non-empty mount point; with no IP or a port of zero or less it only closes the
     * old link. The result arrives later through onNetWorkStateCallBack.
     */
    public void onCorsLogin()
    {
        if(null==mClientManage || mstrMountPoint.length() ==0)
            return;
        if(mClientManage.IsConnected()){
            mClientManage.Close();
        }
        //加个线程执行AtcpClient服务器的连接
        if(mstrIP.length()>0 && mnPort>0){
            mbUpadteMountPoint = false;
            mClientManage.setNetworkParameter(mstrIP,mnPort);
            mbLogInCors = false;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mClientManage.Connect();
                }
            };
            new Thread(runnable).start();
        }
    }
    /**
     * Clears buffered table text first so an earlier fetch is not mixed in; unlike onCorsLogin it
     * needs no mount point and leaves mbLogInCors unchanged.
     */
    public void onUpdateMountPoint(){
        mstrReceiveData = "";
        if(null==mClientManage)
            return;
        if(mClientManage.IsConnected()){
            mClientManage.Close();
        }
        //加个线程执行AtcpClient服务器的连接
        if(mstrIP.length()>0 && mnPort>0){
            mbUpadteMountPoint = true;
            mClientManage.setNetworkParameter(mstrIP,mnPort);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mClientManage.Connect();
                }
            };
            new Thread(runnable).start();
        }
    }
    public void setNetworkParameter(String strIP,int nPort,String UserName,String PassWord,String MountPoint){
        mstrIP = strIP;
        mnPort = nPort;
        mstrUserName = UserName;
        mstrPassword = PassWord;
        mstrMountPoint = MountPoint;
    }
    public void setVersion(String version){
        this.version = version;
    }

    /**
     * Table mode only appends bytes. In login mode, each chunk received while not yet logged in is
     * checked for "ICY 200 OK"; any other content marks the login failed and reports false.
     */
    private void onNetBufferReceiver(int length, byte[] bytes)
    {
        if(mbUpadteMountPoint ==true){
            mstrReceiveData+=new String(bytes, 0, length);
        }else{
            if(mbLogInCors==false) {
                String StrResult =  new String(bytes, 0, length);
                if (StrResult.indexOf("ICY 200 OK")>=0) {

                    // Starts the periodic GGA sending on the Handler's thread.
                    mHandlerSend.post(runSend);

                    mbLogInCors = true;
                    GnssSerialportManager.getInstance(null).createMessageAndSend(3, true);
                    NetConfigNtripNotify.eventNTRIPNetConnectResult(true);
                    NetConfigNtripNotify.eventNTRIPNetLogInResult(true);
                    GnssSerialportManager.getInstance(null).createMessageAndSend(6, true);

                    String strDebugDirectory = FileManage.GetInstance().GetDebugDirectory();
                    File directory = new File(strDebugDirectory);
                    // The name is the current time in milliseconds plus "_raw.txt"; a new file is
                    // opened only if that name does not already exist.
                    String strName = System.currentTimeMillis()+"_raw.txt";
                    File file = new File(directory, strName);
                    if (!file.exists()) {
                        // 文件不存在，创建文件
                        try {
                            file.createNewFile();
                            if(outputStream!=null) {
                                outputStream.close();
                            }
                            outputStream = new FileOutputStream(file);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }

                }else{
                    mbLogInCors = false;
                    GnssSerialportManager.getInstance(null).createMessageAndSend(3, false);
                    NetConfigNtripNotify.eventNTRIPNetConnectResult(false);
                    NetConfigNtripNotify.eventNTRIPNetLogInResult(false);
                    GnssSerialportManager.getInstance(null).createMessageAndSend(6, false);
                }
            }
            // Each login-mode chunk, including the one carrying the reply header, is written to
            // the raw log and forwarded.
            try {
                if(outputStream!=null) {
                    outputStream.write(bytes, 0, length);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Writes to the survey file only when the radio port accepted the data and
            // SurveyPointInfoManager.isSave is set.
            if(RadioSerialPortTopIO.getInstance().SendData(length,bytes))
            {
                if(SurveyPointInfoManager.isSave) {
                    FileManage.GetInstance().Write(bytes, length);
                }
            }
        }
    }

    /**
     * Maps each state to a display text and reacts according to the current mode, then logs and
     * notifies the UI for states that set a text.
     */
    private void onNetWorkStateCallBack(NetworkState networkState)
    {
        String strDisplay = "";
        switch (networkState){
            case NETWORK_STATE_CONNECT_ING:
                strDisplay = "CONNECTING";
                break;
            case NETWORK_STATE_CONNECT_FAILLD:
                strDisplay = "CONNECT_FAILD";
                if(mbUpadteMountPoint ==true){
                    GnssSerialportManager.getInstance(null).createMessageAndSend(5, null);
                    NetConfigNtripNotify.eventNetAcceptPoint(false,true,null);
                }else{
                    GnssSerialportManager.getInstance(null).createMessageAndSend(3, false);
                    NetConfigNtripNotify.eventNTRIPNetConnectResult(false);
                    mbLogInCors = false;
                }
                break;
            case  NETWORK_STATE_CONNECT_SUCCEED:
                strDisplay = "CONNECT_SUCCED";
                // The request goes out as soon as the socket opens; the reply is judged in
                // onNetBufferReceiver.
                mClientManage.SendString(getSendCommand());
                break;
            case NETWORK_STATE_DISCONNECT_SUCCEED:
                strDisplay = "DISCONNECTION";
                mHandlerSend.removeCallbacks(runSend);
                if(mbUpadteMountPoint ==false){
                    GnssSerialportManager.getInstance(null).createMessageAndSend(4, true);
                    NetConfigNtripNotify.eventNTRIPNetDisConnectResult(true);

                }
                mbLogInCors = false;
                break;
            case NETWORK_STATE_SERVER_DISCONNECT:
                strDisplay = "DISCONNECTION";
                mHandlerSend.removeCallbacks(runSend);
                // The source table is complete only once the caster closes the connection, so
                // parsing waits until here; an empty buffer is reported as a failed fetch.
                if(mbUpadteMountPoint ==true && mstrReceiveData.length()!=0){
                    mSourecTableManage.parse(mstrReceiveData);
                    NetConfigNtripNotify.eventNetAcceptPoint(true,true,GetMountPointList());
                    GnssSerialportManager.getInstance(null).createMessageAndSend(5,mstrReceiveData);

                    mstrReceiveData = "";
                }else if(mbUpadteMountPoint ==true){
                    GnssSerialportManager.getInstance(null).createMessageAndSend(5, null);
                    NetConfigNtripNotify.eventNetAcceptPoint(false,true,null);
                }else{
                    GnssSerialportManager.getInstance(null).createMessageAndSend(3, false);
                }
                mbLogInCors = false;
                break;
                default:
                    break;
        }
        // States that fall to default leave strDisplay empty and produce no log or UI event.
        if(strDisplay.length()>0) {
            Log.e("networkState",networkState.name());
            MainUINotify.eventNetWorkState(strDisplay);
        }
    }
}
