/*
 * Wraps a native object of its own type beneath the base transform and adds a projection parameter
 * pair typed DataProjMKTTWO. The base receives the upcast pointer while this class keeps the
 * original pointer for its own calls.
 */
package com.garnovex.coordtransform;

public class CCoordTransformMktTwo extends CCoordTransform {
  private long swigCPtr;

  protected CCoordTransformMktTwo(long cPtr, boolean cMemoryOwn) {
    super(southCoordtransformJNI.CCoordTransformMktTwo_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordTransformMktTwo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CCoordTransformMktTwo(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The flag is already cleared, so the base delete only zeroes its handle.
    super.delete();
  }

  public CCoordTransformMktTwo() {
    this(southCoordtransformJNI.new_CCoordTransformMktTwo(), true);
  }

  /**
   * Returns a new wrapper flagged as owning; the setter sends 0 for a null argument.
   */
  public DataProjMKTTWO GetProjectionPar() {
    return new DataProjMKTTWO(southCoordtransformJNI.CCoordTransformMktTwo_GetProjectionPar(swigCPtr, this), true);
  }

  public void SetProjectionPar(DataProjMKTTWO mkttwoParm) {
    southCoordtransformJNI.CCoordTransformMktTwo_SetProjectionPar(swigCPtr, this, DataProjMKTTWO.getCPtr(mkttwoParm), mkttwoParm);
  }

}
