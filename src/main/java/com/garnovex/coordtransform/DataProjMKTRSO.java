/*
 * Java handle to a native DataProjMKTRSO structure; dbCentMerd is kept in native memory, and each
 * getter or setter call goes straight through to the native side.
 */
package com.garnovex.coordtransform;

public class DataProjMKTRSO {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DataProjMKTRSO(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DataProjMKTRSO obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // For a non-owning handle, such as one from DataProj.getDpmr, delete only zeroes the pointer
      // and frees nothing.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_DataProjMKTRSO(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DataProjMKTRSO() {
    this(southCoordtransformJNI.new_DataProjMKTRSO(), true);
  }

  public double getDbCentMerd() {
    return southCoordtransformJNI.DataProjMKTRSO_dbCentMerd_get(swigCPtr, this);
  }

  public void setDbCentMerd(double value) {
    southCoordtransformJNI.DataProjMKTRSO_dbCentMerd_set(swigCPtr, this, value);
  }

}
