// Stand-in for the vendor's native licence library "southreglib" (not available here). Its licence and
// authorisation codes are the vendor's secret: every check answers "not authorised" (-1). Base64 is plain work.
package com.garnovex.prase;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

public class southreglibJNI {
  private static final AtomicLong NEXT = new AtomicLong();
  private static final int NOT_AUTHORISED = -1;

  // Decrypt2013 keeps no state of its own here, so an address is all a new object needs.
  public static long new_Decrypt2013() {
    return NEXT.incrementAndGet();
  }

  public static void delete_Decrypt2013(long p) {
  }

  public static int Decrypt2013_DecryptAuthSN__SWIG_0(long p, Decrypt2013 self, String instrType, String partSn, String authEnum, String authOption, byte[] softSn, int option) {
    return NOT_AUTHORISED;
  }

  public static int Decrypt2013_DecryptAuthSN__SWIG_1(long p, Decrypt2013 self, String instrType, String partSn, String authEnum, String authOption, byte[] softSn) {
    return NOT_AUTHORISED;
  }

  public static int Decrypt2013_DecryptAuthSoftSN1720(long p, Decrypt2013 self, String instrType, String partSn, String authEnum, String authOption, byte[] strSoftSN) {
    return NOT_AUTHORISED;
  }

  public static int Decrypt2013_DecryptMSG(long p, Decrypt2013 self, String message, int[] result1, int[] result2, int[] result3) {
    return NOT_AUTHORISED;
  }

  // Writes the Base64 text zero-terminated into output (nothing if it does not fit).
  public static void Decrypt2013_EncodeBase64MSG(long p, Decrypt2013 self, String message, int length, byte[] output) {
    byte[] src = message.getBytes(StandardCharsets.UTF_8);
    byte[] enc = android.util.Base64.encode(src, 0, Math.min(length, src.length), android.util.Base64.NO_WRAP);
    int n = enc.length < output.length ? enc.length : 0;
    System.arraycopy(enc, 0, output, 0, n);
    output[n] = 0;
  }
}
