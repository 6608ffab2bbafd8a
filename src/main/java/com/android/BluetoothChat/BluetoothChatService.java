package com.android.BluetoothChat;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.peldeno.survey.Parmas;
import com.peldeno.survey.RxInfoObserve;
import com.peldeno.survey.SurveyPointInfoManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.DataRecieveAnaliyse;
import com.garnovex.manager.SettingManager;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.TopDataIOFactory;
import com.garnovex.topdevice.TopDataIOListener;
import com.garnovex.topdevice.TopDeviceManage;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

@SuppressLint("NewApi")
public class BluetoothChatService {
	private static final UUID MY_UUID_SECURE = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	// 0: idle, 1: listening, 3: connected
	private int mState;
	private InputStream mmInStream = null;
	private OutputStream mmOutStream = null;
	private final Context mContext;
	private final CompositeDisposable mRxDisposables = new CompositeDisposable();

	/**是否发送角度数据*/
	private static boolean mPushSendNmea = true;

	private static boolean mAngleReverse = false;

	public static void setPushSendNmea(boolean value) {
		if ((TopDeviceManage.GetInstance(null, null).GetSelectedDataLinker() == TopDataIOFactory.DataLinkerType.SERIALPORT) &&
				(ProgramConfigWrapper.GetInstance(null).isMixConnected() ||
						ProgramConfigWrapper.GetInstance(null).getCustomSelectMode() == 1)) {
			mPushSendNmea = value;
		}
	}

	public static void setAngleReverse(boolean value) {
		mAngleReverse = value;
	}

	private TopDataIOListener mTopDataIOListener = null;

	private final SurveyPointInfoManager.AngleCoordinateCallback mAngleCoordinateCallback = new SurveyPointInfoManager.AngleCoordinateCallback() {
		@Override
		public void onAngleCoordinate(boolean isAngle, double[] value) {
			if (mTopDataIOListener != null) {
				return;
			}

			if (!isAngle) {
				if (mAngleReverse) {
					double[] values  = new double[3];
					double[] tmpAngle = SurveyPointInfoManager.GetInstance(null).getHVAngle();
					double[] tmpCoordinate = SurveyPointInfoManager.GetInstance(null).getCoorAndDis();
					if (tmpAngle != null && tmpCoordinate != null) {
						values[0] = tmpAngle[0];
						values[1] = tmpAngle[1];
						values[2] = tmpCoordinate[0];
						String endString = CommandProcessor.formatDoubles("TS,ANGLE_AND_DISTANCE", values);
						if (!TextUtils.isEmpty(endString)) {
							mAngleReverse = false;
							byte[] send = endString.getBytes();
							write(send.length, send);
						}
					}
				} else {
					if (value != null && Double.isNaN(value[0]) && (value[1] == 98.0)) {
						return;
					}

					String endString = CommandProcessor.formatDoubles("TDIS", value);
					if (!TextUtils.isEmpty(endString)) {
						byte[] send = endString.getBytes();
						write(send.length, send);

						//返回距离坐标信息
						Message msg = new Message();;
						msg.what = 9;
						msg.obj = value;
						mHandler.sendMessage(msg);
					}
				}
			}

			if (isAngle == true) {
				if (mPushSendNmea) {
					String endString = CommandProcessor.formatDoubles("TANGLE", value);
					if (!TextUtils.isEmpty(endString)) {
						byte[] send = endString.getBytes();
						write(send.length, send);
					}

					if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
						Parmas parmas = ContentProviderManager.query(1);
						if (parmas.CompensateState != 0) {
							double tiltX = value[8] - parmas.HorizontalCompensateCorrect;
							double tiltY = value[7] - parmas.VerticalCompensateCorrect;

							int maxAngle = 2400;
							if (ControlDataSourceGlobalUtil.isLowTemperatureRobot()) {
								maxAngle = 2700;
							}

							boolean tilt = Math.abs(tiltX) >= maxAngle || Math.abs(tiltY) >= maxAngle;
							String tilt_info = CommandProcessor.formatDoubles("TS,TILT", new double[]{tilt ? 1 : 0});
							write(tilt_info.length(), tilt_info.getBytes());
						}
					}
				}
			}
		}
	};

	public BluetoothChatService(Context context, Handler handler) {
		mContext = context;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mState = 0;
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		Log.d("BluetoothChatService", "setState() " + mState + " -> " + state);
		String logInfo = "setState() " + mState + " -> " + state;
		FileManage.saveLog("lanya", logInfo, "bluetooth.txt",false);
		mState = state;
		mHandler.obtainMessage(1, state, -1)
				.sendToTarget();
	}

	private void registerRxObservers() {
		mRxDisposables.clear();
		RxInfoObserve.getInstance()
				.getObservable(DataRecieveAnaliyse.RotateStatue.class)
				.subscribe(new Observer<DataRecieveAnaliyse.RotateStatue>() {
					@Override
					public void onNext(DataRecieveAnaliyse.RotateStatue rotateStatue) {
						if(ProgramConfigWrapper.GetInstance(null).getCustomSelectMode() != 1) {
							String info = CommandProcessor.formatInts("TS,Statue,Rotate", new int[]{rotateStatue.statue});
							byte[] send = info.getBytes();
							write(send.length, send);
						}
					}

					@Override
					public void onSubscribe(Disposable disposable) {
						mRxDisposables.add(disposable);

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});

		RxInfoObserve.getInstance()
				.getObservable(DataRecieveAnaliyse.LockingStatue.class)
				.subscribe(new Observer<DataRecieveAnaliyse.LockingStatue>() {
					@Override
					public void onNext(DataRecieveAnaliyse.LockingStatue status) {
						if(ProgramConfigWrapper.GetInstance(null).getCustomSelectMode() != 1) {
							String tmpString = CommandProcessor.formatInts("TS,Statue,Locking", new int[]{status.statue});
							byte[] send = tmpString.getBytes();
							write(send.length, send);
						}
					}

					@Override
					public void onSubscribe(Disposable disposable) {
						mRxDisposables.add(disposable);

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});

		RxInfoObserve.getInstance()
				.getObservable(DataRecieveAnaliyse.ATRStatue.class)
				.subscribe(new Observer<DataRecieveAnaliyse.ATRStatue>() {
					@Override
					public void onNext(DataRecieveAnaliyse.ATRStatue status) {
						if (ProgramConfigWrapper.GetInstance(null).getCustomSelectMode() != 1) {
							String tmpString = CommandProcessor.formatInts("TS,Statue,ATR", new int[]{status.statue});
							byte[] send = tmpString.getBytes();
							write(send.length, send);
						}
					}

					@Override
					public void onSubscribe(Disposable disposable) {
						mRxDisposables.add(disposable);

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});

		//监听角度坐标信号
		SurveyPointInfoManager.GetInstance(null).removeAngleCoordinateCallbacks(mAngleCoordinateCallback);
		SurveyPointInfoManager.GetInstance(null).addAngleCoordinateCallbacks(mAngleCoordinateCallback);

		SettingManager.GetInstance(mContext).setOnSurveyListener(new SettingManager.OnSurveyListener() {
			@Override
			public void onKeyboardChange(String keyboardnumber, String type) {
				if (type.compareTo("") == 0) {
					return;
				}

				String data = "#MIX," + "KEYBOARD," + keyboardnumber + "," + type + "," + "E" + "\r\n";
				Log.e("按钮点击", data);
				byte[] send = data.getBytes();
				write(data.length(), send);
			}

			@Override
			public void onStopSurvey() {
				String readString = CommandProcessor.formatDoubles("TS,CRCL,ATR",new double[] {0});
				byte[] send = readString.getBytes();
				write(readString.length(), send);
			}

			@Override
			public void onSurvey() {
				Parmas parmas = ContentProviderManager.query(1);
				if(parmas.RobotMode == -1) {
					String info = CommandProcessor.formatDoubles("MIX,HIGH", new double[] {
							SurveyPointInfoManager.GetInstance(mContext).getSurveryDeviceHeight(),
							SurveyPointInfoManager.GetInstance(mContext).getSurveryBackTargetHeight()
					});
					byte[] tmpsend = info.getBytes();
					write(info.length(), tmpsend);

					SystemClock.sleep(100);
					String startAngle_Disatance = "#MIX,DIS,GET,E\r\n";
					byte[] startAngle_DisatanceByte = startAngle_Disatance.getBytes();
					write(startAngle_DisatanceByte.length, startAngle_DisatanceByte);
				} else {
					String readString = CommandProcessor.formatDoubles("TS,CRCL,ATR",new double[] {1});
					byte[] send = readString.getBytes();
					write(readString.length(), send);

					SettingManager.GetInstance(mContext).sendCommandATR("atrWindow");
				}
			}

			@Override
			public void onExtra(String action, double[] value) {
				if (action.startsWith("TS,SET,AZIMUTH") || action.startsWith("MIX,STATION")) {
					setPushSendNmea(false);
				} else if (action.startsWith("azimuthStopAngle")) {
					setPushSendNmea(true);
					return;
				}

				String dataString = CommandProcessor.formatDoubles(action, value);
				byte[] dataByte = dataString.getBytes();
				write(dataString.length(), dataByte);
			}
		});
	}

	private void onMixConnectFailed() {
		if (ControlDataSourceGlobalUtil.isMix()) {
			if (ProgramConfigWrapper.GetInstance(mContext).isMixConnected()) {
				CommandProcessor.stopHeartbeat();

				ProgramConfigWrapper.GetInstance(mContext).setMixConnected(false);

				setPushSendNmea(false);

				String data = "mixConnectFail";
				byte[] sendData = data.getBytes();
				ConnectionManager.getInstance().send(sendData, sendData.length);
			}
		}
	}

	public synchronized int getState() {
		return mState;
	}

	private class AcceptThread extends Thread {
		private final BluetoothServerSocket mmServerSocket;

		public AcceptThread() {
			BluetoothServerSocket tmp = null;

			// Create a new listening server socket
			try {
				tmp = mAdapter.listenUsingRfcommWithServiceRecord("BluetoothChat",
						MY_UUID_SECURE);
			} catch (IOException e) {
				String logInfo = "listen() failed :" + e.toString();
				FileManage.saveLog("lanya", logInfo, "bluetooth.txt",false);
				Log.e("BluetoothChatService", "listen() failed", e);
			}
			mmServerSocket = tmp;
		}

		public void cancel() {
			Log.d("BluetoothChatService", "cancel " + this);
			try {
				if (mmServerSocket != null) {
					mmServerSocket.close();
				}
			} catch (IOException e) {
				Log.e("BluetoothChatService", "close() of server failed", e);
			}
		}

		public void run() {
			Log.d("BluetoothChatService", "BEGIN mAcceptThread" + this);
			setName("AcceptThread");
			BluetoothSocket socket = null;

			while (mState != 3) {
				try {
					if (mmServerSocket == null) {
						setState(0);
						if (mAcceptThread != null)
							mAcceptThread = null;

						Log.d("BluetoothChatService", "mmServerSocket = null!");
						break;
					}
					Log.d("BluetoothChatService", "waitting accept!");
					socket = mmServerSocket.accept();

					Log.d("BluetoothChatService", "accpting!");
				} catch (IOException e) {
					Log.e("BluetoothChatService", "accept() failed", e);
					break;
				}

				if (socket != null) {
					synchronized (BluetoothChatService.this) {
						switch (mState) {
						case 1:
						case 2:

							connected(socket, socket.getRemoteDevice());
							break;
						case 0:
						case 3:

							try {
								socket.close();
							} catch (IOException e) {
								Log.e("BluetoothChatService", "Could not close unwanted socket", e);
							}
							break;
						}
					}
				}
			}
			Log.i("BluetoothChatService", "END mAcceptThread");

		}
	}

	private class ConnectThread extends Thread {
		private BluetoothSocket mmSocket;
		private BluetoothDevice mmDevice;
		BluetoothChatService service;
		
		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e("BluetoothChatService", "close() of connect socket failed", e);
			}
		}

		public void run() {
			Log.i("BluetoothChatService", "BEGIN mConnectThread");
			setName("ConnectThread");

			service.mAdapter.cancelDiscovery();

			// Make a connection to the BluetoothSocket
			try {
				mmSocket.connect();
			} catch (IOException e) {

				service.connectionFailed();
				// Close the socket
				try {
					mmSocket.close();
				} catch (IOException e2) {
					Log.e("BluetoothChatService",
							"unable to close() socket during connection failure",
							e2);
				}

				service.start();
				return;
			}

			synchronized (service) {
				service.mConnectThread = null;
			}

			service.connected(mmSocket, mmDevice);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private boolean isPause = true;
		public ConnectedThread(BluetoothSocket socket) {
			Log.d("BluetoothChatService", "create ConnectedThread");
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			registerRxObservers();

			// Get the BluetoothSocket input and output streams
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				String logInfo = "temp sockets not created :" + e.toString();
				FileManage.saveLog("lanya", logInfo, "bluetooth.txt",false);
				Log.e("BluetoothChatService", "temp sockets not created", e);
			}

			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e("BluetoothChatService", "close() of connect socket failed", e);
			}
		}

		public void run() {
			Log.i("BluetoothChatService", "BEGIN mConnectedThread");
			byte[] buffer = new byte[1024];
			int bytes;


			while (true) {
				try {
					// Read from the InputStream
					bytes = mmInStream.read(buffer);

					if (bytes <= 0) {
						continue;
					}

					String data = new String(buffer, 0, bytes);
					if (data.isEmpty())
						continue;

					if (mTopDataIOListener != null) {
						mTopDataIOListener.OnIOCallBack(bytes, buffer);
						continue;
					}

					if (ProgramConfigWrapper.GetInstance(null).getCurentSelectMode() == 5) {
						if (data.contains("TS,SET,STATION_INFO") || data.contains("TS,SET,AZIMUTH") || data.startsWith("TS,CRCL,ATRANGLE")) {

						} else {
							isPause = ControlCommandManager.Instance(null).isStop();
							ControlCommandManager.Instance(null).stopAngle();

							SystemClock.sleep(200);
						}
					}

					CommandProcessor.processCommand(mContext, data);

					// 以"DATA"开头或包含0x04结束符的数据，去掉"\r\n"后交给界面处理
					if (data.startsWith("DATA") || data.contains("\u0004")) {
						Message msg = new Message();
						msg.what = 6;
						data = data.replaceAll("\r\n", "").replaceAll("\\r\\n", "");
						msg.obj = data;
						mHandler.sendMessage(msg);

					}

					if (data.startsWith("TS,CRCL,ANGLE")) {
						Message msg = new Message();
						msg.what = 7;
						mHandler.sendMessage(msg);
					} else if (data.startsWith("TS,CRCL,DISTANCE")) {
						Message msg = new Message();
						msg.what = 8;
						mHandler.sendMessage(msg);
					}

					if (ProgramConfigWrapper.GetInstance(null).getCurentSelectMode() == 5) {
						if (data.contains("TS,CRCL,ANGLE,1")) {

						} else if (data.contains("TS,CRCL,ANGLE,3")){

						} else {
							if (!isPause) {
								SystemClock.sleep(50);
								ControlCommandManager.Instance(null).startAngle();
							}
						}
					}

				} catch (IOException e) {
					Log.e("BluetoothChatService", "disconnected", e);
					String logInfo = "ConnectThread :" + e.toString();
					FileManage.saveLog("lanya", logInfo, "bluetooth.txt",false);
					synchronized (BluetoothChatService.this) {
						if (mConnectedThread == this) {
							connectionLost();
						}
					}

					break;
				}
			}
		}
	}

	public synchronized void start() {
		Log.d("BluetoothChatService", "start");

		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}

		if (mAcceptThread == null) {
			Log.d("BluetoothChatService", "start " + "mAcceptThread");
			mAcceptThread = new AcceptThread();
			mAcceptThread.start();
		}

		setState(1);
	}

	public synchronized void stop() {
		Log.d("BluetoothChatService", "stop");

		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}

		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}

		setState(0);
	}

	public void setDataListener(TopDataIOListener listener) {
		mTopDataIOListener = listener;
	}

	public boolean write(int length, byte[] b) {
		String data = new String(b);
		OutputStream out = mmOutStream;
		if (out == null) {
			onMixConnectFailed();
			return false;
		}

		try {
			out.write(b, 0, length);
			mmOutStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			onMixConnectFailed();
			return false;
		}

		return true;
	}

	private void connectionFailed() {
		setState(1);

		// Notify the handler of the failure
		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", "Unable to connect device");
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private void connectionLost() {
		setState(1);

		// Notify the handler of the failure
		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", "Device connection was lost");
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		BluetoothChatService.this.start();
	}

	public synchronized void connected(BluetoothSocket socket,
			BluetoothDevice device) {
		Log.d("BluetoothChatService", "connected");

		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}

		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}

		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		Message msg = mHandler.obtainMessage(4);
		Bundle bundle = new Bundle();
		bundle.putString("device_name", device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		setState(3);
	}
}
