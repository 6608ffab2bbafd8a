/*
 * Keeps the app-wide unit selections, a connection flag and the total-station angle and distance
 * strings in one lazily created instance, with plain getters and setters over in-memory fields.
 * Only the Parmas record goes through ContentProviderManager: getGbParmas reads record 1 and
 * setGbParmas writes it. The other values are held only in this object's fields.
 */
package com.garnovex.manager;

import android.content.Context;

import com.peldeno.survey.Parmas;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.util.StringUtils;

public class UnitLocationKeep {
    private static  Context mContext;
    /**
     * Created on the first GetInstance call without locking; the context is kept only from that
     * first call.
     */
    private static UnitLocationKeep mProgramGloble = null;

    private String mstrTotalStationAngle = "";
    private String mstrTotalStationDis = "";
    private boolean mbStatue = false;
    private int mCurentSelectIndex = 0;

    private int mnDisUnit = 0;
    private int mnAngleUnit = 0;
    private int mnTempretureUnit = 0;
    private int mnCoordinateUnit = 0;
    private int mnAngleLestnest = 0;

    private int mnGSIUnit = 0;

    /**
     * Public static copy of the last record read by getGbParmas; setGbParmas does not update it.
     */
    public static Parmas Gbparmas = null;

    public static UnitLocationKeep GetInstance(Context context){
        if (mProgramGloble == null){
            mProgramGloble = new UnitLocationKeep();
            mContext =context;
        }
        return mProgramGloble;
    }

    public int getAngleLestnest() {
        return mnAngleLestnest;
    }

    public int getAngleUnit() {
        return mnAngleUnit;
    }

    public int getCoordinateUnit() {
        return mnCoordinateUnit;
    }

    public boolean getCurrentConnectStatue(){return mbStatue;}

    public int getDistanceUnit() {
        return mnDisUnit;
    }

    public int getGSIUnit() {
        return mnGSIUnit;
    }

    /**
     * Queries record 1 on every call and replaces Gbparmas with the result, so callers holding an
     * earlier object do not see later reads.
     */
    public Parmas getGbParmas(){
        ContentProviderManager.Instance(StringUtils.getContext());
        Gbparmas = ContentProviderManager.query(1);
        return Gbparmas;
    }

    public int getTempretureUnit() {
        return mnTempretureUnit;
    }

    public String getTotalStationAngle() {
        return mstrTotalStationAngle;
    }

    public String getTotalStationDis() {
        return mstrTotalStationDis;
    }

    public void setAngleUnit(int nIndex){
        mnAngleUnit = nIndex;
    }

    public void setCurrentConnectStatue(boolean bStatue){ mbStatue = bStatue;}

    public void setDisUnit(int nIndex){
        mnDisUnit = nIndex;
    }

    public void setGSIUnit(int nindex){
        mnGSIUnit =nindex;
    }

    /**
     * Writes record 1 only; Gbparmas keeps its previous object until the next getGbParmas call.
     */
    public void setGbParmas(Parmas gbparmas){
        ContentProviderManager.Instance(null).update(1, gbparmas);
    }

    /**
     * Expects at least five entries, in the order distance, angle, temperature, coordinate,
     * AngleLestnest. Extra entries are ignored, and the GSI unit changes only through setGSIUnit.
     */
    public void setParmas(int[] nIndex){
        mnDisUnit = nIndex[0];
        mnAngleUnit = nIndex[1];
        mnTempretureUnit = nIndex[2];
        mnCoordinateUnit = nIndex[3];
        mnAngleLestnest = nIndex[4];
    }

    public void setTotalStationAngle(String strAngle){
        mstrTotalStationAngle = strAngle;
    }

    public void setTotalStationDis(String strDis){
        mstrTotalStationDis = strDis;
    }



}
