package com.garnovex.topdevice;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.garnovex.topdevice.ConnectListener.CommanderStatus;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.peldeno.survey.SurveyPointInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.Arrays;

import static com.garnovex.topdevice.PtyInstrument.await;
import static com.garnovex.topdevice.PtyInstrument.horizontal;
import static com.garnovex.topdevice.PtyInstrument.tenthSeconds;
import static com.garnovex.topdevice.PtyInstrument.vertical;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The serial link's error paths: a port that can't open, frames broken on the way, the cable pulled. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SerialLinkErrorTest {
    private PtyInstrument instrument;

    @After
    public void tearDown() throws Exception {
        if (instrument != null)
            instrument.close();
    }

    private static String status(Activity main) {
        return ((TextView) main.findViewById(R.id.textViewStatus)).getText().toString();
    }

    private static double[] angles() {
        return SurveyPointInfoManager.GetInstance(null).getHVAngle();
    }

    /** Sends a good horizontal angle after the frame under test and waits for it. */
    private void thenGood(int deg) throws Exception {
        instrument.write(horizontal(tenthSeconds(deg, 0, 0)));
        await(() -> Math.abs(angles()[0] - deg) < 1e-6, 5000);
    }

    @Test
    public void brokenFramesAreDroppedAndALostLinkClosesThePort() throws Exception {
        System.setProperty("serialport.map./dev/ttyMT3", "/tmp/serialtest-no-such-port");
        Activity main = StartApp.launch(null);
        StartApp.advance(Duration.ofSeconds(45));
        main.findViewById(R.id.buttonConnect).performClick();
        StartApp.advance(Duration.ofMillis(100));
        assertEquals(main.getString(R.string.CONNECT_FAILD), status(main));
        assertEquals(CommanderStatus.FAIL, TopDeviceManage.getmTopDevice().GetConnectedStatus());

        instrument = new PtyInstrument("/dev/ttyMT3");
        main.findViewById(R.id.buttonConnect).performClick();
        StartApp.advance(Duration.ofMillis(100));
        assertEquals(main.getString(R.string.CONNECT_SUCCED), status(main));
        instrument.sendAngles(tenthSeconds(10, 0, 0), tenthSeconds(20, 0, 0));
        await(() -> angles() != null, 5000);

        // a frame that arrives in two reads is joined
        byte[] split = horizontal(tenthSeconds(30, 0, 0));
        instrument.write(Arrays.copyOf(split, 25));
        Thread.sleep(300);
        instrument.write(Arrays.copyOfRange(split, 25, split.length));
        await(() -> Math.abs(angles()[0] - 30) < 1e-6, 5000);
        // cut inside its head, or after a stray zero byte that recurs in the frame: joined as well
        byte[] inHead = horizontal(tenthSeconds(33, 0, 0));
        instrument.write(Arrays.copyOf(inHead, 2));
        Thread.sleep(300);
        instrument.write(Arrays.copyOfRange(inHead, 2, inHead.length));
        await(() -> Math.abs(angles()[0] - 33) < 1e-6, 5000);
        byte[] afterNoise = horizontal(tenthSeconds(36, 0, 0));
        byte[] noisy = new byte[26];
        System.arraycopy(afterNoise, 0, noisy, 1, 25);
        instrument.write(noisy);
        Thread.sleep(300);
        instrument.write(Arrays.copyOfRange(afterNoise, 25, afterNoise.length));
        await(() -> Math.abs(angles()[0] - 36) < 1e-6, 5000);

        // a wrong check, a frame cut short and a head that never ends: dropped, and the stream goes on
        byte[] badCheck = vertical(tenthSeconds(41, 0, 0));
        badCheck[15]++;
        instrument.write(badCheck);
        thenGood(40);
        byte[] cut = vertical(tenthSeconds(51, 0, 0));
        byte[] shortFrame = new byte[28];
        System.arraycopy(cut, 0, shortFrame, 0, 24);
        System.arraycopy(cut, 52, shortFrame, 24, 4);
        instrument.write(shortFrame);
        thenGood(50);
        instrument.write(Arrays.copyOf(vertical(tenthSeconds(61, 0, 0)), 30));
        thenGood(60);
        thenGood(70);
        assertEquals(20, angles()[1], 1e-6);

        // the cable pulled mid-stream: the app closes the port and MainAct shows it
        instrument.unplug();
        String disconnected = main.getString(R.string.DISCONNECTION);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return status(main).equals(disconnected);
        }, 5000);
        assertEquals(0, instrument.openedByApp());
        assertEquals(CommanderStatus.FAIL, TopDeviceManage.getmTopDevice().GetConnectedStatus());
    }
}
