/*
 * Listens to GPS NMEA sentences, takes the satellite date and position from each $GNRMC line
 * through ParseGNRMC, and uses that date to check the software registration held by
 * RegisterManage. A single instance is created through GetInstance, whose first call supplies the
 * Context that every other method uses. The constructor attaches the NMEA listener. It then either
 * removes the listener again for a register date past the cutoff in isForeverRegisterCode, or
 * starts an online registration whose follow-up regRunnable runs on the main-looper handler ten
 * seconds later. Once regRunnable has set overThreshold, each located fix may call CheckRegister,
 * which prompts the UI or disconnects the device when judgeDate reports no days left.
 */
package com.peldeno.serverlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.peldeno.serverlibray.R;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.glue.MainUINotify;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.register.RegisterManage;
import com.garnovex.topdevice.TopDeviceManage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LocationManagerUtil {
    static final String MOCK_LOCATION_PROVIDER = LocationManager.GPS_PROVIDER;
    @SuppressLint("StaticFieldLeak")
    private static LocationManagerUtil sInstance;
    private static LocationManager mLocationManager;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Holds the latest parsed fix. Its time is the satellite UTC time that CheckRegister and
     * judgeDate read, and getMlocation hands out this same object.
     */
    private final Location mlocation = new Location(MOCK_LOCATION_PROVIDER);
    private Toast messageToast;
    private ParseGNRMC parseGNRMC = null;
    private boolean isUsedTimer = false;      //是否用过源代码中加密锁功能
    private boolean isForeverRegisterCode;        //是否是永久注册激活码
    /**
     * When set through setInvailTimer, a located fix can still run CheckRegister after isUsedTimer
     * has been set.
     */
    private boolean isInvailTimer = false;
    private boolean isLocated = false;        //是否获取到了定位
    private Handler handler = new Handler(Looper.getMainLooper());
    private String dateString = "";

    /**
     * Compared as a yyyyMMdd string in startCountDown, where string order matches date order.
     */
    private String limitDate = "20240630";

    //定位后根据卫星时间判断注册状态
    ParseGNRMC.OnGNRMCParseListener onGNRMCParseListener = new ParseGNRMC.OnGNRMCParseListener() {
        @Override
        public void onParseComplete(ParseGNRMC.GnrmcBean bean) {
            Calendar calendar = Calendar.getInstance();
            Date date = new Date(bean.getDate().getTime());
            calendar.setTime(date);
            // The location is updated from every parsed sentence, including ones flagged V. Only
            // an A fix is saved as the last position and may trigger the register check.
            mlocation.setLatitude(bean.getLatitude());
            mlocation.setLongitude(bean.getLongitude());
            mlocation.setTime(bean.getDate().getTime());
            if (bean.isLocated()) {
                ProgramConfigWrapper.GetInstance(context).setLastBL(mlocation.getLatitude(), mlocation.getLongitude());
                isLocated = true;
                if (!DataRecieveAnaliyse.GetInstance(context).isRegisterCancel()) {
                    // The check runs only after regRunnable has set overThreshold, and then only
                    // if the countdown timer was not used or was marked invalid.
                    if (overThreshold) {
                        if (!isUsedTimer || isInvailTimer) {
                            CheckRegister();
                        }
                    }
                }
            }
        }

        @Override
        public void onParseFail(String nmea) {
            Log.e("bao", "onParseFail: " + nmea);
        }
    };
    private OnNmeaMessageListener onNmeaMessageListener = null;
    /**
     * Used below Android 7.0. It passes only $GNRMC sentences on to the parser.
     */
    GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
        @Override
        public void onNmeaReceived(long timestamp, String nmea) {
            if (nmea.startsWith("$GNRMC")) {
                parseGNRMC.parse(nmea);
            }
        }
    };
    /**
     * Location updates are requested so that the GPS provider runs and emits NMEA. The fixes
     * delivered here are ignored.
     */
    LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    boolean isRegisterTimerLimit = false;  //是否是有注册时间限制的软件
    boolean isOnTrial = false;  //是否在使用计时试用的软件
    /**
     * Posted by startCountDown to clear the trial flag two minutes later.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isOnTrial = false;
        }
    };
    /**
     * Counts polls of writeRunnable; -1 means polling has stopped.
     */
    private int loop = 0;
    /**
     * Polls every three seconds while the stored register date equals RegisterManage's date. When
     * RegisterManage's date is later, it lowers the TsUseTime counter once and stores the new
     * date. For example, stored 20240101 and current 2024-01-05 runs subWriteTime and saves
     * 20240105. After 15 equal-date polls, or at once for an earlier current date, loop becomes -1
     * and polling ends.
     */
    Runnable writeRunnable = new Runnable() {
        @Override
        public void run() {
            if (loop >= 15)
                loop = -1;
            if (loop == -1) {
                return;
            }
            int usedYear;
            int usedMonth;
            int usedDay;
            int currentYear;
            int currentMonth;
            int currentDay;


            // Expects a yyyyMMdd string of at least eight characters.
            String usedDate = ProgramConfigWrapper.GetInstance(context).getRegisterDate();
            usedYear = Integer.parseInt(usedDate.substring(0, 4));
            usedMonth = Integer.parseInt(usedDate.substring(4, 6));
            usedDay = Integer.parseInt(usedDate.substring(6, 8));

            currentYear = RegisterManage.GetInstance(context).GetRegisterYear();
            currentMonth = RegisterManage.GetInstance(context).GetRegisterMonth();
            currentDay = RegisterManage.GetInstance(context).GetRegisterDay();

            // Compares year first, then month, then day, so any later calendar date counts.
            if ((currentYear > usedYear) || (usedYear == currentYear && currentMonth > usedMonth)
                    || (usedYear == currentYear && usedMonth == currentMonth && currentDay > usedDay)) {
                loop = -1;
                subWriteTime();
                ProgramConfigWrapper.GetInstance(context).setRegisterDate(String.format(Locale.ENGLISH, "%04d", currentYear) +
                        String.format(Locale.ENGLISH, "%02d", currentMonth) +
                        String.format(Locale.ENGLISH, "%02d", currentDay)
                );
            } else if (usedYear == currentYear && usedMonth == currentMonth && usedDay == currentDay) {
                handler.postDelayed(writeRunnable, 3000);
                loop++;
            } else
                loop = -1;
        }
    };
    /**
     * Stays false until regRunnable has run once, and gates the register check in onParseComplete.
     */
    boolean overThreshold = false;
    /**
     * On its first run, the exact date from hasNoRegCode retries online registration, which posts
     * this runnable again ten seconds later. Any other non-forever date starts RegisterService.
     * overThreshold then becomes true, so every later run only starts RegisterService.
     */
    Runnable regRunnable = new Runnable() {
        @Override
        public void run() {
            int year = RegisterManage.GetInstance(context).GetRegisterYear();
            int month = RegisterManage.GetInstance(context).GetRegisterMonth();
            int day = RegisterManage.GetInstance(context).GetRegisterDay();
            if (!overThreshold) {
                if (hasNoRegCode(year, month, day)) {
                    reloadOnlineRegister();
                } else if (!isForeverRegisterCode(year, month, day)) {
                    RegisterService.startRegisteService(context);
                }
                overThreshold = true;
            } else
                RegisterService.startRegisteService(context);
        }
    };
    /**
     * When true, the next judgeDate call that reaches a broadcast sends the day count and clears
     * this flag.
     */
    public boolean needBroadcast = false;

    /**
     * Must be reached through GetInstance, since it uses the static context and mLocationManager
     * set there.
     */
    public LocationManagerUtil() {
        if (isRegisterTimerLimit) {
            return;
        }

        regiter();

        isForeverRegisterCode = false;
        parseGNRMC = new ParseGNRMC(onGNRMCParseListener);
        // When registration is cancelled, only the listener registration above takes effect.
        if (!DataRecieveAnaliyse.GetInstance(context).isRegisterCancel()) {
            // A forever code removes the NMEA listener, so no later fix reaches CheckRegister.
            // Otherwise online registration starts and regRunnable follows after ten seconds.
            if (isForeverRegisterCode(RegisterManage.GetInstance(context).GetRegisterYear(), RegisterManage.GetInstance(context).GetRegisterMonth(), RegisterManage.GetInstance(context).GetRegisterDay())) {
                isForeverRegisterCode = true;
                unregister();
            } else {
                overThreshold = false;
                reloadOnlineRegister();
            }
        }
    }

    /**
     * Runs only while RegisterManage has not yet judged the registration. dateString records the
     * satellite date without zero padding, e.g. 2024-3-7.
     */
    private void CheckRegister() {
        if (!RegisterManage.GetInstance(context).IsJudged()) {
            Calendar calendarAsUTC = Calendar.getInstance();
            calendarAsUTC.setTime(new Date(mlocation.getTime()));
            dateString = String.format(Locale.ENGLISH, "%d-%d-%d", calendarAsUTC.get(Calendar.YEAR), calendarAsUTC.get(Calendar.MONTH) + 1, calendarAsUTC.get(Calendar.DATE));
            int dayoffset = judgeDate();

            // MIN_VALUE from judgeDate means another function identifier is active, so no prompt
            // is shown.
            if (dayoffset == Integer.MIN_VALUE)
                return;
            // Zero or fewer days shows the expiry text and disconnects the top device. One day
            // uses the single-day text and 2 to 7 days the formatted count. More than 7 days sends
            // an empty prompt with the count.
            if (dayoffset <= 0) {
                String registerOverTime = context.getResources().getString(R.string.RegisterDialogOverTime);
                MainUINotify.eventRegisterPrompt(registerOverTime, dayoffset);
                Log.d("串口断开连接测试", "TopDeviceManage CheckRegister软件已过期");
                TopDeviceManage.GetInstance(context, null).Disconnect(false);
            } else {
                String prompt = "";
                if (dayoffset == 1) {
                    prompt = context.getResources().getString(R.string.RegisterDialogPromptDay1);
                } else if (dayoffset <= 7) {
                    prompt = String.format(context.getResources().getString(R.string.RegisterDialogPromptDay), dayoffset);
                }
                MainUINotify.eventRegisterPrompt(prompt, dayoffset);
            }
            isOnTrial = false;
        }
    }

    /**
     * Only the first call's Context is kept. Later calls return the same instance and ignore their
     * argument.
     */
    public static LocationManagerUtil GetInstance(Context c) {
        if (sInstance == null) {
            context = c;
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            sInstance = new LocationManagerUtil();
        }
        return sInstance;
    }

    @SuppressLint("SimpleDateFormat")
    private String getTime(boolean isInternaltTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(isInternaltTime ? mlocation.getTime() : System.currentTimeMillis()));
    }

    /**
     * Reads the first three characters of TsUseTime as seconds, subtracts 50, floors the result at
     * zero and writes it back padded to three digits. For example, 120 becomes 070 and 030 becomes
     * 000. A failed or short read leaves the value at 0, so 000 is written.
     */
    private void subWriteTime() {
        int timeSeconds = 0;
        try {
            BufferedReader fileIn;
            fileIn = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/TsUseTime"));

            String temp = fileIn.readLine();
            fileIn.close();
            if (!temp.isEmpty())
                timeSeconds = Integer.parseInt(temp.substring(0, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeSeconds -= 50;
        if (timeSeconds < 0)
            timeSeconds = 0;

        try {
            BufferedWriter fileOut = new BufferedWriter(new FileWriter("/sys/devices/virtual/gpsdrv/gps/TsUseTime", false));

            fileOut.write(String.format(Locale.ENGLISH, "%03d", timeSeconds));
            fileOut.flush();
            fileOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless RegisterManage's function equals this app's identifier. Otherwise it
     * sends the last saved position, the language mode and the machine ID, with two empty strings.
     */
    public void StartOnlineRegister() {
        if (RegisterManage.GetInstance(context).getFunction() != ControlDataSourceGlobalUtil.app_identifier)
            return;
        RegisterManage.GetInstance(context).setOnlineRegister(
                ProgramConfigWrapper.GetInstance(context).getLastLatitude(),
                ProgramConfigWrapper.GetInstance(context).getLastLongitude(),
                "",
                "",
                ProgramConfigWrapper.GetInstance(context).getLanguageMode(),
                RegisterManage.GetInstance(context).getMachineID()
        );
    }

    public String getDateString() {
        return dateString;
    }

    public Location getMlocation() {
        return mlocation;
    }

    /**
     * True only for the exact date 2012-01-01, which regRunnable answers with another online
     * registration attempt.
     */
    public boolean hasNoRegCode(int year, int month, int day) {
        return year == 2012 && month == 1 && day == 1;
    }

    public boolean isForeverRegisterCode() {
        return isForeverRegisterCode;
    }

    /**
     * True for any date on or after 2041-09-14. For example, 2041-09-13 gives false and 2041-10-01
     * gives true.
     */
    public boolean isForeverRegisterCode(int year, int month, int day) {
        if (year > 2041 || (year == 2041 && month > 9) || (year == 2041 && month == 9 && day >= 14))
            return true;
        else
            return false;
    }

    public boolean isLocated() {
        return isLocated;
    }

    public boolean isNeedBroadcast() {
        return needBroadcast;
    }

    public boolean isOnTrial() {
        return isOnTrial;
    }

    /**
     * Decides in order. A forever date or a cancelled registration is not over, while an empty
     * machine ID is over. A time-limited build or a running trial is not over. Otherwise the
     * result is over only if the timer was unused and RegisterManage reports the date passed or
     * not yet judged.
     */
    public boolean isOverRegister() {
        if (isForeverRegisterCode(RegisterManage.GetInstance(context).GetRegisterYear(), RegisterManage.GetInstance(context).GetRegisterMonth(), RegisterManage.GetInstance(context).GetRegisterDay()))
            return false;
        if (DataRecieveAnaliyse.GetInstance(context).isRegisterCancel())
            return false;
        if (RegisterManage.GetInstance(context).getMachineID().isEmpty()) {
            return true;
        }

        if (isRegisterTimerLimit) {
            return false;
        }
        if (isOnTrial) {
            return false;
        }

        return !isUsedTimer && (RegisterManage.GetInstance(context).IsOverRegisterDate() || !RegisterManage.GetInstance(context).IsJudged());
    }

    public boolean isRegisterTimerLimit() {
        return isRegisterTimerLimit;
    }

    public boolean isUsedTimer() {
        return isUsedTimer;
    }

    /**
     * Gets from RegisterManage the days between the satellite date and the register date, then
     * adds one, so a raw 0 becomes 1 and gives the single-day prompt. Another active function
     * returns MIN_VALUE without a broadcast. A used timer or a forever code always broadcasts and
     * returns a fixed 10.
     */
    public int judgeDate() {
        if (!isUsedTimer && !isForeverRegisterCode) {
            Calendar calendarAsUTC = Calendar.getInstance();
            calendarAsUTC.setTime(new Date(mlocation.getTime()));
            int dayoffset = RegisterManage.GetInstance(context).JudgeDate(calendarAsUTC.get(Calendar.YEAR), calendarAsUTC.get(Calendar.MONTH) + 1, calendarAsUTC.get(Calendar.DATE));
            dayoffset++;//注册到今天数值要+1
            if (RegisterManage.GetInstance(context).getFunction() != ControlDataSourceGlobalUtil.app_identifier)
                return Integer.MIN_VALUE;
            if (needBroadcast) {
                Intent intent = new Intent();
                intent.setAction("com.garnovex.register.broadcast");
                intent.putExtra("com.garnovex.register.state", dayoffset);
                context.sendBroadcast(intent);
                needBroadcast = false;
            }
            return dayoffset;
        } else {
            Intent intent = new Intent();
            intent.setAction("com.garnovex.register.broadcast");
            intent.putExtra("com.garnovex.register.state", 10);
            context.sendBroadcast(intent);
            needBroadcast = false;
            return 10;
        }
    }

    /**
     * Does nothing if the GPS provider is disabled, and then no NMEA arrives and no register check
     * follows. It requests updates with zero interval and distance, then attaches the NMEA
     * listener that matches the API level.
     */
    @SuppressLint("MissingPermission")
    public void regiter() {
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //Android 7.0以上使用该方法获取nmea
                onNmeaMessageListener = new OnNmeaMessageListener() {
                    @Override
                    public void onNmeaMessage(String message, long timestamp) {
                        if (message.startsWith("$GNRMC")) {
                            parseGNRMC.parse(message);
                        }
                    }
                };
                mLocationManager.addNmeaListener(onNmeaMessageListener);
            } else {
                //低版本使用该方法
                mLocationManager.addNmeaListener(nmeaListener);
            }
        }
    }

    /**
     * Each call posts another regRunnable, so repeated calls queue several runs.
     */
    public void reloadOnlineRegister() {
        StartOnlineRegister();
        handler.postDelayed(regRunnable, 10000);
    }

    public void setInvailTimer(boolean invailTimer) {
        isInvailTimer = invailTimer;
    }

    public void setNeedBroadcast(boolean needBroadcast) {
        this.needBroadcast = needBroadcast;
    }

    public void setOnTrial(boolean onTrial) {
        isOnTrial = onTrial;
    }

    public void setUsedTimer(boolean usedTimer) {
        isUsedTimer = usedTimer;
    }

    /**
     * In a time-limited build, it sets the trial only while today is on or before limitDate and
     * posts nothing. Otherwise it starts a two-minute trial and polls writeRunnable. loop is not
     * reset here, so once polling has stopped, later calls return at the first poll.
     */
    public void startCountDown() {
        if (isRegisterTimerLimit) {
            String today = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
            if (today.compareTo(limitDate) <= 0) {
                isOnTrial = true;
            }
            return;
        }
        isOnTrial = true;
        handler.postDelayed(runnable, 120 * 1000);
        handler.post(writeRunnable);
    }

    /**
     * Removes only the NMEA listener; the location updates requested in regiter remain.
     */
    public void unregister() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (onNmeaMessageListener != null)
                mLocationManager.removeNmeaListener(onNmeaMessageListener);
        } else {
            mLocationManager.removeNmeaListener(nmeaListener);
        }
    }
}
