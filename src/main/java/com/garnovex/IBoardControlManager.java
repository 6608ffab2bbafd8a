/*
 * Defines a Binder interface for a board-control service with five calls: get and set the mask
 * angle, fetch a coordinate array, fetch a raw data string, and send a command string. Stub is the
 * service side: it maps each transaction code to the matching method, reads arguments from the
 * incoming Parcel and writes results to the reply. Proxy is the client side: it writes the
 * interface token and arguments, calls transact with the same code and reads the reply in the same
 * order. asInterface returns the local object when caller and service share a process, and a Proxy
 * otherwise.
 */
package com.garnovex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBoardControlManager extends IInterface
{
	public static abstract class Stub extends Binder implements IBoardControlManager
	{
		/**
		 * The descriptor must match on both sides. Proxy writes it as the interface token and
		 * onTransact checks it with enforceInterface, so processes holding different descriptor
		 * strings cannot call each other.
		 */
		private static final String DESCRIPTOR = "com.garnovex.IBoardControlManager";

		/**
		 * Transaction codes are part of the wire format, so client and service must use the same
		 * numbers. They start at 1, the value of IBinder.FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_setMaskAngle = 1;
		static final int TRANSACTION_getMaskAngle = 2;
		static final int TRANSACTION_getGarnoVexServerCoord = 3;
		static final int TRANSACTION_getGarnoVexServerDataString = 4;
		static final int TRANSACTION_sendCommandToGarnoVexServer = 5;

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder. queryLocalInterface finds this Stub only inside the same
		 * process, where calls skip parceling entirely.
		 */
		public static IBoardControlManager asInterface(IBinder obj)
		{
			if (obj ==null)
			{
				return null;
			}

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IBoardControlManager)
			{
				return (IBoardControlManager) iin;
			}
			else
			{
				return new Proxy(obj);
			}
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			// INTERFACE_TRANSACTION is the descriptor query, so it is answered with the descriptor
			// string instead of running a method.
			if(code != INTERFACE_TRANSACTION)
			{
				boolean _result;
				switch (code)
				{
					case TRANSACTION_setMaskAngle:
					{
						data.enforceInterface(DESCRIPTOR);
						// Arguments are read in the order Proxy wrote them after the token.
						// Booleans travel as an int: 1 for true and 0 for false.
						int _arg0 = data.readInt();
						_result = this.setMaskAngle(_arg0);
						reply.writeNoException();
						reply.writeInt(_result ? 1 : 0);
						return true;
					}

					case TRANSACTION_getMaskAngle:
					{
						data.enforceInterface(DESCRIPTOR);
						int iGnssMaskAngle = this.getMaskAngle();
						reply.writeNoException();
						reply.writeInt(iGnssMaskAngle);
						return true;
					}
					case TRANSACTION_getGarnoVexServerCoord:
					{
						data.enforceInterface(DESCRIPTOR);
						double[] dCoord = this.getGarnoVexServerCoord();
						reply.writeNoException();
						reply.writeDoubleArray(dCoord);
						return true;
					}

					case TRANSACTION_getGarnoVexServerDataString:
					{
						data.enforceInterface(DESCRIPTOR);
						String sGarnoVexServerDataString = this.getGarnoVexServerDataString();
						reply.writeNoException();
						reply.writeString(sGarnoVexServerDataString);
						return true;
					}
					case TRANSACTION_sendCommandToGarnoVexServer:
					{
						data.enforceInterface(DESCRIPTOR);
						String _arg0 = data.readString();
						_result = this.sendCommandToGarnoVexServer(_arg0);
						reply.writeNoException();
						reply.writeInt(_result ? 1 : 0);
						return true;
					}
					default:
						break;
				}
				// Codes not listed above fall through to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
			else
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
		}

		private static class Proxy implements IBoardControlManager
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			// 设置卫星权重最小高度角
			@Override
			public boolean setMaskAngle(int iGnssMaskAngle) throws RemoteException
			{
				// Parcels come from a pool and are recycled in finally, so they return to it even
				// when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result = false;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(iGnssMaskAngle);
					mRemote.transact(Stub.TRANSACTION_setMaskAngle, _data, _reply, 0);
					_reply.readException();
					// Any nonzero int reads as true, which matches the 1 or 0 written by
					// onTransact.
					_result = _reply.readInt() != 0;
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			// 获取当前使用的最小卫信高度角
			@Override
			public int getMaskAngle() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result = 0;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getMaskAngle, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			// 获取驱动接收到的流动站坐标
			@Override
			public double[] getGarnoVexServerCoord() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				double[] _result = null;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getGarnoVexServerCoord, _data, _reply, 0);
					_reply.readException();
					// createDoubleArray returns null when the service wrote a null array, so
					// callers can receive null here.
					_result = _reply.createDoubleArray();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			// 获取驱动接收到的流动站坐标原始数据
			@Override
			public String getGarnoVexServerDataString() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String  _result = "";
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getGarnoVexServerDataString, _data, _reply, 0);
					_reply.readException();
					// readString returns null when the service wrote a null string.
					_result = _reply.readString();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			// 发送命令给South客户端
			@Override
			public boolean sendCommandToGarnoVexServer(String str) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result = false;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The command string follows the token, matching the readString in the
					// TRANSACTION_sendCommandToGarnoVexServer case of onTransact.
					_data.writeString(str);
					mRemote.transact(Stub.TRANSACTION_sendCommandToGarnoVexServer, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt() != 0;
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

		}
	}

	public int getMaskAngle() throws RemoteException;
	public boolean setMaskAngle(int iGnssMaskAngleAlg) throws RemoteException;
	public double[] getGarnoVexServerCoord() throws RemoteException;
	public String getGarnoVexServerDataString() throws RemoteException;
	public boolean sendCommandToGarnoVexServer(String str) throws RemoteException;

}
