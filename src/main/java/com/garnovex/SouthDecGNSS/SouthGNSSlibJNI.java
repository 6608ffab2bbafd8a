/*
 * Declares the native functions that CGnssDecoderJava forwards to. Each function except the delete
 * call takes the raw address first and the wrapper second. The static block loads the native
 * library when the class is initialized, before any of these methods is called.
 */
package com.garnovex.SouthDecGNSS;

public class SouthGNSSlibJNI {
  public final static native long new_CGnssDecoderJava();
  public final static native void CGnssDecoderJava_SetDecoderBin(long swigCPtr, CGnssDecoderJava jarg1, int DecoderBinNum);
  public final static native void CGnssDecoderJava_SetDecoderNmea0183(long swigCPtr, CGnssDecoderJava jarg1, int Nmea0183Num);
  public final static native int CGnssDecoderJava_JavaAppendData(long swigCPtr, CGnssDecoderJava jarg1, byte[] data, int numBytes);
  public final static native int CGnssDecoderJava_JavaDeGpsData(long swigCPtr, CGnssDecoderJava jarg1);
  public final static native int CGnssDecoderJava_JavaTransform(long swigCPtr, CGnssDecoderJava jarg1, double[] SrcX, double[] DestX);
  /**
   * Takes only the address, because it frees the object rather than acting through the wrapper.
   */
  public final static native void delete_CGnssDecoderJava(long jarg1);
  public final static native void CGnssDecoderJava_UtiTraMesInd_set(long swigCPtr, CGnssDecoderJava jarg1, int value);
  public final static native int CGnssDecoderJava_UtiTraMesInd_get(long swigCPtr, CGnssDecoderJava jarg1);


  static {
    // If the library cannot be found, class initialization fails with UnsatisfiedLinkError.
    System.loadLibrary( "SouthGNSSlib" );
  }
}
