/*
 * Declares the static native entry points through which the Java proxy classes in this package
 * reach the C++ coordinate library loaded from southcoordlib. Every native object travels as a
 * long address. Functions named new_ return such an address and the matching delete_ frees it.
 * Member calls take the address first, together with the owning proxy. Structs are read and
 * written one field at a time through _set and _get pairs, and struct-valued arguments travel as
 * an address plus proxy pair. The static block must finish before any of these natives can be
 * bound, and the JVM guarantees that by initialising the class on first use.
 */
package com.garnovex.coordtransform;

/**
 * All members are static and the class keeps no Java state of its own. Any shared state lives in
 * native memory, reached only through the addresses that callers pass in. Each long handed to a
 * function here must therefore come from the matching new_ function or getter for the type named
 * in that function, and must not yet have been freed.
 */
public class southCoordtransformJNI {
	static {
	  System.loadLibrary("southcoordlib");
	}
	
	/**
	 * The __SWIG_0 and __SWIG_1 suffixes separate two overloads of one native setter. This one
	 * takes two doubles and a string, and the next takes a whole EllipsoidPar, whose exposed
	 * fields are likewise two doubles and a string name. jarg1 is the target transform's address
	 * and jarg1_ is its proxy, passed along so that the proxy stays reachable, and its native
	 * object alive, until the call returns.
	 */
	public final static native void CCoordTransform_SetSouceEllipsoidPar__SWIG_0(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, String jarg4);
	/**
	 * A struct argument arrives as an address plus the proxy that holds it. jarg2 must point at a
	 * live EllipsoidPar, for example one obtained from new_EllipsoidPar and not yet passed to
	 * delete_EllipsoidPar.
	 */
	public final static native void CCoordTransform_SetSouceEllipsoidPar__SWIG_1(long jarg1, CCoordTransform jarg1_, long jarg2, EllipsoidPar jarg2_);
	/**
	 * The path string is handed to native code as it is. The boolean is the only result this
	 * declaration gives back, so callers must check it to learn whether the grid file was
	 * accepted.
	 */
	public final static native boolean CCoordTransform_LoadGridFile(long jarg1, CCoordTransform jarg1_, String jarg2);
	/**
	 * Mirrors the source-ellipsoid pair above for the destination side, with the same two
	 * overloads and the same argument layout, so a caller can configure both ends in the same way.
	 */
	public final static native void CCoordTransform_SetDestEllipsoidPar__SWIG_0(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, String jarg4);
	public final static native void CCoordTransform_SetDestEllipsoidPar__SWIG_1(long jarg1, CCoordTransform jarg1_, long jarg2, EllipsoidPar jarg2_);
	/**
	 * Each parameter setter from here to SetCorrectPar takes exactly one struct by address and
	 * proxy. TranParm4, TranParm, FitParm, VerBalanParm and CorrectParm each expose a bValid flag
	 * through their own accessors further down, alongside their numeric fields.
	 */
	public final static native void CCoordTransform_SetFourPar(long jarg1, CCoordTransform jarg1_, long jarg2, TranParm4 jarg2_);
	public final static native void CCoordTransform_SetSevenPar(long jarg1, CCoordTransform jarg1_, long jarg2, TranParm jarg2_);
	public final static native void CCoordTransform_SetHeightFittingPar(long jarg1, CCoordTransform jarg1_, long jarg2, FitParm jarg2_);
	public final static native void CCoordTransform_SetVerBalancingPar(long jarg1, CCoordTransform jarg1_, long jarg2, VerBalanParm jarg2_);
	public final static native void CCoordTransform_SetCorrectPar(long jarg1, CCoordTransform jarg1_, long jarg2, CorrectParm jarg2_);
	/**
	 * The elevation calculation type is passed as a plain int. Which values it accepts is decided
	 * by the native library, and nothing in this class names or checks them.
	 */
	public final static native void CCoordTransform_SetElvCalcType(long jarg1, CCoordTransform jarg1_, int jarg2);
	/**
	 * The projection type comes back as a bare int code. Its meaning is fixed by the native
	 * library, so callers compare it against values defined outside this class.
	 */
	public final static native int CCoordTransform_GetProjectType(long jarg1, CCoordTransform jarg1_);
	/**
	 * The struct getters here return only a long address, never a Java object. The caller has to
	 * wrap that address in the matching proxy before reading fields through the _get accessors
	 * further down. These signatures do not state whether the memory belongs to the transform, so
	 * the address should not be handed to a delete_ function on that basis.
	 */
	public final static native long CCoordTransform_GetSouceEllipsoidPar(long jarg1, CCoordTransform jarg1_);
	public final static native long CCoordTransform_GetDestEllipsoidPar(long jarg1, CCoordTransform jarg1_);
	public final static native long CCoordTransform_GetFourPar(long jarg1, CCoordTransform jarg1_);
	public final static native long CCoordTransform_GetSevenPar(long jarg1, CCoordTransform jarg1_);
	public final static native long CCoordTransform_GetHeightFittingPar(long jarg1, CCoordTransform jarg1_);
	public final static native long CCoordTransform_GetVerBalancingPar(long jarg1, CCoordTransform jarg1_);
	public final static native long CCoordTransform_GetCorrectPar(long jarg1, CCoordTransform jarg1_);
	public final static native int CCoordTransform_GetElvCalcType(long jarg1, CCoordTransform jarg1_);
	/**
	 * Takes an int index and a caller-supplied EllipsoidPar as its destination, and answers with a
	 * boolean. Because the caller provides the struct, it must be allocated before the call and is
	 * the caller's to free afterwards with delete_EllipsoidPar.
	 */
	public final static native boolean CCoordTransform_GetEllipsoidByIndex(long jarg1, CCoordTransform jarg1_, int jarg2, long jarg3, EllipsoidPar jarg3_);
	/**
	 * Every conversion shares one shape: three input doubles, then three double arrays through
	 * which the results come back. The arrays are needed because the methods return void and Java
	 * has no out-parameters for primitives, so each array must exist and have room for the value
	 * written into it. Names run source-to-target across BLH, XYZ and xyh, giving nine pairings,
	 * same-form ones included, each with a _2 twin.
	 */
	public final static native void CCoordTransform_BLHtoBLH(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	/**
	 * Each _2 variant has exactly the same argument layout as its unsuffixed partner. What
	 * separates the two is decided inside the native library, so callers choose between them by
	 * name alone.
	 */
	public final static native void CCoordTransform_BLHtoBLH_2(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_BLHtoXYZ(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_BLHtoXYZ_2(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_BLHtoxyh(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_BLHtoxyh_2(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	/**
	 * The XYZ group repeats the BLH group's layout: three source values in, three arrays out, with
	 * the transform's address and proxy leading.
	 */
	public final static native void CCoordTransform_XYZtoBLH(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_XYZtoBLH_2(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_XYZtoXYZ(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_XYZtoXYZ_2(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_XYZtoxyh(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_XYZtoxyh_2(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	/**
	 * The xyh group completes the set of source forms. Its last pair, xyhtoxyh and xyhtoxyh_2,
	 * like BLHtoBLH and XYZtoXYZ, keeps the same form at both ends.
	 */
	public final static native void CCoordTransform_xyhtoBLH(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_xyhtoBLH_2(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_xyhtoXYZ(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_xyhtoXYZ_2(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_xyhtoxyh(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	public final static native void CCoordTransform_xyhtoxyh_2(long jarg1, CCoordTransform jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7);
	/**
	 * Returns a Java String built on the native side. The transform's own address is the only
	 * input.
	 */
	public final static native String CCoordTransform_GetLibVersion(long jarg1, CCoordTransform jarg1_);
	/**
	 * new_CCoordTransform returns the address of a fresh native object, and delete_CCoordTransform
	 * takes only that address. After deletion the address must not be used again. Each object
	 * should be deleted exactly once, because deleting it twice is undefined in C++ and never
	 * deleting it leaves its native memory unreclaimed.
	 */
	public final static native long new_CCoordTransform();
	public final static native void delete_CCoordTransform(long jarg1);
	/**
	 * Compares against the CoordinateSystemParameter at jarg2 and hands back the native answer as
	 * a boolean. Both addresses must be live for the whole call.
	 */
	public final static native boolean CCoordinateSystemManage_Equal(long jarg1, CCoordinateSystemManage jarg1_, long jarg2, CoordinateSystemParameter jarg2_);
	/**
	 * Setting reports its outcome through a boolean, unlike the void setters on the transform. The
	 * matching getter returns an address that the caller must wrap, in the same way as the
	 * transform's struct getters.
	 */
	public final static native boolean CCoordinateSystemManage_SetCoordinateSystemPar(long jarg1, CCoordinateSystemManage jarg1_, long jarg2, CoordinateSystemParameter jarg2_);
	public final static native long CCoordinateSystemManage_GetCoordinateSystemPar(long jarg1, CCoordinateSystemManage jarg1_);
	/**
	 * LoadformFile and SaveasFile each take a path string and return a boolean. As with
	 * LoadGridFile, that boolean is the only failure signal declared here.
	 */
	public final static native boolean CCoordinateSystemManage_LoadformFile(long jarg1, CCoordinateSystemManage jarg1_, String jarg2);
	public final static native boolean CCoordinateSystemManage_SaveasFile(long jarg1, CCoordinateSystemManage jarg1_, String jarg2);
	/**
	 * Same lifetime rule as the transform: each address from new_CCoordinateSystemManage goes to
	 * delete_CCoordinateSystemManage exactly once.
	 */
	public final static native long new_CCoordinateSystemManage();
	public final static native void delete_CCoordinateSystemManage(long jarg1);
	/**
	 * Each projection class from here down to Stereo follows one pattern. It has a new_ and
	 * delete_ pair and an _SWIGUpcast. Lambert, MktTang, MktTwo, MktRso, Gauss and Stereo also
	 * have a SetProjectionPar and GetProjectionPar pair typed to their own parameter struct.
	 */
	public final static native long new_CCoordTransformLambert();
	public final static native void delete_CCoordTransformLambert(long jarg1);
	/**
	 * _SWIGUpcast converts a derived object's address into the address of its base-class part. The
	 * base-class natives expect that base pointer as jarg1, so they can then be called on the
	 * derived object. Passing the derived address straight through is not equivalent when the C++
	 * layout places the base part at an offset.
	 */
	public final static native long CCoordTransformLambert_SWIGUpcast(long jarg1);
	/**
	 * Lambert parameters travel as a DataProjLambert struct. Its seven double fields are reached
	 * through the DataProjLambert accessors further down.
	 */
	public final static native void CCoordTransformLambert_SetProjectionPar(long jarg1, CCoordTransformLambert jarg1_, long jarg2, DataProjLambert jarg2_);
	public final static native long CCoordTransformLambert_GetProjectionPar(long jarg1, CCoordTransformLambert jarg1_);
	/**
	 * No projection-parameter pair is declared for CCoordTransformMktCut, so the only
	 * configuration shown for it goes through base-class natives after upcasting.
	 */
	public final static native long new_CCoordTransformMktCut();
	public final static native void delete_CCoordTransformMktCut(long jarg1);
	public final static native long CCoordTransformMktCut_SWIGUpcast(long jarg1);
	public final static native long new_CCoordTransformMktTang();
	public final static native void delete_CCoordTransformMktTang(long jarg1);
	public final static native long CCoordTransformMktTang_SWIGUpcast(long jarg1);
	/**
	 * CCoordTransformMktTang and CCoordTransformMktTwo each take their own struct, DataProjMKT and
	 * DataProjMKTTWO respectively. The two structs have different fields, so an address of one
	 * must not be passed where the other is expected.
	 */
	public final static native void CCoordTransformMktTang_SetProjectionPar(long jarg1, CCoordTransformMktTang jarg1_, long jarg2, DataProjMKT jarg2_);
	public final static native long CCoordTransformMktTang_GetProjectionPar(long jarg1, CCoordTransformMktTang jarg1_);
	public final static native long new_CCoordTransformMktTwo();
	public final static native void delete_CCoordTransformMktTwo(long jarg1);
	public final static native long CCoordTransformMktTwo_SWIGUpcast(long jarg1);
	public final static native void CCoordTransformMktTwo_SetProjectionPar(long jarg1, CCoordTransformMktTwo jarg1_, long jarg2, DataProjMKTTWO jarg2_);
	public final static native long CCoordTransformMktTwo_GetProjectionPar(long jarg1, CCoordTransformMktTwo jarg1_);
	public final static native long new_CCoordTransformMktRso();
	public final static native void delete_CCoordTransformMktRso(long jarg1);
	public final static native long CCoordTransformMktRso_SWIGUpcast(long jarg1);
	/**
	 * CCoordTransformMktRso uses DataProjMKTRSO, the only projection struct here with a dbAzimuth
	 * field.
	 */
	public final static native void CCoordTransformMktRso_SetProjectionPar(long jarg1, CCoordTransformMktRso jarg1_, long jarg2, DataProjMKTRSO jarg2_);
	public final static native long CCoordTransformMktRso_GetProjectionPar(long jarg1, CCoordTransformMktRso jarg1_);
	/**
	 * Like MktCut, UTM declares only construction, destruction and upcast, so any configuration it
	 * needs goes through base-class natives.
	 */
	public final static native long new_CCoordTransformUTM();
	public final static native void delete_CCoordTransformUTM(long jarg1);
	public final static native long CCoordTransformUTM_SWIGUpcast(long jarg1);
	public final static native long new_CCoordTransformGauss();
	public final static native void delete_CCoordTransformGauss(long jarg1);
	public final static native long CCoordTransformGauss_SWIGUpcast(long jarg1);
	/**
	 * Gauss here and Stereo further down both declare DataProjTranMctor as their parameter type,
	 * so a struct of that type fits either projection's setter.
	 */
	public final static native void CCoordTransformGauss_SetProjectionPar(long jarg1, CCoordTransformGauss jarg1_, long jarg2, DataProjTranMctor jarg2_);
	public final static native long CCoordTransformGauss_GetProjectionPar(long jarg1, CCoordTransformGauss jarg1_);
	/**
	 * DualLat and DualStereo, like MktCut and UTM, declare no projection-parameter pair of their
	 * own.
	 */
	public final static native long new_CCoordTransformDualLat();
	public final static native void delete_CCoordTransformDualLat(long jarg1);
	public final static native long CCoordTransformDualLat_SWIGUpcast(long jarg1);
	public final static native long new_CCoordTransformDualStereo();
	public final static native void delete_CCoordTransformDualStereo(long jarg1);
	public final static native long CCoordTransformDualStereo_SWIGUpcast(long jarg1);
	public final static native long new_CCoordTransformStereo();
	public final static native void delete_CCoordTransformStereo(long jarg1);
	public final static native long CCoordTransformStereo_SWIGUpcast(long jarg1);
	public final static native void CCoordTransformStereo_SetProjectionPar(long jarg1, CCoordTransformStereo jarg1_, long jarg2, DataProjTranMctor jarg2_);
	public final static native long CCoordTransformStereo_GetProjectionPar(long jarg1, CCoordTransformStereo jarg1_);
	/**
	 * Struct accessors from here on follow the Type_field_set and Type_field_get pattern. The
	 * setter writes one field of the native struct at jarg1, and the getter reads that field back.
	 * Every field read or write therefore crosses into native code, and jarg1 must still be live
	 * each time.
	 */
	public final static native long new_DataProjLambert();
	public final static native void delete_DataProjLambert(long jarg1);
	public final static native void DataProjLambert_dbE_set(long jarg1, DataProjLambert jarg1_, double jarg2);
	public final static native double DataProjLambert_dbE_get(long jarg1, DataProjLambert jarg1_);
	public final static native void DataProjLambert_dbN_set(long jarg1, DataProjLambert jarg1_, double jarg2);
	public final static native double DataProjLambert_dbN_get(long jarg1, DataProjLambert jarg1_);
	public final static native void DataProjLambert_dbStdParallel1_set(long jarg1, DataProjLambert jarg1_, double jarg2);
	public final static native double DataProjLambert_dbStdParallel1_get(long jarg1, DataProjLambert jarg1_);
	public final static native void DataProjLambert_dbStdParallel2_set(long jarg1, DataProjLambert jarg1_, double jarg2);
	public final static native double DataProjLambert_dbStdParallel2_get(long jarg1, DataProjLambert jarg1_);
	public final static native void DataProjLambert_dbCentMerd_set(long jarg1, DataProjLambert jarg1_, double jarg2);
	public final static native double DataProjLambert_dbCentMerd_get(long jarg1, DataProjLambert jarg1_);
	public final static native void DataProjLambert_dbBaseLat_set(long jarg1, DataProjLambert jarg1_, double jarg2);
	public final static native double DataProjLambert_dbBaseLat_get(long jarg1, DataProjLambert jarg1_);
	public final static native void DataProjLambert_dbScale_set(long jarg1, DataProjLambert jarg1_, double jarg2);
	public final static native double DataProjLambert_dbScale_get(long jarg1, DataProjLambert jarg1_);
	/**
	 * DataProjMKT has five double fields. It lacks the scale and second-parallel fields of
	 * DataProjLambert but has a dbCutLat that no other projection struct has.
	 */
	public final static native long new_DataProjMKT();
	public final static native void delete_DataProjMKT(long jarg1);
	public final static native void DataProjMKT_dbE_set(long jarg1, DataProjMKT jarg1_, double jarg2);
	public final static native double DataProjMKT_dbE_get(long jarg1, DataProjMKT jarg1_);
	public final static native void DataProjMKT_dbN_set(long jarg1, DataProjMKT jarg1_, double jarg2);
	public final static native double DataProjMKT_dbN_get(long jarg1, DataProjMKT jarg1_);
	public final static native void DataProjMKT_dbBaseLat_set(long jarg1, DataProjMKT jarg1_, double jarg2);
	public final static native double DataProjMKT_dbBaseLat_get(long jarg1, DataProjMKT jarg1_);
	public final static native void DataProjMKT_dbCentMerd_set(long jarg1, DataProjMKT jarg1_, double jarg2);
	public final static native double DataProjMKT_dbCentMerd_get(long jarg1, DataProjMKT jarg1_);
	public final static native void DataProjMKT_dbCutLat_set(long jarg1, DataProjMKT jarg1_, double jarg2);
	public final static native double DataProjMKT_dbCutLat_get(long jarg1, DataProjMKT jarg1_);
	/**
	 * DataProjMKTTWO has eight double fields, the most of any projection struct here, including
	 * two latitude and two longitude values.
	 */
	public final static native long new_DataProjMKTTWO();
	public final static native void delete_DataProjMKTTWO(long jarg1);
	public final static native void DataProjMKTTWO_dbE_set(long jarg1, DataProjMKTTWO jarg1_, double jarg2);
	public final static native double DataProjMKTTWO_dbE_get(long jarg1, DataProjMKTTWO jarg1_);
	public final static native void DataProjMKTTWO_dbN_set(long jarg1, DataProjMKTTWO jarg1_, double jarg2);
	public final static native double DataProjMKTTWO_dbN_get(long jarg1, DataProjMKTTWO jarg1_);
	public final static native void DataProjMKTTWO_dbLat1_set(long jarg1, DataProjMKTTWO jarg1_, double jarg2);
	public final static native double DataProjMKTTWO_dbLat1_get(long jarg1, DataProjMKTTWO jarg1_);
	public final static native void DataProjMKTTWO_dbLat2_set(long jarg1, DataProjMKTTWO jarg1_, double jarg2);
	public final static native double DataProjMKTTWO_dbLat2_get(long jarg1, DataProjMKTTWO jarg1_);
	public final static native void DataProjMKTTWO_dbLon1_set(long jarg1, DataProjMKTTWO jarg1_, double jarg2);
	public final static native double DataProjMKTTWO_dbLon1_get(long jarg1, DataProjMKTTWO jarg1_);
	public final static native void DataProjMKTTWO_dbLon2_set(long jarg1, DataProjMKTTWO jarg1_, double jarg2);
	public final static native double DataProjMKTTWO_dbLon2_get(long jarg1, DataProjMKTTWO jarg1_);
	public final static native void DataProjMKTTWO_dbScale_set(long jarg1, DataProjMKTTWO jarg1_, double jarg2);
	public final static native double DataProjMKTTWO_dbScale_get(long jarg1, DataProjMKTTWO jarg1_);
	public final static native void DataProjMKTTWO_dbBaseLat_set(long jarg1, DataProjMKTTWO jarg1_, double jarg2);
	public final static native double DataProjMKTTWO_dbBaseLat_get(long jarg1, DataProjMKTTWO jarg1_);
	/**
	 * DataProjMKTRSO has six double fields: dbAzimuth plus the offset, base-latitude,
	 * central-meridian and scale fields also found in other projection structs.
	 */
	public final static native long new_DataProjMKTRSO();
	public final static native void delete_DataProjMKTRSO(long jarg1);
	public final static native void DataProjMKTRSO_dbAzimuth_set(long jarg1, DataProjMKTRSO jarg1_, double jarg2);
	public final static native double DataProjMKTRSO_dbAzimuth_get(long jarg1, DataProjMKTRSO jarg1_);
	public final static native void DataProjMKTRSO_dbE_set(long jarg1, DataProjMKTRSO jarg1_, double jarg2);
	public final static native double DataProjMKTRSO_dbE_get(long jarg1, DataProjMKTRSO jarg1_);
	public final static native void DataProjMKTRSO_dbN_set(long jarg1, DataProjMKTRSO jarg1_, double jarg2);
	public final static native double DataProjMKTRSO_dbN_get(long jarg1, DataProjMKTRSO jarg1_);
	public final static native void DataProjMKTRSO_dbBaseLat_set(long jarg1, DataProjMKTRSO jarg1_, double jarg2);
	public final static native double DataProjMKTRSO_dbBaseLat_get(long jarg1, DataProjMKTRSO jarg1_);
	public final static native void DataProjMKTRSO_dbCentMerd_set(long jarg1, DataProjMKTRSO jarg1_, double jarg2);
	public final static native double DataProjMKTRSO_dbCentMerd_get(long jarg1, DataProjMKTRSO jarg1_);
	public final static native void DataProjMKTRSO_dbScale_set(long jarg1, DataProjMKTRSO jarg1_, double jarg2);
	public final static native double DataProjMKTRSO_dbScale_get(long jarg1, DataProjMKTRSO jarg1_);
	/**
	 * DataProjTranMctor has six double fields. dbPrjAlt is the one not shared with any other
	 * projection struct.
	 */
	public final static native long new_DataProjTranMctor();
	public final static native void delete_DataProjTranMctor(long jarg1);
	public final static native void DataProjTranMctor_dbE_set(long jarg1, DataProjTranMctor jarg1_, double jarg2);
	public final static native double DataProjTranMctor_dbE_get(long jarg1, DataProjTranMctor jarg1_);
	public final static native void DataProjTranMctor_dbN_set(long jarg1, DataProjTranMctor jarg1_, double jarg2);
	public final static native double DataProjTranMctor_dbN_get(long jarg1, DataProjTranMctor jarg1_);
	public final static native void DataProjTranMctor_dbPrjAlt_set(long jarg1, DataProjTranMctor jarg1_, double jarg2);
	public final static native double DataProjTranMctor_dbPrjAlt_get(long jarg1, DataProjTranMctor jarg1_);
	public final static native void DataProjTranMctor_dbCentMerd_set(long jarg1, DataProjTranMctor jarg1_, double jarg2);
	public final static native double DataProjTranMctor_dbCentMerd_get(long jarg1, DataProjTranMctor jarg1_);
	public final static native void DataProjTranMctor_dbBaseLat_set(long jarg1, DataProjTranMctor jarg1_, double jarg2);
	public final static native double DataProjTranMctor_dbBaseLat_get(long jarg1, DataProjTranMctor jarg1_);
	public final static native void DataProjTranMctor_dbScale_set(long jarg1, DataProjTranMctor jarg1_, double jarg2);
	public final static native double DataProjTranMctor_dbScale_get(long jarg1, DataProjTranMctor jarg1_);
	/**
	 * DataProj holds five members, one per projection struct type: dpl, dpm, dpmt, dpmr and dptm.
	 * Each setter takes a member struct by address and proxy, and each getter returns an address
	 * that the caller must wrap in the matching proxy.
	 */
	public final static native void DataProj_dpl_set(long jarg1, DataProj jarg1_, long jarg2, DataProjLambert jarg2_);
	public final static native long DataProj_dpl_get(long jarg1, DataProj jarg1_);
	public final static native void DataProj_dpm_set(long jarg1, DataProj jarg1_, long jarg2, DataProjMKT jarg2_);
	public final static native long DataProj_dpm_get(long jarg1, DataProj jarg1_);
	public final static native void DataProj_dpmt_set(long jarg1, DataProj jarg1_, long jarg2, DataProjMKTTWO jarg2_);
	public final static native long DataProj_dpmt_get(long jarg1, DataProj jarg1_);
	public final static native void DataProj_dpmr_set(long jarg1, DataProj jarg1_, long jarg2, DataProjMKTRSO jarg2_);
	public final static native long DataProj_dpmr_get(long jarg1, DataProj jarg1_);
	public final static native void DataProj_dptm_set(long jarg1, DataProj jarg1_, long jarg2, DataProjTranMctor jarg2_);
	public final static native long DataProj_dptm_get(long jarg1, DataProj jarg1_);
	/**
	 * DataProj is the struct that CoordinateSystemParameter's projPar member carries. Its lifetime
	 * follows the same new_ and delete_ rule as the others.
	 */
	public final static native long new_DataProj();
	public final static native void delete_DataProj(long jarg1);
	/**
	 * TranParm has a bValid flag and seven doubles: three offsets, one scale and three rotations.
	 * It is the type taken by CCoordTransform_SetSevenPar and by the sevenPar member.
	 */
	public final static native void TranParm_bValid_set(long jarg1, TranParm jarg1_, boolean jarg2);
	public final static native boolean TranParm_bValid_get(long jarg1, TranParm jarg1_);
	public final static native void TranParm_dbX_set(long jarg1, TranParm jarg1_, double jarg2);
	public final static native double TranParm_dbX_get(long jarg1, TranParm jarg1_);
	public final static native void TranParm_dbY_set(long jarg1, TranParm jarg1_, double jarg2);
	public final static native double TranParm_dbY_get(long jarg1, TranParm jarg1_);
	public final static native void TranParm_dbZ_set(long jarg1, TranParm jarg1_, double jarg2);
	public final static native double TranParm_dbZ_get(long jarg1, TranParm jarg1_);
	public final static native void TranParm_dbScl_set(long jarg1, TranParm jarg1_, double jarg2);
	public final static native double TranParm_dbScl_get(long jarg1, TranParm jarg1_);
	public final static native void TranParm_dbRotX_set(long jarg1, TranParm jarg1_, double jarg2);
	public final static native double TranParm_dbRotX_get(long jarg1, TranParm jarg1_);
	public final static native void TranParm_dbRotY_set(long jarg1, TranParm jarg1_, double jarg2);
	public final static native double TranParm_dbRotY_get(long jarg1, TranParm jarg1_);
	public final static native void TranParm_dbRotZ_set(long jarg1, TranParm jarg1_, double jarg2);
	public final static native double TranParm_dbRotZ_get(long jarg1, TranParm jarg1_);
	public final static native long new_TranParm();
	public final static native void delete_TranParm(long jarg1);
	/**
	 * TranParm4 has a bValid flag and six doubles. It is the type taken by
	 * CCoordTransform_SetFourPar and by the fourPar member.
	 */
	public final static native void TranParm4_bValid_set(long jarg1, TranParm4 jarg1_, boolean jarg2);
	public final static native boolean TranParm4_bValid_get(long jarg1, TranParm4 jarg1_);
	public final static native void TranParm4_dbE_set(long jarg1, TranParm4 jarg1_, double jarg2);
	public final static native double TranParm4_dbE_get(long jarg1, TranParm4 jarg1_);
	public final static native void TranParm4_dbN_set(long jarg1, TranParm4 jarg1_, double jarg2);
	public final static native double TranParm4_dbN_get(long jarg1, TranParm4 jarg1_);
	public final static native void TranParm4_dbScl_set(long jarg1, TranParm4 jarg1_, double jarg2);
	public final static native double TranParm4_dbScl_get(long jarg1, TranParm4 jarg1_);
	public final static native void TranParm4_dbRot_set(long jarg1, TranParm4 jarg1_, double jarg2);
	public final static native double TranParm4_dbRot_get(long jarg1, TranParm4 jarg1_);
	public final static native void TranParm4_dbOrgE_set(long jarg1, TranParm4 jarg1_, double jarg2);
	public final static native double TranParm4_dbOrgE_get(long jarg1, TranParm4 jarg1_);
	public final static native void TranParm4_dbOrgN_set(long jarg1, TranParm4 jarg1_, double jarg2);
	public final static native double TranParm4_dbOrgN_get(long jarg1, TranParm4 jarg1_);
	public final static native long new_TranParm4();
	public final static native void delete_TranParm4(long jarg1);
	/**
	 * FitParm has a bValid flag and eight doubles: dbA0 to dbA5, then dbE and dbN. It is the type
	 * behind SetHeightFittingPar and hFitPar.
	 */
	public final static native void FitParm_bValid_set(long jarg1, FitParm jarg1_, boolean jarg2);
	public final static native boolean FitParm_bValid_get(long jarg1, FitParm jarg1_);
	public final static native void FitParm_dbA0_set(long jarg1, FitParm jarg1_, double jarg2);
	public final static native double FitParm_dbA0_get(long jarg1, FitParm jarg1_);
	public final static native void FitParm_dbA1_set(long jarg1, FitParm jarg1_, double jarg2);
	public final static native double FitParm_dbA1_get(long jarg1, FitParm jarg1_);
	public final static native void FitParm_dbA2_set(long jarg1, FitParm jarg1_, double jarg2);
	public final static native double FitParm_dbA2_get(long jarg1, FitParm jarg1_);
	public final static native void FitParm_dbA3_set(long jarg1, FitParm jarg1_, double jarg2);
	public final static native double FitParm_dbA3_get(long jarg1, FitParm jarg1_);
	public final static native void FitParm_dbA4_set(long jarg1, FitParm jarg1_, double jarg2);
	public final static native double FitParm_dbA4_get(long jarg1, FitParm jarg1_);
	public final static native void FitParm_dbA5_set(long jarg1, FitParm jarg1_, double jarg2);
	public final static native double FitParm_dbA5_get(long jarg1, FitParm jarg1_);
	public final static native void FitParm_dbE_set(long jarg1, FitParm jarg1_, double jarg2);
	public final static native double FitParm_dbE_get(long jarg1, FitParm jarg1_);
	public final static native void FitParm_dbN_set(long jarg1, FitParm jarg1_, double jarg2);
	public final static native double FitParm_dbN_get(long jarg1, FitParm jarg1_);
	public final static native long new_FitParm();
	public final static native void delete_FitParm(long jarg1);
	/**
	 * CorrectParm has a bValid flag and three doubles. It is the type behind SetCorrectPar and
	 * correctPar.
	 */
	public final static native void CorrectParm_bValid_set(long jarg1, CorrectParm jarg1_, boolean jarg2);
	public final static native boolean CorrectParm_bValid_get(long jarg1, CorrectParm jarg1_);
	public final static native void CorrectParm_dbE_set(long jarg1, CorrectParm jarg1_, double jarg2);
	public final static native double CorrectParm_dbE_get(long jarg1, CorrectParm jarg1_);
	public final static native void CorrectParm_dbN_set(long jarg1, CorrectParm jarg1_, double jarg2);
	public final static native double CorrectParm_dbN_get(long jarg1, CorrectParm jarg1_);
	public final static native void CorrectParm_dbH_set(long jarg1, CorrectParm jarg1_, double jarg2);
	public final static native double CorrectParm_dbH_get(long jarg1, CorrectParm jarg1_);
	public final static native long new_CorrectParm();
	public final static native void delete_CorrectParm(long jarg1);
	/**
	 * VerBalanParm mixes six doubles with one int field, nMode. It is the type behind
	 * SetVerBalancingPar and verBalanPar.
	 */
	public final static native void VerBalanParm_bValid_set(long jarg1, VerBalanParm jarg1_, boolean jarg2);
	public final static native boolean VerBalanParm_bValid_get(long jarg1, VerBalanParm jarg1_);
	public final static native void VerBalanParm_dbOrgE_set(long jarg1, VerBalanParm jarg1_, double jarg2);
	public final static native double VerBalanParm_dbOrgE_get(long jarg1, VerBalanParm jarg1_);
	public final static native void VerBalanParm_dbOrgN_set(long jarg1, VerBalanParm jarg1_, double jarg2);
	public final static native double VerBalanParm_dbOrgN_get(long jarg1, VerBalanParm jarg1_);
	public final static native void VerBalanParm_dbH_set(long jarg1, VerBalanParm jarg1_, double jarg2);
	public final static native double VerBalanParm_dbH_get(long jarg1, VerBalanParm jarg1_);
	public final static native void VerBalanParm_nMode_set(long jarg1, VerBalanParm jarg1_, int jarg2);
	public final static native int VerBalanParm_nMode_get(long jarg1, VerBalanParm jarg1_);
	public final static native void VerBalanParm_dbNorthSlope_set(long jarg1, VerBalanParm jarg1_, double jarg2);
	public final static native double VerBalanParm_dbNorthSlope_get(long jarg1, VerBalanParm jarg1_);
	public final static native void VerBalanParm_dbEastSlope_set(long jarg1, VerBalanParm jarg1_, double jarg2);
	public final static native double VerBalanParm_dbEastSlope_get(long jarg1, VerBalanParm jarg1_);
	public final static native long new_VerBalanParm();
	public final static native void delete_VerBalanParm(long jarg1);
	/**
	 * EllipsoidPar has a string name and two doubles. It is used by both ellipsoid-setter
	 * overloads, by GetEllipsoidByIndex and by the ellipPar member.
	 */
	public final static native void EllipsoidPar_strName_set(long jarg1, EllipsoidPar jarg1_, String jarg2);
	public final static native String EllipsoidPar_strName_get(long jarg1, EllipsoidPar jarg1_);
	public final static native void EllipsoidPar_dbA_set(long jarg1, EllipsoidPar jarg1_, double jarg2);
	public final static native double EllipsoidPar_dbA_get(long jarg1, EllipsoidPar jarg1_);
	public final static native void EllipsoidPar_dbReFlat_set(long jarg1, EllipsoidPar jarg1_, double jarg2);
	public final static native double EllipsoidPar_dbReFlat_get(long jarg1, EllipsoidPar jarg1_);
	public final static native long new_EllipsoidPar();
	public final static native void delete_EllipsoidPar(long jarg1);
	/**
	 * ConvertConfigPar has three int codes, one boolean and two double limits.
	 * CTransformParameterCalculate reads and writes it through its own Get and Set functions.
	 */
	public final static native void ConvertConfigPar_nConvertType_set(long jarg1, ConvertConfigPar jarg1_, int jarg2);
	public final static native int ConvertConfigPar_nConvertType_get(long jarg1, ConvertConfigPar jarg1_);
	public final static native void ConvertConfigPar_nAssigeType_set(long jarg1, ConvertConfigPar jarg1_, int jarg2);
	public final static native int ConvertConfigPar_nAssigeType_get(long jarg1, ConvertConfigPar jarg1_);
	public final static native void ConvertConfigPar_bUseAssign_set(long jarg1, ConvertConfigPar jarg1_, boolean jarg2);
	public final static native boolean ConvertConfigPar_bUseAssign_get(long jarg1, ConvertConfigPar jarg1_);
	public final static native void ConvertConfigPar_dLimitV_set(long jarg1, ConvertConfigPar jarg1_, double jarg2);
	public final static native double ConvertConfigPar_dLimitV_get(long jarg1, ConvertConfigPar jarg1_);
	public final static native void ConvertConfigPar_dLimitH_set(long jarg1, ConvertConfigPar jarg1_, double jarg2);
	public final static native double ConvertConfigPar_dLimitH_get(long jarg1, ConvertConfigPar jarg1_);
	public final static native void ConvertConfigPar_nNiheType_set(long jarg1, ConvertConfigPar jarg1_, int jarg2);
	public final static native int ConvertConfigPar_nNiheType_get(long jarg1, ConvertConfigPar jarg1_);
	public final static native long new_ConvertConfigPar();
	public final static native void delete_ConvertConfigPar(long jarg1);
	/**
	 * CoordinateSystemParameter gathers in one struct the same kinds of parameter structs that
	 * CCoordTransform takes one setter at a time: projection, ellipsoid, height fitting, vertical
	 * balancing, correction, seven- and four-parameter sets. It also holds a name, a projection
	 * type code, an elevation type code and a file name. It is what CCoordinateSystemManage and
	 * CTransformParameterCalculate exchange.
	 */
	public final static native void CoordinateSystemParameter_strName_set(long jarg1, CoordinateSystemParameter jarg1_, String jarg2);
	public final static native String CoordinateSystemParameter_strName_get(long jarg1, CoordinateSystemParameter jarg1_);
	public final static native void CoordinateSystemParameter_nProjType_set(long jarg1, CoordinateSystemParameter jarg1_, int jarg2);
	public final static native int CoordinateSystemParameter_nProjType_get(long jarg1, CoordinateSystemParameter jarg1_);
	public final static native void CoordinateSystemParameter_projPar_set(long jarg1, CoordinateSystemParameter jarg1_, long jarg2, DataProj jarg2_);
	public final static native long CoordinateSystemParameter_projPar_get(long jarg1, CoordinateSystemParameter jarg1_);
	public final static native void CoordinateSystemParameter_ellipPar_set(long jarg1, CoordinateSystemParameter jarg1_, long jarg2, EllipsoidPar jarg2_);
	public final static native long CoordinateSystemParameter_ellipPar_get(long jarg1, CoordinateSystemParameter jarg1_);
	public final static native void CoordinateSystemParameter_hFitPar_set(long jarg1, CoordinateSystemParameter jarg1_, long jarg2, FitParm jarg2_);
	public final static native long CoordinateSystemParameter_hFitPar_get(long jarg1, CoordinateSystemParameter jarg1_);
	public final static native void CoordinateSystemParameter_verBalanPar_set(long jarg1, CoordinateSystemParameter jarg1_, long jarg2, VerBalanParm jarg2_);
	public final static native long CoordinateSystemParameter_verBalanPar_get(long jarg1, CoordinateSystemParameter jarg1_);
	public final static native void CoordinateSystemParameter_elvCalcType_set(long jarg1, CoordinateSystemParameter jarg1_, int jarg2);
	public final static native int CoordinateSystemParameter_elvCalcType_get(long jarg1, CoordinateSystemParameter jarg1_);
	public final static native void CoordinateSystemParameter_strElvModeFileName_set(long jarg1, CoordinateSystemParameter jarg1_, String jarg2);
	public final static native String CoordinateSystemParameter_strElvModeFileName_get(long jarg1, CoordinateSystemParameter jarg1_);
	public final static native void CoordinateSystemParameter_correctPar_set(long jarg1, CoordinateSystemParameter jarg1_, long jarg2, CorrectParm jarg2_);
	public final static native long CoordinateSystemParameter_correctPar_get(long jarg1, CoordinateSystemParameter jarg1_);
	public final static native void CoordinateSystemParameter_sevenPar_set(long jarg1, CoordinateSystemParameter jarg1_, long jarg2, TranParm jarg2_);
	public final static native long CoordinateSystemParameter_sevenPar_get(long jarg1, CoordinateSystemParameter jarg1_);
	public final static native void CoordinateSystemParameter_fourPar_set(long jarg1, CoordinateSystemParameter jarg1_, long jarg2, TranParm4 jarg2_);
	public final static native long CoordinateSystemParameter_fourPar_get(long jarg1, CoordinateSystemParameter jarg1_);
	public final static native long new_CoordinateSystemParameter();
	public final static native void delete_CoordinateSystemParameter(long jarg1);
	/**
	 * ControlCoordPar has a name, three source values, three known values, two rms values and the
	 * flags bUseHeight and bUsePlane. It is the entry type held by CTransformParameterCalculate.
	 */
	public final static native void ControlCoordPar_strName_set(long jarg1, ControlCoordPar jarg1_, String jarg2);
	public final static native String ControlCoordPar_strName_get(long jarg1, ControlCoordPar jarg1_);
	public final static native void ControlCoordPar_dSourceB_set(long jarg1, ControlCoordPar jarg1_, double jarg2);
	public final static native double ControlCoordPar_dSourceB_get(long jarg1, ControlCoordPar jarg1_);
	public final static native void ControlCoordPar_dSourceL_set(long jarg1, ControlCoordPar jarg1_, double jarg2);
	public final static native double ControlCoordPar_dSourceL_get(long jarg1, ControlCoordPar jarg1_);
	public final static native void ControlCoordPar_dSourceH_set(long jarg1, ControlCoordPar jarg1_, double jarg2);
	public final static native double ControlCoordPar_dSourceH_get(long jarg1, ControlCoordPar jarg1_);
	public final static native void ControlCoordPar_dKnownE_set(long jarg1, ControlCoordPar jarg1_, double jarg2);
	public final static native double ControlCoordPar_dKnownE_get(long jarg1, ControlCoordPar jarg1_);
	public final static native void ControlCoordPar_dKnownN_set(long jarg1, ControlCoordPar jarg1_, double jarg2);
	public final static native double ControlCoordPar_dKnownN_get(long jarg1, ControlCoordPar jarg1_);
	public final static native void ControlCoordPar_dKnownH_set(long jarg1, ControlCoordPar jarg1_, double jarg2);
	public final static native double ControlCoordPar_dKnownH_get(long jarg1, ControlCoordPar jarg1_);
	public final static native void ControlCoordPar_dHrms_set(long jarg1, ControlCoordPar jarg1_, double jarg2);
	public final static native double ControlCoordPar_dHrms_get(long jarg1, ControlCoordPar jarg1_);
	public final static native void ControlCoordPar_dVrms_set(long jarg1, ControlCoordPar jarg1_, double jarg2);
	public final static native double ControlCoordPar_dVrms_get(long jarg1, ControlCoordPar jarg1_);
	public final static native void ControlCoordPar_bUseHeight_set(long jarg1, ControlCoordPar jarg1_, boolean jarg2);
	public final static native boolean ControlCoordPar_bUseHeight_get(long jarg1, ControlCoordPar jarg1_);
	public final static native void ControlCoordPar_bUsePlane_set(long jarg1, ControlCoordPar jarg1_, boolean jarg2);
	public final static native boolean ControlCoordPar_bUsePlane_get(long jarg1, ControlCoordPar jarg1_);
	public final static native long new_ControlCoordPar();
	public final static native void delete_ControlCoordPar(long jarg1);
	/**
	 * CTransformParameterCalculate keeps a list of ControlCoordPar entries. Add appends an entry.
	 * SetAt, RemaveAt and GetAt address an entry by int index, and GetSize reports the count.
	 * GetAt fills a caller-supplied struct rather than returning one, so the caller allocates the
	 * destination and frees it.
	 */
	public final static native boolean CTransformParameterCalculate_Add(long jarg1, CTransformParameterCalculate jarg1_, long jarg2, ControlCoordPar jarg2_);
	public final static native boolean CTransformParameterCalculate_SetAt(long jarg1, CTransformParameterCalculate jarg1_, int jarg2, long jarg3, ControlCoordPar jarg3_);
	public final static native void CTransformParameterCalculate_RemoveAll(long jarg1, CTransformParameterCalculate jarg1_);
	public final static native boolean CTransformParameterCalculate_RemaveAt(long jarg1, CTransformParameterCalculate jarg1_, int jarg2);
	public final static native int CTransformParameterCalculate_GetSize(long jarg1, CTransformParameterCalculate jarg1_);
	public final static native boolean CTransformParameterCalculate_GetAt(long jarg1, CTransformParameterCalculate jarg1_, int jarg2, long jarg3, ControlCoordPar jarg3_);
	/**
	 * SetCoordinateSystem takes the whole CoordinateSystemParameter by address and proxy.
	 * GetCalculateCoordinateSystem is the declared way to read one back, and it returns an address
	 * like the other struct getters.
	 */
	public final static native void CTransformParameterCalculate_SetCoordinateSystem(long jarg1, CTransformParameterCalculate jarg1_, long jarg2, CoordinateSystemParameter jarg2_);
	public final static native long CTransformParameterCalculate_GetCalculateCoordinateSystem(long jarg1, CTransformParameterCalculate jarg1_);
	/**
	 * CalculateParameter reports only a boolean. Every value it produces has to be read through
	 * the getters declared beside it.
	 */
	public final static native boolean CTransformParameterCalculate_CalculateParameter(long jarg1, CTransformParameterCalculate jarg1_);
	public final static native long CTransformParameterCalculate_GetConvertConfigPar(long jarg1, CTransformParameterCalculate jarg1_);
	public final static native void CTransformParameterCalculate_SetConvertConfigPar(long jarg1, CTransformParameterCalculate jarg1_, long jarg2, ConvertConfigPar jarg2_);
	public final static native boolean CTransformParameterCalculate_LoadformFile(long jarg1, CTransformParameterCalculate jarg1_, String jarg2);
	public final static native boolean CTransformParameterCalculate_SaveasFile(long jarg1, CTransformParameterCalculate jarg1_, String jarg2);
	public final static native long new_CTransformParameterCalculate();
	public final static native void delete_CTransformParameterCalculate(long jarg1);
	/**
	 * TranParmControlCoordPar has a name, source X/Y/Z, target X/Y/Z and one rms value. It pairs
	 * the two coordinate sets that CTranParmParameterCalculate works from.
	 */
	public final static native void TranParmControlCoordPar_strName_set(long jarg1, TranParmControlCoordPar jarg1_, String jarg2);
	public final static native String TranParmControlCoordPar_strName_get(long jarg1, TranParmControlCoordPar jarg1_);
	public final static native void TranParmControlCoordPar_dSourceX_set(long jarg1, TranParmControlCoordPar jarg1_, double jarg2);
	public final static native double TranParmControlCoordPar_dSourceX_get(long jarg1, TranParmControlCoordPar jarg1_);
	public final static native void TranParmControlCoordPar_dSourceY_set(long jarg1, TranParmControlCoordPar jarg1_, double jarg2);
	public final static native double TranParmControlCoordPar_dSourceY_get(long jarg1, TranParmControlCoordPar jarg1_);
	public final static native void TranParmControlCoordPar_dSourceZ_set(long jarg1, TranParmControlCoordPar jarg1_, double jarg2);
	public final static native double TranParmControlCoordPar_dSourceZ_get(long jarg1, TranParmControlCoordPar jarg1_);
	public final static native void TranParmControlCoordPar_dTargetX_set(long jarg1, TranParmControlCoordPar jarg1_, double jarg2);
	public final static native double TranParmControlCoordPar_dTargetX_get(long jarg1, TranParmControlCoordPar jarg1_);
	public final static native void TranParmControlCoordPar_dTargetY_set(long jarg1, TranParmControlCoordPar jarg1_, double jarg2);
	public final static native double TranParmControlCoordPar_dTargetY_get(long jarg1, TranParmControlCoordPar jarg1_);
	public final static native void TranParmControlCoordPar_dTargetZ_set(long jarg1, TranParmControlCoordPar jarg1_, double jarg2);
	public final static native double TranParmControlCoordPar_dTargetZ_get(long jarg1, TranParmControlCoordPar jarg1_);
	public final static native void TranParmControlCoordPar_dHrms_set(long jarg1, TranParmControlCoordPar jarg1_, double jarg2);
	public final static native double TranParmControlCoordPar_dHrms_get(long jarg1, TranParmControlCoordPar jarg1_);
	public final static native long new_TranParmControlCoordPar();
	public final static native void delete_TranParmControlCoordPar(long jarg1);
	/**
	 * TranParm4ControlCoordPar is the planar counterpart: a name, source E/N, target E/N and one
	 * rms value.
	 */
	public final static native void TranParm4ControlCoordPar_strName_set(long jarg1, TranParm4ControlCoordPar jarg1_, String jarg2);
	public final static native String TranParm4ControlCoordPar_strName_get(long jarg1, TranParm4ControlCoordPar jarg1_);
	public final static native void TranParm4ControlCoordPar_dSourceE_set(long jarg1, TranParm4ControlCoordPar jarg1_, double jarg2);
	public final static native double TranParm4ControlCoordPar_dSourceE_get(long jarg1, TranParm4ControlCoordPar jarg1_);
	public final static native void TranParm4ControlCoordPar_dSourceN_set(long jarg1, TranParm4ControlCoordPar jarg1_, double jarg2);
	public final static native double TranParm4ControlCoordPar_dSourceN_get(long jarg1, TranParm4ControlCoordPar jarg1_);
	public final static native void TranParm4ControlCoordPar_dTargetE_set(long jarg1, TranParm4ControlCoordPar jarg1_, double jarg2);
	public final static native double TranParm4ControlCoordPar_dTargetE_get(long jarg1, TranParm4ControlCoordPar jarg1_);
	public final static native void TranParm4ControlCoordPar_dTargetN_set(long jarg1, TranParm4ControlCoordPar jarg1_, double jarg2);
	public final static native double TranParm4ControlCoordPar_dTargetN_get(long jarg1, TranParm4ControlCoordPar jarg1_);
	public final static native void TranParm4ControlCoordPar_dHrms_set(long jarg1, TranParm4ControlCoordPar jarg1_, double jarg2);
	public final static native double TranParm4ControlCoordPar_dHrms_get(long jarg1, TranParm4ControlCoordPar jarg1_);
	public final static native long new_TranParm4ControlCoordPar();
	public final static native void delete_TranParm4ControlCoordPar(long jarg1);
	/**
	 * CTranParmParameterCalculate repeats the list functions of CTransformParameterCalculate for
	 * TranParmControlCoordPar entries. It has no coordinate-system or config pair, and
	 * GetCalculateResult returns its result as an address.
	 */
	public final static native boolean CTranParmParameterCalculate_Add(long jarg1, CTranParmParameterCalculate jarg1_, long jarg2, TranParmControlCoordPar jarg2_);
	public final static native boolean CTranParmParameterCalculate_SetAt(long jarg1, CTranParmParameterCalculate jarg1_, int jarg2, long jarg3, TranParmControlCoordPar jarg3_);
	public final static native void CTranParmParameterCalculate_RemoveAll(long jarg1, CTranParmParameterCalculate jarg1_);
	public final static native boolean CTranParmParameterCalculate_RemaveAt(long jarg1, CTranParmParameterCalculate jarg1_, int jarg2);
	public final static native int CTranParmParameterCalculate_GetSize(long jarg1, CTranParmParameterCalculate jarg1_);
	public final static native boolean CTranParmParameterCalculate_GetAt(long jarg1, CTranParmParameterCalculate jarg1_, int jarg2, long jarg3, TranParmControlCoordPar jarg3_);
	public final static native boolean CTranParmParameterCalculate_CalculateParameter(long jarg1, CTranParmParameterCalculate jarg1_);
	public final static native boolean CTranParmParameterCalculate_LoadformFile(long jarg1, CTranParmParameterCalculate jarg1_, String jarg2);
	public final static native long CTranParmParameterCalculate_GetCalculateResult(long jarg1, CTranParmParameterCalculate jarg1_);
	public final static native boolean CTranParmParameterCalculate_SaveasFile(long jarg1, CTranParmParameterCalculate jarg1_, String jarg2);
	public final static native long new_CTranParmParameterCalculate();
	public final static native void delete_CTranParmParameterCalculate(long jarg1);
	/**
	 * CTranParm4ParameterCalculate has the same shape again for TranParm4ControlCoordPar entries,
	 * with identical index, result and file conventions.
	 */
	public final static native boolean CTranParm4ParameterCalculate_Add(long jarg1, CTranParm4ParameterCalculate jarg1_, long jarg2, TranParm4ControlCoordPar jarg2_);
	public final static native boolean CTranParm4ParameterCalculate_SetAt(long jarg1, CTranParm4ParameterCalculate jarg1_, int jarg2, long jarg3, TranParm4ControlCoordPar jarg3_);
	public final static native void CTranParm4ParameterCalculate_RemoveAll(long jarg1, CTranParm4ParameterCalculate jarg1_);
	public final static native boolean CTranParm4ParameterCalculate_RemaveAt(long jarg1, CTranParm4ParameterCalculate jarg1_, int jarg2);
	public final static native int CTranParm4ParameterCalculate_GetSize(long jarg1, CTranParm4ParameterCalculate jarg1_);
	public final static native boolean CTranParm4ParameterCalculate_GetAt(long jarg1, CTranParm4ParameterCalculate jarg1_, int jarg2, long jarg3, TranParm4ControlCoordPar jarg3_);
	public final static native boolean CTranParm4ParameterCalculate_CalculateParameter(long jarg1, CTranParm4ParameterCalculate jarg1_);
	public final static native boolean CTranParm4ParameterCalculate_LoadformFile(long jarg1, CTranParm4ParameterCalculate jarg1_, String jarg2);
	public final static native long CTranParm4ParameterCalculate_GetCalculateResult(long jarg1, CTranParm4ParameterCalculate jarg1_);
	public final static native boolean CTranParm4ParameterCalculate_SaveasFile(long jarg1, CTranParm4ParameterCalculate jarg1_, String jarg2);
	public final static native long new_CTranParm4ParameterCalculate();
	public final static native void delete_CTranParm4ParameterCalculate(long jarg1);
	/**
	 * Reads the native constant on each call instead of keeping it in a Java field, so the value
	 * always comes from the library that was actually loaded.
	 */
	public final static native int PT_NULL_get();
}
