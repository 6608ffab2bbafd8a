/*
 * Adds no methods to its Lambert parent and only manages a native object of its own type, passing
 * the upcast pointer up the chain and keeping the original here.
 */
package com.garnovex.coordtransform;

public class CCoordTransformDualLat extends CCoordTransformLambert {
  private long swigCPtr;

  protected CCoordTransformDualLat(long cPtr, boolean cMemoryOwn) {
    super(southCoordtransformJNI.CCoordTransformDualLat_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordTransformDualLat obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CCoordTransformDualLat(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The flag is already false, so each parent delete only zeroes its own handle and the object
    // is freed once.
    super.delete();
  }

  public CCoordTransformDualLat() {
    this(southCoordtransformJNI.new_CCoordTransformDualLat(), true);
  }

}
