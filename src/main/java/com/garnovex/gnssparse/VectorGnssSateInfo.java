/*
 * Wraps a native vector of GnssSateInfo held by pointer. Each method passes swigCPtr and this
 * wrapper to southgnssparselibJNI, and element arguments go as both pointer and object. Size and
 * capacity come back as long, while indexes are int. delete frees the native vector once, and only
 * when this wrapper owns it.
 */
package com.garnovex.gnssparse;

public class VectorGnssSateInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected VectorGnssSateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VectorGnssSateInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void add(GnssSateInfo gnmsg) {
    southgnssparselibJNI.VectorGnssSateInfo_add(swigCPtr, this, GnssSateInfo.getCPtr(gnmsg), gnmsg);
  }

  public long capacity() {
    return southgnssparselibJNI.VectorGnssSateInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    southgnssparselibJNI.VectorGnssSateInfo_clear(swigCPtr, this);
  }

  public GnssSateInfo get(int i) {
    // The returned wrapper is marked as not owning its pointer, so deleting or finalizing it never
    // frees the element.
    return new GnssSateInfo(southgnssparselibJNI.VectorGnssSateInfo_get(swigCPtr, this, i), false);
  }

  public boolean isEmpty() {
    return southgnssparselibJNI.VectorGnssSateInfo_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    southgnssparselibJNI.VectorGnssSateInfo_reserve(swigCPtr, this, n);
  }

  public void set(int i, GnssSateInfo val) {
    southgnssparselibJNI.VectorGnssSateInfo_set(swigCPtr, this, i, GnssSateInfo.getCPtr(val), val);
  }

  public long size() {
    return southgnssparselibJNI.VectorGnssSateInfo_size(swigCPtr, this);
  }

  public VectorGnssSateInfo() {
    this(southgnssparselibJNI.new_VectorGnssSateInfo__SWIG_0(), true);
  }

  public VectorGnssSateInfo(long n) {
    this(southgnssparselibJNI.new_VectorGnssSateInfo__SWIG_1(n), true);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southgnssparselibJNI.delete_VectorGnssSateInfo(swigCPtr);
      }
      // Zeroing the pointer makes any later delete call, including the one from finalize, do
      // nothing.
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

}
