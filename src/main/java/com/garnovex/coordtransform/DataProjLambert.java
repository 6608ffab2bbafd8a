/*
 * Java handle to a native DataProjLambert structure; its one double, dbCentMerd, is read and
 * written in native memory on each call rather than cached here.
 */
package com.garnovex.coordtransform;

public class DataProjLambert {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DataProjLambert(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DataProjLambert obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // A handle returned by DataProj.getDpl does not own its memory, so here it only drops its
      // pointer.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_DataProjLambert(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DataProjLambert() {
    this(southCoordtransformJNI.new_DataProjLambert(), true);
  }

  public double getDbCentMerd() {
    return southCoordtransformJNI.DataProjLambert_dbCentMerd_get(swigCPtr, this);
  }

  public void setDbCentMerd(double value) {
    southCoordtransformJNI.DataProjLambert_dbCentMerd_set(swigCPtr, this, value);
  }

}
