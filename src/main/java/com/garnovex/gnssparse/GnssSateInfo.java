/*
 * Java view of a native satellite record. Every getter passes the stored pointer to
 * southgnssparselibJNI and reads one field live, so nothing is cached on the Java side.
 */
package com.garnovex.gnssparse;

public class GnssSateInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected GnssSateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnssSateInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * swigToEnum maps the native int to the GnssSateSysType constant.
   */
  public GnssSateSysType getType() {
    return GnssSateSysType.swigToEnum(southgnssparselibJNI.GnssSateInfo_type_get(swigCPtr, this));
  }

  public int getPrn() {
    return southgnssparselibJNI.GnssSateInfo_prn_get(swigCPtr, this);
  }

  public double getAzimuth() {
    return southgnssparselibJNI.GnssSateInfo_azimuth_get(swigCPtr, this);
  }

  public double getElevation() {
    return southgnssparselibJNI.GnssSateInfo_elevation_get(swigCPtr, this);
  }

  public GnssSateStatus getStatus() {
    return GnssSateStatus.swigToEnum(southgnssparselibJNI.GnssSateInfo_status_get(swigCPtr, this));
  }

}
