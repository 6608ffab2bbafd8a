/*
 * Wraps a native vector of _Rinex_Obs elements as a RandomAccess List, so indexed access goes
 * straight to native storage. Each public method forwards swigCPtr and this wrapper to a
 * SouthDecodeGNSSlibJNI function of matching name. Structural changes bump modCount for iterator
 * checks. Lifetime follows swigCMemOwn: owned vectors are freed once by delete(), whether called
 * directly, via finalize, or never if swigRelease handed them away first.
 */
package com.garnovex.southdecodegnss;

@SuppressWarnings({"unchecked", "rawtypes"})
public class VectorRinex_Obs extends java.util.AbstractList<_Rinex_Obs> implements java.util.RandomAccess {
  // Holds the native address, or 0 after delete() or swigRelease.
  private transient long swigCPtr;
  // True for vectors this wrapper created and must free.
  protected transient boolean swigCMemOwn;

  protected VectorRinex_Obs(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  // Null yields 0, the value native functions receive for a missing vector.
  protected static long getCPtr(VectorRinex_Obs obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  // A wrapper that does not own its vector cannot give it away, so it throws. A null wrapper
  // yields 0.
  protected static long swigRelease(VectorRinex_Obs obj) {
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

  // Falls back to delete() when the wrapper is garbage collected without an explicit delete.
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SouthDecodeGNSSlibJNI.delete_VectorRinex_Obs(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VectorRinex_Obs(_Rinex_Obs[] initialElements) {
    this();
    // Sizes native capacity to the array length before the add loop, e.g. 10 elements mean one
    // reserve(10) followed by 10 appends.
    reserve(initialElements.length);

    for (_Rinex_Obs element : initialElements) {
      add(element);
    }
  }

  public VectorRinex_Obs(Iterable<_Rinex_Obs> initialElements) {
    this();
    for (_Rinex_Obs element : initialElements) {
      add(element);
    }
  }

  public _Rinex_Obs get(int index) {
    return doGet(index);
  }

  public _Rinex_Obs set(int index, _Rinex_Obs e) {
    return doSet(index, e);
  }

  public boolean add(_Rinex_Obs e) {
    modCount++;
    doAdd(e);
    return true;
  }

  // The insert shifts later elements, so it is counted in modCount like the other structural
  // changes.
  public void add(int index, _Rinex_Obs e) {
    modCount++;
    doAdd(index, e);
  }

  public _Rinex_Obs remove(int index) {
    modCount++;
    return doRemove(index);
  }

  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public VectorRinex_Obs() {
    this(SouthDecodeGNSSlibJNI.new_VectorRinex_Obs__SWIG_0(), true);
  }

  // Copies the native vector behind other into a new one owned by this wrapper.
  public VectorRinex_Obs(VectorRinex_Obs other) {
    this(SouthDecodeGNSSlibJNI.new_VectorRinex_Obs__SWIG_1(VectorRinex_Obs.getCPtr(other), other), true);
  }

  // Builds a vector of size elements, each made from value, and owns the result.
  public VectorRinex_Obs(int size, _Rinex_Obs value) {
    this(SouthDecodeGNSSlibJNI.new_VectorRinex_Obs__SWIG_2(size, _Rinex_Obs.getCPtr(value), value), true);
  }

  public long capacity() {
    return SouthDecodeGNSSlibJNI.VectorRinex_Obs_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    SouthDecodeGNSSlibJNI.VectorRinex_Obs_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return SouthDecodeGNSSlibJNI.VectorRinex_Obs_isEmpty(swigCPtr, this);
  }

  public void clear() {
    SouthDecodeGNSSlibJNI.VectorRinex_Obs_clear(swigCPtr, this);
  }

  private void doAdd(_Rinex_Obs x) {
    SouthDecodeGNSSlibJNI.VectorRinex_Obs_doAdd__SWIG_0(swigCPtr, this, _Rinex_Obs.getCPtr(x), x);
  }

  private void doAdd(int index, _Rinex_Obs x) {
    SouthDecodeGNSSlibJNI.VectorRinex_Obs_doAdd__SWIG_1(swigCPtr, this, index, _Rinex_Obs.getCPtr(x), x);
  }

  private _Rinex_Obs doRemove(int index) {
    // The removed element comes back with the ownership flag true, unlike doGet's false.
    return new _Rinex_Obs(SouthDecodeGNSSlibJNI.VectorRinex_Obs_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    SouthDecodeGNSSlibJNI.VectorRinex_Obs_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private _Rinex_Obs doGet(int index) {
    // Flag false: the wrapper points at an element that the vector still stores.
    return new _Rinex_Obs(SouthDecodeGNSSlibJNI.VectorRinex_Obs_doGet(swigCPtr, this, index), false);
  }

  private _Rinex_Obs doSet(int index, _Rinex_Obs val) {
    return new _Rinex_Obs(SouthDecodeGNSSlibJNI.VectorRinex_Obs_doSet(swigCPtr, this, index, _Rinex_Obs.getCPtr(val), val), true);
  }

  private int doSize() {
    return SouthDecodeGNSSlibJNI.VectorRinex_Obs_doSize(swigCPtr, this);
  }

}
