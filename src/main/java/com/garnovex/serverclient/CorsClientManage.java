/*
 * Drives an NTRIP client over SocketClientManage in one of two modes. In update mode it requests
 * the root path, gathers the reply until the server closes, parses it with SourecTableManage and
 * sends the joined mount-point names over Bluetooth. In login mode it requests a fixed mount
 * point, passes each received chunk to the GPS provider and sends a fixed NMEA sentence every 10
 * seconds. The mbUpadte and mbLogin flags decide what the shared callbacks do.
 */
package com.garnovex.serverclient;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;

import com.app.storage.PrivateDatabase;
import com.android.BluetoothChat.MsmtBluetoothManager;

public class CorsClientManage 
{
	private SocketClientManage mClientManage = new SocketClientManage();
	private SourecTableManage mSourecTableManage = new SourecTableManage();
	private PrivateDatabase sqllite;
	private boolean mbUpadte = false;
	public boolean mbLogin = false;
	private String mstrReceiveData = "";
	
	SocketCorstListener mSocketCorstListener = null;
	Bundle  extras = new Bundle();  
	/**
	 * Field initializers, the Handler among them, run before this body. Both that Handler and
	 * requestLocationUpdates bind to the calling thread's Looper. Any exception here is only
	 * printed.
	 */
	public CorsClientManage(LocationManager locationManager)
	{	
		try
		{
			
			sqllite=new PrivateDatabase();
			
			mClientManage.RegSocketConnectListener(new SocketConnectListener() {
				@Override
				public void OnConnectStatusCallBack(NetworkState status) 
				{
					switch (status) 
					{
					case NETWORK_STATE_CONNECT_SUCCEED:
					{
						if (true == mbUpadte) 
						{
							//http发送请求包 
							mClientManage.SendString(getPointComand("/ HTTP/1.1"));
							Log.i("Show", "GET /HTTP/1.1");
						}
						
						if(true == mbLogin)
						{
							//ntrip发送请求包
							mClientManage.SendString(getPointComand("/0800_RTCM30 HTTP/1.1"));
							mHandlerSend.post(runSend);;
						}
					}
						break;
					// Every SocketClientManage.Close that finds an open socket fires this, so any
					// reconnect ends the login session and stops runSend. It leaves mbUpadte as it
					// is.
					case NETWORK_STATE_DISCONNECT_SUCCEED:
					{
						
						mHandlerSend.removeCallbacks(runSend);
						mbLogin = false;
						mstrReceiveData = "";		
					}
						break;
					case NETWORK_STATE_SERVER_DISCONNECT:
					{
						// The request sends Connection: close, so the end of the stream marks a
						// complete sourcetable. Mount points are joined with '|': MP1 and MP2 give
						// "MP1|MP2", and an empty table sends an empty list.
						if (true == mbUpadte && mstrReceiveData != "") 
						{
							mSourecTableManage.parse(mstrReceiveData);
							mstrReceiveData = "";
							
							//通知蓝牙，返回数据
							int nSize = mSourecTableManage.getSize();
							String[] strAllResult = null;
							String strResult = "";
							if (nSize >= 0) 
							{
								strAllResult = new String[nSize + 1];
								if (nSize > 0) 
								{
									for (int i = 0; i < nSize; i++) 
									{
										StreamDetails streamDetails = new StreamDetails();
										streamDetails = mSourecTableManage.getStreamDetails(i);
										String strMountPoint = new String(streamDetails.strMountpoint);
										strAllResult[i] = strMountPoint;
										if (i == 0) 
										{
											strResult = strMountPoint; 
										}
										else 
										{
											strResult = strResult + "|" + strMountPoint;
										}
									}
								}
							}
							MsmtBluetoothManager.sendData("@SIC,,GET,TRANSPORTATION.NTRIP.SOURCETABLE_ENCODE,OK," + strResult + "*FF");
							Log.e("ProcessSICCommand",
									"@SIC,,GET,TRANSPORTATION.NTRIP.SOURCETABLE_ENCODE,OK," + strResult + "*FF");
						}
						mbUpadte = false;
						mHandlerSend.removeCallbacks(runSend);
						mbLogin = false;
					}
						break;
					}
					
					// This runs for every status, so regSocketCorstListener must be called before
					// any connect starts.
					mSocketCorstListener.OnCorstStatusCallBack(status);
				}

				@Override
				public void OnReceiverCallBack(int nLenth, byte[] btData) 
				{
					String strReceive = "";
					if (nLenth > 0) 
					{
						// Only the first nLenth bytes of the 1024-byte buffer are valid. The text
						// is decoded with the platform default charset.
						strReceive = new String(btData, 0, nLenth);
						if (true == mbUpadte) 
						{
							mstrReceiveData = mstrReceiveData + strReceive;
							Log.i("Cors",mstrReceiveData);
						}
						if (true == mbLogin) 
						{
							Log.i("Cors",strReceive);
							//把接收到的数据给GPS模块
							extras.putByteArray("buffer",Arrays.copyOf(btData, nLenth));
							locationManager.sendExtraCommand (LocationManager.GPS_PROVIDER,"ops_gpsctl",extras);  
						}
					}
					
					if(true == mbUpadte )
					{
						// This is stored after every chunk, so the saved value grows with the
						// reply and is complete only once the server closes.
						sqllite.setValue("NTRIP_SOURCETABLE_ENCODE", mstrReceiveData);
					}

				}
			});
			
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);  
			locationManager.addNmeaListener(listener);  
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	LocationListener locationListener = new LocationListener(){

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
	};

	GpsStatus.NmeaListener listener = new GpsStatus.NmeaListener() { 
        @Override
        public void onNmeaReceived(long timestamp, String nmea) {  
 
        	if (nmea.contains("GGA")) 
        	{
			}
           }   
        }; 
	
	public void NetwoekClose()
	{
		mClientManage.Close();
	}
	/**
	 * Builds an HTTP GET for the given path and version: "/ HTTP/1.1" gives "GET / HTTP/1.1".
	 * Basic authorization is the Base64 of user:password, read from PrivateDatabase on each call.
	 */
	public String getPointComand(String str)
	{
		    String user="", pwd="";
		    user = sqllite.getValue("NTRIP_LOAD_NAME");
		    pwd = sqllite.getValue("NTRIP_LOAD_PASSWORD");
		    String userandpasswdString = user+":"+pwd;
		    char[] keyuserandpasswd;
		    keyuserandpasswd = Base64.encode(userandpasswdString.getBytes());
		    String userandpasswdstr = String.valueOf(keyuserandpasswd);
		    String szTmp = "GET "+str+"\r\n"
		                  + "User-Agent: NTRIP NETSET_DEBUG\r\n"
		                  + "Accept: */*\r\n"
		                  + "Connection: close\r\n"
		                  + "Authorization: Basic " + userandpasswdstr
		                  + "\r\n\r\n";
		    Log.e("cors", "keyuserandpasswdString: <hidden>");
		    return szTmp;
	}
	
	public void onClientLoginConmand(String strIP, int nPort)
	{
		// Close must come before mbLogin is set, because Close reports DISCONNECT_SUCCEED
		// synchronously and that handler clears mbLogin.
		mClientManage.Close();
		mbLogin = true;
		setConnectInit(strIP, nPort);
	}
	
	public void onClientUpdateConmand(final String strIP, final int nPort)
	{
		mbUpadte = true;
		setConnectInit(strIP, nPort);	
	}
	
	public void regSocketCorstListener(SocketCorstListener socketCorstListener)
	{
		mSocketCorstListener = socketCorstListener;
	}
	
	/**
	 * Connect blocks for up to 10 seconds, so it runs on its own thread, and the status callbacks
	 * then arrive there.
	 */
	public void setConnectInit(String strIP, int nPort)
	{
		mClientManage.Close();
		mClientManage.setNetworkParameter(strIP, nPort);
    	new Thread()
		{
			public void run() 
			{
				mClientManage.Connect();
			}
		}.start();
	}
		
		Handler mHandlerSend = new Handler();
	 /**
	  * Sends a fixed NMEA sentence, then reposts itself every 10000 ms until removeCallbacks runs.
	  */
	 Runnable runSend = new Runnable() {
			
			@Override
			public void run() {
				mClientManage.SendString(
						"$GPGGA,050503,2300.00000,N,11300.00000,E,1,09,1.0,0.00,M,0.0,M,0,*7B\r\n\r\n"
						);	
				mHandlerSend.postDelayed(runSend, 10000);
			}
		};
}
