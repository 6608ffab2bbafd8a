/*
 * Carries a native pointer and an ownership flag. getCPtr maps a null wrapper to 0.
 */
package com.garnovex.southdecodegnss;

public class _Rtcm_Projection {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _Rtcm_Projection(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_Rtcm_Projection obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
