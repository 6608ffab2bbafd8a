/*
 * Robolectric tests of the settings hub and its ATR, APF, firmware and survey-mode screens on a
 * robotic total station. The robot's instrument listens on /dev/ttyS1 and the board name is set in
 * Build.DISPLAY. hub() sets that name before connecting MainAct, so the app takes its robot path,
 * and then opens the hub. The tests flip switches, type values and press buttons, then check the
 * stored Parmas and program config. They also wait for the 55 AA frames the instrument receives:
 * frames() splits the received hex dump, and awaitFrame() or waitUntil() advance the app clock
 * until the expected frame or screen state appears. Some steps write answer frames built with
 * robotFrame and robotAngles and wait for the screens to show them.
 */
package com.garnovex.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.widget.TextView;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.customwidget.CustomEditTextForAngle;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.endurance.EnduranceMainAct;
import com.garnovex.setting.zigbee.ZIGBEEAutoAct;
import com.garnovex.topdevice.MainActLink;
import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.peldeno.serverlibrary.GlobleCommandManager;
import com.peldeno.survey.Parmas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.garnovex.topdevice.PtyInstrument.robotAngles;
import static com.garnovex.topdevice.PtyInstrument.robotFrame;
import static com.garnovex.setting.SettingHubTest.open;
import static com.garnovex.setting.SettingHubTest.stored;
import static com.garnovex.setting.SettingHubTest.tap;
import static com.garnovex.topdevice.MainActLink.text;
import static com.garnovex.setting.SettingHubTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hub and its ATR / APF screens on a robotic total station (board CT3, as SurveyAppClient
 * sets it), whose instrument speaks 48-byte frames 55 AA ... AA 55 on /dev/ttyS1.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RobotSettingsTest {
    /**
     * Null until hub() runs; tearDown closes it only if it was created.
     */
    private PtyInstrument instrument;

    @After
    public void tearDown() throws Exception {
        if (instrument != null)
            instrument.close();
    }

    private SettingPageTotalStationManager hub() throws Exception {
        instrument = new PtyInstrument("/dev/ttyS1");
        // Must be set before connectedMain, because the board name decides whether the app treats
        // the instrument as a robot.
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "CT3.CT5001");
        Activity main = SettingHubTest.connectedMain(instrument);
        assertTrue(shadowOf(main).clickMenuItem(R.id.itemSetting));
        return open(main, SettingPageTotalStationManager.class).get();
    }

    /** The frames the instrument has received since the last clear, the angle polls left out. */
    private List<String> frames() {
        List<String> frames = new ArrayList<>();
        // The lookahead split keeps each 55 AA header at the start of its own piece. Text before
        // the first header is dropped, and frames starting 55 AA 20 10 are left out as angle
        // polls.
        for (String f : instrument.receivedHex().split("(?=55 AA )"))
            if (f.startsWith("55 AA ") && !f.startsWith("55 AA 20 10"))
                frames.add(f.trim());
        return frames;
    }

    /** Runs the app until the instrument has received a frame starting so, at most 5 s. */
    private void awaitFrame(String start) throws Exception {
        // Rescans every frame since the last clear on each pass, so a matching frame that arrived
        // before the call also counts. On time-out it throws with the frames it did see.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            StartApp.advance(Duration.ofMillis(20));
            for (String f : frames())
                if (f.startsWith(start))
                    return;
        }
        throw new AssertionError("no frame " + start + " among " + frames());
    }

    private void waitUntil(String what, java.util.function.BooleanSupplier done) throws Exception {
        // Unlike a plain loop, this throws once 5 s pass without the condition holding, naming
        // what was awaited.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out: " + what);
            StartApp.advance(Duration.ofMillis(20));
        }
    }

    private static void angle(Activity screen, int id, String value) {
        ((CustomEditTextForAngle) screen.findViewById(id)).SetShowString(value);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void robotRowsEdmAtrAndApfScreens() throws Exception {
        SettingPageTotalStationManager hub = hub();
        // the rows of a robot
        assertTrue(hub.findViewById(R.id.llFirmwareVersion).isShown());
        assertTrue(hub.findViewById(R.id.llMonitorSwitch).isShown());
        assertTrue(hub.findViewById(R.id.llZIGBEEConnect).isShown());
        hub.findViewById(R.id.llZIGBEEConnect).performClick();
        // On a robot the ZigBee and endurance rows start their own activities.
        assertEquals(ZIGBEEAutoAct.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.llATREnduranceTest).performClick();
        assertEquals(EnduranceMainAct.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // laser pointer: the robot's own frame, command 10 to address 03 with the time digit
        StartApp.advance(Duration.ofMillis(300));
        instrument.clearReceived();
        ((UISwitch) hub.findViewById(R.id.UISwitchLaserIndication)).performClick();
        awaitFrame("55 AA 10 03 0A 00 00 00 00 00 00 00 34");
        // monitor mode hides the auto start row and is kept in the program settings
        ((UISwitch) hub.findViewById(R.id.switchMonitor)).performClick();
        // Monitor mode hides the auto-start row and is saved in the program config. It is switched
        // back off before the next steps.
        assertFalse(hub.findViewById(R.id.llBootstrap).isShown());
        assertTrue(ProgramConfigWrapper.GetInstance(hub).isMonitorMode());
        ((UISwitch) hub.findViewById(R.id.switchMonitor)).performClick();

        // firmware versions asked for and shown as the instrument answers
        SettingPageFirmwareVersionAct firmware = tap(hub, R.id.llFirmwareVersion, SettingPageFirmwareVersionAct.class).get();
        instrument.clearReceived();
        firmware.findViewById(R.id.btnGet).performClick();
        // The Get button stays disabled until the answers arrive; its re-enabling is what
        // waitUntil watches.
        assertFalse(firmware.findViewById(R.id.btnGet).isEnabled());
        awaitFrame("55 AA FF 90");
        awaitFrame("55 AA C0 90");
        // Bytes 12 and 13 of each answer are shown as the two version numbers: 1 and 2 become
        // ROT-MA.01.02, 3 and 4 become ROT-ATRA.03.04.
        byte[] motor = robotFrame(0xFF, 0x90, 0);
        motor[12] = 1;
        motor[13] = 2;
        byte[] atrVersion = robotFrame(0xC0, 0x90, 0);
        atrVersion[8] = 0x20;
        atrVersion[12] = 3;
        atrVersion[13] = 4;
        instrument.write(motor, atrVersion);
        waitUntil("versions shown", () -> firmware.findViewById(R.id.btnGet).isEnabled());
        assertEquals("ROT-MA.01.02.000000.000000.bin", text(firmware, R.id.tvMainApp));
        assertTrue(text(firmware, R.id.tvATRVersion).startsWith("ROT-ATRA.03.04."));
        firmware.finish();

        // EDM on a robot: ATR and lock set the robot mode and force the prism target
        ActivityController<SettingPageEDMAct> edmController = tap(hub, R.id.layoutSettingEDM, SettingPageEDMAct.class);
        SettingPageEDMAct edm = edmController.get();
        assertTrue(edm.findViewById(R.id.llRobotSet).isShown());
        instrument.clearReceived();
        ((UISwitch) edm.findViewById(R.id.switchATR)).performClick();
        assertEquals(4, stored().RobotMode);
        assertEquals(2, stored().EDM);
        awaitFrame("55 AA 90 03 0A 00 00 00 00 00 00 00 32");
        // the screen's own target follows, so its OK keeps the prism
        assertEquals(edm.getString(com.peldeno.serverlibray.R.string.Prism), text(edm, R.id.tvTargetSelect));
        ((UISwitch) edm.findViewById(R.id.switchLock)).performClick();
        assertEquals(5, stored().RobotMode);
        instrument.clearReceived();
        ((UISwitch) edm.findViewById(R.id.switchLock)).performClick();
        assertEquals(4, stored().RobotMode);
        awaitFrame("55 AA 11 90");
        // the target can't change while a robot mode is on
        edm.findViewById(R.id.llTargetSelect).performClick();
        assertEquals(edm.getString(com.peldeno.serverlibray.R.string.atrCanChange), toast());
        // demo mode clears ATR and lock; its speed is checked
        ((UISwitch) edm.findViewById(R.id.switchDemo)).performClick();
        assertEquals(2, stored().RobotMode);
        assertFalse(((UISwitch) edm.findViewById(R.id.switchATR)).isChecked());
        // 500 is out of range: the screen toasts atrSpeedRange and puts 100 in the field. 200 is
        // accepted and stored.
        type(edm, R.id.etDemoSpeed, "500");
        assertEquals(edm.getString(com.peldeno.serverlibray.R.string.atrSpeedRange), toast());
        assertEquals("100", text(edm, R.id.etDemoSpeed));
        type(edm, R.id.etDemoSpeed, "200");
        assertEquals(200, ProgramConfigWrapper.GetInstance(edm).getAtrSpeed());
        ((UISwitch) edm.findViewById(R.id.switchATR)).performClick();
        assertEquals(4, stored().RobotMode);

        // prism search: the APF command; the instrument confirms it, then its "found" shows
        instrument.clearReceived();
        // The status reads psSearching until the instrument confirms the command and then reports
        // the result.
        edm.findViewById(R.id.llPSSearch).performClick();
        assertEquals(edm.getString(com.peldeno.serverlibray.R.string.psSearching), text(edm, R.id.tvPSStatue));
        awaitFrame("55 AA 40 90");
        // The test writes the confirmation, then the result frame with byte 8 set to 1, which the
        // screen shows as psSuccess.
        byte[] found = robotFrame(0x41, 0x90, 0);
        found[8] = 1;
        instrument.write(robotFrame(0x40, 0x90, 0), found);
        String success = edm.getString(com.peldeno.serverlibray.R.string.psSuccess);
        waitUntil("search result", () -> success.contentEquals(((TextView) edm.findViewById(R.id.tvPSStatue)).getText()));

        // ATR search window, tolerance and time-out
        SettingATRAct atr = tap(edm, R.id.llATRSetting, SettingATRAct.class).get();
        // The 200° width is stored as 180°, and 10°30′ is stored as 10.5°.
        angle(atr, R.id.etWindowH, "+200°00′00.0000″");
        angle(atr, R.id.etWindowV, "+010°30′00.0000″");
        atr.findViewById(R.id.btnSetSearchWindow).performClick();
        assertEquals(atr.getString(com.peldeno.serverlibray.R.string.ParamSetSuccess), toast());
        assertEquals(180, stored().atrWindowW, 1e-9);
        assertEquals(10.5, stored().atrWindowH, 1e-9);
        instrument.clearReceived();
        angle(atr, R.id.etToleranceH, "+000°00′10.0000″");
        angle(atr, R.id.etToleranceV, "+000°00′20.0000″");
        atr.findViewById(R.id.btnSetTolerance).performClick();
        // Tolerances are stored in degrees: 10″ / 3600 ≈ 0.0027778°. The settings are then sent in
        // a 55 AA 26 90 frame.
        assertEquals(10 / 3600.0, stored().atrToleranceH, 1e-9);
        awaitFrame("55 AA 26 90");
        ((TextView) atr.findViewById(R.id.etTimeoutH)).setText("");
        atr.findViewById(R.id.btnSetSearchTime).performClick();
        assertEquals(atr.getString(com.peldeno.serverlibray.R.string.paramsNoEnough), toast());
        ((TextView) atr.findViewById(R.id.etTimeoutH)).setText("45");
        ((TextView) atr.findViewById(R.id.etTimeoutV)).setText("12.5");
        instrument.clearReceived();
        atr.findViewById(R.id.btnSetSearchTime).performClick();
        // 45 is brought down to 30, shown with three decimals, while 12.5 is stored as typed. Then
        // the 55 AA 28 90 frame is sent.
        assertEquals("30.000", text(atr, R.id.etTimeoutH));
        assertEquals(30, stored().atrTimeoutH, 1e-9);
        assertEquals(12.5, stored().atrTimeoutV, 1e-9);
        awaitFrame("55 AA 28 90");
        atr.finish();

        // what to do when the lock is lost
        SettingATRLockAct lock = tap(edm, R.id.llUnlockSetting, SettingATRLockAct.class).get();
        // Choice 1 is stored as lost_wait_time 2 and choice 3 as lost_operate 3. The stored values
        // are not always the choice index.
        MainActLink.choose(lock, R.id.llLostWaitTime, 1);
        MainActLink.choose(lock, R.id.llLostOperate, 3);
        assertEquals(2, stored().lost_wait_time);
        assertEquals(3, stored().lost_operate);
        assertEquals(lock.getString(R.string.startPsSearch), text(lock, R.id.tvLostOperate));
        lock.finish();

        // APF: distance range checked, stored and sent; direction; window search switch
        ActivityController<SettingAPFAct> apfController = tap(edm, R.id.llPSSetting, SettingAPFAct.class);
        SettingAPFAct apf = apfController.get();
        ((TextView) apf.findViewById(R.id.etMinDis)).setText("10");
        ((TextView) apf.findViewById(R.id.etMaxDis)).setText("5");
        apf.findViewById(R.id.btnSetParams).performClick();
        assertEquals(apf.getString(com.peldeno.serverlibray.R.string.apfMinBiggerError), toast());
        ((TextView) apf.findViewById(R.id.etMaxDis)).setText("3000");
        apf.findViewById(R.id.btnSetParams).performClick();
        assertEquals(apf.getString(com.peldeno.serverlibray.R.string.apfDistanceError), toast());
        ((TextView) apf.findViewById(R.id.etMaxDis)).setText("500");
        instrument.clearReceived();
        apf.findViewById(R.id.btnSetParams).performClick();
        assertEquals(10, stored().apfMinDis, 1e-9);
        assertEquals(500, stored().apfMaxDis, 1e-9);
        awaitFrame("55 AA 42 90");
        MainActLink.choose(apf, R.id.llAPFDirection, 1);
        assertEquals(1, stored().apfDirection);
        ((UISwitch) apf.findViewById(R.id.switchAPFWindowSearch)).performClick();
        assertTrue(GlobleCommandManager.GetInstance().isApfWindow());

        // the APF window from two pointings, lower left then upper right, across north: 350° and 10°
        // give 20° wide, centred on 0°; 85° and 80° give 5° high
        ActivityController<SettingAPFWindowAct> windowController = tap(apf, R.id.llWindowSearch, SettingAPFWindowAct.class);
        SettingAPFWindowAct window = windowController.get();
        // Each pointing must show on the screen before it is taken, or the button would record the
        // previous angles.
        instrument.write(robotAngles(350, 85));
        waitUntil("first pointing", () -> "350°00′00.0″".contentEquals(((TextView) window.findViewById(R.id.tvHA)).getText()));
        window.findViewById(R.id.btnSetAngle).performClick();
        instrument.write(robotAngles(10, 80));
        waitUntil("second pointing", () -> "010°00′00.0″".contentEquals(((TextView) window.findViewById(R.id.tvHA)).getText()));
        window.findViewById(R.id.btnSetAngle).performClick();
        instrument.clearReceived();
        window.findViewById(R.id.btnCalculate).performClick();
        Parmas p = stored();
        // Across north, 350° to 10° is 10 + 360 − 350 = 20° wide, with centre (350 + 370) / 2 =
        // 360° = 0°. Vertically 85 − 80 = 5° high, with centre 82.5°.
        assertEquals(20, p.apfWindowH, 1e-6);
        assertEquals(0, p.apfCenterH, 1e-6);
        assertEquals(5, p.apfWindowV, 1e-6);
        assertEquals(82.5, p.apfCenterV, 1e-6);
        assertEquals("020°00′00.0″", text(window, R.id.tvWindowH));
        awaitFrame("55 AA 43 90");
        windowController.pause();
        // Resuming the APF screen shows the window width stored by the window screen.
        apfController.pause().resume();
        assertEquals("020°00′00.0″", text(apf, R.id.tvWindowH));
    }

    @Test
    public void surveyModeScreenAndPressureReadingOnARobot() throws Exception {
        SettingPageTotalStationManager hub = hub();
        Intent intent = new Intent(hub, SettingPageSurveyModeSettingActivity.class);
        // Without the "enter" extra, the ATR mode row is shown. Choice 2 sets RobotMode 4 and
        // shows the ATR settings row.
        SettingPageSurveyModeSettingActivity shown = Robolectric.buildActivity(SettingPageSurveyModeSettingActivity.class, intent).setup().get();
        assertTrue(shown.findViewById(R.id.layoutATRModeSelect).isShown());
        MainActLink.choose(shown, R.id.layoutATRModeSelect, 2);
        assertEquals(4, stored().RobotMode);
        assertTrue(shown.findViewById(R.id.llATRSetting).isShown());
        shown.findViewById(R.id.llATRSetting).performClick();
        assertEquals(SettingATRAct.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());

        // With "enter" set to true, both ATR rows are hidden.
        SettingPageSurveyModeSettingActivity entered = Robolectric.buildActivity(SettingPageSurveyModeSettingActivity.class,
                new Intent(intent).putExtra("enter", true)).setup().get();
        assertFalse(entered.findViewById(R.id.layoutATRModeSelect).isShown());
        assertFalse(entered.findViewById(R.id.llATRSetting).isShown());
        // the prism constant is stored as typed, and one out of range is refused
        type(entered, R.id.EditTextShowConstant, "-12.5");
        assertEquals(-12.5f, stored().IPsm, 1e-6);
        // 150 is out of range: the field shows 10 and the stored constant becomes 10.
        type(entered, R.id.EditTextShowConstant, "150");
        assertEquals("10", text(entered, R.id.EditTextShowConstant));
        assertEquals(10f, stored().IPsm, 1e-6);

        // a robot without the new board has no pressure sensor to read
        SettingItemPagePPM ppm = tap(hub, R.id.layoutSettingPPM, SettingItemPagePPM.class).get();
        // With isNewBoot false, Get reports hasNoAirPress without asking the instrument.
        ppm.findViewById(R.id.buttonGet).performClick();
        assertEquals(ppm.getString(com.peldeno.serverlibray.R.string.hasNoAirPress), toast());
        ppm.finish();
        // the new board has the pressure sensor (Robolectric's here); its temperature file is absent
        SensorManager sensors = (SensorManager) hub.getSystemService(Context.SENSOR_SERVICE);
        Sensor barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sensors).addSensor(barometer);
        // isNewBoot is a static flag, so the finally block restores it for later tests in the same
        // JVM.
        ControlDataSourceGlobalUtil.isNewBoot = true;
        try {
            ppm = tap(hub, R.id.layoutSettingPPM, SettingItemPagePPM.class).get();
            // The PPM screen registers exactly one listener with the sensor manager once a
            // pressure sensor exists.
            assertEquals("the screen listens to the barometer", 1, shadowOf(sensors).getListeners().size());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(barometer, new float[]{950}).build());
            // A pressure of 950 has arrived, yet Get still fails with getTempAndPressFail because
            // there is no temperature to read.
            ppm.findViewById(R.id.buttonGet).performClick();
            assertEquals(ppm.getString(com.peldeno.serverlibray.R.string.getTempAndPressFail), toast());
        } finally {
            ControlDataSourceGlobalUtil.isNewBoot = false;
        }
    }
}
