/*
 * Maps satellite status codes to enum constants and back: each constant keeps its integer in
 * swigValue, and swigToEnum turns an integer into its constant or throws IllegalArgumentException
 * when no constant has it.
 */
package com.garnovex.gnssparse;

public enum GnssSateStatus {
  SATSTA_VISIBLE(0),
  SATSTA_LOCK,
  SATSTA_RESOLVE;

  public final int swigValue() {
    return swigValue;
  }

  public static GnssSateStatus swigToEnum(int swigValue) {
    GnssSateStatus[] swigValues = GnssSateStatus.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GnssSateStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GnssSateStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GnssSateStatus() {
    // Constants written without an argument take the shared counter and then advance it, so after
    // SATSTA_VISIBLE(0) sets it to 1, SATSTA_LOCK gets 1 and SATSTA_RESOLVE gets 2.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GnssSateStatus(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GnssSateStatus(GnssSateStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
