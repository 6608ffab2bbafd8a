/*
 * Exercises the Wi-Fi link chosen on MainAct, with loopback sockets playing the instrument. A UDP
 * socket on port 52157 answers the picker's search, and a TCP ServerSocket on a free port is the
 * address that the answer names. setUp launches the app, switches the link type to Wi-Fi and
 * registers a listener that collects every byte the link delivers. searchAndChoose runs the search
 * in WifiSearchConnectActivity and hands its result to MainAct, after which Connect opens TCP to
 * the listener. tearDown unregisters, disconnects and drains the main looper before closing the
 * sockets.
 */
package com.garnovex.topdevice;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.garnovex.connectserver.WifiSearchConnectActivity;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;

import static com.garnovex.topdevice.MainActLink.chooseLinkType;
import static com.garnovex.topdevice.MainActLink.text;
import static com.garnovex.topdevice.MainActLink.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi link chosen on MainAct: UDP search, the picker, and the TCP link to the instrument. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WifiLinkTest {

    private Activity main;
    /**
     * Bound only inside searchAndChoose, so it is still null in tearDown when a test never
     * searched.
     */
    private DatagramSocket instrument;
    /**
     * Loopback only, with a backlog of 1 and a 10 s accept timeout, so accept throws rather than
     * hangs when the app never connects.
     */
    private ServerSocket listener;
    /**
     * Written by the link's receive callback on its own thread; tests read it only after waitFor.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        main = StartApp.launch(null);
        StartApp.advance(Duration.ofSeconds(45));
        // Link type index 2 is the Wi-Fi entry, as the following assert shows.
        chooseLinkType(main, 2);
        assertEquals(main.getString(R.string.main_page_connection_type_wifi), text(main, R.id.textViewConnetionType));
        // Port 0 lets the system pick a free port; listenerAddress reads it back for the search
        // answers.
        listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        listener.setSoTimeout(10000);
        // The name must match the one passed to UnReceiverListener in tearDown.
        TopDeviceManage.getmTopDevice().RegReceiverListener("WifiLinkTest", new ReceiverListener() {
            @Override
            public void OnReceiverCallBack(int nLength, byte[] buffer) {
                received.write(buffer, 0, nLength);
            }
        });
    }

    @After
    public void tearDown() throws IOException {
        TopDeviceManage.getmTopDevice().UnReceiverListener("WifiLinkTest");
        TopDeviceManage.getmTopDevice().Disconnect(true);
        // EventBus outlives the test: a main-thread delivery left pending when the looper is
        // reset would block all later ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        listener.close();
        if (instrument != null)
            instrument.close();
    }

    private void waitForStatus(int status) throws Exception {
        // Asserting after waitFor makes a status that never appears fail with the expected and
        // shown texts compared.
        waitFor(() -> text(main, R.id.textViewStatus).equals(main.getString(status)));
        assertEquals(main.getString(status), text(main, R.id.textViewStatus));
    }

    /** A search answer in the form TCPSocketTopIO reads: field 2 names the instrument, field 17 is its address. */
    private static String answer(String name, String address) {
        String[] fields = new String[18];
        Arrays.fill(fields, "");
        fields[0] = "$SIC";
        fields[1] = "NETWORK.BROADCAST";
        fields[2] = name;
        fields[17] = address;
        return String.join(",", fields) + "*00\r\n";
    }

    /**
     * Plays the instrument on this machine: answers the UDP search (port 52157) after the given
     * delay with the given answers, sent to port 52158 of the searcher. Then searches from the
     * device row's picker, chooses the first instrument listed and hands the picker's result back
     * to MainAct.
     */
    private ListView searchAndChoose(long delayMs, String... answers) throws Exception {
        // Bound before the search button is pressed, so the search finds the port already
        // listening; the 10 s timeout ends the thread if no search comes.
        instrument = new DatagramSocket(52157, InetAddress.getLoopbackAddress());
        instrument.setSoTimeout(10000);
        new Thread(() -> {
            try {
                DatagramPacket search = new DatagramPacket(new byte[256], 256);
                instrument.receive(search);
                // A delay larger than the picker's own search window makes the answer arrive while
                // the list is already showing.
                Thread.sleep(delayMs);
                // Each answer goes back to port 52158 at whatever address the search came from;
                // a.length() serves as the byte count because these answers are ASCII.
                for (String a : answers)
                    instrument.send(new DatagramPacket(a.getBytes(), a.length(), search.getAddress(), 52158));
            } catch (IOException | InterruptedException ignored) {
            }
        }).start();

        main.findViewById(R.id.linearLayoutEquipmenList).performClick();
        // Robolectric records the picker's start instead of running it, so the test builds the
        // picker from the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WifiSearchConnectActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(WifiSearchConnectActivity.class, request.intent).setup().get();
        picker.findViewById(R.id.buttonBlueSearch).performClick();
        ListView found = (ListView) picker.findViewById(R.id.listViewBlueSearchEqui);
        waitFor(() -> found.getAdapter().getCount() > 0);
        assertTrue("an instrument is listed", found.getAdapter().getCount() > 0);
        // Clicking row 0 makes the picker finish with a result, which receiveResult then delivers
        // to MainAct as the app's onActivityResult.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return found;
    }

    private String listenerAddress() {
        // The same host:port form that MainAct shows in its device row once the instrument is
        // chosen.
        return "127.0.0.1:" + listener.getLocalPort();
    }

    /** The answer comes after StartFinding's 400 ms, so the picker lists it as it arrives. */
    @Test
    public void searchListsTheInstrumentThatAnswersAndMainActShowsTheChosenOne() throws Exception {
        ListView found = searchAndChoose(1000, answer("TS-LOOP", listenerAddress()));
        assertEquals("TS-LOOP", found.getAdapter().getItem(0));
        assertEquals(listenerAddress(), text(main, R.id.textViewBlueSelect));
    }

    @Test
    public void malformedAnswersAreIgnored() throws Exception {
        // Three bad answers come before the good one: one without its '*', one built by hand with
        // fewer fields than the 18 that answer builds, and one with an empty address. Only TS-LOOP
        // is listed.
        ListView found = searchAndChoose(0,
                answer("TS-NOSTAR", listenerAddress()).replace("*", ""),
                "$SIC,NETWORK.BROADCAST,TS-SHORT,,,,,,,,,,,,," + listenerAddress() + "*00\r\n",
                answer("TS-NOADDRESS", ""),
                answer("TS-LOOP", listenerAddress()));
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("TS-LOOP", found.getAdapter().getItem(0));
    }

    @Test
    public void connectOpensTcpToTheInstrumentItsBytesArriveAndDisconnectClosesIt() throws Exception {
        searchAndChoose(0, answer("TS-LOOP", listenerAddress()));
        main.findViewById(R.id.buttonConnect).performClick();
        // accept waits, up to the 10 s timeout, for the TCP connect that Connect starts.
        try (Socket peer = listener.accept()) {
            waitForStatus(R.string.CONNECT_SUCCED);
            byte[] frame = "$HV,123.4567,89.1234*\r\n".getBytes();
            peer.getOutputStream().write(frame);
            waitFor(() -> received.size() >= frame.length);
            // The bytes reach the listener exactly as sent, so the link passes the raw stream
            // through rather than whole parsed frames.
            assertArrayEquals(frame, received.toByteArray());

            main.findViewById(R.id.buttonDisConnect).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(main.getString(R.string.DISCONNECTION), text(main, R.id.textViewStatus));
            // Reading until -1 shows that the app has closed its end; the timeout makes the loop
            // throw instead of hanging if it never does.
            peer.setSoTimeout(5000);
            while (peer.getInputStream().read() >= 0) {
                // what the app sent before closing
            }
        }
    }

    @Test
    public void instrumentClosingMidStreamShowsDisconnected() throws Exception {
        searchAndChoose(0, answer("TS-LOOP", listenerAddress()));
        main.findViewById(R.id.buttonConnect).performClick();
        try (Socket peer = listener.accept()) {
            waitForStatus(R.string.CONNECT_SUCCED);
            // The peer closes after a partial frame, and the app has to treat the end of the
            // stream as a lost link.
            peer.getOutputStream().write("$HV,1".getBytes());
        }
        waitForStatus(R.string.DISCONNECTION);
    }

    @Test
    public void refusedConnectShowsFailedOnMainAct() throws Exception {
        String refused = listenerAddress();
        // Closing the listener after taking its address means the later connect to that port is
        // refused.
        listener.close();
        searchAndChoose(0, answer("TS-GONE", refused));
        main.findViewById(R.id.buttonConnect).performClick();
        waitForStatus(R.string.CONNECT_FAILD);
        main.findViewById(R.id.buttonDisConnect).performClick();
    }
}
