/*
 * Manages one TCP client connection. setNetworkParameter stores the host and port. Connect closes
 * any earlier socket and opens a new one; on success it starts a thread running runReceive, which
 * reads the socket in 1024-byte chunks and passes them to the registered listener. Each state
 * change is stored in mLastNetworkState and, when a listener is set, reported through
 * OnConnectStatusCallBack, so callers can either poll or listen. Close and the receive thread both
 * tear down the socket and null the streams, so set the parameters and listener before calling
 * Connect.
 */
package com.garnovex.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketClientManage 
{
	private String mstrIP = "";
	private int mnPort = 0;
	private Socket msocketClient = null;
	
	private InputStream	mInputStream = null;
	private OutputStream mOutputStream = null;
	
	/**
	 * Written by the caller's thread and by the receive thread, so it holds whichever state was
	 * reported last.
	 */
	NetworkState mLastNetworkState = NetworkState.NETWORK_STATE_NULL;
	SocketConnectListener mConnectListener = null;

	Runnable runReceive = new Runnable() 
    {
		public void run() 
        {   
            // Captures the socket and stream at thread start. A later Connect that replaces them
            // can then be detected by identity checks, so an old thread never tears down a newer
            // connection.
            Socket socket = msocketClient;
            InputStream inputStream = mInputStream;
            while(true == socket.isConnected())
            {
            	try 
            	{
            		byte[] tmp = new byte[1024];
                	int nCount = 0;

                	// If Close or Connect has nulled or replaced the stream, nothing is read.
                	// nCount stays 0 and control falls into the teardown branch, which then only
                	// exits the loop.
                	if (inputStream != null && inputStream == mInputStream)
            		{
                		nCount = inputStream.read(tmp);
            		}
                	
					// read returns -1 when the server ends the stream, and that case goes to the
					// else branch, as does 0.
					if (nCount > 0)
					{
						mLastNetworkState = NetworkState.NETWORK_STATE_RXD;
						if (mConnectListener != null)
						{
							mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
							// A fresh buffer is allocated on each pass, so the listener may keep
							// it. Only the first nCount bytes are valid, for example 5 of the
							// 1024.
							mConnectListener.OnReceiverCallBack(nCount, tmp);
						}
					}
					else 
					{
						// Tears down only when this thread's socket is still current and not
						// already closed by Close, so SERVER_DISCONNECT is reported once and never
						// after a user Close.
						if (socket == msocketClient && msocketClient.isClosed() == false)
						{
							msocketClient.close();
							if (mInputStream != null)
		            		{
		            			mInputStream.close();
		            			mInputStream = null;
		            		}
		            		
		            		if (mOutputStream != null)
		            		{
		            			mOutputStream.close();
		            			mOutputStream = null;
		            		}
		            		
		            		mLastNetworkState = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
		    				if (mConnectListener != null)
		    				{
		    					mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
		    				}
						}
						
						break;
					}
				}
            	catch (IOException e) 
            	{
					e.printStackTrace();
					if (socket == msocketClient)
					{
						Close();
					}
					break;
				}
            }
        }
    };
	
	public SocketClientManage()
	{
	}

	public void setNetworkParameter(String strIP, int nPort)
	{
		mstrIP = strIP;
		mnPort = nPort;
	}
	
	public void RegSocketConnectListener(SocketConnectListener connectListener)
	{
		mConnectListener = connectListener;
	}
	
	/**
	 * Blocks the calling thread for up to 10*1000 = 10000 ms while connecting.
	 */
	public void Connect() 
	{
		mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_ING; 
		
		try
		{
			// If an old socket is still open, the listener first receives DISCONNECT_SUCCEED. The
			// old receive thread then sees a different socket and exits without teardown.
			Close();
			msocketClient = new Socket();
			msocketClient.connect(new InetSocketAddress(mstrIP, mnPort), 10*1000); 
			
    		mInputStream = msocketClient.getInputStream();
    		mOutputStream = msocketClient.getOutputStream();
			
			mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_SUCCEED;
		}
		catch (UnknownHostException e)
		{
			mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			e.printStackTrace();
		}
		catch (IOException e)
		{
			mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			e.printStackTrace();
		}
		catch (Exception e)
		{
			mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			e.printStackTrace();
		}
		
		if (mLastNetworkState == NetworkState.NETWORK_STATE_CONNECT_FAILLD)
		{
			if (msocketClient.isClosed() == false)
			{
				try
				{
					msocketClient.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// After any disconnect report, the listener receives exactly one result: CONNECT_SUCCEED
		// or CONNECT_FAILLD.
		if(mConnectListener != null)
		{	
			mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
		}
		
		if(true == msocketClient.isConnected())
		{
			new Thread(runReceive).start();
		}
	}
	
	/**
	 * Reports whether the socket is open rather than whether it ever connected. It turns false
	 * once Close or a server disconnect has closed the socket.
	 */
	public boolean IsConnected()
	{
		if (msocketClient != null)
		{
			return !msocketClient.isClosed();
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Does nothing, with no callback, when there is no socket or it is already closed.
	 */
	public void Close()
	{
		if (msocketClient != null && msocketClient.isClosed() == false)
		{
			try
			{
				msocketClient.close();
	    		
	    		if (mInputStream != null)
        		{
        			mInputStream.close();
        			mInputStream = null;
        		}
        		
        		if (mOutputStream != null)
        		{
        			mOutputStream.close();
        			mOutputStream = null;
        		}
        		
	    		mLastNetworkState = NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED;
	    		
				if (mConnectListener != null)
				{
					mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Encodes with the platform default charset. Reports TXD after a flushed write, or NULL when
	 * the socket is closed or the write throws. Returns silently, with no callback, if Connect was
	 * never called.
	 */
	public void SendString(String strSend)
	{
		if (msocketClient == null)
		{
			return;
		}
		
		try
		{
	        if(false == msocketClient.isClosed())
	        {
	        	byte[] szTxd = strSend.getBytes();
	        	mOutputStream.write(szTxd);
	        	mOutputStream.flush();
	        	
	        	mLastNetworkState = NetworkState.NETWORK_STATE_TXD;
				if (mConnectListener != null)
				{
					mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
				}
	        }
	        else
	        {
	        	mLastNetworkState = NetworkState.NETWORK_STATE_NULL;
				if (mConnectListener != null)
				{
					mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
				}
	        }
		}
		catch (Exception e)
		{ 
            e.printStackTrace();
			mLastNetworkState = NetworkState.NETWORK_STATE_NULL;
			if (mConnectListener != null)
			{
				mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
			}
        }
	}
	
	public NetworkState getLastNetworkState()
	{
		return mLastNetworkState;
	}
}
