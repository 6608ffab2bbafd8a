/*
 * Builds coordinate transformers from a CoordinateSystemParameter and reports the central meridian
 * of its projection. GetInstance chooses the CCoordTransform subclass by projection type and hands
 * it the matching projection parameter block. It then copies the ellipsoid, seven-parameter,
 * four-parameter, correction, height fitting, vertical balancing and elevation settings onto it,
 * and loads a grid file when an elevation calculation type is set. getCentMerd reads the central
 * meridian from the matching parameter block, or returns 1e10 when the type has none there.
 */
package com.garnovex;

import com.garnovex.coordtransform.CCoordTransform;
import com.garnovex.coordtransform.CCoordTransformDualLat;
import com.garnovex.coordtransform.CCoordTransformDualStereo;
import com.garnovex.coordtransform.CCoordTransformGauss;
import com.garnovex.coordtransform.CCoordTransformLambert;
import com.garnovex.coordtransform.CCoordTransformMktCut;
import com.garnovex.coordtransform.CCoordTransformMktRso;
import com.garnovex.coordtransform.CCoordTransformMktTang;
import com.garnovex.coordtransform.CCoordTransformMktTwo;
import com.garnovex.coordtransform.CCoordTransformStereo;
import com.garnovex.coordtransform.CCoordTransformUTM;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.ElvCalcType;
import com.garnovex.topdevice.FileManage;

public class CoordTransformFactory {
	/**
	 * Each projection type reads its own block. Gauss, UTM and both stereographic types share
	 * getDptm, the two Mercator types share getDpm, RSO uses getDpmr, PT_OBLIQUE_MERCATOR_TWO uses
	 * getDpmt and both Lambert types use getDpl. Unlisted types get a plain CCoordTransform with
	 * no projection parameters set.
	 */
	public static CCoordTransform GetInstance(CoordinateSystemParameter coordinateSystemParameter) {
		CCoordTransform CoordTransformInstance = null;
		switch (coordinateSystemParameter.getNProjType()) {
		case PT_GAUSS:
			CoordTransformInstance = new CCoordTransformGauss();
			((CCoordTransformGauss)CoordTransformInstance).SetProjectionPar(coordinateSystemParameter.getProjPar().getDptm());
			break;
		case PT_UTM:
			CoordTransformInstance = new CCoordTransformUTM();
			((CCoordTransformUTM)CoordTransformInstance).SetProjectionPar(coordinateSystemParameter.getProjPar().getDptm());
			break;
		case PT_MKT_TANG:
			CoordTransformInstance = new CCoordTransformMktTang();
			((CCoordTransformMktTang)CoordTransformInstance).SetProjectionPar(coordinateSystemParameter.getProjPar().getDpm());
			break;
		case PT_MKT_CUT:
			CoordTransformInstance = new CCoordTransformMktCut();
			((CCoordTransformMktCut)CoordTransformInstance).SetProjectionPar(coordinateSystemParameter.getProjPar().getDpm());
			break;
		case PT_OLIQUE_MERCATOR_RSO:
			CoordTransformInstance = new CCoordTransformMktRso();
			((CCoordTransformMktRso)CoordTransformInstance).SetProjectionPar(coordinateSystemParameter.getProjPar().getDpmr());
			break;
		case PT_OBLIQUE_MERCATOR_TWO:
			CoordTransformInstance = new CCoordTransformMktTwo();
			((CCoordTransformMktTwo)CoordTransformInstance).SetProjectionPar(coordinateSystemParameter.getProjPar().getDpmt());
			break;
		case PT_STEREO_GRAPHIC:
			CoordTransformInstance = new CCoordTransformStereo();
			((CCoordTransformStereo)CoordTransformInstance).SetProjectionPar(coordinateSystemParameter.getProjPar().getDptm());
			break;
		case PT_DUAL_STEREO:
			CoordTransformInstance = new CCoordTransformDualStereo();
			((CCoordTransformDualStereo)CoordTransformInstance).SetProjectionPar(coordinateSystemParameter.getProjPar().getDptm());
			break;
		case PT_LAMBERT:
			CoordTransformInstance = new CCoordTransformLambert();
			((CCoordTransformLambert)CoordTransformInstance).SetProjectionPar(coordinateSystemParameter.getProjPar().getDpl());
			break;
		case PT_LAMBERT_DUAL_LAT:
			CoordTransformInstance = new CCoordTransformDualLat();
			((CCoordTransformDualLat)CoordTransformInstance).SetProjectionPar(coordinateSystemParameter.getProjPar().getDpl());
			break;
		default:
			CoordTransformInstance = new CCoordTransform();
			break;
		}
		
		// These setters run for every projection type, including the default one, and always after
		// the projection parameters have been set.
		CoordTransformInstance.SetDestEllipsoidPar(coordinateSystemParameter.getEllipPar());
		CoordTransformInstance.SetSevenPar(coordinateSystemParameter.getSevenPar());
		CoordTransformInstance.SetFourPar(coordinateSystemParameter.getFourPar());
		CoordTransformInstance.SetCorrectPar(coordinateSystemParameter.getCorrectPar());
		CoordTransformInstance.SetHeightFittingPar(coordinateSystemParameter.getHFitPar());
		CoordTransformInstance.SetVerBalancingPar(coordinateSystemParameter.getVerBalanPar());
		CoordTransformInstance.SetElvCalcType(coordinateSystemParameter.getElvCalcType());
		
		// With ECT_NULL no grid file is read. Otherwise the file name is joined to the FileManage
		// coordinate-system data directory with a slash, so a name geoid.bin becomes that
		// directory followed by /geoid.bin.
		if(ElvCalcType.ECT_NULL != coordinateSystemParameter.getElvCalcType()) {
			String strElevationFile = FileManage.GetInstance().GetCoordSysDataDirectory() + "/" + coordinateSystemParameter.getStrElvModeFileName();
			CoordTransformInstance.LoadGridFile(strElevationFile);
		}
		
		return CoordTransformInstance;	

	}
	
	/**
	 * Returns 1e10 when the projection type has no central meridian here, which includes
	 * PT_OBLIQUE_MERCATOR_TWO and any unlisted type. That value cannot be a real longitude, so
	 * callers can compare against it to detect the missing case.
	 */
	public static double getCentMerd(CoordinateSystemParameter coordinateSystemParameter) {
		double result = 1e10;
		switch (coordinateSystemParameter.getNProjType()) {
		case PT_GAUSS:		
		case PT_UTM:		
		case PT_STEREO_GRAPHIC:	
		case PT_DUAL_STEREO:		
			result = coordinateSystemParameter.getProjPar().getDptm().getDbCentMerd();
			break;
		case PT_MKT_TANG:	
		case PT_MKT_CUT:	
			result = coordinateSystemParameter.getProjPar().getDpm().getDbCentMerd();
			break;
		case PT_OLIQUE_MERCATOR_RSO:
			result = coordinateSystemParameter.getProjPar().getDpmr().getDbCentMerd();
			break;
		case PT_LAMBERT:		
		case PT_LAMBERT_DUAL_LAT:	
			result = coordinateSystemParameter.getProjPar().getDpl().getDbCentMerd();
			break;
		default:	
			break;
		}
		
		return result;
	}
}
