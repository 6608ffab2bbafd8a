// Stand-in for the board's native serial port (android_serialport_api, JNI library not available
// here). It opens the device node as a plain file, so on this machine a file, FIFO or
// pseudo-terminal (e.g. made by socat) can play the instrument. The system property
// "serialport.map.<path>" maps the path the code names to one on this machine, e.g.
// -Dserialport.map./dev/ttyS1=/tmp/pty1. Baud rate and flags are not applied (set the line mode
// on the host side, e.g. with stty or socat's raw option).
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPortDevice {
    private final String path;
    private RandomAccessFile port;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;

    public SerialPortDevice(String path, int baudrate, int flags) {
        this.path = path;
    }

    public boolean connect() {
        File file = new File(System.getProperty("serialport.map." + path, path));
        // A device node is never created by opening it.
        if (!file.exists()) {
            return false;
        }
        try {
            // One read-write descriptor: it gives a pty or FIFO both ends without blocking in open.
            port = new RandomAccessFile(file, "rw");
            inputStream = new FileInputStream(port.getFD());
            outputStream = new FileOutputStream(port.getFD());
            return true;
        } catch (IOException | SecurityException e) {
            close();
            return false;
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            if (port != null) {
                port.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        port = null;
        inputStream = null;
        outputStream = null;
    }
}
