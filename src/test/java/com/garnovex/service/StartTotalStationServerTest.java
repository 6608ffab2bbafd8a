/*
 * Checks that startTotalStationServer, called through the marshalling proxy, returns true only
 * while the instrument link is connected: false before connect, true after it, and false again
 * after disconnect.
 */
package com.garnovex.service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTotalStationServerTest {
    private SurveyAppClient app;

    @Before
    public void start() throws Exception {
        app = new SurveyAppClient();
    }

    @After
    public void stop() throws Exception {
        app.close();
    }

    @Test
    public void answersWhetherTheInstrumentIsConnected() throws Exception {
        // The service is already bound by the SurveyAppClient constructor, but connect has not
        // been clicked, so the answer reflects the link rather than the binding.
        assertFalse("no instrument connected yet", app.api.startTotalStationServer(5, "client"));
        app.connect();
        assertTrue(app.api.startTotalStationServer(5, "client"));
        app.disconnect();
        assertFalse(app.api.startTotalStationServer(5, "client"));
    }
}
