/*
 * Native pointer holder with an ownership flag. getCPtr maps a null wrapper to 0.
 */
package com.garnovex.southdecodegnss;

public class _GGAData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _GGAData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_GGAData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
