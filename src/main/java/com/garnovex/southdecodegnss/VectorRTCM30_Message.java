/*
 * Exposes a native vector of _RTCM30_Message elements through the java.util List interface. Reads,
 * writes and size queries go straight to SouthDecodeGNSSlibJNI functions, keyed by the native
 * address held in swigCPtr. Whether that address is freed depends on swigCMemOwn: delete() frees
 * only owned vectors, and swigRelease transfers ownership out before detaching.
 */
package com.garnovex.southdecodegnss;

@SuppressWarnings({"unchecked", "rawtypes"})
public class VectorRTCM30_Message extends java.util.AbstractList<_RTCM30_Message> implements java.util.RandomAccess {
  // Native vector address, zeroed by delete().
  private transient long swigCPtr;
  // Decides whether delete() calls delete_VectorRTCM30_Message or merely forgets the address.
  protected transient boolean swigCMemOwn;

  // Takes a native address and an ownership flag. The public constructors always pass true.
  protected VectorRTCM30_Message(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VectorRTCM30_Message obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  // Returns 0 for a null argument and throws a RuntimeException for a non-owning wrapper.
  // Otherwise it returns the address, leaving this object unusable with swigCPtr at 0.
  protected static long swigRelease(VectorRTCM30_Message obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      // Must precede delete(), or delete() would free the vector whose address is being returned.
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  // Synchronized, so a concurrent explicit delete and finalizer cannot both free the vector. After
  // the first call swigCPtr is 0 and further calls are no-ops.
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SouthDecodeGNSSlibJNI.delete_VectorRTCM30_Message(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VectorRTCM30_Message(_RTCM30_Message[] initialElements) {
    this();
    // The single reserve lets n appends land in one allocation, e.g. a 50-element array triggers
    // one reserve(50) before 50 add calls.
    reserve(initialElements.length);

    for (_RTCM30_Message element : initialElements) {
      add(element);
    }
  }

  public VectorRTCM30_Message(Iterable<_RTCM30_Message> initialElements) {
    // No reserve here, since an Iterable's length is unknown in advance; the vector grows as add
    // appends.
    this();
    for (_RTCM30_Message element : initialElements) {
      add(element);
    }
  }

  public _RTCM30_Message get(int index) {
    return doGet(index);
  }

  // Not counted in modCount: replacing an element keeps the size, so iterators stay valid.
  public _RTCM30_Message set(int index, _RTCM30_Message e) {
    return doSet(index, e);
  }

  public boolean add(_RTCM30_Message e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, _RTCM30_Message e) {
    modCount++;
    doAdd(index, e);
  }

  // Counts as structural, so an open iterator over this list throws
  // ConcurrentModificationException on its next step.
  public _RTCM30_Message remove(int index) {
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

  public VectorRTCM30_Message() {
    this(SouthDecodeGNSSlibJNI.new_VectorRTCM30_Message__SWIG_0(), true);
  }

  public VectorRTCM30_Message(VectorRTCM30_Message other) {
    this(SouthDecodeGNSSlibJNI.new_VectorRTCM30_Message__SWIG_1(VectorRTCM30_Message.getCPtr(other), other), true);
  }

  public VectorRTCM30_Message(int size, _RTCM30_Message value) {
    this(SouthDecodeGNSSlibJNI.new_VectorRTCM30_Message__SWIG_2(size, _RTCM30_Message.getCPtr(value), value), true);
  }

  public long capacity() {
    return SouthDecodeGNSSlibJNI.VectorRTCM30_Message_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    SouthDecodeGNSSlibJNI.VectorRTCM30_Message_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return SouthDecodeGNSSlibJNI.VectorRTCM30_Message_isEmpty(swigCPtr, this);
  }

  public void clear() {
    SouthDecodeGNSSlibJNI.VectorRTCM30_Message_clear(swigCPtr, this);
  }

  private void doAdd(_RTCM30_Message x) {
    SouthDecodeGNSSlibJNI.VectorRTCM30_Message_doAdd__SWIG_0(swigCPtr, this, _RTCM30_Message.getCPtr(x), x);
  }

  private void doAdd(int index, _RTCM30_Message x) {
    SouthDecodeGNSSlibJNI.VectorRTCM30_Message_doAdd__SWIG_1(swigCPtr, this, index, _RTCM30_Message.getCPtr(x), x);
  }

  private _RTCM30_Message doRemove(int index) {
    // Wraps the removed element with ownership true, so that wrapper, not the vector, is
    // responsible for it.
    return new _RTCM30_Message(SouthDecodeGNSSlibJNI.VectorRTCM30_Message_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    SouthDecodeGNSSlibJNI.VectorRTCM30_Message_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private _RTCM30_Message doGet(int index) {
    // The false flag means the returned object refers to an element still held by the vector.
    return new _RTCM30_Message(SouthDecodeGNSSlibJNI.VectorRTCM30_Message_doGet(swigCPtr, this, index), false);
  }

  private _RTCM30_Message doSet(int index, _RTCM30_Message val) {
    return new _RTCM30_Message(SouthDecodeGNSSlibJNI.VectorRTCM30_Message_doSet(swigCPtr, this, index, _RTCM30_Message.getCPtr(val), val), true);
  }

  private int doSize() {
    return SouthDecodeGNSSlibJNI.VectorRTCM30_Message_doSize(swigCPtr, this);
  }

}
