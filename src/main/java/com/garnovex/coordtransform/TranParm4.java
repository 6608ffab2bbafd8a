/*
 * Holds a handle to a TranParm4 record with a validity flag and six doubles named E, N, OrgE,
 * OrgN, Rot and Scl. Every accessor forwards the handle to southCoordtransformJNI, so reads and
 * writes go straight to that record. new TranParm4() yields an owning wrapper. delete releases an
 * owned record at most once and then leaves the handle at 0.
 */
package com.garnovex.coordtransform;

public class TranParm4 {
  /**
   * Handle to the record; 0 means none, or already deleted.
   */
  private long swigCPtr;
  /**
   * Decides whether delete releases the record or only drops the handle.
   */
  protected boolean swigCMemOwn;

  protected TranParm4(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TranParm4 obj) {
    // Null maps to 0 instead of throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared first so no later call can reach delete_TranParm4 again for this handle.
        swigCMemOwn = false;
        southCoordtransformJNI.delete_TranParm4(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TranParm4() {
    // true makes this wrapper responsible for releasing the new record.
    this(southCoordtransformJNI.new_TranParm4(), true);
  }

  public boolean getBValid() {
    return southCoordtransformJNI.TranParm4_bValid_get(swigCPtr, this);
  }

  public double getDbE() {
    return southCoordtransformJNI.TranParm4_dbE_get(swigCPtr, this);
  }

  public double getDbN() {
    return southCoordtransformJNI.TranParm4_dbN_get(swigCPtr, this);
  }

  public double getDbOrgE() {
    return southCoordtransformJNI.TranParm4_dbOrgE_get(swigCPtr, this);
  }

  public double getDbOrgN() {
    return southCoordtransformJNI.TranParm4_dbOrgN_get(swigCPtr, this);
  }

  public double getDbRot() {
    return southCoordtransformJNI.TranParm4_dbRot_get(swigCPtr, this);
  }

  public double getDbScl() {
    return southCoordtransformJNI.TranParm4_dbScl_get(swigCPtr, this);
  }

  public void setBValid(boolean value) {
    southCoordtransformJNI.TranParm4_bValid_set(swigCPtr, this, value);
  }

  public void setDbE(double value) {
    southCoordtransformJNI.TranParm4_dbE_set(swigCPtr, this, value);
  }

  public void setDbN(double value) {
    southCoordtransformJNI.TranParm4_dbN_set(swigCPtr, this, value);
  }

  public void setDbOrgE(double value) {
    southCoordtransformJNI.TranParm4_dbOrgE_set(swigCPtr, this, value);
  }

  public void setDbOrgN(double value) {
    southCoordtransformJNI.TranParm4_dbOrgN_set(swigCPtr, this, value);
  }

  public void setDbRot(double value) {
    southCoordtransformJNI.TranParm4_dbRot_set(swigCPtr, this, value);
  }

  public void setDbScl(double value) {
    southCoordtransformJNI.TranParm4_dbScl_set(swigCPtr, this, value);
  }

}
