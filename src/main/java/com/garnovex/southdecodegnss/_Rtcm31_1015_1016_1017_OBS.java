/*
 * Wraps a native observation record. delete frees it only if this wrapper owns it, then clears the
 * flag and the pointer, so a second call or finalize does nothing.
 */
package com.garnovex.southdecodegnss;

public class _Rtcm31_1015_1016_1017_OBS {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _Rtcm31_1015_1016_1017_OBS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_Rtcm31_1015_1016_1017_OBS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SouthDecodeGNSSlibJNI.delete__Rtcm31_1015_1016_1017_OBS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
