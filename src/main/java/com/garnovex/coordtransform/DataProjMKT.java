/*
 * Java handle to a native DataProjMKT structure whose single exposed field, the double dbCentMerd,
 * lives only in native memory and is fetched anew on every get.
 */
package com.garnovex.coordtransform;

public class DataProjMKT {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DataProjMKT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DataProjMKT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Handles made by DataProj.getDpm are non-owning, so deleting them skips the native free and
      // just zeroes the pointer.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_DataProjMKT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DataProjMKT() {
    this(southCoordtransformJNI.new_DataProjMKT(), true);
  }

  public double getDbCentMerd() {
    return southCoordtransformJNI.DataProjMKT_dbCentMerd_get(swigCPtr, this);
  }

  public void setDbCentMerd(double value) {
    southCoordtransformJNI.DataProjMKT_dbCentMerd_set(swigCPtr, this, value);
  }

}
