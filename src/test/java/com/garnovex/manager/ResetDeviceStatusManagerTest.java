/*
 * Drives the app through its connect button against a pseudo-terminal instrument on /dev/ttyMT3.
 * It then reads the reset callback out of TopDeviceManage by reflection and calls it twice: first
 * with the instrument silent, then with angles answered. The recorded requests, row 1 of the
 * parameters read through ContentProviderManager and the work-mode text show what each call did.
 * Order matters. The laser and cross-light flags are set to 1 before connecting so that their
 * clearing is visible, and the silent call must give up before the answered one starts.
 */
package com.garnovex.manager;

import android.app.Activity;
import android.widget.TextView;

import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.ProgramConfigWrapperInTSLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.garnovex.topdevice.PtyInstrument.await;
import static com.garnovex.topdevice.PtyInstrument.frame;
import static com.garnovex.topdevice.PtyInstrument.tenthSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The instrument reset that SouthServerManager.connectDevice arms on TopDeviceManage. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ResetDeviceStatusManagerTest {
    /**
     * Created in the test and closed in tearDown, so the serial device is not left open for the
     * next test.
     */
    private PtyInstrument instrument;

    @After
    public void tearDown() throws Exception {
        // Stays null if the constructor threw, hence the check before closing.
        if (instrument != null)
            instrument.close();
    }

    private List<String> sent() {
        // Keeps element 1 of each recorded request, the payload text that the assertions compare
        // against command strings such as "R,a,\r".
        List<String> payloads = new ArrayList<>();
        for (String[] request : instrument.requests())
            payloads.add(request[1]);
        return payloads;
    }

    @Test
    public void resetWaitsForTheInstrumentThenSendsItsSettings() throws Exception {
        instrument = new PtyInstrument("/dev/ttyMT3");
        Activity main = StartApp.launch(null);
        // Moves the app's clock 45 s on, so start-up is over before the parameters row is changed
        // and the button pressed.
        StartApp.advance(Duration.ofSeconds(45));
        Parmas before = ContentProviderManager.query(1);
        before.LaserIndication = 1;
        before.LaserCentering = 1;
        before.CrossLight = 1;
        // Storing the three flags as 1 makes the reset's clearing of them to 0, checked later,
        // observable.
        ContentProviderManager.Instance(main).update(1, before);
        main.findViewById(R.id.buttonConnect).performClick();
        StartApp.advance(Duration.ofMillis(100));
        // the callback connectDevice leaves on TopDeviceManage (run by its watchdog)
        Field field = TopDeviceManage.class.getDeclaredField("callback");
        field.setAccessible(true);
        // The private field is read off the instance getmTopDevice returns; calling it directly
        // runs the reset without waiting for the watchdog.
        TopDeviceManage.OnConnectCallback reset = (TopDeviceManage.OnConnectCallback) field.get(TopDeviceManage.getmTopDevice());
        TextView workMode = main.findViewById(R.id.textViewWorkMode);

        // an instrument that never answers: the reset starts the angle polling, waits about 6 s, gives up
        reset.connectCallback();
        // await polls in real time for up to 5000 ms, because the request is written from another
        // thread.
        await(() -> sent().contains("R,a,\r"), 5000);
        // Seven seconds is past the reset's wait of about 6 s, so with no answer no firmware
        // request is sent and the work mode stays empty.
        StartApp.advance(Duration.ofSeconds(7));
        assertFalse(sent().contains("R,f,0,\r"));
        assertEquals("", workMode.getText().toString());

        // an instrument that answers: the lasers and cross light go off, the firmware and sensors are asked for
        reset.connectCallback();
        // Answers the angle polling with two angles built by tenthSeconds; the reset continues
        // once SurveyPointInfoManager holds them.
        instrument.sendAngles(tenthSeconds(10, 0, 0), tenthSeconds(20, 0, 0));
        await(() -> SurveyPointInfoManager.GetInstance(null).getHVAngle() != null, 5000);
        StartApp.advance(Duration.ofSeconds(1));
        assertEquals("12", workMode.getText().toString());
        Parmas after = ContentProviderManager.query(1);
        assertEquals(0, after.LaserIndication);
        assertEquals(0, after.LaserCentering);
        assertEquals(0, after.CrossLight);
        // containsAll ignores order, so the six commands may arrive in any sequence, mixed with
        // the polling.
        await(() -> sent().containsAll(Arrays.asList("S,7,0\r", "S,l,0\r", "S,3,0\r", "R,f,0,\r", "R,s,\r", "R,t,\r")), 5000);

        // the answers: firmware type (digit 6 not '1': TS02), sensors (3: IHTM and T/P), compensator (>= 6: internal)
        ProgramConfigWrapperInTSLibrary config = ProgramConfigWrapperInTSLibrary.GetInstance(null);
        // Three framed replies in one write; the await needs all four config flags true, so any
        // reply left unparsed makes it time out.
        instrument.write(frame(PtyInstrument.CTRL_A, "f,0,0020000000000\r"), frame(PtyInstrument.CTRL_A, "s3f\r"), frame(PtyInstrument.TILT_A, "t07\r"));
        await(() -> config.getFirmwareType() && config.getTASensorStatus() && config.getIHTMStatus() && config.getCompensatorType(), 5000);
    }
}
