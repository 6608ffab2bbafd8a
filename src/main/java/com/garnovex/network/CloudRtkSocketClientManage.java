/*
 * Wraps one TCP client socket. setNetworkParameter stores the address, Connect opens it with a
 * ten-second timeout and starts a receive thread, SendString writes text and Close tears it down.
 * Each transition is stored in mLastNetworkState and reported to the single registered
 * SocketConnectListener, which also gets every chunk read.
 */
package com.garnovex.network;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class CloudRtkSocketClientManage {
	
	private String mstrIP = "";
	private int mnPort = 0;
	private Socket msocketClient = null;
	private OutputStream mOutputStream;
	private InputStream mInputStream;
	
	/**
	 * Last state set by any method or by the receive thread; read through getLastNetworkState.
	 */
	NetworkState mLastNetworkState = NetworkState.NETWORK_STATE_NULL;
	/**
	 * Must be registered before Close, SendString or a successful Connect, since those paths and
	 * the receive thread call it without a null check.
	 */
	SocketConnectListener mConnectListener = null;

	public void Close()
	{
		// No socket, or one already closed, means nothing happens and no callback fires, so a
		// second Close is silent.
		if(msocketClient != null && !msocketClient.isClosed())
		{
	        try {
	        	// Closing the socket also closes its streams; the closes below then release the
	        	// references.
	        	msocketClient.close();
	 			if(mInputStream != null)
	 			{
	 				mInputStream.close();
					mInputStream = null;
	 			}
	 			
	 			if(mOutputStream != null)
	 			{
	 				mOutputStream.close();
					mOutputStream = null;
	 			}

	        	mLastNetworkState = NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED;
	        	mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
	        	
	        	Thread.interrupted();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
    public void Connect()
    {
    	// Set before the blocking connect so getLastNetworkState shows it meanwhile; the listener
    	// is never told of this state.
    	mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_ING;

        try {
			msocketClient = new Socket();

			msocketClient.connect(new InetSocketAddress(mstrIP, mnPort), 10*1000);//超时处理

			mInputStream = msocketClient.getInputStream();
			mOutputStream = msocketClient.getOutputStream();
			mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_SUCCEED;
	    } catch (UnknownHostException e) {
	    	mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			e.printStackTrace();
		} catch (IOException e) {
			mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			e.printStackTrace();
		}
	    catch (Exception e) {
			mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			e.printStackTrace();
		}
        
        // Reports CONNECT_SUCCEED or CONNECT_FAILLD once the attempt ends.
        if(mConnectListener != null)
        {
            mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
        }
        
        // A failed connect leaves the socket unconnected, so no receive thread starts.
        if(true == msocketClient.isConnected())
        {
			new Thread(runReceive).start();
        }
        
    }
    
    public boolean IsConnected(){
    	// Checks only that the socket exists and is not closed, not that a connection was ever
    	// made.
    	if(msocketClient != null){
    		return !msocketClient.isClosed();
    	}
    	return false;
    }

    public void RegSocketConnectListener( SocketConnectListener connectListener)
    {
    	mConnectListener = connectListener;
    }
    
    Runnable runReceive = new Runnable() {
		
		@Override
		public void run() {
			  // Socket.isConnected stays true after close, so the loop is left through its break
			  // statements, not this condition.
			  while(msocketClient.isConnected())
			  {
		          try {
		        	  byte[] bReceiver;
		    		  int nReceiverCount = 0;
		        	  // A new buffer per read lets the listener keep the array it receives.
		        	  bReceiver = new byte[1024];
						if(mInputStream != null)
						{
							nReceiverCount = mInputStream.read(bReceiver);
						}
		        	  // read returns -1 at end of stream. That result, or a missing input stream
		        	  // leaving the count at 0, is treated as the server closing and reported as
		        	  // SERVER_DISCONNECT.
		        	  if(nReceiverCount>0)
		        	  {
		        		  //连接后接收数据就判定有接收，因此连接时候不会有接收提示
		        		  mLastNetworkState = NetworkState.NETWORK_STATE_RXD;
		        		  mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
		        		  mConnectListener.OnReceiverCallBack(nReceiverCount,bReceiver);
		        		  continue;
		        	  }
					  else if(!msocketClient.isClosed())
					  {
							msocketClient.close();
				  			if(mInputStream != null)
				  			{
				  				mInputStream.close();
								mInputStream = null;
				  			}
				  			
				  			if(mOutputStream != null)
				  			{
				  				mOutputStream.close();
								mOutputStream = null;
				  			}
				  			
							mLastNetworkState = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
							mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
					  }
				} catch (IOException e) {
					e.printStackTrace();
					// An already closed socket, such as after Close from another thread, ends the
					// loop quietly. Any other read error closes it and reports NETWORK_STATE_NULL,
					// which CloudRtkClientManage answers by reconnecting.
					if(msocketClient.isClosed())
					{
						break;
					}
					try {
						msocketClient.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					mLastNetworkState = NetworkState.NETWORK_STATE_NULL;
					mConnectListener.OnConnectStatusCallBack(mLastNetworkState);

					Log.i("test", e.toString());
				}
		          // stop on end of stream or read error
		          break;
			  }
		}
	};
    
    public void SendString(String strCommand)
    {
    	if(msocketClient != null)
    	{
    		try {
    			if(!msocketClient.isClosed())
    			{
    				// Encoded with the platform default charset.
    				byte[] bytesCommand = strCommand.getBytes();
    	            
    	            mOutputStream.write(bytesCommand);
    	            mOutputStream.flush();
    	            mLastNetworkState = NetworkState.NETWORK_STATE_TXD;
    	            mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
    			}
    			else
    			{
    				// A closed socket also reports NETWORK_STATE_NULL, prompting a reconnect in
    				// CloudRtkClientManage.
    				mLastNetworkState = NetworkState.NETWORK_STATE_NULL;
    				mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
    			}
			} catch (Exception e) {
				e.printStackTrace();
				mLastNetworkState = NetworkState.NETWORK_STATE_NULL;
				mConnectListener.OnConnectStatusCallBack(mLastNetworkState);

				Log.i("test", e.toString());
			}
    	}
    }
    
    public NetworkState getLastNetworkState(){
    	return mLastNetworkState;
    }
    
	public void setNetworkParameter(String strIP, int nPort) {
		mstrIP = strIP;
		mnPort = nPort;
	}
	
}
