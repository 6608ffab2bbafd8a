/*
 * Holds a native conversion-settings record: three int fields (nConvertType, nNiheType,
 * nAssigeType), one boolean (bUseAssign) and two doubles (dLimitH, dLimitV). Each field is read
 * and written through a native getter/setter pair, with nothing cached in Java.
 * CTransformParameterCalculate takes the record by address in SetConvertConfigPar and returns one
 * in an owning wrapper from GetConvertConfigPar.
 */
package com.garnovex.coordtransform;

public class ConvertConfigPar {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ConvertConfigPar(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ConvertConfigPar obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * A wrapper created with ownership false only forgets its address here; its native record stays
   * allocated.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_ConvertConfigPar(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The type fields are raw ints with no enum mapping or range check, unlike the enum-typed fields
   * of CoordinateSystemParameter, so any int value reaches the native record.
   */
  public void setNConvertType(int value) {
    southCoordtransformJNI.ConvertConfigPar_nConvertType_set(swigCPtr, this, value);
  }

  public int getNConvertType() {
    return southCoordtransformJNI.ConvertConfigPar_nConvertType_get(swigCPtr, this);
  }

  public void setNNiheType(int value) {
    southCoordtransformJNI.ConvertConfigPar_nNiheType_set(swigCPtr, this, value);
  }

  public int getNNiheType() {
    return southCoordtransformJNI.ConvertConfigPar_nNiheType_get(swigCPtr, this);
  }

  public void setBUseAssign(boolean value) {
    southCoordtransformJNI.ConvertConfigPar_bUseAssign_set(swigCPtr, this, value);
  }

  public boolean getBUseAssign() {
    return southCoordtransformJNI.ConvertConfigPar_bUseAssign_get(swigCPtr, this);
  }

  public void setNAssigeType(int value) {
    southCoordtransformJNI.ConvertConfigPar_nAssigeType_set(swigCPtr, this, value);
  }

  public int getNAssigeType() {
    return southCoordtransformJNI.ConvertConfigPar_nAssigeType_get(swigCPtr, this);
  }

  public void setDLimitH(double value) {
    southCoordtransformJNI.ConvertConfigPar_dLimitH_set(swigCPtr, this, value);
  }

  public double getDLimitH() {
    return southCoordtransformJNI.ConvertConfigPar_dLimitH_get(swigCPtr, this);
  }

  public void setDLimitV(double value) {
    southCoordtransformJNI.ConvertConfigPar_dLimitV_set(swigCPtr, this, value);
  }

  public double getDLimitV() {
    return southCoordtransformJNI.ConvertConfigPar_dLimitV_get(swigCPtr, this);
  }

  public ConvertConfigPar() {
    this(southCoordtransformJNI.new_ConvertConfigPar(), true);
  }

}
