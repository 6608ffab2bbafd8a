/*
 * Java handle to a native CorrectParm object; the public constructor allocates it and owns it, and
 * delete() or finalization releases it.
 */
package com.garnovex.coordtransform;

public class CorrectParm {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CorrectParm(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CorrectParm obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native delete, so later delete() calls do nothing.
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CorrectParm(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CorrectParm() {
    this(southCoordtransformJNI.new_CorrectParm(), true);
  }

}
