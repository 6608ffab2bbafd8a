// Stand-in for the vendor's native GNSS decoder library (not available here). The native objects behind the
// SWIG proxies are Java objects in a handle table (address -> object). Plain-Java parts do real work: NMEA
// decoding of GGA sentences for the output listener, MakeGGA, Base64, the GNSST record and the Vector* lists.
// Licence, registration and CMCC decryption are the vendor's secret: they always answer "not registered" (-1).
// The other vendor algorithms (binary/RTCM decoding, projections, bspatch, ...) throw UnsupportedOperationException.
package com.garnovex.southdecodegnss;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SouthDecodeGNSSlibJNI {
  private static final Map<Long, Object> HEAP = new ConcurrentHashMap<>();
  private static final AtomicLong NEXT = new AtomicLong();
  private static final int NOT_REGISTERED = -1;
  private static final int MAX_SENTENCE = 512;

  private static long alloc(Object o) {
    long p = NEXT.incrementAndGet();
    HEAP.put(p, o);
    return p;
  }

  @SuppressWarnings("unchecked")
  private static <T> T at(long p) {
    return (T) HEAP.get(p);
  }

  private static void free(long p) {
    HEAP.remove(p);
  }

  private static UnsupportedOperationException unsupported() {
    return new UnsupportedOperationException("not available without the vendor's native GNSS decoder library");
  }

  private static final class Decoder {
    final StringBuilder gnssBuffer = new StringBuilder();
    boolean nmeaGnss;
    long gnssListener;
    final long nmeaData = alloc(new Nmea());
    String strRight = "";
  }

  private static final class Nmea {
    int nDataType;
    final long gga = alloc(new Gga());
  }

  private static final class Gga {
    double utc, lat, lon, hdop, alt, sep, age;
    int quality, sats, station;
  }

  private static final class CorsData {
    int account_type;
    String account_user = "", account_id = "", account_permit_time = "", account_overdue_time = "";
  }

  private static final class RegisterCode {
    int m_Last_Date, m_Lic_Date;
  }

  private static final class SouthHand {
    String HandSN = "", HandPID = "", PID = "", RNDID = "";
  }

  private static final class Gnsst {
    int year, month, day, hour, min, navWeek;
    double second, navSecond;
    short navSystem;
  }

  private static final class Vec extends ArrayList<Long> {
    long reserved;
  }

  // ---- CGnssDecoderJava

  public static long new_CGnssDecoderJava__SWIG_0() {
    return alloc(new Decoder());
  }

  /**
   * A decoder built from a file throws here, whereas a SWIG constructor returns a new native
   * object.
   */
  public static long new_CGnssDecoderJava__SWIG_1(String file) {
    throw unsupported();
  }

  public static void delete_CGnssDecoderJava(long p) {
    Decoder d = at(p);
    free(((Nmea) at(d.nmeaData)).gga);
    free(d.nmeaData);
    free(p);
  }

  public static void CGnssDecoderJava_unRegGnssOutputListener(long p, CGnssDecoderJava self) {
    ((Decoder) at(p)).gnssListener = 0;
  }

  public static void CGnssDecoderJava_setOutputListenerGNSS(long p, CGnssDecoderJava self, long listener, GnssOutputListener l) {
    ((Decoder) at(p)).gnssListener = listener;
  }

  public static void CGnssDecoderJava_setOutputListenerRTCM(long p, CGnssDecoderJava self, long listener, GnssOutputListener l) {
    throw unsupported();
  }

  public static void CGnssDecoderJava_SetDecoderNmea0183GNSS(long p, CGnssDecoderJava self, int nLevel, int nValue) {
    ((Decoder) at(p)).nmeaGnss = nLevel != 0;
  }

  public static int CGnssDecoderJava_AppendDataGNSS(long p, CGnssDecoderJava self, byte[] pBuffer, int nLength) {
    ((Decoder) at(p)).gnssBuffer.append(new String(pBuffer, 0, nLength, StandardCharsets.ISO_8859_1));
    return nLength;
  }

  // Takes every complete "$...*hh" sentence out of the buffer; a GGA with a valid checksum goes to the listener
  // as nDataType 1 with m_GGA filled. Returns the number of sentences passed on.
  public static int CGnssDecoderJava_DeGpsDataGNSS(long p, CGnssDecoderJava self) {
    Decoder d = at(p);
    StringBuilder b = d.gnssBuffer;
    int count = 0;
    while (true) {
      int start = b.indexOf("$");
      if (start < 0) {
        b.setLength(0);
        return count;
      }
      b.delete(0, start);
      int i = 1;
      while (i < b.length() && "*$\r\n".indexOf(b.charAt(i)) < 0)
        i++;
      if (i > MAX_SENTENCE) {
        b.deleteCharAt(0);
        continue;
      }
      if (i == b.length())
        return count;
      if (b.charAt(i) != '*') {
        b.delete(0, i);
        continue;
      }
      if (i + 3 > b.length())
        return count;
      String body = b.substring(1, i);
      String sum = b.substring(i + 1, i + 3);
      b.delete(0, i + 3);
      if (d.nmeaGnss && checksum(body).equalsIgnoreCase(sum) && body.startsWith("GGA", 2) && dispatchGGA(d, body.split(",", -1)))
        count++;
    }
  }

  private static String checksum(String body) {
    int x = 0;
    for (int i = 0; i < body.length(); i++)
      x ^= body.charAt(i);
    return String.format(Locale.US, "%02X", x);
  }

  @SuppressWarnings("unchecked")
  private static boolean dispatchGGA(Decoder d, String[] f) {
    Object ref = HEAP.get(d.gnssListener);
    GnssOutputListener l = ref == null ? null : ((WeakReference<GnssOutputListener>) ref).get();
    if (l == null)
      return false;
    Nmea n = at(d.nmeaData);
    Gga g = at(n.gga);
    try {
      g.utc = num(f, 1);
      g.lat = degrees(num(f, 2), "S".equals(field(f, 3)));
      g.lon = degrees(num(f, 4), "W".equals(field(f, 5)));
      g.quality = (int) num(f, 6);
      g.sats = (int) num(f, 7);
      g.hdop = num(f, 8);
      g.alt = num(f, 9);
      g.sep = num(f, 11);
      g.age = num(f, 13);
      g.station = (int) num(f, 14);
    } catch (NumberFormatException e) {
      return false;
    }
    n.nDataType = 1;
    l.OnGnssLocationCallBack(new _NMEA0183Data(d.nmeaData, false));
    return true;
  }

  private static String field(String[] f, int i) {
    return i < f.length ? f[i] : "";
  }

  private static double num(String[] f, int i) {
    String s = field(f, i);
    return s.isEmpty() ? 0 : Double.parseDouble(s);
  }

  private static double degrees(double ddmm, boolean negative) {
    int deg = (int) (ddmm / 100);
    double v = deg + (ddmm - deg * 100) / 60;
    return negative ? -v : v;
  }

  private static String ddmm(double degrees, int degreeDigits) {
    long m = Math.round(Math.abs(degrees) * 60e7);
    return String.format(Locale.US, "%0" + degreeDigits + "d%02d.%07d", m / 600000000L, m / 10000000L % 60, m % 10000000L);
  }

  public static int CGnssDecoderJava_MakeGGA__SWIG_0(long p, CGnssDecoderJava self, long pst, _PSTData pPSTData, byte[] pOutBuffer) {
    throw unsupported();
  }

  // Writes "$GPGGA,...*hh\r\n" (zero-terminated) from the GGA record and returns its length, or -1 if it does not fit.
  public static int CGnssDecoderJava_MakeGGA__SWIG_1(long p, CGnssDecoderJava self, long gga, _GGAData pGGAData, byte[] pOutBuffer) {
    Gga g = at(gga);
    boolean diff = g.age > 0;
    String body = String.format(Locale.US, "GPGGA,%09.2f,%s,%s,%s,%s,%d,%02d,%.2f,%.3f,M,%.3f,M,%s,%s",
        g.utc, ddmm(g.lat, 2), g.lat < 0 ? "S" : "N", ddmm(g.lon, 3), g.lon < 0 ? "W" : "E", g.quality, g.sats,
        g.hdop, g.alt, g.sep, diff ? String.format(Locale.US, "%.1f", g.age) : "",
        diff ? String.format(Locale.US, "%04d", g.station) : "");
    byte[] s = ("$" + body + "*" + checksum(body) + "\r\n").getBytes(StandardCharsets.US_ASCII);
    if (s.length >= pOutBuffer.length)
      return -1;
    System.arraycopy(s, 0, pOutBuffer, 0, s.length);
    pOutBuffer[s.length] = 0;
    return s.length;
  }

  public static void CGnssDecoderJava_EncodeBase64MSG(long p, CGnssDecoderJava self, String pBuffer, int nBufferLength, byte[] pOutBuffer, int[] nOutLength) {
    byte[] src = pBuffer.getBytes(StandardCharsets.UTF_8);
    byte[] enc = android.util.Base64.encode(src, 0, Math.min(nBufferLength, src.length), android.util.Base64.NO_WRAP);
    int n = enc.length < pOutBuffer.length ? enc.length : 0;
    System.arraycopy(enc, 0, pOutBuffer, 0, n);
    pOutBuffer[n] = 0;
    nOutLength[0] = n;
  }

  // The handheld's SN/PID/RND ids come from the vendor's device layer; none is known here, the record stays empty.
  public static int CGnssDecoderJava_GetSouthSNPID(long p, CGnssDecoderJava self, long hand, _SouthHand pSouthHand) {
    return -1;
  }

  public static void CGnssDecoderJava_strRight_set(long p, CGnssDecoderJava self, String value) {
    ((Decoder) at(p)).strRight = value;
  }

  public static String CGnssDecoderJava_strRight_get(long p, CGnssDecoderJava self) {
    return ((Decoder) at(p)).strRight;
  }

  // ---- licence, registration and CMCC codes: never valid here

  public static int CGnssDecoderJava_SetActiveCode(long p, CGnssDecoderJava self, String ActiveCode) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_SetRegisterActiveCode(long p, CGnssDecoderJava self, String ActiveCode) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_DecryptMSG(long p, CGnssDecoderJava self, String pBuffer, int[] pAuthNumber, int[] pAuthDay, int[] pAuthHour) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_DecryptSDKCMCC(long p, CGnssDecoderJava self, long cors, _CorsData pCorsData) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_SetRegisterSet(long p, CGnssDecoderJava self, long set, _RegisterSet pRegisterSet, long code, _RegisterCode pRegisterCode) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_GetRegisterLastCode(long p, CGnssDecoderJava self, long code, _RegisterCode pRegisterCode, int nUseType) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_SetCMCCStatus(long p, CGnssDecoderJava self, long status, _CmccStaus pCmccStaus) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_DecryptRegister(long p, CGnssDecoderJava self, String pRegisterSourceCode, long code, _RegisterCode pRegisterResultCode) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_RightsGet(long p, CGnssDecoderJava self, long rights, _RightsSet pRightsSet) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_RightsSet(long p, CGnssDecoderJava self, long rights, _RightsSet pRightsSet) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_RightsCheck(long p, CGnssDecoderJava self, String pLicense) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_RightsChange(long p, CGnssDecoderJava self, String pOldLicense) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_DecryptCMCC(long p, CGnssDecoderJava self, String pInputKey, String pInputPWD, String pInputVersion, String pInputDevice, String pInputSN, String pInputMount, long cors, _CorsData pCorsData) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_MakeRegi(long p, CGnssDecoderJava self, String pUUID, byte[] pOutBuffer, int nBufferLength) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_MakeSynSN(long p, CGnssDecoderJava self) {
    return NOT_REGISTERED;
  }

  public static int CGnssDecoderJava_DecryptAuthSoftSN151720(long p, CGnssDecoderJava self, String pKey, String pMacAddr, String pSN, String pIMEI, long code, _RegisterCode pRegisterCode) {
    return NOT_REGISTERED;
  }

  // ---- vendor algorithms with no caller in the app

  public static int CGnssDecoderJava_DeGpsDataRTCM(long p, CGnssDecoderJava self) {
    throw unsupported();
  }

  public static int CGnssDecoderJava_AppendDataRTCM(long p, CGnssDecoderJava self, byte[] pBuffer, int nLength) {
    throw unsupported();
  }

  public static void CGnssDecoderJava_SetDecoderBinGNSS(long p, CGnssDecoderJava self, int nLevel) {
    throw unsupported();
  }

  public static void CGnssDecoderJava_SetDecoderNmea0183RTCM(long p, CGnssDecoderJava self, int nLevel, int nValue) {
    throw unsupported();
  }

  public static void CGnssDecoderJava_SetDecoderBinRTCM(long p, CGnssDecoderJava self, int nLevel) {
    throw unsupported();
  }

  public static int CGnssDecoderJava_ProcBspatch(long p, CGnssDecoderJava self, String pOldSn, String pNewSn, String pNext) {
    throw unsupported();
  }

  public static int CGnssDecoderJava_GetLeapSec(long p, CGnssDecoderJava self, int NavWeek, double NavSecond, int GpsUtcOffset, int[] pLeapSec) {
    throw unsupported();
  }

  public static int CGnssDecoderJava_SVConvertTOm_SV(long p, CGnssDecoderJava self, int nSVPRN, long sv, _SatelliteSV pSatelliteSV) {
    throw unsupported();
  }

  public static int CGnssDecoderJava_m_SVConvertTOSV(long p, CGnssDecoderJava self, long sv, _SatelliteSV pSatelliteSV, int[] nSVPRN) {
    throw unsupported();
  }

  public static int CGnssDecoderJava_ResetProjection(long p, CGnssDecoderJava self, long proj, _Rtcm_Projection pProjection) {
    throw unsupported();
  }

  public static int CGnssDecoderJava_JavaTransform(long p, CGnssDecoderJava self, long proj, _Rtcm_Projection pProject, double[] pFromCoor, double[] pToCoor) {
    throw unsupported();
  }

  public static int CGnssDecoderJava_Test(long p, CGnssDecoderJava self, byte[] pBuffer, int[] nBufferLength) {
    throw unsupported();
  }

  public static int CGnssDecoderJava_Test1(long p, CGnssDecoderJava self, String pInBuffer, byte[] pBuffer, int[] nBufferLength) {
    throw unsupported();
  }

  // ---- GnssOutputListener (director: the native side keeps a weak reference to the Java listener)

  public static long new_GnssOutputListener() {
    return alloc(new WeakReference<GnssOutputListener>(null));
  }

  /**
   * own and weak are ignored, and the listener is always held weakly. A SWIG director given weak
   * false holds a global reference, which keeps the listener alive.
   */
  public static void GnssOutputListener_director_connect(GnssOutputListener self, long p, boolean own, boolean weak) {
    HEAP.put(p, new WeakReference<>(self));
  }

  public static void delete_GnssOutputListener(long p) {
    free(p);
  }

  // ---- structs

  public static int _NMEA0183Data_nDataType_get(long p, _NMEA0183Data self) {
    return ((Nmea) at(p)).nDataType;
  }

  public static long _NMEA0183Data_m_GGA_get(long p, _NMEA0183Data self) {
    return ((Nmea) at(p)).gga;
  }

  // The stand-in decodes no PST records.
  public static long _NMEA0183Data_m_PST_get(long p, _NMEA0183Data self) {
    return 0;
  }

  public static long new__CorsData() {
    return alloc(new CorsData());
  }

  public static void delete__CorsData(long p) {
    free(p);
  }

  public static int _CorsData_account_type_get(long p, _CorsData self) {
    return ((CorsData) at(p)).account_type;
  }

  public static String _CorsData_account_user_get(long p, _CorsData self) {
    return ((CorsData) at(p)).account_user;
  }

  public static String _CorsData_account_id_get(long p, _CorsData self) {
    return ((CorsData) at(p)).account_id;
  }

  public static String _CorsData_account_permit_time_get(long p, _CorsData self) {
    return ((CorsData) at(p)).account_permit_time;
  }

  public static String _CorsData_account_overdue_time_get(long p, _CorsData self) {
    return ((CorsData) at(p)).account_overdue_time;
  }

  public static long new__RegisterCode() {
    return alloc(new RegisterCode());
  }

  public static void delete__RegisterCode(long p) {
    free(p);
  }

  public static int _RegisterCode_m_Last_Date_get(long p, _RegisterCode self) {
    return ((RegisterCode) at(p)).m_Last_Date;
  }

  public static int _RegisterCode_m_Lic_Date_get(long p, _RegisterCode self) {
    return ((RegisterCode) at(p)).m_Lic_Date;
  }

  public static long new__SouthHand() {
    return alloc(new SouthHand());
  }

  public static void delete__SouthHand(long p) {
    free(p);
  }

  public static String _SouthHand_HandSN_get(long p, _SouthHand self) {
    return ((SouthHand) at(p)).HandSN;
  }

  public static String _SouthHand_HandPID_get(long p, _SouthHand self) {
    return ((SouthHand) at(p)).HandPID;
  }

  public static String _SouthHand_PID_get(long p, _SouthHand self) {
    return ((SouthHand) at(p)).PID;
  }

  public static String _SouthHand_RNDID_get(long p, _SouthHand self) {
    return ((SouthHand) at(p)).RNDID;
  }

  public static void delete__Rinex_Obs(long p) {
    free(p);
  }

  public static void delete__RTCM30_Message(long p) {
    free(p);
  }

  public static void delete__PseudorangDiffDATA(long p) {
    free(p);
  }

  public static void delete__Rtcm31_1015_1016_1017_OBS(long p) {
    free(p);
  }

  // ---- GNSST

  public static long new_GNSST() {
    return alloc(new Gnsst());
  }

  public static void delete_GNSST(long p) {
    free(p);
  }

  public static void GNSST_year_set(long p, GNSST self, int value) {
    ((Gnsst) at(p)).year = value;
  }

  public static int GNSST_year_get(long p, GNSST self) {
    return ((Gnsst) at(p)).year;
  }

  public static void GNSST_month_set(long p, GNSST self, int value) {
    ((Gnsst) at(p)).month = value;
  }

  public static int GNSST_month_get(long p, GNSST self) {
    return ((Gnsst) at(p)).month;
  }

  public static void GNSST_day_set(long p, GNSST self, int value) {
    ((Gnsst) at(p)).day = value;
  }

  public static int GNSST_day_get(long p, GNSST self) {
    return ((Gnsst) at(p)).day;
  }

  public static void GNSST_hour_set(long p, GNSST self, int value) {
    ((Gnsst) at(p)).hour = value;
  }

  public static int GNSST_hour_get(long p, GNSST self) {
    return ((Gnsst) at(p)).hour;
  }

  public static void GNSST_min_set(long p, GNSST self, int value) {
    ((Gnsst) at(p)).min = value;
  }

  public static int GNSST_min_get(long p, GNSST self) {
    return ((Gnsst) at(p)).min;
  }

  public static void GNSST_second_set(long p, GNSST self, double value) {
    ((Gnsst) at(p)).second = value;
  }

  public static double GNSST_second_get(long p, GNSST self) {
    return ((Gnsst) at(p)).second;
  }

  public static void GNSST_m_nNavSystem_set(long p, GNSST self, short value) {
    ((Gnsst) at(p)).navSystem = value;
  }

  public static short GNSST_m_nNavSystem_get(long p, GNSST self) {
    return ((Gnsst) at(p)).navSystem;
  }

  public static void GNSST_m_nNavweek_set(long p, GNSST self, int value) {
    ((Gnsst) at(p)).navWeek = value;
  }

  public static int GNSST_m_nNavweek_get(long p, GNSST self) {
    return ((Gnsst) at(p)).navWeek;
  }

  public static void GNSST_m_nNavsecond_set(long p, GNSST self, double value) {
    ((Gnsst) at(p)).navSecond = value;
  }

  public static double GNSST_m_nNavsecond_get(long p, GNSST self) {
    return ((Gnsst) at(p)).navSecond;
  }

  // ---- Vector* (std::vector of structs): a list of element addresses; each element has its own address

  private static Vec vec(long p) {
    return at(p);
  }

  /**
   * Elements share the Java object behind value, and behind other's elements, under new addresses.
   * std::vector copies each element instead, so here a change made through one element shows
   * through all the others.
   */
  private static long newVec(long other, int size, long value) {
    Vec v = new Vec();
    if (other != 0)
      for (long e : vec(other))
        v.add(alloc(at(e)));
    for (int i = 0; i < size; i++)
      v.add(alloc(at(value)));
    return alloc(v);
  }

  private static void clearVec(long p) {
    Vec v = vec(p);
    for (long e : v)
      free(e);
    v.clear();
  }

  // Assigns in place (the element keeps its address) and hands back the old value under a new address.
  private static long setElement(long e, long x) {
    long old = alloc(at(e));
    HEAP.put(e, at(x));
    return old;
  }

  private static void removeRange(long p, int fromIndex, int toIndex) {
    List<Long> range = vec(p).subList(fromIndex, toIndex);
    for (long e : range)
      free(e);
    range.clear();
  }

  public static long new_VectorPseudorangDiffDATA__SWIG_0() {
    return newVec(0, 0, 0);
  }

  public static long new_VectorPseudorangDiffDATA__SWIG_1(long other, VectorPseudorangDiffDATA o) {
    return newVec(other, 0, 0);
  }

  public static long new_VectorPseudorangDiffDATA__SWIG_2(int size, long value, _PseudorangDiffDATA v) {
    return newVec(0, size, value);
  }

  public static void delete_VectorPseudorangDiffDATA(long p) {
    clearVec(p);
    free(p);
  }

  /**
   * Capacity is only the largest of size and the recorded reserve requests. After ten adds without
   * reserve and then a clear, it reports 0, whereas std::vector keeps its capacity through clear.
   * The other Vector* capacity methods work the same way.
   */
  public static long VectorPseudorangDiffDATA_capacity(long p, VectorPseudorangDiffDATA self) {
    return Math.max(vec(p).size(), vec(p).reserved);
  }

  public static void VectorPseudorangDiffDATA_reserve(long p, VectorPseudorangDiffDATA self, long n) {
    vec(p).reserved = Math.max(vec(p).reserved, n);
  }

  public static boolean VectorPseudorangDiffDATA_isEmpty(long p, VectorPseudorangDiffDATA self) {
    return vec(p).isEmpty();
  }

  public static void VectorPseudorangDiffDATA_clear(long p, VectorPseudorangDiffDATA self) {
    clearVec(p);
  }

  public static void VectorPseudorangDiffDATA_doAdd__SWIG_0(long p, VectorPseudorangDiffDATA self, long x, _PseudorangDiffDATA e) {
    vec(p).add(alloc(at(x)));
  }

  public static void VectorPseudorangDiffDATA_doAdd__SWIG_1(long p, VectorPseudorangDiffDATA self, int index, long x, _PseudorangDiffDATA e) {
    vec(p).add(index, alloc(at(x)));
  }

  public static long VectorPseudorangDiffDATA_doRemove(long p, VectorPseudorangDiffDATA self, int index) {
    return vec(p).remove(index);
  }

  public static void VectorPseudorangDiffDATA_doRemoveRange(long p, VectorPseudorangDiffDATA self, int fromIndex, int toIndex) {
    removeRange(p, fromIndex, toIndex);
  }

  public static long VectorPseudorangDiffDATA_doGet(long p, VectorPseudorangDiffDATA self, int index) {
    return vec(p).get(index);
  }

  public static long VectorPseudorangDiffDATA_doSet(long p, VectorPseudorangDiffDATA self, int index, long x, _PseudorangDiffDATA e) {
    return setElement(vec(p).get(index), x);
  }

  public static int VectorPseudorangDiffDATA_doSize(long p, VectorPseudorangDiffDATA self) {
    return vec(p).size();
  }

  public static long new_VectorRTCM30_Message__SWIG_0() {
    return newVec(0, 0, 0);
  }

  public static long new_VectorRTCM30_Message__SWIG_1(long other, VectorRTCM30_Message o) {
    return newVec(other, 0, 0);
  }

  public static long new_VectorRTCM30_Message__SWIG_2(int size, long value, _RTCM30_Message v) {
    return newVec(0, size, value);
  }

  public static void delete_VectorRTCM30_Message(long p) {
    clearVec(p);
    free(p);
  }

  public static long VectorRTCM30_Message_capacity(long p, VectorRTCM30_Message self) {
    return Math.max(vec(p).size(), vec(p).reserved);
  }

  public static void VectorRTCM30_Message_reserve(long p, VectorRTCM30_Message self, long n) {
    vec(p).reserved = Math.max(vec(p).reserved, n);
  }

  public static boolean VectorRTCM30_Message_isEmpty(long p, VectorRTCM30_Message self) {
    return vec(p).isEmpty();
  }

  public static void VectorRTCM30_Message_clear(long p, VectorRTCM30_Message self) {
    clearVec(p);
  }

  public static void VectorRTCM30_Message_doAdd__SWIG_0(long p, VectorRTCM30_Message self, long x, _RTCM30_Message e) {
    vec(p).add(alloc(at(x)));
  }

  public static void VectorRTCM30_Message_doAdd__SWIG_1(long p, VectorRTCM30_Message self, int index, long x, _RTCM30_Message e) {
    vec(p).add(index, alloc(at(x)));
  }

  public static long VectorRTCM30_Message_doRemove(long p, VectorRTCM30_Message self, int index) {
    return vec(p).remove(index);
  }

  public static void VectorRTCM30_Message_doRemoveRange(long p, VectorRTCM30_Message self, int fromIndex, int toIndex) {
    removeRange(p, fromIndex, toIndex);
  }

  public static long VectorRTCM30_Message_doGet(long p, VectorRTCM30_Message self, int index) {
    return vec(p).get(index);
  }

  public static long VectorRTCM30_Message_doSet(long p, VectorRTCM30_Message self, int index, long x, _RTCM30_Message e) {
    return setElement(vec(p).get(index), x);
  }

  public static int VectorRTCM30_Message_doSize(long p, VectorRTCM30_Message self) {
    return vec(p).size();
  }

  public static long new_VectorRinex_Obs__SWIG_0() {
    return newVec(0, 0, 0);
  }

  public static long new_VectorRinex_Obs__SWIG_1(long other, VectorRinex_Obs o) {
    return newVec(other, 0, 0);
  }

  public static long new_VectorRinex_Obs__SWIG_2(int size, long value, _Rinex_Obs v) {
    return newVec(0, size, value);
  }

  public static void delete_VectorRinex_Obs(long p) {
    clearVec(p);
    free(p);
  }

  public static long VectorRinex_Obs_capacity(long p, VectorRinex_Obs self) {
    return Math.max(vec(p).size(), vec(p).reserved);
  }

  public static void VectorRinex_Obs_reserve(long p, VectorRinex_Obs self, long n) {
    vec(p).reserved = Math.max(vec(p).reserved, n);
  }

  public static boolean VectorRinex_Obs_isEmpty(long p, VectorRinex_Obs self) {
    return vec(p).isEmpty();
  }

  public static void VectorRinex_Obs_clear(long p, VectorRinex_Obs self) {
    clearVec(p);
  }

  public static void VectorRinex_Obs_doAdd__SWIG_0(long p, VectorRinex_Obs self, long x, _Rinex_Obs e) {
    vec(p).add(alloc(at(x)));
  }

  public static void VectorRinex_Obs_doAdd__SWIG_1(long p, VectorRinex_Obs self, int index, long x, _Rinex_Obs e) {
    vec(p).add(index, alloc(at(x)));
  }

  public static long VectorRinex_Obs_doRemove(long p, VectorRinex_Obs self, int index) {
    return vec(p).remove(index);
  }

  public static void VectorRinex_Obs_doRemoveRange(long p, VectorRinex_Obs self, int fromIndex, int toIndex) {
    removeRange(p, fromIndex, toIndex);
  }

  public static long VectorRinex_Obs_doGet(long p, VectorRinex_Obs self, int index) {
    return vec(p).get(index);
  }

  public static long VectorRinex_Obs_doSet(long p, VectorRinex_Obs self, int index, long x, _Rinex_Obs e) {
    return setElement(vec(p).get(index), x);
  }

  public static int VectorRinex_Obs_doSize(long p, VectorRinex_Obs self) {
    return vec(p).size();
  }

  public static long new_VectorRtcm31_1015_1016_1017_OBS__SWIG_0() {
    return newVec(0, 0, 0);
  }

  public static long new_VectorRtcm31_1015_1016_1017_OBS__SWIG_1(long other, VectorRtcm31_1015_1016_1017_OBS o) {
    return newVec(other, 0, 0);
  }

  public static long new_VectorRtcm31_1015_1016_1017_OBS__SWIG_2(int size, long value, _Rtcm31_1015_1016_1017_OBS v) {
    return newVec(0, size, value);
  }

  public static void delete_VectorRtcm31_1015_1016_1017_OBS(long p) {
    clearVec(p);
    free(p);
  }

  public static long VectorRtcm31_1015_1016_1017_OBS_capacity(long p, VectorRtcm31_1015_1016_1017_OBS self) {
    return Math.max(vec(p).size(), vec(p).reserved);
  }

  public static void VectorRtcm31_1015_1016_1017_OBS_reserve(long p, VectorRtcm31_1015_1016_1017_OBS self, long n) {
    vec(p).reserved = Math.max(vec(p).reserved, n);
  }

  public static boolean VectorRtcm31_1015_1016_1017_OBS_isEmpty(long p, VectorRtcm31_1015_1016_1017_OBS self) {
    return vec(p).isEmpty();
  }

  public static void VectorRtcm31_1015_1016_1017_OBS_clear(long p, VectorRtcm31_1015_1016_1017_OBS self) {
    clearVec(p);
  }

  public static void VectorRtcm31_1015_1016_1017_OBS_doAdd__SWIG_0(long p, VectorRtcm31_1015_1016_1017_OBS self, long x, _Rtcm31_1015_1016_1017_OBS e) {
    vec(p).add(alloc(at(x)));
  }

  public static void VectorRtcm31_1015_1016_1017_OBS_doAdd__SWIG_1(long p, VectorRtcm31_1015_1016_1017_OBS self, int index, long x, _Rtcm31_1015_1016_1017_OBS e) {
    vec(p).add(index, alloc(at(x)));
  }

  public static long VectorRtcm31_1015_1016_1017_OBS_doRemove(long p, VectorRtcm31_1015_1016_1017_OBS self, int index) {
    return vec(p).remove(index);
  }

  public static void VectorRtcm31_1015_1016_1017_OBS_doRemoveRange(long p, VectorRtcm31_1015_1016_1017_OBS self, int fromIndex, int toIndex) {
    removeRange(p, fromIndex, toIndex);
  }

  public static long VectorRtcm31_1015_1016_1017_OBS_doGet(long p, VectorRtcm31_1015_1016_1017_OBS self, int index) {
    return vec(p).get(index);
  }

  public static long VectorRtcm31_1015_1016_1017_OBS_doSet(long p, VectorRtcm31_1015_1016_1017_OBS self, int index, long x, _Rtcm31_1015_1016_1017_OBS e) {
    return setElement(vec(p).get(index), x);
  }

  public static int VectorRtcm31_1015_1016_1017_OBS_doSize(long p, VectorRtcm31_1015_1016_1017_OBS self) {
    return vec(p).size();
  }
}
