/*
 * Wraps a native object of its own type beneath the base transform and adds a projection parameter
 * pair of the same DataProjTranMctor type the Gauss wrapper uses. The base receives the upcast
 * pointer while this class keeps the original.
 */
package com.garnovex.coordtransform;

public class CCoordTransformStereo extends CCoordTransform {
  private long swigCPtr;

  protected CCoordTransformStereo(long cPtr, boolean cMemoryOwn) {
    super(southCoordtransformJNI.CCoordTransformStereo_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordTransformStereo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CCoordTransformStereo(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The flag is already cleared, so the base delete only zeroes its handle.
    super.delete();
  }

  public CCoordTransformStereo() {
    this(southCoordtransformJNI.new_CCoordTransformStereo(), true);
  }

  /**
   * Returns a new wrapper flagged as owning; the setter sends 0 for a null argument.
   */
  public DataProjTranMctor GetProjectionPar() {
    return new DataProjTranMctor(southCoordtransformJNI.CCoordTransformStereo_GetProjectionPar(swigCPtr, this), true);
  }

  public void SetProjectionPar(DataProjTranMctor stereopar) {
    southCoordtransformJNI.CCoordTransformStereo_SetProjectionPar(swigCPtr, this, DataProjTranMctor.getCPtr(stereopar), stereopar);
  }

}
