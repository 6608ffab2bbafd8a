/*
 * Manages the software licence of a GNSS app. It works out a machine ID and product ID for the
 * device and decodes registration codes through CGnssDecoderJava. The accepted code is kept in
 * RegConfig.xml under a configured directory, with a copy in shared preferences. GetInstance
 * builds the single instance and runs init to fill the device identifiers; setConfigPath should
 * come before setFunction, which loads the stored code and registers it. setOnlineRegister opens a
 * socket on a pool thread and sends a Base64 request with an XOR checksum. runReceive parses the
 * replies, which may carry a new code, an update address, an auth type, service tips or messages,
 * and hands them to the getters and a RegisterCodeListener.
 */
package com.garnovex.register;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.south.SDKMethod;
import android.text.TextUtils;
import android.util.Log;

import com.garnovex.southdecodegnss.CGnssDecoderJava;
import com.garnovex.southdecodegnss._CorsData;
import com.garnovex.southdecodegnss._RegisterCode;
import com.garnovex.southdecodegnss._SouthHand;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SyncFailedException;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class RegisterManage {
    /**
     * Single shared instance, volatile so the double-checked locking in GetInstance sees a fully
     * assigned reference.
     */
    private volatile static RegisterManage mRegisterManage = null;
    private final CGnssDecoderJava mGnssDecoderJava;
    private ContextWrapper mWrapper = null;
    private SharedPreferences mPreferences = null;
    private Context mContext;
    /**
     * Last registration code that Register decoded successfully; the public EEPWrite falls back to
     * it when given an empty code.
     */
    private String mstrLastSN = "";
    /**
     * Set to 0 at the start of a check, or to the decoder's non-negative result. It becomes 3 for
     * a product ID shorter than 8, 4 for a bad machine ID length or a code no key could decode,
     * and 6 when the config file could not be written.
     */
    private int mnLastErrorCode = 0;
    private boolean mbJudged = false;
    private boolean mbIsOverDate = false;
    private boolean mbIsRegister = false;
    /**
     * The registration end date keeps this default until Register parses the end date out of a
     * decoded code.
     */
    private int mRegisterYear =2012;
    private int mRegisterMonth =1;
    private int mRegisterDay = 1;
    private String mstrMachineID = "";
    /**
     * -2 means setFunction has not run yet. JudgeDate refuses to judge while it stays -2, and
     * getFunctionSN appends it to the ID only when it is positive.
     */
    private int mnFunction = -2;
    /**
     * The default is non-empty, so EEPRead and tryMoreRead take a stored PID only after something
     * has set this field to empty.
     */
    private String mstrProductID = "0000000000000000";
    private String mstrConfigPath = "";
    private String mstrExtPath = "";             //小板存放授权文件路径
    private String mBackupExtPath = "";         //小板存放备份路径
    /**
     * Placeholder machine ID. EEPRead and tryMoreRead replace the current ID only while it is
     * empty or equal to this value, and init falls back to it when no better ID is found.
     */
    private static String machineID = "A91000000000000000";
    /**
     * Stays true until runReceive has handled at least one reply chunk.
     */
    private boolean mbOnlineReg = true;
    private boolean reReadID = true;
    /**
     * Holds the end date from the last decoded code as text, yyyyMMdd when it has at least 8
     * characters; it is also sent as a field of the online request.
     */
    private String  trialCode = "";
    private int lastDay = 0;
    private InputStream mInputStream ;
    private OutputStream mOutputStream = null;
    private java.net.Socket msocketClient = null;
    private String updateMsg = "";
    private String registerMsg = "";
    private String pidWlan = "";
    private String pidBle = "";
    private boolean bSucced = false;
    /**
     * Parsed from part 11 of an OK reply; stays -1 until such a reply arrives.
     */
    private int authType = -1;

    private String ANDROID_ID = "";
    private String PID0 = "";
    private String PID1 = "";
    /**
     * Built by setOnlineRegister from a prefix and the handheld RND ID. It is required before any
     * CMCC code can be decrypted.
     */
    private String oplSignature = "";
    private String versionName = "";
    /**
     * Replaced only by a successful CMCC decryption or by setM_CorsData; getOnlineRegiCode reads
     * its account fields when useCMCC is set.
     */
    private _CorsData m_CorsData = new _CorsData();
    private boolean useCMCC = false;
    private String serviceTip = "";
    private RegisterCodeListener mRegisterCodeListener = null ;
    private final _SouthHand m_SouthHand = new _SouthHand();
    private String OAID_OEM = "";
    private String softInfo = "";
    /**
     * elapsedRealtime of the last request that setOnlineRegister accepted, used to throttle
     * requests.
     */
    private long timeInterval = 0;
    private boolean isChangeIp = true;

    /**
     * Only GetInstance creates it. Without a context the preferences stay null, so the CMCC
     * getters return "" and the setters skip the preference write.
     */
    private RegisterManage(Context context) {
        mContext = context;
        mGnssDecoderJava = new CGnssDecoderJava();
        if (mContext != null) {
            mWrapper = new ContextWrapper(mContext);
            mPreferences = mWrapper.getSharedPreferences("RegisterManage", Context.MODE_PRIVATE);
        }
    }

    public int GetRegisterDay() {
        return mRegisterDay;
    }

    public int GetRegisterMonth() {
        return mRegisterMonth;
    }

    public int GetRegisterYear() {
        return  mRegisterYear;
    }

    public boolean IsJudged() {        return mbJudged;    }

    public boolean IsOverRegisterDate() {        return  mbIsOverDate;    }

    public boolean IsRegister() {
        return mbIsRegister;
    }

    // Returns the days left until the registration date, -1 when it has passed, -2 when not judged
    public int JudgeDate(int nYear, int nMonth, int nDay) {
        // Judging needs setFunction to have run (mnFunction above -2) and a year from 2009 to
        // 2099. Otherwise both flags are cleared and -2 is returned.
        int nRet = -2;
        if (mnFunction > -2 && nYear > 2008 && nYear < 2100) {
            mbJudged = true;
            // Both dates go through the deprecated Date(year, month, day) constructor, whose
            // 1900-based year offset shifts them equally, so the comparison and the difference
            // still hold.
            Date curDate = new Date(nYear, nMonth - 1, nDay);
            Date regDate = new Date(mRegisterYear, mRegisterMonth - 1, mRegisterDay);
            if (curDate.getTime() > regDate.getTime()) {
                mbIsOverDate = true;
                nRet = -1;
            } else {
                mbIsOverDate = false;
                // Whole days, truncated. Example: registered until 2025-03-10 and today 2025-03-01
                // gives 9; today 2025-03-11 gives -1 and sets mbIsOverDate.
                nRet = (int) ((regDate.getTime() - curDate.getTime()) / 1000 / 3600 / 24);
            }
        } else {
            mbJudged = false;
            mbIsOverDate = false;
        }
        return nRet;
    }

    public boolean isUseCMCC(){
        return useCMCC;
    }

    public void setUseCMCC(boolean value){
        useCMCC = value;
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * Closes the socket, then the streams, but only while the socket is still open. Nulling
     * mInputStream makes runReceive stop at its next null check.
     */
    private void Close(){
        if (msocketClient != null ) {
            if (!msocketClient.isClosed()) {
                try {
                    msocketClient.close();
                    if (mInputStream != null) {
                        mInputStream.close();
                        mInputStream = null;
                    }
                    if (mOutputStream != null) {
                        mOutputStream.close();
                        mOutputStream = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * xmlCfgPath is a directory holding RegConfig.xml. A missing directory, a parser problem or an
     * empty RegCode falls back to tryMoreRead, so the result is the file's code, the preference
     * copy, or "".
     */
    private String EEPRead(String xmlCfgPath){
        String strRegCode = "";
        File RegConfig = new File(xmlCfgPath);
        if(!RegConfig.exists()){
            return tryMoreRead();
        }

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();//取得DocumentBuilderFactory实例
        DocumentBuilder builder;
        Document xmldoc;
        try {
            builder = factory.newDocumentBuilder();//从factory获取DocumentBuilder实例
        } catch (Exception e) {
            return tryMoreRead();
        }
        RegConfig = new File(xmlCfgPath ,"RegConfig.xml");
        try {
            // createNewFile makes an empty file when none exists. Parsing an empty file throws,
            // which also ends in tryMoreRead.
            RegConfig.createNewFile();
            xmldoc = builder.parse(RegConfig);
        } catch (SAXException | IOException e) {
            e.printStackTrace();
            return tryMoreRead();
        }
        Element rootNode = xmldoc.getDocumentElement();
        Text textNode;
        NodeList regInfoList = rootNode.getElementsByTagName("MID");
        if (regInfoList.getLength() == 1) {
            textNode = (Text) regInfoList.item(0).getFirstChild();
            // MID is adopted only while the current ID is empty or the placeholder, so an ID
            // already set by init or the SDK is kept.
            if (TextUtils.isEmpty(mstrMachineID) || mstrMachineID.equalsIgnoreCase(machineID)) {
                String strMID = textNode.getNodeValue();
                if (!TextUtils.isEmpty(strMID)) {
                    mstrMachineID = strMID;
                    // The stored MID carries the two-digit function suffix, and IDs of 17 or more
                    // characters lose their last two. Example: "A8000012345678901223" (20
                    // characters) becomes "A80000123456789012".
                    if (!TextUtils.isEmpty(mstrMachineID) && mstrMachineID.length() >= 17) {
                        mstrMachineID = mstrMachineID.substring(0, mstrMachineID.length() - 2);
                    }
                    if (RegisterUtils.showLog){
                        Log.i("Show","EEPRead mstrMachineID :" + mstrMachineID);
                    }
                }
            }

        }

        regInfoList = rootNode.getElementsByTagName("PID");
        if (regInfoList.getLength() == 1) {
            textNode = ( Text) regInfoList.item(0).getFirstChild();
            if (TextUtils.isEmpty(mstrProductID)) {

                mstrProductID = textNode.getNodeValue();
                if (RegisterUtils.showLog){
                    Log.i("Show","PID :" + mstrProductID);
                }
            }
        }

        regInfoList = rootNode.getElementsByTagName("RegCode");
        if (regInfoList.getLength() == 1) {
            textNode =  (Text)regInfoList.item(0).getFirstChild();
            if (textNode != null)
                strRegCode = textNode.getNodeValue();
        }

        regInfoList = rootNode.getElementsByTagName("UpdateAddress");
        if (regInfoList != null && regInfoList.getLength() == 1) {
            textNode = (Text) regInfoList.item(0).getFirstChild();
            if (textNode != null) {
                // Reading also pushes UpdateAddress into the shared RegisterUtils.IP3, which later
                // file writes and the OK reply handling compare against.
                RegisterUtils.IP3 = textNode.getNodeValue();
            }
        }

        if (TextUtils.isEmpty(strRegCode))
            return tryMoreRead();
        return strRegCode;
    }

    // Falls back to the copy of the configuration kept in shared preferences
    private String tryMoreRead() {
        // Reads the same preference keys that both EEPWrite overloads store, with the same MID and
        // PID rules as EEPRead. It returns "" without a context.
        if (mContext != null) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("RegisterManage_RegConfig", Context.MODE_PRIVATE);
            if (TextUtils.isEmpty(mstrMachineID) || mstrMachineID.equalsIgnoreCase(machineID)) {
                String strMID = sharedPreferences.getString("MID", "");
                if (!TextUtils.isEmpty(strMID)) {
                    mstrMachineID = strMID;
                    if (!TextUtils.isEmpty(mstrMachineID) && mstrMachineID.length() >= 17) {
                        mstrMachineID = mstrMachineID.substring(0, mstrMachineID.length() - 2);
                    }
                    if (RegisterUtils.showLog){
                        Log.i("Show","EEPRead mstrMachineID :" + mstrMachineID);
                    }
                }
            }
            String strPID = sharedPreferences.getString("PID", "");
            if (TextUtils.isEmpty(mstrProductID) && !TextUtils.isEmpty(strPID)) {
                mstrProductID = strPID;
                if (RegisterUtils.showLog){
                    Log.i("Show","PID :" + mstrProductID);
                }
            }
            String strAddress = sharedPreferences.getString("UpdateAddress", "");
            if (!TextUtils.isEmpty(strAddress)) {
                RegisterUtils.IP3 = strAddress;
            }
            return sharedPreferences.getString("RegCode", "");
        }
        return "";
    }

    /**
     * Returns null when no instance exists yet and context is null. The field is assigned before
     * init runs because init writes its results through mRegisterManage rather than through this.
     */
    public static RegisterManage GetInstance(Context context) {
        if (mRegisterManage == null && context != null) {
            synchronized (RegisterManage.class) {
                if (mRegisterManage == null) {
                    mRegisterManage = new RegisterManage(context);
                    mRegisterManage.init(context);
                }
            }
        }
        return mRegisterManage;
    }

    /**
     * Saves the current machine ID with its function suffix, the product ID, the code, IP3 and the
     * end date. The preference copy is applied before the XML is written, so it changes even when
     * the file write fails and false is returned.
     */
    private boolean EEPWrite(String xmlCfgPath, String strRegCode) {

        File RegConfig = new File(xmlCfgPath);
        // An empty path also reaches mkdir; when the directory still does not exist afterwards,
        // the method returns false.
        if (xmlCfgPath.length() <= 0 || !RegConfig.exists())
        {
            RegConfig.mkdir();
            if (!RegConfig.exists()) {
                return false;
            }
        }

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();//取得DocumentBuilderFactory实例
        DocumentBuilder builder;
        Document xmldoc;
        try {
            builder = factory.newDocumentBuilder();//从factory获取DocumentBuilder实例
        } catch (Exception e) {
            return false;
        }
        xmldoc = builder.newDocument();
        Element rootNode = xmldoc.createElement("RegIngo");
        xmldoc.appendChild(rootNode);

        Element regInfoElement;

        regInfoElement = xmldoc.createElement("MID");
        rootNode.appendChild(regInfoElement);
        // MID is the machine ID plus the function as two digits. Example: "A80000123456789012"
        // with function 23 gives "A8000012345678901223", and EEPRead strips those two digits
        // again; with mnFunction at -2 the suffix is "-2".
        regInfoElement.appendChild(xmldoc.createTextNode(String.format(Locale.ENGLISH, "%s%02d", mstrMachineID, mnFunction)));

        regInfoElement = xmldoc.createElement("PID");
        rootNode.appendChild(regInfoElement);
        regInfoElement.appendChild(xmldoc.createTextNode(mstrProductID));

        regInfoElement = xmldoc.createElement("RegCode");
        rootNode.appendChild(regInfoElement);
        regInfoElement.appendChild(xmldoc.createTextNode(strRegCode));

        regInfoElement = xmldoc.createElement("UpdateAddress");
        rootNode.appendChild(regInfoElement);
        regInfoElement.appendChild(xmldoc.createTextNode(RegisterUtils.IP3));

        regInfoElement = xmldoc.createElement("regTime");
        if (regInfoElement != null) {
            // The end date goes out as yyyyMMdd, for example 2025, 12, 31 gives "20251231"; only
            // the XML gets it, since the preference copy has no regTime key.
            String  strRegTimeCode = String.format(Locale.ENGLISH, "%04d%02d%02d",
                    mRegisterYear, mRegisterMonth , mRegisterDay);
            rootNode.appendChild(regInfoElement);
            regInfoElement.appendChild(xmldoc.createTextNode(strRegTimeCode));
        }

        if (mContext != null) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("RegisterManage_RegConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("MID", String.format(Locale.ENGLISH, "%s%02d", mstrMachineID, mnFunction));
            editor.putString("PID", mstrProductID);
            editor.putString("RegCode", strRegCode);
            editor.putString("UpdateAddress", RegisterUtils.IP3);
            editor.apply();
        }

        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            FileOutputStream fos = new FileOutputStream(xmlCfgPath + "/RegConfig.xml");
            transformer.transform(new DOMSource(xmldoc), new StreamResult(fos));
            fos.flush();
            // flush and then sync force the file to storage before the method reports success.
            fos.getFD().sync();
            fos.close();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
            return false;
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (TransformerException e) {
            e.printStackTrace();
            return false;
        } catch (SyncFailedException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Public way to store a code for a full machine ID, which must be exactly 20 characters
     * (18-character ID plus two-digit function); its first 18 become mstrMachineID. An empty code
     * falls back to the last accepted one. Unlike the private overload, MID is written exactly as
     * passed and PID comes from getProductID.
     */
    public synchronized boolean EEPWrite(String xmlCfgPath, String strMachineID, String strRegCode) {

        File RegConfig = new File(xmlCfgPath);
        if (xmlCfgPath.length() <= 0 || !RegConfig.exists())
        {
            RegConfig.mkdir();
            if (!RegConfig.exists()) {
                return false;
            }
        }
        if (TextUtils.isEmpty(strMachineID)) {
            return false;
        }
        if (strMachineID.length() != 20) {
            return false;
        }
        mstrMachineID = strMachineID.substring(0, strMachineID.length() - 2);
        if (TextUtils.isEmpty(strRegCode)) {
            strRegCode = mstrLastSN;
        }

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        Document xmldoc;
        try {
            builder = factory.newDocumentBuilder();
        } catch (Exception e) {
            return false;
        }
        xmldoc = builder.newDocument();
        Element rootNode = xmldoc.createElement("RegIngo");
        xmldoc.appendChild(rootNode);

        Element regInfoElement;

        regInfoElement = xmldoc.createElement("MID");
        rootNode.appendChild(regInfoElement);
        regInfoElement.appendChild(xmldoc.createTextNode(String.format(Locale.ENGLISH, "%s", strMachineID)));

        regInfoElement = xmldoc.createElement("PID");
        rootNode.appendChild(regInfoElement);
        regInfoElement.appendChild(xmldoc.createTextNode(getProductID()));

        regInfoElement = xmldoc.createElement("RegCode");
        rootNode.appendChild(regInfoElement);
        regInfoElement.appendChild(xmldoc.createTextNode(strRegCode));

        regInfoElement = xmldoc.createElement("UpdateAddress");
        rootNode.appendChild(regInfoElement);
        regInfoElement.appendChild(xmldoc.createTextNode(RegisterUtils.IP3));

        regInfoElement = xmldoc.createElement("regTime");
        if (regInfoElement != null) {
            String  strRegTimeCode = String.format(Locale.ENGLISH, "%04d%02d%02d",
                    mRegisterYear, mRegisterMonth , mRegisterDay);
            rootNode.appendChild(regInfoElement);
            regInfoElement.appendChild(xmldoc.createTextNode(strRegTimeCode));
        }

        if (mContext != null) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("RegisterManage_RegConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("MID", strMachineID);
            editor.putString("PID", getProductID());
            editor.putString("RegCode", strRegCode);
            editor.putString("UpdateAddress", RegisterUtils.IP3);
            editor.apply();
        }

        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            FileOutputStream fos = new FileOutputStream(xmlCfgPath + "/RegConfig.xml");
            transformer.transform(new DOMSource(xmldoc), new StreamResult(fos));
            fos.flush();
            fos.getFD().sync();
            fos.close();
            // true is returned only after the file has been synced; every failure path prints the
            // error and falls through to false.
            return true;
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (SyncFailedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getFunction(){return mnFunction;}

    public int getLastErrorCode() { return mnLastErrorCode; }

    public String getMachineID() {        return mstrMachineID;    }

    public String getMstrConfigPath() {
        return mstrConfigPath;
    }

    public String getBackupExtPath() {
        return mBackupExtPath;
    }

    public String getANDROID_ID() {
        return ANDROID_ID;
    }

    public String getPidWlan() {
        return pidWlan;
    }

    public String getPidBle() {
        return pidBle;
    }

    public String getPID0(){ return PID0; }

    public String getPID1(){ return PID1; }

    public String getVersionName(){ return versionName; }

    public String getOplSignature(){ return oplSignature; }

    public int getLastDay() {
        return lastDay;
    }

    public String getTrialCode() {
        return trialCode;
    }

    public boolean getSuccedStatue(){
        return bSucced;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    /**
     * The message is turned into bytes with the platform default charset, and the write runs on a
     * ThreadPoolManager2 thread. A failed write clears bSucced, and nothing happens when no socket
     * was ever opened.
     */
    private void SendString(final String strMessage) {

        if (msocketClient != null) {
            final byte buffer[] = strMessage.getBytes();
            ThreadPoolManager2.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!msocketClient.isClosed()) {
                            mOutputStream.write(buffer);
                            mOutputStream.flush();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        bSucced = false;
                    }
                }
            });
        }

    }

    /**
     * Reader thread started by StartOnlineRegister. Each read of 1 to 1023 bytes is decoded as
     * GB2312, split into lines and then into comma fields. A read of 0, of -1 at end of stream, or
     * of a full 1024 bytes closes the connection and ends the thread.
     */
    Runnable runReceive = new Runnable() {
        @Override
        public void run() {
            byte[] tmpBuffer = new byte[1024];
            try {
                while (msocketClient.isConnected()) {
                    if (mInputStream == null)
                        break;
                    int nReadBytes = mInputStream.read(tmpBuffer);
                    if (nReadBytes > 0 && nReadBytes < 1024) {
                        String str = new String(tmpBuffer, 0, nReadBytes, "GB2312");
                        String regex = "\\n";
                        if (RegisterUtils.showLog)
                            Log.i("Show", str);
                        String[] buffer = str.split(regex);
                        for (String s : buffer) {
                            regex = ",";
                            String[] subBuffer = s.split(regex);
                            if (subBuffer.length > 4) {
                                // Lines with more than four fields must read
                                // "@SIC,...,ONLINE.REGI,..." with case ignored; anything else ends
                                // the thread at once without calling Close. Lines with four or
                                // fewer fields are skipped.
                                if (0 != subBuffer[0].compareToIgnoreCase("@SIC")) {
                                    return;
                                }
                                if (0 != subBuffer[2].compareToIgnoreCase("ONLINE.REGI")) {
                                    return;
                                }
                                // In an OK reply, field 5 is pipe-separated: part 0 is a
                                // 20-character machine ID, part 1 the registration code, part 3
                                // the update address and part 11 the auth type. bSucced is set
                                // before the part count is checked.
                                if (0 == subBuffer[3].compareToIgnoreCase("OK")) {
                                    softInfo = subBuffer[4];
                                    if (mRegisterCodeListener != null) {
                                        mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.INFO_OK, softInfo);
                                    }
                                    String regex1 = "\\|";
                                    String[] buffer1 = subBuffer[4].split(regex1);
                                    bSucced = true;
                                    if (buffer1.length < 2) {
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(buffer1[0]) && buffer1[0].length() == 20) {
                                        // A differing 20-character ID replaces the current one,
                                        // minus its two-digit suffix, before Register validates
                                        // and uses it.
                                        if (!buffer1[0].contains(mstrMachineID)) {
                                            mstrMachineID = buffer1[0].substring(0, buffer1[0].length() - 2);
                                        }
                                    }
                                    boolean isRegiSucess = true;
                                    String strRegCode;
                                    // Only a code that differs from the stored one is registered,
                                    // so a repeated reply does not decode again; isRegiSucess
                                    // stays true when the code is unchanged.
                                    strRegCode = EEPRead(mstrConfigPath);
                                    if (0 != strRegCode.compareToIgnoreCase(buffer1[1])) {
                                        if (Register(buffer1[1])) {
                                            isRegiSucess = true;
                                            if (mRegisterCodeListener != null) {
                                                mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.REGISTRATION_CODE, buffer1[1]);
                                            }
                                        } else {
                                            isRegiSucess = false;
                                        }
                                    }
                                    // An address containing ':' (host:port) is stored lowercased;
                                    // anything else clears IP3. Either way the file is rewritten
                                    // only when the value changed and registration did not fail.
                                    if (!TextUtils.isEmpty(buffer1[3]) && buffer1[3].contains(":")) {
                                        if (!RegisterUtils.IP3.equalsIgnoreCase(buffer1[3]) && isRegiSucess) {
                                            RegisterUtils.IP3 = buffer1[3].toLowerCase();
                                            EEPWrite(mstrConfigPath, buffer1[1]);
                                        }
                                    }else {
                                        if (!RegisterUtils.IP3.equalsIgnoreCase(buffer1[3]) && isRegiSucess) {
                                            RegisterUtils.IP3 = "";
                                            EEPWrite(mstrConfigPath, buffer1[1]);
                                        }
                                    }
                                    // Part 11 may end in "*" and a suffix, which is cut at the
                                    // last "*" before parsing. Example: "3*7F" gives auth type 3.
                                    if (buffer1.length >= 12) {
                                        String strType = buffer1[11];
                                        if(strType.contains("*")){
                                            strType = strType.substring(0,strType.lastIndexOf("*"));
                                        }
                                        if (!TextUtils.isEmpty(strType)){
                                            authType = RegisterUtils.toInt(strType);
                                        }
                                    }
                                } else if(0 == subBuffer[3].compareToIgnoreCase("CMCC")){
                                    // In a CMCC reply, useCMCC stays false unless field 5 decrypts
                                    // with the current oplSignature. A code that differs from the
                                    // saved one clears the stored CMCC date before the new code is
                                    // saved, and the decoded data then replaces m_CorsData.
                                    useCMCC = false;
                                    if (!TextUtils.isEmpty(subBuffer[4])) {
                                        if (!TextUtils.isEmpty(oplSignature)) {
                                            _CorsData cmccSoft = new _CorsData();
                                            int nRet = mGnssDecoderJava.DecryptCMCC(getFunctionSN(), "", "", oplSignature,
                                                    getProductID(), subBuffer[4], cmccSoft);
                                            if (nRet == 0) {
                                                String strTmp = getCMCC_CODE();
                                                if(!TextUtils.isEmpty(strTmp) && !strTmp.equalsIgnoreCase(subBuffer[4])){
                                                    setCMCCDate("");
                                                }
                                                if(!strTmp.equalsIgnoreCase(subBuffer[4])){
                                                    setCMCC_CODE(subBuffer[4]);
                                                }
                                                m_CorsData = cmccSoft;
                                                useCMCC = true;
                                            }
                                        }
                                    }
                                } else if(0 == subBuffer[3].compareToIgnoreCase("SERVICE")){
                                    // A SERVICE reply stores field 5 as it is and passes it to the
                                    // listener.
                                    serviceTip = subBuffer[4];
                                    if (mRegisterCodeListener != null) {
                                        mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.SERVICE_TIPS, serviceTip);
                                    }
                                } else if(0 == subBuffer[3].compareToIgnoreCase("MSG")){
                                    // An MSG reply joins the non-empty pipe parts with newlines.
                                    // Example: "a||b" becomes "a\nb\n".
                                    String[] buffer1 = subBuffer[4].split("\\|");
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for (String b:buffer1) {
                                        if (!TextUtils.isEmpty(b)){
                                            stringBuilder.append(b);
                                            stringBuilder.append("\n");
                                        }
                                    }
                                    updateMsg = stringBuilder.toString();
                                    if (mRegisterCodeListener != null) {
                                        mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.UPDATE_MSG, updateMsg);
                                    }
                                }
                                else if(0 == subBuffer[3].compareToIgnoreCase("AUTHORIZATION")){
                                    // In an AUTHORIZATION reply with a non-empty part 0, the
                                    // present and non-empty parts 3 to 5 are collected into
                                    // registerMsg, each followed by a newline. registerMsg is
                                    // replaced only when part 3 is present; otherwise parts 4 and
                                    // 5 are appended to the earlier text.
                                    String[] buffer1 = subBuffer[4].split("\\|");
                                    if (buffer1.length > 0) {
                                        if (!TextUtils.isEmpty(buffer1[0])) {
                                            if (buffer1.length > 3 && !TextUtils.isEmpty(buffer1[3])) {
                                                registerMsg = buffer1[3];
                                                registerMsg += "\n";
                                            }
                                            if (buffer1.length > 4 && !TextUtils.isEmpty(buffer1[4])) {
                                                registerMsg += buffer1[4];
                                                registerMsg += "\n";
                                            }
                                            if (buffer1.length > 5 && !TextUtils.isEmpty(buffer1[5])) {
                                                registerMsg += buffer1[5];
                                                registerMsg += "\n";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Marks that a reply chunk has been handled, which isOnlineReg reports.
                        mbOnlineReg = false;
                    }
                    else
                    {
                        Close();
                        return;
                    }
                }
                return;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception while reading or parsing lands here and closes the socket.
            Close();
        }
    };

    /**
     * Code last handed to registerCGnssDecoderJava, compared against mstrLastSN to skip repeat
     * decoding.
     */
    private String tempLastSN = "";

    public int registerCGnssDecoderJava(CGnssDecoderJava gnssDecoderJava){
        return registerCGnssDecoderJava(gnssDecoderJava, true);
    }

    /**
     * Decodes mstrLastSN into a decoder the caller supplies, trying the same three keys as
     * Register in the same order, and returns the decoder's result. With isSame true it returns 0
     * without decoding when mstrLastSN matches the last code handled. Both start empty, so such a
     * call made before any registration returns 0.
     */
    public int registerCGnssDecoderJava(CGnssDecoderJava gnssDecoderJava, boolean isSame){
        if(gnssDecoderJava == null){
            return -1;
        }
        if (tempLastSN.equalsIgnoreCase(mstrLastSN) && isSame) {
            return 0;
        }
        tempLastSN = mstrLastSN;
        String strMachineID = getFunctionSN();
        _RegisterCode regCode = new _RegisterCode();
        String strProductID = getProductID();
        int hr = -1;
        if (!TextUtils.isEmpty(getSouthHandRNDID())) {
            hr = gnssDecoderJava.DecryptAuthSoftSN151720(strMachineID, getSouthHandRNDID(), strProductID, mstrLastSN, regCode);
        }
        if (!TextUtils.isEmpty(strProductID) && hr < 0){
            regCode = new _RegisterCode();
            hr = gnssDecoderJava.DecryptAuthSoftSN151720(strMachineID, strProductID, strProductID, mstrLastSN, regCode);
        }
        if (hr < 0) {
            regCode = new _RegisterCode();
            hr = gnssDecoderJava.DecryptAuthSoftSN151720(strMachineID, ANDROID_ID, mstrProductID, mstrLastSN, regCode);
        }
        return hr;
    }

    /**
     * Runs on a pool thread and connects with the RegisterUtils.connectTime timeout. A failure
     * clears bSucced and isChangeIp and nothing is sent. The reader thread is started before the
     * request is queued.
     */
    private void StartOnlineRegister(double lat, double lon, String oem, String time, String device, String deviceId) {

        try {
            msocketClient = new java.net.Socket();
            msocketClient.connect(RegisterUtils.getInetSocketAddress(), RegisterUtils.connectTime);
            bSucced = true;
            mInputStream = msocketClient.getInputStream();
            mOutputStream = msocketClient.getOutputStream();
        } catch (Exception e) {
            isChangeIp = false;
            e.printStackTrace();
            bSucced = false;
        }
        if (bSucced) {
            if (msocketClient.isConnected()) {
                new Thread(runReceive).start();
            }
            SendString(getOnlineRegiCode(lat, lon, oem, time, device, deviceId));
        }
    }

    /**
     * Builds "#sic,,online.regiutf8," plus Base64 of pipe-joined fields, then "*", the checksum
     * and CRLF; longitude comes before latitude. With a positive function the ID carries the
     * two-digit suffix, and CMCC mode adds the account, the permit time and the stored CMCC date.
     * The account is account_user for account types 1 and 2 and account_id otherwise. Without a
     * positive function the ID has no suffix and the last fields are empty. PID1 is overwritten
     * with deviceId first.
     */
    private String getOnlineRegiCode(double dLat, double dLon, String oem, String time, String device, String deviceId) {
        String strCmt="";
        PID1 = deviceId;
        if (mnFunction > 0) {
            if (useCMCC) {
                String account_id;
                if (m_CorsData.getAccount_type() ==1 || m_CorsData.getAccount_type()==2) {
                    account_id = m_CorsData.getAccount_user();
                } else {
                    account_id = m_CorsData.getAccount_id();
                }
                strCmt = String.format(Locale.ENGLISH, "%s%02d|%s|%.8f|%.8f|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s||%s|%s|%s",
                        getMachineID(), getFunction(),versionName,dLon,dLat,oem,getProductID(),time,
                        oplSignature,device,trialCode,"0000",ANDROID_ID,PID0,PID1,pidWlan,pidBle,
                        account_id, m_CorsData.getAccount_permit_time(), GetCMCCDate());
                if (RegisterUtils.showLog) {
                    Log.i("Show", strCmt);
                }
            } else {
                strCmt = String.format(Locale.ENGLISH, "%s%02d|%s|%.8f|%.8f|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s||%s|%s|%s",
                        getMachineID(), getFunction(),versionName,dLon,dLat,oem,getProductID(),time,
                        oplSignature,device,trialCode, "0000", ANDROID_ID, PID0, PID1,
                        pidWlan, pidBle,"", "", "");
            }
        } else {
            strCmt = String.format(Locale.ENGLISH, "%s|%s|%.8f|%.8f|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s||||",
                    getMachineID(),versionName,dLon,dLat,oem,getProductID(),time,oplSignature,device,
                    trialCode,"0000",ANDROID_ID,PID0,PID1,pidWlan,pidBle);
        }
        String strSrc;
        strSrc = strCmt;
        byte[] szDes = new byte[1024];
        int len[] = new int[1];
        byte[] szSrc = strSrc.getBytes();

        // The length out-parameter is not read; the encoded text length is found by scanning szDes
        // for its first zero byte.
        mGnssDecoderJava.EncodeBase64MSG(strCmt, szSrc.length, szDes, len);
        int nLen;
        for(nLen = 0; szDes[nLen] != 0; ++nLen);
        String strmCode = new String(szDes, 0, nLen);
        String strMsg = "#sic,,online.regiutf8," + strmCode;
        // The checksum XORs every byte after the leading '#', starting at index 1, and is printed
        // as two uppercase hex digits. Example: the first two bytes 's' (0x73) and 'i' (0x69) give
        // 0x1A, and each following byte is then folded in.
        byte nChkSum = strMsg.getBytes()[1];
        for (int i = 2; i < strMsg.getBytes().length; ++i) {
            nChkSum = (byte)(strMsg.getBytes()[i] ^ nChkSum);
        }
        strMsg = strMsg + String.format("*%02X\r\n", nChkSum);
        return strMsg;
    }

    /**
     * Restores CMCC mode from a saved code by decrypting it with oplSignature. Success replaces
     * m_CorsData and sets useCMCC; without a signature or a saved code, useCMCC stays false.
     */
    private void initLocalCMCC() {
        useCMCC = false;
        String strCode = getCMCC_CODE();
        if (!TextUtils.isEmpty(oplSignature) && !TextUtils.isEmpty(strCode)) {
            _CorsData cmccSoft = new _CorsData();
            try {
                if (mGnssDecoderJava.DecryptCMCC(getFunctionSN(), "", "", oplSignature, getProductID(), strCode, cmccSoft) == 0) {
                    m_CorsData = cmccSoft;
                    useCMCC = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues the same request as setOnlineRegister but with no throttle and no change to
     * oplSignature or ANDROID_ID, and it passes the device string through.
     */
    @Deprecated
    public void OnlineRegister(double dLat, double dLon, String oem, String time, String device, String deviceId){
        ThreadPoolManager2.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                StartOnlineRegister(dLat, dLon, oem, time, device, deviceId);
            }
        });
    }

    public void RegRegisterCodeListener(RegisterCodeListener p){
        mRegisterCodeListener = p;
    }

    public String getRegisterMsg() {
        return registerMsg;
    }

    /**
     * Checks the inputs, then tries to decode with three keys in turn: the handheld RND ID, the
     * product ID, and ANDROID_ID with mstrProductID read directly. The first non-negative result
     * wins and becomes mnLastErrorCode.
     */
    public boolean Register(String strRegCode){
        if (mstrMachineID.length() != 15 && mstrMachineID.length() != 18)
        {
            mnLastErrorCode = 4;
            return false;
        }
        if (mstrProductID.length() < 8)
        {
            mnLastErrorCode = 3;
            return false;
        }
        // An empty code returns false without changing mnLastErrorCode.
        if(strRegCode == null || TextUtils.isEmpty(strRegCode))
        {
            return false;
        }

        // prepare data
        String strMachineID;
        strMachineID = getFunctionSN();
        mnLastErrorCode = 0;
        String strProductID = getProductID();
        int hr = -1;
        _RegisterCode regCode = new _RegisterCode();
        //------------------RND----------------------------------
        if (!TextUtils.isEmpty(getSouthHandRNDID())) {
            hr = mGnssDecoderJava.DecryptAuthSoftSN151720(strMachineID, getSouthHandRNDID(), strProductID, strRegCode, regCode);
            if (hr >= 0) {
                mnLastErrorCode = hr;
            }
        }
        //------------------PID----------------------------------
        if (!TextUtils.isEmpty(strProductID) && hr < 0){
            regCode = new _RegisterCode();
            hr = mGnssDecoderJava.DecryptAuthSoftSN151720(strMachineID, strProductID, strProductID, strRegCode, regCode);
            if (hr >= 0)
            {
                mnLastErrorCode = hr;
            }
        }
        //------------------ANDROID_ID----------------------------------
        if (hr < 0) {
            regCode = new _RegisterCode();
            hr = mGnssDecoderJava.DecryptAuthSoftSN151720(strMachineID, ANDROID_ID, mstrProductID, strRegCode, regCode);
            if (hr >= 0) {
                mnLastErrorCode = hr;
            }
        }
        //------------------solve soft----------------------------------
        if( hr >= 0)
        {
            // The end date arrives as yyyyMMdd. Example: 20251231 gives 2025, 12 and 31. A changed
            // date clears the judged and over-date flags, so JudgeDate must be called again, and
            // mbIsRegister is set only when the date has at least 8 digits.
            trialCode = String.valueOf(regCode.getM_Last_Date());
            if (trialCode.length() >= 8) {
                int nYear = RegisterUtils.toInt(trialCode.substring(0,4));
                int nMonth = RegisterUtils.toInt(trialCode.substring(4,6));
                int nDay = RegisterUtils.toInt(trialCode.substring(6,8));
                if(mRegisterYear != nYear ||
                        mRegisterMonth != nMonth ||
                        mRegisterDay != nDay) {
                    mRegisterYear = nYear;
                    mRegisterMonth = nMonth;
                    mRegisterDay = nDay;
                    mbJudged = false;
                    mbIsOverDate = false;
                }
                mbIsRegister = true;
            }
            lastDay = regCode.getM_Lic_Date();
            // The code is saved only after decoding succeeds. A failed write returns false with
            // code 6, although the date fields have already been updated.
            mstrLastSN = strRegCode;
                /*注册码生成唯一文件*/
            if(!EEPWrite(mstrConfigPath, mstrLastSN)){
                mnLastErrorCode = 6;
                return false;
            }

            // Handbook devices also mirror the code to the external config directory; the result
            // of that write is ignored.
            if (isHandbooks()) {
                EEPWrite(mstrExtPath, mstrLastSN);
            }
        }
        else
        {
            mnLastErrorCode = 4;
            return false;
        }

        return true;
    }

    /**
     * True only for function 23 with an external path set and a machine ID containing "NH" or
     * "N1"; init sets the external path only on that SDK path.
     */
    private boolean isHandbooks() {
        return mnFunction == 23 && !TextUtils.isEmpty(mstrExtPath) && (mstrMachineID.contains("NH") || mstrMachineID.contains("N1"));
    }

    /**
     * Loads the stored code from mstrConfigPath and registers it, so setConfigPath should be
     * called first. Handbook devices fall back to the external copy when the main one fails.
     */
    public void setFunction(int nFunction, String ver) {
        mnFunction = nFunction;
        versionName = RegisterUtils.getEdition(ver);
        if(!Register(EEPRead(mstrConfigPath))) {
            if (isHandbooks())
                Register(EEPRead(mstrExtPath));
        }
    }

    /**
     * Fills the identifiers in this order: ANDROID_ID uppercased ("" when missing), pidWlan from
     * the MAC, pidBle as "model,sdk,release" (for example "X1,30,11"), PID0 and the handheld info.
     * Returns true only when SDKMethod yields an SN of at least 15 characters.
     */
    public boolean init(Context context) {
        if (mContext != null) {
            try {
                ANDROID_ID = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                ANDROID_ID = TextUtils.isEmpty(ANDROID_ID) ? "" : ANDROID_ID.toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pidWlan = IMEIManager.getAndroidHighVersionMac();
        pidBle = "";
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            pidBle = model;
        }
        String sdk = Build.VERSION.SDK;
        if (!TextUtils.isEmpty(sdk)) {
            pidBle += "," + sdk;
        }
        String release = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(release)) {
            pidBle += "," + release;
        }

        PID0 = RegisterUtils.getImSI(mContext);

        mGnssDecoderJava.GetSouthSNPID(m_SouthHand);

        SDKMethod sdkMethod = new SDKMethod(mContext);
        String tmpString = sdkMethod.getSN();
        if(!TextUtils.isEmpty(tmpString) && tmpString.length() >= 15){
            mRegisterManage.mstrMachineID = tmpString;
            mRegisterManage.mstrProductID = sdkMethod.getPID();

            // For IDs containing "NH" or "N1", the config and EGStarBackup directories are created
            // on the SD card path and become the external and backup paths.
            if (mstrMachineID.contains("NH") || mstrMachineID.contains("N1")) {
                String sdPath = RegisterUtils.getSdcardPath(mContext);
                if (!sdPath.isEmpty()) {
                    File dir = new File(sdPath, "config");
                    mstrExtPath = sdPath + "/config";
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    File backDir = new File(sdPath, "EGStarBackup");
                    mBackupExtPath = sdPath + "/EGStarBackup";
                    if (!backDir.exists()) {
                        backDir.mkdir();
                    }
                }
            }

            if((mRegisterManage.mstrMachineID.length())< 10 && reReadID) {
                reReadID = false;
                SystemClock.sleep(5000);
                mRegisterManage.init(context);
            }

            return true;
        }
        // Fallback chain: the IMEI below API 29, then the handheld SN and PID, then the handheld
        // PID with the placeholder ID, then ANDROID_ID as the product ID with the placeholder ID.
        // Every branch returns false.
        String strIMEI = "";
        if(Build.VERSION.SDK_INT < 29)
            strIMEI = IMEIManager.getIMEI(context);
        if(TextUtils.isEmpty(strIMEI)){
            if(!TextUtils.isEmpty(m_SouthHand.getHandSN())){
                mRegisterManage.mstrMachineID = m_SouthHand.getHandSN();
                mRegisterManage.mstrProductID = m_SouthHand.getHandPID();
                return false;
            }else if(!TextUtils.isEmpty(m_SouthHand.getPID())){
                mRegisterManage.mstrMachineID = machineID;
                mRegisterManage.mstrProductID = m_SouthHand.getPID();
                return false;
            }else{
                mRegisterManage.mstrProductID = ANDROID_ID;
            }
        }else{
            // An IMEI shorter than 10 characters keeps the earlier IDs. Otherwise it is padded or
            // cut to 15 digits and prefixed. Example: "123456789012" becomes "000123456789012" and
            // then "A80000123456789012", 18 characters, which Register accepts.
            if (strIMEI.length() < 10)
                return false;
            //机器码化15位
            while (strIMEI.length() < 15){
                strIMEI = "0" + strIMEI;
            }
            if (strIMEI.length() > 15)
            {
                strIMEI = strIMEI.substring(strIMEI.length() - 15);
            }
            mRegisterManage.mstrMachineID = "A80" + strIMEI;
            mRegisterManage.mstrProductID = RegisterUtils.stringPrase("0" + strIMEI);
            // When isNotTrueNumber returns false the A80 ID is kept; otherwise execution falls
            // through to the placeholder ID.
            if(!RegisterUtils.isNotTrueNumber(mstrMachineID))
                return false;
        }
        mRegisterManage.mstrMachineID  = machineID;
        return false;
    }

    public boolean isOnlineReg() {
        return mbOnlineReg;
    }

    public void setVersionName(String strVersion){
        versionName = RegisterUtils.getEdition(strVersion);
    }

    public void setConfigPath(String xmlCfgPath){
        mstrConfigPath = xmlCfgPath;

    }

    /**
     * Example: "A80000123456789012" with function 5 gives "A8000012345678901205"; a function of 0
     * or below returns the bare ID.
     */
    public String getFunctionSN(){
        return mnFunction > 0 ? String.format(Locale.ENGLISH, "%s%02d", mstrMachineID, mnFunction) : mstrMachineID;
    }

    public String getRegisterSN(){
        return mstrLastSN;
    }

    public String getSoftInfo() {
        return softInfo;
    }

    public String getServiceTip() {
        return serviceTip;
    }

    /**
     * From API 29, an ID longer than 15 characters that does not start with "A81" uses ANDROID_ID
     * as the product ID when it is known; otherwise the stored product ID is returned.
     */
    public String getProductID(){

        if(!TextUtils.isEmpty(mstrMachineID) &&
                mstrMachineID.length() > 15 &&
                        !mstrMachineID.startsWith("A81") &&
                android.os.Build.VERSION.SDK_INT >= 29 &&
                !TextUtils.isEmpty(ANDROID_ID)){
            return ANDROID_ID;
        }else{
            return mstrProductID;
        }
    }

    /**
     * commit writes synchronously, so a following GetCMCCDate reads the new value.
     */
    public void setCMCCDate(String date) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("Config_CMCCDate", date);
            editor.commit();
        }
    }

    public String GetCMCCDate() {
        String strTmp = "";
        if (mPreferences != null) {
            strTmp = mPreferences.getString("Config_CMCCDate", "");
        }
        return strTmp;
    }

    /**
     * Stores the code in preferences and in a file in the config directory, and on handbook
     * devices also in the external directory.
     */
    public void setCMCC_CODE(String code) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("Config_CMCC_CODE", code);
            editor.commit();
        }
        RegisterUtils.cmccWrite(mstrConfigPath, code);
        if(isHandbooks()){
            RegisterUtils.cmccWrite(mstrExtPath, code);
        }
    }

    /**
     * Lookup order is preferences, then the config directory file, then the external directory
     * file; "" when none has a code.
     */
    public String getCMCC_CODE() {
        String strTmp = "";
        if (mPreferences != null) {
            strTmp = mPreferences.getString("Config_CMCC_CODE", "");
        }
        if (TextUtils.isEmpty(strTmp)) {
            strTmp = RegisterUtils.cmccRead(mstrConfigPath);
        }
        if (TextUtils.isEmpty(strTmp)) {
            strTmp = RegisterUtils.cmccRead(mstrExtPath);
        }
        return strTmp;
    }

    public void setCmccAccount(String account) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("Config_CmccAccount", account);
            editor.commit();
        }
    }

    public String GetCmccAccount() {
        String strTmp = "";
        if (mPreferences != null) {
            strTmp = mPreferences.getString("Config_CmccAccount", "");
        }
        return strTmp;
    }

    public String getOAID_OEM() {
        return OAID_OEM;
    }

    /**
     * Comes from the handheld info that init fills through GetSouthSNPID; Register tries it as the
     * first decoding key.
     */
    public String getSouthHandRNDID(){
        return m_SouthHand.getRNDID();
    }

    public _CorsData getM_CorsData() {
        return m_CorsData;
    }

    public void setM_CorsData(_CorsData m_CorsData) {
        this.m_CorsData = m_CorsData;
    }

    /**
     * Sets ANDROID_ID to the product ID when it is empty. oplSignature becomes "C-" for update
     * type 0 or 1 and "E-" otherwise, followed by the RND ID.
     */
    public void setOnlineRegister(double dLat, double dLon, String oem, String time, int nUpdateType, String deviceId) {
        if (TextUtils.isEmpty(ANDROID_ID)){
            ANDROID_ID = mstrProductID;
        }
        if (!TextUtils.isEmpty(oem)){
            OAID_OEM = oem;
        }
        oplSignature = (nUpdateType == 0 || nUpdateType == 1? "C-":"E-") + getSouthHandRNDID();

        long tmpTime = SystemClock.elapsedRealtime();
        // A request is queued only when more than RegisterUtils.timeInterval milliseconds have
        // passed since the last accepted one. Example: two calls 100 ms apart with a longer
        // interval send one request; the device string is sent empty.
        if ((tmpTime - timeInterval) > RegisterUtils.timeInterval) {//单位毫秒
            timeInterval = tmpTime;
            ThreadPoolManager2.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    StartOnlineRegister(dLat, dLon, oem, time, "", deviceId);
                }
            });
        }
    }

    public int getAuthType() {
        return authType;
    }
}
