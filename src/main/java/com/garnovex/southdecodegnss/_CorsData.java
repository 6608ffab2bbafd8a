/*
 * Wraps a native account record whose getters read the type, user, id and two time strings
 * straight from native memory on each call. The no-argument constructor allocates a record that
 * this object owns. delete or finalize releases that record once.
 */
package com.garnovex.southdecodegnss;

public class _CorsData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected _CorsData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(_CorsData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * The owner flag is cleared before the native delete and the pointer is zeroed. Repeated calls,
   * including the one from finalize, are therefore no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SouthDecodeGNSSlibJNI.delete__CorsData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getAccount_type() {
    return SouthDecodeGNSSlibJNI._CorsData_account_type_get(swigCPtr, this);
  }

  public String getAccount_user() {
    return SouthDecodeGNSSlibJNI._CorsData_account_user_get(swigCPtr, this);
  }

  public String getAccount_id() {
    return SouthDecodeGNSSlibJNI._CorsData_account_id_get(swigCPtr, this);
  }

  public String getAccount_permit_time() {
    return SouthDecodeGNSSlibJNI._CorsData_account_permit_time_get(swigCPtr, this);
  }

  public String getAccount_overdue_time() {
    return SouthDecodeGNSSlibJNI._CorsData_account_overdue_time_get(swigCPtr, this);
  }

  public _CorsData() {
    this(SouthDecodeGNSSlibJNI.new__CorsData(), true);
  }

}
