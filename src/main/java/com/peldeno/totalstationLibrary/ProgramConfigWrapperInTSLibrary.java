/*
 * Keeps instrument options in a private SharedPreferences file named Perference and reads them
 * back through getter and setter pairs. Each pair shares a key literal, so changing the key on one
 * side breaks the match. Boolean options read as false until written, and distances are kept as
 * strings and parsed on read. Setters use apply(), which updates the in-memory values at once and
 * writes to disk in the background. GetInstance hands out one shared object.
 */
package com.peldeno.totalstationLibrary;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

/**
 * 仪器库参数（设置）
 */
public class ProgramConfigWrapperInTSLibrary {
    /**
     * 属性控制
     */
    private final SharedPreferences mPreferences;
    /**
     * 引用
     */
    private static ProgramConfigWrapperInTSLibrary m_ProgramConfig;

    /**
     * 构造函数
     *
     * @param base 父上下文
     */
    public ProgramConfigWrapperInTSLibrary(Context base) {
        // 属性控制
        mPreferences = new ContextWrapper(base).getSharedPreferences("Perference", Context.MODE_PRIVATE);
    }

    /**
     * 获取单例
     *
     * @param base 父上下文
     * @return 对象引用
     */
    public static ProgramConfigWrapperInTSLibrary GetInstance(Context base) {
        // Only the Context passed on the first call is used; later arguments are ignored.
        if (m_ProgramConfig == null) {
            // The preferences are opened once here, so the first Context must support
            // getSharedPreferences.
            m_ProgramConfig = new ProgramConfigWrapperInTSLibrary(base);
        }
        return m_ProgramConfig;
    }

    /**
     * 使用新的仪器属性设置
     *
     * @return true新
     */
    public boolean getNewCompensator() {
        // Reads false when the key was never written.
        return mPreferences.getBoolean("Config_NewCompensator", false);
    }

    public void setNewCompensator(boolean newCompensator) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("Config_NewCompensator", newCompensator);
        // apply() returns before the disk write, but readers in this process see the new value
        // immediately.
        editor.apply();
    }

    /**
     * 获取当前仪器补偿器类型 true是TS02 false 是TS16
     *
     * @return 仪器补偿器类型
     */
    public boolean getCompensatorType() {
        // An unset key reads as false.
        return mPreferences.getBoolean("Config_Compensator_Is_TS2",
                false);
    }

    /**
     * 设置当前仪器补偿器类型 true是TS02 false 是TS16
     */
    public void setCompensatorType(boolean status) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("Config_Compensator_Is_TS2", status);
        editor.apply();
    }

    /**
     * 获取当前固件类型
     *
     * @return true TS02 false TS16
     */
    public boolean getFirmwareType() {
        return mPreferences.getBoolean("Config_Firmware_Is_TS2", false);
    }

    /**
     * 设置当前固件类型 true是TS02 false 是TS16
     */
    public void setFirmwareType(boolean status) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("Config_Firmware_Is_TS2", status);
        editor.apply();
    }

    /**
     * 是否启用IHTM
     *
     * @return true-打开，false关闭
     */
    public boolean getIHTMStatus() {
        return mPreferences.getBoolean("Config_IHTM", false);
    }

    /**
     * @param status iHMT状态
     */
    public void setIHTMStatus(boolean status) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Pairs with getIHTMStatus through the same key.
        editor.putBoolean("Config_IHTM", status);
        editor.apply();
    }

    /**
     * 是否录入气象信息
     *
     * @return true-打开，false关闭
     */
    public boolean getTASensorStatus() {
        return mPreferences.getBoolean("Config_TASensor", false);
    }

    /**
     * @param status ta传感器状态
     */
    public void setTASensorStatus(boolean status) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Pairs with getTASensorStatus through the same key.
        editor.putBoolean("Config_TASensor", status);
        editor.apply();
    }

    /**
     * 是否采用上次斜距
     *
     * @return true-启用，false未启用
     */
    public boolean hasLastDistance() {
        return mPreferences.getBoolean("Config_Last_Distance", false);
    }

    /**
     * 是否启用上次斜距
     */
    public void setLastDistanceStatus(boolean status) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Pairs with hasLastDistance; the distance itself is kept under a separate key.
        editor.putBoolean("Config_Last_Distance", status);
        editor.apply();
    }

    /**
     * 获得上次斜距
     *
     * @return 上次斜距
     */
    public double getLastDistance() {
        try {
            // An unset key yields 0, and text that is not a number also yields 0; for example
            // "12.5" gives 12.5 while "abc" gives 0.
            return Double.parseDouble(mPreferences.getString(
                    "Last_Distance", "0"));
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * 设置上次斜距
     */
    public void setLastDistance(String distance) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // The text is stored without a format check, so a malformed value reads back as 0 in
        // getLastDistance.
        editor.putString("Last_Distance", distance);
        editor.apply();
    }

    /**
     * 是否能发送命令至仪器
     *
     * @return true 是;false 否
     */
    public boolean canSendCommand() {
        // Reads false until setCanSendCommand(true) has been called.
        return mPreferences.getBoolean(
                "Config_Can_Send_Command", false);
    }

    /**
     * 设置是否可以发送命令至仪器
     */
    public void setCanSendCommand(boolean status) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("Config_Can_Send_Command", status);
        editor.apply();
    }

    /**
     * 获取激光距离
     *
     * @return 激光距离
     */
    public double getLaserDistance() {
        try {
            // Same parsing as getLastDistance: an unset key or non-numeric text gives 0.
            return Double.parseDouble(mPreferences.getString("Laser_Distance", "0"));
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * 设置激光距离
     *
     * @param distance 激光距离
     */
    public void setLaserDistance(String distance) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Stored as text and parsed only when getLaserDistance reads it.
        editor.putString("Laser_Distance", distance);
        editor.apply();
    }

    /**
     * 获取激光距离指令
     *
     * @return 激光距离指令
     */
    public String getLaserDistanceCommand() {


        String err = null;
        try {
            // Returns the stored text unchanged, or "0" when the key is absent; unlike the
            // distance getters, nothing is parsed here.
            err = mPreferences.getString(
                    "Laser_Distance_Command", "0");
        } catch (NumberFormatException e) {
            return "0";

        }
        return err;


    }

    /**
     * 设置激光距离指令
     *
     * @param distance 激光距离指令
     */
    public void setLaserDistanceCommand(String distance) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Pairs with getLaserDistanceCommand through the same key.
        editor.putString("Laser_Distance_Command", distance);
        editor.apply();
    }
}
