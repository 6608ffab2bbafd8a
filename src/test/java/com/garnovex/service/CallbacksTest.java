/*
 * Checks that instrument state frames reach a CallbackListener registered through TotalStationAIDL
 * as text events. The listener is wrapped by SurveyAppClient.remote, so the service gets it as if
 * from another process. start feeds angles and waits for them before registering. Each hears call
 * clears the list, sends its frames and waits for one named event. The first test walks through
 * ATR search and lock, motor moves and a face switch, then unregisters and expects silence. The
 * second shows that a listener throwing DeadObjectException does not stop delivery to the live
 * one.
 */
package com.garnovex.service;

import android.content.ContentValues;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.CallbackListener;
import com.garnovex.totalStationServer.TotalStationAIDL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallbacksTest {
    private SurveyAppClient app;
    private TotalStationAIDL api;
    /**
     * A CopyOnWriteArrayList, because onCallback adds from the service's thread while the test
     * reads.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final CallbackListener.Stub listener = new CallbackListener.Stub() {
        @Override
        public void onCallback(byte[] data, int length) {
            heard.add(new String(data, 0, length));
        }
    };
    // the client's listener as the service gets it from another process
    private final CallbackListener remoteListener = CallbackListener.Stub.asInterface(SurveyAppClient.remote(listener));

    @Before
    public void start() throws Exception {
        app = new SurveyAppClient();
        api = app.api;
        app.connect();
        app.send(PtyInstrument.robotAngles(10, 80));
        app.await("angles", () -> api.getAngle() != null);
        api.registerCallback(remoteListener);
    }

    @After
    public void stop() throws Exception {
        app.close();
    }

    /**
     * Clears first, so an event left over from an earlier step cannot satisfy the wait.
     */
    private void hears(String what, byte[]... frames) throws Exception {
        heard.clear();
        for (byte[] frame : frames)
            app.send(frame);
        app.await(what, () -> heard.contains(what));
    }

    @Test
    public void atrLockAndMotorStatesReachTheRegisteredListener() throws Exception {
        api.setID_Change(1, "atrWindow");
        // atrWindow sends the search frame; the instrument's reply frame with value 0 is what
        // makes getISAtr true.
        app.await("ATR search sent", () -> app.receivedFrame("55 AA 20 90"));
        app.send(PtyInstrument.robotFrame(0x20, 0x90, 0));
        app.await("ATR confirmed", () -> api.getISAtr());
        // The result frame with value 1 gives atrSuccess and clears getISAtr; value 2, further
        // down, gives atrFail.
        hears("atrSuccess", PtyInstrument.robotFrame(0x21, 0x90, 1));
        assertFalse(api.getISAtr());

        app.clearReceived();
        api.setID_Change(1, "atrWindow");
        app.await("ATR search sent", () -> app.receivedFrame("55 AA 20 90"));
        hears("atrFail", PtyInstrument.robotFrame(0x20, 0x90, 0), PtyInstrument.robotFrame(0x21, 0x90, 2));
        // The failed aim also leaves NaN in the first element of the measured point.
        assertTrue("the failed aim is a failed measurement", Double.isNaN(api.getDistanceAndCoordinate()[0]));

        // State frame 0x31 with value 1 gives atrMoving and with value 3 gives atrLocked.
        hears("atrMoving", PtyInstrument.robotFrame(0x31, 0x90, 1));
        hears("atrLocked", PtyInstrument.robotFrame(0x31, 0x90, 3));

        // the survey app asks, through the parameters provider, to keep tracking when the lock is lost
        ContentValues lostOperate = new ContentValues();
        lostOperate.put("lost_operate", 1);
        // Updates row 1 of the Parmas table in the service's provider; only lost_operate is
        // written.
        app.main.getContentResolver().update(Uri.parse("content://com.garnovex.totalStationServer/Parmas/1"), lostOperate, null, null);
        // With lost_operate at 1, losing the lock sends lock,lost,1 as well as atrUnLocking.
        hears("lock,lost,1", PtyInstrument.robotFrame(0x31, 0x90, 0));
        assertTrue(heard.contains("atrUnLocking"));

        // motor: a move to a point at azimuth 45°, elevation 45° from the station, then a face switch
        api.setStationPoint(new double[]{1000, 2000, 50, 1});
        api.setDeviceHeight(1.5);
        api.setTargetHeight(1.5);
        app.clearReceived();
        // The target is 10 m north, 10 m east and 10·√2 m higher, with equal instrument and target
        // heights. That gives a horizontal distance of 10·√2, so azimuth 45° and elevation 45°.
        api.gotoCoor(1010, 2010, 50 + 10 * Math.sqrt(2));
        app.await("move sent", () -> app.receivedFrame("55 AA E0 90 20 B8 18 00 20 B8 18 00"));
        // The move's reply and its stop frame must together produce motorStop.
        hears("motorStop", PtyInstrument.robotFrame(0xE0, 0x90, 0), PtyInstrument.robotFrame(0xE1, 0x90, 1));
        app.clearReceived();
        api.gotoHaAndVaWithDiff(1.5, -0.5, 3, 4);
        app.await("differential move sent", () -> app.receivedFrame("55 AA E2 90 18 15 00 00 F8 F8 FF FF 03 00 04 00"));
        hears("motorStop", PtyInstrument.robotFrame(0xE3, 0x90, 1));
        // Angles 10 and 80 are sent again, so the face switch is computed from known angles.
        app.send(PtyInstrument.robotAngles(10, 80));
        app.await("angles", () -> Math.abs(api.getAngle()[0] - 10) < 1e-6);
        app.clearReceived();
        api.switchFace();
        app.await("face switch sent", () -> app.receivedFrame("55 AA E0 90 C0 5E 68 00 80 EE 36 00"));

        // After unregistering, a lock frame and 500 ms of running must leave the list empty.
        api.unRegisterCallback(remoteListener);
        heard.clear();
        app.send(PtyInstrument.robotFrame(0x31, 0x90, 3));
        app.run(Duration.ofMillis(500));
        assertEquals("[]", heard.toString());
    }

    @Test
    public void aClientWhoseProcessDiedDoesNotSilenceTheOthers() throws Exception {
        // another survey app, registered before its process died, that the broadcast reaches first
        CallbackListener dead;
        // New binders are made until the dead one's hashCode is lower than the live listener's,
        // which is the order the test depends on.
        do {
            dead = CallbackListener.Stub.asInterface(SurveyAppClient.remote(new CallbackListener.Stub() {
                @Override
                public void onCallback(byte[] data, int length) throws RemoteException {
                    throw new DeadObjectException();
                }
            }));
        } while (dead.asBinder().hashCode() >= remoteListener.asBinder().hashCode());
        api.registerCallback(dead);
        // The live listener must still get atrLocked, though the dead one threw first.
        hears("atrLocked", PtyInstrument.robotFrame(0x31, 0x90, 3));
    }
}
