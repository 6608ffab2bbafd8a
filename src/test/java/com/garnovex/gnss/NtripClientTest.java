package com.garnovex.gnss;

import android.app.Activity;
import android.widget.TextView;

import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.glue.NetConfigNtripEvent;
import com.garnovex.network.CorsClientManage;
import com.garnovex.topdevice.FileManage;
import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import ntripcaster.NtripCaster;

import static com.garnovex.gnss.GnssBoardTest.advanceUntil;
import static com.garnovex.gnss.GnssBoardTest.nmea;
import static com.garnovex.gnss.GnssBoardTest.sent;
import static com.garnovex.topdevice.PtyInstrument.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's NTRIP client against the caster stand-in on 127.0.0.1, started as the program starts
 * it: the board (pty on /dev/ttyMT1) answers that its data link is EXT, and with NTRIP auto-connect
 * set the client logs in to the caster the settings name; the corrections go to the radio port
 * (pty on /dev/ttyMT2), the board's position goes back to the caster as GGA.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NtripClientTest {
    private NtripCaster caster;
    private PtyInstrument board, radio;
    private final List<Object> events = new CopyOnWriteArrayList<>();

    public void onEvent(NetConfigNtripEvent.DeviceNTRIPLogInEvent event) {
        events.add(event);
    }

    public void onEvent(NetConfigNtripEvent.DeviceNTRIPAcceptPointEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        CorsClientManage.GetInstance().Close();
        for (java.io.Closeable end : new java.io.Closeable[]{caster, board, radio})
            if (end != null)
                end.close();
    }

    private boolean login(int index) {
        return events.size() > index && ((NetConfigNtripEvent.DeviceNTRIPLogInEvent) events.get(index)).getStatus();
    }

    @Test
    public void clientLogsInSendsGgaForwardsCorrectionsAndListsMountPoints() throws Exception {
        caster = new NtripCaster(0, Arrays.asList("RTCM32", "RTCM30"));
        board = new PtyInstrument("/dev/ttyMT1");
        radio = new PtyInstrument("/dev/ttyMT2");
        // the NTRIP settings: caster on this machine, login, mount point, auto-connect
        ProgramConfigWrapper settings = ProgramConfigWrapper.GetInstance(StartApp.host());
        settings.SetNTRIPPara("127.0.0.1", caster.port(), "surveyor", "secret", "RTCM32");
        settings.SetNTRIPAutoConnect(true);
        Activity hub = GnssBoardTest.hubWithBoardLinked(board);
        EventBus.getDefault().register(this);

        // the board's data link is EXT: the client logs in; the caster does not know the account yet
        board.write("@SIC,,GET,DEVICE.CUR_DATALINK,OK,EXT\r\n".getBytes(StandardCharsets.US_ASCII));
        await(() -> events.size() == 1, 5000);
        assertFalse(login(0));
        assertEquals(0, caster.clients());

        hub.findViewById(R.id.layoutSettingtGnssDebug).performClick();
        Activity console = StartApp.follow(shadowOf(hub).getNextStartedActivity());
        console.findViewById(R.id.buttonDebugSave).performClick();

        caster.addAccount("surveyor", "secret");
        await(() -> !CorsClientManage.GetInstance().IsConnected(), 5000);
        board.write("@SIC,,GET,DEVICE.CUR_DATALINK,OK,EXT\r\n".getBytes(StandardCharsets.US_ASCII));
        await(() -> events.size() == 2, 5000);
        assertTrue(login(1));
        assertEquals(1, caster.clients());
        TextView corsConsole = console.findViewById(R.id.corsData);
        advanceUntil(() -> corsConsole.getText().toString().contains("CONNECT_SUCCED"));

        // the board's position goes to the caster at the GGA interval; a broken sentence is dropped
        String good = "GPGGA,023044.00,3016.1234567,N,12010.7654321,E,4,12,0.80,25.123,M,7.456,M,1.0,0001";
        String broken = nmea("GPGGA,023045.00,3999.0000000,N,12010.7654321,E,4,12,0.80,25.123,M,7.456,M,1.0,0001").replace("*", "*0");
        board.write((broken + nmea(good)).getBytes(StandardCharsets.US_ASCII));
        Thread.sleep(300);
        StartApp.advance(Duration.ofSeconds(10));
        await(() -> !caster.received().isEmpty(), 5000);
        assertEquals(nmea(good).trim(), caster.received().get(0));
        assertTrue(caster.received().stream().noneMatch(line -> line.contains("3999")));

        // the corrections the caster streams reach the radio port and the console's save file
        byte[] rtcm = {(byte) 0xD3, 0x00, 0x04, 0x3E, (byte) 0xD0, 0x00, 0x03, 0x12, 0x34, 0x56};
        radio.clearReceived();
        caster.send(rtcm);
        String expected = new String(rtcm, StandardCharsets.ISO_8859_1);
        await(() -> sent(radio).equals(expected), 5000);
        console.findViewById(R.id.buttonDebugSave).performClick();
        File[] saved = new File(FileManage.GetInstance().GetDebugDirectory()).listFiles((dir, name) -> name.matches("\\d+\\.txt"));
        assertEquals(1, saved.length);
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.ISO_8859_1).endsWith(expected));

        // the source table: the caster's mount points
        CorsClientManage.GetInstance().onUpdateMountPoint();
        await(() -> events.size() == 3, 5000);
        NetConfigNtripEvent.DeviceNTRIPAcceptPointEvent table = (NetConfigNtripEvent.DeviceNTRIPAcceptPointEvent) events.get(2);
        assertTrue(table.getStatus());
        assertEquals(Arrays.asList("RTCM32", "RTCM30"), table.getListData());

        // a password whose login encodes with a '+' ("surveyor:rover~1" is c3VydmV5b3I6cm92ZXJ+MQ==)
        caster.addAccount("surveyor", "rover~1");
        CorsClientManage.GetInstance().setNetworkParameter("127.0.0.1", caster.port(), "surveyor", "rover~1", "RTCM32");
        board.write("@SIC,,GET,DEVICE.CUR_DATALINK,OK,EXT\r\n".getBytes(StandardCharsets.US_ASCII));
        await(() -> events.size() == 4, 5000);
        assertTrue(login(3));
    }
}
