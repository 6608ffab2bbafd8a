/*
 * Collects device identifiers for up to two SIM slots. getInstance keeps one shared instance and
 * replaces the stored Context on every call. setCTelephoneInfo then reads the device ID and fills
 * both per-slot IMEI fields by calling slot-indexed TelephonyManager methods through reflection,
 * trying getImei first and falling back to getDeviceId. The getters only return what the last
 * setCTelephoneInfo call stored, so it must run first. Until then, imeiSIM1 is empty and the other
 * two fields are null.
 */
package com.garnovex.register;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 获取双卡槽对应的 IMEI 号以及设备 MEID。
 */
public class CTelephoneInfo {
    private static final String TAG = "CTelephoneInfo";


    /**
     * Shared by all callers; whichever context was passed last to getInstance is the one used.
     */
    private static Context mContext;

    private static CTelephoneInfo CTelephoneInfo;

    private String imeiSIM1 = "";
    private String imeiSIM2;
    private String meidSIM;
    private CTelephoneInfo(){}

    public synchronized static CTelephoneInfo getInstance(Context context) {
        if (CTelephoneInfo == null) {
            CTelephoneInfo = new CTelephoneInfo();
        }
        mContext = context;
        return CTelephoneInfo;
    }

    /**
     * Signals that a slot-indexed lookup failed, carrying the method name as its message.
     */
    private static final class GeminiMethodNotFoundException extends Exception {

        private static final long serialVersionUID = -3241033488141442594L;

        public GeminiMethodNotFoundException(String info) {
            super(info);
        }
    }

    /**
     * 通过反射按卡槽调用 TelephonyManager 的方法，得到双sim卡对应的参数
     */
    private static String getOperatorBySlot(Context context, String predictedMethodName, int slotID) throws GeminiMethodNotFoundException {

        String inumeric = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> telephonyClass;
        try {
            // Searches the manager's runtime class, so public methods it declares or inherits are
            // found.
            telephonyClass = Class.forName(tm.getClass().getName());
            Class<?>[] parameter = new Class[1]; // 声明参数类型
            parameter[0] = int.class;

            // Only a public method taking a single int parameter matches.
            Method getSimID = telephonyClass.getMethod(predictedMethodName, parameter);

            Object[] obParameter = new Object[1]; // 传参
            obParameter[0] = slotID;
            Object ob_phone = getSimID.invoke(tm, obParameter); // 调用该对象下面的方法
            // A null result leaves the return value null rather than empty.
            if (ob_phone != null) {
                inumeric = ob_phone.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }

        return inumeric;
    }

    /**
     * 根据slotID判断SIM卡状态
     */
    private static boolean getSIMStateBySlot(Context context,
                                             String predictedMethodName, int slotID)
            throws GeminiMethodNotFoundException {
        boolean isReady = false;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> telephonyClass;
        try {
            telephonyClass = Class.forName(tm.getClass().getName());
            Class<?>[] parameter = new Class[1]; // 声明参数类型
            parameter[0] = int.class;
            Method getSimStateGemini = telephonyClass.getMethod(
                    predictedMethodName, parameter);

            Object[] obParameter = new Object[1]; // 传参
            obParameter[0] = slotID;
            Object ob_phone = getSimStateGemini.invoke(tm, obParameter);

            if (ob_phone != null) {
                // The result is parsed from its string form; a non-numeric value throws here and
                // is converted by the catch below.
                int simState = Integer.parseInt(ob_phone.toString());
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    isReady = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }

        return isReady;
    }

    public String getImeiSIM1() {
        return imeiSIM1;
    }

    public String getImeiSIM2() {
        return imeiSIM2;
    }

    /**
     * Returns the value from the no-argument getDeviceId call, not a per-slot value.
     */
    public String getMeidSIMSIM2() {
        return meidSIM;
    }

    public void setCTelephoneInfo() {
        // Requires getInstance to have been called with a non-null context first.
        TelephonyManager mTelephonyMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        CTelephoneInfo.meidSIM = mTelephonyMgr.getDeviceId();

        // Reset so values from an earlier run do not survive a failed lookup.
        CTelephoneInfo.imeiSIM1 = CTelephoneInfo.imeiSIM2 = "";
        try {
            // 双卡的需要调用的
            CTelephoneInfo.imeiSIM1 = CTelephoneInfo.getOperatorBySlot(mContext, "getImei", 0);
            // If this call throws, imeiSIM2 stays empty and the fallback below overwrites both
            // fields.
            CTelephoneInfo.imeiSIM2 = CTelephoneInfo.getOperatorBySlot(mContext, "getImei", 1);
        } catch (GeminiMethodNotFoundException e) {
            e.printStackTrace();
            try {
                // 双卡的需要调用的
                CTelephoneInfo.imeiSIM1 = CTelephoneInfo.getOperatorBySlot(mContext, "getDeviceId", 0);
                CTelephoneInfo.imeiSIM2 = CTelephoneInfo.getOperatorBySlot(mContext, "getDeviceId", 1);
            } catch (GeminiMethodNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }
}
