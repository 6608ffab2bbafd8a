/*
 * Decodes status frames from a surveying instrument, each frame a string of space-separated hex
 * byte tokens, and turns them into corrected distance and angle readings. dataConversion checks
 * each frame against a BKDR hash and dispatches on its command word to the process_* handlers. The
 * handlers decode ASCII-hex digits with the asci_Trans* helpers and store raw angles, tilts,
 * distance, temperature and pressure in instance fields. analysisData later reads those fields and
 * applies ppm, constant, tilt and collimation corrections through calculateDistance and
 * calculateAngle. It returns one slash-separated result string and clears the stored distance so
 * each measurement is reported once.
 */
package com.peldeno.totalstationLibrary;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.peldeno.audio.AudioPlayerManager;
import com.peldeno.survey.CommandConstantUtil;
import com.peldeno.survey.ConstantManager;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.StringToAscii;
import com.peldeno.survey.StringUtil;
import com.peldeno.survey.SurveyPointInfoManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AndroidTotalAnalysisManager {
    private Pack_data pack_data = new Pack_data();

    /**
     * -1 means no value has arrived yet; analysisData returns an empty string until both angles
     * and both tilts have been set at least once, and none of these four is reset afterwards.
     */
    private int originalHorizontalAngle = -1;
    private int originalVerticalAngle = -1;
    /**
     * -1 means no distance since the last report; process_dis sets 100000001 when the instrument
     * sent a distance error frame.
     */
    private int originalDistance = -1;
    private int originalTileX = -1;
    private int originalTileY = -1;
    /**
     * Reused buffer holding the 48 tokens that follow the 4-token frame head; it is overwritten by
     * every frame longer than 55 tokens.
     */
    private String[] spiltCutDatas = new String[48];
    /**
     * Scratch array reassigned at each decoding step; after a control or payload parse it may
     * still point at the array stored in pack_data.datas.
     */
    private String[] datas = null;
    /**
     * Error code from the last distance warning frame, reset to 0 by a normal distance frame.
     */
    private int distanceError = 0;

    /**
     * Filled by both a distance frame with selector 84 and a sensor frame; analysisAngle prints it
     * divided by 10.
     */
    private int apdTemp;
    /**
     * Default used until a sensor frame supplies a pressure.
     */
    private double apdPress = 1013;
    private double distance;
    private int version;

    private int tileVersion;
    private int tileNum;

    private Parmas parmas;
    private Context mContext = null;
    private String strTemp = "";
    private Toast toast;


    public int getApdTemp() {
        return apdTemp;
    }

    public int getTileVersion() {
        return tileVersion;
    }

    public int getTileNum() {
        return tileNum;
    }

    public AndroidTotalAnalysisManager()
    {

    }

    public AndroidTotalAnalysisManager(Context context)
    {
        mContext = context;
    }

    /**
     * Renders the first length bytes as uppercase two-digit hex, each followed by a space; {0x0A,
     * (byte)0xFF} gives "0A FF ".
     */
    public String ByteToHexString(byte[] byt, int length) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int j = 0; j < length; j++) {
            String temp = toHexString(byt[j]).toUpperCase() + " ";
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }

    /**
     * Builds the 13-slot input for calculateAngle from the stored raw readings, the correction
     * values held by SurveyPointInfoManager and the flags in parmas. It then formats the corrected
     * angles plus the raw values into a slash-separated string.
     */
    public String analysisAngle(Parmas parmas) {

        BaseCalculateManager base = new BaseCalculateManager();
        double[] Instrument_angle = new double[13];
        double[] Angle = null;
        int n = 0;
        // True selects internal compensator data, which is used as stored; otherwise both tilt
        // values are multiplied by 10 to reach the angle units.
        boolean isOutInsideData = ProgramConfigWrapperInTSLibrary.GetInstance(mContext).getCompensatorType();
        // Slots 0 to 4 feed the horizontal correction and 5 to 8 the vertical one; slot 9 is the
        // compensation mode (0 off, 1 or 2), 10 enables collimation and horizontal-axis terms, 11
        // enables the quadrant tone and 12 is subtracted from the horizontal angle.
        Instrument_angle[0] = originalHorizontalAngle;
        // 水平
        Instrument_angle[1] = isOutInsideData ? originalTileY : originalTileY * 10;
        // 视准差
        Instrument_angle[2] = SurveyPointInfoManager.GetInstance(null).getCorrectViewError();
        // 水平误差
        Instrument_angle[3] = SurveyPointInfoManager.GetInstance(null).getHorizontalError();
        // 水平补偿方向修正
        Instrument_angle[4] = SurveyPointInfoManager.GetInstance(null).getHorizontalCompensateCorrect();
        // 垂直
        Instrument_angle[5] = originalVerticalAngle;
        // 指标差
        Instrument_angle[6] = SurveyPointInfoManager.GetInstance(null).getCorrectIndexError();
        // 垂直
        Instrument_angle[7] = isOutInsideData ? originalTileX : originalTileX * 10;
        // 垂直补偿方向修正
        Instrument_angle[8] = SurveyPointInfoManager.GetInstance(null).getVerticalCompensateCorrect();
        // 补正模式
        Instrument_angle[9] = parmas.CompensateState;
        // 是否使用改正
        Instrument_angle[10] = SurveyPointInfoManager.GetInstance(null).getUseCorrect();
        // 象限切换
        Instrument_angle[11] = parmas.QuadrantSwitch;
        //HA常数
        Instrument_angle[12] = SurveyPointInfoManager.GetInstance(null).getHaConst();
        //标定补偿
        SurveyPointInfoManager.GetInstance(null).setHorizontalCompensate(Instrument_angle[1]);
        // The scaled tilts are stored before calculateAngle runs, because calculateAngle
        // overwrites slots 0 and 5 of the array.
        SurveyPointInfoManager.GetInstance(null).setVerticalCompensate(Instrument_angle[7]);

        // Angle[0] is the horizontal, Angle[1] the vertical and Angle[2] the face (1 or 2).
        Angle = calculateAngle(Instrument_angle);
        // 这里水平值 垂直值位置调换
        String result1 = base.anglePrintf(Angle[0], 3, 2);
        String result2 = base.anglePrintf(Angle[1], 3, 2);
        // Output order is vertical/horizontal/face/raw V/raw H/V tilt/H
        // tilt/temperature/pressure/0/0; n is never changed, so the last two fields are always 0.
        String tiltStatus = result2 + "/" + result1 + "/" + Angle[2];
        int verticalValue = originalVerticalAngle;
        int horizontalValue = originalHorizontalAngle;
        double verticalTilt = Instrument_angle[7];
        double horizontalTilt = Instrument_angle[1];
        boolean isFirmwareEnergy = ProgramConfigWrapperInTSLibrary.GetInstance(mContext).getFirmwareType();
        // This flag already requires isFirmwareEnergy, so the branch below depends on the sensor
        // status alone.
        boolean isTASensorExist = isFirmwareEnergy
                && ProgramConfigWrapperInTSLibrary.GetInstance(mContext).getTASensorStatus();

        // The measured pressure is reported only when the sensor is present; otherwise the fixed
        // 1013.0 is printed whatever apdPress holds.
        if (isFirmwareEnergy && isTASensorExist) {
            tiltStatus = tiltStatus + "/" + verticalValue + "/"
                    + horizontalValue + "/" + verticalTilt + "/"
                    + horizontalTilt + "/" + apdTemp / 10.0 + "/"
                    + apdPress + "/" + n + "/" + n;
        } else {
            tiltStatus = tiltStatus + "/" + verticalValue + "/"
                    + horizontalValue + "/" + verticalTilt + "/"
                    + horizontalTilt + "/" + apdTemp / 10.0 + "/"
                    + 1013.0 + "/" + n + "/" + n;
        }
        return tiltStatus;
    }

    /**
     * Parses one frame, then reports only if all four angle and tilt fields have been filled. On a
     * distance error it returns "NaN/<error>/0.0/0.0/0/0/0/41" without angle fields. Otherwise it
     * returns the corrected distance, zeros and status 0, followed by analysisAngle's string.
     */
    public String analysisData(String data, Parmas parmas) {
        this.parmas = parmas;
        dataConversion(data);
        String resultData = "";
        int n = 0;
        if (originalTileX != -1 && originalTileY != -1 && originalHorizontalAngle != -1
                && originalVerticalAngle != -1) {
            double[] Instrument_distance = new double[6];
            // Raw distance is in units of 1/10000; 1000000 becomes 100.0 before correction.
            Instrument_distance[0] = originalDistance / 10000.0;
            Instrument_distance[1] = parmas.IPpm * 10;
            Instrument_distance[2] = parmas.MultipleConstance * 10;
            Instrument_distance[3] = parmas.PlusConstance * 10;
            Instrument_distance[4] = parmas.IPsm * 10;
            Instrument_distance[5] = parmas.EDM;
            // calculateDistance returns 0.0 for anything outside (0, 9000], so a stored -1 or the
            // 100000001 error marker (10000.0001) both give 0.0.
            distance = calculateDistance(Instrument_distance);

            if (originalDistance == -1) {
                distance = 0.0;
            }
            // The error marker 100000001 compares equal to this double literal, so this branch is
            // taken only after a distance warning frame.
            if (originalDistance == 1.00000001E8) {
                resultData += "NaN" + "/" + distanceError + "/0.0" + "/0.0" + "/" + n
                        + "/" + n + "/" + n + "/41";
            } else {
                // A frame without a fresh distance still reaches here and reports 0.0 with the
                // current angles.
                resultData += distance + "/" + 0.0 + "/" + 0.0 + "/" + 0.0 + "/" + n + "/"
                        + n + "/" + n + "/0";

                resultData += "/" + analysisAngle(parmas);
                // Only a non-zero distance in survey mode 0 is kept as the working distance.
                if (parmas.SurveyMode == 0 && distance != 0) {
                    SurveyPointInfoManager.GetInstance(null).setDistanceTemple(distance);
                }

            }
            // Cleared so a later call without a new distance frame reports 0.0 instead of
            // repeating the old value.
            originalDistance = -1;
            return resultData;
        }
        return "";
    }

    /**
     * Fields decoded from one frame: cmd and cmd_data are little-endian words, datas is the
     * 32-token payload, dataLength the count of payload tokens the handlers read, and check the
     * frame hash.
     */
    public static class Pack_data {
        int cmd;
        int cmd_data;
        String datas[];
        int dataLength;
        int check;
    }

    /**
     * 更新数据
     *
     * @param data
     */
    public void dataConversion(String data) {
        // Serialises frame parsing, because the shared buffers and stored readings are written in
        // place.
        synchronized (this) {
            // The hash input is the frame text after the head and its following character, up to
            // 24 characters before the end; the expected value is rendered as 8 uppercase hex
            // digits for the comparison below.
            strTemp = data.substring(CommandConstantUtil.commandHead.length() + 1,
                    data.length() - 24);
            strTemp = String.format("%08X",
                    StringToAscii.bkdr_hash(strTemp));
            // Frames without the command head, or with fewer than 56 tokens, are ignored and leave
            // all stored readings unchanged.
            if (data.toUpperCase().contains(CommandConstantUtil.commandHead)) {
                String[] spiltDatas = data.split(" ");
                if (spiltDatas.length >= 56) {
                    System.arraycopy(spiltDatas, 4, spiltCutDatas, 0, 48);
                    // Multi-byte fields are little-endian: tokens "01 00 00 00" are reordered to
                    // "00000001" and parsed as 1.
                    pack_data.cmd = Integer
                            .parseInt(String.format("%s%s%s%s", spiltCutDatas[3], spiltCutDatas[2],
                                    spiltCutDatas[1], spiltCutDatas[0]), 16);
                    datas = new String[4];
                    System.arraycopy(spiltCutDatas, 4, datas, 0, 4);
                    pack_data.cmd_data = Integer
                            .parseInt(String.format("%s%s%s%s", datas[3], datas[2],
                                    datas[1], datas[0]), 16);
                    // Tokens 8 to 39 form the payload and 40 to 43 its length; the handlers read
                    // only the first dataLength payload tokens.
                    datas = new String[32];
                    System.arraycopy(spiltCutDatas, 8, datas, 0, 32);
                    pack_data.datas = datas;
                    datas = new String[4];
                    System.arraycopy(spiltCutDatas, 40, datas, 0, 4);
                    pack_data.dataLength = Integer
                            .parseInt(String.format("%s%s%s%s", datas[3], datas[2],
                                    datas[1], datas[0]), 16);
                    // The last four of the 48 tokens hold the hash, again little-endian.
                    pack_data.check = Integer
                             .parseInt(String.format("%s%s%s%s", spiltCutDatas[spiltCutDatas.length - 1],
                            spiltCutDatas[spiltCutDatas.length - 2],
                                    spiltCutDatas[spiltCutDatas.length - 3],
                                    spiltCutDatas[spiltCutDatas.length - 4]), 16);
                    // A frame whose hash does not match is dropped silently.
                    if (pack_data.check == Integer.parseInt(strTemp, 16)) {
                        if (pack_data.cmd == CommandConstantUtil.CMD_AGL_H_A) {
                            try {
                                process_agl_h(pack_data.datas, pack_data.dataLength);
                            } catch (Exception e) {
                                Log.e("an", "catch H :" + e.toString());
                            }
                        } else if (pack_data.cmd == CommandConstantUtil.CMD_AGL_V_A) {
                            try {
                                process_agl_v(pack_data.datas, pack_data.dataLength);
                            } catch (Exception e) {
                                Log.e("an", "catch V :" + e.toString());
                            }
                        } else if (pack_data.cmd == CommandConstantUtil.CMD_EDM_A) {
                            process_dis(pack_data.datas, pack_data.dataLength);
                        } else if (pack_data.cmd == CommandConstantUtil.CMD_TILT_A) {
                            try {
                                process_tilt(pack_data.datas, pack_data.dataLength);
                            } catch (Exception e) {
                                Log.e("an", "catch TILT :" + e);
                            }
                        } else if (pack_data.cmd == CommandConstantUtil.CMD_CTRL_A) {
                            if (pack_data.datas.length < 18) {
                                process_crl(pack_data.datas, pack_data.dataLength);
                            } else {
                                // A control reply is recognised by a fixed first token and a "0D"
                                // token at a fixed position; the firmware type is taken from
                                // payload token 6.
                                if (pack_data.datas[0].compareTo("66") == 0
                                        && pack_data.datas[17].compareTo("0D") == 0) {
                                    //电量不足图标
                                    ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setFirmwareType(pack_data.datas[6].compareTo("31") == 0 ? false : true);
                                } else if (pack_data.datas[0].compareTo("73") == 0
                                        && (pack_data.datas[2].compareTo("66") == 0 || pack_data.datas[2].compareTo("46") == 0)
                                        && pack_data.datas[3].compareTo("0D") == 0) {
                                    // The ASCII digit acts as two flags: 1 sets the sensor flag
                                    // only, 2 sets the other status only, 3 sets both and 0 clears
                                    // both.
                                    int state = Integer.parseInt(StringToAscii.asciiToString(pack_data.datas[1]));
                                    ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setIHTMStatus(state == 2 || state == 3 ? true : false);
                                    ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setTASensorStatus(state == 1 || state == 3 ? true : false);

                                }
                                process_crl(pack_data.datas, pack_data.dataLength);
                            }
                        } else if (pack_data.cmd == CommandConstantUtil.CMD_LASER_A) {
                            Log.d("laserDownTag", "下对点测量收到的指令" + data);
                            ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setLaserDistanceCommand(data);
                            // For status replies the third payload token selects a code: "-1",
                            // "-2" or "-3" for the three recognised values and "0" for anything
                            // else.
                            if (pack_data.datas[0].compareTo("65") == 0
                                    && pack_data.datas[9].compareTo("0D") == 0) {
                                if (pack_data.datas[2].compareTo("46") == 0) {
                                    ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setLaserDistance("-1");
                                } else if (pack_data.datas[2].compareTo("45") == 0) {
                                    ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setLaserDistance("-2");
                                } else if (pack_data.datas[2].compareTo("44") == 0
                                        || pack_data.datas[2].compareTo("43") == 0) {
                                    ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setLaserDistance("-3");
                                } else {
                                    ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setLaserDistance("0");
                                }
                            } else if (pack_data.datas[0].compareTo("69") == 0
                                    && pack_data.datas[9].compareTo("0D") == 0) {
                                // The eight ASCII hex digits are byte-swapped in pairs before
                                // parsing: digits "10270000" reorder to "00002710" = 10000, stored
                                // as "1.0" after dividing by 10000.
                                datas = new String[8];
                                System.arraycopy(pack_data.datas, 1, datas, 0, 8);
                                for (int i = 0; i < 8; i++) {
                                    datas[i] = StringToAscii
                                            .asciiToString(datas[i]);
                                }
                                double laserDistance = Integer
                                        .parseInt(String.format("%s%s%s%s%s%s%s%s",
                                                datas[6], datas[7], datas[4],
                                                datas[5], datas[2], datas[3],
                                                datas[0], datas[1]), 16);
                                ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setLaserDistance(""+laserDistance/10000);
                            } else {
                                ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setLaserDistance("0");
                            }
                        } else if (pack_data.cmd == CommandConstantUtil.CMD_SENSOR_A) {


                            // Sensor frame: digits 1 to 8 give the temperature and digits 10 to 17
                            // the pressure, both byte-swapped like the laser distance.
                            if (pack_data.datas[0].compareTo("74") == 0
                                    && pack_data.datas[9].compareTo("70") == 0
                                    && pack_data.datas[18].compareTo("0D") == 0) {
                                datas = new String[8];
                                System.arraycopy(pack_data.datas, 1, datas, 0, 8);
                                for (int i = 0; i < 8; i++) {
                                    datas[i] = StringToAscii
                                            .asciiToString(datas[i]);
                                }
                                apdTemp = Integer
                                        .parseInt(String.format("%s%s%s%s%s%s%s%s",
                                                datas[6], datas[7], datas[4],
                                                datas[5], datas[2], datas[3],
                                                datas[0], datas[1]), 16);
                                datas = new String[8];
                                System.arraycopy(pack_data.datas, 10, datas, 0, 8);
                                for (int i = 0; i < 8; i++) {
                                    datas[i] = StringToAscii
                                            .asciiToString(datas[i]);
                                }
                                // The pressure is parsed with one implied decimal place, so 0x2791
                                // (10129) becomes 1012.9.
                                apdPress = Integer
                                        .parseInt(String.format("%s%s%s%s%s%s%s%s",
                                                datas[6], datas[7], datas[4],
                                                datas[5], datas[2], datas[3],
                                                datas[0], datas[1]), 16) / 10.0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理角度数据
     *
     * @param Values
     * @param length
     */
    void process_agl_h(String[] Values, int length) {
        // Selector 97 carries the angle after three leading tokens, so decoding starts at token 3
        // with the length shortened to match.
        switch (Integer.parseInt(Values[0], 16)) {
            case 97:
                String[] temp = new String[Values.length - 3];
                System.arraycopy(Values, 3, temp, 0, Values.length - 3);
                originalHorizontalAngle = asci_Trans(temp, length - 3);

                break;
            case 118:
            case 116:
                asci_Trans(Values, length);
            default:

                break;
        }
    }

    /**
     * Same layout as the horizontal handler, but it writes the vertical angle.
     */
    void process_agl_v(String[] Values, int length) {
        switch (Integer.parseInt(Values[0], 16)) {
            case 97:
                String[] temp = new String[Values.length - 3];
                System.arraycopy(Values, 3, temp, 0, Values.length - 3);
                originalVerticalAngle = asci_Trans(temp, length - 3);
                break;
            case 118:
            case 116:
                asci_Trans(Values, length);
            default:

                break;
        }
    }

    /**
     * Returns "s" plus the decoded value for selector 115 and an empty string for any other
     * selector.
     */
    public String process_crl(String[] Values, int length) {
        switch (Integer.parseInt(Values[0], 16)) {
            case 115:
                return "s" + asci_Trans(Values, length);
            default:
                return "";
        }
    }

    public void process_dis(String[] Values, int length) {
        // Distance frames are keyed by their first token: 48 is a distance, 65 a warning, 84 a
        // temperature and 86 a version.
        switch (Integer.parseInt(Values[0], 16)) {
            case 48:
                // Decoding starts at index 0 because the selector token "30" decodes to digit 0,
                // which only adds a leading zero.
                originalDistance = asci_TransDis(Values, 0, length);
                distanceError = 0;
                break;
            case 65:
                // Marker value that analysisData tests to report NaN instead of a distance.
                originalDistance = 100000001;
                //距离警告
                StringBuilder sb = new StringBuilder();
                // Each digit between the selector and the final token is converted to its hex
                // digit, and the resulting text is read as a decimal number; digits "41" give
                // error 41.
                for (int i = 1; i < length - 1; i++) {
                    int TempINT = Integer.parseInt(Values[i], 16);
                    if (TempINT > 57) {
                        TempINT -= 55;
                    } else {
                        TempINT -= 48;
                    }
                    String Temp_String = Integer.toHexString(TempINT);
                    sb.append(Temp_String);
                }
                distanceError = Integer.parseInt(sb.toString());
                break;
            case 84:
                apdTemp = asci_TransDis(Values, 1, length);
                break;
            case 86:
                version = asci_TransVersion(Values, 1, length);
                break;
            default:

                break;
        }
    }

    /**
     * Selector 120 stores the X tilt and 121 the Y tilt, both with their sign flipped. Selectors
     * 118 and 116 store a version and a number, and then publish them together as
     * "version-number".
     */
    public void process_tilt(String[] Values, int length) {
        StringBuilder temp1 = new StringBuilder();
        for (String value : Values) {
            temp1.append(value);
        }

        // Capped so at most payload tokens 1 to 8 (eight hex digits) are decoded.
        if (length > 10)
            length = 10;

        switch (Integer.parseInt(Values[0], 16)) {
            case 120:
                originalTileX = asci_TransTile(Values, length);
                originalTileX *= -1;
                break;
            case 121:
                originalTileY = asci_TransTile(Values, length);
                originalTileY *= -1;
                break;
            case 118:
                tileVersion = asci_TransTile(Values, length);
                SurveyPointInfoManager.GetInstance(null).setStrSN(
                        String.format(Locale.ENGLISH, "%d-%d", tileVersion,
                                tileNum));
                break;
            case 116:
                tileNum = asci_TransTile(Values, length);
                SurveyPointInfoManager.GetInstance(null).setStrSN(
                        String.format(Locale.ENGLISH, "%d-%d", tileVersion,
                                tileNum));
                break;
            default:
                break;
        }
    }

    /**
     * Masking with 0xFF makes a negative byte print as two digits ("ff") instead of eight, and
     * single digits are zero-padded.
     */
    public String toHexString(byte byt) {
        String binaryArray = Integer.toHexString(byt & 0xFF);
        if (binaryArray.length() == 1) {
            binaryArray = "0" + binaryArray;
        }
        return binaryArray;
    }

    /**
     * Decodes little-endian ASCII-hex: each token is a character code, '0'..'9' map to 0..9 and
     * 'A'..'F' (65..70) map to 10..15. Pairs are read from index length-2 backwards, and the last
     * token is excluded.
     */
    public int asci_Trans(String[] vertexData, int length) {
        String tempData1 = "";
        String reverseHex = "";
        // Each pass emits digit[ii-1] then digit[ii]; tokens 31 32 33 34 0D with length 5 give
        // "3412" = 13330, and an odd digit count is padded with a leading "0".
        for (int ii = length - 2; ii >= 0; ii--) {
            int Temp = Integer.parseInt(vertexData[ii], 16);
            if (Temp > 57) {
                Temp -= 55;
            } else {
                Temp -= 48;
            }
            reverseHex = Integer.toHexString(Temp);
            ii--;
            if (ii >= 0) {
                Temp = Integer.parseInt(vertexData[ii], 16);
                if (Temp > 57) {
                    Temp -= 55;
                } else {
                    Temp -= 48;
                }

                tempData1 = tempData1 + Integer.toHexString(Temp) + reverseHex;
            } else {
                tempData1 = tempData1 + "0" + reverseHex;
            }
        }
        // A result starting with "ff" is read as negative; the StringUtil helpers' binary output
        // is returned as -(n+1).
        if (tempData1.startsWith("ff")) {
            String BinaryArray = StringUtil.hexStringToBinary(tempData1);
            BinaryArray = StringUtil.BinaryToNegation(BinaryArray);
            return -(Integer.valueOf(BinaryArray, 2).intValue() + 1);
        }
        return Integer.parseInt(tempData1, 16);
    }

    /**
     * Reads digits in frame order from begin up to, but not including, the last token, with no
     * byte swapping; tokens 30 31 32 33 0D from 0 give "0123" = 291.
     */
    public int asci_TransDis(String[] vertexData, int begin, int length) {
        String ganGetDates = "";
        for (int ii = begin; ii < length - 1; ii++) {
            int Temp = Integer.parseInt(vertexData[ii], 16);
            if (Temp > 57) {
                Temp -= 55;
            } else {
                Temp -= 48;
            }
            ganGetDates += Integer.toHexString(Temp);
        }
        if (ganGetDates.startsWith("ff")) {
            String BinaryArray = StringUtil.hexStringToBinary(ganGetDates);
            BinaryArray = StringUtil.BinaryToNegation(BinaryArray);
            return -(Integer.valueOf(BinaryArray, 2).intValue() + 1);
        }
        return Integer.parseInt(ganGetDates, 16);
    }

    /**
     * Besides decoding a tilt, a "74 30 x 0D" frame sets the compensator type: an ASCII digit of 6
     * or more selects internal, and a smaller or unparsable one selects external. Each such frame
     * also rewrites the compensator log.
     */
    public int asci_TransTile(String[] vertexData, int length) {
        if (vertexData[0].compareTo("74") == 0 && vertexData[1].compareTo("30") == 0 && vertexData[3].compareTo("0D") == 0) {
            try {
                double compensatorTypeNum = Double.parseDouble(StringToAscii.asciiToString(vertexData[2]));
                if (compensatorTypeNum >= 6.0) {
                    //内补
                    ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setCompensatorType(true);

                } else {
                    //外补
                    ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setCompensatorType(false);
                }
            } catch (Exception e) {
                ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setCompensatorType(false);
            }
            saveLog("补偿器类型", StringToAscii.asciiToString(vertexData[2]));
        }

        String ganGetDates = "";
        // Same backward pair decoding as asci_Trans, but starting after the selector token; with
        // length 10 it covers tokens 1 to 8.
        for (int ii = length - 2; ii >= 1; ii--) {
            int Temp = Integer.parseInt(vertexData[ii], 16);
            if (Temp > 57) {
                Temp -= 55;
            } else {
                Temp -= 48;
            }
            String Temp_String = Integer.toHexString(Temp);
            ii--;
            if (ii >= 0) {
                Temp = Integer.parseInt(vertexData[ii], 16);
                if (Temp > 57) {
                    Temp -= 55;
                } else {
                    Temp -= 48;
                }
                ganGetDates = ganGetDates + Integer.toHexString(Temp) + Temp_String;
            } else {
                ganGetDates = ganGetDates + "0" + Temp_String;
            }
        }
        if (ganGetDates.startsWith("ff")) {
            String BinaryArray = StringUtil.hexStringToBinary(ganGetDates);
            BinaryArray = StringUtil.BinaryToNegation(BinaryArray);
            return -(Integer.valueOf(BinaryArray, 2).intValue() + 1);
        }
        return Integer.parseInt(ganGetDates, 16);
    }

    /**
     * Digits are read in frame order like asci_TransDis, but the text is parsed as decimal, so a
     * hex letter digit makes parseInt throw.
     */
    public int asci_TransVersion(String[] vertexData, int begin, int length) {
        String ganGetDates = "";
        for (int ii = begin; ii < length - 1; ii++) {
            int Temp = Integer.parseInt(vertexData[ii], 16);
            if (Temp > 57) {
                Temp -= 55;
            } else {
                Temp -= 48;
            }

            ganGetDates += Integer.toHexString(Temp);
        }
        return Integer.parseInt(ganGetDates);
    }

    /**
     * Returns false when the compensation mode is on and the horizontal tilt differs from its
     * stored correction by more than 2400 units. In mode 2 the vertical pair is checked against
     * the same limit. In mode 0 it always returns true.
     */
    private boolean getTilt(int cs, double td1, double td2, double th1, double th2) {
        double a = 2400;
        switch (cs) {
            // Mode 1 clears the vertical tilt, but the vertical comparison below runs only in mode
            // 2.
            case 1:
                td1 = 0;
                break;
            default:
                break;

        }
        if (cs != 0) {
            if (Math.abs(th1 - th2) > a) {
                return false;
            } else if (cs == 2 && Math.abs(td1 - td2) > a) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expects slots: raw distance, ppm×10, multiplier×10, additive constant×10, prism constant×10
     * and EDM mode.
     */
    private double calculateDistance(double[] Instrument_distance) {
        // Non-positive or over-range distances become 0.0 before any correction.
        if (Instrument_distance[0] <= 0 || Instrument_distance[0] > 9000) {
            return 0.0f;
        } else {
            // ppm scaling: 100.0 with ppm 10 and multiplier 0 gains 100×10/1e6 = 0.001, giving
            // 100.001.
            Instrument_distance[0] = Instrument_distance[0]
                    + Instrument_distance[0]
                    * (Instrument_distance[1] / 10 + Instrument_distance[2] / 10)
                    / 1000000.0f;// PPM
            // The prism constant counts only when the EDM mode is 2.
            if (Instrument_distance[5] != 2) { // 方式
                Instrument_distance[4] = 0;
            }
            // Constants are in millimetres: an additive constant of -30 subtracts 0.03, so 100.001
            // becomes 99.971.
            Instrument_distance[0] = Instrument_distance[0]
                    + (Instrument_distance[3] / 10 + Instrument_distance[4] / 10)
                    / 1000.0f;

        }
        return Instrument_distance[0];
    }

    /**
     * Works in units of 36000 per degree (12960000 per circle, 10 per arc-second). It corrects the
     * vertical first, because its angle drives the tangent and cosine terms of the horizontal
     * correction. It also drives the quadrant tone, and it writes back into the passed array.
     */
    private double[] calculateAngle(double[] Instrument_angle) {
        double values[] = new double[3];
        Boolean status07 = false;
        // Evaluated on the raw tilts before slot 5 is changed; a false result skips both tilt
        // corrections.
        status07 = getTilt((int) Instrument_angle[9], Instrument_angle[7],
                Instrument_angle[8], Instrument_angle[1], Instrument_angle[4]);

        // The index error is always applied; the vertical tilt difference is removed only when
        // compensation is on and within range.
        Instrument_angle[5] = Instrument_angle[5]
                + Instrument_angle[6];
        if (((int) Instrument_angle[9]) != 0) {
            if (status07) {
                Instrument_angle[5] = Instrument_angle[5]
                        - (Instrument_angle[7] - Instrument_angle[8]);
            }
        }
        // Loops wrap any multiple of full circles into [0, 12960000).
        while (Instrument_angle[5] >= 12960000) {
            Instrument_angle[5] = Instrument_angle[5]
                    - 12960000;
        }
        while (Instrument_angle[5] < 0) {
            Instrument_angle[5] = Instrument_angle[5]
                    + 12960000;
        }
        values[1] = Instrument_angle[5];

        // 换算为度
        double valueTemp = (Instrument_angle[5] / 36000.0);
        // Vertical angles within 18° of 90° or 270° are clamped to 72/108 or 252/288 degrees,
        // which keeps tan and 1/cos bounded near the horizon; 85° becomes 72°.
        if (valueTemp > 72.0 && valueTemp < 90.0) {
            valueTemp = 72.0;
        }

        if (valueTemp >= 90 && valueTemp < 108) {
            valueTemp = 108;
        }

        if (valueTemp > 252 && valueTemp <= 270) {
            valueTemp = 252;
        }

        if (valueTemp > 270 && valueTemp < 288) {
            valueTemp = 288;
        }
        // Only mode 2 applies the horizontal tilt difference, scaled by tan of the clamped
        // vertical.
        if (((int) Instrument_angle[9]) == 2) {
            if (status07) {

                Instrument_angle[0] = Instrument_angle[0]
                        + (Instrument_angle[1] - Instrument_angle[4])
                        * Math.tan(valueTemp
                        / 180.0f * ConstantManager.dPI);
            }
        }
        // Adds collimation error divided by cos and horizontal-axis error times tan of the clamped
        // vertical.
        if (Instrument_angle[10] == 1) {
            Instrument_angle[0] = Instrument_angle[0]
                    + Instrument_angle[2]
                    / Math.cos(valueTemp / 180.0f * ConstantManager.dPI);
            Instrument_angle[0] = Instrument_angle[0]
                    + (Instrument_angle[3])
                    * Math.tan(valueTemp
                    / 180.0f * ConstantManager.dPI);

        }

        // A single wrap suffices here only for values less than one circle outside the range; the
        // loops after the constant subtraction handle the rest.
        if (Instrument_angle[0] >= 12960000) {
            Instrument_angle[0] = Instrument_angle[0]
                    - 12960000;
        }
        if (Instrument_angle[0] < 0) {
            Instrument_angle[0] = Instrument_angle[0]
                    + 12960000;
        }
        Instrument_angle[0] = Instrument_angle[0]
                - Instrument_angle[12];

        while (Instrument_angle[0] >= 12960000) {
            Instrument_angle[0] = Instrument_angle[0]
                    - 12960000;
        }
        while (Instrument_angle[0] < 0) {
            Instrument_angle[0] = Instrument_angle[0]
                    + 12960000;
        }
        values[0] = Instrument_angle[0];


        // Face 1 when the vertical is below 90° or above 270°, otherwise face 2.
        if (Instrument_angle[5] < 3240000 || Instrument_angle[5] > 9720000) {
            values[2] = 1;
        } else {
            values[2] = 2;
        }

        // The distance to the nearest multiple of 90° drives the tone: under 150 (15") silence,
        // under 18000 (0.5°) continuous, under 162000 (4.5°) intermittent, otherwise silence.
        // Remainders above 85° are folded to 90° minus the remainder.
        if (Instrument_angle[11] == 1) {
            valueTemp = Instrument_angle[0] % 3240000;
            if (valueTemp > 3060000) {
                valueTemp = 3240000 - valueTemp;
            }
            if (valueTemp < 150) {
                AudioPlayerManager.getInstance(null).stopPlay();
            } else if (valueTemp < 18000) {
                AudioPlayerManager.getInstance(null).startPlay();
            } else if (valueTemp < 162000) {
                AudioPlayerManager.getInstance(null).startInvervalPlay();
            } else {
                AudioPlayerManager.getInstance(null).stopPlay();
            }
        } else {
            AudioPlayerManager.getInstance(null).closePlayer();
        }
        return values;
    }

    /**
     * Writes one timestamped "tips:value" line to compensatorR.txt under the external storage Log
     * folder. IOExceptions are printed and not rethrown, including the one raised when that folder
     * is missing.
     */
    private void saveLog(String tips, String textValue) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/com_garnovex_serial/Log";
        File dir = new File(path);
        File file = new File(dir, "compensatorR.txt");
        BufferedWriter out = null;
        try {
            // The file is deleted first, so it holds only the latest entry even though the stream
            // opens in append mode.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true)));
            Date now = new Date(System.currentTimeMillis());//获取当前时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = format.format(now);
            out.write(currentTime + "   " + tips + ":" + textValue + "\n");


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
