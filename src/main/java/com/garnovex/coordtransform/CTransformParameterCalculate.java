/*
 * Forwards to a native object that keeps an indexed list of ControlCoordPar points, a
 * ConvertConfigPar and a CoordinateSystemParameter. It produces a new CoordinateSystemParameter
 * from them. Callers fill the point list by index or from a file, set the configuration and base
 * coordinate system, call CalculateParameter, and then read GetCalculateCoordinateSystem. The Java
 * side keeps only the native address and ownership flag. It enforces no call order and does not
 * check the CalculateParameter result before the system is read.
 */
package com.garnovex.coordtransform;

public class CTransformParameterCalculate {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CTransformParameterCalculate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CTransformParameterCalculate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CTransformParameterCalculate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CTransformParameterCalculate() {
    this(southCoordtransformJNI.new_CTransformParameterCalculate(), true);
  }

  public int GetSize() {
    return southCoordtransformJNI.CTransformParameterCalculate_GetSize(swigCPtr, this);
  }

  public boolean Add(ControlCoordPar lPt) {
    return southCoordtransformJNI.CTransformParameterCalculate_Add(swigCPtr, this, ControlCoordPar.getCPtr(lPt), lPt);
  }

  public boolean SetAt(int nIndex, ControlCoordPar lPt) {
    return southCoordtransformJNI.CTransformParameterCalculate_SetAt(swigCPtr, this, nIndex, ControlCoordPar.getCPtr(lPt), lPt);
  }

  /**
   * lPt travels by address and must be an allocated ControlCoordPar; a null wrapper becomes
   * address 0. nIndex is not range-checked in Java.
   */
  public boolean GetAt(int nIndex, ControlCoordPar lPt) {
    return southCoordtransformJNI.CTransformParameterCalculate_GetAt(swigCPtr, this, nIndex, ControlCoordPar.getCPtr(lPt), lPt);
  }

  public boolean RemaveAt(int nIndex) {
    return southCoordtransformJNI.CTransformParameterCalculate_RemaveAt(swigCPtr, this, nIndex);
  }

  public void RemoveAll() {
    southCoordtransformJNI.CTransformParameterCalculate_RemoveAll(swigCPtr, this);
  }

  public boolean LoadformFile(String lFileName) {
    return southCoordtransformJNI.CTransformParameterCalculate_LoadformFile(swigCPtr, this, lFileName);
  }

  public boolean SaveasFile(String lFileName) {
    return southCoordtransformJNI.CTransformParameterCalculate_SaveasFile(swigCPtr, this, lFileName);
  }

  /**
   * A null lPar is sent as address 0; the Java side does not test for it.
   */
  public void SetConvertConfigPar(ConvertConfigPar lPar) {
    southCoordtransformJNI.CTransformParameterCalculate_SetConvertConfigPar(swigCPtr, this, ConvertConfigPar.getCPtr(lPar), lPar);
  }

  /**
   * Each call returns a new owning wrapper that this calculator keeps no reference to, so it must
   * be released separately.
   */
  public ConvertConfigPar GetConvertConfigPar() {
    return new ConvertConfigPar(southCoordtransformJNI.CTransformParameterCalculate_GetConvertConfigPar(swigCPtr, this), true);
  }

  public void SetCoordinateSystem(CoordinateSystemParameter lSystemPar) {
    southCoordtransformJNI.CTransformParameterCalculate_SetCoordinateSystem(swigCPtr, this, CoordinateSystemParameter.getCPtr(lSystemPar), lSystemPar);
  }

  /**
   * The boolean is the only failure signal. GetCalculateCoordinateSystem does not consult it and
   * still returns an owning wrapper around whatever address the native side gives.
   */
  public boolean CalculateParameter() {
    return southCoordtransformJNI.CTransformParameterCalculate_CalculateParameter(swigCPtr, this);
  }

  public CoordinateSystemParameter GetCalculateCoordinateSystem() {
    return new CoordinateSystemParameter(southCoordtransformJNI.CTransformParameterCalculate_GetCalculateCoordinateSystem(swigCPtr, this), true);
  }

}
