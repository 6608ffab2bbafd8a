/*
 * Robolectric tests that drive the endurance screens from the settings hub against the simulated
 * instrument: each test calls start(), opens the endurance main screen through enduranceMain(),
 * presses buttons and checks both the frames the app writes to the instrument and the text the
 * screens show. Learned points live in LearnPointManager and in learnPoint.json, both of which
 * outlast a single test. forgetLearnedPoints() clears them, learnP1() seeds one point, and
 * learned() reads the file back. turnTo() builds the hex of the turn command that auto-collect is
 * expected to send.
 */
package com.garnovex.survey;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.endurance.EnduranceAutoCollectAct;
import com.garnovex.endurance.EndurancePointDetailAct;
import com.garnovex.endurance.EndurancePointListAct;
import com.garnovex.endurance.LearnPointBean;
import com.garnovex.endurance.LearnPointManager;
import com.garnovex.manager.UnitLocationKeep;
import com.garnovex.motor.Tools;
import com.garnovex.setting.SettingPageSurveyAddStationActivity;
import com.garnovex.topdevice.FileManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.garnovex.util.RobotCmdUtil;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.garnovex.topdevice.MainActLink.text;
import static com.garnovex.topdevice.PtyInstrument.robotAngles;
import static com.garnovex.topdevice.PtyInstrument.robotFrame;
import static com.garnovex.topdevice.PtyInstrument.robotMeasurement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The endurance job from the settings hub's endurance rows on a robot machine, with the robotic
 * total station at the far end of the serial link.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EnduranceTest extends RobotScreens {

    /**
     * The settings hub opened by the latest enduranceMain() call; each call replaces it.
     */
    private Activity hub;

    private Activity enduranceMain() throws Exception {
        hub = menu(main, R.id.itemSetting);
        // Fails here if the ATR endurance row is hidden, instead of clicking a row the user could
        // not see.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.llATREnduranceTest).getVisibility());
        return click(hub, R.id.llATREnduranceTest);
    }

    private static String learned() throws Exception {
        // Reads the whole file as one string, so the tests check substrings of the saved JSON
        // rather than parsing it.
        return new String(Files.readAllBytes(new File(FileManage.GetInstance().getFilePathString(), "learnPoint.json").toPath()));
    }

    /** Stores P1, learned at HA 36, VA 85 of the circle: the detail screen keeps VA as 5 (VaState 1). */
    private static void learnP1() {
        LearnPointBean point = new LearnPointBean();
        point.setName("P1");
        point.setHa(36);
        point.setVa(5);
        LearnPointManager.getInstance().add(point);
    }

    private static void forgetLearnedPoints() {
        // Loops over a copy so that delete() can change the manager's own list during the loop.
        for (LearnPointBean p : new ArrayList<>(LearnPointManager.getInstance().getPointBeans()))
            LearnPointManager.getInstance().delete(p);
    }

    private static String turnTo(double ha, double va) {
        // Builds the bytes with the app's own RobotCmdUtil, so the expected frame follows its
        // encoding; they are hex-encoded in the form awaitSent compares.
        byte[] turn = RobotCmdUtil.gotoHaAndVaCmd(ha, va);
        return Tools.bytesToHexString(turn, turn.length);
    }

    @Test
    public void settingsKeepTheATRSwitchAndACappedIntervalAndOpenTheirScreens() throws Exception {
        start();
        Activity endurance = enduranceMain();
        // Turning ATR on sets RobotMode to 1 and EDM to 2; the second click sets RobotMode back to
        // -1.
        endurance.findViewById(R.id.UISwitchATR).performClick();
        assertEquals(1, ContentProviderManager.query(1).RobotMode);
        assertEquals(2, ContentProviderManager.query(1).EDM);
        endurance.findViewById(R.id.UISwitchATR).performClick();
        assertEquals(-1, ContentProviderManager.query(1).RobotMode);

        // The interval fields are capped: minutes at 10 and seconds at 59.
        type(endurance, R.id.etMinute, "12");
        assertEquals("10", text(endurance, R.id.etMinute));
        type(endurance, R.id.etSecond, "75");
        assertEquals("59", text(endurance, R.id.etSecond));
        type(endurance, R.id.etSecond, "");
        // 10 min × 60 + 59 s = 659 s; clearing the seconds field leaves the stored 59 in place.
        assertEquals(659, ProgramConfigWrapper.GetInstance(endurance).getEnduranceInterval());

        assertEquals(SettingPageSurveyAddStationActivity.class, click(endurance, R.id.llEnduranceStation).getClass());
        assertEquals(EndurancePointListAct.class, click(endurance, R.id.llEndurancePoints).getClass());
        assertEquals(EnduranceAutoCollectAct.class, click(endurance, R.id.llEnduranceAutoCollect).getClass());
    }

    @Test
    public void pointsLearnedByMeasuringAreKeptEditedAndDeleted() throws Exception {
        start();
        forgetLearnedPoints();
        Activity list = click(enduranceMain(), R.id.llEndurancePoints);
        Activity detail = click(list, R.id.ivAdd);
        // The add icon passes no position (or -1), which marks a new point.
        assertEquals(-1, detail.getIntent().getIntExtra("position", -1));
        // Saving with empty fields shows the please-input toast and keeps the screen open.
        detail.findViewById(R.id.btnSave).performClick();
        assertEquals(detail.getString(com.peldeno.serverlibray.R.string.pleastinput), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        // The angles arrive before the survey so the detail screen has an HA to show; run(200)
        // lets the link deliver them.
        instrument.write(robotAngles(36, 85));
        run(200);
        // Cleared so that awaitSent only matches frames written after the press.
        instrument.clearReceived();
        detail.findViewById(R.id.btnSurvey).performClick();
        awaitSent("55 AA 10 90");
        instrument.write(robotMeasurement(36, 85, 30, 20));
        await("measured point", () -> !text(detail, R.id.etSD).isEmpty());
        // HA is shown in signed degrees-minutes-seconds with four decimals on the seconds.
        assertEquals("+036°00′00.0000″", text(detail, R.id.etHA));
        type(detail, R.id.etName, "P1");
        detail.findViewById(R.id.btnSave).performClick();
        assertTrue(detail.isFinishing());
        assertTrue(learned().contains("\"ha\":36.0"));
        assertTrue(learned().contains("\"name\":\"P1\""));

        // a restart reads the file again
        LearnPointManager.getInstance().reset();
        Activity again = StartApp.follow(new Intent(main, EndurancePointListAct.class));
        ListView points = again.findViewById(R.id.lvLimit);
        assertEquals(1, points.getAdapter().getCount());
        // Clicking row 0 starts the detail screen for that point; the started intent is then taken
        // from the shadow.
        points.performItemClick(points.getAdapter().getView(0, null, points), 0, 0);
        Activity edit = StartApp.follow(shadowOf(again).getNextStartedActivity());
        assertEquals("P1", text(edit, R.id.etName));
        type(edit, R.id.etName, "P2");
        edit.findViewById(R.id.btnSave).performClick();
        assertTrue(learned().contains("\"name\":\"P2\""));

        // shown in US survey feet, the point saved unchanged keeps its measured metres
        int unit = UnitLocationKeep.GetInstance(null).getDistanceUnit();
        // The previous unit is put back on the next line but one, before the assertion, so later
        // tests see the original unit.
        UnitLocationKeep.GetInstance(null).setDisUnit(2);
        edit = StartApp.follow(new Intent(main, EndurancePointDetailAct.class).putExtra("position", 0));
        edit.findViewById(R.id.btnSave).performClick();
        UnitLocationKeep.GetInstance(null).setDisUnit(unit);
        // The stored SD must still be 20 m within 1e-3, so showing it in feet and saving it again
        // must not overwrite the metres.
        assertEquals(20, LearnPointManager.getInstance().getPointBeans().get(0).getSd(), 1e-3);

        edit = StartApp.follow(new Intent(main, EndurancePointDetailAct.class).putExtra("position", 0));
        edit.findViewById(R.id.btnDelete).performClick();
        // Deleting the only point leaves an empty JSON array in the file.
        assertEquals("[]", learned());
    }

    @Test
    public void aContinuousSurveyStoppedOnThePointScreenShowsNoLaterReading() throws Exception {
        start();
        // the EDM settings: continuous tracking
        Parmas parmas = ContentProviderManager.query(1);
        // Saves the current mode so it can be written back at the end; the settings row is shared
        // by every test.
        int mode = parmas.SurveyMode;
        parmas.SurveyMode = 2;
        ContentProviderManager.Instance(main).update(1, parmas);
        Activity detail = click(click(enduranceMain(), R.id.llEndurancePoints), R.id.ivAdd);
        instrument.clearReceived();
        detail.findViewById(R.id.btnSurvey).performClick();
        awaitSent("55 AA 10 90");
        instrument.write(robotMeasurement(36, 85, 30, 20));
        // This screen shows SD with one decimal ("20.0") rather than the four used on the run
        // screen.
        await("measured", () -> "20.0".equals(text(detail, R.id.etSD)));
        // the user presses survey again to stop: a later reading is not shown
        detail.findViewById(R.id.btnSurvey).performClick();
        // A reading of 25 m arrives after the stop; after 500 ms the field must still hold 20.0.
        instrument.write(robotMeasurement(36, 85, 30, 25));
        run(500);
        assertEquals("20.0", text(detail, R.id.etSD));
        parmas.SurveyMode = mode;
        ContentProviderManager.Instance(main).update(1, parmas);
    }

    @Test
    public void autoCollectTurnsToEachLearnedPointMeasuresAndShows() throws Exception {
        start();
        Activity collect = click(enduranceMain(), R.id.llEnduranceAutoCollect);
        // Points are cleared after the screen opens, so the press below finds none and shows the
        // learn-first toast.
        forgetLearnedPoints();
        collect.findViewById(R.id.btnAuto).performClick();
        assertEquals(collect.getString(com.peldeno.serverlibray.R.string.learnPointFirst), ShadowToast.getTextOfLatestToast());

        learnP1();
        // The instrument reports 30/80, away from P1 at 36/85, so auto-collect has to turn.
        instrument.write(robotAngles(30, 80));
        run(200);
        instrument.clearReceived();
        collect.findViewById(R.id.btnAuto).performClick();
        // The point's name is shown as soon as the button is pressed, before the turn.
        assertEquals("P1", text(collect, R.id.etName));
        awaitSent(turnTo(36, 85));
        // The second frame's last value is 1 here; the timeout test sends 2 in the same frame and
        // gets the timeout toast instead of a measurement.
        instrument.write(robotFrame(0xE0, 0x90, 0), robotFrame(0xE1, 0x90, 1), robotAngles(36, 85));
        // the screen shows the angles it has been handed when the measurement comes
        await("angles on the screen", () -> {
            // Reads the screen's private "angle" array by reflection; index 0 holds the HA handed
            // to the screen.
            double[] shown = ReflectionHelpers.getField(collect, "angle");
            return shown != null && shown[0] == 36;
        });
        // Only after the turn does the screen send the same first survey frame as a manual survey.
        awaitSent("55 AA 10 90");
        instrument.write(robotMeasurement(36, 85, 30, 20));
        await("measured", () -> !text(collect, R.id.etSD).isEmpty());
        assertEquals("+036°00′00.0000″", text(collect, R.id.etHA));
    }

    @Test
    public void autoCollectSaysSoWhenTheMotorTimesOut() throws Exception {
        start();
        Activity collect = click(enduranceMain(), R.id.llEnduranceAutoCollect);
        forgetLearnedPoints();
        learnP1();
        instrument.write(robotAngles(30, 80));
        // Waits until both the original and the HV angles are known, so the turn starts from a
        // known position.
        await("angles", () -> SurveyPointInfoManager.GetInstance(null).getOriginalAngle() != null
                && SurveyPointInfoManager.GetInstance(null).getHVAngle() != null);
        instrument.clearReceived();
        collect.findViewById(R.id.btnAuto).performClick();
        awaitSent(turnTo(36, 85));
        // The last value of 2 in the 0xE1 frame is what the screen reports as the motor timing
        // out.
        instrument.write(robotFrame(0xE0, 0x90, 0), robotFrame(0xE1, 0x90, 2));
        await("timeout shown", () -> collect.getString(com.peldeno.serverlibray.R.string.motorOutTime).equals(ShadowToast.getTextOfLatestToast()));
    }
}
