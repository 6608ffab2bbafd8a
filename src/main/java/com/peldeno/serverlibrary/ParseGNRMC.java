/*
 * Parses an NMEA $GNRMC sentence into a GnrmcBean of fix status, UTC date-time and decimal-degree
 * position, and reports the result to the listener given at construction. parse splits the
 * sentence once per field group and stops at the first group that fails, passing the raw sentence
 * to onParseFail. Only when all three groups succeed are the pieces merged into one bean for
 * onParseComplete.
 */
package com.peldeno.serverlibrary;

import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ParseGNRMC {
    private static final String TAG = "ParseGNRMC";
    private OnGNRMCParseListener listener;

    public ParseGNRMC(OnGNRMCParseListener listener) {
        this.listener = listener;
    }

    /**
     * Field 1 is hhmmss.ss and field 9 is ddMMyy. For example, 123519 and 230394 give 2094-03-23
     * 12:35:19 UTC, because the two-digit year is always offset by 2000. Milliseconds keep the
     * value Calendar.getInstance held.
     */
    private GnrmcBean parseDateAndTime(String nmea) {
        String[] split = nmea.split(",");
        // Fewer than ten fields returns null, which parse treats as failure.
        if (split.length < 10) {
            return null;
        }

        //时间字段为hhmmss.ss,日期字段为ddMMyy
        Calendar calendarAsUTC = Calendar.getInstance();
        calendarAsUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            String all = split[1];
            int hour = Integer.valueOf(all.substring(0, 2));
            int minute = Integer.valueOf(all.substring(2, 4));
            int second = Integer.valueOf(all.substring(4, 6));
            all = split[9];
            int date = Integer.valueOf(all.substring(0, 2));
            int month = Integer.valueOf(all.substring(2, 4));
            int year = Integer.valueOf(all.substring(4, 6));

            calendarAsUTC.set(year + 2000, month - 1, date, hour, minute, second);

            GnrmcBean gnrmcBean = new GnrmcBean();
            gnrmcBean.setDate(new Date(calendarAsUTC.getTime().getTime()));
            return gnrmcBean;
        } catch (Exception e) {
            Log.e(TAG, "parseDateAndTime: " + e.toString());
        }
        return null;
    }

    /**
     * Field 2 is the status: A marks a valid fix, V a void one, and any other value fails.
     */
    private GnrmcBean parseIsLocated(String nmea) {
        String[] split = nmea.split(",");
        if (split.length < 3) {
            return null;
        }

        GnrmcBean gnrmcBean = new GnrmcBean();
        String isLocated = split[2];
        if (isLocated.equalsIgnoreCase("A")) {
            gnrmcBean.setLocated(true);
        } else if (isLocated.equalsIgnoreCase("V")) {
            gnrmcBean.setLocated(false);
        } else {
            //未获取到定位标志(A或V),无法解析Nmea
            return null;
        }
        return gnrmcBean;
    }

    /**
     * Latitude takes two degree digits and longitude three, and the remaining minutes are divided
     * by 60. For example, 4807.038 gives 48 + 7.038/60 ≈ 48.1173. The hemisphere fields 4 and 6
     * are not read, so south and west values stay positive.
     */
    private GnrmcBean parseLatitudeAndLongitude(String nmea) {
        //纬度为ddmm.mmmmm,经度为dddmm.mmmmm
        String[] split = nmea.split(",");
        if (split.length < 6) {
            return null;
        }
        // Empty position fields, as sent without a fix, make substring throw. null is then
        // returned and the whole sentence goes to onParseFail.
        try {
            String all = split[3];
            int latDu = Integer.valueOf(all.substring(0, 2));
            int len = all.length();
            String all1 = all.substring(2, len);
            double latFen = Double.parseDouble(all1) / 60.0d;

            all = split[5];
            int longDu = Integer.valueOf(all.substring(0, 3));
            len = all.length();
            all1 = all.substring(3, len);
            double longFen = Double.parseDouble(all1) / 60.0d;

            GnrmcBean gnrmcBean = new GnrmcBean();
            gnrmcBean.setLatitude((latDu + latFen));
            gnrmcBean.setLongitude((longDu + longFen));
            return gnrmcBean;
        } catch (Exception e) {
            Log.e(TAG, "parseLatitudeAndLongitude: " + e.toString());
        }
        return null;
    }

    /**
     * Null, empty or non-$GNRMC input goes straight to onParseFail.
     */
    public void parse(String nmea) {
        if (TextUtils.isEmpty(nmea) || !nmea.startsWith("$GNRMC")) {
            listener.onParseFail(nmea);
            return;
        }
        GnrmcBean isLocated = parseIsLocated(nmea);
        if (isLocated == null) {
            listener.onParseFail(nmea);
            return;
        }

        GnrmcBean dateAndTime = parseDateAndTime(nmea);
        if (dateAndTime == null) {
            listener.onParseFail(nmea);
            return;
        }
        GnrmcBean latitudeAndLongitude = parseLatitudeAndLongitude(nmea);
        if (latitudeAndLongitude == null) {
            listener.onParseFail(nmea);
            return;
        }

        GnrmcBean gnrmcBean = new GnrmcBean();
        gnrmcBean.setDate(dateAndTime.date);
        gnrmcBean.setLocated(isLocated.isLocated);
        gnrmcBean.setLongitude(latitudeAndLongitude.longitude);
        gnrmcBean.setLatitude(latitudeAndLongitude.latitude);
        listener.onParseComplete(gnrmcBean);
    }

    /**
     * Both callbacks run on the thread that calls parse.
     */
    public interface OnGNRMCParseListener {
        void onParseComplete(GnrmcBean gnrmcBean);

        void onParseFail(String nmea);

    }

    /**
     * Plain holder. Each helper's partial bean fills only its own fields, and parse copies them
     * into a fresh bean.
     */
    public static class GnrmcBean {
        private boolean isLocated;
        private double latitude;
        private double longitude;
        private Date date;

        public Date getDate() {
            return date;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public boolean isLocated() {
            return isLocated;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLocated(boolean located) {
            isLocated = located;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

    }
}
