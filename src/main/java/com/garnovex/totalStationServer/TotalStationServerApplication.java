/*
 * Starts the app process: it sets up silent crash reporting with a custom sender, then the string
 * helper, database and audio singletons. On a launch where the stored "adjust values set" flag is
 * still false, it also imports calibration constants from sysfs files. Those values are copied
 * into the survey and config singletons and saved into stored parameter record 1. Last, it
 * broadcasts a GPS state request. onCreate runs every step in a fixed order and calls
 * super.onCreate only after all of them.
 */
package com.garnovex.totalStationServer;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.peldeno.audio.AudioPlayerManager;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.crash.CrashReportSender;
import com.garnovex.db.SelfDbManager;
import com.garnovex.util.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Silent mode gathers and sends reports without prompting the user, and each report carries only
 * the fields listed in customReportContent.
 */
@ReportsCrashes(
        formKey = "",
        mode = ReportingInteractionMode.SILENT,
        customReportContent = {
                ReportField.REPORT_ID,
                ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME,
                ReportField.PACKAGE_NAME,
                ReportField.FILE_PATH,
                ReportField.PHONE_MODEL,
                ReportField.BRAND,
                ReportField.PRODUCT,
                ReportField.ANDROID_VERSION,
                ReportField.BUILD,
                ReportField.TOTAL_MEM_SIZE,
                ReportField.AVAILABLE_MEM_SIZE,
                ReportField.CUSTOM_DATA,
                ReportField.IS_SILENT,
                ReportField.STACK_TRACE,
                ReportField.INITIAL_CONFIGURATION,
                ReportField.CRASH_CONFIGURATION,
                ReportField.DISPLAY,
                ReportField.USER_COMMENT,
                ReportField.USER_APP_START_DATE,
                ReportField.USER_CRASH_DATE,
                ReportField.DUMPSYS_MEMINFO,
                ReportField.LOGCAT,
                ReportField.DEVICE_ID,
                ReportField.INSTALLATION_ID,
                ReportField.DEVICE_FEATURES,
                ReportField.ENVIRONMENT,
                ReportField.SHARED_PREFERENCES,
                ReportField.SETTINGS_SYSTEM,
                ReportField.SETTINGS_SECURE}
)
public class TotalStationServerApplication extends Application {
    // Only the side effect of getInstance is wanted: the database manager is created with the
    // application context during startup. The returned instance is discarded.
    private void configureDb() {
        SelfDbManager.getInstance(getApplicationContext());
    }

    // Reads the first line of eleven sysfs files, each into one field of parameter record 1. The
    // first five values go to SurveyPointInfoManager as doubles and the last six go to
    // ProgramConfigWrapper as strings. After that the record is written back and the flag is set.
    private void loadAdjustValue() {
        // The flag is set only at the end of the try block, after every file read and parse has
        // succeeded. A failure therefore leaves it false, so the whole import runs again on the
        // next launch.
        if(!ProgramConfigWrapper.GetInstance(getApplicationContext()).isSetAdjustValues()) {
            try {
                // Instance is called with the context before the static query. Record id 1 is read
                // here and the same id is updated at the end, so the import overwrites one fixed
                // record.
                ContentProviderManager.Instance(getApplicationContext());
                Parmas dbSaveParams = ContentProviderManager.query(1);

                // Each block follows the same pattern: read one line, parse it, store it in the
                // record, then push it to a manager. A file containing "12.5" yields CorrectIndex
                // 12.5. An empty file makes readLine return null, and text like "abc" fails to
                // parse. Either case throws into the catch below and skips every later file.
                BufferedReader bufReader = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/CorrectIndexError"));
                try {
                    String strCorrecIndexError = bufReader.readLine();
                    dbSaveParams.CorrectIndex = Double.parseDouble(strCorrecIndexError);
                    SurveyPointInfoManager.GetInstance(getApplicationContext()).setCorrectIndexError(dbSaveParams.CorrectIndex);
                } finally {
                    bufReader.close();
                }

                BufferedReader bufReader1 = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/CorrectViewError"));
                try {
                    String strCorrecIndexError1 = bufReader1.readLine();
                    dbSaveParams.CorrectViewIndex = Double.parseDouble(strCorrecIndexError1);
                    SurveyPointInfoManager.GetInstance(null).setCorrectViewError(dbSaveParams.CorrectViewIndex);
                } finally {
                    bufReader1.close();
                }

                BufferedReader bufReader2 = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/HorizontalError"));
                try {
                    String strCorrectHorizontalIndex = bufReader2.readLine();
                    dbSaveParams.CorrectHorizontalIndex = Double.parseDouble(strCorrectHorizontalIndex);
                    SurveyPointInfoManager.GetInstance(null).setHorizontalError(dbSaveParams.CorrectHorizontalIndex);
                } finally {
                    bufReader2.close();
                }

                BufferedReader bufReader3 = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/HorizontalCompensateCorrect"));
                try {
                    String strHorizontalCompensateCorrect = bufReader3.readLine();
                    dbSaveParams.HorizontalCompensateCorrect = Double.parseDouble(strHorizontalCompensateCorrect);
                    SurveyPointInfoManager.GetInstance(getApplicationContext()).setHorizontalCompensateCorrect(dbSaveParams.HorizontalCompensateCorrect);
                } finally {
                    bufReader3.close();
                }

                BufferedReader bufReader4 = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/VerticalCompensateCorrect"));
                try {
                    String strVerticalCompensateCorrect = bufReader4.readLine();
                    dbSaveParams.VerticalCompensateCorrect = Double.parseDouble(strVerticalCompensateCorrect);
                    SurveyPointInfoManager.GetInstance(getApplicationContext()).setVerticalCompensateCorrect(dbSaveParams.VerticalCompensateCorrect);
                } finally {
                    bufReader4.close();
                }

                BufferedReader bufReader5 = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/MultiConstanceNo"));
                try {
                    String strMultipleConstanceN = bufReader5.readLine();
                    dbSaveParams.MultipleConstanceN = Double.parseDouble(strMultipleConstanceN);
                    // Config values are stored as text from the parsed double. A file holding "3"
                    // is parsed to 3.0 and saved as "3.0", not "3".
                    ProgramConfigWrapper.GetInstance(getApplicationContext()).setMultiConstanceNo(String.valueOf(dbSaveParams.MultipleConstanceN));
                } finally {
                    bufReader5.close();
                }

                BufferedReader bufReader6 = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/MultiConstancePrime"));
                try {
                    String strMultipleConstanceP = bufReader6.readLine();
                    dbSaveParams.MultipleConstanceP = Double.parseDouble(strMultipleConstanceP);
                    ProgramConfigWrapper.GetInstance(getApplicationContext()).setMultiConstancePrime(String.valueOf(dbSaveParams.MultipleConstanceP));
                } finally {
                    bufReader6.close();
                }

                BufferedReader bufReader7 = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/MultiConstanceReflecting"));
                try {
                    String strMultipleConstanceR = bufReader7.readLine();
                    dbSaveParams.MultipleConstanceR = Double.parseDouble(strMultipleConstanceR);
                    ProgramConfigWrapper.GetInstance(getApplicationContext()).setMultiConstanceReflecting(String.valueOf(dbSaveParams.MultipleConstanceR));
                } finally {
                    bufReader7.close();
                }

                BufferedReader bufReader8 = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/PlusConstanceNo"));
                try {
                    String strPlusConstanceN = bufReader8.readLine();
                    dbSaveParams.PlusConstanceN = Double.parseDouble(strPlusConstanceN);
                    ProgramConfigWrapper.GetInstance(getApplicationContext()).setPlusConstanceNo(String.valueOf(dbSaveParams.PlusConstanceN));
                } finally {
                    bufReader8.close();
                }

                BufferedReader bufReader9 = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/PlusConstancePrime"));
                try {
                    String strPlusConstanceP = bufReader9.readLine();
                    dbSaveParams.PlusConstanceP = Double.parseDouble(strPlusConstanceP);
                    ProgramConfigWrapper.GetInstance(getApplicationContext()).setPlusConstancePrime(String.valueOf(dbSaveParams.PlusConstanceP));
                } finally {
                    bufReader9.close();
                }

                BufferedReader bufReader10 = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/PlusConstanceReflecting"));
                try {
                    String strPlusConstanceR = bufReader10.readLine();
                    dbSaveParams.PlusConstanceR = Double.parseDouble(strPlusConstanceR);
                    ProgramConfigWrapper.GetInstance(getApplicationContext()).setPlusConstanceReflecting(String.valueOf(dbSaveParams.PlusConstanceR));
                } finally {
                    bufReader10.close();
                }

                // The record is persisted only once all eleven reads have succeeded. If an earlier
                // read fails, nothing is saved here. The setters that already ran on the managers
                // keep the values they received, though.
                ContentProviderManager.Instance(getApplicationContext()).update(1, dbSaveParams);

                ProgramConfigWrapper.GetInstance(getApplicationContext()).setAdjustValues(true);
            } catch (Exception ex) {
                Log.e("server", "loadAdjustValue: " + ex.toString());
            }
        }
    }

    // Sends an implicit broadcast with action "user_set_gps_state" and integer extra "state" set
    // to 1. This class does not receive it, and nothing here checks whether any receiver acted on
    // it.
    private void openGps() {
        Intent intent = new Intent("user_set_gps_state");
        intent.putExtra("state", 1);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        // Crash reporting is initialised first so that failures in the rest of the startup
        // sequence are captured.
        ACRA.init(this);
        // The default report senders are removed before the custom one is added. As a result,
        // reports go only to CrashReportSender.
        ACRA.getErrorReporter().removeAllReportSenders();
        ACRA.getErrorReporter().setReportSender(new CrashReportSender(getApplicationContext()));
        // The string helper is initialised with the application context before the database, audio
        // and calibration steps run.
        StringUtils.init(getApplicationContext());
        configureDb();
        AudioPlayerManager.getInstance(this).initData();
        // The calibration import runs after the database setup above and before the GPS broadcast,
        // so the broadcast is sent whether or not the import succeeded.
        loadAdjustValue();
        openGps();
        // The superclass onCreate is called last, after every initialisation step in this method
        // has finished.
        super.onCreate();
    }
}
