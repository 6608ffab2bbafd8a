package com.garnovex.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.service.TotalStationService;
import com.garnovex.setting.InfoTestActivity;
import com.garnovex.topdevice.MainActLink;
import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.topdevice.TCPSocketTopIO;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.garnovex.totalStationServer.TotalStationAIDL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.garnovex.topdevice.MainActLink.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each instrument type MainAct offers, its instrument at the far end of the serial link (a pty) or
 * of the Wi-Fi link (a TCP socket on this machine): the answers it writes, in the form its parser
 * reads, show on MainAct and through the service.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InstrumentTypesTest {
    private PtyInstrument serial;
    private ServerSocket listener;
    private Socket wifi;
    private Activity main;

    @After
    public void tearDown() throws Exception {
        if (main != null)
            TopDeviceManage.getmTopDevice().Disconnect(true);
        if (serial != null)
            serial.close();
        if (wifi != null)
            wifi.close();
        if (listener != null)
            listener.close();
        // EventBus outlives the test: a main-thread delivery left pending when the looper is reset
        // would block all later ones, so the app's threads get time to post and the looper runs.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts the app past its trial start and chooses the instrument type on MainAct. */
    private void start(int type) throws Exception {
        serial = new PtyInstrument("/dev/ttyMT3");
        // the settings and the Wi-Fi search list are kept in statics, from the test before
        ReflectionHelpers.setStaticField(ProgramConfigWrapper.class, "m_ProgramConfig", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(TCPSocketTopIO.class, "mDevices")).clear();
        main = StartApp.launch(null);
        StartApp.advance(Duration.ofSeconds(45));
        MainActLink.choose(main, R.id.LayoutProjectSelectModel, type);
    }

    private void connectSerial() throws Exception {
        main.findViewById(R.id.buttonConnect).performClick();
        await("connected", () -> main.getString(R.string.CONNECT_SUCCED).equals(text(main, R.id.textViewStatus)));
    }

    /** Wi-Fi link, the instrument the picker returns (the search itself is WifiLinkTest's), connected. */
    private void connectWifi() throws Exception {
        listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        listener.setSoTimeout(10000);
        MainActLink.chooseLinkType(main, 2);
        main.findViewById(R.id.linearLayoutEquipmenList).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(ControlDataSourceGlobalUtil.main_select_wifi_item, "127.0.0.1:" + listener.getLocalPort()));
        main.findViewById(R.id.buttonConnect).performClick();
        wifi = listener.accept();
        await("connected", () -> main.getString(R.string.CONNECT_SUCCED).equals(text(main, R.id.textViewStatus)));
    }

    private void answer(String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        if (wifi != null) {
            wifi.getOutputStream().write(bytes);
            wifi.getOutputStream().flush();
        } else {
            serial.write(bytes);
        }
    }

    private final StringBuilder sent = new StringBuilder();

    /** What the app has sent to the instrument, as hex bytes "01 52 ..." (upper case). */
    private String sent() throws IOException {
        if (wifi == null)
            return serial.receivedHex();
        InputStream in = wifi.getInputStream();
        while (in.available() > 0)
            sent.append(String.format("%02X ", in.read()));
        return sent.toString();
    }

    private TotalStationAIDL bindService() {
        Intent intent = new Intent().setComponent(new ComponentName(main, TotalStationService.class));
        return TotalStationAIDL.Stub.asInterface(Robolectric.buildService(TotalStationService.class, intent).create().bind().get().onBind(intent));
    }

    /** Presses Once on the test-data screen, which sends the type's angle request, then leaves the screen. */
    private void angleRequestOnce(String what, String request) throws Exception {
        shadowOf(main).clickMenuItem(R.id.menu_testdata);
        ActivityController<InfoTestActivity> test = Robolectric.buildActivity(InfoTestActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        test.get().findViewById(R.id.buttonOnce).performClick();
        await(what, () -> sent().contains(request));
        test.get().finish();
        test.pause().stop().destroy();
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call())
                return;
        }
        fail("timed out waiting: " + what);
    }

    private void awaitAngles(String ha, String va) throws Exception {
        await("HA " + ha + " VA " + va + " on MainAct", () -> ha.equals(text(main, R.id.textViewHA)) && va.equals(text(main, R.id.textViewVA)));
    }

    /** Asks for a measurement as a survey app does; the type's distance request reaches the instrument. */
    private TotalStationAIDL requestDistance() throws Exception {
        TotalStationAIDL api = bindService();
        api.setID_Change(1, "Survey_Command");
        // RequestDistance of the type's command table
        await("distance request at the instrument", () -> sent().contains("01 52 54 02 24 4D 53 52 03 21 04 0D 0A"));
        return api;
    }

    private static void assertDistance(TotalStationAIDL api, double slope) throws Exception {
        await("distance", () -> api.getDistanceAndCoordinate() != null && api.currentSurveryStatus() == 1);
        assertEquals(slope, api.getDistanceAndCoordinate()[1], 1e-9);
    }

    @Test
    public void ruideOverSerial() throws Exception {
        start(ControlDataSourceGlobalUtil.CURRENT_SELECT_DEVICE_RUIDE);
        connectSerial();
        // VA then HA, each DDDMMSS, the unit letter (d: degrees) at 21
        answer("<0873015+1233000+0000d000\r\n");
        awaitAngles("123°30′00.0″", "087°30′15.0″");

        TotalStationAIDL api = requestDistance();
        assertEquals(123.5, api.getAngle()[0], 1e-6);
        // slope distance in feet (f at 10), HA and VA, horizontal distance
        answer("?+00123456f0873015 1233000d+00103000+00000000\r\n");
        assertDistance(api, 123.456 / 3.2808333333333);
        // then the angle stream restarts: RequestAngle of the table
        await("angle request at the instrument", () -> sent().contains("01 52 54 02 3F 48 41 4E 03 21 04 0D 0A"));
    }

    @Test
    public void topconOverWifi() throws Exception {
        start(ControlDataSourceGlobalUtil.CURRENT_SELECT_DEVICE_TOPCON);
        connectWifi();
        // the 8-digit form: VA then HA, DDDMMSSs; 96°51′40″ is 3486999.99… units of 0.1″ in binary
        answer("'09651400+12330000+0000d0\r\n");
        awaitAngles("123°30′00.0″", "096°51′40.0″");

        TotalStationAIDL api = requestDistance();
        // slope distance (sign and 9 digits, 0.1 mm), m, VA, HA, d, horizontal distance
        answer("(+001234560m08730150+12330000d+001030000+0000\r\n");
        assertDistance(api, 123.456);
    }

    @Test
    public void topconAngleWhoseStartMarkerArrivesAloneCompletes() throws Exception {
        start(ControlDataSourceGlobalUtil.CURRENT_SELECT_DEVICE_TOPCON);
        connectWifi();
        answer("<");
        Thread.sleep(300);
        answer("0873015+1233000+0000d000\r\n");
        awaitAngles("123°30′00.0″", "087°30′15.0″");
    }

    @Test
    public void topconWholeMetreDistance() throws Exception {
        start(ControlDataSourceGlobalUtil.CURRENT_SELECT_DEVICE_TOPCON);
        connectWifi();
        answer("'09651400+12330000+0000d0\r\n");
        awaitAngles("123°30′00.0″", "096°51′40.0″");

        TotalStationAIDL api = requestDistance();
        // 123.0000 m: all four decimals zero
        answer("(+001230000m08730150+12330000d+001030000+0000\r\n");
        assertDistance(api, 123);
    }

    @Test
    public void sokkiaOverSerial() throws Exception {
        start(ControlDataSourceGlobalUtil.CURRENT_SELECT_DEVICE_SOKKIA);
        connectSerial();
        // parameters: field 1 is the distance unit (1: m), field 5 the angle unit (2: mil)
        answer("B1,0,0,0,2,0,0,0,0,0,0,\r\n");
        await("parameters read", () -> UnitLocationKeep.GetInstance(null).getAngleUnit() == 2);
        // 0, then VA and HA in 0.001 mil
        answer("0 01600000 02400000\r\n");
        awaitAngles("135°00′00.0″", "090°00′00.0″");

        TotalStationAIDL api = requestDistance();
        answer("0123456 01600000 02400000\r\n");
        assertDistance(api, 123.456);
    }

    @Test
    public void leicaOverWifi() throws Exception {
        start(ControlDataSourceGlobalUtil.CURRENT_SELECT_DEVICE_LEICA);
        connectWifi();
        // GSI words 21 (Hz) and 22 (V), unit 4 (DDDMMSS)
        answer("21.324+12330000\r\n22.324+08730150\r\n");
        awaitAngles("123°30′00.0″", "087°30′15.0″");

        TotalStationAIDL api = requestDistance();
        // word 31, slope distance, unit 0 (m, mm)
        answer("31..00+00123456\r\n");
        assertDistance(api, 123.456);
    }

    @Test
    public void nikonOverSerial() throws Exception {
        start(ControlDataSourceGlobalUtil.CURRENT_SELECT_DEVICE_NIKON);
        connectSerial();
        answer("HA  #012330000 A\r\nVA  #008730150 A\r\n");
        awaitAngles("123°30′00.0″", "087°30′15.0″");

        TotalStationAIDL api = requestDistance();
        // slope distance after the second ':', 0.1 mm; HA and VA after the '#'s
        answer("SD:1:001234560#012330000#008730150\r\n");
        assertDistance(api, 123.456);
    }

    @Test
    public void partialAnswerCompletesOnTheNextReadAndAGarbledLineIsDropped() throws Exception {
        start(ControlDataSourceGlobalUtil.CURRENT_SELECT_DEVICE_RUIDE);
        connectSerial();
        answer("?ERR\r\n<0873015+12330");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("", text(main, R.id.textViewHA));
        answer("00+0000d000\r\n");
        awaitAngles("123°30′00.0″", "087°30′15.0″");
    }

    @Test
    public void leicaAnswerWithAGarbledUnitIsDroppedAndASplitOneCompletes() throws Exception {
        start(ControlDataSourceGlobalUtil.CURRENT_SELECT_DEVICE_LEICA);
        connectWifi();
        answer("21.32?+12330000\r\n22.324+08730150\r\n");
        Thread.sleep(300);
        answer("21.324+1233");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("", text(main, R.id.textViewHA));
        answer("0000\r\n22.324+08730150\r\n");
        awaitAngles("123°30′00.0″", "087°30′15.0″");
    }

    /** A type without a command table (the Android total station) chosen after one with a table was used. */
    @Test
    public void androidTypeChosenAfterLeicaSendsItsOwnRequests() throws Exception {
        start(ControlDataSourceGlobalUtil.CURRENT_SELECT_DEVICE_LEICA);
        connectSerial();
        angleRequestOnce("Leica's angle request", "01 52 54 02 3F 48 41 4E");
        main.findViewById(R.id.buttonDisConnect).performClick();
        serial.clearReceived();
        MainActLink.choose(main, R.id.LayoutProjectSelectModel, ControlDataSourceGlobalUtil.CURRENT_SELECT_DEVICE_ANDROID);
        connectSerial();
        angleRequestOnce("type 5 angle request", "55 AA 20 10 0A");
        bindService().setID_Change(1, "Survey_Command");
        // the measuring command in a type 5 frame, not the table's request
        await("type 5 distance request at the instrument", () -> serial.requests().stream().anyMatch(r -> r[1].startsWith("M,")));
        assertEquals(-1, sent().indexOf("01 52 54 02"));
    }
}
