/*
 * Wraps a LocationManager. The constructor subscribes to GPS location updates and NMEA sentences,
 * which are only logged. sendLocationCommand passes raw bytes to the GPS provider as an extra
 * command under the key "cmd".
 */
package com.garnovex.serverclient;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationManagerExend 
{
	LocationManager mLocationManager;
	/**
	 * A minimum time and distance of 0 ask for every update. The listeners bind to the calling
	 * thread's Looper, so this must be constructed on a Looper thread.
	 */
	public LocationManagerExend(LocationManager locationManager)
	{
		mLocationManager = locationManager;
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);  
		mLocationManager.addNmeaListener(listener); 
	}
	
	//把命令数据发送给GPS模块
	public void sendLocationCommand(byte[] btContent)
	{
		Bundle extras = new Bundle();
		extras.putByteArray("cmd",btContent);
		mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "southgps", extras);
	}
	
	GpsStatus.NmeaListener listener = new GpsStatus.NmeaListener() 
	{
		public void onNmeaReceived(long timestamp, String nmea) 
		{
			if (nmea.contains("GGA")) 
			{
				Log.e("ShowGGA", nmea);
			}
		}
	};  
 
	LocationListener locationListener = new LocationListener()
	{
		public void onLocationChanged(Location location) {
	        // Called when a new location is found by the GPS provider.
			Log.i("Show", location.toString());
	    }

	    public void onStatusChanged(String provider, int status, Bundle extras) 
	    {
	    	// For any status other than 111, logs the satellite count from extras, which is 0 when
	    	// the key is missing.
	    	if(status != 111)
	    	{
	    		int nNumberSatellites = extras.getInt("SOUTHGNSSatInView",0);
				Log.e("Show", String.valueOf(nNumberSatellites));
	    	}
	    }

	    public void onProviderEnabled(String provider) {
	    }

	    public void onProviderDisabled(String provider) {
	    }
	};  
}
