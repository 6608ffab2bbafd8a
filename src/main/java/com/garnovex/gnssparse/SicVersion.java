/*
 * Enumeration built from a class: each protocol version has a name, returned by toString, and an
 * integer code that swigToEnum maps back to the constant.
 */
package com.garnovex.gnssparse;

public final class SicVersion {
  public final static SicVersion SIC_VERSION_NULL = new SicVersion("SIC_VERSION_NULL");
  public final static SicVersion SIC_VERSION_SIC12 = new SicVersion("SIC_VERSION_SIC12");
  public final static SicVersion SIC_VERSION_SIC20 = new SicVersion("SIC_VERSION_SIC20");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static SicVersion swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Any code other than 0, 1 or 2 reaches this throw.
    throw new IllegalArgumentException("No enum " + SicVersion.class + " with value " + swigValue);
  }

  private SicVersion(String swigName) {
    this.swigName = swigName;
    // Takes the shared counter in declaration order, so SIC_VERSION_NULL, SIC_VERSION_SIC12 and
    // SIC_VERSION_SIC20 get 0, 1 and 2.
    this.swigValue = swigNext++;
  }

  private SicVersion(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SicVersion(String swigName, SicVersion swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static SicVersion[] swigValues = { SIC_VERSION_NULL, SIC_VERSION_SIC12, SIC_VERSION_SIC20 };
  /**
   * This resets the counter to 0 only after the three constants have used it, so their codes stay
   * as they are.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
