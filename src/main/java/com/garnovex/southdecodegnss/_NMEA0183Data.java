/*
 * Wraps a native NMEA record. getNDataType reads its type, and the two sub-record getters return
 * wrappers over parts embedded in it.
 */
package com.garnovex.southdecodegnss;

public class _NMEA0183Data {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _NMEA0183Data(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_NMEA0183Data obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int getNDataType() {
    return SouthDecodeGNSSlibJNI._NMEA0183Data_nDataType_get(swigCPtr, this);
  }

  public _GGAData getM_GGA() {
    long cPtr = SouthDecodeGNSSlibJNI._NMEA0183Data_m_GGA_get(swigCPtr, this);
    // Built with ownership false, so this wrapper never frees memory that the parent record holds.
    // A native pointer of 0 yields null.
    return (cPtr == 0) ? null : new _GGAData(cPtr, false);
  }

  public _PSTData getM_PST() {
    long cPtr = SouthDecodeGNSSlibJNI._NMEA0183Data_m_PST_get(swigCPtr, this);
    return (cPtr == 0) ? null : new _PSTData(cPtr, false);
  }

}
