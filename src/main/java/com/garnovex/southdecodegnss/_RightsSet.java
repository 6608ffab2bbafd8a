/*
 * Native pointer holder with an ownership flag. getCPtr maps a null wrapper to 0.
 */
package com.garnovex.southdecodegnss;

public class _RightsSet {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _RightsSet(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_RightsSet obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
