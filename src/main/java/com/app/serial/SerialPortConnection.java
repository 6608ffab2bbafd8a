/*
 * Holds a serial device's streams and settings and runs a background thread that polls the input
 * stream. Each chunk read goes to the DataListener. The ReadStopListener is called when reading
 * fails or the stream ends. The thread reaches its stream and listeners only through owner, so
 * owner must be set before the thread starts.
 */
package com.app.serial;

import android_serialport_api.SerialPortDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPortConnection extends BaseSerialPort{

    SerialPortDevice device = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private String devicePath = "";
    private int baudRate = 57600;
    class ReadThread extends Thread{
        SerialPortConnection owner;
        @Override
        public void run() {
            int nLen;
            byte[] receivedData = new byte[1024];
            while (!isInterrupted()){
                if (owner.inputStream == null) {
                    return;
                }
                try {
                    // Polls every 200 ms instead of blocking in read, so an interrupt is noticed
                    // between polls. An interrupt during the sleep ends the loop without calling
                    // onStop.
                    if (owner.inputStream.available() <= 0) {
                        Thread.sleep(200);
                        continue;
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (IOException e) {
                    if (owner.stopListener != null) {
                        owner.stopListener.onStop();
                    }
                    return;
                }
                try {
                    nLen = owner.inputStream.read(receivedData);
                    // The same 1024-byte array is reused for every read, so a listener must copy
                    // the first nLen bytes before returning. A result of -1 at end of stream takes
                    // the stop path.
                    if (nLen > 0 && nLen <= receivedData.length) {
                        if (owner.dataListener != null){
                            owner.dataListener.onData(nLen, receivedData);
                        }
                    } else {
                        if (owner.stopListener != null) {
                            owner.stopListener.onStop();
                        }
                        return;
                    }
                }
                catch (IOException e)
                {
                    if (owner.stopListener != null) {
                        owner.stopListener.onStop();
                    }
                    return;
                }
            }
        }
    }

    ReadThread readThread = null;
    ReadStopListener stopListener = null;
    DataListener dataListener = null;


}
