/*
 * Forwards to a native object that keeps an indexed list of TranParm4ControlCoordPar points and
 * produces a TranParm4. Points are added, replaced, read and removed by index, or loaded and saved
 * by file name. CalculateParameter is then called, and GetCalculateResult wraps the returned
 * parameters in a new owning TranParm4. The Java layer stores only the native address and
 * ownership flag. It does not check indices, and it does not require CalculateParameter to have
 * run or succeeded before the result is read.
 */
package com.garnovex.coordtransform;

public class CTranParm4ParameterCalculate {
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object in delete. The public constructor always
   * sets it; the protected one takes whatever its caller passes.
   */
  protected transient boolean swigCMemOwn;

  protected CTranParm4ParameterCalculate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CTranParm4ParameterCalculate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears swigCMemOwn before the native free, so a second delete, or the finalizer after an
   * explicit delete, cannot free the same memory again. The address is zeroed even when this
   * wrapper did not own it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CTranParm4ParameterCalculate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CTranParm4ParameterCalculate() {
    this(southCoordtransformJNI.new_CTranParm4ParameterCalculate(), true);
  }

  public int GetSize() {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_GetSize(swigCPtr, this);
  }

  public boolean Add(TranParm4ControlCoordPar lPt) {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_Add(swigCPtr, this, TranParm4ControlCoordPar.getCPtr(lPt), lPt);
  }

  public boolean SetAt(int nIndex, TranParm4ControlCoordPar lPt) {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_SetAt(swigCPtr, this, nIndex, TranParm4ControlCoordPar.getCPtr(lPt), lPt);
  }

  /**
   * lPt is passed by address, so it must be an allocated wrapper; null becomes address 0. nIndex
   * reaches the native side with no bounds check in Java.
   */
  public boolean GetAt(int nIndex, TranParm4ControlCoordPar lPt) {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_GetAt(swigCPtr, this, nIndex, TranParm4ControlCoordPar.getCPtr(lPt), lPt);
  }

  public boolean RemaveAt(int nIndex) {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_RemaveAt(swigCPtr, this, nIndex);
  }

  public void RemoveAll() {
    southCoordtransformJNI.CTranParm4ParameterCalculate_RemoveAll(swigCPtr, this);
  }

  public boolean LoadformFile(String lFileName) {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_LoadformFile(swigCPtr, this, lFileName);
  }

  public boolean SaveasFile(String lFileName) {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_SaveasFile(swigCPtr, this, lFileName);
  }

  public boolean CalculateParameter() {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_CalculateParameter(swigCPtr, this);
  }

  public TranParm4 GetCalculateResult() {
    return new TranParm4(southCoordtransformJNI.CTranParm4ParameterCalculate_GetCalculateResult(swigCPtr, this), true);
  }

}
