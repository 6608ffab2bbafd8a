/*
 * Wraps a native object reached through a JNI handle. The constructor asks the native library for
 * a new instance and marks it as owned. Each public method passes the stored pointer, along with
 * its arguments, to a matching southreglibJNI call. delete releases the native object at most
 * once.
 */
package com.garnovex.prase;

public class Decrypt2013 {
  /**
   * Native address of the wrapped object; zero means there is none or it was already released.
   */
  private long swigCPtr;
  /**
   * True only while this wrapper is responsible for freeing the native object.
   */
  protected boolean swigCMemOwn;

  protected Decrypt2013(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Decrypt2013 obj) {
    // A null wrapper maps to a zero pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing ownership and then zeroing the pointer makes any later delete, including the
        // one from finalize, a no-op.
        swigCMemOwn = false;
        southreglibJNI.delete_Decrypt2013(swigCPtr);
      }
      // Zeroed even when not owned, so this wrapper stops referring to native memory it never
      // frees.
      swigCPtr = 0;
    }
  }

  public Decrypt2013() {
    this(southreglibJNI.new_Decrypt2013(), true);
  }

  public int DecryptAuthSN(String instrType, String partSn, String authEnum, String authOption, byte[] softSn, int option) {
    return southreglibJNI.Decrypt2013_DecryptAuthSN__SWIG_0(swigCPtr, this, instrType, partSn, authEnum, authOption, softSn, option);
  }

  public int DecryptAuthSN(String instrType, String partSn, String authEnum, String authOption, byte[] softSn) {
    // Uses a separate native entry point from the six-argument overload, without the option value.
    return southreglibJNI.Decrypt2013_DecryptAuthSN__SWIG_1(swigCPtr, this, instrType, partSn, authEnum, authOption, softSn);
  }

  public int DecryptAuthSoftSN1720(String instrType, String partSn, String authEnum, String authOption, byte[] strSoftSN) {
    return southreglibJNI.Decrypt2013_DecryptAuthSoftSN1720(swigCPtr, this, instrType, partSn, authEnum, authOption, strSoftSN);
  }

  public int DecryptMSG(String message, int[] result1, int[] result2, int[] result3) {
    return southreglibJNI.Decrypt2013_DecryptMSG(swigCPtr, this, message, result1, result2, result3);
  }

  public void EncodeBase64MSG(String message, int length, byte[] output) {
    southreglibJNI.Decrypt2013_EncodeBase64MSG(swigCPtr, this, message, length, output);
  }

}
