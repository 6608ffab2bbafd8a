/*
 * Holds a handle to a transform-parameter record: a validity flag and seven doubles for X, Y and Z
 * rotations, a scale, and X, Y and Z values. Values are read and written only through
 * southCoordtransformJNI calls keyed by the handle and are never cached in Java. The no-argument
 * constructor creates an owned record. The protected one wraps an existing handle with ownership
 * chosen by the caller.
 */
package com.garnovex.coordtransform;

public class TranParm {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TranParm(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so callers can pass an absent wrapper as a zero handle.
   */
  protected static long getCPtr(TranParm obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the record through delete when the collector reclaims this object, unless delete
   * already ran.
   */
  protected void finalize() {
    delete();
  }

  /**
   * synchronized so that a concurrent finalize and an explicit call cannot both see a nonzero
   * handle and release it twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_TranParm(swigCPtr);
      }
      // Zeroed even when this wrapper does not own the record, so later accessors pass 0 rather
      // than a stale handle.
      swigCPtr = 0;
    }
  }

  public TranParm() {
    this(southCoordtransformJNI.new_TranParm(), true);
  }

  public boolean getBValid() {
    return southCoordtransformJNI.TranParm_bValid_get(swigCPtr, this);
  }

  public double getDbRotX() {
    return southCoordtransformJNI.TranParm_dbRotX_get(swigCPtr, this);
  }

  public double getDbRotY() {
    return southCoordtransformJNI.TranParm_dbRotY_get(swigCPtr, this);
  }

  public double getDbRotZ() {
    return southCoordtransformJNI.TranParm_dbRotZ_get(swigCPtr, this);
  }

  public double getDbScl() {
    return southCoordtransformJNI.TranParm_dbScl_get(swigCPtr, this);
  }

  public double getDbX() {
    return southCoordtransformJNI.TranParm_dbX_get(swigCPtr, this);
  }

  public double getDbY() {
    return southCoordtransformJNI.TranParm_dbY_get(swigCPtr, this);
  }

  public double getDbZ() {
    return southCoordtransformJNI.TranParm_dbZ_get(swigCPtr, this);
  }

  public void setBValid(boolean value) {
    southCoordtransformJNI.TranParm_bValid_set(swigCPtr, this, value);
  }

  public void setDbRotX(double value) {
    southCoordtransformJNI.TranParm_dbRotX_set(swigCPtr, this, value);
  }

  public void setDbRotY(double value) {
    southCoordtransformJNI.TranParm_dbRotY_set(swigCPtr, this, value);
  }

  public void setDbRotZ(double value) {
    southCoordtransformJNI.TranParm_dbRotZ_set(swigCPtr, this, value);
  }

  public void setDbScl(double value) {
    southCoordtransformJNI.TranParm_dbScl_set(swigCPtr, this, value);
  }

  public void setDbX(double value) {
    southCoordtransformJNI.TranParm_dbX_set(swigCPtr, this, value);
  }

  public void setDbY(double value) {
    southCoordtransformJNI.TranParm_dbY_set(swigCPtr, this, value);
  }

  public void setDbZ(double value) {
    southCoordtransformJNI.TranParm_dbZ_set(swigCPtr, this, value);
  }

}
