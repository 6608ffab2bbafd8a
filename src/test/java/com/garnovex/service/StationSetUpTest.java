/*
 * Stores the station set-up while no instrument is connected and reads it back, then connects and
 * checks how the orientation commands turn the instrument's horizontal circle reading into
 * azimuths.
 */
package com.garnovex.service;

import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.TotalStationAIDL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StationSetUpTest {
    private SurveyAppClient app;
    private TotalStationAIDL api;

    @Before
    public void start() throws Exception {
        app = new SurveyAppClient();
        api = app.api;
    }

    @After
    public void stop() throws Exception {
        app.close();
    }

    @Test
    public void stationIsKeptAndTheOrientationTurnsTheInstrumentsCircleIntoAzimuths() throws Exception {
        // before any instrument is connected the set-up is kept, and nothing is measured
        api.setDeviceHeight(1.55);
        api.setTargetHeight(1.8);
        api.setStationPoint(new double[]{1000.25, 2000.5, 50.125, 1});
        api.setBackSight(new double[]{1100, 2100, 51});
        api.setAzimuth(45);
        assertEquals(1.55, api.getDeviceHeight(), 0);
        assertEquals(1.8, api.getTargetHeight(), 0);
        assertArrayEquals(new double[]{1000.25, 2000.5, 50.125, 1}, api.getStationPoint(), 0);
        assertArrayEquals(new double[]{1100, 2100, 51}, api.getBackSight(), 0);
        assertEquals(45, api.getAzimuth(), 0);
        // With no link, a survey command leaves the angle and distance null and the survey status
        // 0.
        api.setID_Change(1, "Survey_Command");
        assertNull(api.getAngle());
        assertNull(api.getDistanceAndCoordinate());
        assertEquals(0, api.currentSurveryStatus());

        app.connect();
        app.send(PtyInstrument.robotAngles(100, 85));
        // Before orientation the reported HA is the raw circle reading, 100, even though an
        // azimuth of 45 is already set.
        app.await("angles", () -> api.getAngle() != null && Math.abs(api.getAngle()[0] - 100) < 1e-6);
        // orienting on the back sight: the circle reading now is the azimuth set
        api.setID_Change(1, "Setting_Azimuth");
        app.send(PtyInstrument.robotAngles(110, 85));
        app.await("oriented angles", () -> Math.abs(api.getAngle()[0] - 55) < 1e-6);
        assertEquals(85, api.getAngle()[1], 1e-6);

        // resection: the azimuth 45 is recorded, a new one (50) set; the circle turns by the difference
        api.setID_Change(1, "Resection_settting_last_Angle");
        api.setAzimuth(50);
        api.setID_Change(1, "Resection_settting_Azimute");
        app.send(PtyInstrument.robotAngles(110, 85));
        // At the same circle reading, 110, the azimuth moves from 55 to 55 + (50 − 45) = 60. The
        // record step comes before setAzimuth(50), while 45 is still the stored azimuth.
        app.await("resected angles", () -> Math.abs(api.getAngle()[0] - 60) < 1e-6);
    }
}
