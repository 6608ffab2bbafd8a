/*
 * Defines a binder interface with two argument-free calls, connectTotalStation and
 * diconnectTotalStation, each returning a boolean, together with the matching Stub/Proxy pair. A
 * client wraps a service binder with Stub.asInterface. Each Proxy method sends only the interface
 * token under its own transaction code and waits for the reply. On the service side,
 * Stub.onTransact picks the method by code, runs the implementation and writes the boolean back as
 * the int 1 or 0. When the remote transact returns false, a default implementation registered
 * through setDefaultImpl answers instead; Default returns false for both calls.
 */
package com.garnovex.totalStationServer;

import android.os.IInterface;
import android.os.RemoteException;

public interface TotalStationConnectAIDL extends IInterface {

    boolean connectTotalStation() throws RemoteException;

    boolean diconnectTotalStation() throws RemoteException;

    public static abstract class Stub extends android.os.Binder
            implements com.garnovex.totalStationServer.TotalStationConnectAIDL {

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface find this object, so
            // in-process callers skip the Proxy.
            this.attachInterface(this, "com.garnovex.totalStationServer.TotalStationConnectAIDL");
        }

        public static com.garnovex.totalStationServer.TotalStationConnectAIDL asInterface(android.os.IBinder obj) {
            // A null binder maps to null, not to a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.garnovex.totalStationServer.TotalStationConnectAIDL");
            // Same-process callers get the service object itself; remote binders are wrapped in a
            // Proxy.
            if (((iin != null) && (iin instanceof com.garnovex.totalStationServer.TotalStationConnectAIDL))) {
                return ((com.garnovex.totalStationServer.TotalStationConnectAIDL) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static boolean setDefaultImpl(com.garnovex.totalStationServer.TotalStationConnectAIDL impl) {
            // Accepts only the first non-null implementation and returns false for every later
            // attempt, leaving the first in place.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.garnovex.totalStationServer.TotalStationConnectAIDL getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Uses the same constant as the Proxy, so the token check in each case matches what
            // writeInterfaceToken wrote.
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Replies with the descriptor so a client can confirm which interface the binder
                // serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_connectTotalStation: {
                    // The token is checked before the method runs; a mismatch throws instead of
                    // calling connectTotalStation.
                    data.enforceInterface(descriptor);
                    boolean _result = this.connectTotalStation();
                    // The exception header precedes the result because the Proxy reads it first.
                    reply.writeNoException();
                    // Booleans travel as ints: true becomes 1 and false becomes 0, which the Proxy
                    // turns back with a non-zero test.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_diconnectTotalStation: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.diconnectTotalStation();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes are fixed offsets from FIRST_CALL_TRANSACTION, +0 for connect and +1 for
         * disconnect; Stub and Proxy must agree on them or calls reach the wrong method.
         */
        static final int TRANSACTION_connectTotalStation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_diconnectTotalStation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final String DESCRIPTOR = "com.garnovex.totalStationServer.TotalStationConnectAIDL";

        private static class Proxy implements com.garnovex.totalStationServer.TotalStationConnectAIDL {
            /**
             * The remote binder that every transact in this Proxy goes through.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean connectTotalStation() throws android.os.RemoteException {
                // Pooled Parcels, returned in the finally block on every path, including the early
                // return to the default implementation.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call; false means the remote did not handle the
                    // code.
                    boolean _status = mRemote.transact(TRANSACTION_connectTotalStation, _data, _reply, 0);
                    if (!_status) {
                        // Only when the remote did not handle the code and a default is registered
                        // does the call go to the local default; otherwise the reply is read as
                        // usual.
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().connectTotalStation();
                        }
                    }
                    // Rethrows any exception the service reported.
                    _reply.readException();
                    // Any non-zero int reads as true, for example 1 gives true and 0 gives false.
                    _result = (0 != _reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean diconnectTotalStation() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same sequence as connectTotalStation, under the disconnect transaction code.
                    boolean _status = mRemote.transact(TRANSACTION_diconnectTotalStation, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().diconnectTotalStation();
                        }
                    }
                    _reply.readException();
                    // Decodes the reply int the same way as connectTotalStation: non-zero is true.
                    _result = (0 != _reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * One default per process, shared by all Proxy instances through getDefaultImpl.
             */
            public static com.garnovex.totalStationServer.TotalStationConnectAIDL sDefaultImpl;
        }
    }

    /**
     * Fallback implementation that reports failure for both calls and has no binder.
     */
    class Default implements com.garnovex.totalStationServer.TotalStationConnectAIDL {
        @Override
        public boolean connectTotalStation() {
            return false;
        }

        @Override
        public boolean diconnectTotalStation() {
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
