/*
 * Switches power to a positioning module on and off, and ties that switching to screen and
 * shutdown broadcasts. getInstance creates one instance and keeps the first Context it is given in
 * a static field, which both registering and unregistering the receiver need. Power is switched
 * either through a DeviceControl object or by writing "1" or "0" to a sysfs control file, and
 * ControlDataSourceGlobalUtil platform checks pick the branch. The receiver powers the module off
 * when the screen goes off and on when it comes back. On shutdown or reboot it clears the laser
 * and light fields in the shared survey parameters, then sends a close command.
 */
package com.garnovex.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.peldeno.survey.CommandConstantUtil;
import com.peldeno.survey.Parmas;
import com.peldeno.totalstationLibrary.ProgramConfigWrapperInTSLibrary;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.topdevice.TopDeviceManage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Objects;

public class GpsElectrifyManager {

    /**
     * Action strings that onReceive compares against; they hold the same values as the Intent
     * constants that registerScreenBroadcase puts in its filter.
     */
    private String SCREEN_ON = "android.intent.action.SCREEN_ON";
    private String SCREEN_OFF = "android.intent.action.SCREEN_OFF";
    private String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";
    private String ACTION_REBOOT = Intent.ACTION_REBOOT;
    /**
     * Sysfs files: OpenDevice and CloseDevice write to pathUP, while isRegister reads pathDown.
     */
    private String pathUP = "/sys/devices/virtual/gpsdrv/gps/UpControl";
    private String pathDown = "/sys/devices/virtual/gpsdrv/gps/DownControl";
    private String path = "/sys/class/misc/mtgpio/pin";
    private String gpsBitPath = "/sys/devices/virtual/gpsdrv/gps/EXGcontrol";
    private static Context context;

    /**
     * Values written to the sysfs control files and compared with what isRegister reads.
     */
    private String open = "1";
    private String close = "0";


    private static volatile GpsElectrifyManager gpsElectrifyManager = null;

    /**
     * Double-checked creation: only the first call stores its context, so later calls with another
     * context still get the instance bound to the first one.
     */
    public static GpsElectrifyManager getInstance(Context context) {

        if (gpsElectrifyManager == null) {

            synchronized (GpsElectrifyManager.class) {

                if (gpsElectrifyManager == null) {

                    gpsElectrifyManager = new GpsElectrifyManager();
                    GpsElectrifyManager.context = context;
                }

            }
        }


        return gpsElectrifyManager;

    }


    /**
     * Returns false when the first line of the DownControl file is "0" and true for any other
     * content; an IOException while opening or reading is logged and yields false.
     */
    public boolean isRegister() {

        BufferedReader reader;
        String docState;
        try {
            reader = new BufferedReader(new FileReader(pathDown));
            docState = reader.readLine();
            if (docState.equals(close)) {

                reader.close();
                return false;
            } else {
                reader.close();
                return true;

            }
        } catch (IOException e) {

            e.printStackTrace();
        }


        return false;
    }

    public void poweroffRadio() {

    }

    public void poweroffGPS() {

    }

    public void powerOnRadio() {

    }

    public void powerOnGPS() {

    }

    /**
     * Writes "1" to the UpControl file, replacing its content because the writer is opened without
     * append; CloseDevice writes "0" the same way.
     */
    public void OpenDevice() {
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(pathUP, false));
            bw.write(open);
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void CloseDevice() {
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(pathUP, false));
            bw.write(close);
            bw.flush();
            bw.close();


        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Picks one power-off path: Android 11 devices use powerOffAngle5, robots that are not super
     * robots use PowerOffDevice, and every other device gets the sysfs write in CloseDevice.
     * DeviceClose runs after the chosen branch; if constructing DeviceControl or a call on it
     * throws IOException, the remaining steps are skipped and the exception is only logged.
     */
    public void destroyElectrify() {
        try {
            DeviceControl dc = new DeviceControl();

            if (ControlDataSourceGlobalUtil.isAndroid11()) {
                dc.powerOffAngle5();
            } else if (ControlDataSourceGlobalUtil.isRobot() && !ControlDataSourceGlobalUtil.isSuperRobot()) {
                dc.PowerOffDevice();
            } else {
                CloseDevice();
            }

            dc.DeviceClose();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Power-on counterpart of destroyElectrify, using the same three-way platform choice and the
     * same DeviceClose step afterwards.
     */
    public void initElectrify() {


        try {
            DeviceControl dc = new DeviceControl();

            if (ControlDataSourceGlobalUtil.isAndroid11()) {
                dc.powerOnAngle5();
            } else if (ControlDataSourceGlobalUtil.isRobot() && !ControlDataSourceGlobalUtil.isSuperRobot()) {
                dc.PowerOnAngle();
            } else {
                OpenDevice();
            }

            dc.DeviceClose();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Android throws IllegalArgumentException for a receiver that was never registered; the catch
     * absorbs it, so calling this twice or before registering only logs.
     */
    public void unregisterScreenBroadcase() {
        if (context != null) {
            try {
                context.unregisterReceiver(screenBroadcast);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listens for screen on, screen off, shutdown and reboot; does nothing if getInstance was
     * given a null context.
     */
    public void registerScreenBroadcase() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_REBOOT);

        if (context != null) {
            context.registerReceiver(screenBroadcast, filter);
        }
    }

    /**
     * Only non-robot devices get the close command through TopDeviceManage; robots skip it.
     */
    public void shutdownMode() {
        if (!ControlDataSourceGlobalUtil.isRobot()) {
            TopDeviceManage.GetInstance(null, null).SendCommand(CommandConstantUtil.close);
        }
    }

    public BroadcastReceiver screenBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            String screen = "";

            // requireNonNull makes a null action throw here, so the later comparisons can call
            // getAction without checking again.
            if (SCREEN_ON.compareTo(Objects.requireNonNull(intent.getAction())) == 0) {


                // Robots outside monitor mode repower the module and then reset the device status.
                if (ControlDataSourceGlobalUtil.isRobot() && !ProgramConfigWrapper.GetInstance(context).isMonitorMode()) {
                    initElectrify();
                    ResetDeviceStatusManager.getInstance(context.getApplicationContext()).resetDeviceStatus(11);
                }

                screen = "1";
                Log.e("screen", screen);
                return;

            } else if (SCREEN_OFF.compareTo(intent.getAction()) == 0) {


                // Command sending is turned off and stopAngle is called before destroyElectrify
                // cuts power, so no new commands go out while power is going down.
                if (ControlDataSourceGlobalUtil.isRobot() && !ProgramConfigWrapper.GetInstance(context).isMonitorMode()) {
                    ProgramConfigWrapperInTSLibrary.GetInstance(context).setCanSendCommand(false);
                    ControlCommandManager.Instance(context).stopAngle();
                    destroyElectrify();
                }
                screen = "2";
                Log.e("screen", screen);
                return;

            } else if (ACTION_SHUTDOWN.compareTo(intent.getAction()) == 0) {

                // Only shutdown and reboot reach the shared code below: screen on and off have
                // already returned, and any other action returns in the else branch.
                screen = "3";
            } else if (ACTION_REBOOT.compareTo(intent.getAction()) == 0) {

                screen = "4";
            } else {


                return;
            }


            Log.e("screen", screen);

            // Turn off the lasers and the cross light before the device goes down
            Parmas parmas = ControlDataSourceGlobalUtil.p;

            parmas.LaserCentering = 0;
            parmas.LaserIndication = 0;
            parmas.CrossLight = 0;

            // Writes the changed parameters back as record 1 through the content provider before
            // the close command goes out.
            ContentProviderManager.Instance(context).update(1, parmas);

            shutdownMode();


        }
    };

}
