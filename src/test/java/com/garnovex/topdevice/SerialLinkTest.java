/*
 * Checks the serial link from MainAct's Connect button through to the angle readout. A
 * PtyInstrument is opened on /dev/ttyMT3, the app is launched and run for 45 seconds of looper
 * time, and Connect opens that port. The angles the instrument then sends reach
 * SurveyPointInfoManager, and MainAct's text views show them once the main looper has run.
 * Disconnect closes the port again.
 */
package com.garnovex.topdevice;

import android.app.Activity;
import android.os.Looper;

import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.peldeno.survey.SurveyPointInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import static com.garnovex.topdevice.MainActLink.text;
import static com.garnovex.topdevice.PtyInstrument.await;
import static com.garnovex.topdevice.PtyInstrument.tenthSeconds;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SerialLinkTest {
    private PtyInstrument instrument;

    /**
     * Runs even when an assertion fails midway, so the instrument opened by the test is closed
     * before the next test starts.
     */
    @After
    public void tearDown() throws Exception {
        if (instrument != null)
            instrument.close();
    }


    @Test
    public void serialFrameWrittenByTheInstrumentArrivesAsAngles() throws Exception {
        // Created before the launch; the device row is then expected to name this port at 115200.
        instrument = new PtyInstrument("/dev/ttyMT3");
        Activity main = StartApp.launch(null);
        StartApp.advance(Duration.ofSeconds(45));
        assertEquals("/dev/ttyMT3:115200", text(main, R.id.textViewBlueSelect));

        main.findViewById(R.id.buttonConnect).performClick();
        StartApp.advance(Duration.ofMillis(100));
        assertEquals(main.getString(R.string.CONNECT_SUCCED), text(main, R.id.textViewStatus));
        // openedByApp counts the app's open handles on the port: one after Connect, and zero again
        // after Disconnect.
        assertEquals(1, instrument.openedByApp());

        // 123°30′00″ is read as 123.5 degrees, and 87°15′30″ as 87 + 0.25 + 0.008333 = 87.258333
        // degrees.
        instrument.sendAngles(tenthSeconds(123, 30, 0), tenthSeconds(87, 15, 30));
        // getHVAngle stays null until the first frame has been decoded, so the test waits for it.
        await(() -> SurveyPointInfoManager.GetInstance(null).getHVAngle() != null, 5000);
        double[] hv = SurveyPointInfoManager.GetInstance(null).getHVAngle();
        assertEquals(123.5, hv[0], 1e-6);
        assertEquals(87 + 15 / 60.0 + 30 / 3600.0, hv[1], 1e-6);
        // MainAct shows them once its main thread has taken the reader thread's update
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !text(main, R.id.textViewHA).isEmpty();
        }, 5000);
        // Degrees are padded to three digits and seconds are shown to tenths, so 87 degrees
        // appears as 087.
        assertEquals("123°30′00.0″", text(main, R.id.textViewHA));
        assertEquals("087°15′30.0″", text(main, R.id.textViewVA));

        main.findViewById(R.id.buttonDisConnect).performClick();
        StartApp.advance(Duration.ofMillis(100));
        assertEquals(main.getString(R.string.DISCONNECTION), text(main, R.id.textViewStatus));
        assertEquals(0, instrument.openedByApp());
    }
}
