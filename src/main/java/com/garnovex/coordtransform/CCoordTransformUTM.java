/*
 * Adds no methods to its Gauss parent and only manages a native object of its own type, passing
 * the upcast pointer up the chain and keeping the original here.
 */
package com.garnovex.coordtransform;

public class CCoordTransformUTM extends CCoordTransformGauss {
  private long swigCPtr;

  protected CCoordTransformUTM(long cPtr, boolean cMemoryOwn) {
    super(southCoordtransformJNI.CCoordTransformUTM_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordTransformUTM obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CCoordTransformUTM(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The flag is false by now, so the parent deletes only zero their handles.
    super.delete();
  }

  public CCoordTransformUTM() {
    this(southCoordtransformJNI.new_CCoordTransformUTM(), true);
  }

}
