/*
 * Wraps a native object of its own type beneath the base transform and adds a projection parameter
 * pair typed DataProjMKT. The base receives the upcast pointer while this class keeps the original
 * pointer for its own calls.
 */
package com.garnovex.coordtransform;

public class CCoordTransformMktTang extends CCoordTransform {
  private long swigCPtr;

  protected CCoordTransformMktTang(long cPtr, boolean cMemoryOwn) {
    super(southCoordtransformJNI.CCoordTransformMktTang_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordTransformMktTang obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CCoordTransformMktTang(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The flag is already cleared, so the base delete only zeroes its handle.
    super.delete();
  }

  public CCoordTransformMktTang() {
    this(southCoordtransformJNI.new_CCoordTransformMktTang(), true);
  }

  /**
   * Returns a new wrapper flagged as owning; the setter sends 0 for a null argument.
   */
  public DataProjMKT GetProjectionPar() {
    return new DataProjMKT(southCoordtransformJNI.CCoordTransformMktTang_GetProjectionPar(swigCPtr, this), true);
  }

  public void SetProjectionPar(DataProjMKT mktTangParm) {
    southCoordtransformJNI.CCoordTransformMktTang_SetProjectionPar(swigCPtr, this, DataProjMKT.getCPtr(mktTangParm), mktTangParm);
  }

}
