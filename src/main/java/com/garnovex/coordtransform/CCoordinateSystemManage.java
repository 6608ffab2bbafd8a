/*
 * Wraps a native coordinate-system manager whose address is held in swigCPtr. Each method passes
 * that address and this object to southCoordtransformJNI and returns the native result unchanged.
 * Parameters move in and out as CoordinateSystemParameter wrappers, and file loading and saving
 * report success only through their boolean results.
 */
package com.garnovex.coordtransform;

public class CCoordinateSystemManage {
  /**
   * Native address of the wrapped object. It becomes 0 once delete has run, and every later call
   * then passes that 0 to the native side.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CCoordinateSystemManage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordinateSystemManage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CCoordinateSystemManage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CCoordinateSystemManage() {
    this(southCoordtransformJNI.new_CCoordinateSystemManage(), true);
  }

  /**
   * The result is wrapped with ownership, so it is released by its own delete or finalizer,
   * separately from this manager.
   */
  public CoordinateSystemParameter GetCoordinateSystemPar() {
    return new CoordinateSystemParameter(southCoordtransformJNI.CCoordinateSystemManage_GetCoordinateSystemPar(swigCPtr, this), true);
  }

  public boolean SetCoordinateSystemPar(CoordinateSystemParameter lSystemCoord) {
    return southCoordtransformJNI.CCoordinateSystemManage_SetCoordinateSystemPar(swigCPtr, this, CoordinateSystemParameter.getCPtr(lSystemCoord), lSystemCoord);
  }

  public boolean LoadformFile(String lFileName) {
    return southCoordtransformJNI.CCoordinateSystemManage_LoadformFile(swigCPtr, this, lFileName);
  }

  public boolean SaveasFile(String lFileName) {
    return southCoordtransformJNI.CCoordinateSystemManage_SaveasFile(swigCPtr, this, lFileName);
  }

  public boolean Equal(CoordinateSystemParameter lCord) {
    return southCoordtransformJNI.CCoordinateSystemManage_Equal(swigCPtr, this, CoordinateSystemParameter.getCPtr(lCord), lCord);
  }

}
