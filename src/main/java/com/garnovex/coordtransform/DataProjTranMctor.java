/*
 * Java handle to a native DataProjTranMctor structure; the double dbCentMerd is never stored in
 * Java and each access calls into native code.
 */
package com.garnovex.coordtransform;

public class DataProjTranMctor {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DataProjTranMctor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DataProjTranMctor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Wrappers returned by DataProj.getDptm do not own their memory; for them delete just sets
      // the pointer to 0.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_DataProjTranMctor(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DataProjTranMctor() {
    this(southCoordtransformJNI.new_DataProjTranMctor(), true);
  }

  public double getDbCentMerd() {
    return southCoordtransformJNI.DataProjTranMctor_dbCentMerd_get(swigCPtr, this);
  }

  public void setDbCentMerd(double value) {
    southCoordtransformJNI.DataProjTranMctor_dbCentMerd_set(swigCPtr, this, value);
  }

}
