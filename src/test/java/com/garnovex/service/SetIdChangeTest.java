/*
 * Drives the service's setID_Change and setIDChangeWithParameters from a bound survey app and
 * checks, as hex frames at the instrument's end of the serial link, what each named command sends.
 * Instrument answers written back into the link are read back through the AIDL getters. The
 * command helper clears the received bytes before each call, so every awaited frame belongs to
 * that command, and SurveyAppClient.commands leaves the angle polls out.
 */
package com.garnovex.service;

import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.TotalStationAIDL;
import com.peldeno.survey.CommandConstantUtil;
import com.peldeno.totalstationLibrary.BaseCalculateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SetIdChangeTest {
    private SurveyAppClient app;
    private TotalStationAIDL api;

    @Before
    public void start() throws Exception {
        app = new SurveyAppClient();
        api = app.api;
        app.connect();
        app.send(PtyInstrument.robotAngles(10, 80));
        // Waiting for a first angle means the link is up and the angle stream running before any
        // command is issued.
        app.await("angles", () -> api.getAngle() != null);
    }

    @After
    public void stop() throws Exception {
        app.close();
    }

    /**
     * Every named command goes out with key id 1. Each frame check scans all frames since the
     * clear, so the frames must all arrive but their order is not enforced.
     */
    private void command(String name, String... frames) throws Exception {
        app.clearReceived();
        api.setID_Change(1, name);
        for (String frame : frames)
            app.await(name + " sends " + frame, () -> app.receivedFrame(frame));
    }

    @Test
    public void eachNamedCommandReachesTheInstrumentAndAnUnknownOneNothing() throws Exception {
        // ATR search in the window of the parameters (4° x 4°), after stopping and unlocking
        command("atrWindow", "55 AA 90 03", "55 AA 10 90", "55 AA 11 90", "55 AA 20 90 00 00 00 00 00 00 00 00 80 32 02 00 80 32 02 00");
        command("apf", "55 AA 40 90");
        command("apfWindow", "55 AA 44 90");
        command("Stop_Survey", "55 AA 90 03", "55 AA 10 90");
        String laser = new BaseCalculateManager().createCommand2(CommandConstantUtil.CMD_LASER_R, 0, CommandConstantUtil.survey_laser).trim().toUpperCase();
        command("HJ_Laser_Dis_Survey", laser);

        command("GET_SN", "55 AA 04 A0");
        byte[] sn = PtyInstrument.robotFrame(0x11, 0x50, 0);
        // Bytes 12 to 19 carry the serial as ASCII: i = 0 gives '2' and i = 7 gives '9', so getSN
        // must return "23456789".
        for (int i = 0; i < 8; i++)
            sn[12 + i] = (byte) ('2' + i);
        app.send(sn);
        app.await("serial number", () -> "23456789".equals(api.getSN()));
        byte[] version = PtyInstrument.robotFrame(0xFF, 0x90, 0);
        // Bytes 12 and 13, holding 1 and 2, appear in the motor version as "01.02".
        version[12] = 1;
        version[13] = 2;
        app.send(version);
        app.await("motor version", () -> api.getMotorVersion().startsWith("ROT-MA.01.02.000000.000000.bin,ROT-MB."));

        command("getCalibrationParameter", "55 AA D1 90");
        byte[] calibration = PtyInstrument.robotFrame(0xD1, 0x90, 0);
        // Each parameter is read little-endian, from offsets 4 and 8: 34 12 gives 0x1234 (4660)
        // and 78 56 gives 0x5678.
        calibration[4] = 0x34;
        calibration[5] = 0x12;
        calibration[8] = 0x78;
        calibration[9] = 0x56;
        app.send(calibration);
        app.await("calibration", () -> api.getCalibrationParameters()[0] == 0x1234);
        assertArrayEquals(new int[]{0x1234, 0x5678}, api.getCalibrationParameters());
        app.clearReceived();
        api.setIDChangeWithParameters("writeCalibrationParameter", new int[]{0x1235, 0x5679});
        // Each written value goes out as four little-endian bytes, so 0x1235 becomes 35 12 00 00.
        app.await("calibration written", () -> app.receivedFrame("55 AA D2 90 35 12 00 00 79 56 00 00"));

        // an unknown name, or a key id with no mixed connection, sends nothing; the angle stream goes on
        app.run(Duration.ofSeconds(1));
        // The run just above lets frames still queued from the earlier commands reach the
        // instrument before this clear, so an empty list below is due to the unknown name and key
        // alone.
        app.clearReceived();
        api.setID_Change(1, "NoSuchCommand");
        api.setID_Change(7, "NoSuchKey");
        app.run(Duration.ofSeconds(1));
        // commands() leaves polls out, so an empty list here is consistent with the poll check
        // that follows.
        assertEquals("[]", app.commands().toString());
        assertTrue("polls resumed", app.received().contains(SurveyAppClient.POLL));
    }
}
