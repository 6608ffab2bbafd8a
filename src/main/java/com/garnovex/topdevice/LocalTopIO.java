/*
 * Uses the Android GPS provider as a data link. Connect registers a location listener, used only
 * for provider enable and disable events, which are turned into ConnectListener callbacks, and an
 * NMEA listener, which passes each sentence as bytes to the TopDataIOListener. SendData hands
 * bytes to the provider through sendExtraCommand. The LocationManager is fetched once in the
 * constructor, and Connect, DisConnect and SendData all use it.
 */
package com.garnovex.topdevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;

import java.util.Arrays;

//internal gps
public class LocalTopIO extends TopDataIOInterface{
	
	ConnectListener mConnectListener = null;
	/**
	 * One Bundle is reused by every SendData call, and its "buffer" entry is overwritten each
	 * time.
	 */
	Bundle extras = new Bundle();
	TopDataIOListener mIOListener = null;
	LocationManager mLocationManager = null;
	
	/**
	 * Example: {0x0A, (byte)0xFF} gives "0AFF". A null or empty array returns null, not "".
	 */
	public static String bytesToHexStrings(byte[] bytes){
        String strFinal = "";
         
        if (bytes!=null && bytes.length>0){
            for (int i=0; i<bytes.length; i++){
                strFinal = strFinal + String.format("%02X", bytes[i]);   
            }
        }
        else{
            return null;
        }
         
        return strFinal;
    }

	/**
	 * onLocationChanged does nothing, because the registration (minTime 0, minDistance 0) is kept
	 * only for the provider disabled and enabled callbacks.
	 */
	LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
		}
		@Override
		public void onProviderDisabled(String provider) {
			if(mConnectListener != null)
				mConnectListener.OnDisConnectCallBack();
		}
		@Override
		public void onProviderEnabled(String provider) {
			if(mConnectListener != null)
				mConnectListener.OnConnectStatusCallBack(true);
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	
	OnNmeaMessageListener mNmeaListener = new OnNmeaMessageListener() {
        @Override
        public void onNmeaMessage(String nmea, long timestamp) {
	        if(mIOListener != null){
	    		// getBytes() uses the platform default charset.
	    		byte[] tmpOut = nmea.getBytes();
	    		mIOListener.OnIOCallBack(tmpOut.length, tmpOut);		
			}		
        }
    };
    
    @SuppressLint("MissingPermission")
	@Override
	public void Connect(){
    	// With GPS off, nothing is registered and false is reported. With GPS on, success is
    	// reported before the NMEA listener is added.
    	if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
    		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
	    		if(mConnectListener != null){
					mConnectListener.OnConnectStatusCallBack(true);
				}
    		mLocationManager.addNmeaListener(mNmeaListener);
    	}
    	else{
    		if(mConnectListener != null){
				mConnectListener.OnConnectStatusCallBack(false);
			}
    	}
	}
	
    @Override
	public void DisConnect(){
    	// Removed whether or not the provider is still enabled.
    	mLocationManager.removeNmeaListener(mNmeaListener);
    	mLocationManager.removeUpdates(mLocationListener);
    	
	}
	
	
	public String[] GetAvailableDevices(){
		return null;
	}
	
	public boolean SetSelectedDevice(String pszName){
		return false;
	}
	
	public boolean SetSelectedDevice(int nIndex){
		return false;
	}
	
	public String GetSelectedDeviceName(){
		return null;
	}
	
	public int GetSelectedDeviceItem(){
		return 0;
	}
	
	public boolean SendData(int nLength, byte[] byCmd){
	    // copyOf truncates byCmd to nLength or pads it with zeros. For example, 3 bytes with
	    // nLength 5 gives 5 bytes, the last two of them 0.
	    byte[] byteOut = Arrays.copyOf(byCmd, nLength);
		extras.putByteArray("buffer", byteOut);
		mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "ops_gpsctl", extras);
		// Returns false even when the command was sent, and the result of sendExtraCommand is
		// ignored.
		return false;
	}
	
	@Override
	public TopDataIOFactory.DataLinkerType GetDataLinkerType() {
		return TopDataIOFactory.DataLinkerType.LOCAL;
	}

	@Override
	public void RegConnectListener(ConnectListener listener) {
		mConnectListener = listener;
	}

	@Override
	public void RegIOListener(TopDataIOListener listener) {
		mIOListener = listener;
	}

	@Override
	public void UnRegIOListener() {
		mIOListener = null;
	}
	
	/**
	 * Package-private: instances come only from code in this package. A context whose service
	 * lookup returns null makes Connect, DisConnect and SendData throw.
	 */
	LocalTopIO(Context context){
		mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	}
	@Override
	public long getLastReceiveTime() {
		return 0;
	}
}
