/*
 * Forwards to a native object that keeps an indexed list of TranParmControlCoordPar points and
 * produces a TranParm. Points are managed through Add, SetAt, GetAt, RemaveAt and RemoveAll, or
 * through file load and save. CalculateParameter returns only a boolean, and GetCalculateResult
 * fetches the parameters as a separate owning TranParm. Nothing in Java orders these calls or
 * checks indices.
 */
package com.garnovex.coordtransform;

public class CTranParmParameterCalculate {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CTranParmParameterCalculate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CTranParmParameterCalculate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CTranParmParameterCalculate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CTranParmParameterCalculate() {
    this(southCoordtransformJNI.new_CTranParmParameterCalculate(), true);
  }

  public int GetSize() {
    return southCoordtransformJNI.CTranParmParameterCalculate_GetSize(swigCPtr, this);
  }

  public boolean Add(TranParmControlCoordPar lPt) {
    return southCoordtransformJNI.CTranParmParameterCalculate_Add(swigCPtr, this, TranParmControlCoordPar.getCPtr(lPt), lPt);
  }

  public boolean SetAt(int nIndex, TranParmControlCoordPar lPt) {
    return southCoordtransformJNI.CTranParmParameterCalculate_SetAt(swigCPtr, this, nIndex, TranParmControlCoordPar.getCPtr(lPt), lPt);
  }

  public boolean GetAt(int nIndex, TranParmControlCoordPar lPt) {
    return southCoordtransformJNI.CTranParmParameterCalculate_GetAt(swigCPtr, this, nIndex, TranParmControlCoordPar.getCPtr(lPt), lPt);
  }

  public boolean RemaveAt(int nIndex) {
    return southCoordtransformJNI.CTranParmParameterCalculate_RemaveAt(swigCPtr, this, nIndex);
  }

  public void RemoveAll() {
    southCoordtransformJNI.CTranParmParameterCalculate_RemoveAll(swigCPtr, this);
  }

  public boolean LoadformFile(String lFileName) {
    return southCoordtransformJNI.CTranParmParameterCalculate_LoadformFile(swigCPtr, this, lFileName);
  }

  public boolean SaveasFile(String lFileName) {
    return southCoordtransformJNI.CTranParmParameterCalculate_SaveasFile(swigCPtr, this, lFileName);
  }

  public boolean CalculateParameter() {
    return southCoordtransformJNI.CTranParmParameterCalculate_CalculateParameter(swigCPtr, this);
  }

  /**
   * Each call builds a new owning wrapper around the returned address, so every result must be
   * released by its own delete or finalizer.
   */
  public TranParm GetCalculateResult() {
    return new TranParm(southCoordtransformJNI.CTranParmParameterCalculate_GetCalculateResult(swigCPtr, this), true);
  }

}
