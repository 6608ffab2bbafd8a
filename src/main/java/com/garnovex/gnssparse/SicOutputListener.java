/*
 * Java side of a native listener object. The constructor creates the native object and connects it
 * back to this instance, OnSicBackParseCallBack forwards to it with the command's integer code,
 * and delete frees the native object only while this wrapper owns it.
 */
package com.garnovex.gnssparse;

public class SicOutputListener {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected SicOutputListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SicOutputListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void OnSicBackParseCallBack(boolean bSuccessed, SicCommandType cmdtype, boolean bNeedReset, String data) {
    // A null cmdtype throws NullPointerException here, before any native call is made.
    southgnssparselibJNI.SicOutputListener_OnSicBackParseCallBack(swigCPtr, this, bSuccessed, cmdtype.swigValue(), bNeedReset, data);
  }

  public SicOutputListener() {
    this(southgnssparselibJNI.new_SicOutputListener(), true);
    southgnssparselibJNI.SicOutputListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first means the following delete only zeroes the pointer and does not
    // free the native object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    southgnssparselibJNI.SicOutputListener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    southgnssparselibJNI.SicOutputListener_change_ownership(this, swigCPtr, true);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southgnssparselibJNI.delete_SicOutputListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

}
