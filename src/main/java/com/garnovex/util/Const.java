/*
 * Collects shared string values as fields so other classes can refer to them by name instead of
 * repeating literals: dotted com.garnovex names, short lower-case names, status words, fixed text
 * prefixes and test tags. Every field is a public static final String set from a literal, so each
 * one is a compile-time constant that Java inlines into the classes that use it; changing a value
 * means recompiling those classes too.
 */
package com.garnovex.util;

/**
 * Values are plain strings. The fully qualified com.garnovex ones and the bare cors and tag names
 * share no common prefix, so no single prefix filter catches them all.
 */
public class Const {
    /**
     * Holds a carriage return plus a line feed, which is a line terminator despite the field name,
     * so text built with it ends in CRLF.
     */
    public static final String EOF = "\r\n";
    public static final String ts_register_state = "com.garnovex.register.state";
    public static final String action_ts_register_state_request = "com.garnovex.register.state_request";
    public static final String action_ts_register = "com.garnovex.register.broadcast";
    public static final String gnss_gnss_statue_action = "com.garnovex.gnss.statue";
    /**
     * The spellings "parmas" and "statue" are the values themselves, so a string comparison or key
     * lookup matches only these exact characters, not the correctly spelled words.
     */
    public static final String strParmas = "parmas";
    public static final String strStatue = "statue";
    /**
     * Two distinct status words; a receiver that compares against one of them sees any other text
     * as neither connected nor disconnected.
     */
    public static final String const_success = "GNSS_CONNECT_SUCCESS";
    public static final String const_false = "GNSS_DISCONNECT";
    public static final String extral_string_command = "data_command";
    public static final String action_gnss_raw = "com.garnovex.gnss.broadcast";
    public static final String action_open = "com.garnovex.gnss.open";
    public static final String action_close = "com.garnovex.gnss.close";
    public static final String action_command = "com.garnovex.gnss.command";
    public static final String strExtra = "rawData";
    public static final String action_cors_connect_statue = "cors_connect_statue";
    public static final String action_cors_disconnect_statue = "cors_disconnect_statue";
    public static final String action_cors_mountpoint_statue = "cors_mountPoint_statue";
    public static final String actiong_current_gnss_statue = "request_gnss_statue";
    public static final String action_get_version = "com.garnovex.get_version";
    public static final String action_cors_user_login = "cors_user_login";
    public static final String action_cors_disconnect = "cors_disconnect";
    public static final String action_cors_mountpoint = "cors_mountPoint";
    public static final String action_cors_connect = "cors_connect";
    public static final String action_msmt_send = "action_msmt_send";
    public static final String action_request_cors_status = "action_cors_status";
    public static final String action_setting_cors_parmas = "setting_cors_parmas";
    public static final String cors_mountpoint_success = "cors_mountPoint_success";
    public static final String action_cors_auto_connect = "cors_auto_connect";
    public static final String action_gnss_version = "gnss_version";
    public static final String leicaRequestHead = "%R1Q";
    /**
     * The trailing comma is part of the value, so a startsWith check against this prefix also
     * requires the comma right after the 0.
     */
    public static final String leicaResponseHead = "%R1P,0,";
    public static final String leicaRequestHeadHex = "25523151";
    public static final String action_change_gga_fre = "change_gga_fre";


    /**
     * The tag values below are bare camel-case words with no package prefix, unlike the
     * com.garnovex action values above.
     */
    public static final String surveyTestTag = "surveyTag";
    public static final String leicaTestTag = "commandLeicaTag";
    public static final String bluetoothTestTag = "commandBluetoothTag";
    public static final String laserDownTestTag = "laserDownTag";
    public static final String psWindowTestTag = "psWindowTag";
    public static final String const_temp_sensor = "hasTempSensor";
    public static final String action_temp_sensor = "com.garnovex.tempSensor";
    public static final String action_query_temp_sensor = "com.garnovex.queryTempSensor";
    public static final String airPressAndTemperatureTestTag = "PATTag";
    public static final String hardwareCmdTestTag = "commandHardwareTag";
    public static final String resetDeviceTestTag = "resetDeviceTag";
}
