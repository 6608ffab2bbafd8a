/*
 * Drives a Bluetooth RFCOMM serial link to one remote device chosen by a "name|address" string.
 * Connect opens the socket on a worker thread. On success it hands the socket's streams to a
 * ReadThread, which pushes each received chunk to the registered TopDataIOListener, and connect
 * results and drops go to the ConnectListener. The connect worker and the read loop both run under
 * the static mLock, so a new connect waits until the previous read loop has ended. DisConnect
 * drops the connect listener first and then closes the socket, which ends a blocked read; SendData
 * writes on the caller's thread.
 */
package com.garnovex.topdevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BlueToothTopIO extends TopDataIOInterface{
	/**
	 * Static, so it is shared by every instance: one instance's running read loop also holds back
	 * another instance's connect worker.
	 */
	private static final Object mLock = new Object();
	private BluetoothAdapter   mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	private BluetoothSocket    mTransferSocket = null;
	String mstrName = "";
	String mstrAddress = "";
	
	ReadThread mReadThread = null;

    InputStream   mInputStream = null;
    OutputStream   mOutputStream = null;
    /**
     * Volatile because DisConnect clears it on the caller's thread while the connect worker and
     * read loop read it on their own threads.
     */
    volatile ConnectListener        mConnectListener = null;
    TopDataIOListener      mIOListener = null;
    
	/**
	 * Reads until the stream ends or fails, holding mLock the whole time. rbuff is reused for
	 * every read, so a listener must consume or copy the bytes before OnIOCallBack returns.
	 */
	class ReadThread extends Thread {
		
		@Override
		public void run() {
			byte[] rbuff = new byte[1024];
			
			synchronized (mLock) {
				while (!this.isInterrupted()) {
					int rsize = 0;

					try {
						if (mInputStream == null)
							break;

						// Blocks until data arrives, and an interrupt alone does not wake it, so
						// the loop normally ends through the IOException raised when DisConnect
						// closes the socket.
						rsize = mInputStream.read(rbuff);
							
						// read returns -1 at end of stream; any non-positive count is treated as
						// the peer going away and reported as a drop.
						if (rsize > 0 && rsize <= rbuff.length) {
							if (mIOListener != null)
								mIOListener.OnIOCallBack(rsize, rbuff);
						}
						else {
							if (mConnectListener != null)		
    					        mConnectListener.OnDisConnectCallBack();
    					    break;
	                    }
						
					} catch (IOException e) {
						if (mConnectListener != null)		
					        mConnectListener.OnDisConnectCallBack();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Returns at once. With an empty address (no SetSelectedDevice yet), nothing happens and no
	 * callback fires. getRemoteDevice runs on the caller's thread and throws for a malformed
	 * address.
	 */
	public void Connect() {
		if (mstrAddress.length() == 0)
			return;
		
		final BluetoothDevice device = mBtAdapter.getRemoteDevice(mstrAddress);
		
		Thread connectthread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				synchronized (mLock) {
					try {
						// A socket left from an earlier connect is closed first, so only one
						// socket is held at a time.
						if (mTransferSocket != null) {
							try {
								mTransferSocket.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							mTransferSocket = null;
						}
						try {
							// Uses a fixed service UUID; if creation fails the socket stays null
							// and the else branch below reports false.
							mTransferSocket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                        }
                        catch (IOException e) {
                        	mTransferSocket = null;
                        }

                        if (mTransferSocket != null) {
                            // Start time for the hold-back below, measured around the blocking
                            // connect call.
                            long starttime = System.currentTimeMillis();
                            try {
                            	mTransferSocket.connect();
                            } catch (IOException e) {
                            	try {
									mTransferSocket.close();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
                            	mTransferSocket = null;
                                
                            	// a quickly failed attempt is held back before reporting the failure
                            	try {
                            		long connecttime = System.currentTimeMillis() - starttime;
                            		// Example: a failure after 1500 ms sleeps 5500 ms, so the
                            		// false callback arrives about 7000 ms after the attempt
                            		// began; a failure at 6000 ms or later is reported without
                            		// waiting.
                            		if (connecttime < 6000)
                            			Thread.sleep(7000 - connecttime);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
                            }
                            
	                        if (mTransferSocket == null) {
	                        	if (mConnectListener != null) {
	                        		mConnectListener.OnConnectStatusCallBack(false);
	                        	}
	                        	return;
	                        }
	                        
	                        // Streams are published before the read thread starts, because
	                        // ReadThread exits immediately when the input stream is null.
	                        try {
	                        	mInputStream = mTransferSocket.getInputStream();
	                        	mOutputStream = mTransferSocket.getOutputStream();
	                        	
	                        	mReadThread = new ReadThread();
	                        	
	                        	mReadThread.start();
	                        	
	                            if (mConnectListener != null) {
	                            	mConnectListener.OnConnectStatusCallBack(true);
	                            }
	                        }
	                        catch (IOException e) {
	                            try {
	                            	if (mTransferSocket != null)
	                            		mTransferSocket.close();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
	                            mTransferSocket = null;
	                            e.printStackTrace();
	                            
	                            if (mConnectListener != null) {
	                            	mConnectListener.OnConnectStatusCallBack(false);
	                        	}
	                        }
                        }
                        else {
                            if (mConnectListener != null) {
                            	mConnectListener.OnConnectStatusCallBack(false);
                            }
                        }
					}
					catch (Exception e) {
                    	// A runtime error from the socket calls still ends with a false status
                    	// callback instead of escaping the worker thread.
                    	if (mConnectListener != null) {
                    	    mConnectListener.OnConnectStatusCallBack(false);
                        }
                    }
				}
			}
		});
		
		connectthread.start();
	}

	/**
	 * Clearing mConnectListener first keeps the read loop's failure path, triggered by the close
	 * below, from reporting this deliberate close as an unexpected drop. A listener must be
	 * registered again before the next Connect if status callbacks are wanted.
	 */
	public void DisConnect() {
		mConnectListener = null;
		
		if (mReadThread != null) {
			mReadThread.interrupt();
			mReadThread = null;
		}
		
		if (mTransferSocket == null)
			return;
		
		try {
			try {
				// Closing the socket first unblocks the pending read; if any close throws, the
				// remaining fields keep their old values.
				mTransferSocket.close();
				
				if (mInputStream != null)
			    	mInputStream.close();
			    
			    if (mOutputStream != null)
				    mOutputStream.close();
			    
			    mInputStream = null;
			    mOutputStream = null;
			    
			    mTransferSocket = null;
			    
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			
		}
	}

	/**
	 * Bluetooth devices are not listed here; callers always get null.
	 */
	public String[] GetAvailableDevices() {
		return null;
	}

	public TopDataIOFactory.DataLinkerType GetDataLinkerType() {
		return TopDataIOFactory.DataLinkerType.BLUETOOTH;
	}

	/**
	 * No index-based selection on this link, so -1.
	 */
	public int GetSelectedDeviceItem() {
		return -1;
	}

	/**
	 * Returns the same "name|address" form that SetSelectedDevice accepts, or null before any
	 * device has been chosen.
	 */
	public String GetSelectedDeviceName() {
		if (mstrAddress.length() == 0)
			return null;
		
		return String.format("%s|%s", mstrName, mstrAddress);
	}
	
	@Override
	public long getLastReceiveTime() {
		return 0;
	}

	@Override
	public boolean SendData(int size, byte[] data) {
		if (mOutputStream == null)
			return false;
		
        boolean brsult = true;
		
		try {
			mOutputStream.write(data, 0, size);
    	} catch (IOException e) {
			brsult = false;
    		e.printStackTrace();
    	}
    	
    	return brsult;
	}

	/**
	 * Selection by row is not supported on this link; always false.
	 */
	public boolean SetSelectedDevice(int devicerow) {
		return false;
	}

	/**
	 * Needs exactly two '|'-separated parts. "Dev|" splits to one piece because trailing empty
	 * strings are dropped, and an extra '|' gives three pieces; both are rejected. Only stores the
	 * values, which Connect reads later.
	 */
	public boolean SetSelectedDevice(String devicename) {
		String[] listdevices = devicename.split("\\|");
		if (listdevices.length != 2)
			return false;
				
		mstrName = listdevices[0];
		mstrAddress = listdevices[1];

		return true;
	}
	
	/**
	 * Replaces any earlier listener; DisConnect sets it back to null.
	 */
	public void RegConnectListener(ConnectListener listener) {
		mConnectListener = listener;
	} 

	public void RegIOListener(TopDataIOListener listener) {
		mIOListener = listener;
	}
	
	public void UnRegIOListener() {
		mIOListener = null;
	}

}
