/*
 * Java handle for one native GNSS decoder object; every method forwards to a static native method
 * in SouthDecodeGNSSlibJNI, passing the stored native address and this wrapper. The wrapper either
 * owns the native object, when built by its public constructors, or only borrows it. delete,
 * finalize and swigRelease use that flag so an owned object is freed at most once. Struct-like
 * arguments such as _RegisterCode or _CorsData are passed the same way, as their own native
 * address plus their Java object. Beyond the address and the ownership flag this class keeps no
 * state of its own.
 */
package com.garnovex.southdecodegnss;

public class CGnssDecoderJava {
  /**
   * Address of the native object; 0 once deleted or released, after which calls pass 0 to native
   * code. Transient, so it is never serialized.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object itself.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing address; cMemoryOwn false leaves freeing to whoever created the object.
   */
  protected CGnssDecoderJava(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to address 0, so for example setOutputListenerGNSS(null) passes 0 for the
   * listener.
   */
  protected static long getCPtr(CGnssDecoderJava obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native object to the caller and returns its old address. Ownership is cleared first,
   * so the following delete only zeroes the pointer without freeing. A non-owning wrapper throws,
   * and a null one returns 0.
   */
  protected static long swigRelease(CGnssDecoderJava obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the first call frees an owned object, and later calls see address
   * 0 and do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SouthDecodeGNSSlibJNI.delete_CGnssDecoderJava(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void unRegGnssOutputListener() {
    // Passing this alongside the address keeps the wrapper reachable for the whole native call, so
    // finalize cannot free the object mid-call.
    SouthDecodeGNSSlibJNI.CGnssDecoderJava_unRegGnssOutputListener(swigCPtr, this);
  }

  public void setOutputListenerGNSS(GnssOutputListener gnssOutputListener) {
    // The listener goes over both as its native address and as its Java object; a null listener
    // gives address 0.
    SouthDecodeGNSSlibJNI.CGnssDecoderJava_setOutputListenerGNSS(swigCPtr, this, GnssOutputListener.getCPtr(gnssOutputListener), gnssOutputListener);
  }

  public void setOutputListenerRTCM(GnssOutputListener gnssOutputListener) {
    SouthDecodeGNSSlibJNI.CGnssDecoderJava_setOutputListenerRTCM(swigCPtr, this, GnssOutputListener.getCPtr(gnssOutputListener), gnssOutputListener);
  }

  public int DeGpsDataGNSS() {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_DeGpsDataGNSS(swigCPtr, this);
  }

  public int DeGpsDataRTCM() {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_DeGpsDataRTCM(swigCPtr, this);
  }

  public int AppendDataGNSS(byte[] pBuffer, int nLength) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_AppendDataGNSS(swigCPtr, this, pBuffer, nLength);
  }

  public int AppendDataRTCM(byte[] pBuffer, int nLength) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_AppendDataRTCM(swigCPtr, this, pBuffer, nLength);
  }

  public void SetDecoderNmea0183GNSS(int nLevel, int nValue) {
    SouthDecodeGNSSlibJNI.CGnssDecoderJava_SetDecoderNmea0183GNSS(swigCPtr, this, nLevel, nValue);
  }

  public void SetDecoderBinGNSS(int nLevel) {
    SouthDecodeGNSSlibJNI.CGnssDecoderJava_SetDecoderBinGNSS(swigCPtr, this, nLevel);
  }

  public void SetDecoderNmea0183RTCM(int nLevel, int nValue) {
    SouthDecodeGNSSlibJNI.CGnssDecoderJava_SetDecoderNmea0183RTCM(swigCPtr, this, nLevel, nValue);
  }

  public void SetDecoderBinRTCM(int nLevel) {
    SouthDecodeGNSSlibJNI.CGnssDecoderJava_SetDecoderBinRTCM(swigCPtr, this, nLevel);
  }

  public int GetSouthSNPID(_SouthHand pSouthHand) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_GetSouthSNPID(swigCPtr, this, _SouthHand.getCPtr(pSouthHand), pSouthHand);
  }

  public int ProcBspatch(String pOldSn, String pNewSn, String pNext) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_ProcBspatch(swigCPtr, this, pOldSn, pNewSn, pNext);
  }

  /**
   * Java passes ints by value, so any integer result besides the return value can only come back
   * through an array such as pLeapSec. The int return comes straight from native code.
   */
  public int GetLeapSec(int NavWeek, double NavSecond, int GpsUtcOffset, int[] pLeapSec) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_GetLeapSec(swigCPtr, this, NavWeek, NavSecond, GpsUtcOffset, pLeapSec);
  }

  public int SetActiveCode(String ActiveCode) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_SetActiveCode(swigCPtr, this, ActiveCode);
  }

  public int SetRegisterActiveCode(String ActiveCode) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_SetRegisterActiveCode(swigCPtr, this, ActiveCode);
  }

  public int SVConvertTOm_SV(int nSVPRN, _SatelliteSV pSatelliteSV) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_SVConvertTOm_SV(swigCPtr, this, nSVPRN, _SatelliteSV.getCPtr(pSatelliteSV), pSatelliteSV);
  }

  public int m_SVConvertTOSV(_SatelliteSV pSatelliteSV, int[] nSVPRN) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_m_SVConvertTOSV(swigCPtr, this, _SatelliteSV.getCPtr(pSatelliteSV), pSatelliteSV, nSVPRN);
  }

  public int ResetProjection(_Rtcm_Projection pProjection) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_ResetProjection(swigCPtr, this, _Rtcm_Projection.getCPtr(pProjection), pProjection);
  }

  /**
   * The two MakeGGA overloads are told apart by argument type and reach separate native entry
   * points, one for _PSTData and one for _GGAData. pOutBuffer is the caller's array passed through
   * unchanged.
   */
  public int MakeGGA(_PSTData pPSTData, byte[] pOutBuffer) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_MakeGGA__SWIG_0(swigCPtr, this, _PSTData.getCPtr(pPSTData), pPSTData, pOutBuffer);
  }

  public int MakeGGA(_GGAData pGGAData, byte[] pOutBuffer) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_MakeGGA__SWIG_1(swigCPtr, this, _GGAData.getCPtr(pGGAData), pGGAData, pOutBuffer);
  }

  public int JavaTransform(_Rtcm_Projection pProject, double[] pFromCoor, double[] pToCoor) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_JavaTransform(swigCPtr, this, _Rtcm_Projection.getCPtr(pProject), pProject, pFromCoor, pToCoor);
  }

  public int DecryptMSG(String pBuffer, int[] pAuthNumber, int[] pAuthDay, int[] pAuthHour) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_DecryptMSG(swigCPtr, this, pBuffer, pAuthNumber, pAuthDay, pAuthHour);
  }

  public int DecryptSDKCMCC(_CorsData pCorsData) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_DecryptSDKCMCC(swigCPtr, this, _CorsData.getCPtr(pCorsData), pCorsData);
  }

  public int SetRegisterSet(_RegisterSet pRegisterSet, _RegisterCode pRegisterCode) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_SetRegisterSet(swigCPtr, this, _RegisterSet.getCPtr(pRegisterSet), pRegisterSet, _RegisterCode.getCPtr(pRegisterCode), pRegisterCode);
  }

  public int GetRegisterLastCode(_RegisterCode pRegisterCode, int nUseType) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_GetRegisterLastCode(swigCPtr, this, _RegisterCode.getCPtr(pRegisterCode), pRegisterCode, nUseType);
  }

  public int SetCMCCStatus(_CmccStaus pCmccStaus) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_SetCMCCStatus(swigCPtr, this, _CmccStaus.getCPtr(pCmccStaus), pCmccStaus);
  }

  public int DecryptRegister(String pRegisterSourceCode, _RegisterCode pRegisterResultCode) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_DecryptRegister(swigCPtr, this, pRegisterSourceCode, _RegisterCode.getCPtr(pRegisterResultCode), pRegisterResultCode);
  }

  public int RightsGet(_RightsSet pRightsSet) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_RightsGet(swigCPtr, this, _RightsSet.getCPtr(pRightsSet), pRightsSet);
  }

  public int RightsSet(_RightsSet pRightsSet) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_RightsSet(swigCPtr, this, _RightsSet.getCPtr(pRightsSet), pRightsSet);
  }

  public int RightsCheck(String pLicense) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_RightsCheck(swigCPtr, this, pLicense);
  }

  public int RightsChange(String pOldLicense) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_RightsChange(swigCPtr, this, pOldLicense);
  }

  public int DecryptCMCC(String pInputKey, String pInputPWD, String pInputVersion, String pInputDevice, String pInputSN, String pInputMount, _CorsData pCorsData) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_DecryptCMCC(swigCPtr, this, pInputKey, pInputPWD, pInputVersion, pInputDevice, pInputSN, pInputMount, _CorsData.getCPtr(pCorsData), pCorsData);
  }

  public void EncodeBase64MSG(String pBuffer, int nBufferLength, byte[] pOutBuffer, int[] nOutLength) {
    SouthDecodeGNSSlibJNI.CGnssDecoderJava_EncodeBase64MSG(swigCPtr, this, pBuffer, nBufferLength, pOutBuffer, nOutLength);
  }

  public int Test(byte[] pBuffer, int[] nBufferLength) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_Test(swigCPtr, this, pBuffer, nBufferLength);
  }

  public int Test1(String pInBuffer, byte[] pBuffer, int[] nBufferLength) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_Test1(swigCPtr, this, pInBuffer, pBuffer, nBufferLength);
  }

  public int MakeRegi(String pUUID, byte[] pOutBuffer, int nBufferLength) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_MakeRegi(swigCPtr, this, pUUID, pOutBuffer, nBufferLength);
  }

  public int MakeSynSN() {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_MakeSynSN(swigCPtr, this);
  }

  public int DecryptAuthSoftSN151720(String pKey, String pMacAddr, String pSN, String pIMEI, _RegisterCode pRegisterCode) {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_DecryptAuthSoftSN151720(swigCPtr, this, pKey, pMacAddr, pSN, pIMEI, _RegisterCode.getCPtr(pRegisterCode), pRegisterCode);
  }

  /**
   * Builds a new native decoder and owns it, so delete or finalize will free it.
   */
  public CGnssDecoderJava() {
    this(SouthDecodeGNSSlibJNI.new_CGnssDecoderJava__SWIG_0(), true);
  }

  /**
   * Same as above, but the native constructor receives the file argument.
   */
  public CGnssDecoderJava(String file) {
    this(SouthDecodeGNSSlibJNI.new_CGnssDecoderJava__SWIG_1(file), true);
  }

  public void setStrRight(String value) {
    // strRight lives in the native object; the setter and getter copy a Java string to and from
    // it, and nothing is cached here.
    SouthDecodeGNSSlibJNI.CGnssDecoderJava_strRight_set(swigCPtr, this, value);
  }

  public String getStrRight() {
    return SouthDecodeGNSSlibJNI.CGnssDecoderJava_strRight_get(swigCPtr, this);
  }

}
