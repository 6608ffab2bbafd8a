/*
 * Declares an empty public class with no members, state or behaviour.
 */
package com.garnovex.SouthDecGNSS;

public class SouthGNSSlib {
}
