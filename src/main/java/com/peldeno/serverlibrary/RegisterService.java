/*
 * Tracks trial use of the library through two one-line text files under the GPS driver node: a
 * status flag and a use count. Each start command reads both files into fields and then posts a
 * single check to the main thread twenty seconds later. If RegisterManage reports not judged, that
 * check does one of two things. Below MAX_TSUSETIME it records one more use, but only when the
 * status read as 0, and sends the count to the UI. At or above the limit it marks the timer
 * invalid and shows the over-time prompt. LocationManagerUtil flags and a one-shot broadcast pass
 * the outcome to other components.
 */
package com.peldeno.serverlibrary;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.peldeno.serverlibray.R;
import com.garnovex.glue.MainUINotify;
import com.garnovex.register.RegisterManage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;

public class RegisterService extends Service {
    /**
     * Both files hold one line, written as a zero-padded three-digit decimal; for example, a count
     * of 7 is stored as "007".
     */
    private final String strStatusPath = "/sys/devices/virtual/gpsdrv/gps/TsStatus";
    private final String strTimePath = "/sys/devices/virtual/gpsdrv/gps/TsUseTime";
    /**
     * In-memory copies of the two files. Any read or parse failure resets them to 0 rather than
     * leaving an older value.
     */
    private int currentStatus = 0;
    private int currentUserTime = 0;
    private long startTime = 0;
    /**
     * Uses the main looper, so the delayed check runs on the UI thread, where it calls
     * MainUINotify and sends broadcasts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public RegisterService() {

    }

    /**
     * If the service is already running, this only delivers another onStartCommand, which rereads
     * both files and posts one more check.
     */
    public static void startRegisteService(Context context) {
        Intent intent = new Intent(context, RegisterService.class);
        context.startService(intent);
    }

    public static void stopRegisterService(Context context) {
        Intent intent = new Intent(context, RegisterService.class);
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Only the first three characters are parsed, so "0421" yields 42. An empty file gives
            // a null line, and a line shorter than three characters throws; both land in the catch
            // and set 0.
            BufferedReader fr = new BufferedReader(new FileReader(strStatusPath));
            String str = fr.readLine();
            fr.close();
            if (str.isEmpty())
                currentStatus = 0;
            else
                currentStatus = Integer.parseInt(str.substring(0, 3));
        } catch (Exception ex) {
            ex.printStackTrace();
            currentStatus = 0;
        }
        try{
            BufferedReader ftr = new BufferedReader(new FileReader(strTimePath));
            String strT = ftr.readLine();
            ftr.close();
            if (strT.isEmpty())
                currentUserTime = 0;
            else
                currentUserTime = Integer.parseInt(strT.substring(0, 3));
        } catch (Exception ex) {
            ex.printStackTrace();
            currentUserTime = 0;
        }
        // The runnable does not re-post itself, so each start command produces one check, 20 s
        // later.
        handler.postDelayed(runnable, 20000);
        startTime = System.currentTimeMillis();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Once the stored count reaches 200, the check takes the expired branch.
     */
    private final static int MAX_TSUSETIME = 200;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.e("time", System.currentTimeMillis() + "");
            if (!RegisterManage.GetInstance(getApplicationContext()).IsJudged()) {
                // A count of 199 still passes and can be bumped to 200; the check after that
                // expires.
                if (currentUserTime < MAX_TSUSETIME) {
                    LocationManagerUtil.GetInstance(getApplicationContext()).setUsedTimer(true);
                    // Only a zero status advances the count. After the write below, the status
                    // file holds "001", so later starts skip the increment for as long as the file
                    // keeps that value.
                    if (currentStatus == 0) {

                        //使用一次加1
                        try {
                            // Both files are overwritten, not appended: the status becomes "001"
                            // and the incremented count is written padded, so 42 becomes "043".
                            BufferedWriter statusBw = new BufferedWriter(new FileWriter(strStatusPath, false));
                            statusBw.write(String.format(Locale.ENGLISH, "%03d", 1));
                            statusBw.flush();
                            statusBw.close();
                            currentUserTime+=1;
                            BufferedWriter timeBw = new BufferedWriter(new FileWriter(strTimePath, false));
                            timeBw.write(String.format(Locale.ENGLISH, "%03d", currentUserTime));
                            timeBw.flush();
                            timeBw.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Rereading replaces the fields with what the files now hold. Here the
                        // whole line is parsed, so "043" gives 43. If a write failed, the reread
                        // picks up the old file contents instead of the incremented field.
                        try {
                            BufferedReader fr = new BufferedReader(new FileReader(strStatusPath));
                            String str = fr.readLine();
                            fr.close();
                            if (str.isEmpty())
                                currentStatus = 0;
                            else
                                currentStatus = Integer.parseInt((str));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            currentStatus = 0;
                        }
                        try{
                            BufferedReader ftr = new BufferedReader(new FileReader(strTimePath));
                            String strT = ftr.readLine();

                            if (strT.isEmpty())
                                currentUserTime = 0;
                            else
                                currentUserTime = Integer.parseInt(strT);
                            ftr.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            currentUserTime = 0;
                        }
                    }
                    // The broadcast is sent at most once per need flag, because the flag is
                    // cleared right after sending. State 10 marks a running trial; the expired
                    // branch sends 0.
                    if (LocationManagerUtil.GetInstance(getApplicationContext()).isNeedBroadcast()) {
                        Intent intent = new Intent();
                        intent.setAction("com.garnovex.register.broadcast");
                        intent.putExtra("com.garnovex.register.state", 10);
                        getApplicationContext().sendBroadcast(intent);
                        LocationManagerUtil.GetInstance(getApplicationContext()).setNeedBroadcast(false);
                    }
                    String message1 = "";
                    // Sends an empty message together with the current count.
                    MainUINotify.eventRegisterPrompt(message1, currentUserTime);
                } else {
                    LocationManagerUtil.GetInstance(getApplicationContext()).setUsedTimer(false);
                    LocationManagerUtil.GetInstance(getApplicationContext()).setInvailTimer(true);
                    if (LocationManagerUtil.GetInstance(getApplicationContext()).isNeedBroadcast()) {
                        Intent intent = new Intent();
                        intent.setAction("com.garnovex.register.broadcast");
                        intent.putExtra("com.garnovex.register.state", 0);
                        getApplicationContext().sendBroadcast(intent);
                        LocationManagerUtil.GetInstance(getApplicationContext()).setNeedBroadcast(false);
                    }
                    MainUINotify.eventRegisterPrompt(getResources().getString(R.string.RegisterDialogOverTime), 0);
                }
                // Both not-judged branches end with the on-trial flag cleared.
                LocationManagerUtil.GetInstance(getApplicationContext()).setOnTrial(false);
            } else {
                // When judged, both timer flags are cleared and neither file is touched.
                LocationManagerUtil.GetInstance(getApplicationContext()).setUsedTimer(false);
                LocationManagerUtil.GetInstance(getApplicationContext()).setInvailTimer(false);
            }
        }
    };

}
