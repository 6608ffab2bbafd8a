package com.garnovex.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.garnovex.BatteryChangedReceiver;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.endurance.EnduranceAct;
import com.garnovex.setting.SurveyDataRefreshManager;
import com.peldeno.survey.Parmas;
import com.garnovex.setting.SettingPageSurveyModeSettingActivity;
import com.garnovex.totalStationServer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.garnovex.topdevice.MainActLink.text;
import static com.garnovex.topdevice.PtyInstrument.robotAngles;
import static com.garnovex.topdevice.PtyInstrument.robotMeasurement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The endurance run (EnduranceAct) from the settings hub's endurance row on a robot machine: the
 * repeated survey, its N-times count, its stop and the battery receiver. Kept apart from
 * EnduranceTest, whose learned-point screens leave the app's measuring state behind.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EnduranceRunTest extends RobotScreens {

    @Test
    public void enduranceRunMeasuresShowsRefusesAFailedMeasurementAndStops() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB);
        start();
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        Activity hub = menu(main, R.id.itemSetting);
        // the row the code shows only on endurance builds (DataRecieveAnaliyse.isEndurance)
        assertEquals(View.GONE, hub.findViewById(R.id.llEnduranceTest).getVisibility());
        Activity run = click(hub, R.id.llEnduranceTest);
        assertEquals(EnduranceAct.class, run.getClass());
        run(300);
        BatteryChangedReceiver receiver = ReflectionHelpers.getField(run, "receiver");
        assertEquals(80, receiver.getPercent());
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, receiver.getSource());

        instrument.write(robotAngles(36, 85));
        await("angles", () -> dms(36).equals(text(run, R.id.tvHA)));
        instrument.clearReceived();
        run.findViewById(R.id.btnSurvey).performClick();
        awaitSent("55 AA 10 90");
        // the instrument answers the measure command
        awaitSent("55 AA 50 04");
        instrument.write(robotMeasurement(36, 85, 30, 20));
        await("measured", () -> "20.0000".equals(text(run, R.id.tvSD)));
        assertEquals("1.7431", text(run, R.id.tvHD));
        assertEquals("19.9239", text(run, R.id.tvVD));
        assertEquals(-1, ContentProviderManager.query(1).RobotMode);

        // stopped: the instrument is told to stop measuring
        instrument.clearReceived();
        run.findViewById(R.id.btnSurvey).performClick();
        assertEquals(run.getString(com.peldeno.serverlibray.R.string.survey), text(run, R.id.btnSurvey));
        awaitSent("55 AA 90 03");
        // the stop's state query, 200 ms later, ends the survey flag: the next survey starts after it
        awaitSent("55 AA 10 90");
        // a measurement the EDM could not make is refused with its reason, and the fields stay blank
        instrument.clearReceived();
        run.findViewById(R.id.btnSurvey).performClick();
        awaitSent("55 AA 10 90");
        awaitSent("55 AA 50 04");
        instrument.write(robotMeasurement(36, 85, 31, 0));
        await("refused", () -> "测距失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(run, R.id.tvSD));
        run.findViewById(R.id.btnSurvey).performClick();
        Activity mode = click(run, R.id.btnEDM);
        assertEquals(SettingPageSurveyModeSettingActivity.class, mode.getClass());
        assertTrue(mode.getIntent().getBooleanExtra("enter", false));
    }

    @Test
    public void nTimesSurveyCountsItsReadingsAveragesThemAndEnds() throws Exception {
        start();
        // the EDM settings: N-times measurement, two readings
        Parmas parmas = ContentProviderManager.query(1);
        parmas.SurveyMode = 0;
        parmas.SurveyTime = 2;
        ContentProviderManager.Instance(main).update(1, parmas);
        Activity run = click(menu(main, R.id.itemSetting), R.id.llEnduranceTest);
        instrument.write(robotAngles(36, 85));
        await("angles", () -> dms(36).equals(text(run, R.id.tvHA)));
        instrument.clearReceived();
        run.findViewById(R.id.btnSurvey).performClick();
        awaitSent("55 AA 10 90");
        instrument.write(robotMeasurement(36, 85, 30, 20));
        await("first reading", () -> "20.0000".equals(text(run, R.id.tvSD)));
        instrument.write(robotMeasurement(36, 85, 30, 21));
        await("second reading, the mean of both", () -> "20.5000".equals(text(run, R.id.tvSD)));
        run(300);
        assertFalse(SurveyDataRefreshManager.getInstance(main).isSurvying());
        instrument.write(robotMeasurement(36, 85, 30, 30));
        run(500);
        assertEquals("20.5000", text(run, R.id.tvSD));
        run.findViewById(R.id.btnSurvey).performClick();
    }

    @Test
    public void leavingTheRunAndComingBackKeepsOneBatteryTimer() throws Exception {
        start();
        ActivityController<EnduranceAct> run = Robolectric.buildActivity(EnduranceAct.class).setup();
        long before = timerThreads();
        // the user leaves the run screen and comes back: the paused screen's battery timer ends
        run.pause().resume();
        await("the old battery timer ended", () -> timerThreads() <= before);
        run.pause();
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
