/*
 * Holds a native pointer and an ownership flag. It exposes no fields and frees nothing itself.
 */
package com.garnovex.southdecodegnss;

public class _EnhancedSolPosition {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _EnhancedSolPosition(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_EnhancedSolPosition obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
