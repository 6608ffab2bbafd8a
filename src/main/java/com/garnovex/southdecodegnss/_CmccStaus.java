/*
 * Wraps a native pointer and its ownership flag. getCPtr returns 0 for a null wrapper.
 */
package com.garnovex.southdecodegnss;

public class _CmccStaus {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _CmccStaus(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_CmccStaus obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
