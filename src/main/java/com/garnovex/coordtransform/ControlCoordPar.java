/*
 * Holds one control-point record in native memory. It has eight doubles (source B, L, H, known N,
 * E, H, Vrms and Hrms), two booleans and a name string. Each property is a getter/setter pair that
 * reads or writes the native field directly, so nothing is cached in Java and every get returns
 * the native record's current value. Records reach CTransformParameterCalculate by address through
 * Add, SetAt and GetAt.
 */
package com.garnovex.coordtransform;

public class ControlCoordPar {
  /**
   * Native address of the record. getCPtr hands it to other wrappers and yields 0 for a null
   * wrapper.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ControlCoordPar(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ControlCoordPar obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the collector reclaims this wrapper, so an owned record is freed even without
   * an explicit delete. Because delete is synchronized and clears ownership first, an explicit
   * call and this one cannot both free it.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southCoordtransformJNI.delete_ControlCoordPar(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDSourceB(double value) {
    southCoordtransformJNI.ControlCoordPar_dSourceB_set(swigCPtr, this, value);
  }

  public double getDSourceB() {
    return southCoordtransformJNI.ControlCoordPar_dSourceB_get(swigCPtr, this);
  }

  public void setDSourceL(double value) {
    southCoordtransformJNI.ControlCoordPar_dSourceL_set(swigCPtr, this, value);
  }

  public double getDSourceL() {
    return southCoordtransformJNI.ControlCoordPar_dSourceL_get(swigCPtr, this);
  }

  public void setDSourceH(double value) {
    southCoordtransformJNI.ControlCoordPar_dSourceH_set(swigCPtr, this, value);
  }

  public double getDSourceH() {
    return southCoordtransformJNI.ControlCoordPar_dSourceH_get(swigCPtr, this);
  }

  public void setDKnownN(double value) {
    southCoordtransformJNI.ControlCoordPar_dKnownN_set(swigCPtr, this, value);
  }

  public double getDKnownN() {
    return southCoordtransformJNI.ControlCoordPar_dKnownN_get(swigCPtr, this);
  }

  public void setDKnownE(double value) {
    southCoordtransformJNI.ControlCoordPar_dKnownE_set(swigCPtr, this, value);
  }

  public double getDKnownE() {
    return southCoordtransformJNI.ControlCoordPar_dKnownE_get(swigCPtr, this);
  }

  public void setDKnownH(double value) {
    southCoordtransformJNI.ControlCoordPar_dKnownH_set(swigCPtr, this, value);
  }

  public double getDKnownH() {
    return southCoordtransformJNI.ControlCoordPar_dKnownH_get(swigCPtr, this);
  }

  public void setBUseHeight(boolean value) {
    southCoordtransformJNI.ControlCoordPar_bUseHeight_set(swigCPtr, this, value);
  }

  public boolean getBUseHeight() {
    return southCoordtransformJNI.ControlCoordPar_bUseHeight_get(swigCPtr, this);
  }

  public void setBUsePlane(boolean value) {
    southCoordtransformJNI.ControlCoordPar_bUsePlane_set(swigCPtr, this, value);
  }

  public boolean getBUsePlane() {
    return southCoordtransformJNI.ControlCoordPar_bUsePlane_get(swigCPtr, this);
  }

  public void setStrName(String value) {
    southCoordtransformJNI.ControlCoordPar_strName_set(swigCPtr, this, value);
  }

  public String getStrName() {
    return southCoordtransformJNI.ControlCoordPar_strName_get(swigCPtr, this);
  }

  /**
   * dVrms and dHrms are written and read like the coordinates: plain doubles with no range check
   * in Java.
   */
  public void setDVrms(double value) {
    southCoordtransformJNI.ControlCoordPar_dVrms_set(swigCPtr, this, value);
  }

  public double getDVrms() {
    return southCoordtransformJNI.ControlCoordPar_dVrms_get(swigCPtr, this);
  }

  public void setDHrms(double value) {
    southCoordtransformJNI.ControlCoordPar_dHrms_set(swigCPtr, this, value);
  }

  public double getDHrms() {
    return southCoordtransformJNI.ControlCoordPar_dHrms_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native record and takes ownership. The protected constructor, by contrast,
   * adopts an existing address with whatever ownership flag its caller gives.
   */
  public ControlCoordPar() {
    this(southCoordtransformJNI.new_ControlCoordPar(), true);
  }

}
