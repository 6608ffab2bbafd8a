/*
 * Defines a binder interface for a total-station service, together with the two halves that carry
 * its calls between processes. Stub is the side a service extends and implements. Its private
 * Proxy is what client code gets back from Stub.asInterface for a binder in another process. A
 * Proxy method writes the interface token and its arguments into a Parcel, sends them under a
 * numbered transaction code, then reads an exception header and any result from the reply.
 * Stub.onTransact switches on that code, checks the token, reads the arguments in the same order,
 * calls the implementation, and writes the header and result back.
 */
package com.garnovex.totalStationServer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Define a common interface, and encapsulate the method in this interface so that the method can be called
 */
public interface TotalStationAIDL extends IInterface {

    /**
     * Stub is abstract and implements none of the interface methods, so a concrete subclass must
     * supply all of them. onTransact turns each incoming parcel into a call on those methods.
     * asInterface gives callers a typed view of any binder.
     */
    abstract class Stub extends Binder implements TotalStationAIDL {

        /**
         * Interface token written first into every Proxy request and checked by enforceInterface
         * in each call case of onTransact. The constructor also attaches this object under this
         * key. If it is changed on one side only, the calls fail the token check.
         */
        private static final String DESCRIPTOR = "com.garnovex.totalStationServer.TotalStationAIDL";

        /**
         * Transaction codes. A value must be the same here and in the Proxy that built the
         * request, because the code alone picks the switch case in onTransact. Numbering starts at
         * 1, which is the value of IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_setDeviceHeight = 1;
        static final int TRANSACTION_setTargetHeight = 2;
        static final int TRANSACTION_setStationPoint = 3;
        static final int TRANSACTION_setBackSight = 4;
        static final int TRANSACTION_setAzimuth = 5;

        /**
         * Getters 6 to 10 mirror setters 1 to 5 in the same order, each returning the type its
         * setter takes.
         */
        static final int TRANSACTION_getDeviceHeight = 6;
        static final int TRANSACTION_getTargetHeight = 7;
        static final int TRANSACTION_getStationPoint = 8;
        static final int TRANSACTION_getBackSight = 9;
        static final int TRANSACTION_getAzimuth = 10;

        static final int TRANSACTION_getAngle = 11;
        static final int TRANSACTION_setAngle = 12;
        static final int TRANSACTION_setDistanceAndCoordinate = 13;
        static final int TRANSACTION_setID_Change = 14;
        static final int TRANSACTION_currentSurveryStatus = 15;
        static final int TRANSACTION_setReadySurvery = 16;
        static final int TRANSACTION_getDistanceAndCoordinate = 17;
        static final int TRANSACTION_startTotalStationServer = 18;
        static final int TRANSACTION_getSN = 19;
        // 20-35 were appended for the methods TotalStationService implements beyond the first 19;
        // the numbering of client apps built elsewhere is not in the tree.
        static final int TRANSACTION_setAtrSpeed = 20;
        /**
         * Register and unregister use the same parcel layout, a single strong binder, and differ
         * only by code.
         */
        static final int TRANSACTION_registerCallback = 21;
        static final int TRANSACTION_unRegisterCallback = 22;
        static final int TRANSACTION_getMotorVersion = 23;
        static final int TRANSACTION_getAtrVersion = 24;
        static final int TRANSACTION_switchFace = 25;
        static final int TRANSACTION_gotoHaAndVa = 26;
        static final int TRANSACTION_gotoHaAndVaWithDiff = 27;
        static final int TRANSACTION_gotoCoor = 28;
        static final int TRANSACTION_onGnssConnectStatus = 29;
        static final int TRANSACTION_onGetGnssData = 30;
        static final int TRANSACTION_getISAtr = 31;
        static final int TRANSACTION_sendLeicaCommand = 32;
        static final int TRANSACTION_getLaserDistance = 33;
        static final int TRANSACTION_setIDChangeWithParameters = 34;
        static final int TRANSACTION_getCalibrationParameters = 35;

        /**
         * attachInterface records this object and DESCRIPTOR on the Binder. That is what lets
         * queryLocalInterface in asInterface return this same object to a caller in the same
         * process instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the object itself when the binder is a local
         * TotalStationAIDL attached under DESCRIPTOR. Otherwise it wraps the binder in a new
         * Proxy, so each call goes through transact. A new Proxy is built on each call with a
         * remote binder.
         */
        public static TotalStationAIDL asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            // queryLocalInterface gives a non-null result only for a binder object in this process
            // that had attachInterface called with the same descriptor. For a binder from another
            // process it gives null.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            // An object attached under this descriptor that does not implement TotalStationAIDL
            // fails the instanceof test and falls through to a Proxy.
            if (((iin != null) && (iin instanceof TotalStationAIDL))) {
                return ((TotalStationAIDL) iin);
            }
            return new TotalStationAIDL.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself. The Proxy's asBinder returns
            // the remote binder it wraps instead.
            return this;
        }

        /**
         * Runs for each call that arrives through transact, not for direct calls on a local
         * object. Each case must read data in exactly the order and types its Proxy method wrote.
         * It must write writeNoException before any result, because the Proxy reads that header
         * first. Returning true marks the call handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                // INTERFACE_TRANSACTION is a system code that asks for the descriptor. Its request
                // carries no token, so enforceInterface is not called here.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }


                case TRANSACTION_setDeviceHeight: {
                    // enforceInterface consumes the token the Proxy wrote first and throws
                    // SecurityException if it is not DESCRIPTOR. The argument reads below start at
                    // the right position only after this call.
                    data.enforceInterface(DESCRIPTOR);

                    double deviceHeight = data.readDouble();
                    this.setDeviceHeight(deviceHeight);
                    // writeNoException writes the header that readException on the Proxy side
                    // consumes. A void call sends nothing after it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTargetHeight: {
                    data.enforceInterface(DESCRIPTOR);

                    double targetHeight = data.readDouble();
                    this.setTargetHeight(targetHeight);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setStationPoint: {
                    data.enforceInterface(DESCRIPTOR);

                    // createDoubleArray reads a length and then that many doubles, and gives null
                    // when the writer sent a null array, so setStationPoint may receive null. For
                    // example, a three-element array travels as the int 3 followed by three
                    // doubles.
                    double[] stationPoint = data.createDoubleArray();
                    this.setStationPoint(stationPoint);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBackSight: {
                    data.enforceInterface(DESCRIPTOR);

                    // Same array layout as the station point. A null array from the Proxy arrives
                    // here as null.
                    double[] backSight = data.createDoubleArray();
                    this.setBackSight(backSight);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAzimuth: {
                    data.enforceInterface(DESCRIPTOR);

                    // A single double is read after the token, as setAzimuth in the Proxy writes
                    // it.
                    double azimuth = data.readDouble();
                    this.setAzimuth(azimuth);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getDeviceHeight: {
                    data.enforceInterface(DESCRIPTOR);

                    // Getters take no arguments after the token. The result is written only after
                    // the exception header.
                    double result = getDeviceHeight();
                    reply.writeNoException();
                    reply.writeDouble(result);
                    return true;
                }
                case TRANSACTION_getTargetHeight: {
                    data.enforceInterface(DESCRIPTOR);

                    double result = getTargetHeight();
                    reply.writeNoException();
                    reply.writeDouble(result);
                    return true;
                }
                case TRANSACTION_getStationPoint: {
                    data.enforceInterface(DESCRIPTOR);

                    // writeDoubleArray accepts null and writes a length of -1, which the Proxy's
                    // createDoubleArray turns back into null.
                    double[] result = getStationPoint();
                    reply.writeNoException();
                    reply.writeDoubleArray(result);
                    return true;
                }
                case TRANSACTION_getBackSight: {
                    data.enforceInterface(DESCRIPTOR);

                    double[] result = getBackSight();
                    reply.writeNoException();
                    reply.writeDoubleArray(result);
                    return true;
                }
                case TRANSACTION_getAzimuth: {
                    data.enforceInterface(DESCRIPTOR);

                    double result = getAzimuth();
                    reply.writeNoException();
                    reply.writeDouble(result);
                    return true;
                }

                case TRANSACTION_getAngle: {
                    data.enforceInterface(DESCRIPTOR);

                    // The array length is whatever the implementation returns; nothing here fixes
                    // or checks it.
                    double[] result = getAngle();
                    reply.writeNoException();
                    reply.writeDoubleArray(result);
                    return true;
                }
                case TRANSACTION_setAngle: {
                    data.enforceInterface(DESCRIPTOR);

                    // Carries no arguments, only the token. What gets recorded is decided by the
                    // implementation.
                    this.setAngle();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDistanceAndCoordinate: {
                    data.enforceInterface(DESCRIPTOR);

                    // Like setAngle, a bare call with no arguments; the matching getter is
                    // transaction 17.
                    this.setDistanceAndCoordinate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setID_Change: {
                    data.enforceInterface(DESCRIPTOR);

                    // The int is read before the string, matching the Proxy's write order.
                    // readString can yield null if a null string was written.
                    int iD = data.readInt();
                    String remarks = data.readString();
                    this.setID_Change(iD, remarks);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_currentSurveryStatus: {
                    data.enforceInterface(DESCRIPTOR);

                    // The status int is passed back unchanged. Its range is whatever the
                    // implementation returns.
                    int result = currentSurveryStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setReadySurvery: {
                    data.enforceInterface(DESCRIPTOR);

                    // The int given here is handed to setReadySurvery as read, with no range check
                    // in this layer.
                    int status = data.readInt();
                    this.setReadySurvery(status);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDistanceAndCoordinate: {
                    data.enforceInterface(DESCRIPTOR);

                    double[] result = getDistanceAndCoordinate();
                    reply.writeNoException();
                    reply.writeDoubleArray(result);
                    return true;
                }
                case TRANSACTION_startTotalStationServer: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int and string are read into locals named result and sn and passed in
                    // that order to startTotalStationServer, whose interface parameters are named
                    // model and teamName.
                    int result = data.readInt();
                    String sn = data.readString();

                    boolean status = this.startTotalStationServer(result, sn);
                    reply.writeNoException();
                    // Booleans cross the parcel as ints, true as 1 and false as 0. The Proxy maps
                    // any nonzero int back to true.
                    reply.writeInt((status ? 1 : 0));
                    return true;
                }
                case TRANSACTION_getSN: {
                    data.enforceInterface(DESCRIPTOR);

                    String result = getSN();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setAtrSpeed: {
                    data.enforceInterface(DESCRIPTOR);

                    // The speed int is passed through without a range check in this layer.
                    int speed = data.readInt();
                    this.setAtrSpeed(speed);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);

                    // readStrongBinder returns the binder the caller sent for its callback, and
                    // CallbackListener.Stub.asInterface turns it into a CallbackListener the
                    // service can call. A Proxy that was given a null callback sends a null binder
                    // here.
                    CallbackListener callback = CallbackListener.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterCallback: {
                    data.enforceInterface(DESCRIPTOR);

                    // Same single-binder layout as registration. The binder is read afresh for
                    // this call.
                    CallbackListener callback = CallbackListener.Stub.asInterface(data.readStrongBinder());
                    this.unRegisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMotorVersion: {
                    data.enforceInterface(DESCRIPTOR);

                    String result = getMotorVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getAtrVersion: {
                    data.enforceInterface(DESCRIPTOR);

                    String result = getAtrVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_switchFace: {
                    data.enforceInterface(DESCRIPTOR);

                    // No arguments; the request holds only the token.
                    this.switchFace();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_gotoHaAndVa: {
                    data.enforceInterface(DESCRIPTOR);

                    // Two doubles, read as ha then va. Both are doubles, so swapping the reads
                    // would swap the values without any error.
                    double ha = data.readDouble();
                    double va = data.readDouble();
                    this.gotoHaAndVa(ha, va);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_gotoHaAndVaWithDiff: {
                    data.enforceInterface(DESCRIPTOR);

                    double ha = data.readDouble();
                    double va = data.readDouble();
                    // The two ints follow the two doubles, in the same order as the Proxy's
                    // writes.
                    int diffHa = data.readInt();
                    int diffVa = data.readInt();
                    this.gotoHaAndVaWithDiff(ha, va, diffHa, diffVa);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_gotoCoor: {
                    data.enforceInterface(DESCRIPTOR);

                    // Read as north, east, high, the order gotoCoor in the Proxy writes them.
                    double north = data.readDouble();
                    double east = data.readDouble();
                    double high = data.readDouble();
                    this.gotoCoor(north, east, high);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGnssConnectStatus: {
                    data.enforceInterface(DESCRIPTOR);

                    // Any nonzero int means connected.
                    boolean isConnected = (0 != data.readInt());
                    this.onGnssConnectStatus(isConnected);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGetGnssData: {
                    data.enforceInterface(DESCRIPTOR);

                    // The byte array carries its own length on the wire. The separate length int
                    // travels after it and is passed through unchanged, without being compared
                    // with gnssData.length here.
                    byte[] gnssData = data.createByteArray();
                    int length = data.readInt();
                    this.onGetGnssData(gnssData, length);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getISAtr: {
                    data.enforceInterface(DESCRIPTOR);

                    boolean result = getISAtr();
                    reply.writeNoException();
                    // Same 1-or-0 encoding as the boolean reply of startTotalStationServer.
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_sendLeicaCommand: {
                    data.enforceInterface(DESCRIPTOR);

                    // The command string is passed to the implementation as read, possibly null.
                    String commandStr = data.readString();
                    this.sendLeicaCommand(commandStr);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLaserDistance: {
                    data.enforceInterface(DESCRIPTOR);

                    // A single double follows the exception header, read by the Proxy with
                    // readDouble.
                    double result = getLaserDistance();
                    reply.writeNoException();
                    reply.writeDouble(result);
                    return true;
                }
                case TRANSACTION_setIDChangeWithParameters: {
                    data.enforceInterface(DESCRIPTOR);

                    String strIDChange = data.readString();
                    // createIntArray, like createDoubleArray, gives null for a null array and
                    // otherwise reads a length followed by that many ints.
                    int[] iarray = data.createIntArray();
                    this.setIDChangeWithParameters(strIDChange, iarray);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCalibrationParameters: {
                    data.enforceInterface(DESCRIPTOR);

                    // writeIntArray writes -1 for a null result, which the Proxy reads back as
                    // null.
                    int[] result = getCalibrationParameters();
                    reply.writeNoException();
                    reply.writeIntArray(result);
                    return true;
                }
            }

            // Codes not handled above, including system ones such as dump requests, go to
            // Binder.onTransact, which returns false for a code it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation over a binder from another process. Each method builds a
         * request Parcel, sends it with flags 0, and decodes the reply. It holds no state besides
         * the binder.
         */
        private static class Proxy implements TotalStationAIDL {
            /**
             * Every call goes through transact on this binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Not part of TotalStationAIDL. Gives the descriptor this proxy writes as its token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            /**
             * Pattern shared by each Proxy method. It obtains two pooled parcels, writes the token
             * and then the arguments, and calls transact with flags 0 so the calling thread blocks
             * until the server replies. It then calls readException, which rethrows an exception
             * the server wrote in place of the no-exception header. The finally block returns both
             * parcels to the pool even when transact or readException throws, and they must not be
             * touched after recycle.
             */
            public void setDeviceHeight(double deviceHeight) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(deviceHeight);
                    // transact throws RemoteException, for example DeadObjectException, when the
                    // serving process is gone. The finally still recycles both parcels.
                    mRemote.transact(TRANSACTION_setDeviceHeight, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setTargetHeight(double targetHeight) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(targetHeight);
                    // Code 2 routes to the setTargetHeight case in onTransact, which reads this
                    // one double.
                    mRemote.transact(TRANSACTION_setTargetHeight, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setStationPoint(double[] stationPoint) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeDoubleArray writes the length first, or -1 for null, and then the
                    // values, which is the layout createDoubleArray in onTransact expects.
                    _data.writeDoubleArray(stationPoint);
                    mRemote.transact(TRANSACTION_setStationPoint, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setBackSight(double[] backSight) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same array layout as setStationPoint, under code 4.
                    _data.writeDoubleArray(backSight);
                    mRemote.transact(TRANSACTION_setBackSight, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setAzimuth(double azimuth) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One double under code 5. The reply holds only the exception header.
                    _data.writeDouble(azimuth);
                    mRemote.transact(TRANSACTION_setAzimuth, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }


            /**
             * Getter pattern: the result is read only after readException has consumed the header.
             * Reading in the other order would take the header as the value.
             */
            public double getDeviceHeight() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    double result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDeviceHeight, _data, _reply, 0);
                    _reply.readException();
                    // readDouble takes the eight bytes the Stub wrote with writeDouble.
                    result = _reply.readDouble();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public double getTargetHeight() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    double result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getTargetHeight, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readDouble();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public double[] getStationPoint() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    double[] result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getStationPoint, _data, _reply, 0);
                    _reply.readException();
                    // createDoubleArray returns null if the server returned a null array, so
                    // callers must allow for it.
                    result = _reply.createDoubleArray();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public double[] getBackSight() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    double[] result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getBackSight, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.createDoubleArray();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public double getAzimuth() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    double result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAzimuth, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readDouble();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public double[] getAngle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    double[] result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAngle, _data, _reply, 0);
                    _reply.readException();
                    // The array length comes from the server and is not checked here.
                    result = _reply.createDoubleArray();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setAngle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token; the request holds only the token.
                    mRemote.transact(TRANSACTION_setAngle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setDistanceAndCoordinate() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A bare call under code 13; the coordinates are read later through
                    // getDistanceAndCoordinate.
                    mRemote.transact(TRANSACTION_setDistanceAndCoordinate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setID_Change(int iD, String remarks) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the int before the string, the order in which onTransact reads them.
                    _data.writeInt(iD);
                    _data.writeString(remarks);
                    mRemote.transact(TRANSACTION_setID_Change, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int currentSurveryStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    int result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_currentSurveryStatus, _data, _reply, 0);
                    _reply.readException();
                    // The status int comes back unchanged from the implementation's
                    // currentSurveryStatus.
                    result = _reply.readInt();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setReadySurvery(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One int under code 16, read by the Stub into a local named status.
                    _data.writeInt(status);
                    mRemote.transact(TRANSACTION_setReadySurvery, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public double[] getDistanceAndCoordinate() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    double[] result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDistanceAndCoordinate, _data, _reply, 0);
                    _reply.readException();
                    // A null array from the server comes back as null.
                    result = _reply.createDoubleArray();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            public boolean startTotalStationServer(int result, String sn) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    boolean status;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The first parameter is named result here but is an input, sent as an int
                    // before the string.
                    _data.writeInt(result);
                    _data.writeString(sn);
                    mRemote.transact(TRANSACTION_startTotalStationServer, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero reply int counts as true, matching the 1 or 0 the Stub writes.
                    status = (0 != _reply.readInt());
                    return status;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getSN() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    String result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getSN, _data, _reply, 0);
                    _reply.readException();
                    // readString gives null if the server's getSN returned null.
                    result = _reply.readString();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setAtrSpeed(int speed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One int under code 20; the reply holds only the header.
                    _data.writeInt(speed);
                    mRemote.transact(TRANSACTION_setAtrSpeed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void registerCallback(CallbackListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than dereferenced. A
                    // non-null one is sent as its binder, through which the server can call back
                    // into this process.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unRegisterCallback(CallbackListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same encoding as registration, so the server receives the same binder for
                    // the same callback object.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_unRegisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getMotorVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    String result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getMotorVersion, _data, _reply, 0);
                    _reply.readException();
                    // Same string-reply pattern as getSN, under code 23.
                    result = _reply.readString();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getAtrVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    String result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAtrVersion, _data, _reply, 0);
                    _reply.readException();
                    // Same string-reply pattern, under code 24.
                    result = _reply.readString();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void switchFace() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments; the request holds only the token.
                    mRemote.transact(TRANSACTION_switchFace, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void gotoHaAndVa(double ha, double va) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // ha is written before va, matching the Stub's reads.
                    _data.writeDouble(ha);
                    _data.writeDouble(va);
                    mRemote.transact(TRANSACTION_gotoHaAndVa, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Order on the wire: ha, va, diffHa, diffVa. The two doubles come first, then the two
             * ints.
             */
            public void gotoHaAndVaWithDiff(double ha, double va, int diffHa, int diffVa) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(ha);
                    _data.writeDouble(va);
                    _data.writeInt(diffHa);
                    _data.writeInt(diffVa);
                    mRemote.transact(TRANSACTION_gotoHaAndVaWithDiff, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void gotoCoor(double north, double east, double high) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as north, east, high. All three are doubles, so the order alone
                    // keeps them apart.
                    _data.writeDouble(north);
                    _data.writeDouble(east);
                    _data.writeDouble(high);
                    mRemote.transact(TRANSACTION_gotoCoor, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onGnssConnectStatus(boolean isConnected) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is sent as 1 or 0.
                    _data.writeInt((isConnected ? 1 : 0));
                    mRemote.transact(TRANSACTION_onGnssConnectStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onGetGnssData(byte[] gnssData, int length) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The whole array is written regardless of length. length travels as a
                    // separate int after it.
                    _data.writeByteArray(gnssData);
                    _data.writeInt(length);
                    mRemote.transact(TRANSACTION_onGetGnssData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean getISAtr() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    boolean result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getISAtr, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero reply int means true.
                    result = (0 != _reply.readInt());
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void sendLeicaCommand(String commandStr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The string is written as given, including null.
                    _data.writeString(commandStr);
                    mRemote.transact(TRANSACTION_sendLeicaCommand, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public double getLaserDistance() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    double result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getLaserDistance, _data, _reply, 0);
                    _reply.readException();
                    // A single double follows the header.
                    result = _reply.readDouble();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setIDChangeWithParameters(String strIDChange, int[] iarray) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The string precedes the int array, matching the Stub's reads.
                    _data.writeString(strIDChange);
                    _data.writeIntArray(iarray);
                    mRemote.transact(TRANSACTION_setIDChangeWithParameters, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int[] getCalibrationParameters() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    int[] result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCalibrationParameters, _data, _reply, 0);
                    _reply.readException();
                    // createIntArray returns null if the server returned a null array.
                    result = _reply.createIntArray();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Reaches the implementation through transaction 1 with one double. The Stub replies with only
     * the exception header.
     */
    public void setDeviceHeight(double deviceHeight) throws RemoteException;

    public void setTargetHeight(double targetHeight) throws RemoteException;

    /**
     * May receive null through the Stub, since the parcel keeps a null array as null.
     */
    public void setStationPoint(double[] stationPoint) throws RemoteException;

    public void setBackSight(double[] backSight) throws RemoteException;

    public void setAzimuth(double azimuth) throws RemoteException;

    /**
     * The value returned here is written as a double after the exception header.
     */
    public double getDeviceHeight() throws RemoteException;

    public double getTargetHeight() throws RemoteException;

    public double[] getStationPoint() throws RemoteException;

    public double[] getBackSight() throws RemoteException;

    public double getAzimuth() throws RemoteException;

    /**
     * Reaches callers through transaction 11. A null return reaches a Proxy caller as null.
     */
    public double[] getAngle() throws RemoteException;

    public void setAngle() throws RemoteException;

    public void setDistanceAndCoordinate() throws RemoteException;

    /**
     * The int and string arrive in this order. remarks may be null.
     */
    public void setID_Change(int iD, String remarks) throws RemoteException;

    public int currentSurveryStatus() throws RemoteException;

    public void setReadySurvery(int status) throws RemoteException;

    /**
     * Sent back through transaction 17 as a double array, null allowed.
     */
    public double[] getDistanceAndCoordinate() throws RemoteException;

    /**
     * Arrives through transaction 18. The Stub passes the int and string in this order and sends
     * the boolean back as 1 or 0.
     */
    public boolean startTotalStationServer(int model,String teamName) throws RemoteException;

    public String getSN() throws RemoteException;

    public void setAtrSpeed(int speed) throws RemoteException;

    /**
     * Through the Stub, the callback is built from the received binder with
     * CallbackListener.Stub.asInterface. A Proxy given null sends a null binder.
     */
    public void registerCallback(CallbackListener callback) throws RemoteException;

    /**
     * Receives a CallbackListener built from a binder read in this call, not the object passed to
     * registerCallback.
     */
    public void unRegisterCallback(CallbackListener callback) throws RemoteException;

    public String getMotorVersion() throws RemoteException;

    public String getAtrVersion() throws RemoteException;

    public void switchFace() throws RemoteException;

    public void gotoHaAndVa(double ha, double va) throws RemoteException;

    /**
     * The two doubles and two ints arrive in parameter order.
     */
    public void gotoHaAndVaWithDiff(double ha, double va, int diffHa, int diffVa) throws RemoteException;

    public void gotoCoor(double north, double east, double high) throws RemoteException;

    /**
     * The boolean is carried as an int, and any nonzero value arrives as true.
     */
    public void onGnssConnectStatus(boolean isConnected) throws RemoteException;

    /**
     * length is carried independently of gnssData and may differ from its size.
     */
    public void onGetGnssData(byte[] gnssData, int length) throws RemoteException;

    /**
     * The result crosses as 1 or 0.
     */
    public boolean getISAtr() throws RemoteException;

    public void sendLeicaCommand(String commandStr) throws RemoteException;

    public double getLaserDistance() throws RemoteException;

    /**
     * Either argument may arrive as null through the Stub.
     */
    public void setIDChangeWithParameters(String strIDChange, int[] iarray) throws RemoteException;

    /**
     * A null result from the implementation reaches the Proxy caller as null.
     */
    public int[] getCalibrationParameters() throws RemoteException;
}
