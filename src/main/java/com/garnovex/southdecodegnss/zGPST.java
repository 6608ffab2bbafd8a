/*
 * Holds a native time pointer and an ownership flag. getCPtr maps null to 0.
 */
package com.garnovex.southdecodegnss;

public class zGPST {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected zGPST(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(zGPST obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
