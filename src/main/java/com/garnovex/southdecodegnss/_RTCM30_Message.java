/*
 * Holds a native message pointer. delete, also reached from finalize, releases it only when owned,
 * then zeroes the pointer so later calls are no-ops.
 */
package com.garnovex.southdecodegnss;

public class _RTCM30_Message {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _RTCM30_Message(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_RTCM30_Message obj) {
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
        SouthDecodeGNSSlibJNI.delete__RTCM30_Message(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
