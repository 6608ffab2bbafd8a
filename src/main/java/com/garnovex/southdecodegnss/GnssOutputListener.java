/*
 * Base for receiving native decoder output. The public constructor allocates the native peer it
 * owns, then connects that peer back to this Java object, so native events reach a subclass's
 * overrides. getCPtr maps a null wrapper to pointer 0.
 */
package com.garnovex.southdecodegnss;

public class GnssOutputListener {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected GnssOutputListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnssOutputListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native peer at most once. Ownership is cleared before deletion and the pointer is
   * zeroed, so a later call or finalize does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SouthDecodeGNSSlibJNI.delete_GnssOutputListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  // Director callbacks: the decoder calls these on the subclass; the base versions do nothing.
  public void OnGnssEnhancedSolCallBack(zGPST gpst, _EnhancedSolPosition pEnhancedSolPosition) {
  }

  public void OnGnssLocationCallBack(_NMEA0183Data pNMEA0183Data) {
  }

  public void OnGnssDiffCallBack(_GnssDiffData pGnssDiffData) {
  }

  public void OnGnssStationCallBack(_Rtcm30Station pRtcm30Station) {
  }

  public void OnRegisterCallBack(_RegisterNetCode pRegisterNetCode) {
  }

  public void OnGnssRtcmProjectionCallBack(int nType, _Rtcm_Projection pProjection) {
  }

  public GnssOutputListener() {
    this(SouthDecodeGNSSlibJNI.new_GnssOutputListener(), true);
    SouthDecodeGNSSlibJNI.GnssOutputListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
