/*
 * Drives the survey and test screens end to end under Robolectric. Each test calls start() from
 * RobotScreens to connect MainAct to the PtyInstrument at the far end of the serial link, then
 * opens a screen the way a user would. It writes robotic frames into the pty and checks both what
 * the screen shows and which bytes the app sends back. Waits go through await, awaitSent and run,
 * which advance the main looper while the link's own threads deliver data in real time. Most tests
 * call clearReceived just before the step under test, so sent() holds only what that step caused,
 * with angle polls stripped.
 */
package com.garnovex.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.motor.Tools;
import com.garnovex.service.TotalStationService;
import com.garnovex.setting.LaserSurveyActivity;
import com.garnovex.setting.LeicaEnduranceAct;
import com.garnovex.setting.RawDataOutPut;
import com.garnovex.setting.SettingPageEDMAct;
import com.garnovex.setting.SettingPageSurveyAddStationActivity;
import com.garnovex.setting.SurveyDataRefreshManager;
import com.garnovex.setting.test.AngleRotateTestAct;
import com.garnovex.setting.test.SerialTestAct;
import com.garnovex.setting.test.TestActivity;
import com.garnovex.topdevice.FileManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.garnovex.totalStationServer.TotalStationAIDL;
import com.garnovex.util.RobotCmdUtil;
import com.peldeno.survey.SurveyPointInfoManager;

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

import static com.garnovex.topdevice.MainActLink.text;
import static com.garnovex.topdevice.PtyInstrument.robotAngles;
import static com.garnovex.topdevice.PtyInstrument.robotFrame;
import static com.garnovex.topdevice.PtyInstrument.robotMeasurement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The survey and test screens, opened where the program opens them (MainAct's menu, the settings
 * hub's rows, the screen that starts them; AngleRotateTestAct and LeicaEnduranceAct by explicit
 * component), with the robotic total station at the far end of the serial link.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SurveyScreensTest extends RobotScreens {

    @Test
    public void surveyInformationShowsLiveAnglesMeasuresAndOpensItsScreens() throws Exception {
        start();
        Activity info = menu(main, R.id.menu_more);
        instrument.write(robotAngles(30, 85));
        // Waits for the horizontal reading because the angle refresh repaints asynchronously;
        // dms(30) formats as 030°00′00.0″.
        await("live angles", () -> dms(30).equals(text(info, R.id.textviewHR)));
        // Both readings come in the one frame written above; an 85° vertical reading is expected
        // to appear as 005°.
        assertEquals(dms(5), text(info, R.id.textviewVA));

        // Empties the capture so the request found next comes from the Survey press, not from
        // connecting.
        instrument.clearReceived();
        info.findViewById(R.id.buttonSurvey).performClick();
        // The measurement answer is only written after the app has sent its request starting 55 AA
        // 10 90.
        awaitSent("55 AA 10 90");
        // Status 30 marks the EDM reading valid, and 100 m is stored as 1,000,000 tenths of a
        // millimetre.
        instrument.write(robotMeasurement(30, 85, 30, 100));
        await("measured", () -> text(info, R.id.textviewSD).startsWith("100.0"));
        // With slope distance 100 and the 5° shown above, 100·sin 5° ≈ 8.7156 for HD and 100·cos
        // 5° ≈ 99.619 for VD; startsWith ignores the trailing digits.
        assertTrue(text(info, R.id.textviewHD).startsWith("8.715"));
        assertTrue(text(info, R.id.textviewVD).startsWith("99.619"));

        // The data item id comes from the library's R class, not the app's.
        assertEquals(RawDataOutPut.class, menu(info, com.peldeno.serverlibray.R.id.data).getClass());
        assertEquals(SettingPageEDMAct.class, click(info, R.id.buttonSettingModel).getClass());
        Activity station = click(info, R.id.buttonAddStation);
        assertEquals(SettingPageSurveyAddStationActivity.class, station.getClass());
        // The default of 0 differs from the expected 1, so the check fails if the extra is
        // missing.
        assertEquals(1, station.getIntent().getIntExtra("angleL", 0));
    }

    @Test
    public void surveyInformationOneMirrorsForHLAndGivesUpOnAMeasurementThatNeverAnswers() throws Exception {
        start();
        Activity info = menu(main, R.id.menu_settings);
        instrument.write(robotAngles(30, 85));
        await("live angles", () -> dms(30).equals(text(info, R.id.textviewHR)));
        // HL mirrors the horizontal circle: the same 30° reading then shows as 360 − 30 = 330°.
        info.findViewById(R.id.radioRourceHL).performClick();
        // Written again so that a fresh reading arrives after the switch.
        instrument.write(robotAngles(30, 85));
        await("left-hand angle", () -> dms(330).equals(text(info, R.id.textviewHR)));
        assertEquals("HL", text(info, R.id.textviewTitle));

        instrument.clearReceived();
        info.findViewById(R.id.buttonSurvey).performClick();
        // In HL mode Survey sends a frame with the EF BE AD DE head and command bytes 02 00 00 15,
        // which is 0x15000002 little-endian; no answer is ever written.
        awaitSent("EF BE AD DE 02 00 00 15");
        // Seven seconds of looper time without a reply must bring Survey back and hide Confirm, so
        // the user can try again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, info.findViewById(R.id.buttonSurvey).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.buttonComfirm).getVisibility());

        Activity station = click(info, R.id.buttonAddStation);
        // The default of 1 differs from the expected 0, the value sent in HL mode, so a missing
        // extra fails the check.
        assertEquals(0, station.getIntent().getIntExtra("angleL", 1));
        instrument.write(robotAngles(30, 85));
        await("left-hand angle on the station screen", () -> dms(330).equals(text(station, R.id.TextViewHA)));
        station.findViewById(R.id.buttonSetting).performClick();
        // Robolectric does not pass a finished activity's result to the one that started it, so
        // the station page's result code and intent are delivered by hand.
        shadowOf(info).receiveResult(new Intent(info, SettingPageSurveyAddStationActivity.class), shadowOf(station).getResultCode(), shadowOf(station).getResultIntent());
        run(200);
        assertEquals(View.VISIBLE, info.findViewById(R.id.buttonSurvey).getVisibility());
    }

    @Test
    public void stationAndBackSightPointOrientTheCircleAndAreKept() throws Exception {
        start();
        Activity info = menu(main, R.id.menu_more);
        Activity station = click(info, R.id.buttonAddStation);
        instrument.write(robotAngles(100, 85));
        // Before orientation the page shows the raw 100° reading.
        await("angles", () -> dms(100).equals(text(station, R.id.TextViewHA)));
        // The station is ST1 at N 1000, E 2000, Z 50, with instrument height 1.5.
        type(station, R.id.editTextPointName, "ST1");
        type(station, R.id.editTextDeviceHight, "1.5");
        type(station, R.id.editTextN, "1000");
        type(station, R.id.editTextE, "2000");
        type(station, R.id.editTextZ, "50");
        // Opens the back-sight part of the page and orients by a known point rather than by an
        // angle.
        station.findViewById(R.id.TextViewBackSight).performClick();
        station.findViewById(R.id.radioRourceBackSightPoint).performClick();
        // ΔN = 100 and ΔE = 100 from the station, so the azimuth to the back-sight point is
        // atan2(100, 100) = 45°.
        type(station, R.id.editTextBackN, "1100");
        type(station, R.id.editTextBackE, "2100");
        station.findViewById(R.id.buttonSetting).performClick();
        // OK finishes the page with RESULT_OK, and the values land in the SurveyPointInfoManager
        // singleton that start() reset.
        assertTrue(station.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(station).getResultCode());
        SurveyPointInfoManager survey = SurveyPointInfoManager.GetInstance(null);
        assertEquals(45, survey.getAzimuth(), 1e-6);
        assertEquals(1000, survey.getSurveryPtNorth(), 0);
        assertEquals(1.5, survey.getSurveryDeviceHeight(), 0);

        // Reopening shows the stored name, so the station is kept and not only returned.
        Activity again = click(info, R.id.buttonAddStation);
        assertEquals("ST1", text(again, R.id.editTextPointName));
        instrument.write(robotAngles(110, 85));
        // At OK the circle read 100°, oriented to 45°; turning to 110° adds 10°, so the page shows
        // 45 + 10 = 55°.
        await("oriented angles", () -> dms(55).equals(text(again, R.id.TextViewHA)));
    }

    @Test
    public void backSightAngleIsKeptWhenSavedFromTheStationPage() throws Exception {
        start();
        Activity info = menu(main, R.id.menu_more);
        Activity station = click(info, R.id.buttonAddStation);
        instrument.write(robotAngles(100, 85));
        await("angles", () -> dms(100).equals(text(station, R.id.TextViewHA)));
        // the user types the back-sight angle 45°30′, goes back to the station page and presses OK
        station.findViewById(R.id.TextViewBackSight).performClick();
        station.findViewById(R.id.radioRourceBackSightAngle).performClick();
        // 45°30′ typed with degree, minute and second signs equals 45.5°.
        type(station, R.id.EditTextangle, "+045°30′00.0000″");
        // Goes back to the station page first; OK pressed there must still keep the angle typed on
        // the back-sight page.
        station.findViewById(R.id.TextViewStationPoint).performClick();
        station.findViewById(R.id.buttonSetting).performClick();
        assertEquals(45.5, SurveyPointInfoManager.GetInstance(null).getAzimuth(), 1e-6);
        // the circle reads 45°30′ where it pointed at OK: 10° further on it reads 55°30′
        Activity again = click(info, R.id.buttonAddStation);
        instrument.write(robotAngles(110, 85));
        await("oriented angles", () -> "055°30′00.0″".equals(text(again, R.id.TextViewHA)));
    }

    @Test
    public void laserHeightButtonReturnsAtOnceAndReportsTheFailureAfterItsWait() throws Exception {
        start();
        // a machine with the laser plummet (SQ62…SJ on a plus board) shows the laser-height button
        ReflectionHelpers.setStaticField(ControlDataSourceGlobalUtil.class, "isLaserDown", true);
        Activity station = click(menu(main, R.id.menu_more), R.id.buttonAddStation);
        // Measured in wall-clock time, because a press that waited for the reply would hold
        // performClick itself.
        long pressed = System.currentTimeMillis();
        station.findViewById(R.id.btnLaserDistance).performClick();
        // the press returns at once, not after the 8 s wait for the reply
        long took = System.currentTimeMillis() - pressed;
        assertTrue("the press took " + took + " ms", took < 2000);
        // no laser reply (the robot's link reads none): after the 8 s wait the failure toast shows
        run(7500);
        String fail = station.getString(com.peldeno.serverlibray.R.string.laser_survey_fail);
        await("laser failure toast", () -> fail.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void infoTestMeasuresOnceAndRefusesWhileAnglesStream() throws Exception {
        start();
        Activity test = menu(main, R.id.menu_testdata);
        instrument.write(robotAngles(30, 85));
        await("angles", () -> text(test, R.id.textviewHR).startsWith("030"));
        instrument.clearReceived();
        // While the stream runs, Once is refused with a toast and sends no request.
        test.findViewById(R.id.buttonOnce).performClick();
        assertEquals("请先关闭连续测角", ShadowToast.getTextOfLatestToast());
        run(200);
        // sent() strips every angle poll, so an empty string means nothing else was sent.
        assertEquals("", sent());
        test.findViewById(R.id.buttonAlways).performClick();
        test.findViewById(R.id.buttonOnce).performClick();
        // The single request starts 55 AA 20 10 0A and differs from the poll at its fifth byte, so
        // sent() keeps it.
        awaitSent("55 AA 20 10 0A");
        instrument.write(robotAngles(31, 85));
        await("one angle", () -> text(test, R.id.textviewHR).startsWith("031"));
        // The screen shows all 48 raw bytes as hex, in lower case.
        assertEquals(Tools.bytesToHexString(robotAngles(31, 85), 48).toLowerCase(), text(test, R.id.tvRawData));
        test.findViewById(R.id.buttonSurvey).performClick();
        awaitSent("55 AA 30 04");
    }

    @Test
    public void rawDataConsoleSendsShowsAndSavesTheInstrumentsBytes() throws Exception {
        start();
        Activity raw = menu(menu(main, R.id.menu_more), com.peldeno.serverlibray.R.id.data);
        instrument.clearReceived();
        // Send with an empty field must send nothing.
        raw.findViewById(R.id.buttonDebugSend).performClick();
        run(200);
        assertEquals("", sent());
        type(raw, R.id.editTextDebug, "55 AA 01 02 03 04 05 06");
        raw.findViewById(R.id.buttonDebugSend).performClick();
        // The trailing space makes the match end on a whole byte, following receivedHex's "XX "
        // format.
        awaitSent("55 AA 01 02 03 04 05 06 ");
        raw.findViewById(R.id.buttonDebugSave).performClick();
        instrument.write(robotAngles(31, 85));
        String hex = Tools.bytesToHexString(robotAngles(31, 85), 48);
        await("bytes shown", () -> text(raw, R.id.RawDataOutPut).contains(hex));
        raw.findViewById(R.id.buttonDebugSave).performClick();
        // The toast ends in the saved file's name, Data_ then digits then .txt, and the regex
        // keeps only that name.
        String name = ShadowToast.getTextOfLatestToast().replaceAll(".*(Data_\\d+\\.txt)$", "$1");
        File saved = new File(FileManage.GetInstance().GetDebugDirectory(), name);
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains(hex));
    }

    @Test
    public void turnTestOpenedBeforeAnyAngleTurnsToTheTypedAngles() throws Exception {
        start();
        // a survey app clears the angles through the service (setAngle)
        Intent bind = new Intent(main, TotalStationService.class);
        // Takes the binder from onBind and wraps it with Stub.asInterface, so setAngle is called
        // as a bound client would call it.
        TotalStationAIDL.Stub.asInterface(Robolectric.buildService(TotalStationService.class, bind).create().get().onBind(bind)).setAngle();
        Activity hub = menu(main, R.id.itemSetting);
        hub.findViewById(R.id.layoutSettingTest).performClick();
        // Builds TestActivity from the intent the hub started and keeps the controller, so the
        // test can pause it later.
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
        Activity test = screen.get();
        run(200);
        instrument.write(robotAngles(30, 85));
        // The label is "ha" and a full-width colon before the angle.
        await("angles", () -> ("ha：" + dms(30)).equals(text(test, R.id.tvHa)));
        instrument.clearReceived();
        ((TestActivity) test).start(null);
        run(200);
        // With both target fields empty, start sends nothing.
        assertEquals("", sent());
        type(test, R.id.etHa, "10");
        type(test, R.id.etVa, "90");
        ((TestActivity) test).start(null);
        // The expected bytes come from the app's own command builder for 10° and 90°.
        byte[] turn = RobotCmdUtil.gotoHaAndVaCmd(10, 90);
        awaitSent(Tools.bytesToHexString(turn, turn.length));

        // left: a later screen that starts the angle refresh without a callback of its own
        screen.pause();
        // After the pause, another caller restarts the refresh on MainAct with no screen callback.
        SurveyDataRefreshManager.getInstance(main).startGetAngle(main);
        instrument.write(robotAngles(40, 85));
        run(300);
        // The paused screen must keep 30° even though 40° arrived afterwards.
        assertEquals("ha：" + dms(30), text(test, R.id.tvHa));
    }

    @Test
    public void rotationTestTurnsToTheSetPositionsMeasuresAndRecords() throws Exception {
        start();
        Activity rotate = StartApp.follow(new Intent(main, AngleRotateTestAct.class));
        instrument.write(robotAngles(36, 85));
        await("angles", () -> dms(36).equals(text(rotate, R.id.tvHA)));
        // Set 1 copies the current 36° reading into the first target.
        rotate.findViewById(R.id.btnSet1).performClick();
        assertEquals(dms(36), text(rotate, R.id.tvHA1));
        instrument.clearReceived();
        rotate.findViewById(R.id.btnStart).performClick();
        byte[] turn = RobotCmdUtil.gotoHaAndVaCmd(36, 85);
        awaitSent(Tools.bytesToHexString(turn, turn.length));
        // Frames with command E0 and then E1 at address 90, with status 0 and then 1, are written
        // together; after them the app must send its measurement request.
        instrument.write(robotFrame(0xE0, 0x90, 0), robotFrame(0xE1, 0x90, 1));
        awaitSent("55 AA 10 90");
        instrument.write(robotMeasurement(36, 85, 30, 20));
        ListView records = rotate.findViewById(R.id.lvRecord);
        // One record is expected for one measurement.
        await("record", () -> records.getAdapter().getCount() == 1);
        assertTrue(records.getAdapter().getItem(0).toString().contains("sd:20.0 m"));
        // beside the target turned to (36°), not the next one
        assertTrue(records.getAdapter().getItem(0).toString().contains("设置角度：" + dms(36)));
    }

    @Test
    public void leicaEnduranceScreenShowsLiveAngles() throws Exception {
        start();
        Activity leica = StartApp.follow(new Intent(main, LeicaEnduranceAct.class));
        instrument.write(robotAngles(37, 85));
        await("angles", () -> dms(37).equals(text(leica, R.id.tvHR)));
        // The 85° vertical reading is expected to show as 005° here too.
        assertEquals(dms(5), text(leica, R.id.tvVA));
    }

    @Test
    public void serialTestSendsAHexCommandShowsTheReplyAndRefusesOddDigits() throws Exception {
        start();
        // hubRow opens the settings hub from MainAct's menu, then the given row.
        Activity serial = hubRow(R.id.layoutSerialTest);
        instrument.clearReceived();
        // Thirteen hex digits leave the final 0 without a partner, so the command is refused and
        // nothing is sent.
        type(serial, R.id.etCommand, "55 AA 01 02 03 04 0");
        ((SerialTestAct) serial).send(null);
        run(200);
        assertEquals("", sent());
        type(serial, R.id.etCommand, "55 AA 01 02 03 04 05");
        ((SerialTestAct) serial).send(null);
        awaitSent("55 AA 01 02 03 04 05 ");
        instrument.write(robotAngles(35, 85));
        String hex = Tools.bytesToHexString(robotAngles(35, 85), 48);
        await("reply shown", () -> text(serial, R.id.tvReceive).contains(hex));

        // a screen the user has left gets no later reply
        ActivityController<SerialTestAct> left = Robolectric.buildActivity(SerialTestAct.class).setup();
        // A second screen goes through pause, stop and destroy before anything more is written.
        left.pause().stop().destroy();
        instrument.write(robotAngles(36, 85));
        run(300);
        // Its reply field stays empty although a frame arrived after it was destroyed.
        assertEquals("", text(left.get(), R.id.tvReceive));
    }

    @Test
    public void laserIsRefusedOnAnInstrumentThatReportsNoPlummet() throws Exception {
        start();
        Activity laser = hubRow(R.id.layoutTestLaser);
        instrument.clearReceived();
        ((LaserSurveyActivity) laser).survey(null);
        // Survey is refused at once with the unsupported-device toast, and no request follows.
        assertEquals("该设备暂不支持下对点测量", ShadowToast.getTextOfLatestToast());
        run(200);
        assertEquals("", sent());
    }
}
