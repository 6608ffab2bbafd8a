/*
 * Enumeration built from a class: each command type carries a name, returned by toString, and an
 * integer code that swigToEnum maps back to the constant.
 */
package com.garnovex.gnssparse;

public final class SicCommandType {
  public final static SicCommandType DEVECE_INFO_BOOTVER = new SicCommandType("DEVECE_INFO_BOOTVER");
  public final static SicCommandType DEVECE_INFO_SN = new SicCommandType("DEVECE_INFO_SN");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static SicCommandType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SicCommandType.class + " with value " + swigValue);
  }

  private SicCommandType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private SicCommandType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SicCommandType(String swigName, SicCommandType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Must come after the constant declarations. Static fields initialize in text order, so
   * declaring this array earlier would fill it with nulls.
   */
  private static SicCommandType[] swigValues = { DEVECE_INFO_BOOTVER, DEVECE_INFO_SN };
  /**
   * Runs after both constants are built and resets the counter. They still got 0 and 1, because
   * the counter started from its default of 0.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
