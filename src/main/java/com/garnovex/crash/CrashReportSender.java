/*
 * Acts as an ACRA report sender that, instead of sending anywhere, appends each crash report to a
 * per-day text file in a Log folder under the path FileManage provides. send wraps its single call
 * to SaveDumpInfoLocal in two log lines, and that method writes the app name, version, the report
 * as JSON and the user comment, writing nothing when external storage is not mounted or the file
 * cannot be opened.
 */
package com.garnovex.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.topdevice.FileManage;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.util.JSONReportBuilder;

public class CrashReportSender implements ReportSender {

    private final Context mContext;

    public CrashReportSender(Context _context)
    {
        mContext = _context;
    }



    /**
     * IO and JSON failures are caught and printed, never rethrown; FileWriter does not create the
     * Log folder, so if it is absent the open fails and the report is dropped.
     */
    @SuppressLint("SimpleDateFormat")
    private void SaveDumpInfoLocal(CrashReportData report)
    {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        String pathName = FileManage.GetInstance().getFilePathString()+"/Log";
        Date currentTime = new Date(System.currentTimeMillis());
        // One file per calendar day, stamped yyyyMMdd, so all crashes of a day land in the same
        // file.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String dateString = formatter.format(currentTime);
        String filename = String.format("%s/%s_error.log",pathName,dateString);

        FileWriter fw = null;
        try {
            // Append mode keeps the earlier reports of the same day.
            fw = new FileWriter(filename, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(fw != null) {
            try {
                fw.write(String.format("app_name:%s\r\n",ControlDataSourceGlobalUtil.app_name));
                fw.write(String.format("app_version:%s\r\n",ControlDataSourceGlobalUtil.getAppVersion(mContext)));
                fw.write(String.format("app_dump_data:%s\r\n",report.toJSON()));
                // The extra blank line separates consecutive reports in the file.
                fw.write(String.format("app_dump_des:%s\r\n\r\n",report.getProperty(ReportField.USER_COMMENT),StandardCharsets.UTF_8));
            } catch (JSONReportBuilder.JSONReportException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Closed in its own try after the writes, so the file is closed even when a write or
            // the JSON conversion failed partway.
            try {
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }
    /* (non-Javadoc)
     * @see org.acra.sender.ReportSender#send(org.acra.collector.CrashReportData)
     */
    @Override
    public void send(CrashReportData report) {
        Log.e("CRASH REPOST", "SEND BEGIN");
        SaveDumpInfoLocal(report);
        Log.e("CRASH REPOST", "SEND END");
    }

}
