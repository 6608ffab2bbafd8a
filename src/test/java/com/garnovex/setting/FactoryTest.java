/*
 * Robolectric tests that drive the factory menu of a non-robot total station the way a user would,
 * against a PtyInstrument that plays the instrument's side of the serial link. setUp connects
 * MainAct to a new PtyInstrument and zeroes the index, collimation and horizontal corrections in
 * two places: row 1 of the content provider and the shared SurveyPointInfoManager. Each test
 * reopens the menu through factory(). It feeds raw circle readings with point(), presses buttons
 * with click() or confirm(), and reads results back from the stored row, the shared store and the
 * latest toast. tearDown disconnects the device before it closes the instrument.
 */
package com.garnovex.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.topdevice.MainActLink;
import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static com.garnovex.topdevice.MainActLink.text;
import static com.garnovex.topdevice.PtyInstrument.tenthSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The factory menu of the Android total station (instrument type 5, serial link /dev/ttyMT3),
 * reached as a user does: MainAct's menu, the settings hub's factory row, then each row.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FactoryTest {
    /**
     * Created anew for each test in setUp and closed in tearDown, so no test sees readings queued
     * by an earlier one.
     */
    private PtyInstrument instrument;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        instrument = new PtyInstrument("/dev/ttyMT3");
        // Returns MainAct already connected to this instrument; every screen below is opened from
        // it.
        main = SettingHubTest.connectedMain(instrument);
        // no corrections yet, whatever an earlier test of this JVM stored
        Parmas row = ContentProviderManager.query(1);
        row.CorrectIndex = row.CorrectViewIndex = row.CorrectHorizontalIndex = row.UseCorrect = 0;
        ContentProviderManager.Instance(main).update(1, row);
        stored().setCorrectIndexError(0);
        stored().setCorrectViewError(0);
    }

    @After
    public void tearDown() throws Exception {
        // The device is disconnected before its serial end is closed, and the looper gets 100 ms
        // to run what the disconnect posted.
        TopDeviceManage.getmTopDevice().Disconnect(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        instrument.close();
    }

    /**
     * Clicks a row and follows the activity it started. The click must start one, because
     * StartApp.follow is handed whatever getNextStartedActivity returns.
     */
    private Activity open(Activity from, int row) throws Exception {
        from.findViewById(row).performClick();
        return StartApp.follow(shadowOf(from).getNextStartedActivity());
    }

    private Activity factory() throws Exception {
        // clickMenuItem returns false when the menu does not handle the item, so a missing
        // settings entry fails here rather than later.
        assertTrue(shadowOf(main).clickMenuItem(R.id.itemSetting));
        Activity hub = StartApp.follow(shadowOf(main).getNextStartedActivity());
        return open(hub, R.id.layoutFactorySetting);
    }

    /** Runs the app until the condition holds, at most 5 s. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // The condition is tested before the deadline, so a condition that already holds costs no
        // sleep. On time-out the loop just ends without throwing, and the caller's next assertion
        // reports the failure.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The instrument reports the telescope at these raw circle readings (tenths of an arc second). */
    private void point(int horizontal, int vertical) throws Exception {
        // The array is compared by reference below, so the wait ends only when the store holds a
        // new array object, even if the new reading equals the old one.
        double[] before = stored().getHVAngle();
        instrument.sendAngles(horizontal, vertical);
        // new readings, as received before any correction
        until(() -> stored().getHVAngle() != before && stored().getHVAngle()[6] == horizontal && stored().getHVAngle()[5] == vertical);
        // Gives the app's timed work 100 ms after the reading arrives, so an open screen shows the
        // angles before the test presses OK.
        StartApp.advance(Duration.ofMillis(100));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Running the main looper lets the toasts, dialogs and finish() calls the click posted
        // take effect before the test asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // Only the newest toast is returned, so each assertion must follow the action that raised
        // the toast.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static SurveyPointInfoManager stored() {
        return SurveyPointInfoManager.GetInstance(null);
    }

    /**
     * OK button id from the library's layouts, shared by the constant screen and the correction
     * screens.
     */
    private static final int SURE = com.peldeno.serverlibray.R.id.buttonSure;

    @Test
    public void mixConstantsAreCheckedStoredAndReadBack() throws Exception {
        Activity menu = factory();
        // calibration and parameters are rows of robots only
        assertEquals(View.GONE, menu.findViewById(R.id.calibrationEnter).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.paramEnter).getVisibility());
        Activity mix = open(menu, R.id.layoutShowConstant);
        EditText multiply = mix.findViewById(com.peldeno.serverlibray.R.id.EditTextShowMulConstant);
        EditText plus = mix.findViewById(com.peldeno.serverlibray.R.id.EditTextShowPlusConstant);
        // The screen opens on its first target, whose multiplier reads 0.0 because setUp left no
        // constants.
        assertEquals("0.0", multiply.getText().toString());
        MainActLink.choose(mix, com.peldeno.serverlibray.R.id.layoutTargetSelect, 2);
        assertEquals(mix.getString(com.peldeno.serverlibray.R.string.Prism), text(mix, com.peldeno.serverlibray.R.id.textViewtTargetSelect));

        // 12 is out of range: the screen toasts MultipleError and puts 10 in the field instead.
        multiply.setText("12");
        assertEquals(mix.getString(com.peldeno.serverlibray.R.string.MultipleError), toast());
        assertEquals("10", multiply.getText().toString());
        // -150 lies outside ±100 and is refused with PlusError, whose text ends with that range.
        plus.setText("-150");
        assertEquals(mix.getString(com.peldeno.serverlibray.R.string.PlusError), toast());
        assertTrue(toast().endsWith("±100"));
        // These values stay with the prism target while the test switches target; they reach the
        // stored row only when OK is pressed.
        multiply.setText("2.5");
        plus.setText("-3.4");
        // the target the EDM measures (reflectorless, EDM 0) gets its own pair
        MainActLink.choose(mix, com.peldeno.serverlibray.R.id.layoutTargetSelect, ControlDataSourceGlobalUtil.p.EDM);
        // The EDM target keeps its own pair, which starts at 0.0, and the prism's 2.5 does not
        // carry over.
        assertEquals("0.0", multiply.getText().toString());
        multiply.setText("3");
        plus.setText("5");
        // OK stores both pairs at once: the prism pair goes to the P fields, and the pair of the
        // target entered last goes to PlusConstanceN, as the next assertions show.
        click(mix, SURE);
        assertEquals(mix.getString(com.peldeno.serverlibray.R.string.ParamSetSuccess), toast());
        Parmas row = ContentProviderManager.query(1);
        assertEquals(2.5, row.MultipleConstanceP, 1e-6);
        assertEquals(-3.4, row.PlusConstanceP, 1e-6);
        assertEquals(5, row.PlusConstanceN, 1e-6);
        assertEquals(2.5, ProgramConfigWrapper.GetInstance(mix).getMultiConstancePrime(), 1e-6);
        // a slope distance of 100 m, measured reflectorless: the new pair (3 ppm, 5 mm) applies
        StartApp.advance(Duration.ofMillis(300));
        point(tenthSeconds(30, 0, 0), tenthSeconds(80, 0, 0));
        double[] before = stored().getCoorAndDis();
        instrument.write(PtyInstrument.distance(1000000));
        until(() -> stored().getCoorAndDis() != before);
        // Raw 1000000 is read as 100 m. The stored pair then gives 100 + 100 × 3e-6 + 5/1000 = 100
        // + 0.0003 + 0.005 = 100.0053 m as the slope distance at index 1.
        assertEquals(100 + 100 * 3e-6 + 5 / 1000.0, stored().getCoorAndDis()[1], 1e-9);

        // Reopening through the menu shows that the prism pair is read back from storage and not
        // kept by the earlier screen.
        Activity again = open(factory(), R.id.layoutShowConstant);
        MainActLink.choose(again, com.peldeno.serverlibray.R.id.layoutTargetSelect, 2);
        assertEquals("2.5", text(again, com.peldeno.serverlibray.R.id.EditTextShowMulConstant));
        assertEquals("-3.4", text(again, com.peldeno.serverlibray.R.id.EditTextShowPlusConstant));
    }

    @Test
    public void indexErrorFromBothFacesIsStoredAndCorrectsTheVerticalAngle() throws Exception {
        Activity correct = open(factory(), R.id.layoutShowCorrectIndexError);
        assertEquals(correct.getString(com.peldeno.serverlibray.R.string.CorrectIndexError), correct.getActionBar().getTitle());
        // Face left: horizontal 30°, vertical 10°00′10″. The horizontal angle is also checked as
        // the screen formats it.
        point(tenthSeconds(30, 0, 0), tenthSeconds(10, 0, 10));
        assertEquals("030°00′00.0″", text(correct, R.id.textViewHA));
        click(correct, SURE);
        click(correct, SURE);
        // the second pointing on the same face is refused
        assertEquals(correct.getString(com.peldeno.serverlibray.R.string.notes), toast());
        // Face right, 180° round from face left. The zenith readings add to 180°00′20″, 20″ over
        // 180°.
        point(tenthSeconds(210, 0, 0), tenthSeconds(170, 0, 10));
        click(correct, SURE);
        // The screen finishes after the second face. Its toast shows the error in degrees: -100
        // tenths / 36000 tenths per degree ≈ -0.0027778°.
        assertTrue(correct.isFinishing());
        // (180° - (10°00'10" + 170°00'10")) / 2 = -10", in tenths of a second
        assertTrue(toast(), toast().contains(String.valueOf(-100 / 36000.0)));
        assertEquals(-100, ContentProviderManager.query(1).CorrectIndex, 1e-6);
        // The stored row updates at once, and the in-memory correction follows after 300 ms of app
        // time.
        StartApp.advance(Duration.ofMillis(300));
        assertEquals(-100, stored().getCorrectIndexError(), 1e-6);
        point(tenthSeconds(30, 0, 0), tenthSeconds(20, 0, 10));
        // Raw 20°00′10″ plus the -10″ index correction gives 20° at index 1, the corrected
        // vertical angle.
        assertEquals(20.0, stored().getHVAngle()[1], 1e-9);

        // a result more than 1° from the stored one is applied only when confirmed
        correct = open(factory(), R.id.layoutShowCorrectIndexError);
        point(tenthSeconds(30, 0, 0), tenthSeconds(10, 0, 10));
        click(correct, SURE);
        // Face right 167°00′00″ with face left 10°00′10″ sums to 177°00′10″, so the new error is
        // +1°29′55″, more than 1° from the stored -10″.
        point(tenthSeconds(210, 0, 0), tenthSeconds(167, 0, 0));
        click(correct, SURE);
        // The confirmation dialog is still open, so the stored correction is unchanged.
        assertEquals(-100, stored().getCorrectIndexError(), 1e-6);
        // cancelled, the second face is taken again: the result is still from the first reading
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No new reading is sent before this press, so the retaken face right is still 167°00′00″
        // and the result is unchanged.
        click(correct, SURE);
        confirm();
        assertTrue(correct.isFinishing());
        // (180° - 177°00'10") / 2
        assertEquals(tenthSeconds(1, 29, 55), ContentProviderManager.query(1).CorrectIndex, 1e-6);
    }

    @Test
    public void collimationErrorFromBothFacesIsStored() throws Exception {
        Activity correct = open(factory(), R.id.layoutShowCorrectViewError);
        point(tenthSeconds(30, 0, 0), tenthSeconds(0, 30, 0));
        click(correct, SURE);
        // more than 3 minutes from the mirror image: refused, face right taken again
        point(tenthSeconds(210, 10, 0), tenthSeconds(179, 30, 0));
        click(correct, SURE);
        assertEquals(correct.getString(com.peldeno.serverlibray.R.string.correctViewInvail), toast());
        // Only 20″ from 210°, which is within the limit, so the pair is accepted.
        point(tenthSeconds(210, 0, 20), tenthSeconds(179, 30, 0));
        click(correct, SURE);
        assertEquals(correct.getString(com.peldeno.serverlibray.R.string.correctViewSuccess), toast());
        assertTrue(correct.isFinishing());
        // (210°00'20" - 30° - 180°) / 2 = 10"
        assertEquals(100, ContentProviderManager.query(1).CorrectViewIndex, 1e-6);
        StartApp.advance(Duration.ofMillis(300));
        // As with the index error, the row is written first and the shared store catches up within
        // 300 ms.
        assertEquals(100, stored().getCorrectViewError(), 1e-6);
    }

    @Test
    public void horizontalAxisErrorFromTenPointingsPerFaceOrEntered() throws Exception {
        // with the corrections on: the result is the same as without
        click(open(factory(), R.id.layoutSettingErrorResultDisplay), R.id.buttonEnable);
        Activity correct = open(factory(), R.id.layoutShowHorizontalErrorSetting);
        // A pointing at vertical 80° is refused with angleInvail. Vertical 30° is then accepted
        // for all ten face-left pointings without a new reading.
        point(tenthSeconds(30, 0, 0), tenthSeconds(80, 0, 0));
        click(correct, SURE);
        assertEquals(correct.getString(com.peldeno.serverlibray.R.string.angleInvail), toast());
        point(tenthSeconds(30, 0, 0), tenthSeconds(30, 0, 0));
        for (int i = 0; i < 10; i++)
            click(correct, SURE);
        // the tenth pointing ends face left: the count starts again for face right
        assertEquals("01", text(correct, R.id.textViewTipsRight));
        // the instrument reports each face-right pointing as it is taken
        for (int i = 0; i < 10; i++) {
            // Each face-right pointing is sent before its press, so point() waits for each one to
            // arrive.
            point(tenthSeconds(210, 0, 20), tenthSeconds(150, 0, 0));
            click(correct, SURE);
        }
        assertEquals(correct.getString(com.peldeno.serverlibray.R.string.horizontalCorrectSuccess), toast());
        // half the face difference beyond 180° (10") over tan of the mean elevation (30°)
        double expected = 100 / Math.tan(Math.toRadians(30));
        assertEquals(expected, ContentProviderManager.query(1).CorrectHorizontalIndex, 1e-3);
        StartApp.advance(Duration.ofMillis(300));
        assertEquals(expected, stored().getHorizontalError(), 1e-3);

        correct = open(factory(), R.id.layoutShowHorizontalErrorSetting);
        // The Input button opens a dialog fragment tagged "dialog", which holds the entered value.
        click(correct, R.id.buttonInput);
        Dialog input = ((DialogFragment) correct.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        EditText value = input.findViewById(com.peldeno.serverlibray.R.id.editTextValue);
        // 70 is refused with HorizontalErrorToast, and the field is reset to 0.
        value.setText("70");
        assertEquals(correct.getString(com.peldeno.serverlibray.R.string.HorizontalErrorToast), toast());
        assertEquals("0", value.getText().toString());
        // 1.5″ is stored in tenths of a second, 1.5 × 10 = 15, and the screen finishes on OK.
        value.setText("1.5");
        ((AlertDialog) input).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(correct.isFinishing());
        assertEquals(15, ContentProviderManager.query(1).CorrectHorizontalIndex, 1e-6);
    }

    @Test
    public void storedCorrectionsAreShownZeroedAndSwitched() throws Exception {
        // as the correction screens leave them: in the parameters row and the angle corrections
        Parmas row = ContentProviderManager.query(1);
        // Index -10″ and collimation 25″, both in tenths, are written as the correction screens
        // write them, to the row and to the store.
        row.CorrectIndex = -100;
        row.CorrectViewIndex = 250;
        ContentProviderManager.Instance(main).update(1, row);
        stored().setCorrectIndexError(-100);
        stored().setCorrectViewError(250);
        Activity result = open(factory(), R.id.layoutSettingErrorResultDisplay);
        // Both values are shown through anglePrintf with arguments 3 and 2, the same formatting
        // the screen uses.
        assertEquals(new BaseCalculateManager().anglePrintf(-100, 3, 2), text(result, R.id.textViewIndexError));
        assertEquals(new BaseCalculateManager().anglePrintf(250, 3, 2), text(result, R.id.textViewViewError));

        // Zeroing asks for confirmation. After it, the text, the shared store and the row all hold
        // 0.
        click(result, R.id.buttonSetting);
        confirm();
        assertEquals("0", text(result, R.id.textViewIndexError));
        assertEquals(0, stored().getCorrectViewError(), 0);
        assertEquals(0, ContentProviderManager.query(1).CorrectIndex, 0);

        assertEquals(View.VISIBLE, result.findViewById(R.id.buttonEnable).getVisibility());
        // Enable sets UseCorrect to 1 in both the store and the row, and hides itself behind
        // Disable. Disable puts 0 back and shows Enable again.
        click(result, R.id.buttonEnable);
        assertEquals(1, stored().getUseCorrect());
        assertEquals(1, ContentProviderManager.query(1).UseCorrect);
        assertEquals(View.VISIBLE, result.findViewById(R.id.buttonDisable).getVisibility());
        click(result, R.id.buttonDisable);
        assertEquals(0, ContentProviderManager.query(1).UseCorrect);
        assertEquals(View.VISIBLE, result.findViewById(R.id.buttonEnable).getVisibility());
    }
}
