/*
 * Wraps a native object of its own type directly beneath the base transform and adds a projection
 * parameter pair typed DataProjMKTRSO. The base receives the upcast pointer while this class keeps
 * the original pointer for its own calls.
 */
package com.garnovex.coordtransform;

public class CCoordTransformMktRso extends CCoordTransform {
  private long swigCPtr;

  protected CCoordTransformMktRso(long cPtr, boolean cMemoryOwn) {
    super(southCoordtransformJNI.CCoordTransformMktRso_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordTransformMktRso obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CCoordTransformMktRso(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Freeing happens above with the flag cleared, so the base delete only zeroes its handle.
    super.delete();
  }

  public CCoordTransformMktRso() {
    this(southCoordtransformJNI.new_CCoordTransformMktRso(), true);
  }

  /**
   * Returns a new wrapper flagged as owning; the setter sends 0 for a null argument.
   */
  public DataProjMKTRSO GetProjectionPar() {
    return new DataProjMKTRSO(southCoordtransformJNI.CCoordTransformMktRso_GetProjectionPar(swigCPtr, this), true);
  }

  public void SetProjectionPar(DataProjMKTRSO rosParm) {
    southCoordtransformJNI.CCoordTransformMktRso_SetProjectionPar(swigCPtr, this, DataProjMKTRSO.getCPtr(rosParm), rosParm);
  }

}
