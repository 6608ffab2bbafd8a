/*
 * Builds motor command frames and routes text commands to them. parseCommand picks a parser by
 * prefix. The parser splits "name,direction,value", converts the fields, asks enableMotor,
 * rotateMotor or setMotorSpeed for a frame, and sends it through TopDeviceManage.GetInstance(null,
 * null). Each builder picks a hex template by direction, turns it into bytes and returns what
 * Tools.setSum makes of them.
 */
package com.garnovex.motor;

import android.text.TextUtils;
import android.util.Log;

import com.garnovex.topdevice.TopDeviceManage;

public final class MotorUtil {

    private static final String TAG = "MotorUtil";

    /**
     * Direction codes taken by the builders and parsed from the second field of a text command;
     * only these two values select a template.
     */
    public static final int DIRECTION_V = 0; // 垂直方向
    public static final int DIRECTION_H = 1; // 水平方向

    /**
     * Prefixes matched by parseCommand; none is a prefix of another, so the order of the checks
     * never changes which parser runs.
     */
    public static final String ENABLE_MOTOR = "enableMotor";
    public static final String ROTATE_MOTOR = "rotateMotor";
    public static final String SET_MOTOR_SPEED = "setMotorSpeed";

    /**
     * Each direction has two fixed templates, one per flag value, so direction and flag are the
     * only inputs that shape the frame.
     */
    public static byte[] enableMotor(int direction, boolean enable) {
        String strCommand = null;

        if (direction == DIRECTION_H) { // 水平
            if (enable) {
                strCommand = "55 AA 05 91 48 00 00 00 00 00 00 00 00 ff ff 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 8B 0C AA 55";
            } else {
                strCommand = "55 AA 05 91 48 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 8B 0C AA 55";
            }
        } else if (direction == DIRECTION_V) { // 垂直
            if (enable) {
                strCommand = "55 AA 05 91 56 00 00 00 00 00 00 00 00 ff ff 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 8B 0C AA 55";
            } else {
                strCommand = "55 AA 05 91 56 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 8B 0C AA 55";
            }
        }

        return Tools.setSum(Tools.hexStringToBytes(strCommand));
    }

    public static byte[] rotateMotor(int direction, boolean rotate) {
        String strCommand = null;

        if (direction == DIRECTION_H) { // 水平
            if (rotate) {
                strCommand = "55 AA 07 91 48 00 00 00 00 00 00 00 00 FF 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 8B 0C AA 55";
            } else {
                strCommand = "55 AA 07 91 48 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 8B 0C AA 55";
            }
        } else if (direction == DIRECTION_V) { // 垂直
            if (rotate) {
                strCommand = "55 AA 07 91 56 00 00 00 00 00 00 00 00 FF 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 8B 0C AA 55";
            } else {
                strCommand = "55 AA 07 91 56 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 8B 0C AA 55";
            }
        }

        return Tools.setSum(Tools.hexStringToBytes(strCommand));
    }

    /**
     * The speed becomes two bytes through Tools.intToBytes, is rendered back to hex and is spliced
     * in after the twelve fixed leading bytes, so only those two bytes vary with value.
     */
    public static byte[] setMotorSpeed(int direction, int value) {
        byte[] bytes = Tools.intToBytes(value, 2);
        String strCommand = null;
        if (direction == DIRECTION_H) { // 水平
            strCommand = "55 AA 07 90 48 00 00 00 00 00 00 00 " +
                    Tools.bytesToHexString(bytes, bytes.length) +
                    "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 8B 0C AA 55";
        } else if (direction == DIRECTION_V) { // 垂直
            strCommand = "55 AA 07 90 56 00 00 00 00 00 00 00 " +
                    Tools.bytesToHexString(bytes, bytes.length) +
                    "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 8B 0C AA 55";
        }
        return Tools.setSum(Tools.hexStringToBytes(strCommand));
    }

    /**
     * Null or empty input is ignored, as is text whose prefix matches none of the three names.
     */
    public static void parseCommand(String command) {
        if (TextUtils.isEmpty(command)) {
            return;
        }

        if (command.startsWith(ENABLE_MOTOR)) {
            parseEnableMotor(command);
        } else if (command.startsWith(ROTATE_MOTOR)) {
            parseRotateMotor(command);
        } else if (command.startsWith(SET_MOTOR_SPEED)) {
            parseSetMotorSpeed(command);
        }
    }

    /**
     * Needs exactly three comma-separated fields: "enableMotor,1,true" gives direction 1
     * (DIRECTION_H) and enable true, while "enableMotor,1" or "enableMotor,1,true,x" is dropped
     * without a log.
     */
    private static void parseEnableMotor(String command) {
        String[] strCommands = command.split(",");

        if (strCommands.length == 3) {
            try {
                // A non-numeric direction throws NumberFormatException, which is caught and logged
                // below. Boolean.parseBoolean yields true only for "true" in any case, so "yes" or
                // "1" means false.
                int index = Integer.parseInt(strCommands[1]);
                boolean enable = Boolean.parseBoolean(strCommands[2]);
                byte[] motorEnableCommand = MotorUtil.enableMotor(index, enable);
                // Enable frames go out as raw bytes with offset 0 and full length, while the
                // rotate and speed paths send the hex text form.
                TopDeviceManage.GetInstance(null, null).SendCommand(motorEnableCommand, 0, motorEnableCommand.length);
            } catch (Exception e) {
                Log.e(TAG, "parseEnableMotor: " + e.toString());
            }
        }
    }

    /**
     * Same three-field rule: "rotateMotor,0,true" rotates the DIRECTION_V motor, and any third
     * field other than "true" stops it.
     */
    private static void parseRotateMotor(String command) {
        String[] strCommands = command.split(",");

        if (strCommands.length == 3) {
            try {
                int index = Integer.parseInt(strCommands[1]);
                boolean rotate = Boolean.parseBoolean(strCommands[2]);
                byte[] motorRotateCommand = MotorUtil.rotateMotor(index, rotate);
                TopDeviceManage.GetInstance(null, null).SendCommand(Tools.bytesToHexString(motorRotateCommand, motorRotateCommand.length));
            } catch (Exception e) {
                Log.e(TAG, "parseRotateMotor: " + e.toString());
            }
        }
    }

    /**
     * For "setMotorSpeed,1,300" the speed 300 goes to setMotorSpeed with direction 1; a
     * non-integer speed such as "3.5" throws and is only logged.
     */
    private static void parseSetMotorSpeed(String command) {
        String[] strCommands = command.split(",");

        if (strCommands.length == 3) {
            try {
                int index = Integer.parseInt(strCommands[1]);
                int speed = Integer.parseInt(strCommands[2]);
                byte[] motorsetSpeedCommand = MotorUtil.setMotorSpeed(index, speed);
                TopDeviceManage.GetInstance(null, null).SendCommand(Tools.bytesToHexString(motorsetSpeedCommand, motorsetSpeedCommand.length));
            } catch (Exception e) {
                Log.e(TAG, "parseSetMotorSpeed: " + e.toString());
            }
        }
    }
}
