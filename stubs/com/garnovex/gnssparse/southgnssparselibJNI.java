// Stand-in for the vendor's native GNSS SIC parser library (not available here). The native objects behind the
// SWIG proxies are Java objects in a handle table (address -> object): VectorGnssSateInfo is a real list of
// satellite records, and SicOutputListener is a director the native parser would call back. There is no parser
// here, so nothing fills the records or calls the listener.
package com.garnovex.gnssparse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class southgnssparselibJNI {
  private static final Map<Long, Object> HEAP = new ConcurrentHashMap<>();
  private static final AtomicLong NEXT = new AtomicLong();

  private static long alloc(Object o) {
    long p = NEXT.incrementAndGet();
    HEAP.put(p, o);
    return p;
  }

  @SuppressWarnings("unchecked")
  private static <T> T at(long p) {
    return (T) HEAP.get(p);
  }

  private static final class SateInfo {
    int type, prn, status;
    double azimuth, elevation;
  }

  private static final class Vec extends ArrayList<Long> {
    long reserved;
  }

  public static int GnssSateInfo_type_get(long p, GnssSateInfo self) {
    return ((SateInfo) at(p)).type;
  }

  public static int GnssSateInfo_prn_get(long p, GnssSateInfo self) {
    return ((SateInfo) at(p)).prn;
  }

  public static double GnssSateInfo_azimuth_get(long p, GnssSateInfo self) {
    return ((SateInfo) at(p)).azimuth;
  }

  public static double GnssSateInfo_elevation_get(long p, GnssSateInfo self) {
    return ((SateInfo) at(p)).elevation;
  }

  public static int GnssSateInfo_status_get(long p, GnssSateInfo self) {
    return ((SateInfo) at(p)).status;
  }

  // ---- VectorGnssSateInfo: a list of element addresses; each element has its own address

  private static Vec vec(long p) {
    return at(p);
  }

  private static void clear(Vec v) {
    for (long e : v)
      HEAP.remove(e);
    v.clear();
  }

  public static long new_VectorGnssSateInfo__SWIG_0() {
    return alloc(new Vec());
  }

  public static long new_VectorGnssSateInfo__SWIG_1(long n) {
    Vec v = new Vec();
    for (long i = 0; i < n; i++)
      v.add(alloc(new SateInfo()));
    return alloc(v);
  }

  public static void delete_VectorGnssSateInfo(long p) {
    clear(vec(p));
    HEAP.remove(p);
  }

  public static void VectorGnssSateInfo_add(long p, VectorGnssSateInfo self, long x, GnssSateInfo e) {
    vec(p).add(alloc(at(x)));
  }

  public static long VectorGnssSateInfo_capacity(long p, VectorGnssSateInfo self) {
    return Math.max(vec(p).size(), vec(p).reserved);
  }

  public static void VectorGnssSateInfo_reserve(long p, VectorGnssSateInfo self, long n) {
    vec(p).reserved = Math.max(vec(p).reserved, n);
  }

  public static void VectorGnssSateInfo_clear(long p, VectorGnssSateInfo self) {
    clear(vec(p));
  }

  public static long VectorGnssSateInfo_get(long p, VectorGnssSateInfo self, int i) {
    return vec(p).get(i);
  }

  public static void VectorGnssSateInfo_set(long p, VectorGnssSateInfo self, int i, long x, GnssSateInfo e) {
    HEAP.put(vec(p).get(i), at(x));
  }

  public static boolean VectorGnssSateInfo_isEmpty(long p, VectorGnssSateInfo self) {
    return vec(p).isEmpty();
  }

  public static long VectorGnssSateInfo_size(long p, VectorGnssSateInfo self) {
    return vec(p).size();
  }

  // ---- SicOutputListener (director: the native side keeps a weak reference to a Java-owned listener)

  public static long new_SicOutputListener() {
    return alloc(new WeakReference<SicOutputListener>(null));
  }

  public static void SicOutputListener_director_connect(SicOutputListener self, long p, boolean own, boolean weak) {
    HEAP.put(p, weak || !own ? new WeakReference<>(self) : self);
  }

  public static void SicOutputListener_change_ownership(SicOutputListener self, long p, boolean take) {
    HEAP.put(p, take ? new WeakReference<>(self) : self);
  }

  // The base callback does nothing; subclasses override it.
  public static void SicOutputListener_OnSicBackParseCallBack(long p, SicOutputListener self, boolean bSuccessed, int cmdtype, boolean bNeedReset, String data) {
  }

  public static void delete_SicOutputListener(long p) {
    HEAP.remove(p);
  }
}
