/*
 * Checks angles and a distance measurement as a bound survey app sees them through
 * TotalStationAIDL, with instrument frames fed in by SurveyAppClient.send. The station point and
 * both heights are set first, because the coordinates checked later are derived from them. The
 * expected values are computed in the test from the same 30° angles and 100 m slope distance. A
 * second measurement with EDM status 31 shows how a failed one is reported.
 */
package com.garnovex.service;

import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.TotalStationAIDL;
import com.peldeno.serverlibrary.GlobleCommandManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AngleAndDistanceTest {
    /**
     * A new client per test, connected in start and closed in stop.
     */
    private SurveyAppClient app;
    private TotalStationAIDL api;

    @Before
    public void start() throws Exception {
        app = new SurveyAppClient();
        api = app.api;
        app.connect();
    }

    @After
    public void stop() throws Exception {
        app.close();
    }

    @Test
    public void anglesAndAMeasuredPointComeFromTheInstrumentsFrames() throws Exception {
        // Station at N 1000, E 2000, Z 50; the fourth element, 1, is passed as it stands.
        api.setStationPoint(new double[]{1000, 2000, 50, 1});
        api.setDeviceHeight(1.5);
        api.setTargetHeight(1.8);

        app.send(PtyInstrument.robotAngles(30, 30));
        app.await("angles", () -> api.getAngle() != null);
        assertEquals(30, api.getAngle()[0], 1e-6);
        assertEquals(30, api.getAngle()[1], 1e-6);

        app.clearReceived();
        api.setID_Change(1, "Survey_Command");
        // The command is upper-cased before it is looked for in what the instrument received.
        String distanceCommand = GlobleCommandManager.GetInstance().getCommandRequestDistance().toUpperCase();
        app.await("distance command at the instrument", () -> app.received().contains(distanceCommand));
        // The status stays 0 until the instrument's measurement arrives.
        assertEquals(0, api.currentSurveryStatus());

        app.send(PtyInstrument.robotMeasurement(30, 30, 30, 100.0));
        app.await("measurement", () -> api.currentSurveryStatus() == 1);
        double[] point = api.getDistanceAndCoordinate();
        // For 100 m at 30°: HD = 100·cos30 ≈ 86.603 and VD = 100·sin30 = 50.
        double hd = 100 * Math.cos(Math.toRadians(30)), vd = 100 * Math.sin(Math.toRadians(30));
        assertEquals("HD", hd, point[0], 0.002);
        assertEquals("SD", 100.0, point[1], 1e-9);
        assertEquals("VD", vd, point[2], 0.002);
        // N = 1000 + 86.603·cos30 ≈ 1075.0 and E = 2000 + 86.603·sin30 ≈ 2043.301, then Z = 50 +
        // 50 + 1.5 − 1.8 = 99.7.
        assertEquals("N", 1000 + hd * Math.cos(Math.toRadians(30)), point[3], 0.002);
        assertEquals("E", 2000 + hd * Math.sin(Math.toRadians(30)), point[4], 0.002);
        assertEquals("Z", 50 + vd + 1.5 - 1.8, point[5], 0.002);
        assertEquals("VA", 30, point[6], 1e-6);
        assertEquals("HA", 30, point[7], 1e-6);

        // a measurement the EDM could not make (status 31) is marked NaN, its status kept
        api.setID_Change(1, "Survey_Command");
        // A new measuring command puts the status back to 0 before the next frame.
        assertEquals(0, api.currentSurveryStatus());
        app.send(PtyInstrument.robotMeasurement(30, 30, 31, 0));
        app.await("failed measurement", () -> api.currentSurveryStatus() == 1);
        point = api.getDistanceAndCoordinate();
        assertTrue(Double.isNaN(point[0]));
        // point[2], VD in a good measurement, carries the status 31 here.
        assertEquals(31, point[2], 0);
    }
}
