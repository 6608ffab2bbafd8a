package com.garnovex.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.android.BluetoothChat.MsmtBluetoothManager;
import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.CallbackListener;
import com.garnovex.totalStationServer.TotalStationAIDL;
import com.peldeno.serverlibrary.GlobleCommandManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A controller on the Bluetooth SPP server that the program's start opens, with the robotic
 * instrument at the far end of the serial link and a survey app bound to the service (see
 * SurveyAppClient). Robolectric's Bluetooth shadows are the host. No test sends TS,CRCL,SHUTDOWN: it powers
 * the device off.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BluetoothCommandServerTest {
    private SurveyAppClient app;
    private TotalStationAIDL api;
    private Controller controller;
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final CallbackListener.Stub listener = new CallbackListener.Stub() {
        @Override
        public void onCallback(byte[] data, int length) {
            heard.add(new String(data, 0, length));
        }
    };

    /** A controller's end of an SPP link: it writes on a thread of its own, as long as the link lives. */
    private static final class Controller {
        final BluetoothSocket socket;
        private final ExecutorService writer = Executors.newSingleThreadExecutor();
        private final StringBuffer heard = new StringBuffer();
        private final Thread reader;

        Controller(BluetoothServerSocket server, String address) {
            socket = shadowOf(server).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
            InputStream in = shadowOf(socket).getOutputStreamSink();
            reader = new Thread(() -> {
                byte[] buffer = new byte[1024];
                try {
                    while (!Thread.interrupted()) {
                        if (in.available() > 0)
                            heard.append(new String(buffer, 0, in.read(buffer), StandardCharsets.UTF_8));
                        else
                            Thread.sleep(10);
                    }
                } catch (IOException | InterruptedException ignored) {
                    // the test is over
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        void send(String text) throws Exception {
            OutputStream out = shadowOf(socket).getInputStreamFeeder();
            writer.submit(() -> {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
                return null;
            }).get();
        }

        String heard() {
            return heard.toString();
        }

        void clear() {
            heard.setLength(0);
        }

        /**
         * The controller goes away without closing its end. On a device the app's read then throws;
         * the shadow's pipe throws ("Pipe broken") once the thread that wrote to it has ended.
         */
        void drop() throws InterruptedException {
            writer.shutdown();
            writer.awaitTermination(5, TimeUnit.SECONDS);
        }

        void close() throws InterruptedException {
            drop();
            reader.interrupt();
            reader.join(2000);
        }
    }

    @Before
    public void start() throws Exception {
        app = new SurveyAppClient();
        api = app.api;
        app.connect();
        app.send(PtyInstrument.robotAngles(10, 80));
        app.await("angles", () -> api.getAngle() != null);
        api.registerCallback(CallbackListener.Stub.asInterface(SurveyAppClient.remote(listener)));
    }

    @After
    public void stop() throws Exception {
        if (controller != null)
            controller.close();
        app.close();
    }

    private static Object chatService() {
        return ReflectionHelpers.getStaticField(MsmtBluetoothManager.class, "mChatService");
    }

    /** The server socket the SPP server listens on now. */
    private static BluetoothServerSocket serverSocket() {
        Object accept = ReflectionHelpers.getField(chatService(), "mAcceptThread");
        return accept == null ? null : ReflectionHelpers.getField(accept, "mmServerSocket");
    }

    private static int state() {
        return ReflectionHelpers.<Integer>getField(chatService(), "mState");
    }

    private Controller connectController(String address) throws Exception {
        app.await("SPP server listening", () -> state() == 1 && serverSocket() != null);
        Controller c = new Controller(serverSocket(), address);
        app.await("controller connected", () -> state() == 3);
        return c;
    }

    private void controllerHears(String what) throws Exception {
        app.await("controller hears " + what.trim() + ", heard: " + controller.heard(), () -> controller.heard().contains(what));
    }

    private void clientHears(String what) throws Exception {
        app.await("client hears " + what + ", heard " + heard, () -> heard.contains(what));
    }

    private boolean broadcast(String action, String extra, String value) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (action.equals(i.getAction()) && value.equals(i.getStringExtra(extra)))
                return true;
        return false;
    }

    @Test
    public void aControllerOverBluetoothDrivesTheInstrumentAndReceivesItsPushes() throws Exception {
        // MainAct's start opened the SPP server, the adapter named after the machine id (TS0100000000000000)
        assertEquals("S000000", BluetoothAdapter.getDefaultAdapter().getName());
        controller = connectController("00:11:22:33:44:55");

        // the angle push: the polls stop and start as the controller asks, the answers pushed as TANGLE
        controller.send("TS,CRCL,ANGLE,1\r\n");
        app.run(Duration.ofMillis(500));
        app.clearReceived();
        app.run(Duration.ofSeconds(1));
        assertFalse("polls stopped", app.received().contains(SurveyAppClient.POLL));
        controller.send("TS,CRCL,ANGLE,0\r\n");
        app.await("polls", () -> app.received().contains(SurveyAppClient.POLL));
        app.send(PtyInstrument.robotAngles(12.5, 85));
        controllerHears("TANGLE,12.5,85.0,");
        assertTrue(broadcast("MSMT_CONTROL_ACTION", "controlType", "ts_angle"));
        controller.clear();
        controller.send("TS,GET,ANGLE\r\n");
        controllerHears("TANGLE,12.5,85.0,");

        // a distance: the instrument's measurement pushed as TDIS {HD, SD, VD, N, E, Z, VA, HA, ...}
        app.clearReceived();
        controller.send("TS,CRCL,DISTANCE,0\r\n");
        String distanceCommand = GlobleCommandManager.GetInstance().getCommandRequestDistance().toUpperCase();
        app.await("distance command at the instrument", () -> app.received().contains(distanceCommand));
        app.send(PtyInstrument.robotMeasurement(30, 30, 30, 100.0));
        controllerHears("TDIS,86.60");
        String tdis = controller.heard().substring(controller.heard().indexOf("TDIS,"));
        assertEquals("100.0", tdis.split(",")[2]);
        assertTrue(broadcast("MSMT_CONTROL_ACTION", "controlType", "ts_distance"));

        // the instrument's states pushed as TS,Statue (here the ATR lock)
        app.send(PtyInstrument.robotFrame(0x31, 0x90, 3));
        controllerHears("TS,Statue,Locking,3,E\r\n");

        // a setting: the instrument gets the frame, the controller the confirmation, and reads it back
        app.clearReceived();
        controller.send("TS,SET,EDM,1\r\n");
        controllerHears("TS,SET,EDM,OK,E\r\n");
        app.await("EDM frame", () -> app.receivedFrame("55 AA 90 03 0A 00 00 00 00 00 00 00 31"));
        controller.send("TS,GET,EDM\r\n");
        controllerHears("TS,EDM,1,E\r\n");

        // a setting that fails is answered with its error only, never also with OK
        controller.clear();
        controller.send("TS,SET,BACKSIGN_INFO,100,200,30\r\nTS,SET,EDM,x\r\n");
        controllerHears("TS,BACKSIGN_INFO,ERROR,E\r\n");
        controllerHears("TS,EDM,ERROR,E\r\n");
        controller.send("TS,SET,BACKSIGN_INFO,100,200,30,1.5\r\n");
        controllerHears("TS,SET,BACKSIGN_INFO,OK,E\r\n");
        assertEquals(controller.heard(), 1, controller.heard().split("TS,SET,BACKSIGN_INFO,OK", -1).length - 1);
        assertFalse(controller.heard(), controller.heard().contains("TS,SET,EDM,OK"));

        // a raw frame, written as hex text, reaches the instrument as its bytes
        app.clearReceived();
        controller.send("55 AA 04 A0" + new String(new char[42]).replace("\0", " 00") + " AA 55\r\n");
        app.await("raw frame", () -> app.receivedFrame("55 AA 04 A0 00"));

        // relays to the bound survey app
        controller.send("GNSS,CRCL,CONNECT\r\nGNSS,CRCL,DISCONNECT\r\n");
        clientHears("openGnss");
        clientHears("closeGnss");
        controller.send("MIX,GET,CAPTURE,1,2\r\n");
        clientHears("mixCapture,1,2");
        controller.send("MIX,GET,CAPTURE\r\n");
        clientHears("mixCapture,error");

        // a rotation whose speed is no whole number is answered with an error and drives no motor
        app.clearReceived();
        controller.send("TS,CRCL,ROBOT,ROTATE,100,2.5\r\n");
        controllerHears("TS,ROBOT,ROTATE,ERROR,E\r\n");
        app.run(Duration.ofSeconds(1));
        assertFalse("rotation frame", app.receivedFrame("55 AA E4 90"));

        // an unknown query is answered with an error
        controller.send("TS,GET,NOSUCH\r\n");
        controllerHears("TS,,NOSUCH,ERROR,E\r\n");

        // another part of the app sends through the link by broadcast
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_msmt_send").putExtra("rawData", "#MIX,DIS,GET,E\r\n"));
        controllerHears("#MIX,DIS,GET,E\r\n");

        // the controller drops the link: the server listens again and serves the next one
        controller.drop();
        app.await("listening again", () -> state() == 1);
        controller.close();
        controller = connectController("00:11:22:33:44:66");
        controller.send("TS,GET,EDM\r\n");
        controllerHears("TS,EDM,1,E\r\n");

        // the next controller gets each state push once
        app.send(PtyInstrument.robotFrame(0x31, 0x90, 3));
        controllerHears("TS,Statue,Locking,3,E\r\n");
        app.run(Duration.ofMillis(500));
        assertEquals(controller.heard(), 1, controller.heard().split("TS,Statue,Locking", -1).length - 1);
    }
}
