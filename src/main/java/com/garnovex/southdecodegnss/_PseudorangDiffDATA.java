/*
 * Native pointer wrapper whose delete frees the native object only when this wrapper owns it.
 * Clearing the flag and the pointer makes a second call or finalize do nothing.
 */
package com.garnovex.southdecodegnss;

public class _PseudorangDiffDATA {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _PseudorangDiffDATA(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_PseudorangDiffDATA obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SouthDecodeGNSSlibJNI.delete__PseudorangDiffDATA(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
