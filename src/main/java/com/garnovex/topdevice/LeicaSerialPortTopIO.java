/*
 * Connects to a serial device and moves bytes between it and the registered listeners.
 * SetSelectedDevice(String) sets the device path and baud rate. Connect then opens the device,
 * takes its two streams and starts ReadThread. SendData writes to the output stream. ReadThread
 * polls the input stream, turns the bytes into hex, splits the hex into frames on CR LF and passes
 * the matching frames back as bytes to the TopDataIOListener. DisConnect interrupts the thread
 * before it closes the streams and the device, and those stream fields are shared by the reader,
 * SendData and DisConnect.
 */
package com.garnovex.topdevice;

import android.os.SystemClock;
import android.util.Log;

import android_serialport_api.SerialPortDevice;

import com.garnovex.motor.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class LeicaSerialPortTopIO extends TopDataIOInterface{

	/**
	 * Empty until SetSelectedDevice(String) succeeds, so Connect called before it opens an empty
	 * path.
	 */
	private String mstrComPath = "";
	private int mnBaudrate = 57600;
	
	SerialPortDevice temPortDevice = null;

	private InputStream mInputStream = null;
	private OutputStream mOutputStream = null;

	ReadThread mReadThread = null;
	ConnectListener mConnectListener = null;
	TopDataIOListener mIOListener = null;
	
	@Override
	public TopDataIOFactory.DataLinkerType GetDataLinkerType(){
		return TopDataIOFactory.DataLinkerType.SERIALPORT;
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
	 * When connect() fails, the streams stay null and no reader is started, so SendData returns
	 * false until a later Connect succeeds.
	 */
	public void Connect(){
		temPortDevice = new SerialPortDevice(mstrComPath,
				mnBaudrate,0);
		Log.e("test", toString()+":"+mstrComPath);	

		if(temPortDevice.connect())
		{
			FileManage.saveLog("Leica串口通讯", "temPortDevice.connect()成功", "串口信息记录.txt", false);	
			mInputStream = temPortDevice.getInputStream();
			FileManage.saveLog("Leica串口通讯", "mInputStream 初始化成功", "串口信息记录.txt", false);	

			mOutputStream = temPortDevice.getOutputStream();
			FileManage.saveLog("Leica串口通讯", "mOutputStream 初始化成功", "串口信息记录.txt", false);	

			mReadThread = new ReadThread();
			mReadThread.start();
			FileManage.saveLog("Leica串口通讯", "外置串口读取线程 初始化成功", "串口信息记录.txt", false);	

			if(mConnectListener != null)
				mConnectListener.OnConnectStatusCallBack(true);
		}
		else{
			if(mConnectListener != null)
				mConnectListener.OnConnectStatusCallBack(false);
		}
		FileManage.saveLog("Leica串口通讯", "232串口连接成功", "串口信息记录.txt", false);	

	}
	
	public void DisConnect(){
		FileManage.saveLog("Leica串口通讯", "徕卡串口DisConnect", "串口信息记录.txt", false);	

		// The thread is interrupted before the streams close, so an IOException raised in the
		// reader by the closing stream finds isInterrupted() true and does not report a
		// disconnect.
		if(mReadThread != null){
			mReadThread.interrupt();
			mReadThread = null;
			FileManage.saveLog("Leica串口通讯", "mReadThread.interrupt()", "串口信息记录.txt", false);	

		}
		FileManage.saveLog("Leica串口通讯", "结束了读线程", "串口信息记录.txt", false);	

		try
		{
			if(mInputStream != null)
			{
				mInputStream.close();
				mInputStream = null;
				FileManage.saveLog("Leica串口通讯", "mInputStream.close()", "串口信息记录.txt", false);	

			}

			if(mOutputStream != null)
			{
				mOutputStream.close();
				mOutputStream = null;
				FileManage.saveLog("Leica串口通讯", "mOutputStream.close()", "串口信息记录.txt", false);	

			}
		}
		catch (IOException e)
		{
			FileManage.saveLog("Leica串口通讯", "徕卡串口DisConnect抛异常了"+e.getMessage(), "串口信息记录.txt", false);	

			e.printStackTrace();
		}
		// This sits outside the try, so the device is closed even when closing a stream throws.
		if(temPortDevice !=null){
			FileManage.saveLog("Leica串口通讯", "temPortDevice!=null， 准备关闭", "串口信息记录.txt", false);	

			temPortDevice.close();
			temPortDevice = null;
			FileManage.saveLog("Leica串口通讯", "temPortDevice.close 完成", "串口信息记录.txt", false);	

		}
		FileManage.saveLog("Leica串口通讯", "232串口断开", "串口信息记录.txt", false);	

	}
	
	/**
	 * Writes the first nLength bytes of byCmd. Returns true only after both write and flush
	 * succeed, and false when not connected or when either of them throws.
	 */
	public boolean SendData(int nLength, byte[] byCmd){
		if(mOutputStream!= null){
			try {
				FileManage.saveLog("Leica串口通讯", "发数据：开始发", "串口信息记录.txt", false);	

				mOutputStream.write(byCmd, 0, nLength);
				FileManage.saveLog("Leica串口通讯", "发数据：执行 write成功："+nLength, "串口信息记录.txt", false);	

				mOutputStream.flush();
				FileManage.saveLog("Leica串口通讯", "发数据：执行 flush成功", "串口信息记录.txt", false);	

				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			FileManage.saveLog("Leica串口通讯", "发数据：mOutputStream = null", "串口信息记录.txt", false);	

		}
		return false;
	}
	
	public String[] GetAvailableDevices(){
		return null;
	}
	
	/**
	 * Expects "name:baud", for example "ttyS1:9600", which gives mstrComPath "/dev/ttyS1" and
	 * mnBaudrate 9600. Anything other than exactly two non-empty parts returns false and leaves
	 * both fields unchanged.
	 */
	public boolean SetSelectedDevice(String pszName){
		String[] pszSetting = pszName.split(":");
		if(pszSetting.length != 2){
			return false;
		}
		
		if(pszSetting[0].length()<=0 || pszSetting[1].length()<=0){
			return false;
		}
		
		mstrComPath = "/dev/"+pszSetting[0];
		// A non-numeric baud throws NumberFormatException here, after mstrComPath has already been
		// changed.
		mnBaudrate = Integer.parseInt(pszSetting[1]);
		
		return true;
	}
	
	public boolean SetSelectedDevice(int nIndex){
		return false;
	}
	
	public String GetSelectedDeviceName(){
		// Returns the full path, for example "/dev/ttyS1:9600", not the "ttyS1:9600" form that
		// SetSelectedDevice takes.
		return String.format(Locale.ENGLISH,"%s:%d",mstrComPath,mnBaudrate);
	}
	
	public int GetSelectedDeviceItem(){
		return -1;
	}

	@Override
	public void RegConnectListener(ConnectListener listener) {
		mConnectListener = listener;
	}

	@Override
	public long getLastReceiveTime() {
		return 0;
	}

	/**
	 * strReceive keeps the hex of a frame that has no terminator yet, so a frame split across two
	 * reads is joined back together.
	 */
	class ReadThread extends Thread {

		private String strReceive = "";

		@Override
		public void run() {
			while (!isInterrupted()) {
				try{
					if(mInputStream == null)
					{
						FileManage.saveLog("Leica串口通讯", "mInputStream 为空", "串口信息记录.txt", false);	

						if(mConnectListener != null)
							mConnectListener.OnDisConnectCallBack();
						break;
					}

					byte[] buffer = new byte[1024];
					// Polling available() and sleeping 20 ms while idle lets the loop check
					// isInterrupted() regularly instead of blocking inside read().
					if (mInputStream.available() > 0)
					{
						int byteRead = mInputStream.read(buffer);

						FileManage.saveLog("Leica串口通讯", "接收数据："+byteRead, "串口信息记录.txt", false);	

						Log.e("Leica串口通讯", "byteRead"+byteRead+"buffer length"+buffer.length );

						// A read of 0 or -1 counts as a lost link: the disconnect is reported and
						// the thread ends.
						if (byteRead > 0 && byteRead<=buffer.length) {
							StringBuilder builder = new StringBuilder();
							for (int i = 0; i < byteRead; i++) {
								String hex = Tools.byteToHexString(buffer[i]).toUpperCase(Locale.ROOT);
								builder.append(hex);
							}
							strReceive += builder.toString();
							// Split the hex stream on CR LF; an unterminated tail is kept for the next read
							String[] arrDatas = strReceive.split("0D0A");
							// Example: "430D0A2552" splits into ["43","2552"] and does not end
							// with CR LF, so one frame is handled and "2552" is kept. "430D0A"
							// gives ["43"], because split drops trailing empty strings, so that
							// frame is handled and the buffer is cleared.
							int datacount = arrDatas.length-1;
							if(strReceive.endsWith("0D0A")){
								datacount = arrDatas.length;
								strReceive = "";
							}
							else{
								strReceive = arrDatas[arrDatas.length-1];
							}

							for(int index = 0; index < datacount ;index++) {
								String strData = "";
								// Only a frame equal to "43" or starting with "25523151" is
								// forwarded, with its CR LF put back. All other frames are
								// dropped.
								if(arrDatas[index].compareTo("43")==0 || arrDatas[index].startsWith("25523151"))
									strData = arrDatas[index]+"0D0A";

								if (strData.compareTo("") != 0) {
									if (mIOListener != null) {
										// The hex frame is turned back into raw bytes, CR LF
										// included, before it is passed to the listener.
										byte[] byteOut = Tools.hexStringToBytes(strData);
										if (byteOut != null)
											mIOListener.OnIOCallBack(byteOut.length,byteOut);
									}
								}
							}
						}
						else{
							FileManage.saveLog("Leica串口通讯", "字节 -1", "串口信息记录.txt", false);	

							if(mConnectListener != null)
								mConnectListener.OnDisConnectCallBack();
							break;
						}
					}
					else
						SystemClock.sleep(20);
				}
				catch(IOException ex){
					// An I/O failure ends the thread, and a disconnect is reported only when
					// DisConnect has not interrupted it.
					Log.e("Leica串口通讯", "抛出异常"+ex.getMessage());
					FileManage.saveLog("Leica串口通讯", "抛出异常"+ex.getMessage(), "串口信息记录.txt", false);	

					if(!isInterrupted() && mConnectListener != null)
						mConnectListener.OnDisConnectCallBack();
					break;
				}
				catch(Exception ex){
					// Any other exception is only logged, and the loop goes on reading.
					Log.e("Leica串口通讯", "抛出异常"+ex.getMessage());
					FileManage.saveLog("Leica串口通讯", "抛出异常"+ex.getMessage(), "串口信息记录.txt", false);	

				}
			}
			FileManage.saveLog("Leica串口通讯", "外置串口读取线程已停止", "串口信息记录.txt", false);	

		}
	}
}
