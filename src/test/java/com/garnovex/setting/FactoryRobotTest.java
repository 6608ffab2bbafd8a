/*
 * Opens the factory screens from the app's connected main activity and plays the instrument by
 * writing reply frames into the far end of the pseudo-terminal. It then checks what the app wrote
 * there as upper-case hex. Each exchange follows the same order: clear the received bytes, click,
 * wait with received for the request, reply with the same command byte, then wait with until for a
 * view or toast to change. Every wait idles the main looper in 50 ms steps with real sleeps
 * between them, so both the posted handlers and the app's reading threads get to run.
 */
package com.garnovex.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static com.garnovex.topdevice.MainActLink.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The factory menu of a robotic total station (board CT3.CT5001, link /dev/ttyS1): the rows only
 * robots show (calibration, PS laser power, parameters) and the two screens reached by component.
 * The instrument speaks 48-byte frames 55 AA, command, address 90, payload, AA 55.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FactoryRobotTest {
    /**
     * The test's end of the pty that the app opens as /dev/ttyS1. Bytes written here are what the
     * app reads as instrument frames.
     */
    private PtyInstrument instrument;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        instrument = new PtyInstrument("/dev/ttyS1");
        // The board name is set before the app is started, because the rows checked here are the
        // ones a robot board shows.
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "CT3.CT5001");
        main = SettingHubTest.connectedMain(instrument);
    }

    @After
    public void tearDown() throws Exception {
        // Disconnecting and idling briefly lets the app release the port before the pty is closed
        // under it.
        TopDeviceManage.getmTopDevice().Disconnect(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        instrument.close();
    }

    /**
     * Fails on a hidden row, so a board or switch that hides it is reported here rather than as a
     * missing activity.
     */
    private Activity open(Activity from, int row) throws Exception {
        assertEquals(View.VISIBLE, from.findViewById(row).getVisibility());
        from.findViewById(row).performClick();
        return StartApp.follow(shadowOf(from).getNextStartedActivity());
    }

    private Activity factory() throws Exception {
        assertTrue(shadowOf(main).clickMenuItem(R.id.itemSetting));
        Activity hub = StartApp.follow(shadowOf(main).getNextStartedActivity());
        return open(hub, R.id.layoutFactorySetting);
    }

    /**
     * Idling after the click runs whatever the click posted, so a toast or view change can be
     * asserted straight away.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the app (main looper and its threads) until the condition holds, at most 5 s. */
    private static boolean until(BooleanSupplier done) throws InterruptedException {
        // Returns false on timeout instead of failing, so each caller supplies its own message.
        // The condition is first checked after one 50 ms idle.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean())
                return true;
        }
        return false;
    }

    /** Waits until the instrument has received a frame starting so ("55 AA D0 90 ..."). */
    private void received(String start) throws InterruptedException {
        // Matches anywhere in everything received since the last clear, so an earlier frame with
        // the same start also satisfies it.
        boolean arrived = until(() -> instrument.receivedHex().contains(start));
        assertTrue("the instrument receives " + start + "; it had " + instrument.receivedHex(), arrived);
    }

    /** A frame of the instrument: command, address, the given bytes from offset 4 on. */
    private void send(int command, int address, int... data) throws Exception {
        // The frame is laid out as header 55 AA at offsets 0–1, command at 2, address at 3,
        // payload from 4 and trailer AA 55 at 46–47. Unset bytes stay zero, and the payload fits
        // in offsets 4 to 45 only up to 42 values.
        byte[] f = new byte[48];
        f[0] = 0x55;
        f[1] = (byte) 0xAA;
        f[2] = (byte) command;
        f[3] = (byte) address;
        for (int i = 0; i < data.length; i++)
            f[4 + i] = (byte) data[i];
        f[46] = (byte) 0xAA;
        f[47] = 0x55;
        instrument.write(f);
    }

    private void reply(int command, int... data) throws Exception {
        // Replies use address 0x90, as the app's own requests do, and echo the command byte of the
        // request they answer.
        send(command, 0x90, data);
    }

    @Test
    public void calibrationParametersAreReadInCalibrationModeAndWritten() throws Exception {
        Activity calibration = open(factory(), R.id.calibrationEnter);
        assertEquals(CalibrationActivity.class, calibration.getClass());
        // the answer to the angle poll: HA 12°30' (bytes 13-16), VA 80° (18-21), in 0.1"
        send(0x20, 0x10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0xD0, 0xDD, 0x06, 0, 0, 0x00, 0xF2, 0x2B, 0);
        assertTrue(until(() -> text(calibration, R.id.tvHa).equals("012°30′00.0″")));
        // The clear comes after the display updates, so the D0 request found next can only come
        // from the button.
        instrument.clearReceived();
        click(calibration, R.id.btnGetParam);
        received("55 AA D0 90");
        // Answering D0 enters calibration mode: the stop button appears and the mode toast shows.
        reply(0xD0);
        assertTrue(until(() -> calibration.findViewById(R.id.btnStopGetParam).getVisibility() == View.VISIBLE));
        assertEquals(calibration.getString(com.peldeno.serverlibray.R.string.calibrationMode), toast());
        // in calibration mode the poll asks for the parameters
        received("55 AA D1 90");
        // H is 34 12, giving 0x1234 = 4660, and V is 78 56, giving 0x5678 = 22136, each read
        // little-endian from offsets 4 and 8.
        reply(0xD1, 0x34, 0x12, 0, 0, 0x78, 0x56, 0, 0);
        assertTrue(until(() -> text(calibration, R.id.etHParam).equals("4660")));
        assertEquals("22136", text(calibration, R.id.etVParam));

        instrument.clearReceived();
        // Stopping sends the 10 90 frame and leaves the reset button enabled.
        click(calibration, R.id.btnStopGetParam);
        received("55 AA 10 90");
        assertTrue(calibration.findViewById(R.id.btnReset).isEnabled());
        ((EditText) calibration.findViewById(R.id.etHParam)).setText("");
        // With the H field empty, reset only shows the input toast.
        click(calibration, R.id.btnReset);
        assertEquals(calibration.getString(com.peldeno.serverlibray.R.string.inputParameters), toast());
        ((EditText) calibration.findViewById(R.id.etHParam)).setText("4661");
        instrument.clearReceived();
        click(calibration, R.id.btnReset);
        // 4661 = 0x1235 goes out as 35 12 00 00, and the untouched V, 22136, goes out as 78 56 00
        // 00.
        received("55 AA D2 90 35 12 00 00 78 56 00 00");
        // The button stays disabled from the write until the D2 reply arrives.
        assertFalse(calibration.findViewById(R.id.btnReset).isEnabled());
        reply(0xD2);
        assertTrue(until(() -> calibration.findViewById(R.id.btnReset).isEnabled()));
        assertEquals(calibration.getString(com.peldeno.serverlibray.R.string.calibrationWrote), toast());
    }

    @Test
    public void psLaserPowerIsSetFromTheInstrumentsPointCountAndWritten() throws Exception {
        Activity calibration = open(factory(), R.id.calibrationEnter);
        // The clear comes before the power screen opens, because that screen sends its C8 request
        // on opening.
        instrument.clearReceived();
        Activity power = open(calibration, R.id.btnEnter0);
        assertEquals(PsLaserPowerCommissioningAct.class, power.getClass());
        received("55 AA C8 90");
        // Answering C8 makes the screen send C3, whose bytes F4 01 00 00 read 500 little-endian.
        reply(0xC8);
        // the mode answered: the low power (500 at first) goes to the laser
        received("55 AA C3 90 F4 01 00 00");
        assertTrue(until(() -> power.getString(com.peldeno.serverlibray.R.string.atrRateModeSuccess).equals(toast())));
        // 54 0B reads 0x0B54 = 2900, the point count the screen shows live.
        reply(0xC9, 0x54, 0x0B, 0, 0);
        assertTrue(until(() -> text(power, R.id.tvRealTimePoint).equals("2900")));

        // With the low field still empty, the set button only shows the correct-power toast.
        click(power, R.id.btnLowSet);
        assertEquals(power.getString(com.peldeno.serverlibray.R.string.inputCorrectPower), toast());
        ((EditText) power.findViewById(R.id.etPowerLow)).setText("520");
        click(power, R.id.btnLowSet);
        ((EditText) power.findViewById(R.id.etPowerHigh)).setText("1600");
        click(power, R.id.btnHighSet);
        // Once both powers are set, step 3 shows, and record copies the live count into etPoint.
        assertEquals(View.VISIBLE, power.findViewById(R.id.llStep3).getVisibility());
        click(power, R.id.btnRecord);
        assertEquals("2900", text(power, R.id.etPoint));
        instrument.clearReceived();
        click(power, R.id.btnWriteParameter);
        // High 1600 = 0x0640 is sent as 40 06, low 520 = 0x0208 as 08 02, and the point count 2900
        // as 54 0B 00 00. The low power and point count are already saved to the config and step 1
        // is showing again before any reply.
        received("55 AA C4 90 40 06 08 02 54 0B 00 00");
        assertEquals(520, ProgramConfigWrapper.GetInstance(power).getPsLowPower());
        assertEquals(2900, ProgramConfigWrapper.GetInstance(power).getPsPointCount());
        assertEquals(View.VISIBLE, power.findViewById(R.id.llStep1).getVisibility());
        reply(0xC4);
        assertTrue(until(() -> power.getString(com.peldeno.serverlibray.R.string.atrRateParamWrote).equals(toast())));
    }

    @Test
    public void parameterSetsAreSentPackByPackAsTheInstrumentConfirms() throws Exception {
        // the hub's hidden switch (ten taps on the logo) shows the parameter row
        ProgramConfigWrapper.GetInstance(main).setShowParamSet(true);
        Activity params = open(factory(), R.id.paramEnter);
        // The I-angle set shows first, with its A at 0.0.
        assertEquals("0.0", text(params, R.id.etParamA));
        ((EditText) params.findViewById(R.id.etParamA)).setText("1");
        // Switching to the 2C set keeps the typed 1 in the I-angle set and shows the 2C set's own
        // A, still 0.0.
        click(params, R.id.btn2C);
        assertEquals("0.0", text(params, R.id.etParamA));
        ((EditText) params.findViewById(R.id.etParamA)).setText("2");
        // Switching back stores 2 as the 2C set's A and shows the I-angle set's A, now 1.0.
        click(params, R.id.btnIAngle);
        assertEquals("1.0", text(params, R.id.etParamA));

        instrument.clearReceived();
        // The I-angle A, 1.0, is sent as the little-endian double 00 00 00 00 00 00 F0 3F.
        click(params, R.id.btnStartWrite);
        // pack 0: index 0, then I-angle A = 1.0 as a little-endian double
        received("55 AA C1 90 00 00 00 00 00 00 00 00 00 00 00 00 00 00 F0 3F");
        // Each C1 confirmation triggers the next pack, whose index byte follows four zero bytes.
        // Nothing is cleared inside the loop, so the later check can still find pack 5 among all
        // frames received.
        for (int pack = 1; pack < 10; pack++) {
            reply(0xC1);
            received("55 AA C1 90 00 00 00 00 " + String.format("%02X", pack) + " 00 00 00");
        }
        // pack 5 opens the 2C set, whose A is 2.0
        assertTrue(instrument.receivedHex().contains("55 AA C1 90 00 00 00 00 05 00 00 00 00 00 00 00 00 00 00 40"));
        // The confirmation of pack 9 ends the packs and the C2 frame follows. A C2 reply carrying
        // 1 brings the written toast.
        reply(0xC1);
        received("55 AA C2 90");
        reply(0xC2, 1);
        assertTrue(until(() -> params.getString(com.peldeno.serverlibray.R.string.paramsWrote).equals(toast())));

        // stopped during a run, a confirmation sends nothing more
        instrument.clearReceived();
        // This click starts a second run and sends pack 0. The next click stops it, and the C1
        // reply that follows brings the interrupt toast instead of another pack.
        click(params, R.id.btnStartWrite);
        received("55 AA C1 90 00 00 00 00 00 00 00 00");
        click(params, R.id.btnStartWrite);
        // Clearing after the stop means any C1 frame found afterwards would have come from the
        // reply.
        instrument.clearReceived();
        reply(0xC1);
        assertTrue(until(() -> params.getString(com.peldeno.serverlibray.R.string.interruptProcess).equals(toast())));
        assertFalse(instrument.receivedHex().contains("55 AA C1 90"));
    }

    @Test
    public void atrRateAndDistanceParameterScreensOpenByComponent() throws Exception {
        // The screen is opened by class name, not through the factory menu.
        Activity atr = StartApp.follow(new Intent().setClassName(main, ATRRateAct.class.getName()));
        instrument.clearReceived();
        ((EditText) atr.findViewById(R.id.etRateHigh)).setText("1600");
        ((EditText) atr.findViewById(R.id.etRateLow)).setText("500");
        ((EditText) atr.findViewById(R.id.etRatePoint)).setText("2900");
        StartApp.advance(Duration.ofSeconds(3));
        // the ATR's power pin is the device's GPIO, absent here: the screen waits for power and sends nothing
        click(atr, R.id.btnWriteRate);
        assertEquals("正在上电，请稍后操作", toast());
        // While the screen waits for power, no C4 write frame reaches the instrument.
        assertFalse(instrument.receivedHex().contains("55 AA C4 90"));

        Activity distance = StartApp.follow(new Intent().setClassName(main, SettingItemPageDistanceParameter.class.getName()));
        // The distance screen shows its title and the temperature control.
        assertEquals(distance.getString(com.peldeno.serverlibray.R.string.DistanceParameter), distance.getActionBar().getTitle());
        assertEquals(View.VISIBLE, distance.findViewById(R.id.getTemperature).getVisibility());
    }
}
