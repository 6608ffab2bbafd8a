/*
 * Wraps a native object of its own type beneath the base transform and adds a projection parameter
 * pair typed DataProjLambert. The base receives the upcast pointer while this class keeps the
 * original, which its delete frees before calling super.delete.
 */
package com.garnovex.coordtransform;

public class CCoordTransformLambert extends CCoordTransform {
  private long swigCPtr;

  protected CCoordTransformLambert(long cPtr, boolean cMemoryOwn) {
    super(southCoordtransformJNI.CCoordTransformLambert_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordTransformLambert obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CCoordTransformLambert(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public CCoordTransformLambert() {
    this(southCoordtransformJNI.new_CCoordTransformLambert(), true);
  }

  /**
   * Returns a new wrapper flagged as owning; SetProjectionPar sends the argument's pointer, which
   * is 0 when the argument is null.
   */
  public DataProjLambert GetProjectionPar() {
    return new DataProjLambert(southCoordtransformJNI.CCoordTransformLambert_GetProjectionPar(swigCPtr, this), true);
  }

  public void SetProjectionPar(DataProjLambert lambertParm) {
    southCoordtransformJNI.CCoordTransformLambert_SetProjectionPar(swigCPtr, this, DataProjLambert.getCPtr(lambertParm), lambertParm);
  }

}
