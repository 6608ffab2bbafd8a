/*
 * Java handle to a native EllipsoidPar structure with no exposed members, only allocation by the
 * public constructor and release.
 */
package com.garnovex.coordtransform;

public class EllipsoidPar {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected EllipsoidPar(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EllipsoidPar obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the native call, so a second delete() frees nothing.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_EllipsoidPar(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public EllipsoidPar() {
    this(southCoordtransformJNI.new_EllipsoidPar(), true);
  }

}
