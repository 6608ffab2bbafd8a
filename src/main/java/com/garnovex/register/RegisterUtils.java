/*
 * Provides static helpers for device registration: server address rotation, reading and writing a
 * stored code in an XML file, picking a writable storage directory, and reading device
 * identifiers. getInetSocketAddress and the mutable changeIpCount and IP3 work together, because
 * each failed connection by the caller advances the counter and so changes the address chosen
 * next. cmccWrite stores its code as the single code element in CMCCConfig.xml under a directory,
 * and cmccRead parses that same layout back. The remaining methods are independent lookups that
 * return an empty string or 0 on failure instead of throwing.
 */
package com.garnovex.register;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SyncFailedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class RegisterUtils {
    public final static String SUGGEST = "SUGGEST";
    //产品已有或同平台产品
    public final static String CONVENT_0000 = "0000";
    //同公司不同平台产品
    public final static String CONVENT_0001 = "0000";
    public final static String CONVENT_0002 = "0002";
    /**
     * Unlike the constants above, CONVENT_0004 and CONVENT_0100 are not final and can be
     * reassigned at run time.
     */
    public static String CONVENT_0004 = "0004";
    public static String CONVENT_0100 = "0100";

    public final static String SOFTWARE_APPLY_0097 = "0097";//机器到期后申请注册码
    public final static String ACTIVATION_0098 = "0098";//机器到期后申请激活码
    public final static String SOFTWARE_UPGRADE_0099 = "0099";//检查更新

    public static Long timeInterval = 12000L; //隔多久进行查询
    public static boolean showLog = false;
    // The system property "register.server" points both registration servers at another host.
    public final static String IP = System.getProperty("register.server", "regserver.example");
    public final static String IP2 = System.getProperty("register.server", "203.0.113.10");
    /**
     * When set in "host:port" form, getInetSocketAddress rotates among three servers instead of
     * two.
     */
    public static String IP3 = "";
    public final static int PORT = 2012;

    /**
     * Connect timeout in milliseconds passed to Socket.connect.
     */
    public static int connectTime = 10000;
    public static boolean isChangeIp = true;
    /**
     * Starts at 1, so the first connection goes to IP3 when it is set, and to IP otherwise.
     */
    public static long changeIpCount = 1;

    /**
     * Holds the storage base chosen by the most recent getExternalPath call.
     */
    private static String directory;

    //读取注册码
    public static String cmccRead(String path) {
        // path names a directory; an empty string comes back if it is missing, if the file cannot
        // be parsed, or if the root does not contain exactly one code element.
        String strCode = "";
        File file = new File(path);
        if (!file.exists()) {
            return strCode;
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        //禁止DOCTYPE声明，防止外部实体注入
        try {
            // If the parser does not support this feature, the error is only printed and parsing
            // continues without it.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        DocumentBuilder db;
        try {
            db = dbf.newDocumentBuilder();
        } catch (Exception e) {

            return strCode;
        }

        File fileDocument = new File(path, "CMCCConfig.xml");
        Document doc;
        try {
            // A missing file is created empty; parsing an empty file fails with SAXException,
            // which yields an empty string.
            fileDocument.createNewFile();
            doc = db.parse(fileDocument);
        } catch (SAXException e) {
            e.printStackTrace();
            return strCode;
        } catch (IOException e) {
            e.printStackTrace();
            return strCode;
        }
        Element rootElement = doc.getDocumentElement();
        NodeList nodeList = rootElement.getElementsByTagName("code");
        if (nodeList.getLength() == 1) {
            Node node = nodeList.item(0);
            strCode = ((Text) node.getFirstChild()).getNodeValue();
            if (TextUtils.isEmpty(strCode))
                strCode = "";
        }
        return strCode;
    }

    //写入注册码
    public static boolean cmccWrite(String path, String strCode) {
        // Returns false for an empty path or code. mkdir creates only the last directory level, so
        // a missing parent makes the method return false.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(strCode))
            return false;
        File file1 = new File(path);


        if (path.length() <= 0 || file1.exists() == false) {
            if (file1.exists() == false) {
                file1.mkdir();
            }
            if (file1.exists() == false) {
                return false;
            }
        }

        //创建DocumentBuilderFactory对象
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        //创建DocumentBuilder对象
        DocumentBuilder db;
        try {
            db = dbf.newDocumentBuilder();
        } catch (Exception e) {

            return false;
        }

        //创建Document对象
        Document d = db.newDocument();
        //创建根节点
        Element root = d.createElement("RegIngo");
        d.appendChild(root);
        Element code = d.createElement("code");
        root.appendChild(code);
        Text type = d.createTextNode(strCode);
        code.appendChild(type);

        try {
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            // Indented output is still read back by cmccRead, because it looks elements up by tag
            // name.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            FileOutputStream fileOutputStream = new FileOutputStream(path + "/CMCCConfig.xml");
            DOMSource domSource = new DOMSource(d);
            StreamResult streamResult = new StreamResult(fileOutputStream);
            transformer.transform(domSource, streamResult);
            fileOutputStream.flush();
            //刷新文件，强制内核写入文件
            fileOutputStream.getFD().sync();
            fileOutputStream.close();
            return true;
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
    }

    /**
     * A directory counts as usable if listFiles succeeds and a probe folder can be created there,
     * which is then deleted; if the probe folder already exists, the directory is accepted without
     * a write test.
     */
    private static boolean directoryExistAndWrite(String directory) {
        if (directory != null && directory.length() > 0) {
            File volume = new File(directory);
            File[] fa = volume.listFiles();
            if (fa == null)
                return false;
            File testFile = new File(volume, "com_garnovex_testDir");
            if (!testFile.exists()) {
                boolean f = testFile.mkdir();
                if (!f) {
                    return false;
                } else {
                    //创建测试文件夹后把他删除
                    testFile.delete();
                }
            }
            return true;
        }
        return false;
    }

    public static String getEdition(String Edition) {
        // Appends the model suffix only to editions that end with "android_egstar" and lack
        // ".cus", both compared in lower case. For example, "X_Android_EGStar" on an H6 device
        // becomes "X_Android_EGStar_H6".
        if (!Edition.toLowerCase().contains(".cus") && Edition.toLowerCase().endsWith("android_egstar")) {
            String model = getMobileModel();
            if (!TextUtils.isEmpty(model)) {
                Edition = String.format("%s%s", Edition, model);
            }
        }

        return Edition;
    }

    public static String getVersion() {
        return "1.1.230712";
    }


    public static String getExternalPath(Context context) {
        // Tries the SECONDARY_STORAGE environment variable, then primary external storage, then
        // the app's own external files directory, and returns a "system" subfolder of the first
        // usable one, creating it if needed.
        directory = System.getenv().get("SECONDARY_STORAGE");
        if (!directoryExistAndWrite(directory)) {
            directory = Environment.getExternalStorageDirectory().getPath();  //获取内置SD卡路径
            if (!directoryExistAndWrite(directory)) {
                directory = context.getExternalFilesDir(null).getPath();
            }
        }

        File file = new File(directory, "system");
        if (!file.exists())
            file.mkdir();
        return file.getPath();
    }

    //获取IMSI
    public static String getImSI(Context context) {
        if (context == null)
            return "";
        try {
            // Returns an empty string for a null context, a null subscriber ID, or any exception
            // such as a missing phone-state permission.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = telephonyManager.getSubscriberId();
            return (IMSI == null) ? "" : IMSI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 按切换次数轮换服务器地址
     *
     * @return InetSocketAddress 链接地址
     */
    public static synchronized InetSocketAddress getInetSocketAddress() {
        // With IP3 set, changeIpCount % 3 picks IP3 for 1, IP for 2 and IP2 for 0; otherwise odd
        // counts pick IP and even counts pick IP2. For example, counts 1, 2, 3 and 4 give IP3, IP,
        // IP2 and IP3. Any parse error, such as a non-numeric port in IP3, falls back to IP.
        InetSocketAddress inetSocketAddress;
        try {
            if (!TextUtils.isEmpty(IP3) && IP3.contains(":")) {
                if (changeIpCount % 3 == 1) {
                    String[] split = IP3.split(":");
                    inetSocketAddress = new InetSocketAddress(split[0], Integer.valueOf(split[1]));
                } else if (changeIpCount % 3 == 2)
                    inetSocketAddress = new InetSocketAddress(IP, PORT);
                else
                    inetSocketAddress = new InetSocketAddress(IP2, PORT);
            } else if (changeIpCount % 2 == 1)
                inetSocketAddress = new InetSocketAddress(IP, PORT);
            else
                inetSocketAddress = new InetSocketAddress(IP2, PORT);
        } catch (Exception e) {
            inetSocketAddress = new InetSocketAddress(IP, PORT);

        }
        return inetSocketAddress;
    }


    //非正常数据
    public static boolean isNotTrueNumber(String strIn) {
        boolean bRes = false;
        for (int i = 0; i < strIn.length(); i++) {
            // Flags the string if any character code is above 70; for example, "9A" (57, 65)
            // passes, but "1G" fails because 'G' is 71.
            if (strIn.charAt(i) > 70) {
                bRes = true;
                break;
            }
        }
        return bRes;
    }

    /**
     * 非正常数据纠正
     *
     * @return String
     */
    public static String stringPrase(String strIn) {
        String res = strIn;
        for (int i = 0; i < strIn.length(); i++) {
            if (strIn.charAt(i) > 70) {
                // Replaces every occurrence of each character above code 70 with "0"; for example,
                // "1G2G" becomes "1020".
                res = res.replace(strIn.subSequence(i, i + 1), "0");
            }
        }

        return res;
    }

    /**
     * 获取手机的序列号
     */
    public static String getSerialNumber() {
        String serialNumber = "";
        //获取 SystemProperties
        Class<?> c;
        try {
            // Reads the system property through reflection because SystemProperties is not public;
            // any failure returns an empty string. The method is static, so the receiver passed to
            // invoke is ignored.
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            //获取唯一序列号
            serialNumber = (String) (get.invoke(c, "ro.serialnocustom"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

    public static Integer toInt(String strValue) {
        int nValue = 0;

        try {
            // Null, empty or unparsable input gives 0; for example, "12" gives 12 and "1x" gives
            // 0.
            if (TextUtils.isEmpty(strValue))
                return 0;

            nValue = Integer.parseInt(strValue);
        } catch (Exception e) {
        }

        return nValue;
    }

    public static String getMobileModel() {
        String model = "";
        String deviceModel = Build.MODEL;
        if (TextUtils.isEmpty(deviceModel)) return "";
        // Only the listed models get a suffix, such as "_H5T" for H5T; every other model gives an
        // empty string.
        switch (deviceModel) {
            case "H5":
            case "H5T":
            case "H5_35":
            case "H6":
            case "H6QU":
            case "H7":
            case "H8":
            case "H6BM":
            case "H6LM":
            case "C10":
            case "H10":
                model = String.format("_%s", deviceModel);
            default:
        }
        return model;
    }

    //获取存储卡的路径
    public static String getSdcardPath(Context mContext) {
        if (mContext == null)
            return "";

        String path = "";
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        Method getVolumeList;    //调用的方法名
        Object[] mStorageVolumes = null;
        try {
            //反射调用没有参数的getVolumePaths()方法
            getVolumeList = StorageManager.class.getMethod("getVolumePaths");
            mStorageVolumes = (String[]) getVolumeList.invoke(mStorageManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The second volume path is taken as the removable card, so a device with only one volume
        // returns an empty string.
        if (mStorageVolumes != null && mStorageVolumes.length >= 2) {//系统中有两个存储设备
            path = ((String[]) mStorageVolumes)[1];
        }
        return path;
    }
}
