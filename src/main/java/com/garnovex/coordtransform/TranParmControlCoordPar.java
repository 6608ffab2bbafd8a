/*
 * Wraps a handle to a control-coordinate record with a name string, source X, Y and Z, target X, Y
 * and Z, and an Hrms value. It is the three-axis counterpart of TranParm4ControlCoordPar, which
 * stores E and N pairs. Every getter and setter forwards the handle and this wrapper to
 * southCoordtransformJNI. No value is held in Java. The public constructor creates an owned
 * record, and delete releases it once.
 */
package com.garnovex.coordtransform;

public class TranParmControlCoordPar {
  /**
   * Handle used by every accessor; 0 after delete.
   */
  private long swigCPtr;
  /**
   * True only for wrappers that must release the record; a wrapper built with false leaves release
   * to another owner.
   */
  protected boolean swigCMemOwn;

  protected TranParmControlCoordPar(long cPtr, boolean cMemoryOwn) {
    // Takes over an existing handle without creating anything; the caller decides ownership.
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TranParmControlCoordPar obj) {
    // Gives 0 for a null wrapper rather than throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    // Falls back to delete at collection; the zeroed handle makes this a no-op after an explicit
    // delete.
    delete();
  }

  /**
   * Serialized per object so that two callers cannot both release the same handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Flag cleared before releasing, so a second pass skips the call.
        swigCMemOwn = false;
        southCoordtransformJNI.delete_TranParmControlCoordPar(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TranParmControlCoordPar() {
    // New record from southCoordtransformJNI, owned by this wrapper.
    this(southCoordtransformJNI.new_TranParmControlCoordPar(), true);
  }

  public double getDHrms() {
    return southCoordtransformJNI.TranParmControlCoordPar_dHrms_get(swigCPtr, this);
  }

  public double getDSourceX() {
    return southCoordtransformJNI.TranParmControlCoordPar_dSourceX_get(swigCPtr, this);
  }

  public double getDSourceY() {
    return southCoordtransformJNI.TranParmControlCoordPar_dSourceY_get(swigCPtr, this);
  }

  public double getDSourceZ() {
    return southCoordtransformJNI.TranParmControlCoordPar_dSourceZ_get(swigCPtr, this);
  }

  public double getDTargetX() {
    return southCoordtransformJNI.TranParmControlCoordPar_dTargetX_get(swigCPtr, this);
  }

  public double getDTargetY() {
    return southCoordtransformJNI.TranParmControlCoordPar_dTargetY_get(swigCPtr, this);
  }

  public double getDTargetZ() {
    return southCoordtransformJNI.TranParmControlCoordPar_dTargetZ_get(swigCPtr, this);
  }

  public String getStrName() {
    // Read through southCoordtransformJNI on each call; no string is cached here.
    return southCoordtransformJNI.TranParmControlCoordPar_strName_get(swigCPtr, this);
  }

  public void setDHrms(double value) {
    southCoordtransformJNI.TranParmControlCoordPar_dHrms_set(swigCPtr, this, value);
  }

  public void setDSourceX(double value) {
    southCoordtransformJNI.TranParmControlCoordPar_dSourceX_set(swigCPtr, this, value);
  }

  public void setDSourceY(double value) {
    southCoordtransformJNI.TranParmControlCoordPar_dSourceY_set(swigCPtr, this, value);
  }

  public void setDSourceZ(double value) {
    southCoordtransformJNI.TranParmControlCoordPar_dSourceZ_set(swigCPtr, this, value);
  }

  public void setDTargetX(double value) {
    southCoordtransformJNI.TranParmControlCoordPar_dTargetX_set(swigCPtr, this, value);
  }

  public void setDTargetY(double value) {
    southCoordtransformJNI.TranParmControlCoordPar_dTargetY_set(swigCPtr, this, value);
  }

  public void setDTargetZ(double value) {
    southCoordtransformJNI.TranParmControlCoordPar_dTargetZ_set(swigCPtr, this, value);
  }

  public void setStrName(String value) {
    southCoordtransformJNI.TranParmControlCoordPar_strName_set(swigCPtr, this, value);
  }

}
