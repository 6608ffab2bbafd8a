/*
 * Checks MainAct's local link. setUp starts the app, picks link type 3 and registers a receiver
 * that copies every delivered byte into received. The test connects with the GPS provider off and
 * then on, and feeds an NMEA sentence through the shadow LocationManager. It then turns the
 * provider off and checks that the link drops and that a second sentence is not delivered.
 * tearDown removes the receiver, disconnects and drains the main looper.
 */
package com.garnovex.topdevice;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static com.garnovex.topdevice.MainActLink.chooseLinkType;
import static com.garnovex.topdevice.MainActLink.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The local link chosen on MainAct: NMEA of the device's own GPS, from the LocationManager. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocalLinkTest {

    private Activity main;
    private ShadowLocationManager gps;
    /**
     * Grows across the whole test, and the assertions compare its full contents, so a duplicate
     * delivery would show as a second copy.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        main = StartApp.launch(null);
        // Moves the app's clock forward 45 s, as RobotScreens.start does, before any link is
        // chosen.
        StartApp.advance(Duration.ofSeconds(45));
        // The shadow lets the test switch the GPS provider and inject NMEA.
        gps = shadowOf((LocationManager) main.getApplicationContext().getSystemService(Context.LOCATION_SERVICE));
        // Index 3 of the available link types must be the local one, which the row's label
        // confirms.
        chooseLinkType(main, 3);
        assertEquals(main.getString(R.string.main_page_connection_type_local), text(main, R.id.textViewConnetionType));
        // tearDown unregisters with this same key.
        TopDeviceManage.getmTopDevice().RegReceiverListener("LocalLinkTest", new ReceiverListener() {
            @Override
            public void OnReceiverCallBack(int nLength, byte[] buffer) {
                received.write(buffer, 0, nLength);
            }
        });
    }

    @After
    public void tearDown() {
        TopDeviceManage.getmTopDevice().UnReceiverListener("LocalLinkTest");
        TopDeviceManage.getmTopDevice().Disconnect(true);
        // EventBus outlives the test: a main-thread delivery left pending when the looper is
        // reset would block all later ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void nmeaFedToTheLocationManagerArrivesOnceTheGpsProviderIsOn() throws Exception {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main.findViewById(R.id.buttonConnect).performClick();
        StartApp.advance(Duration.ofMillis(100));
        // With the provider off, the connect press fails.
        assertEquals(main.getString(R.string.CONNECT_FAILD), text(main, R.id.textViewStatus));

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.findViewById(R.id.buttonConnect).performClick();
        StartApp.advance(Duration.ofMillis(100));
        assertEquals(main.getString(R.string.CONNECT_SUCCED), text(main, R.id.textViewStatus));

        String gga = "$GPGGA,092750.000,5321.6802,N,00630.3372,W,1,8,1.03,61.7,M,55.2,M,,*76\r\n";
        gps.simulateNmeaMessage(gga, System.currentTimeMillis());
        StartApp.advance(Duration.ofMillis(100));
        // Exactly one copy, including the CR LF ending, reaches the receiver.
        assertEquals(gga, received.toString());

        // the provider switched off ends the link, and its listeners are removed with it
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        StartApp.advance(Duration.ofMillis(100));
        assertEquals(main.getString(R.string.DISCONNECTION), text(main, R.id.textViewStatus));
        gps.simulateNmeaMessage(gga, System.currentTimeMillis());
        StartApp.advance(Duration.ofMillis(100));
        // received still holds only one copy, so the second sentence was not delivered after the
        // link ended.
        assertEquals(gga, received.toString());
    }
}
