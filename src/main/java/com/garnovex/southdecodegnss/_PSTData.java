/*
 * Native pointer holder with an ownership flag. getCPtr maps a null wrapper to 0.
 */
package com.garnovex.southdecodegnss;

public class _PSTData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _PSTData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_PSTData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
