/*
 * Wraps a handle to a control-coordinate record with a name string, source E and N, target E and
 * N, and an Hrms value. Unlike TranParm4, it has no validity flag. Lifetime follows the same
 * pattern as its sibling classes: the public constructor creates and owns the record, and delete
 * or finalize releases it once.
 */
package com.garnovex.coordtransform;

public class TranParm4ControlCoordPar {
  /**
   * Handle given to every accessor; 0 once deleted.
   */
  private long swigCPtr;
  /**
   * Only an owning wrapper calls delete_TranParm4ControlCoordPar.
   */
  protected boolean swigCMemOwn;

  protected TranParm4ControlCoordPar(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TranParm4ControlCoordPar obj) {
    // A null wrapper is passed on as handle 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    // Ensures an owned record is released if the caller never calls delete.
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership drops before the release so a repeated call cannot release again.
        swigCMemOwn = false;
        southCoordtransformJNI.delete_TranParm4ControlCoordPar(swigCPtr);
      }
      // Reset in both cases, so the wrapper no longer refers to the record.
      swigCPtr = 0;
    }
  }

  public TranParm4ControlCoordPar() {
    this(southCoordtransformJNI.new_TranParm4ControlCoordPar(), true);
  }

  public double getDHrms() {
    return southCoordtransformJNI.TranParm4ControlCoordPar_dHrms_get(swigCPtr, this);
  }

  public double getDSourceE() {
    return southCoordtransformJNI.TranParm4ControlCoordPar_dSourceE_get(swigCPtr, this);
  }

  public double getDSourceN() {
    return southCoordtransformJNI.TranParm4ControlCoordPar_dSourceN_get(swigCPtr, this);
  }

  public double getDTargetE() {
    return southCoordtransformJNI.TranParm4ControlCoordPar_dTargetE_get(swigCPtr, this);
  }

  public double getDTargetN() {
    return southCoordtransformJNI.TranParm4ControlCoordPar_dTargetN_get(swigCPtr, this);
  }

  public String getStrName() {
    // The name is fetched through southCoordtransformJNI on each call; no copy is kept in this
    // object.
    return southCoordtransformJNI.TranParm4ControlCoordPar_strName_get(swigCPtr, this);
  }

  public void setDHrms(double value) {
    southCoordtransformJNI.TranParm4ControlCoordPar_dHrms_set(swigCPtr, this, value);
  }

  public void setDSourceE(double value) {
    southCoordtransformJNI.TranParm4ControlCoordPar_dSourceE_set(swigCPtr, this, value);
  }

  public void setDSourceN(double value) {
    southCoordtransformJNI.TranParm4ControlCoordPar_dSourceN_set(swigCPtr, this, value);
  }

  public void setDTargetE(double value) {
    southCoordtransformJNI.TranParm4ControlCoordPar_dTargetE_set(swigCPtr, this, value);
  }

  public void setDTargetN(double value) {
    southCoordtransformJNI.TranParm4ControlCoordPar_dTargetN_set(swigCPtr, this, value);
  }

  public void setStrName(String value) {
    // The string goes to southCoordtransformJNI as given; no length or null check is made here.
    southCoordtransformJNI.TranParm4ControlCoordPar_strName_set(swigCPtr, this, value);
  }

}
