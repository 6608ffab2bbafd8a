/*
 * Maps projection kinds to integer codes and back. PT_NULL takes its code from
 * southCoordtransformJNI, and each later constant takes the previous code plus one.
 */
package com.garnovex.coordtransform;

public enum ProjectType {
  PT_NULL(southCoordtransformJNI.PT_NULL_get()),
  PT_GAUSS,
  PT_UTM,
  PT_MKT_TANG,
  PT_MKT_CUT,
  PT_OLIQUE_MERCATOR_RSO,
  PT_OBLIQUE_MERCATOR_TWO,
  PT_STEREO_GRAPHIC,
  PT_DUAL_STEREO,
  PT_LAMBERT,
  PT_LAMBERT_DUAL_LAT;

  public final int swigValue() {
    return swigValue;
  }

  public static ProjectType swigToEnum(int swigValue) {
    ProjectType[] swigValues = ProjectType.class.getEnumConstants();
    // Fast path when the code equals the ordinal: if PT_NULL is 0, code 2 is found at index 2 as
    // PT_UTM. Otherwise the constants are scanned one by one, and an unknown code throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ProjectType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ProjectType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ProjectType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ProjectType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ProjectType(ProjectType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Kept in a nested class because enum constructors may not read the enum's own static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
