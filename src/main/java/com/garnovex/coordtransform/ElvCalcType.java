/*
 * Java mirror of a native enum holding one constant, ECT_NULL, numbered 0 by a counter that each
 * constructor call advances in declaration order.
 */
package com.garnovex.coordtransform;

public enum ElvCalcType {
  ECT_NULL;

  public final int swigValue() {
    return swigValue;
  }

  public static ElvCalcType swigToEnum(int swigValue) {
    ElvCalcType[] swigValues = ElvCalcType.class.getEnumConstants();
    // The value is first tried as an array index and then searched linearly; any other value, such
    // as 5, fails both and throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ElvCalcType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ElvCalcType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ElvCalcType() {
    this.swigValue = SwigNext.next++;
  }

  private final int swigValue;

  /**
   * Enum constructors cannot read the enum's own static fields, so the counter sits in this nested
   * class.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
