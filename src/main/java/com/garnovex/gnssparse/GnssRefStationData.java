/*
 * Wraps a native pointer with an ownership flag. getCPtr maps a null wrapper to pointer 0.
 */
package com.garnovex.gnssparse;

public class GnssRefStationData {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected GnssRefStationData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnssRefStationData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
