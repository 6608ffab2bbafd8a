/*
 * Holds a native coordinate-system description. It has a projection type and an elevation
 * calculation type exposed as Java enums, an elevation model file name, a name string, and seven
 * nested records (DataProj, EllipsoidPar, TranParm, TranParm4, VerBalanParm, FitParm,
 * CorrectParm). Scalar and string accessors read and write the native fields directly. Nested
 * records are set by passing their address and read back as non-owning wrappers.
 * CCoordinateSystemManage and CTransformParameterCalculate pass whole instances around by address.
 */
package com.garnovex.coordtransform;

public class CoordinateSystemParameter {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CoordinateSystemParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystemParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Only the owned case frees native memory. Clearing swigCMemOwn first stops a later delete or
   * finalize from freeing again, and zeroing swigCPtr marks the wrapper as released.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CoordinateSystemParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * value.swigValue() runs in Java before the native call, so a null value throws
   * NullPointerException. The enum's integer code is what gets passed.
   */
  public void setNProjType(ProjectType value) {
    southCoordtransformJNI.CoordinateSystemParameter_nProjType_set(swigCPtr, this, value.swigValue());
  }

  public ProjectType getNProjType() {
    return ProjectType.swigToEnum(southCoordtransformJNI.CoordinateSystemParameter_nProjType_get(swigCPtr, this));
  }

  public void setElvCalcType(ElvCalcType value) {
    southCoordtransformJNI.CoordinateSystemParameter_elvCalcType_set(swigCPtr, this, value.swigValue());
  }

  public ElvCalcType getElvCalcType() {
    return ElvCalcType.swigToEnum(southCoordtransformJNI.CoordinateSystemParameter_elvCalcType_get(swigCPtr, this));
  }

  /**
   * The name goes straight to the native side with no null or path check in Java.
   */
  public void setStrElvModeFileName(String value) {
    southCoordtransformJNI.CoordinateSystemParameter_strElvModeFileName_set(swigCPtr, this, value);
  }

  public String getStrElvModeFileName() {
    return southCoordtransformJNI.CoordinateSystemParameter_strElvModeFileName_get(swigCPtr, this);
  }

  /**
   * Passes the record's address, or 0 when value is null; no null check happens in Java.
   */
  public void setProjPar(DataProj value) {
    southCoordtransformJNI.CoordinateSystemParameter_projPar_set(swigCPtr, this, DataProj.getCPtr(value), value);
  }

  /**
   * The wrapper is built with ownership false, so its delete and finalizer never free the native
   * record, and a zero address gives null. It holds no reference to this object, so nothing on the
   * Java side keeps this object alive while the returned wrapper is in use.
   */
  public DataProj getProjPar() {
    long cPtr = southCoordtransformJNI.CoordinateSystemParameter_projPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DataProj(cPtr, false);
  }

  public void setEllipPar(EllipsoidPar value) {
    southCoordtransformJNI.CoordinateSystemParameter_ellipPar_set(swigCPtr, this, EllipsoidPar.getCPtr(value), value);
  }

  public EllipsoidPar getEllipPar() {
    long cPtr = southCoordtransformJNI.CoordinateSystemParameter_ellipPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new EllipsoidPar(cPtr, false);
  }

  public void setSevenPar(TranParm value) {
    southCoordtransformJNI.CoordinateSystemParameter_sevenPar_set(swigCPtr, this, TranParm.getCPtr(value), value);
  }

  public TranParm getSevenPar() {
    long cPtr = southCoordtransformJNI.CoordinateSystemParameter_sevenPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TranParm(cPtr, false);
  }

  public void setFourPar(TranParm4 value) {
    southCoordtransformJNI.CoordinateSystemParameter_fourPar_set(swigCPtr, this, TranParm4.getCPtr(value), value);
  }

  /**
   * Like the other nested getters, each call builds a new wrapper object, so two results are never
   * == even when they name the same native record.
   */
  public TranParm4 getFourPar() {
    long cPtr = southCoordtransformJNI.CoordinateSystemParameter_fourPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TranParm4(cPtr, false);
  }

  public void setVerBalanPar(VerBalanParm value) {
    southCoordtransformJNI.CoordinateSystemParameter_verBalanPar_set(swigCPtr, this, VerBalanParm.getCPtr(value), value);
  }

  public VerBalanParm getVerBalanPar() {
    long cPtr = southCoordtransformJNI.CoordinateSystemParameter_verBalanPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VerBalanParm(cPtr, false);
  }

  public void setHFitPar(FitParm value) {
    southCoordtransformJNI.CoordinateSystemParameter_hFitPar_set(swigCPtr, this, FitParm.getCPtr(value), value);
  }

  public FitParm getHFitPar() {
    long cPtr = southCoordtransformJNI.CoordinateSystemParameter_hFitPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new FitParm(cPtr, false);
  }

  public void setCorrectPar(CorrectParm value) {
    southCoordtransformJNI.CoordinateSystemParameter_correctPar_set(swigCPtr, this, CorrectParm.getCPtr(value), value);
  }

  public CorrectParm getCorrectPar() {
    long cPtr = southCoordtransformJNI.CoordinateSystemParameter_correctPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CorrectParm(cPtr, false);
  }

  public void setStrName(String value) {
    southCoordtransformJNI.CoordinateSystemParameter_strName_set(swigCPtr, this, value);
  }

  public String getStrName() {
    return southCoordtransformJNI.CoordinateSystemParameter_strName_get(swigCPtr, this);
  }

  public CoordinateSystemParameter() {
    this(southCoordtransformJNI.new_CoordinateSystemParameter(), true);
  }

}
