/*
 * Adds no methods to its MktTang parent and only manages a native object of its own type, passing
 * the upcast pointer up the chain and keeping the original here.
 */
package com.garnovex.coordtransform;

public class CCoordTransformMktCut extends CCoordTransformMktTang {
  private long swigCPtr;

  protected CCoordTransformMktCut(long cPtr, boolean cMemoryOwn) {
    super(southCoordtransformJNI.CCoordTransformMktCut_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordTransformMktCut obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CCoordTransformMktCut(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The flag is false by now, so the parent deletes only zero their handles.
    super.delete();
  }

  public CCoordTransformMktCut() {
    this(southCoordtransformJNI.new_CCoordTransformMktCut(), true);
  }

}
