package com.garnovex.manager;

import android.app.Activity;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static com.garnovex.topdevice.PtyInstrument.await;
import static com.garnovex.topdevice.PtyInstrument.tenthSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What DataRecieveAnaliyse makes of the instrument-type-5 frames that arrive over the serial link. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DataRecieveAnaliyseTest {
    private PtyInstrument instrument;

    @Before
    public void connect() throws Exception {
        instrument = new PtyInstrument("/dev/ttyMT3");
        Activity main = StartApp.launch(null);
        StartApp.advance(Duration.ofSeconds(45));
        main.findViewById(R.id.buttonConnect).performClick();
        StartApp.advance(Duration.ofMillis(100));
    }

    @After
    public void tearDown() throws Exception {
        instrument.close();
    }

    private double[] angles() {
        return SurveyPointInfoManager.GetInstance(null).getHVAngle();
    }

    @Test
    public void framesBecomeAnglesAndDistances() throws Exception {
        // nothing is reported until both level readings and both angles have arrived
        instrument.write(PtyInstrument.tilt('x', 0), PtyInstrument.horizontal(tenthSeconds(90, 0, 0)), PtyInstrument.vertical(tenthSeconds(60, 0, 0)));
        Thread.sleep(500);
        assertNull(angles());
        instrument.write(PtyInstrument.tilt('y', 0));
        await(() -> angles() != null, 5000);
        assertEquals(90, angles()[0], 1e-6);
        assertEquals(60, angles()[1], 1e-6);

        // a slope distance in 0.1 mm, corrected by ppm and the constants (the prism constant in prism mode only)
        Parmas p = ControlDataSourceGlobalUtil.p;
        p.IPpm = 20;
        p.PlusConstance = 5;
        p.IPsm = -30;
        p.EDM = 2;
        instrument.write(PtyInstrument.distance(1000000));
        await(() -> SurveyPointInfoManager.GetInstance(null).getCoorAndDis() != null, 5000);
        assertEquals(100 + 100 * 20e-6 + (5 - 30) / 1000.0, SurveyPointInfoManager.GetInstance(null).getCoorAndDis()[1], 1e-9);

        // a failed measurement: NaN in place of the distance, the instrument's error code next to it
        instrument.write(PtyInstrument.distanceError(12));
        await(() -> Double.isNaN(SurveyPointInfoManager.GetInstance(null).getCoorAndDis()[0]), 5000);
        assertEquals(12, SurveyPointInfoManager.GetInstance(null).getCoorAndDis()[1], 0);

        // stopping the analyser ends both threads of its task, the producer with nothing to hand on too
        DataRecieveAnaliyse.GetInstance(null).stop();
        assertTrue(DataRecieveAnaliyse.GetInstance(null).getTaskUtil().getService().awaitTermination(2, TimeUnit.SECONDS));
    }
}
