/*
 * Carries bytes between the app and a local serial device. SetSelectedDevice turns a "name:baud"
 * string into a /dev path and a baud rate. Connect opens the device and starts a ReadThread, which
 * polls the input stream and hands data to the registered TopDataIOListener. In modes below 5 each
 * raw chunk is passed on as read; otherwise bytes are buffered as uppercase hex text, split on a
 * head marker, and each piece that passes the end checks is turned back into bytes and delivered
 * as one frame. Every positive read stamps lastReceiveTime, and DisConnect stops the reader before
 * closing the streams and the device.
 */
package com.garnovex.topdevice;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.util.Log;

import android_serialport_api.SerialPortDevice;

import com.peldeno.survey.CommandConstantUtil;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.motor.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class SerialPortTopIO extends TopDataIOInterface {

    /**
     * Created anew by each Connect and released and nulled by DisConnect.
     */
    SerialPortDevice temPortDevice = null;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    /**
     * Set on a successful Connect and on every positive read; getLastReceiveTime returns it so
     * callers can judge how long the port has been silent.
     */
    private long lastReceiveTime;
    /**
     * Empty path and 57600 baud stay in effect until SetSelectedDevice parses a valid "name:baud"
     * string.
     */
    private String mstrComPath = "";
    private int mnBaudrate = 57600;
    ReadThread mReadThread = null;
    ConnectListener mConnectListener = null;
    /**
     * Read once per successful Connect; in ReadThread it selects "55 AA" as the head with the "AA
     * 55 " ending and length check, instead of the CommandConstantUtil head and end.
     */
    private boolean isRobotCmd = false; //数据接收是否是配送机器人命令
    TopDataIOListener mIOListener = null;

    /**
     * Taken only by DisConnect, so two DisConnect calls cannot close the same streams at once;
     * Connect and the reader do not use it.
     */
    private ReentrantLock lock = new ReentrantLock();

    @Override
    public void Connect() {

        temPortDevice = new SerialPortDevice(mstrComPath, mnBaudrate, 0);

        // On failure no reader is started and only the false status is reported.
        if (temPortDevice.connect()) {
            //配送机器人
            isRobotCmd = ControlDataSourceGlobalUtil.isRobot();
            // Both streams are assigned before the reader starts, because ReadThread logs and
            // exits as soon as it sees a null input stream.
            mInputStream = temPortDevice.getInputStream();
            mOutputStream = temPortDevice.getOutputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
            // Makes the silence measured through getLastReceiveTime start at this connect rather
            // than at an earlier session or at zero.
            lastReceiveTime = System.currentTimeMillis(); //初始化lastReceiveTime的值
            if (mConnectListener != null) {
                mConnectListener.OnConnectStatusCallBack(true);
            }
        } else {
            if (mConnectListener != null) {
                mConnectListener.OnConnectStatusCallBack(false);
            }
        }
    }

    @Override
    public void DisConnect() {

        lock.lock();
       try {
            FileManage.saveLog("内置串口","内置串口DisConnect","串口信息记录.txt", false);
            if (mReadThread != null) {
                // Interrupt only sets the flag; the reader sees it at its next loop check. If the
                // reader is inside a read when the stream below is closed, its exception path
                // reports a disconnect instead.
                mReadThread.interrupt();
                mReadThread = null;
            }
            FileManage.saveLog("内置串口","内置结束了读线程","串口信息记录.txt", false);
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
                FileManage.saveLog("内置串口","内置 mInputStream.close()","串口信息记录.txt", false);
            }
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
                FileManage.saveLog("内置串口","内置 mOutputStream.close()","串口信息记录.txt", false);
            }
            if (temPortDevice != null) {
                FileManage.saveLog("内置串口","内置 temPortDevice!=null， 准备关闭","串口信息记录.txt", false);
                temPortDevice.close();
                temPortDevice = null;
                FileManage.saveLog("内置串口","内置 temPortDevice.close 完成","串口信息记录.txt", false);
                FileManage.saveLog("内置串口",mstrComPath+":close","串口信息记录.txt", false);
            }
        } catch (IOException e) {
            FileManage.saveLog("内置串口","内置串口DisConnect抛异常了"+e.getMessage(),"串口信息记录.txt", false);
            e.printStackTrace();
        }finally {
            lock.unlock();
        }

    }

    @Override
    @SuppressLint("DefaultLocale")
    public String GetSelectedDeviceName() {
        // For example, after SetSelectedDevice("ttyS3:115200") this returns "/dev/ttyS3:115200".
        return String.format("%s:%d", mstrComPath, mnBaudrate);
    }

    @Override
    public String[] GetAvailableDevices() {
        // A serial link keeps no device list, so index-based selection is unsupported here.
        return null;
    }

    @Override
    public void RegConnectListener(ConnectListener cl) {
        mConnectListener = cl;
    }

    @Override
    public void RegIOListener(TopDataIOListener il) {
        mIOListener = il;
    }

    @Override
    public void UnRegIOListener() {
        mIOListener = null;
    }

    @Override
    public int GetSelectedDeviceItem() {
        return -1;
    }

    @Override
    public boolean SendData(int nLen, byte[] byteBuffer) {
        // Returns false when not connected or when the write fails; flush pushes the bytes out
        // before true is returned.
        if (mOutputStream != null) {
            try {
                mOutputStream.write(byteBuffer, 0, nLen);
                mOutputStream.flush();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean SetSelectedDevice(int nItem) {
        return false;
    }

    @Override
    public boolean SetSelectedDevice(String strDevice) {

        // "ttyS3:115200" gives path "/dev/ttyS3" and 115200 baud. "ttyS3", "ttyS3:" and "a:b:c" do
        // not split into two parts and return false; ":115200" fails the empty-part check.
        String[] strSet = strDevice.split(":");
        if (strSet.length != 2) {
            return false;
        }
        if (strSet[0].length() > 0 && strSet[1].length() > 0) {
            try {
                mstrComPath = "/dev/" + strSet[0];
                mnBaudrate = Integer.parseInt(strSet[1]);
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public TopDataIOFactory.DataLinkerType GetDataLinkerType() {
        return TopDataIOFactory.DataLinkerType.SERIALPORT;
    }

    @Override
    public long getLastReceiveTime() {
        return lastReceiveTime;
    }

    class ReadThread extends Thread {

        /**
         * Holds "XX " hex text across reads until complete frames are cut out of it; only this
         * thread touches it.
         */
        private String strReceive = "";

        @Override
        public void run() {
            // Reused for every read, so the listener in raw mode receives an array that the next
            // read overwrites.
            byte[] databuffer = new byte[1024];
            while (!isInterrupted()) {
                try {
                    if (mInputStream != null) {
                        // Polling available() every 20 ms keeps the loop from blocking in read, so
                        // the interrupt flag is checked regularly.
                        if (mInputStream.available() <= 0) {
                            SystemClock.sleep(20);
                        } else {
                            int nReadLen = mInputStream.read(databuffer);
                            if (nReadLen > 0 && nReadLen <= databuffer.length) {
                                lastReceiveTime = System.currentTimeMillis();
                                // Types 0-4 answer in their own text lines, which DataRecieveAnaliyse joins.
                                if (ProgramConfigWrapper.GetInstance(null).getCurentSelectMode() < 5) {
                                    if (mIOListener != null)
                                        mIOListener.OnIOCallBack(nReadLen, databuffer);
                                    continue;
                                }
                                // Each byte becomes uppercase hex followed by a space, so a byte
                                // shown as 55 appends "55 ".
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < nReadLen; ++i) {
                                    sb.append(Tools.byteToHexString(databuffer[i]).toUpperCase(Locale.ROOT)).append(" ");
                                }
                                strReceive += sb.toString();
                                String strHead = isRobotCmd ? "55 AA" : CommandConstantUtil.commandHead;
                                // split removes the marker text itself, so every element after
                                // index 0 is the text between one head and the next. Trailing
                                // empty pieces are dropped, so a buffer that ends exactly on a
                                // head yields no piece for it.
                                String[] strCmd = strReceive.split(strHead);
                                // Drops the text before the first head marker; with no marker, only
                                // a tail that may start a marker is kept. The last, incomplete
                                // piece stays buffered for the next read.
                                int nDrop = strCmd.length > 1 ? strCmd[0].length()
                                        : Math.max(0, strCmd[0].length() - strHead.length() + 1);
                                // With head "55 AA" (5 characters) and no marker, a buffer of "12
                                // 34 55 " drops 5 characters and keeps " 55 ", so an "AA" in the
                                // next read can still complete the marker.
                                strReceive = strReceive.substring(nDrop);
                                for (int i = 1; i < strCmd.length; i++) {
                                    String strTemp = "";
                                    // The head is put back in front so the delivered bytes contain
                                    // the whole frame, not just the text after the marker.
                                    if (isRobotCmd && strCmd[i].endsWith("AA 55 ") && strCmd[i].length() == 139) {
                                        strTemp = "55 AA" + strCmd[i];
                                    } else if (!isRobotCmd && strCmd[i].endsWith(CommandConstantUtil.commandEnd)) {
                                        strTemp = CommandConstantUtil.commandHead + strCmd[i];
                                    } else if (i < strCmd.length - 1) {
                                        // A complete piece that fails the checks is dropped.
                                        String strBad = strHead + strCmd[i];
                                        // Matching the bad piece followed by the next head cuts
                                        // out only that exact occurrence. The last piece is never
                                        // removed here because it may still be growing.
                                        int nPos = strReceive.indexOf(strBad + strHead);
                                        if (nPos >= 0) {
                                            strReceive = strReceive.substring(0, nPos) + strReceive.substring(nPos + strBad.length());
                                        }
                                    }
                                    if (strTemp.compareTo("") != 0 && mIOListener != null) {
                                        // Removing the delivered text stops it from being split
                                        // out and delivered again after the next read.
                                        strReceive = strReceive.replace(strTemp, "");
                                        byte[] byteCmd = Tools.hexStringToBytes(strTemp);
                                        // A null conversion delivers nothing, but the text has
                                        // already been removed from the buffer.
                                        if (byteCmd != null) {
                                            mIOListener.OnIOCallBack(byteCmd.length, byteCmd);
                                        }
                                    }
                                }
                            } else {
                                // A read of 0 or -1 (end of stream) counts as a lost link; the
                                // thread ends after the callback.
                                if (mConnectListener != null) {
                                    mConnectListener.OnDisConnectCallBack();
                                }
                                return;
                            }
                        }
                    } else {
                        // Reached when DisConnect has cleared the stream; the thread ends without
                        // a disconnect callback.
                        Log.e("内部串口通讯", "getInputStream为空");
                        return;
                    }
                } catch (Exception e) {
                    // Any failure, including a read on a stream DisConnect just closed, is
                    // reported as a disconnect and ends the thread.
                    Log.e("内部串口通讯", "抛出异常" + e.getMessage());
                    if (mConnectListener != null) {
                        mConnectListener.OnDisConnectCallBack();
                    }
                    return;
                }
            }
        }
    }
}
