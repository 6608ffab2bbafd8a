package com.garnovex.service;

import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.CallbackListener;
import com.garnovex.totalStationServer.TotalStationAIDL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GeoCOM requests to LeicaDevice, through the service's sendLeicaCommand and over the Leica serial
 * port (/dev/ttyXRM0 on this board, a pseudo-terminal here), answered from the robotic
 * instrument's frames (see SurveyAppClient). No test sends %R1Q,112: it powers the device off.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LeicaGeoComTest {
    private PtyInstrument leicaPort;
    private SurveyAppClient app;
    private TotalStationAIDL api;
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final CallbackListener.Stub listener = new CallbackListener.Stub() {
        @Override
        public void onCallback(byte[] data, int length) {
            heard.add(new String(data, 0, length));
        }
    };

    @Before
    public void start() throws Exception {
        leicaPort = new PtyInstrument("/dev/ttyXRM0");
        app = new SurveyAppClient();
        api = app.api;
        app.connect();
        app.send(PtyInstrument.robotAngles(30, 30));
        app.await("angles", () -> api.getAngle() != null);
        api.registerCallback(CallbackListener.Stub.asInterface(SurveyAppClient.remote(listener)));
    }

    @After
    public void stop() throws Exception {
        app.close();
        leicaPort.close();
    }

    /** What the app has written to the Leica port, as text. */
    private String leicaPortText() {
        StringBuilder text = new StringBuilder();
        for (String hex : leicaPort.receivedHex().trim().split(" "))
            if (!hex.isEmpty())
                text.append((char) Integer.parseInt(hex, 16));
        return text.toString();
    }

    /** An answer starting so reaches the bound survey app and the Leica port. */
    private void answered(String answer) throws Exception {
        app.await("answer " + answer.trim() + ", heard " + heard + ", port " + leicaPortText(),
                () -> heard.stream().anyMatch(a -> a.startsWith(answer)) && leicaPortText().contains(answer));
    }

    @Test
    public void geoComRequestsAreAnsweredFromTheInstrumentsFrames() throws Exception {
        // TMC_GetAngle1 through the service: the instrument's HA 30° and V (zenith 30°, sent as 60°) in radians, ...
        api.sendLeicaCommand("%R1Q,2003,5:0\r\n");
        answered("%R1P,0,5:0,0.5235987756,1.0471975512,");

        // TMC_GetAngle5 over the Leica port, after the instrument has turned to HA 45°
        app.send(PtyInstrument.robotAngles(45, 30));
        app.await("angles", () -> api.getAngle()[0] == 45);
        leicaPort.write("%R1Q,2107,6:1\r\n".getBytes(StandardCharsets.US_ASCII));
        answered("%R1P,0,6:0,0.7853981634,1.0471975512\r\n");

        // a malformed request is answered with the general failure
        leicaPort.write("%R1Q,abc:\r\n".getBytes(StandardCharsets.US_ASCII));
        answered("%R1P,0,0:1\r\n");

        // TMC_SetPrismCorr: a correction of 30 mm is saved and confirmed
        leicaPort.write("%R1Q,2024,7:0.03\r\n".getBytes(StandardCharsets.US_ASCII));
        answered("%R1P,0,7:0\r\n");

        // the single-letter clear command over the Leica port stops the instrument's survey
        app.clearReceived();
        leicaPort.write("C\r\n".getBytes(StandardCharsets.US_ASCII));
        app.await("survey stopped", () -> app.receivedFrame("55 AA 90 03"));
    }
}
