/*
 * Robolectric tests that drive the settings hub from the main screen and check what each row
 * shows, stores and sends. connectedMain launches the app, moves its clock on and connects to a
 * PtyInstrument on /dev/ttyMT3. open and tap take the intent the app just started and build that
 * activity. await polls the frames the instrument received while idling the main looper. Stored
 * values are read back from row 1 of the content provider, and the instrument field is closed
 * after each test.
 */
package com.garnovex.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.topdevice.MainActLink;
import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.peldeno.survey.Parmas;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import com.garnovex.register.RegisterManage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.garnovex.topdevice.MainActLink.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings hub and the screens it opens on the default machine (Android total station, mode 5,
 * not a robot), with the instrument at the far end of its serial link /dev/ttyMT3.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app keeps its link in singletons: the connected run goes first
public class SettingHubTest {
    /**
     * Set only by the connected test, so it stays null in the GPS test.
     */
    private PtyInstrument instrument;

    @After
    public void tearDown() throws Exception {
        // Null when the test never opened an instrument, as in the GPS test.
        if (instrument != null)
            instrument.close();
    }

    /** Main activity connected to the instrument, past the licence trial start. */
    static Activity connectedMain(PtyInstrument instrument) throws Exception {
        Activity main = StartApp.launch(null);
        StartApp.advance(Duration.ofSeconds(45));
        // A later status text other than the connect-succeeded string fails here, so a broken link
        // shows up before any row is tested.
        main.findViewById(R.id.buttonConnect).performClick();
        StartApp.advance(Duration.ofMillis(200));
        assertEquals(main.getString(R.string.CONNECT_SUCCED), text(main, R.id.textViewStatus));
        return main;
    }

    /** Starts the activity the app asked for, and returns its controller. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns. Each call to open must therefore
        // match exactly one start, or assertNotNull fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is built from the app's own intent so its extras arrive. setup runs create,
        // start and resume, and idle then runs the work they posted.
        ActivityController<T> screen = Robolectric.buildActivity(expected, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps the row and returns the controller of the screen it opened. */
    static <T extends Activity> ActivityController<T> tap(Activity from, int row, Class<T> expected) {
        // performClick returns true only when the row has a click listener, so a row with no
        // handler fails before open looks for an intent.
        assertTrue(from.findViewById(row).performClick());
        return open(from, expected);
    }

    /** The frame payloads the instrument has received since the last clear, waiting up to 3 s for one with this text. */
    static List<String> await(PtyInstrument instrument, String payload) throws InterruptedException {
        List<String> got = new ArrayList<>();
        // Polls every 20 ms of real time for up to 3 s, and idles the main looper 20 ms of shadow
        // time on each pass so the app's timers and handlers run.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Rebuilt on each pass from all requests since the last clearReceived, so frames are
            // not added twice.
            got.clear();
            for (String[] f : instrument.requests())
                got.add(f[1]);
            if (got.contains(payload))
                return got;
        }
        // trim drops the trailing \r so the message stays on one line.
        throw new AssertionError("no frame " + payload.trim() + " among " + got);
    }


    static Parmas stored() {
        // Read fresh on each call, so it reflects whatever the hub wrote on its latest pause or
        // switch click.
        return ContentProviderManager.query(1);
    }

    static void type(Activity a, int id, String value) {
        EditText edit = a.findViewById(id);
        edit.setText(value);
        // Sends IME_ACTION_DONE as if the keyboard's done key were pressed, so the field's
        // editor-action listener sees the new text.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void hubRowsStoreTheirValuesSendTheirCommandsAndOpenTheirScreens() throws Exception {
        instrument = new PtyInstrument("/dev/ttyMT3");
        Activity main = connectedMain(instrument);
        assertTrue(shadowOf(main).clickMenuItem(R.id.itemSetting));
        ActivityController<SettingPageTotalStationManager> hubController = open(main, SettingPageTotalStationManager.class);
        SettingPageTotalStationManager hub = hubController.get();
        // a plain total station: no robot rows, no GPS row for this machine id
        assertFalse(hub.findViewById(R.id.llFirmwareVersion).isShown());
        assertFalse(hub.findViewById(R.id.layoutGps).isShown());
        assertTrue(hub.findViewById(R.id.layoutSettingPPM).isShown());

        // vertical angle mode and atmospheric refraction: shown at once, stored when the hub pauses
        MainActLink.choose(hub, R.id.layoutSettingVAmode, 1);
        assertEquals(hub.getString(com.peldeno.serverlibray.R.string.ZENITH_ZERO), text(hub, R.id.TextViewVAmode));
        MainActLink.choose(hub, R.id.layoutSettingAtmCorr, 1);
        assertEquals("0.2", text(hub, R.id.TextViewAtmCorr));
        hubController.pause();
        // These values are checked only after pause, because the choices above change only the
        // text until the hub pauses.
        assertEquals(1, stored().VaState);
        assertEquals(0.2f, stored().ICorrection, 0);
        hubController.resume();
        // After resume the text comes back from the stored mode 1, not from the earlier choice.
        assertEquals(hub.getString(com.peldeno.serverlibray.R.string.ZENITH_ZERO), text(hub, R.id.TextViewVAmode));

        // laser pointer on, then its time: the EDM command S,7,<time+1>
        StartApp.advance(Duration.ofMillis(300));
        instrument.clearReceived();
        ((UISwitch) hub.findViewById(R.id.UISwitchLaserIndication)).performClick();
        await(instrument, "S,7,4\r");
        assertTrue(hub.findViewById(R.id.layoutSettingLaserIndication).isShown());
        // Choosing item 2 sends S,7,3 and later stores LaserSetting 2, following the time+1 rule.
        MainActLink.choose(hub, R.id.layoutSettingLaserIndication, 2);
        await(instrument, "S,7,3\r");
        // laser centring and cross light
        instrument.clearReceived();
        ((UISwitch) hub.findViewById(R.id.UISwitchLaserCentering)).performClick();
        await(instrument, "S,l,1\r");
        // The same offset holds here: item 3 sends S,l,4 and stores LaserDownSetting 3. Cross
        // light item 1 sends S,3,2 and stores BrightnessValue 1.
        MainActLink.choose(hub, R.id.layoutSettingLaserCenteringSet, 3);
        await(instrument, "S,l,4\r");
        instrument.clearReceived();
        ((UISwitch) hub.findViewById(R.id.UISwitchCrossLight)).performClick();
        await(instrument, "S,3,1\r");
        MainActLink.choose(hub, R.id.layoutSettingtCrossLight, 1);
        await(instrument, "S,3,2\r");
        hubController.pause();
        Parmas p = stored();
        assertEquals(1, p.LaserIndication);
        assertEquals(2, p.LaserSetting);
        assertEquals(1, p.LaserCentering);
        assertEquals(3, p.LaserDownSetting);
        assertEquals(1, p.CrossLight);
        assertEquals(1, p.BrightnessValue);
        hubController.resume();
        // Stored setting 2 shows as the five-minute text.
        assertEquals(hub.getString(com.peldeno.serverlibray.R.string.LaserIndicationOPEN_5min), text(hub, R.id.TextViewLaserIndicationsSet));

        // quadrant and measure beep are stored at once; auto start goes to the preferences
        ((UISwitch) hub.findViewById(R.id.switchIsUseQuadrant)).performClick();
        // Unlike the rows above, this switch writes to the provider at once, with no pause.
        assertEquals(1, stored().QuadrantSwitch);
        UISwitch beep = hub.findViewById(R.id.switchIsUseSureryBeed);
        assertTrue("the measure beep is on by default", beep.isChecked());
        beep.performClick();
        assertEquals(0, stored().SurveyBeepSwitch);
        ((UISwitch) hub.findViewById(R.id.switchIsStart)).performClick();
        // Auto start is kept under key AddToAuto in the TotalStationServer preferences, not in the
        // provider row.
        assertTrue(hub.getSharedPreferences("TotalStationServer", Context.MODE_PRIVATE).getBoolean("AddToAuto", false));

        // the about dialog
        hub.findViewById(R.id.LayoutAboutSystem).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The expected text comes from the package manager, so the check follows the manifest's
        // versionName.
        String version = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(hub.getPackageName(), 0).versionName;
        assertEquals("V " + version, ((TextView) about.findViewById(com.peldeno.serverlibray.R.id.tvCol1)).getText().toString());
        about.dismiss();

        // the guiding light of a full-keyboard model: stored and sent at once
        hubController.pause();
        // The flag is set between pause and resume because the guiding-light row's visibility is
        // checked only after resume.
        ControlDataSourceGlobalUtil.isFullKeyboard = true;
        try {
            hubController.resume();
            assertTrue(hub.findViewById(R.id.llGuidingLight).isShown());
            StartApp.advance(Duration.ofMillis(300));
            instrument.clearReceived();
            ((UISwitch) hub.findViewById(R.id.UISwitchGuidingLight)).performClick();
            assertEquals(1, stored().GuidingLight);
            await(instrument, "S,9,1\r");
        } finally {
            // Reset in finally so a failed step cannot leave the full-keyboard flag on for the
            // next test.
            ControlDataSourceGlobalUtil.isFullKeyboard = false;
        }

        // each row that opens a screen
        tap(hub, R.id.layoutSettingEDM, SettingPageEDMAct.class).pause().stop().destroy();
        tap(hub, R.id.layoutSettingElectronBubble, SettingItemPageElectronBubbleActivity.class).get().finish();
        tap(hub, R.id.layoutSettingGrid, SettingItemPageGrid.class).get().finish();
        tap(hub, R.id.layoutSettingPPM, SettingItemPagePPM.class).get().finish();
        tap(hub, R.id.layoutFactorySetting, SettingItemPageFactorysetting.class).get().finish();
        tap(hub, R.id.llLHCS, LHCSTimeAct.class).get().finish();
        int[] testRows = {R.id.layoutSettingTest, R.id.layoutSerialTest, R.id.layoutTestLaser};
        Class<?>[] tests = {com.garnovex.setting.test.TestActivity.class, com.garnovex.setting.test.SerialTestAct.class, LaserSurveyActivity.class};
        // Only the started intent is checked for these three rows; their activities are not built.
        for (int i = 0; i < testRows.length; i++) {
            hub.findViewById(testRows[i]).performClick();
            assertEquals(tests[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        hub.findViewById(R.id.LinearLayoutRegister).performClick();
        // Register is started for a result with request code 102, so getNextStartedActivity would
        // not return it.
        assertEquals(102, shadowOf(hub).getNextStartedActivityForResult().requestCode);
        hub.findViewById(R.id.llATREnduranceTest).performClick();
        assertEquals(com.garnovex.endurance.EnduranceMainAct.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hubController.pause();
    }

    @Test
    public void theGpsRowAndGnssVersionShowOnlyForTheirMachines() throws Exception {
        Activity main = StartApp.launch(null);
        // the identity the app read from the device (kept in its RegisterManage once read): a GPS model
        ReflectionHelpers.setField(RegisterManage.GetInstance(null), "mstrMachineID", "ST820000000000");
        assertTrue(shadowOf(main).clickMenuItem(R.id.itemSetting));
        SettingPageTotalStationManager hub = open(main, SettingPageTotalStationManager.class).get();
        assertTrue(hub.findViewById(R.id.layoutGps).isShown());
        // The GNSS debug row needs a connected GNSS board, which this test never connects.
        assertFalse("no GNSS debug row before the GNSS board is connected", hub.findViewById(R.id.layoutSettingtGnssDebug).isShown());
        hub.findViewById(R.id.LayoutAboutSystem).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        // tvCol3 is checked only for its "GNSS:" prefix, since the version that follows is not
        // fixed here.
        assertTrue(((TextView) about.findViewById(com.peldeno.serverlibray.R.id.tvCol3)).getText().toString().startsWith("GNSS:"));
        assertEquals("Copyright (C) 2015", ((TextView) about.findViewById(com.peldeno.serverlibray.R.id.tvCol4)).getText().toString());
    }
}
