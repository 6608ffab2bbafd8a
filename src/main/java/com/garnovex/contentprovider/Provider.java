/*
 * Holds the string constants for one content provider table: the authority, fetched from
 * ControlDataSourceGlobalUtil when the class is first initialized, the MIME types for many rows
 * and for one row, and the ParmasColumns table with its content URI, default sort order and column
 * names. ParmasColumns.CONTENT_URI is built from the authority and the table name, so reading it
 * first initializes Provider and runs getProviderURI. Column names are plain keys; code that
 * stores or queries the table must use these values exactly as written.
 */
package com.garnovex.contentprovider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;

/**
 * AUTHORITY comes from a method call rather than a literal, so it is not a compile-time constant:
 * it is evaluated once, at class initialization, and later changes in what getProviderURI returns
 * are not picked up. The two MIME types put Android's cursor dir and item prefixes in front of the
 * same subtype, giving vnd.android.cursor.dir/vnd.south.tserver for a set of rows and
 * vnd.android.cursor.item/vnd.south.tserver for one row.
 */
public class Provider {
	// authorities (unique) value to the ContentProvider element in the AndroidManifest.xml
	public final static String AUTHORITY = ControlDataSourceGlobalUtil.getProviderURI();

	// content URI type
	public final static String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.south.tserver";

	// Row type
	public final static String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.south.tserver";

	// Parmas table
	public static final class ParmasColumns implements BaseColumns {

		/**
		 * Sorts on the _id column that BaseColumns names as _ID, highest id first.
		 */
		public final static String DEFAULT_SORT_ORDER = "_id desc";

		public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + ParmasColumns.TABLE_NAME);


		/**
		 * Also the last path segment of CONTENT_URI, so renaming it changes the URI every client
		 * must use.
		 */
		public final static String TABLE_NAME = "Parmas";

		/**
		 * Column names follow; the string values, not the Java names, are what the table holds, so
		 * changing a value cuts off data written under the old one.
		 */
		public final static String ID_FILED = "ID_Filed";
		public final static String ID_CHANGE = "ID_Change";
		public final static String CORRECT_INDEX = "Correct_Index";
        /**
         * The value spells View and a lowercase index, unlike the constant's name; only the value
         * matters to the table.
         */
        public final static String CORRECT_VIEV_INDEX = "Correct_View_index";
        public final static String CORRECT_HORIZONTAL_INDEX = "Correct_Horizontal_Index";
        public final static String USE_CORRECT = "Use_Correct";
        public final static String COORDINATE_ORDER = "Coordinate_Order";
        public final static String SURVEY_COMMAND = "Survey_Command";
        public final static String SETTING_AZIMUTH = "Setting_Azimuth";
        public final static String SETTING_AZIMUTH_WITH_ANGLE = "Setting_Azimuth_WITH_ANGLE";
        public final static String SURVEY_ANGLE = "Survey_Angle";
        public final static String SURVEY_DISTANCE_ONLY = "Survey_Distance_Only";

        /**
         * Plus and Multi come in three pairs, for primes, reflect and no primes, each pair on its
         * own two columns.
         */
        public final static String PLUS_WITH_PRIMES = "Plus_with_prime";
        public final static String MULTI_WITH_PRIMES = "Multi_with_prime";

        public final static String PLUS_WITH_REFLECT = "Plus_with_reflect";
        public final static String MULTI_WITH_REFLECT = "Multi_with_reflect";

        public final static String PLUS_WITH_NO_PRIMES = "Plus_with_no_prime";
        public final static String MULTI_WITH_NO_PRIMES = "Multi_with_no_prime";

        /**
         * From here the values switch to lower camel case; each is matched by its exact text.
         */
        public final static String POWER_ON = "powerOn";
        public final static String POWER_OFF = "powerOff";
        public final static String ENTER_CALIBRATION_MODE = "enterCalibrationMode";
        public final static String WRITE_CALIBRATION_PARAMETER = "writeCalibrationParameter";
        public final static String PRISM_CONSTANT_CHANGE = "prismConstantChange";
        public final static String ENTER_RATE_CALIBRATION_MODE = "enterRateCalibrationMode";
        public final static String EXIT_RATE_CALIBRATION_MODE = "exitRateCalibrationMode";
        public final static String RATE_LASER = "rateLaser";
        public final static String RATE_OPEN_PS_LASER = "rateOpenPSLaser";
        public final static String RATE_CLOSE_PS_LASER = "rateClosePSLaser";
        public final static String RATE_WRITE_PARAMETERS1 = "rateWriteParameter1";
        public final static String RATE_WRITE_PARAMETERS2 = "rateWriteParameter2";
        public final static String GET_CALIBRATION_PARAMETER = "getCalibrationParameter";
        public final static String GET_FIRMWARE_VERSION = "getFirmwareVersion";
        public final static String SET_APF_DISTANCE = "setAPFDistance";
        public final static String SET_APF_WINDOW = "setAPFWindow";
        public final static String GET_ATR_TOLERANCE = "getATRTolerance";
        public final static String SET_ATR_TIMEOUT = "setATRTimeout";
        public final static String SET_ATR_TOLERANCE = "setATRTolerance";
        public final static String CANCEL_MOTOR_ACTION = "cancelMotorAction";

        public final static String LOST_WAIT_TIME = "lost_wait_time";
        public final static String LOST_OPERATE = "lost_operate";
        public final static String ROBOT_MODE = "Robot_mode";
        public final static String AUTO_COLLIMATION_ON = "Auto_Collimation_On";
        public final static String AUTO_COLLIMATION_OFF = "Auto_Collimation_Off";
        public final static String SETTING_AZIMUTH1 = "Setting_Azimuth1";

        public final static String SURVEY_MODE = "SurveyMode";
        public final static String SURVEY_STOP = "Survey_Stop";
        /**
         * SURVER_STOP and SURVEY_STOP hold the same value, so both names refer to one column;
         * STOP_SURVEY further down is a different string and a separate column.
         */
        public final static String SURVER_STOP = "Survey_Stop";
        public final static String ICORRECTION = "ICorrection";
        public final static String ITEMP = "ITemp";
        public final static String IPRESS = "IPress";
        public final static String IPSM = "IPsm";
        public final static String IPPM = "IPpm";
        public final static String AVERAGE = "Average";
        public final static String COMPENSATE_STATE = "CompensateState";
        public final static String Va_STATE = "VaState";
        public final static String SURVEY_TIME = "SurveyTime";
        public final static String DIST_UNIT = "DistanceUnit";
        public final static String ANGLE_UNIT = "AngleUnit";
        public final static String TEMP_UNIT = "TemperatureUnit";
        public final static String INCH_UNIT = "InchUnit";
        /**
         * The stored value reads AtmosphericUint, not the constant's spelling; lookups must use
         * the value.
         */
        public final static String ATMOSPHERIC_UNIT = "AtmosphericUint";
        public final static String ANGLE_LEAST = "AngleLeast";
        public final static String DIST_LEAST = "DistanceLeast";
        public final static String SURVEY_BEEP = "SurveyBeep";
        public final static String QUADRANT = "Quadrant";
        public final static String BRIGHTNESSVALUE = "BrightnessValue";
        public final static String RANGENHANCE = "RangEnhance";
        public final static String EDM = "EDM";
        public final static String CROSSLIGHT = "CrossLight";
        public final static String GRIDSWITCH = "GridSwitch";
        public final static String FGRID = "fGrid";
        public final static String FSCALE = "fScale";

        public final static String ELEVATION = "Elevation";

        /**
         * LASERCENTERIN maps to the full word LaserCentering.
         */
        public final static String LASERCENTERIN = "LaserCentering";
        public final static String LASERINDICATION = "LaserIndication";
        public final static String LASERSETTING = "LaserSetting";
        public final static String LASERDOWNSETTING = "LaserDownSetting";
        public final static String GUIDING_LIGHT = "GuidingLight";

        public final static String HJ_LASER_DIS_SURVEY = "HJ_Laser_Dis_Survey";

        public final static String STOP_SURVEY = "Stop_Survey";
        public final static String HORIZONTAL_ANGLE_STATUE = "Horizontal_Angle_Statue";
        public final static String VERTICAL_COMPENSATE_CORRECT = "Vertical_Compensate_Correct";
        public final static String HORIZONTAL_COMPENSATE_CORRECT = "Horizontal_Compensate_Correct";
        public final static String ROBOT_ATR_UNLOCK = "Robot_atr_unlock";
        /**
         * The atr and apf values come in H/V or min/max pairs, so a setting with two components
         * spans two columns.
         */
        public final static String ATR_CHANGE = "atrChange";
        public final static String APF_DIRECTION = "apfDirection";
        public final static String APF_MAX_DIS = "apfMaxDis";
        public final static String APF_MIN_DIS = "apfMinDis";
        public final static String APF_CENTER_H = "apfCenterH";
        public final static String APF_CENTER_V = "apfCenterV";
        public final static String APF_WINDOW_H = "apfWindowH";
        public final static String APF_WINDOW_V = "apfWindowV";
        public final static String ATR_DOWN_POWER = "atrDownPower";
        public final static String ATR_UP_POWER = "atrUpPower";
        public final static String ATR_WINDOW_HEIGHT = "atrWindowHeight";
        public final static String ATR_WINDOW_WIDTH = "atrWindowWidth";
        public final static String ATR_TIMEOUT_H = "atrTimeoutH";
        public final static String ATR_TIMEOUT_V = "atrTimeoutV";
        public final static String ATR_TOLERANCE_H = "atrToleranceH";
        public final static String ATR_TOLERANCE_V = "atrToleranceV";

        public final static String RESECTION_SETTING_AZIMUTE = "Resection_settting_Azimute";
        public final static String RESECTION_SETTING_LAST_ANGLE = "Resection_settting_last_Angle";

	}
}
