package com.android.BluetoothChat;

/**
 * Hands messages from the command side (Bluetooth client commands, instrument events) to the
 * bound AIDL client through the one registered listener (TotalStationService). Without a
 * listener a message is dropped.
 */
public class ConnectionManager {
    private static volatile ConnectionManager mInstance;
    private volatile ConnectionListener mListener;

    public interface ConnectionListener {
        void notifyClient(byte[] data, int length);
    }

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        if (mInstance == null) {
            synchronized (ConnectionManager.class) {
                if (mInstance == null) {
                    mInstance = new ConnectionManager();
                }
            }
        }
        return mInstance;
    }

    public void setConnectionListener(ConnectionListener listener) {
        mListener = listener;
    }

    public void send(byte[] data, int length) {
        ConnectionListener listener = mListener;
        if (listener != null) {
            listener.notifyClient(data, length);
        }
    }
}
