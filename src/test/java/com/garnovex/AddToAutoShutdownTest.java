package com.garnovex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AddToAutoShutdownTest {
    private Process instrument;

    @After
    public void stop() {
        instrument.destroy();
    }

    @Test
    public void shutdownAndRebootSendTheFrameToTheInstrument() throws Exception {
        String ends = System.getProperty("java.io.tmpdir") + "/boot-test-" + System.nanoTime();
        instrument = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + ends + "A", "pty,raw,echo=0,link=" + ends + "B").start();
        for (int i = 0; i < 50 && !new File(ends + "B").exists(); i++)
            Thread.sleep(100);
        System.setProperty("serialport.map./dev/ttyMT3", ends + "A");
        Activity main = StartApp.launch(null);
        Application app = StartApp.host();
        StartApp.advance(Duration.ofSeconds(45));
        main.findViewById(R.id.buttonConnect).performClick();
        assertEquals(main.getString(R.string.CONNECT_SUCCED), ((TextView) main.findViewById(R.id.textViewStatus)).getText().toString());

        byte[] frame = new byte[56];
        try (FileInputStream far = new FileInputStream(ends + "B")) {
            for (String action : new String[]{"android.intent.action.ACTION_SHUTDOWN", Intent.ACTION_REBOOT}) {
                app.sendBroadcast(new Intent(action));
                shadowOf(Looper.getMainLooper()).idle();
                for (int n = 0; n < frame.length; )
                    n += far.read(frame, n, frame.length - n);
                assertArrayEquals(new byte[]{(byte) 0xEF, (byte) 0xBE, (byte) 0xAD, (byte) 0xDE, 2, 0, 0, 0x15},
                        Arrays.copyOf(frame, 8));
                assertEquals((byte) 0xFE, frame[55]);
            }
        }
    }
}
