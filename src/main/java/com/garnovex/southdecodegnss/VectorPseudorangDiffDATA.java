/*
 * Presents a native vector of _PseudorangDiffDATA elements as a java.util List. Each list
 * operation forwards the stored native pointer, plus this wrapper, to a matching
 * SouthDecodeGNSSlibJNI call. The Java side keeps only that pointer, an ownership flag and
 * AbstractList's modCount. The native memory is freed by delete(), which is reached directly, from
 * finalize, or from swigRelease after ownership has passed to the caller.
 */
package com.garnovex.southdecodegnss;

@SuppressWarnings({"unchecked", "rawtypes"})
public class VectorPseudorangDiffDATA extends java.util.AbstractList<_PseudorangDiffDATA> implements java.util.RandomAccess {
  // Address of the native vector. It becomes 0 once delete() has run, and every forwarding call
  // after that receives 0.
  private transient long swigCPtr;
  // When true, delete() frees the native vector. Objects built through the public constructors
  // start out as owners.
  protected transient boolean swigCMemOwn;

  protected VectorPseudorangDiffDATA(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  // Maps null to 0, so the copy constructor hands a 0 pointer to native code when it is given
  // null.
  protected static long getCPtr(VectorPseudorangDiffDATA obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  // Passes the native vector to the caller. It returns 0 for null and throws if this wrapper is
  // not the owner; otherwise it returns the pointer and detaches the wrapper.
  protected static long swigRelease(VectorPseudorangDiffDATA obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      // The flag is cleared before delete() so that delete() only zeroes the pointer. Otherwise it
      // would free memory the caller now holds.
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  // Synchronized and idempotent. The first call frees owned memory and zeroes the pointer; later
  // calls see 0 and do nothing. A non-owning wrapper is only zeroed.
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SouthDecodeGNSSlibJNI.delete_VectorPseudorangDiffDATA(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VectorPseudorangDiffDATA(_PseudorangDiffDATA[] initialElements) {
    this();
    // Reserves the full length first so the appends below need not regrow native storage. A null
    // array throws here, after the empty native vector already exists.
    reserve(initialElements.length);

    for (_PseudorangDiffDATA element : initialElements) {
      add(element);
    }
  }

  public VectorPseudorangDiffDATA(Iterable<_PseudorangDiffDATA> initialElements) {
    this();
    for (_PseudorangDiffDATA element : initialElements) {
      add(element);
    }
  }

  public _PseudorangDiffDATA get(int index) {
    return doGet(index);
  }

  public _PseudorangDiffDATA set(int index, _PseudorangDiffDATA e) {
    return doSet(index, e);
  }

  // Incrementing modCount marks a structural change so AbstractList iterators fail fast. set
  // leaves modCount alone because it replaces an element in place.
  public boolean add(_PseudorangDiffDATA e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, _PseudorangDiffDATA e) {
    modCount++;
    doAdd(index, e);
  }

  public _PseudorangDiffDATA remove(int index) {
    modCount++;
    return doRemove(index);
  }

  // Reached through AbstractList, for example subList(a, b).clear(), which removes indexes a
  // inclusive to b exclusive.
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public VectorPseudorangDiffDATA() {
    this(SouthDecodeGNSSlibJNI.new_VectorPseudorangDiffDATA__SWIG_0(), true);
  }

  public VectorPseudorangDiffDATA(VectorPseudorangDiffDATA other) {
    this(SouthDecodeGNSSlibJNI.new_VectorPseudorangDiffDATA__SWIG_1(VectorPseudorangDiffDATA.getCPtr(other), other), true);
  }

  public VectorPseudorangDiffDATA(int size, _PseudorangDiffDATA value) {
    this(SouthDecodeGNSSlibJNI.new_VectorPseudorangDiffDATA__SWIG_2(size, _PseudorangDiffDATA.getCPtr(value), value), true);
  }

  public long capacity() {
    return SouthDecodeGNSSlibJNI.VectorPseudorangDiffDATA_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    SouthDecodeGNSSlibJNI.VectorPseudorangDiffDATA_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return SouthDecodeGNSSlibJNI.VectorPseudorangDiffDATA_isEmpty(swigCPtr, this);
  }

  public void clear() {
    SouthDecodeGNSSlibJNI.VectorPseudorangDiffDATA_clear(swigCPtr, this);
  }

  private void doAdd(_PseudorangDiffDATA x) {
    SouthDecodeGNSSlibJNI.VectorPseudorangDiffDATA_doAdd__SWIG_0(swigCPtr, this, _PseudorangDiffDATA.getCPtr(x), x);
  }

  private void doAdd(int index, _PseudorangDiffDATA x) {
    SouthDecodeGNSSlibJNI.VectorPseudorangDiffDATA_doAdd__SWIG_1(swigCPtr, this, index, _PseudorangDiffDATA.getCPtr(x), x);
  }

  private _PseudorangDiffDATA doRemove(int index) {
    // The removed element is wrapped with the flag true, the same slot the vector's own
    // constructor uses for ownership. doGet passes false instead.
    return new _PseudorangDiffDATA(SouthDecodeGNSSlibJNI.VectorPseudorangDiffDATA_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    SouthDecodeGNSSlibJNI.VectorPseudorangDiffDATA_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private _PseudorangDiffDATA doGet(int index) {
    // Passes false for ownership because the element still belongs to the vector's storage.
    return new _PseudorangDiffDATA(SouthDecodeGNSSlibJNI.VectorPseudorangDiffDATA_doGet(swigCPtr, this, index), false);
  }

  private _PseudorangDiffDATA doSet(int index, _PseudorangDiffDATA val) {
    // The returned wrapper holds the value that was replaced, flagged true like doRemove.
    return new _PseudorangDiffDATA(SouthDecodeGNSSlibJNI.VectorPseudorangDiffDATA_doSet(swigCPtr, this, index, _PseudorangDiffDATA.getCPtr(val), val), true);
  }

  private int doSize() {
    return SouthDecodeGNSSlibJNI.VectorPseudorangDiffDATA_doSize(swigCPtr, this);
  }

}
