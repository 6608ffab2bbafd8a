/*
 * Carries a native pointer and an ownership flag only, with no getters and no release method.
 */
package com.garnovex.southdecodegnss;

public class _GnssDiffData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _GnssDiffData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_GnssDiffData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
