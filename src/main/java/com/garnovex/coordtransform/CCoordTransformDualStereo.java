/*
 * Adds no methods to its Stereo parent and only manages a native object of its own type, passing
 * the upcast pointer up the chain and keeping the original here.
 */
package com.garnovex.coordtransform;

public class CCoordTransformDualStereo extends CCoordTransformStereo {
  private long swigCPtr;

  protected CCoordTransformDualStereo(long cPtr, boolean cMemoryOwn) {
    super(southCoordtransformJNI.CCoordTransformDualStereo_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordTransformDualStereo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CCoordTransformDualStereo(swigCPtr);
      }
      swigCPtr = 0;
    }
    // With the flag cleared above, the Stereo and base deletes only zero their handles, so the
    // object is freed once.
    super.delete();
  }

  public CCoordTransformDualStereo() {
    this(southCoordtransformJNI.new_CCoordTransformDualStereo(), true);
  }

}
