/*
 * Robolectric tests that drive the app against a simulated GNSS board on a pty. The first test
 * links the board through the settings hub's GPS switch. It then checks the commands sent on
 * linking, the raw-data console's echo of NMEA, and SIC get/set answers reaching DeviceParManage
 * and EventBus. It also covers relinking after an older SIC answer and port closing on switch-off
 * and unplug. The second test reaches the board over the instrument link (/dev/ttyMT3), wrapping
 * its text in frames for GnssActivity. The static helpers sent, nmea, hubWithBoardLinked and
 * advanceUntil are also imported by NtripClientTest.
 */
package com.garnovex.gnss;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.customwidget.UISwitch;
import com.garnovex.devicepar.DeviceParManage;
import com.garnovex.glue.MainUIEvent;
import com.garnovex.glue.StaticCollectEvent;
import com.garnovex.manager.GnssSerialportManager;
import com.garnovex.manager.UnitLocationKeep;
import com.garnovex.setting.GnssActivity;
import com.garnovex.setting.GnssRawDataOutPut;
import com.garnovex.setting.SettingPageTotalStationManager;
import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.topdevice.ReceiverListener;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import static com.garnovex.topdevice.PtyInstrument.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GNSS board (ST82/ST90 machines) on the far end of a pty mapped to /dev/ttyMT1: the settings
 * hub's GPS switch links it, its GNSS-debug row opens the raw-data console.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GnssBoardTest {
    /** A command word no other job of the instrument link uses. */
    private static final int GNSS_TEXT = 0x16000003;
    /**
     * Far end of the pty, created inside each test so tearDown can close it even when a test fails
     * midway.
     */
    private PtyInstrument board;

    @After
    public void tearDown() throws Exception {
        // A test that fails before creating its pty leaves board null.
        if (board != null)
            board.close();
    }

    /** What the app has sent to the far end, as text. */
    static String sent(PtyInstrument end) {
        // receivedHex gives space-separated byte pairs; without spaces each byte is two hex
        // digits, so "23 53" becomes "2353" and then the bytes 0x23 0x53, which decode to "#S".
        String hex = end.receivedHex().replace(" ", "");
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        // ISO-8859-1 maps every byte 0x00–0xFF to exactly one char, so binary payloads such as
        // RTCM compare one-to-one with the expected string.
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    /**
     * Builds a full NMEA sentence: the checksum is the XOR of every character of the body, written
     * as two upper-case hex digits. For body "AB", 0x41 ^ 0x42 = 0x03, giving "$AB*03\r\n".
     */
    static String nmea(String body) {
        int x = 0;
        for (char c : body.toCharArray())
            x ^= c;
        return String.format("$%s*%02X\r\n", body, x);
    }

    static Activity openFromMenu(Activity a, int item) throws Exception {
        // clickMenuItem returns false when no handler takes the item, which would otherwise show
        // up only later as a null intent.
        assertTrue(shadowOf(a).clickMenuItem(item));
        return StartApp.follow(shadowOf(a).getNextStartedActivity());
    }

    /** Launches an ST82 machine past its trial start and switches GPS on in the settings hub. */
    static Activity hubWithBoardLinked(PtyInstrument board) throws Exception {
        // The machine id decides which rows the hub shows; with this id the GPS row must be
        // visible, as asserted below.
        System.setProperty("start.machineId", "ST8201234567890");
        Activity main = StartApp.launch(null);
        StartApp.advance(Duration.ofSeconds(45));
        Activity hub = openFromMenu(main, R.id.itemSetting);
        assertEquals(SettingPageTotalStationManager.class, hub.getClass());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.layoutGps).getVisibility());
        hub.findViewById(R.id.UISwitchGPS).performClick();
        StartApp.advance(Duration.ofMillis(300));
        // Linking counts as finished once the SIC 2.0 announcement has reached the board; callers
        // then start from a linked board.
        await(() -> sent(board).contains("#SIC,,SET,DEVICE.SIC_VERSION,SIC_2.0\r\n"), 5000);
        StartApp.advance(Duration.ofMillis(100));
        return hub;
    }

    /**
     * EventBus can deliver on the app's threads while the test thread polls size(), so a
     * copy-on-write list keeps reads and adds apart.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    /**
     * EventBus picks these onEvent methods by their parameter type once the test calls
     * register(this).
     */
    public void onEvent(StaticCollectEvent.DeviceMaskAngleEvent event) {
        events.add(event);
    }

    public void onEvent(MainUIEvent.DeviceCurSysModeEvent event) {
        events.add(event);
    }

    @Test
    public void gpsSwitchLinksBoardAndConsoleShowsItsStreamAndSicAnswers() throws Exception {
        board = new PtyInstrument("/dev/ttyMT1");
        Activity hub = hubWithBoardLinked(board);
        assertTrue(GnssSerialportManager.getInstance(null).isConnect());
        assertTrue(((UISwitch) hub.findViewById(R.id.UISwitchGPS)).isChecked());
        // openedByApp counts the app's open handles on the pty; exactly one means the switch
        // opened the port once.
        assertEquals(1, board.openedByApp());
        // on linking: NMEA outputs on, version and data link asked, SIC 2.0 announced
        String init = sent(board);
        // The order matters: both NMEA outputs are enabled before the app version is asked for.
        assertTrue(init, init.startsWith("#sic,,set,gnss.nmea.ref,1\r\n#sic,,set,gnss.nmea.rmc,1\r\n#SIC,,GET,DEVICE.INFO.APP_VER\r\n"));
        assertTrue(init, init.contains("#SIC,,GET,DEVICE.CUR_DATALINK\r\n#SIC,,GET,DEVICE.AVAILABLE_DATALINK\r\n"));

        // the GNSS-debug row opens the console; the board's stream shows there
        View debugRow = hub.findViewById(R.id.layoutSettingtGnssDebug);
        assertEquals(View.VISIBLE, debugRow.getVisibility());
        debugRow.performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(GnssRawDataOutPut.class.getName(), next.getComponent().getClassName());
        Activity console = StartApp.follow(next);
        String gga = nmea("GPGGA,023044.00,3016.1234567,N,12010.7654321,E,4,12,0.80,25.123,M,7.456,M,1.0,0001");
        board.write(gga.getBytes(StandardCharsets.US_ASCII));
        TextView shown = console.findViewById(R.id.RawDataOutPut);
        advanceUntil(() -> shown.getText().toString().contains(gga));

        // #SIC get and set typed in the console: the board's answers reach DeviceParManage and its events
        EventBus.getDefault().register(this);
        // Clearing the log makes the check below see only the console's line, to which the app
        // appends CRLF.
        board.clearReceived();
        ((EditText) console.findViewById(R.id.editTextDebug)).setText("#SIC,,GET,GNSS.CUTANGLE");
        console.findViewById(R.id.buttonDebugSend).performClick();
        await(() -> sent(board).equals("#SIC,,GET,GNSS.CUTANGLE\r\n"), 5000);
        // A GET answer carries the value after OK; the SET answer below carries it before OK.
        board.write("@SIC,,GET,GNSS.CUTANGLE,OK,10\r\n".getBytes(StandardCharsets.US_ASCII));
        await(() -> DeviceParManage.GetInstance().GetMaskAngle() == 10, 5000);

        ((EditText) console.findViewById(R.id.editTextDebug)).setText("#SIC,,SET,GNSS.CUTANGLE,15");
        console.findViewById(R.id.buttonDebugSend).performClick();
        board.write("@SIC,,SET,GNSS.CUTANGLE,15,OK\r\n".getBytes(StandardCharsets.US_ASCII));
        // The GET at 142 posts no mask-angle event, so the first event is the one from the SET
        // answer.
        await(() -> events.size() == 1, 5000);
        StaticCollectEvent.DeviceMaskAngleEvent set = (StaticCollectEvent.DeviceMaskAngleEvent) events.get(0);
        assertTrue(set.getStatus());
        assertEquals(15, set.getMaskAngle());
        assertEquals(15, DeviceParManage.GetInstance().GetMaskAngle());
        // a refused set keeps the confirmed value and says so
        board.write("@SIC,,SET,GNSS.CUTANGLE,20,FAIL\r\n".getBytes(StandardCharsets.US_ASCII));
        await(() -> events.size() == 2, 5000);
        assertFalse(((StaticCollectEvent.DeviceMaskAngleEvent) events.get(1)).getStatus());
        assertEquals(15, DeviceParManage.GetInstance().GetMaskAngle());
        // the board's work mode: its connect result leaves the instrument's link state alone
        board.write("@SIC,,GET,DEVICE.CUR_SYSMODE,OK,ROVER\r\n".getBytes(StandardCharsets.US_ASCII));
        // The third event is the DeviceCurSysModeEvent from the ROVER answer.
        await(() -> events.size() == 3, 5000);
        // Runs any main-thread work the mode answer queued before the link state is read.
        StartApp.advance(Duration.ofMillis(100));
        assertFalse(UnitLocationKeep.GetInstance(null).getCurrentConnectStatue());
        EventBus.getDefault().unregister(this);

        // back on the hub, the GPS switch off closes the board's port
        console.finish();
        UISwitch gps = hub.findViewById(R.id.UISwitchGPS);
        gps.performClick();
        StartApp.advance(Duration.ofMillis(100));
        assertFalse(GnssSerialportManager.getInstance(null).isConnect());
        // Switching GPS off hides the debug row again; debugRow still refers to the hub's view.
        assertEquals(View.GONE, debugRow.getVisibility());
        await(() -> board.openedByApp() == 0, 5000);

        // a board that speaks an older SIC gets its SBAS setting as a receiver command when linked again
        board.write("@SIC,,SET,DEVICE.SIC_VERSION,SIC_1.0,OK\r\n".getBytes(StandardCharsets.US_ASCII));
        Thread.sleep(300);
        // Clearing here makes the wait at 181 see only what the relinking sends.
        board.clearReceived();
        gps.performClick();
        StartApp.advance(Duration.ofMillis(300));
        assertTrue(GnssSerialportManager.getInstance(null).isConnect());
        // The SBAS command goes out as a checksummed NMEA-style sentence, so nmea() builds the
        // exact expected text.
        await(() -> sent(board).contains(nmea("PTNLSCR,,,,,0,,,,")), 5000);
        gps.performClick();
        await(() -> board.openedByApp() == 0, 5000);

        // linked again, the board's cable is pulled: the app closes the dropped port
        gps.performClick();
        StartApp.advance(Duration.ofMillis(300));
        assertTrue(GnssSerialportManager.getInstance(null).isConnect());
        await(() -> board.openedByApp() == 1, 5000);
        // Unplugging drops the pty under the open port; the count returning to 0 shows the app
        // closed its handle.
        board.unplug();
        await(() -> board.openedByApp() == 0, 5000);
    }

    @Test
    public void gnssScreenSwitchesGnssOverTheInstrumentLinkAndShowsPosition() throws Exception {
        // Here the pty is the instrument's link, and the GNSS board's text travels inside its
        // frames.
        board = new PtyInstrument("/dev/ttyMT3");
        System.setProperty("start.machineId", "TS0100000000000000");
        Activity main = StartApp.launch(null);
        StartApp.advance(Duration.ofSeconds(45));
        main.findViewById(R.id.buttonConnect).performClick();
        StartApp.advance(Duration.ofMillis(100));
        Activity more = openFromMenu(main, R.id.menu_more);
        more.findViewById(R.id.btnGnss).performClick();
        Intent open = shadowOf(more).getNextStartedActivity();
        assertEquals(GnssActivity.class.getName(), open.getComponent().getClassName());
        // setup() runs create, start and resume on the captured intent, so the controller can take
        // the screen down step by step at 239.
        ActivityController<GnssActivity> screen = Robolectric.buildActivity(GnssActivity.class, open).setup();
        Activity gnss = screen.get();

        // the instrument's board answers in its 56-byte frames, the text as their payload
        board.clearReceived();
        gnss.findViewById(R.id.btnOpen).performClick();
        await(() -> sent(board).contains("GNSS,CRCL,CONNECT,E\r\n"), 5000);
        // Clears earlier toasts so the latest toast can only come from the STATUS answer.
        ShadowToast.reset();
        // GNSS_TEXT marks the frame's payload as board text; STATUS,1 reports the port open.
        board.write(PtyInstrument.frame(GNSS_TEXT, "GNSS,PORT,STATUS,1\r\n"));
        advanceUntil(() -> gnss.getString(com.peldeno.serverlibray.R.string.CONNECT_SUCCED).equals(ShadowToast.getTextOfLatestToast()));
        board.write(PtyInstrument.frame(GNSS_TEXT, "GNSS,DATA,,30.5,120,25,33,51,2,"));
        TextView message = gnss.findViewById(R.id.tvMessage);
        advanceUntil(() -> message.getText().length() > 0);
        // DATA fields after the empty one are B, L, H and then N, E, Z, laid out with double
        // spaces and CRLFs.
        assertEquals("BLH:\r\n30.5  120  25  \r\n\r\nN: 33\r\nE: 51\r\nZ: 2", message.getText().toString());
        // the latitude keeps all the decimals the board sends
        board.write(PtyInstrument.frame(GNSS_TEXT, "GNSS,DATA,,30.1234,120,1,2,3,4,"));
        advanceUntil(() -> message.getText().toString().contains("N: 2"));
        assertEquals("BLH:\r\n30.1234  120  1  \r\n\r\nN: 2\r\nE: 3\r\nZ: 4", message.getText().toString());

        board.clearReceived();
        gnss.findViewById(R.id.btnClose).performClick();
        await(() -> sent(board).contains("GNSS,CRCL,DISCONNECT,E\r\n"), 5000);
        board.write(PtyInstrument.frame(GNSS_TEXT, "GNSS,PORT,STATUS,0\r\n"));
        advanceUntil(() -> gnss.getString(com.android.BluetoothChat.R.string.ConnnectIsOff).equals(ShadowToast.getTextOfLatestToast()));

        // the user leaves the screen: the board's data (seen by a listener after it) no longer reaches it
        AtomicInteger after = new AtomicInteger();
        // This listener is registered after the screen's; it counts bytes, so 56 means one whole
        // frame has been dispatched.
        TopDeviceManage.getmTopDevice().RegReceiverListener("GnssBoardTest", new ReceiverListener() {
            @Override
            public void OnReceiverCallBack(int nLength, byte[] buffer) {
                after.addAndGet(nLength);
            }
        });
        screen.pause().stop().destroy();
        int toasts = ShadowToast.shownToastCount();
        board.write(PtyInstrument.frame(GNSS_TEXT, "GNSS,PORT,STATUS,1\r\n"));
        // Waiting for the listener proves the frame was delivered, so an unchanged toast count
        // means the destroyed screen ignored it.
        await(() -> after.get() >= 56, 5000);
        StartApp.advance(Duration.ofMillis(100));
        assertEquals(toasts, ShadowToast.shownToastCount());
        TopDeviceManage.getmTopDevice().UnReceiverListener("GnssBoardTest");
    }

    static void advanceUntil(BooleanSupplier condition) throws Exception {
        // Each poll advances the app's clock 20 ms so posted main-thread work runs between checks;
        // the whole wait gives up after 5000 ms.
        await(() -> {
            try {
                StartApp.advance(Duration.ofMillis(20));
            } catch (ClassNotFoundException e) {
                // The lambda passed to await cannot throw the checked ClassNotFoundException, so
                // it is rethrown as an AssertionError that fails the test.
                throw new AssertionError(e);
            }
            return condition.getAsBoolean();
        }, 5000);
    }
}
