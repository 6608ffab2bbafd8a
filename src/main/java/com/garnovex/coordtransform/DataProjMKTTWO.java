/*
 * Java handle to a native DataProjMKTTWO structure that exposes no members, only creation,
 * release, and the pointer DataProj.setDpmt passes on.
 */
package com.garnovex.coordtransform;

public class DataProjMKTTWO {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DataProjMKTTWO(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DataProjMKTTWO obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // A handle from DataProj.getDpmt owns nothing, so only its pointer is cleared.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_DataProjMKTTWO(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DataProjMKTTWO() {
    this(southCoordtransformJNI.new_DataProjMKTTWO(), true);
  }

}
