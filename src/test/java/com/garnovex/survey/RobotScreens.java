package com.garnovex.survey;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.peldeno.survey.SurveyPointInfoManager;

import org.junit.After;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.garnovex.topdevice.MainActLink.text;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the survey, test and endurance screen tests share: the robotic total station at the far
 * end of the serial link (/dev/ttyS1 on a robot machine), the app started past its licence trial
 * and connected from MainAct, and the user's steps to open a screen.
 */
abstract class RobotScreens {
    /** The app's angle poll, sent every 150 ms while the angle stream runs. */
    static final String POLL = "55 AA 20 10 00 00 00 08 00 00 00 20 (AA ){32}98 15 AA 55 ";

    PtyInstrument instrument;
    Activity main;

    /** Pty pair, the board of a robotic total station, app run past its licence trial start, connected. */
    void start() throws Exception {
        instrument = new PtyInstrument("/dev/ttyS1");
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "CT3.CT5001");
        main = StartApp.launch(null);
        StartApp.advance(Duration.ofSeconds(45));
        main.findViewById(R.id.buttonConnect).performClick();
        await("connected", () -> main.getString(R.string.CONNECT_SUCCED).contentEquals(text(main, R.id.textViewStatus)));
        // the app keeps its singletons across the tests of this class: no orientation left from another test
        SurveyPointInfoManager.GetInstance(null).setHaconst(0);
    }

    @After
    public void stop() throws Exception {
        main.findViewById(R.id.buttonDisConnect).performClick();
        await("disconnected", () -> main.getString(R.string.DISCONNECTION).contentEquals(text(main, R.id.textViewStatus)));
        instrument.close();
    }

    /** Runs the main looper by time (the angle refresh reposts every 20 ms) until the condition holds, at most 10 s. */
    void await(String what, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call())
                return;
        }
        fail("timed out waiting: " + what + "; the instrument received " + sent());
    }

    void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50, Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** What the app sent since the last clear, its angle polls left out. */
    String sent() {
        return instrument.receivedHex().replaceAll(POLL, "");
    }

    void awaitSent(String hex) throws Exception {
        await("instrument receives " + hex, () -> sent().contains(hex.toUpperCase()));
    }


    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    Activity menu(Activity from, int item) throws Exception {
        assertTrue(shadowOf(from).clickMenuItem(item));
        return StartApp.follow(shadowOf(from).getNextStartedActivity());
    }

    Activity click(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return StartApp.follow(shadowOf(from).getNextStartedActivity());
    }

    Activity hubRow(int row) throws Exception {
        return click(menu(main, R.id.itemSetting), row);
    }

    static String dms(int deg) {
        return String.format("%03d°00′00.0″", deg);
    }
}
