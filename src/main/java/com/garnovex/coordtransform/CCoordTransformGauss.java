/*
 * Wraps a native object of its own type beneath the base transform and adds a projection parameter
 * pair. The base receives the upcast pointer while this class keeps the original, which its delete
 * frees before calling super.delete.
 */
package com.garnovex.coordtransform;

public class CCoordTransformGauss extends CCoordTransform {
  private long swigCPtr;

  protected CCoordTransformGauss(long cPtr, boolean cMemoryOwn) {
    super(southCoordtransformJNI.CCoordTransformGauss_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordTransformGauss obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CCoordTransformGauss(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public CCoordTransformGauss() {
    this(southCoordtransformJNI.new_CCoordTransformGauss(), true);
  }

  /**
   * Returns a new wrapper flagged as owning; SetProjectionPar sends the argument's pointer, which
   * is 0 when the argument is null.
   */
  public DataProjTranMctor GetProjectionPar() {
    return new DataProjTranMctor(southCoordtransformJNI.CCoordTransformGauss_GetProjectionPar(swigCPtr, this), true);
  }

  public void SetProjectionPar(DataProjTranMctor gaussPar) {
    southCoordtransformJNI.CCoordTransformGauss_SetProjectionPar(swigCPtr, this, DataProjTranMctor.getCPtr(gaussPar), gaussPar);
  }

}
