package com.garnovex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AddToAutoShutdownTest {
    private PtyInstrument instrument;

    @After
    public void stop() throws Exception {
        instrument.close();
    }

    @Test
    public void shutdownAndRebootSendTheFrameToTheInstrument() throws Exception {
        instrument = new PtyInstrument("/dev/ttyMT3");
        Activity main = StartApp.launch(null);
        Application app = main.getApplication();
        StartApp.advance(Duration.ofSeconds(45));
        main.findViewById(R.id.buttonConnect).performClick();
        assertEquals(main.getString(R.string.CONNECT_SUCCED), ((TextView) main.findViewById(R.id.textViewStatus)).getText().toString());

        for (String action : new String[]{"android.intent.action.ACTION_SHUTDOWN", Intent.ACTION_REBOOT}) {
            instrument.clearReceived();
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            PtyInstrument.await(() -> !instrument.requests().isEmpty(), 5000);
            List<String[]> sent = instrument.requests();
            assertArrayEquals(new String[]{"15000002", "S,p,s\r"}, sent.get(sent.size() - 1));
        }
    }
}
