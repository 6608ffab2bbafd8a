/*
 * Wraps one native decoder object held by its raw address. The constructor asks native code to
 * allocate it, and each method forwards that address plus this wrapper to a matching native
 * function. delete releases the native object at most once and then zeroes the address, and
 * finalize calls delete as a fallback.
 */
package com.garnovex.SouthDecGNSS;

public class CGnssDecoderJava {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CGnssDecoderJava(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for a null wrapper, so native code receives a null address instead of a Java
   * exception.
   */
  protected static long getCPtr(CGnssDecoderJava obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native free, so the object is freed only once, even if
        // delete runs again.
        swigCMemOwn = false;
        SouthGNSSlibJNI.delete_CGnssDecoderJava(swigCPtr);
      }
      // Zeroed even when this wrapper does not own the memory, so later native calls receive
      // address 0.
      swigCPtr = 0;
    }
  }

  public CGnssDecoderJava() {
    this(SouthGNSSlibJNI.new_CGnssDecoderJava(), true);
  }

  public void SetDecoderBin(int DecoderBinNum) {
    SouthGNSSlibJNI.CGnssDecoderJava_SetDecoderBin(swigCPtr, this, DecoderBinNum);
  }

  public void SetDecoderNmea0183(int Nmea0183Num) {
    SouthGNSSlibJNI.CGnssDecoderJava_SetDecoderNmea0183(swigCPtr, this, Nmea0183Num);
  }

  public int JavaAppendData(byte[] data, int numBytes) {
    return SouthGNSSlibJNI.CGnssDecoderJava_JavaAppendData(swigCPtr, this, data, numBytes);
  }

  public int JavaDeGpsData() {
    return SouthGNSSlibJNI.CGnssDecoderJava_JavaDeGpsData(swigCPtr, this);
  }

  public int JavaTransform(double[] SrcX, double[] DestX) {
    return SouthGNSSlibJNI.CGnssDecoderJava_JavaTransform(swigCPtr, this, SrcX, DestX);
  }

  public void setUtiTraMesInd(int UtiTraMesInd) {
    SouthGNSSlibJNI.CGnssDecoderJava_UtiTraMesInd_set(swigCPtr, this, UtiTraMesInd);
  }

  public int getUtiTraMesInd() {
    return SouthGNSSlibJNI.CGnssDecoderJava_UtiTraMesInd_get(swigCPtr, this);
  }

}
