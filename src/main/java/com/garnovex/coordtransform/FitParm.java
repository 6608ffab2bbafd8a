/*
 * Wraps a handle to a fit-parameter record: a validity flag and eight doubles named A0 to A5, E
 * and N. No Java field holds these values, so each getter and setter hands the handle and this
 * wrapper to southCoordtransformJNI. The public constructor asks southCoordtransformJNI for a new
 * record and owns it. The protected constructor wraps an existing handle, with ownership chosen by
 * the caller. delete, or finalize at collection, releases an owned record once and zeroes the
 * handle.
 */
package com.garnovex.coordtransform;

public class FitParm {
  /**
   * Handle passed to every accessor; it is 0 after delete, and getCPtr also yields 0 for a null
   * wrapper.
   */
  private long swigCPtr;
  /**
   * When true, delete hands the handle to delete_FitParm; a wrapper built with false only
   * detaches.
   */
  protected boolean swigCMemOwn;

  protected FitParm(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FitParm obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Zeroing the handle below makes repeat calls fall through here, such as finalize after an
    // explicit delete.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the release call so this wrapper never releases the record twice.
        swigCMemOwn = false;
        southCoordtransformJNI.delete_FitParm(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public FitParm() {
    this(southCoordtransformJNI.new_FitParm(), true);
  }

  public boolean getBValid() {
    return southCoordtransformJNI.FitParm_bValid_get(swigCPtr, this);
  }

  public double getDbA0() {
    return southCoordtransformJNI.FitParm_dbA0_get(swigCPtr, this);
  }

  public double getDbA1() {
    return southCoordtransformJNI.FitParm_dbA1_get(swigCPtr, this);
  }

  public double getDbA2() {
    return southCoordtransformJNI.FitParm_dbA2_get(swigCPtr, this);
  }

  public double getDbA3() {
    return southCoordtransformJNI.FitParm_dbA3_get(swigCPtr, this);
  }

  public double getDbA4() {
    return southCoordtransformJNI.FitParm_dbA4_get(swigCPtr, this);
  }

  public double getDbA5() {
    return southCoordtransformJNI.FitParm_dbA5_get(swigCPtr, this);
  }

  public double getDbE() {
    return southCoordtransformJNI.FitParm_dbE_get(swigCPtr, this);
  }

  public double getDbN() {
    return southCoordtransformJNI.FitParm_dbN_get(swigCPtr, this);
  }

  public void setBValid(boolean value) {
    southCoordtransformJNI.FitParm_bValid_set(swigCPtr, this, value);
  }

  public void setDbA0(double value) {
    southCoordtransformJNI.FitParm_dbA0_set(swigCPtr, this, value);
  }

  public void setDbA1(double value) {
    southCoordtransformJNI.FitParm_dbA1_set(swigCPtr, this, value);
  }

  public void setDbA2(double value) {
    southCoordtransformJNI.FitParm_dbA2_set(swigCPtr, this, value);
  }

  public void setDbA3(double value) {
    southCoordtransformJNI.FitParm_dbA3_set(swigCPtr, this, value);
  }

  public void setDbA4(double value) {
    southCoordtransformJNI.FitParm_dbA4_set(swigCPtr, this, value);
  }

  public void setDbA5(double value) {
    southCoordtransformJNI.FitParm_dbA5_set(swigCPtr, this, value);
  }

  public void setDbE(double value) {
    southCoordtransformJNI.FitParm_dbE_set(swigCPtr, this, value);
  }

  public void setDbN(double value) {
    southCoordtransformJNI.FitParm_dbN_set(swigCPtr, this, value);
  }

}
