/*
 * Keeps the survey station setup in one process-wide singleton. Station and backsight names and
 * codes, live instrument readings and a few counters and flags are held in fields. Coordinates,
 * heights, azimuth, instrument constants and correction values are written to a private
 * SharedPreferences file named "Perference" and parsed back on every read. GetInstance must run
 * before any other method, because it creates the preferences handle and restores the orientation
 * type and the refresh flag. Setting angle or coordinate readings passes them to every registered
 * AngleCoordinateCallback. The angle path also tells the total-station library wrapper that
 * commands may be sent again.
 */
package com.peldeno.survey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.peldeno.totalstationLibrary.ProgramConfigWrapperInTSLibrary;

import java.util.ArrayList;
import java.util.List;

public class SurveyPointInfoManager {
    @SuppressLint("StaticFieldLeak")
    public static SurveyPointInfoManager mSurveryPoint = null;
    /**
     * The station name and code live in memory with these defaults. Their setters also write
     * preference keys, but GetInstance never reads those keys back, so a new instance starts from
     * "pt1" and "up".
     */
    public String mstPtName = "pt1";      //测站点
    public String mstPtCode = "up";

    /**
     * Backsight name and code work the same way as the station pair above: persisted by their
     * setters, and restored here only from these field defaults.
     */
    public String mstBackPtName = "pt1";  //后视点
    public String mstBackPtCode = "back";


    public static boolean isSave;
    /**
     * Restored from "CurrentSelectBackType" when the instance is created, and kept in step by
     * setCurrentSelectBackType.
     */
    public int mnType = 0;              // 0角度定向/ 1坐标定向
    @SuppressLint("StaticFieldLeak")
    public static Context mContext;
    /**
     * Null until GetInstance runs. Every persisted getter and setter dereferences it, so those
     * calls need the instance to be created first.
     */
    private static SharedPreferences mPreferences;
    /**
     * In-memory copy of "refreshFile". clearSP checks it, so the preference file is wiped only
     * while it is true.
     */
    private static boolean mbRereshFile = true;
    /**
     * The latest horizontal and vertical angle reading, or null before setHVangle is first called.
     */
    private double[] mdAngleHV = null;
    private double[] mdCoorAndDis = null;


    /**
     * Pairs a data array with a flag that tells whether it holds angles, matching the two
     * arguments AngleCoordinateCallback receives.
     */
    public static class RawDataBean {
        public boolean isangle = false;
        public double[] data = null;

        public RawDataBean(boolean isangle, double[] data) {
            this.isangle = isangle;
            this.data = data;
        }
    }

    /**
     * Distances collected by setDistanceTemple until resetDistanceTempleList clears them. It
     * exists only in memory.
     */
    private final ArrayList<Double> distanceTempleList = new ArrayList<>();
    private int readySurvey = 0;
    private boolean isSurvey = false;

    /**
     * setHVangle calls this with isAngle true and the angle array. setCoorAndDis calls it with
     * isAngle false and the coordinate array.
     */
    public interface AngleCoordinateCallback {
        void onAngleCoordinate(boolean isAngle, double[] data);
    }

    public interface MotorCallback {
        void onMotorRotateFinish();
    }

    /**
     * Listeners notified in order of registration. A listener must not add or remove callbacks
     * from inside onAngleCoordinate: the setters walk this ArrayList with a for-each loop, which
     * would throw ConcurrentModificationException.
     */
    private final List<AngleCoordinateCallback> angleCoordinateCallbacks = new ArrayList<>();

    /**
     * Private, so GetInstance is the only way to get an instance.
     */
    private SurveyPointInfoManager() {
    }

    public static SurveyPointInfoManager GetInstance(Context context) {


        // Only the first call does any setup. Contexts passed on later calls are ignored.
        if (null == mSurveryPoint) {
            mSurveryPoint = new SurveyPointInfoManager();

            mPreferences =
                    context.getSharedPreferences("Perference", Context.MODE_PRIVATE);
            // Falls back to 0, angle orientation, when no type has been saved yet.
            mSurveryPoint.mnType = mPreferences.getInt("CurrentSelectBackType", 0);
            // Defaults to true, so clearSP clears the file unless false was stored earlier through
            // readyreFreshData.
            mbRereshFile = mPreferences.getBoolean("refreshFile", true);
            mContext = context;
        }

        return mSurveryPoint;
    }

    public void addAngleCoordinateCallbacks(AngleCoordinateCallback callback) {
        // The equals check stops a callback from being registered twice, so it gets one
        // notification per reading.
        if (!angleCoordinateCallbacks.contains(callback)) {
            angleCoordinateCallbacks.add(callback);
        }
    }

    /**
     * Clears every key in the file, including "CurrentSelectBackType" and "refreshFile"
     * themselves. The fields mnType, mbRereshFile and the names and codes keep their values.
     * Afterwards getters with a "0" default return 0.0, while getMultiConst and getPlusConst
     * return NaN.
     */
    public void clearSP() {
        if (mbRereshFile) {
            mPreferences.edit().clear().apply();
        }
    }

    public double getAzimuth() {
        // The setters only ever store String.valueOf(double), so the stored text parses back
        // exactly. For example, setAzimuth(12.5) stores "12.5" and this returns 12.5.
        return Double.parseDouble(mPreferences.getString("SurveryBackAzimuth", "0"));
    }

    public double[] getCoorAndDis() {
        return mdCoorAndDis;
    }

    public double getCorrectIndexError() {
        String data = mPreferences.getString("CorrectIndexError", "0");
        // With the "0" default, a missing key gives 0.0. Only a stored empty string reaches the
        // NaN branch, and no setter in this class writes one.
        if (data.isEmpty()) {
            return Double.NaN;
        }
        return Double.parseDouble(data);
    }

    public double getCorrectViewError() {
        String data = mPreferences.getString("CorrectViewError", "0");
        if (data.isEmpty()) {
            return Double.NaN;
        }
        return Double.parseDouble(data);
    }


    public int getCurrentSelectBackType() {
        return mnType;
    }

    /**
     * Returns the live list, not a copy, so anything a caller changes shows up here.
     */
    public ArrayList<Double> getDistanceTempleList() {
        return distanceTempleList;
    }

    public double[] getHVAngle() {
        return mdAngleHV;
    }

    public int getHaConst() {
        return mPreferences.getInt("HaConst", 0);
    }

    public double getHorizontalCompensate() {
        return Double.parseDouble(mPreferences.getString("HorizontalCompensate", "0"));
    }

    public double getHorizontalCompensateCorrect() {
        String data = mPreferences.getString("HorizontalCompensateCorrect", "0");
        if (data.isEmpty()) {
            return Double.NaN;
        }
        return Double.parseDouble(data);
    }

    public double getHorizontalError() {
        String data = mPreferences.getString("HorizontalError", "0");
        if (data.isEmpty()) {
            return Double.NaN;
        }
        return Double.parseDouble(data);
    }

    public double[] getLastCoorAndDis() {
        // Set only by setLastCoorAndDis, which notifies no callbacks, unlike setCoorAndDis.
        return mLastCoorAndDis;
    }

    public double getMultiConst() {
        // The default here is empty, so a missing key returns NaN rather than 0.0. Callers can
        // tell "never set" apart from a real zero.
        String data = mPreferences.getString("MultiConst", "");
        if (data.isEmpty()) {
            return Double.NaN;
        }
        return Double.parseDouble(data);
    }

    public double[] getOriginalAngle() {
        return originalAngle;
    }

    public double getPlusConst() {
        // Uses the same empty default as getMultiConst, so a missing key gives NaN.
        String data = mPreferences.getString("PlusConst", "");
        if (data.isEmpty()) {
            return Double.NaN;
        }
        return Double.parseDouble(data);
    }

    public int getReadySurvey() {
        return readySurvey;
    }

    public String getStrSN() {
        return strSN;
    }

    public String getSurveryBackPtCode() {
        return mstBackPtCode;
    }

    public double getSurveryBackPtEast() {
        return Double.parseDouble(mPreferences.getString("SurveryBackPtEast", "0"));
    }

    public double getSurveryBackPtHight() {
        return Double.parseDouble(mPreferences.getString("SurveryBackPtHight", "0"));
    }

    public String getSurveryBackPtName() {
        return mstBackPtName;
    }

    public double getSurveryBackPtNorth() {
        return Double.parseDouble(mPreferences.getString("SurveryBackPtNorth", "0"));
    }

    public double getSurveryBackTargetHeight() {
        return Double.parseDouble(mPreferences.getString("SurveryBackTargetHight", "0"));
    }

    public double getSurveryDeviceHeight() {
        return Double.parseDouble(mPreferences.getString("SurveryDeviceHight", "0"));
    }

    public double getSurveryPHight() {
        return Double.parseDouble(mPreferences.getString("SurveryPtHight", "0"));
    }

    public String getSurveryPtCode() {
        return mstPtCode;
    }

    public double getSurveryPtEast() {
        return Double.parseDouble(mPreferences.getString("SurveryPtEast", "0"));
    }

    public String getSurveryPtName() {
        return mstPtName;
    }

    public double getSurveryPtNorth() {
        return Double.parseDouble(mPreferences.getString("SurveryPtNorth", "0"));
    }

    public int getSurveySide() {
        // Stored as an int, and 0 when nothing has been saved yet.
        return mPreferences.getInt("SurveySide", 0);
    }

    public int getUseCorrect() {
        // Reads the key "UserCorrect", and setUseCorrect writes the same spelling. The two must
        // stay identical.
        return mPreferences.getInt("UserCorrect", 0);
    }

    public double getVerticalCompensate() {
        return Double.parseDouble(mPreferences.getString("VerticalCompensate", "0"));
    }

    public double getVerticalCompensateCorrect() {
        String data = mPreferences.getString("VerticalCompensateCorrect", "0");
        if (data.isEmpty()) {
            return Double.NaN;
        }
        return Double.parseDouble(data);
    }

    public boolean isSurvey() {
        return isSurvey;
    }

    public void readyreFreshData(boolean bReadyFreshData) {
        // Updates the preference and the field together, so clearSP sees the new value at once
        // without reloading it.
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("refreshFile", bReadyFreshData);
        mbRereshFile = bReadyFreshData;
        editor.apply();
    }

    public void removeAngleCoordinateCallbacks(AngleCoordinateCallback callback) {
        angleCoordinateCallbacks.remove(callback);
    }

    public void resetDistanceTempleList() {
        distanceTempleList.clear();
    }

    public void setAzimuth(double azimuth) {
        // apply() updates the in-memory preference map at once and writes to disk in the
        // background, so getAzimuth returns the new value immediately.
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("SurveryBackAzimuth", String.valueOf(azimuth));
        editor.apply();
    }

    public void setCoorAndDis(double[] coorAndDis) {
        // Keeps the caller's array reference, so later changes to that array are seen by
        // getCoorAndDis.
        this.mdCoorAndDis = coorAndDis;
        for (AngleCoordinateCallback callback : angleCoordinateCallbacks) {
            callback.onAngleCoordinate(false, coorAndDis);
        }
    }


    public void setCorrectIndexError(double correctError) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("CorrectIndexError", String.valueOf(correctError));
        editor.apply();
    }

    public void setCorrectViewError(double correctError) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("CorrectViewError", String.valueOf(correctError));
        editor.apply();
    }


    public void setCurrentSelectBackType(int type) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("CurrentSelectBackType", type);

        // Updates the field as well as the preference, because getCurrentSelectBackType reads only
        // the field.
        mnType = type;
        editor.apply();
    }

    public void setDistanceTemple(double distance) {
        distanceTempleList.add(distance);
    }

    public void setHVangle(double[] angleHV) {
        // Runs first so the library wrapper may send commands again before listeners react to the
        // reading. It uses mContext, which GetInstance sets.
        ProgramConfigWrapperInTSLibrary.GetInstance(mContext).setCanSendCommand(true);
        this.mdAngleHV = angleHV;
        for (AngleCoordinateCallback callback : angleCoordinateCallbacks) {
            // Passes true so listeners can tell this angle reading apart from the coordinate
            // readings sent by setCoorAndDis.
            callback.onAngleCoordinate(true, angleHV);
        }
    }

    public void setHaconst(int index) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("HaConst", index);
        editor.apply();
    }

    public void setHorizontalCompensate(double horizontalCompensate) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("HorizontalCompensate", String.valueOf(horizontalCompensate));
        editor.apply();
    }

    public void setHorizontalCompensateCorrect(double horizontalCompensateCorrect) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("HorizontalCompensateCorrect", String.valueOf(horizontalCompensateCorrect));
        editor.apply();
    }


    public void setHorizontalError(double horizontalError) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("HorizontalError", String.valueOf(horizontalError));
        editor.apply();
    }

    public void setLastCoorAndDis(double[] lastCoorAndDis) {
        // Only stores the array. Unlike setCoorAndDis, it notifies no callbacks.
        this.mLastCoorAndDis = lastCoorAndDis;
    }

    public void setMultiConst(double multiConst) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("MultiConst", String.valueOf(multiConst));
        editor.apply();
    }

    public void setOriginalAngle(double[] originalAngle) {
        this.originalAngle = originalAngle;
    }

    public void setPlusConst(double plusConst) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("PlusConst", String.valueOf(plusConst));
        editor.apply();
    }

    public void setReadySurvey(int readySurvey) {
        this.readySurvey = readySurvey;
    }

    public void setStrSN(String strSN) {
        this.strSN = strSN;
    }

    public void setSurveryBackPtCode(String stPtCodestring) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("SurveryBackPtCode", stPtCodestring);
        // getSurveryBackPtCode returns this field, not the preference written above.
        mstBackPtCode = stPtCodestring;
        editor.apply();
    }

    public void setSurveryBackPtEast(double east) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("SurveryBackPtEast", String.valueOf(east));
        editor.apply();
    }

    public void setSurveryBackPtHight(double hight) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("SurveryBackPtHight", String.valueOf(hight));
        editor.apply();
    }

    public void setSurveryBackPtName(String stPtNamestring) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("SurveryBackPtName", stPtNamestring);
        // The name is persisted and cached here, and getSurveryBackPtName reads only the cache.
        mstBackPtName = stPtNamestring;
        editor.apply();
    }

    public void setSurveryBackPtNorth(double north) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("SurveryBackPtNorth", String.valueOf(north));
        editor.apply();
    }

    public void setSurveryBackTargetHeight(double targetHeight) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // The key is spelled "SurveryBackTargetHight", and getSurveryBackTargetHeight reads the
        // same spelling.
        editor.putString("SurveryBackTargetHight", String.valueOf(targetHeight));
        editor.apply();
    }

    public void setSurveryDeviceHeight(double deviceHeight) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("SurveryDeviceHight", String.valueOf(deviceHeight));
        editor.apply();
    }

    public void setSurveryPtCode(String stPtCodestring) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("SurveryPtCode", stPtCodestring);
        mstPtCode = stPtCodestring;
        editor.apply();
    }

    public void setSurveryPtEast(double east) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("SurveryPtEast", String.valueOf(east));
        editor.apply();
    }


    public void setSurveryPtHight(double hight) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("SurveryPtHight", String.valueOf(hight));
        editor.apply();
    }

    public void setSurveryPtName(String stPtNamestring) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("SurveryPtName", stPtNamestring);
        // getSurveryPtName reads this field. The stored key is not read anywhere in this class.
        mstPtName = stPtNamestring;
        editor.apply();
    }

    public void setSurveryPtNorth(double north) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("SurveryPtNorth", String.valueOf(north));
        editor.apply();
    }

    public void setSurvey(boolean survey) {
        isSurvey = survey;
    }

    public void setSurveySide(int mbSurveySide) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("SurveySide", mbSurveySide);
        editor.apply();
    }

    public void setUseCorrect(int useCorrect) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("UserCorrect", useCorrect);
        editor.apply();
    }


    public void setVerticalCompensate(double verticalCompensate) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("VerticalCompensate", String.valueOf(verticalCompensate));
        editor.apply();
    }

    public void setVerticalCompensateCorrect(double verticalCompensateCorrect) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("VerticalCompensateCorrect", String.valueOf(verticalCompensateCorrect));
        editor.apply();
    }

    /**
     * Kept only in memory through setStrSN and getStrSN, and null until set.
     */
    private String strSN;

    /**
     * Set and returned as the same reference by setOriginalAngle and getOriginalAngle, with no
     * notification.
     */
    private double[] originalAngle;
    private double[] mLastCoorAndDis = null;


}
