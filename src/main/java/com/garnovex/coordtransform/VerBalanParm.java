/*
 * Holds a handle to a vertical-parameter record: a validity flag, an integer mode, and five
 * doubles named EastSlope, NorthSlope, H, OrgE and OrgN. Each accessor passes the handle to
 * southCoordtransformJNI, so this class stores no values itself. The public constructor creates
 * and owns the record. delete releases an owned record at most once and zeroes the handle, and
 * finalize calls delete.
 */
package com.garnovex.coordtransform;

public class VerBalanParm {
  /**
   * 0 when deleted; otherwise the handle every accessor uses.
   */
  private long swigCPtr;
  /**
   * Controls whether delete calls delete_VerBalanParm.
   */
  protected boolean swigCMemOwn;

  protected VerBalanParm(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VerBalanParm obj) {
    // null becomes 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only owning wrappers release; others just drop the handle below.
      if (swigCMemOwn) {
        // Cleared before the release so repeat calls do nothing.
        swigCMemOwn = false;
        southCoordtransformJNI.delete_VerBalanParm(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VerBalanParm() {
    // true: this wrapper releases the new record in delete.
    this(southCoordtransformJNI.new_VerBalanParm(), true);
  }

  public boolean getBValid() {
    return southCoordtransformJNI.VerBalanParm_bValid_get(swigCPtr, this);
  }

  public double getDbEastSlope() {
    return southCoordtransformJNI.VerBalanParm_dbEastSlope_get(swigCPtr, this);
  }

  public double getDbH() {
    return southCoordtransformJNI.VerBalanParm_dbH_get(swigCPtr, this);
  }

  public double getDbNorthSlope() {
    return southCoordtransformJNI.VerBalanParm_dbNorthSlope_get(swigCPtr, this);
  }

  public double getDbOrgE() {
    return southCoordtransformJNI.VerBalanParm_dbOrgE_get(swigCPtr, this);
  }

  public double getDbOrgN() {
    return southCoordtransformJNI.VerBalanParm_dbOrgN_get(swigCPtr, this);
  }

  /**
   * The only int field; no range is checked here.
   */
  public int getNMode() {
    return southCoordtransformJNI.VerBalanParm_nMode_get(swigCPtr, this);
  }

  public void setBValid(boolean value) {
    southCoordtransformJNI.VerBalanParm_bValid_set(swigCPtr, this, value);
  }

  public void setDbEastSlope(double value) {
    southCoordtransformJNI.VerBalanParm_dbEastSlope_set(swigCPtr, this, value);
  }

  public void setDbH(double value) {
    southCoordtransformJNI.VerBalanParm_dbH_set(swigCPtr, this, value);
  }

  public void setDbNorthSlope(double value) {
    southCoordtransformJNI.VerBalanParm_dbNorthSlope_set(swigCPtr, this, value);
  }

  public void setDbOrgE(double value) {
    southCoordtransformJNI.VerBalanParm_dbOrgE_set(swigCPtr, this, value);
  }

  public void setDbOrgN(double value) {
    southCoordtransformJNI.VerBalanParm_dbOrgN_set(swigCPtr, this, value);
  }

  public void setNMode(int value) {
    // Any int is passed through unchanged; this class does not validate it.
    southCoordtransformJNI.VerBalanParm_nMode_set(swigCPtr, this, value);
  }

}
