/*
 * Maps solution status codes to enum constants and back; the codes skip 3 and 6.
 */
package com.garnovex.gnssparse;

public enum GnssSolutionStatus {
  ST_INVALID_FIX(0),
  ST_GPS_FIX(1),
  ST_DGPS_FIX(2),
  ST_RTK_FIX(4),
  ST_FRTK_FIX(5),
  ST_FIXEDPOS_FIX(7);

  public final int swigValue() {
    return swigValue;
  }

  public static GnssSolutionStatus swigToEnum(int swigValue) {
    GnssSolutionStatus[] swigValues = GnssSolutionStatus.class.getEnumConstants();
    // Past index 3, codes and positions differ: swigToEnum(4) finds ST_FIXEDPOS_FIX (code 7) at
    // index 4, fails the equality test and falls through to the scan below, which returns
    // ST_RTK_FIX.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GnssSolutionStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Any code without a constant ends here, such as 3, 6 or any negative value.
    throw new IllegalArgumentException("No enum " + GnssSolutionStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GnssSolutionStatus() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GnssSolutionStatus(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GnssSolutionStatus(GnssSolutionStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
