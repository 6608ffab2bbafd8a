/*
 * Defines a cross-process callback that carries a byte array and an int, with a Stub/Proxy pair
 * for the binder calls. A caller in another process gets a Proxy from Stub.asInterface. The
 * Proxy's onCallback writes the interface token, the array and the int into a Parcel and sends
 * them under TRANSACTION_onCallback. The receiving Stub.onTransact checks the token, reads the
 * values in the same order and calls the local onCallback, then sends the array back so the Proxy
 * can copy it into the caller's array. When the remote side reports the code as unhandled, a
 * process-wide default implementation answers instead, if one was registered.
 */
package com.garnovex.totalStationServer;

import android.os.IInterface;
import android.os.RemoteException;

public interface CallbackListener extends IInterface {
    /**
     * The array works as both input and output: after a remote call returns, the receiver's copy
     * is read back into the caller's array in place.
     */
    public void onCallback(byte[] data, int value) throws RemoteException;

    abstract class Stub extends android.os.Binder
            implements com.garnovex.totalStationServer.CallbackListener {
        /**
         * Construct the stub at attach it to the interface
         */
        public Stub() {
            // Registering this object under the descriptor makes queryLocalInterface on this
            // binder return it, so asInterface hands back this object itself within the same
            // process.
            this.attachInterface(this, "com.garnovex.totalStationServer.CallbackListener");
        }

        /**
         * Cast an IBinder object into an com.garnovex.totalStationServer.CallbackListener interface,
         * generating a proxy if needed
         * @param obj
         */
        public static com.garnovex.totalStationServer.CallbackListener asInterface(android.os.IBinder obj) {
            // A null binder gives null rather than a Proxy wrapping nothing.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.garnovex.totalStationServer.CallbackListener");
            // Within the same process the local object is returned as is, so calls skip Parcels
            // entirely; otherwise the binder is wrapped in a Proxy.
            if (((iin != null) && (iin instanceof com.garnovex.totalStationServer.CallbackListener))) {
                return ((com.garnovex.totalStationServer.CallbackListener) iin);
            }
            return new com.garnovex.totalStationServer.CallbackListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static boolean setDefaultImpl(com.garnovex.totalStationServer.CallbackListener impl) {
            // Only the first non-null implementation is accepted; later calls return false and
            // leave it in place.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.garnovex.totalStationServer.CallbackListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = "com.garnovex.totalStationServer.CallbackListener";
            switch (code) {
                // Answers the standard descriptor query, so a client can check which interface
                // this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onCallback: {
                    // Reads and checks the token written by the Proxy's writeInterfaceToken; it
                    // must be read first because a Parcel is read in the order it was written.
                    data.enforceInterface(descriptor);
                    // Read order, array then int, matches the Proxy's write order exactly.
                    byte[] getData = data.createByteArray();
                    int num = data.readInt();
                    this.onCallback(getData, num);
                    // The exception header goes first because the Proxy calls readException before
                    // reading the array.
                    reply.writeNoException();
                    // Written after onCallback runs, so any changes the callback makes to the
                    // array reach the caller.
                    reply.writeByteArray(getData);
                    return true;
                }
                default: {
                    // Codes other than the two above are left to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The transaction code of onCallback
         */
        static final int TRANSACTION_onCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * The Proxy uses this constant while onTransact uses the literal; the two strings must
         * stay equal or enforceInterface rejects every call.
         */
        private static final String DESCRIPTOR = "com.garnovex.totalStationServer.CallbackListener";

        private static class Proxy implements com.garnovex.totalStationServer.CallbackListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onCallback(byte[] getData, int value) throws android.os.RemoteException {
                // Both Parcels come from a pool and are returned in the finally block, even when
                // the call throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(getData);
                    _data.writeInt(value);
                    // Flags 0 makes this a blocking call that waits for the reply; false means the
                    // remote side did not handle the code.
                    boolean _status = mRemote.transact(TRANSACTION_onCallback, _data, _reply, 0);
                    // With no default registered, an unhandled call falls through and still reads
                    // the reply.
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().onCallback(getData, value);
                            return;
                        }
                    }
                    // Rethrows an exception that the remote side recorded with its reply.
                    _reply.readException();
                    // Fills the caller's array in place, so it must have the same length as the
                    // array written back, or Parcel throws.
                    _reply.readByteArray(getData);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared by every Proxy in the process and read through getDefaultImpl on each
             * unhandled call.
             */
            public static com.garnovex.totalStationServer.CallbackListener sDefaultImpl;
        }
    }

    /**
     * No-op implementation; its asBinder returns null because it has no binder behind it.
     */
    class Default implements com.garnovex.totalStationServer.CallbackListener {
        @Override
        public void onCallback(byte[] getData, int value) {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
