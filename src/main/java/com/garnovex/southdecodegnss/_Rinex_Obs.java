/*
 * Wraps a native observation record. delete, called directly or by finalize, frees it once when
 * owned and then zeroes the pointer.
 */
package com.garnovex.southdecodegnss;

public class _Rinex_Obs {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _Rinex_Obs(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_Rinex_Obs obj) {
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
        SouthDecodeGNSSlibJNI.delete__Rinex_Obs(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
