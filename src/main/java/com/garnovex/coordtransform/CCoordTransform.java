/*
 * Wraps one native coordinate transform object held by a long handle and forwards every operation
 * to static native functions, always passing the handle and the wrapper itself. The no-argument
 * constructor allocates the native object and marks it as owned. delete frees it at most once and
 * zeroes the handle, and finalize calls delete as a fallback. Get methods return new wrapper
 * objects or enum constants built from native results, and Set methods pass the argument's native
 * pointer. The conversion methods take three doubles and report three results through
 * caller-supplied arrays.
 */
package com.garnovex.coordtransform;

public class CCoordTransform {
  /**
   * Native address passed as the first argument of each native call; 0 means nothing is attached,
   * either because the wrapper was built with 0 or because delete has run.
   */
  private long swigCPtr;
  /**
   * True while this wrapper must free the native object. It is protected so subclass delete
   * methods can clear it before freeing, which keeps this class's delete from freeing the same
   * object again.
   */
  protected boolean swigCMemOwn;

  /**
   * Adopts an existing pointer without allocating; cMemoryOwn decides whether delete will release
   * it, and subclasses reach this constructor with an upcast pointer.
   */
  protected CCoordTransform(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null yields 0, so a missing wrapper reaches the native layer as a zero handle rather than
   * throwing here.
   */
  protected static long getCPtr(CCoordTransform obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Can be repeated: an owning wrapper calls the native delete once and zeroes the handle, and any
   * later call sees 0 and returns. Because the method is synchronized, an explicit call and the
   * finalizer cannot both get past the checks.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native call so the flag never claims memory that has already been
        // freed.
        swigCMemOwn = false;
        southCoordtransformJNI.delete_CCoordTransform(swigCPtr);
      }
      // Zeroed even for a non-owning wrapper, so it stops using a pointer it never controlled.
      swigCPtr = 0;
    }
  }

  /**
   * Allocates a new native object and passes true, making this wrapper responsible for freeing it.
   */
  public CCoordTransform() {
    this(southCoordtransformJNI.new_CCoordTransform(), true);
  }

  /**
   * Passing this alongside the handle keeps the wrapper reachable for the whole native call, so
   * finalize cannot run delete mid-call. Results arrive only through the three arrays. Every
   * conversion method below follows this shape.
   */
  public void BLHtoBLH(double dB, double dL, double dH, double[] pdB, double[] pdL, double[] pdH) {
    southCoordtransformJNI.CCoordTransform_BLHtoBLH(swigCPtr, this, dB, dL, dH, pdB, pdL, pdH);
  }

  public void BLHtoBLH_2(double dB, double dL, double dH, double[] pdB, double[] pdL, double[] pdH) {
    southCoordtransformJNI.CCoordTransform_BLHtoBLH_2(swigCPtr, this, dB, dL, dH, pdB, pdL, pdH);
  }

  public void BLHtoXYZ(double dB, double dL, double dH, double[] pdX, double[] pdY, double[] pdZ) {
    southCoordtransformJNI.CCoordTransform_BLHtoXYZ(swigCPtr, this, dB, dL, dH, pdX, pdY, pdZ);
  }

  public void BLHtoXYZ_2(double dB, double dL, double dH, double[] pdX, double[] pdY, double[] pdZ) {
    southCoordtransformJNI.CCoordTransform_BLHtoXYZ_2(swigCPtr, this, dB, dL, dH, pdX, pdY, pdZ);
  }

  public void BLHtoxyh(double dB, double dL, double dH, double[] pdx, double[] pdy, double[] pdh) {
    southCoordtransformJNI.CCoordTransform_BLHtoxyh(swigCPtr, this, dB, dL, dH, pdx, pdy, pdh);
  }

  public void BLHtoxyh_2(double dB, double dL, double dH, double[] pdx, double[] pdy, double[] pdh) {
    southCoordtransformJNI.CCoordTransform_BLHtoxyh_2(swigCPtr, this, dB, dL, dH, pdx, pdy, pdh);
  }

  /**
   * Each Get method returning a parameter object wraps the pointer it receives and passes true as
   * the new wrapper's ownership flag.
   */
  public CorrectParm GetCorrectPar() {
    return new CorrectParm(southCoordtransformJNI.CCoordTransform_GetCorrectPar(swigCPtr, this), true);
  }

  public EllipsoidPar GetDestEllipsoidPar() {
    return new EllipsoidPar(southCoordtransformJNI.CCoordTransform_GetDestEllipsoidPar(swigCPtr, this), true);
  }

  /**
   * Hands the caller's ellipsoidPar to the native side by pointer instead of building a new
   * wrapper, and returns the native boolean; a null argument sends 0.
   */
  public boolean GetEllipsoidByIndex(int index, EllipsoidPar ellipsoidPar) {
    return southCoordtransformJNI.CCoordTransform_GetEllipsoidByIndex(swigCPtr, this, index, EllipsoidPar.getCPtr(ellipsoidPar), ellipsoidPar);
  }

  /**
   * The native int code is mapped to a constant by ElvCalcType.swigToEnum; SetElvCalcType sends
   * such a code back.
   */
  public ElvCalcType GetElvCalcType() {
    return ElvCalcType.swigToEnum(southCoordtransformJNI.CCoordTransform_GetElvCalcType(swigCPtr, this));
  }

  public TranParm4 GetFourPar() {
    return new TranParm4(southCoordtransformJNI.CCoordTransform_GetFourPar(swigCPtr, this), true);
  }

  public FitParm GetHeightFittingPar() {
    return new FitParm(southCoordtransformJNI.CCoordTransform_GetHeightFittingPar(swigCPtr, this), true);
  }

  public String GetLibVersion() {
    return southCoordtransformJNI.CCoordTransform_GetLibVersion(swigCPtr, this);
  }

  public ProjectType GetProjectType() {
    return ProjectType.swigToEnum(southCoordtransformJNI.CCoordTransform_GetProjectType(swigCPtr, this));
  }

  public TranParm GetSevenPar() {
    return new TranParm(southCoordtransformJNI.CCoordTransform_GetSevenPar(swigCPtr, this), true);
  }

  public EllipsoidPar GetSouceEllipsoidPar() {
    return new EllipsoidPar(southCoordtransformJNI.CCoordTransform_GetSouceEllipsoidPar(swigCPtr, this), true);
  }

  public VerBalanParm GetVerBalancingPar() {
    return new VerBalanParm(southCoordtransformJNI.CCoordTransform_GetVerBalancingPar(swigCPtr, this), true);
  }

  public boolean LoadGridFile(String strFileName) {
    return southCoordtransformJNI.CCoordTransform_LoadGridFile(swigCPtr, this, strFileName);
  }

  /**
   * Set methods send the argument's pointer from getCPtr, so null becomes 0, together with the
   * argument wrapper itself.
   */
  public void SetCorrectPar(CorrectParm correctParm) {
    southCoordtransformJNI.CCoordTransform_SetCorrectPar(swigCPtr, this, CorrectParm.getCPtr(correctParm), correctParm);
  }

  /**
   * The two overloads reach distinct native functions: this one sends raw values, the one below
   * sends an existing EllipsoidPar by pointer.
   */
  public void SetDestEllipsoidPar(double dAxis, double dInvFlat, String strName) {
    southCoordtransformJNI.CCoordTransform_SetDestEllipsoidPar__SWIG_0(swigCPtr, this, dAxis, dInvFlat, strName);
  }

  public void SetDestEllipsoidPar(EllipsoidPar ellipsoidPar) {
    southCoordtransformJNI.CCoordTransform_SetDestEllipsoidPar__SWIG_1(swigCPtr, this, EllipsoidPar.getCPtr(ellipsoidPar), ellipsoidPar);
  }

  /**
   * swigValue runs before the native call, so a null type throws NullPointerException here, unlike
   * the pointer-based setters.
   */
  public void SetElvCalcType(ElvCalcType type) {
    southCoordtransformJNI.CCoordTransform_SetElvCalcType(swigCPtr, this, type.swigValue());
  }

  public void SetFourPar(TranParm4 fourParm) {
    southCoordtransformJNI.CCoordTransform_SetFourPar(swigCPtr, this, TranParm4.getCPtr(fourParm), fourParm);
  }

  public void SetHeightFittingPar(FitParm fitParm) {
    southCoordtransformJNI.CCoordTransform_SetHeightFittingPar(swigCPtr, this, FitParm.getCPtr(fitParm), fitParm);
  }

  public void SetSevenPar(TranParm sevenParm) {
    southCoordtransformJNI.CCoordTransform_SetSevenPar(swigCPtr, this, TranParm.getCPtr(sevenParm), sevenParm);
  }

  public void SetSouceEllipsoidPar(double dAxis, double dInvFlat, String strName) {
    southCoordtransformJNI.CCoordTransform_SetSouceEllipsoidPar__SWIG_0(swigCPtr, this, dAxis, dInvFlat, strName);
  }

  public void SetSouceEllipsoidPar(EllipsoidPar ellipsoidPar) {
    southCoordtransformJNI.CCoordTransform_SetSouceEllipsoidPar__SWIG_1(swigCPtr, this, EllipsoidPar.getCPtr(ellipsoidPar), ellipsoidPar);
  }

  public void SetVerBalancingPar(VerBalanParm verBalanParm) {
    southCoordtransformJNI.CCoordTransform_SetVerBalancingPar(swigCPtr, this, VerBalanParm.getCPtr(verBalanParm), verBalanParm);
  }

  public void XYZtoBLH(double dX, double dY, double dZ, double[] pdB, double[] pdL, double[] pdH) {
    southCoordtransformJNI.CCoordTransform_XYZtoBLH(swigCPtr, this, dX, dY, dZ, pdB, pdL, pdH);
  }

  public void XYZtoBLH_2(double dX, double dY, double dZ, double[] pdB, double[] pdL, double[] pdH) {
    southCoordtransformJNI.CCoordTransform_XYZtoBLH_2(swigCPtr, this, dX, dY, dZ, pdB, pdL, pdH);
  }

  public void XYZtoXYZ(double dX, double dY, double dZ, double[] pdFinalX, double[] pdFinalY, double[] pdFinalZ) {
    southCoordtransformJNI.CCoordTransform_XYZtoXYZ(swigCPtr, this, dX, dY, dZ, pdFinalX, pdFinalY, pdFinalZ);
  }

  public void XYZtoXYZ_2(double dX, double dY, double dZ, double[] pdFinalX, double[] pdFinalY, double[] pdFinalZ) {
    southCoordtransformJNI.CCoordTransform_XYZtoXYZ_2(swigCPtr, this, dX, dY, dZ, pdFinalX, pdFinalY, pdFinalZ);
  }

  public void XYZtoxyh(double dX, double dY, double dZ, double[] pdx, double[] pdy, double[] pdh) {
    southCoordtransformJNI.CCoordTransform_XYZtoxyh(swigCPtr, this, dX, dY, dZ, pdx, pdy, pdh);
  }

  public void XYZtoxyh_2(double dX, double dY, double dZ, double[] pdx, double[] pdy, double[] pdh) {
    southCoordtransformJNI.CCoordTransform_XYZtoxyh_2(swigCPtr, this, dX, dY, dZ, pdx, pdy, pdh);
  }

  public void xyhtoBLH(double dFinalX, double dFinalY, double dFinalH, double[] pdB, double[] pdL, double[] pdH) {
    southCoordtransformJNI.CCoordTransform_xyhtoBLH(swigCPtr, this, dFinalX, dFinalY, dFinalH, pdB, pdL, pdH);
  }

  public void xyhtoBLH_2(double dFinalX, double dFinalY, double dFinalH, double[] pdB, double[] pdL, double[] pdH) {
    southCoordtransformJNI.CCoordTransform_xyhtoBLH_2(swigCPtr, this, dFinalX, dFinalY, dFinalH, pdB, pdL, pdH);
  }

  public void xyhtoXYZ(double dX, double dY, double dH, double[] pdFinalX, double[] pdFinalY, double[] pdFinalZ) {
    southCoordtransformJNI.CCoordTransform_xyhtoXYZ(swigCPtr, this, dX, dY, dH, pdFinalX, pdFinalY, pdFinalZ);
  }

  public void xyhtoXYZ_2(double dX, double dY, double dH, double[] pdFinalX, double[] pdFinalY, double[] pdFinalZ) {
    southCoordtransformJNI.CCoordTransform_xyhtoXYZ_2(swigCPtr, this, dX, dY, dH, pdFinalX, pdFinalY, pdFinalZ);
  }

  public void xyhtoxyh(double dX, double dY, double dH, double[] pdx, double[] pdy, double[] pdh) {
    southCoordtransformJNI.CCoordTransform_xyhtoxyh(swigCPtr, this, dX, dY, dH, pdx, pdy, pdh);
  }

  public void xyhtoxyh_2(double dX, double dY, double dH, double[] pdx, double[] pdy, double[] pdh) {
    southCoordtransformJNI.CCoordTransform_xyhtoxyh_2(swigCPtr, this, dX, dY, dH, pdx, pdy, pdh);
  }

}
