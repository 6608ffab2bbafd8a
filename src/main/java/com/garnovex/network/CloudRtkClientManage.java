/*
 * Keeps one shared client that logs into a remote server over a socket and bridges it to the
 * device. setUserMessage builds the login request, and connnect sets the address and opens the
 * socket on a new thread. The status listener sends that request once connected and reconnects
 * after NETWORK_STATE_NULL. Received text goes to the device when cloud-to-device sending is on,
 * and after a reply containing "ICY 200 OK" device output is written back to the socket.
 */
package com.garnovex.network;

import android.util.Base64;
import android.util.Log;

import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.devicepar.DeviceParManage;
import com.garnovex.topdevice.ReceiverListener;
import com.garnovex.topdevice.TopDeviceManage;

public class CloudRtkClientManage {

	//单例模式
	static CloudRtkClientManage  mClientRTKManage;
	static CloudRtkSocketClientManage mSocketClientManage;
	private boolean mbstatues = false;
	private static String mstrSicCommand = "";
	private boolean mbCloudSendDevice = false;

	public static CloudRtkClientManage getInstance()
	{

		// If either field is null, as after close() clears the socket manager, a fresh pair is
		// built and a new listener registered; the static mstrSicCommand carries over.
		if((mClientRTKManage == null) || (mSocketClientManage == null)){
			mClientRTKManage = new CloudRtkClientManage();
			mSocketClientManage = new CloudRtkSocketClientManage();
			mClientRTKManage.regListener();
		}
		return mClientRTKManage;
	}
	
	private void regListener() {
		// Read from the program config on every registration, overriding any earlier
		// SetCloudSendDevice call.
		mbCloudSendDevice = ProgramConfigWrapper.GetInstance(null).IsCloudSendDevice();
		if(mSocketClientManage != null )
		{
			mSocketClientManage.RegSocketConnectListener(new SocketConnectListener() {
				
				@Override
				public void OnConnectStatusCallBack(NetworkState mNetworkState) {
					switch(mNetworkState)
					{
					case NETWORK_STATE_CONNECT_FAILLD:
						mbstatues = false;

						break;
					case NETWORK_STATE_SERVER_DISCONNECT:
						mbstatues = false;
						break;
					case NETWORK_STATE_DISCONNECT_SUCCEED:
						mbstatues = false;
						break;
					case NETWORK_STATE_RXD:
					case NETWORK_STATE_TXD:
						mbstatues = true;
						break;
					case NETWORK_STATE_CONNECT_SUCCEED:
						// Sends the request built by setUserMessage; if that never ran with a
						// non-empty equipment, an empty string is sent.
						if(mSocketClientManage != null)
						{
						    mSocketClientManage.SendString(mstrSicCommand);
						}
						
						Log.i("Show", mstrSicCommand);
						mbstatues = true;
						break;
					case NETWORK_STATE_NULL:
						mbstatues = false;

						// Reconnects on the thread that reported the state, using the address set
						// in connnect.
						if(mSocketClientManage != null )
						{
							mSocketClientManage.Connect();
						}
						break;
					default:
						break;
					
					}
				}
				
				@Override
				public void OnReceiverCallBack(int nReceiverCount,
						byte[] bReceiverBuffer) {
					String strReceiver = new String(bReceiverBuffer,0,nReceiverCount);
					if(mbCloudSendDevice){
						Log.i("Show", strReceiver);
						TopDeviceManage.GetInstance(null, null).SendCommand(strReceiver);
					}
					
					// Only one received chunk is checked, so the marker must arrive within a
					// single read.
					if(strReceiver.contains("ICY 200 OK"))
					{
						// The key is the anonymous listener's class name, the same string on every
						// registration.
						TopDeviceManage.GetInstance(null, null)
						.RegReceiverListener(this.getClass().toString(), new ReceiverListener() {
	
							@Override
							public void OnReceiverCallBack(int length, byte[] bValue) {
								String strReceiver = new String(bValue,0,length);
								if(mSocketClientManage != null)
								{
									mSocketClientManage.SendString(strReceiver);
								}
							}
						});
					}
				}
			});
		}
	}

	public void SetCloudSendDevice(Boolean bSetCloudSendDevice){
		mbCloudSendDevice = bSetCloudSendDevice;
	}

    Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(mSocketClientManage != null)
			{
			    mSocketClientManage.Connect();
			}
		}
	};
	
	public void close() {
		// Clears only the calling thread's interrupt flag; closing the socket is what ends the
		// receive loop.
		Thread.interrupted();
		
		if(mSocketClientManage != null)
		{
		    mSocketClientManage.Close();
		    // Nulling the field makes the next getInstance() rebuild both objects.
		    mSocketClientManage = null;
		}

	}

	public void connnect() {
		if(mSocketClientManage != null)
		{
		    mSocketClientManage.setNetworkParameter("203.0.113.10", 3000);
		}

		// Connect blocks for up to ten seconds, so it runs on its own thread.
		new Thread(mRunnable).start();
	}

	public boolean getStatue()
	{
		return mbstatues;
	}

	public void setUserMessage(String strUserName, String strPassword)
	{
		// With no current equipment the previous request stays as it was.
		if(DeviceParManage.GetInstance().GetCurrentEquipment().isEmpty())
		{
			return;
		}
		String message = strUserName + ":" +  strPassword;
		// NO_WRAP keeps the encoded text on one line, as a header line needs; "user:pass" becomes
		// "dXNlcjpwYXNz".
		String userid = Base64.encodeToString(message.getBytes(), Base64.NO_WRAP);
		mstrSicCommand = "GET / HTTP/1.1\r\n"
					+ "Accept: */*\r\n"
					+ "User-Agent: NTRIP "+ DeviceParManage.GetInstance().GetCurrentEquipment() +"\r\n"
					+ "Authorization: Basic "+ userid +"\r\n\r\n";
	}

}
