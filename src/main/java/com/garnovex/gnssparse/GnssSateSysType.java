/*
 * Maps satellite system codes to enum constants and back, with swigToEnum turning an integer into
 * its constant.
 */
package com.garnovex.gnssparse;

public enum GnssSateSysType {
  SATSYS_NULL(0),
  SATSYS_GPS,
  SATSYS_GLONASS,
  SATSYS_SBAS,
  SATSYS_GALILEO,
  SATSYS_BD,
  SATSYS_QZSS;

  public final int swigValue() {
    return swigValue;
  }

  public static GnssSateSysType swigToEnum(int swigValue) {
    GnssSateSysType[] swigValues = GnssSateSysType.class.getEnumConstants();
    // Fast path: while codes run 0, 1, 2 and so on, a code equals its array index, so code 4 finds
    // SATSYS_GALILEO at index 4 directly. The equality check covers arrays where code and index
    // differ.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GnssSateSysType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GnssSateSysType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GnssSateSysType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GnssSateSysType(int swigValue) {
    this.swigValue = swigValue;
    // Sets the counter to the next code, so SATSYS_GPS, which follows SATSYS_NULL(0), gets 1.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GnssSateSysType(GnssSateSysType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
