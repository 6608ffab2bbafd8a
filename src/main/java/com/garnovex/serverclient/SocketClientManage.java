/*
 * Owns one TCP client socket. Connect opens it with a 10-second timeout and starts a receive
 * thread, SendString writes text to it, and Close tears it down. Each change is stored in
 * mLastNetworkState and reported to the one registered listener, on whichever thread caused it.
 * setNetworkParameter must run before Connect.
 */
package com.garnovex.serverclient;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketClientManage 
{
	private volatile InputStream mInputStream;
	private volatile OutputStream mOutputStream;
	
	private String mstrIP = "";
	private int mnPort = 0;
	private volatile Socket msocketClient = null;
	private volatile boolean mRunTrue = true;
	NetworkState mLastNetworkState = NetworkState.NETWORK_STATE_NULL;
	
	SocketConnectListener mConnectListener = null;
	
	public SocketClientManage() 
	{
	}
	
	/**
	 * Acts only on a socket that is connected or already closed. It clears mRunTrue and
	 * msocketClient before reporting, so the receive thread's failing read sees its socket is no
	 * longer current and reports nothing.
	 */
	public void Close()
	{	
		if (msocketClient != null && (msocketClient.isClosed() || msocketClient.isConnected())) 
		{
			try 
			{
				mRunTrue = false;
				msocketClient.close();
				mInputStream.close();
				mOutputStream.close();
				msocketClient = null;
				mLastNetworkState = NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED;
				if (null != mConnectListener) 
				{
					mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void Connect()
	{
		mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_ING;
		try 
		{
			// Any previous socket is shut first, so its receive thread exits before a new one
			// starts.
			Close();
			msocketClient = new Socket();			
			msocketClient.connect(new InetSocketAddress(mstrIP, mnPort), 10 * 1000);
			mInputStream = msocketClient.getInputStream();
			mOutputStream =  msocketClient.getOutputStream();
			mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_SUCCEED;
		} 
		catch (UnknownHostException e) 
		{
			mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			Log.e("Show", e.toString());
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			Log.e("Show", e.toString());
			e.printStackTrace();
		}
			catch (Exception e) 
		{
				mLastNetworkState = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
				Log.e("Show", e.toString());
				e.printStackTrace();
		}
		// The listener hears CONNECT_SUCCEED before the receive thread starts, so a request sent
		// from that callback goes out first.
		if (null != mConnectListener) 
		{
			mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
		}
		// After a failed connect, msocketClient still holds the unconnected Socket, so no receive
		// thread starts.
		if (true == msocketClient.isConnected())
		{
			mRunTrue = true;
			new Thread(runReceive).start();
		}
		
	}
	
	public void RegSocketConnectListener(SocketConnectListener socketConnect)
	{
		mConnectListener = socketConnect;
	}
	
	/**
	 * Does nothing without a socket. Each write reports TXD, while an unconnected socket or a
	 * failed write reports NETWORK_STATE_NULL.
	 */
	public void SendString(String strText)
	{
		if (null != msocketClient) 
		{
			try 
			{
				if (msocketClient.isConnected()) 
				{
					byte[] btText = strText.getBytes();
					mOutputStream.write(btText);
					mOutputStream.flush();
					mLastNetworkState = NetworkState.NETWORK_STATE_TXD;
					if (null != mConnectListener) 
					{
						mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
					}
				}
				else 
				{
					mLastNetworkState = NetworkState.NETWORK_STATE_NULL;
					if (null != mConnectListener) 
					{
						mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
					}
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
				mLastNetworkState = NetworkState.NETWORK_STATE_NULL;
				if (null != mConnectListener) 
				{
					mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
				}
			}
		}
	}
	public NetworkState getLastNetworkState()
	{
		return mLastNetworkState;
	}
	
	public void setNetworkParameter(String strIP, int nPort)
	{
		mstrIP = strIP;
		mnPort = nPort;
	}
	
	Runnable runReceive = new Runnable()
	{
		@Override
		public void run() 
		{
			// These locals pin the socket this thread serves, so a reconnect that replaces
			// msocketClient ends the loop.
			final Socket socket = msocketClient;
			final InputStream inputStream = mInputStream;
			while (mRunTrue && socket == msocketClient) 
			{
				int nReadSize = 0;
				try 
				{
					byte[] btBuffer = new byte[1024];
					// Blocks until data arrives, and -1 means the server closed the stream. A
					// fresh buffer per read lets the listener keep the array it gets.
					nReadSize = inputStream.read(btBuffer);
					if (nReadSize > 0) 
					{
						if (null != mConnectListener) 
						{
							mConnectListener.OnReceiverCallBack(nReadSize, btBuffer);	
						}
					}
					else 
					{
						// Skips reporting when Close has already taken over this socket.
						if (socket == msocketClient && !socket.isClosed()) 
						{
							msocketClient = null;
							mInputStream.close();
							mOutputStream.close();
							mRunTrue = false;
							mLastNetworkState = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
							if (null != mConnectListener) 
							{
								mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
							}
						}
					}
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					// An exception caused by Close, which cleared both values, ends the thread
					// quietly.
					if (mRunTrue && socket == msocketClient) 
					{
						mRunTrue = false;
						msocketClient = null;
						try 
						{
							socket.close();
						} 
						catch (IOException e2) 
						{
							e2.printStackTrace();
						}
						mLastNetworkState = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
						if (null != mConnectListener) 
						{
							mConnectListener.OnConnectStatusCallBack(mLastNetworkState);
						}
					}
					break;
				}
			}
		}					
	};
}
