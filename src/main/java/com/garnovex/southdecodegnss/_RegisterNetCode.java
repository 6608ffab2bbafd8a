/*
 * Carries a native pointer and an ownership flag. getCPtr maps a null wrapper to 0.
 */
package com.garnovex.southdecodegnss;

public class _RegisterNetCode {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _RegisterNetCode(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_RegisterNetCode obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
