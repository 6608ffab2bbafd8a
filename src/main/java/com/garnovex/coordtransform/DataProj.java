/*
 * Java handle to a native DataProj structure that groups five projection-parameter members, each
 * read or replaced through the native library. The public constructor allocates native memory that
 * this handle owns until delete() or finalization. Getters wrap the returned pointer in a new
 * non-owning handle, so deleting that handle frees nothing; setters pass the value's pointer to
 * the native side.
 */
package com.garnovex.coordtransform;

public class DataProj {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DataProj(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DataProj obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Only an owning handle frees native memory; after the first call the pointer is 0 and further
    // calls do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_DataProj(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DataProj() {
    this(southCoordtransformJNI.new_DataProj(), true);
  }

  public DataProjLambert getDpl() {
    long cPtr = southCoordtransformJNI.DataProj_dpl_get(swigCPtr, this);
    // Pointer 0 from the native side becomes null; each call builds a fresh wrapper, so two calls
    // give different Java objects for the same native member.
    return (cPtr == 0) ? null : new DataProjLambert(cPtr, false);
  }

  public void setDpl(DataProjLambert value) {
    // A null value is sent as pointer 0.
    southCoordtransformJNI.DataProj_dpl_set(swigCPtr, this, DataProjLambert.getCPtr(value), value);
  }

  public DataProjMKT getDpm() {
    long cPtr = southCoordtransformJNI.DataProj_dpm_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DataProjMKT(cPtr, false);
  }

  public void setDpm(DataProjMKT value) {
    southCoordtransformJNI.DataProj_dpm_set(swigCPtr, this, DataProjMKT.getCPtr(value), value);
  }

  public DataProjMKTTWO getDpmt() {
    long cPtr = southCoordtransformJNI.DataProj_dpmt_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DataProjMKTTWO(cPtr, false);
  }

  public void setDpmt(DataProjMKTTWO value) {
    southCoordtransformJNI.DataProj_dpmt_set(swigCPtr, this, DataProjMKTTWO.getCPtr(value), value);
  }

  public DataProjMKTRSO getDpmr() {
    long cPtr = southCoordtransformJNI.DataProj_dpmr_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DataProjMKTRSO(cPtr, false);
  }

  public void setDpmr(DataProjMKTRSO value) {
    southCoordtransformJNI.DataProj_dpmr_set(swigCPtr, this, DataProjMKTRSO.getCPtr(value), value);
  }

  public DataProjTranMctor getDptm() {
    long cPtr = southCoordtransformJNI.DataProj_dptm_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DataProjTranMctor(cPtr, false);
  }

  public void setDptm(DataProjTranMctor value) {
    southCoordtransformJNI.DataProj_dptm_set(swigCPtr, this, DataProjTranMctor.getCPtr(value), value);
  }

}
