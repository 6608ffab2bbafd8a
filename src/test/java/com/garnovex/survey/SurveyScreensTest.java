package com.garnovex.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.motor.Tools;
import com.garnovex.topdevice.FileManage;
import com.garnovex.setting.LaserSurveyActivity;
import com.garnovex.setting.RawDataOutPut;
import com.garnovex.setting.SettingPageEDMAct;
import com.garnovex.setting.SettingPageSurveyAddStationActivity;
import com.garnovex.setting.SurveyDataRefreshManager;
import com.garnovex.service.TotalStationService;
import com.garnovex.setting.test.AngleRotateTestAct;
import com.garnovex.setting.test.SerialTestAct;
import com.garnovex.setting.test.TestActivity;
import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.garnovex.totalStationServer.TotalStationAIDL;
import com.garnovex.util.RobotCmdUtil;
import com.peldeno.survey.SurveyPointInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The survey and test screens, opened where the program opens them (MainAct's menu, the settings
 * hub's rows, the screen that starts them; AngleRotateTestAct and LeicaEnduranceAct by explicit
 * component), with the robotic total station (or the Android one, for the laser) at the far end of
 * the serial link.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SurveyScreensTest {
    /** The app's angle poll, sent every 150 ms while the angle stream runs. */
    static final String POLL = "55 AA 20 10 00 00 00 08 00 00 00 20 (AA ){32}98 15 AA 55 ";

    private PtyInstrument instrument;
    private Activity main;

    /** Pty pair, the machine's board (robot or not), app run past its licence trial start, connected. */
    private void start(boolean robot) throws Exception {
        instrument = new PtyInstrument(robot ? "/dev/ttyS1" : "/dev/ttyMT3");
        if (robot)
            ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "CT3.CT5001");
        main = StartApp.launch(null);
        StartApp.advance(Duration.ofSeconds(45));
        main.findViewById(R.id.buttonConnect).performClick();
        await("connected", () -> main.getString(R.string.CONNECT_SUCCED).contentEquals(text(main, R.id.textViewStatus)));
        // the app keeps its singletons across the tests of this class: no orientation left from another test
        SurveyPointInfoManager.GetInstance(null).setHaconst(0);
    }

    @After
    public void stop() throws Exception {
        main.findViewById(R.id.buttonDisConnect).performClick();
        await("disconnected", () -> main.getString(R.string.DISCONNECTION).contentEquals(text(main, R.id.textViewStatus)));
        instrument.close();
    }

    /** Runs the main looper by time (the angle refresh reposts every 20 ms) until the condition holds, at most 10 s. */
    private void await(String what, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call())
                return;
        }
        fail("timed out waiting: " + what + "; the instrument received " + sent());
    }

    private void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50, Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** What the app sent since the last clear, its angle polls left out. */
    private String sent() {
        return instrument.receivedHex().replaceAll(POLL, "");
    }

    private void awaitSent(String hex) throws Exception {
        await("instrument receives " + hex, () -> sent().contains(hex.toUpperCase()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private Activity menu(Activity from, int item) throws Exception {
        assertTrue(shadowOf(from).clickMenuItem(item));
        return StartApp.follow(shadowOf(from).getNextStartedActivity());
    }

    private Activity click(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return StartApp.follow(shadowOf(from).getNextStartedActivity());
    }

    private Activity hubRow(int row) throws Exception {
        return click(menu(main, R.id.itemSetting), row);
    }

    static String dms(int deg) {
        return String.format("%03d°00′00.0″", deg);
    }

    /** A 48-byte frame of the robotic instrument: 55 AA, command and address, payload, AA 55. */
    static byte[] frame(int command, int address, int status) {
        byte[] f = new byte[48];
        f[0] = 0x55;
        f[1] = (byte) 0xAA;
        f[2] = (byte) command;
        f[3] = (byte) address;
        f[8] = (byte) status;
        f[46] = (byte) 0xAA;
        f[47] = 0x55;
        return f;
    }

    /** The answer to a poll: horizontal and vertical circle readings in degrees. */
    static byte[] angles(double ha, double va) {
        byte[] f = frame(0x20, 0x10, 0);
        put(f, 13, Math.round(ha * 36000));
        put(f, 18, Math.round(va * 36000));
        return f;
    }

    /** A measurement: the angles, EDM status 30 (valid) and the slope distance in metres. */
    static byte[] measurement(double ha, double va, double slopeDistance) {
        byte[] f = angles(ha, va);
        f[38] = 0x30;
        put(f, 39, Math.round(slopeDistance * 10000));
        return f;
    }

    private static void put(byte[] f, int at, long value) {
        for (int i = 0; i < 4; i++)
            f[at + i] = (byte) (value >> (8 * i));
    }

    @Test
    public void surveyInformationShowsLiveAnglesMeasuresAndOpensItsScreens() throws Exception {
        start(true);
        Activity info = menu(main, R.id.menu_more);
        instrument.write(angles(30, 85));
        await("live angles", () -> dms(30).equals(text(info, R.id.textviewHR)));
        assertEquals(dms(5), text(info, R.id.textviewVA));

        instrument.clearReceived();
        info.findViewById(R.id.buttonSurvey).performClick();
        awaitSent("55 AA 10 90");
        instrument.write(measurement(30, 85, 100));
        await("measured", () -> text(info, R.id.textviewSD).startsWith("100.0"));
        assertTrue(text(info, R.id.textviewHD).startsWith("8.715"));
        assertTrue(text(info, R.id.textviewVD).startsWith("99.619"));

        assertEquals(RawDataOutPut.class, menu(info, com.peldeno.serverlibray.R.id.data).getClass());
        assertEquals(SettingPageEDMAct.class, click(info, R.id.buttonSettingModel).getClass());
        Activity station = click(info, R.id.buttonAddStation);
        assertEquals(SettingPageSurveyAddStationActivity.class, station.getClass());
        assertEquals(1, station.getIntent().getIntExtra("angleL", 0));
    }

    @Test
    public void surveyInformationOneMirrorsForHLAndGivesUpOnAMeasurementThatNeverAnswers() throws Exception {
        start(true);
        Activity info = menu(main, R.id.menu_settings);
        instrument.write(angles(30, 85));
        await("live angles", () -> dms(30).equals(text(info, R.id.textviewHR)));
        info.findViewById(R.id.radioRourceHL).performClick();
        instrument.write(angles(30, 85));
        await("left-hand angle", () -> dms(330).equals(text(info, R.id.textviewHR)));
        assertEquals("HL", text(info, R.id.textviewTitle));

        instrument.clearReceived();
        info.findViewById(R.id.buttonSurvey).performClick();
        awaitSent("EF BE AD DE 02 00 00 15");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, info.findViewById(R.id.buttonSurvey).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.buttonComfirm).getVisibility());

        Activity station = click(info, R.id.buttonAddStation);
        assertEquals(0, station.getIntent().getIntExtra("angleL", 1));
        instrument.write(angles(30, 85));
        await("left-hand angle on the station screen", () -> dms(330).equals(text(station, R.id.TextViewHA)));
        station.findViewById(R.id.buttonSetting).performClick();
        shadowOf(info).receiveResult(new Intent(info, SettingPageSurveyAddStationActivity.class), shadowOf(station).getResultCode(), shadowOf(station).getResultIntent());
        run(200);
        assertEquals(View.VISIBLE, info.findViewById(R.id.buttonSurvey).getVisibility());
    }

    @Test
    public void stationAndBackSightPointOrientTheCircleAndAreKept() throws Exception {
        start(true);
        Activity info = menu(main, R.id.menu_more);
        Activity station = click(info, R.id.buttonAddStation);
        instrument.write(angles(100, 85));
        await("angles", () -> dms(100).equals(text(station, R.id.TextViewHA)));
        type(station, R.id.editTextPointName, "ST1");
        type(station, R.id.editTextDeviceHight, "1.5");
        type(station, R.id.editTextN, "1000");
        type(station, R.id.editTextE, "2000");
        type(station, R.id.editTextZ, "50");
        station.findViewById(R.id.TextViewBackSight).performClick();
        station.findViewById(R.id.radioRourceBackSightPoint).performClick();
        type(station, R.id.editTextBackN, "1100");
        type(station, R.id.editTextBackE, "2100");
        station.findViewById(R.id.buttonSetting).performClick();
        assertTrue(station.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(station).getResultCode());
        SurveyPointInfoManager survey = SurveyPointInfoManager.GetInstance(null);
        assertEquals(45, survey.getAzimuth(), 1e-6);
        assertEquals(1000, survey.getSurveryPtNorth(), 0);
        assertEquals(1.5, survey.getSurveryDeviceHeight(), 0);

        Activity again = click(info, R.id.buttonAddStation);
        assertEquals("ST1", text(again, R.id.editTextPointName));
        instrument.write(angles(110, 85));
        await("oriented angles", () -> dms(55).equals(text(again, R.id.TextViewHA)));
    }

    @Test
    public void infoTestMeasuresOnceAndRefusesWhileAnglesStream() throws Exception {
        start(true);
        Activity test = menu(main, R.id.menu_testdata);
        instrument.write(angles(30, 85));
        await("angles", () -> text(test, R.id.textviewHR).startsWith("030"));
        instrument.clearReceived();
        test.findViewById(R.id.buttonOnce).performClick();
        assertEquals("请先关闭连续测角", ShadowToast.getTextOfLatestToast());
        run(200);
        assertEquals("", sent());
        test.findViewById(R.id.buttonAlways).performClick();
        test.findViewById(R.id.buttonOnce).performClick();
        awaitSent("55 AA 20 10 0A");
        instrument.write(angles(31, 85));
        await("one angle", () -> text(test, R.id.textviewHR).startsWith("031"));
        assertEquals(Tools.bytesToHexString(angles(31, 85), 48).toLowerCase(), text(test, R.id.tvRawData));
        test.findViewById(R.id.buttonSurvey).performClick();
        awaitSent("55 AA 30 04");
    }

    @Test
    public void rawDataConsoleSendsShowsAndSavesTheInstrumentsBytes() throws Exception {
        start(true);
        Activity raw = menu(menu(main, R.id.menu_more), com.peldeno.serverlibray.R.id.data);
        instrument.clearReceived();
        raw.findViewById(R.id.buttonDebugSend).performClick();
        run(200);
        assertEquals("", sent());
        type(raw, R.id.editTextDebug, "55 AA 01 02 03 04 05 06");
        raw.findViewById(R.id.buttonDebugSend).performClick();
        awaitSent("55 AA 01 02 03 04 05 06 ");
        raw.findViewById(R.id.buttonDebugSave).performClick();
        instrument.write(angles(31, 85));
        String hex = Tools.bytesToHexString(angles(31, 85), 48);
        await("bytes shown", () -> text(raw, R.id.RawDataOutPut).contains(hex));
        raw.findViewById(R.id.buttonDebugSave).performClick();
        String name = ShadowToast.getTextOfLatestToast().replaceAll(".*(Data_\\d+\\.txt)$", "$1");
        File saved = new File(FileManage.GetInstance().GetDebugDirectory(), name);
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains(hex));
    }

    @Test
    public void turnTestOpenedBeforeAnyAngleTurnsToTheTypedAngles() throws Exception {
        start(true);
        // a survey app clears the angles through the service (setAngle)
        Intent bind = new Intent(main, TotalStationService.class);
        TotalStationAIDL.Stub.asInterface(Robolectric.buildService(TotalStationService.class, bind).create().get().onBind(bind)).setAngle();
        Activity hub = menu(main, R.id.itemSetting);
        hub.findViewById(R.id.layoutSettingTest).performClick();
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
        Activity test = screen.get();
        run(200);
        instrument.write(angles(30, 85));
        await("angles", () -> ("ha：" + dms(30)).equals(text(test, R.id.tvHa)));
        instrument.clearReceived();
        ((TestActivity) test).start(null);
        run(200);
        assertEquals("", sent());
        type(test, R.id.etHa, "10");
        type(test, R.id.etVa, "90");
        ((TestActivity) test).start(null);
        byte[] turn = RobotCmdUtil.gotoHaAndVaCmd(10, 90);
        awaitSent(Tools.bytesToHexString(turn, turn.length));

        // left: a later screen that starts the angle refresh without a callback of its own
        screen.pause();
        SurveyDataRefreshManager.getInstance(main).startGetAngle(main);
        instrument.write(angles(40, 85));
        run(300);
        assertEquals("ha：" + dms(30), text(test, R.id.tvHa));
    }

    @Test
    public void rotationTestTurnsToTheSetPositionsMeasuresAndRecords() throws Exception {
        start(true);
        Activity rotate = StartApp.follow(new Intent(main, AngleRotateTestAct.class));
        instrument.write(angles(36, 85));
        await("angles", () -> dms(36).equals(text(rotate, R.id.tvHA)));
        rotate.findViewById(R.id.btnSet1).performClick();
        assertEquals(dms(36), text(rotate, R.id.tvHA1));
        instrument.clearReceived();
        rotate.findViewById(R.id.btnStart).performClick();
        byte[] turn = RobotCmdUtil.gotoHaAndVaCmd(36, 85);
        awaitSent(Tools.bytesToHexString(turn, turn.length));
        instrument.write(frame(0xE0, 0x90, 0), frame(0xE1, 0x90, 1));
        awaitSent("55 AA 10 90");
        instrument.write(measurement(36, 85, 20));
        ListView records = rotate.findViewById(R.id.lvRecord);
        await("record", () -> records.getAdapter().getCount() == 1);
        assertTrue(records.getAdapter().getItem(0).toString().contains("sd:20.0 m"));
    }

    @Test
    public void serialTestSendsAHexCommandShowsTheReplyAndRefusesOddDigits() throws Exception {
        start(true);
        Activity serial = hubRow(R.id.layoutSerialTest);
        instrument.clearReceived();
        type(serial, R.id.etCommand, "55 AA 01 02 03 04 0");
        ((SerialTestAct) serial).send(null);
        run(200);
        assertEquals("", sent());
        type(serial, R.id.etCommand, "55 AA 01 02 03 04 05");
        ((SerialTestAct) serial).send(null);
        awaitSent("55 AA 01 02 03 04 05 ");
        instrument.write(angles(35, 85));
        String hex = Tools.bytesToHexString(angles(35, 85), 48);
        await("reply shown", () -> text(serial, R.id.tvReceive).contains(hex));
    }

    @Test
    public void laserIsRefusedOnAnInstrumentThatReportsNoPlummet() throws Exception {
        start(true);
        Activity laser = hubRow(R.id.layoutTestLaser);
        instrument.clearReceived();
        ((LaserSurveyActivity) laser).survey(null);
        assertEquals("该设备暂不支持下对点测量", ShadowToast.getTextOfLatestToast());
        run(200);
        assertEquals("", sent());
    }
}
