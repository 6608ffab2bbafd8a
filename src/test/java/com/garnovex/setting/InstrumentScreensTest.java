/*
 * Robolectric tests of the instrument screens that the settings hub opens on a non-robot total
 * station, each checked against a PtyInstrument on /dev/ttyMT3. hub() creates that instrument,
 * connects MainAct and opens the hub. Each test then opens screens with the shared SettingHubTest
 * helpers and checks three things: what the screen shows, what reaches the stored Parmas, and the
 * commands the instrument receives. The first test covers EDM settings and the prism module list,
 * including reloading that list from its file. The second covers PPM, grid factor, electronic
 * bubble and the colour test.
 */
package com.garnovex.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garnovex.customwidget.UISwitch;
import com.garnovex.manager.PrismModuleManage;
import com.garnovex.topdevice.MainActLink;
import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.PrismBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.garnovex.setting.SettingHubTest.await;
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
 * The instrument screens the hub opens on the default machine (not a robot): EDM, prism modules,
 * PPM, grid, electronic bubble and the LHCS colour test, against the instrument on /dev/ttyMT3.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InstrumentScreensTest {
    /**
     * Stays null until hub() runs, so tearDown closes it only when a test has created it.
     */
    private PtyInstrument instrument;

    @After
    public void tearDown() throws Exception {
        if (instrument != null)
            instrument.close();
    }

    /**
     * Each test must call hub() first, because hub() creates the instrument and the connection the
     * screens depend on.
     */
    private SettingPageTotalStationManager hub() throws Exception {
        instrument = new PtyInstrument("/dev/ttyMT3");
        Activity main = SettingHubTest.connectedMain(instrument);
        assertTrue(shadowOf(main).clickMenuItem(R.id.itemSetting));
        return open(main, SettingPageTotalStationManager.class).get();
    }

    private static void pick(Activity screen, int row, int index) {
        MainActLink.choose(screen, row, index);
    }

    @Test
    public void edmPrismModulesKeptAcrossARestart() throws Exception {
        SettingPageTotalStationManager hub = hub();
        // Clearing here means the await below sees only commands sent once the EDM screen opens.
        instrument.clearReceived();
        ActivityController<SettingPageEDMAct> edmController = tap(hub, R.id.layoutSettingEDM, SettingPageEDMAct.class);
        SettingPageEDMAct edm = edmController.get();
        assertFalse("no robot rows", edm.findViewById(R.id.llRobotSet).isShown());
        // the stored target (none by default) is shown and sent as the EDM command S,2,<target>
        assertEquals(0, stored().EDM);
        assertEquals(edm.getString(com.peldeno.serverlibray.R.string.noSelect), text(edm, R.id.tvTargetSelect));
        await(instrument, "S,2,0\r");
        // The prism constant shown for the default module on a fresh start.
        assertEquals("-30.0", text(edm, R.id.tvPrismConstant));

        instrument.clearReceived();
        // Index 1 selects the reflecting plate. That hides the prism-module row, stores EDM 1 and
        // sends S,2,1 to the instrument.
        pick(edm, R.id.llTargetSelect, 1);
        assertEquals(edm.getString(com.peldeno.serverlibray.R.string.ReflectingPlate), text(edm, R.id.tvTargetSelect));
        assertFalse(edm.findViewById(R.id.llPrismModule).isShown());
        assertEquals(1, stored().EDM);
        await(instrument, "S,2,1\r");

        // precise measurement shows its count; the count is stored as typed, a lone 0 is refused
        pick(edm, R.id.llSurveyMode, 0);
        // Survey mode 0 shows the count field, and typed counts are stored straight away.
        assertTrue(edm.findViewById(R.id.llShowFrequency).isShown());
        type(edm, R.id.etShowFrequency, "5");
        assertEquals(0, stored().SurveyMode);
        assertEquals(5, stored().SurveyTime);
        // A lone 0 clears the field and SurveyTime reads 3, not 0.
        type(edm, R.id.etShowFrequency, "0");
        assertEquals("", text(edm, R.id.etShowFrequency));
        assertEquals(3, stored().SurveyTime);
        // The final count is 4, which the OK at the end of the test must keep.
        type(edm, R.id.etShowFrequency, "4");

        instrument.clearReceived();
        ((UISwitch) edm.findViewById(R.id.switchLaserIndication)).performClick();
        assertEquals(1, stored().LaserIndication);
        await(instrument, "S,7,4\r");

        // back to prism, then the prism module list: add one, select it, edit it, delete another
        pick(edm, R.id.llTargetSelect, 2);
        ActivityController<SettingPagePrismModuleListAct> listController = tap(edm, R.id.llPrismModule, SettingPagePrismModuleListAct.class);
        SettingPagePrismModuleListAct list = listController.get();
        ListView rows = list.findViewById(R.id.lvPrismModule);
        // The list starts with four modules; the new one will be row 4.
        assertEquals(4, rows.getAdapter().getCount());

        SettingPrismModuleAct add = tap(list, R.id.btnAddModule, SettingPrismModuleAct.class).get();
        type(add, R.id.etPrismName, "Mini");
        add.findViewById(R.id.btnSave).performClick();
        // Saving with only a name is refused with paramsNoEnough.
        assertEquals(add.getString(R.string.paramsNoEnough), ShadowToast.getTextOfLatestToast());
        type(add, R.id.etPrismConstant, "150");
        assertEquals("out of range is refused", "0", text(add, R.id.etPrismConstant));
        type(add, R.id.etPrismConstant, "-17.5");
        // The constant in the other convention is worked out by the screen as the value is typed:
        // -17.5 shows 16.9.
        assertEquals("16.9", text(add, R.id.tvLeicaConstant));
        type(add, R.id.etPrismCreator, "me");
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(add.isFinishing());
        // Pausing and resuming the list makes it reload. The ListView is then looked up again
        // before rows are counted.
        listController.pause().resume();
        rows = list.findViewById(R.id.lvPrismModule);
        assertEquals(5, rows.getAdapter().getCount());

        // An unselected row opens a choice dialog. Item 0 selects the module and closes the list,
        // so the selection index is 4 and the stored prism constant is -17.5.
        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        pickInDialog(list, 0);
        assertTrue(list.isFinishing());
        assertEquals(4, PrismModuleManage.getInstance().getIndexSelected());
        assertEquals(-17.5f, stored().IPsm, 1e-3);
        // Resuming the EDM screen shows the selected module's name and constant.
        edmController.pause().resume();
        assertEquals("Mini", text(edm, R.id.tvPrismModule));
        assertEquals("-17.5", text(edm, R.id.tvPrismConstant));

        list = tap(edm, R.id.llPrismModule, SettingPagePrismModuleListAct.class).get();
        rows = list.findViewById(R.id.lvPrismModule);
        // the selected row opens its editor at once
        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        // The editor opens straight from the selected row, without a dialog.
        SettingPrismModuleAct edit = open(list, SettingPrismModuleAct.class).get();
        assertEquals("Mini", text(edit, R.id.etPrismName));
        type(edit, R.id.etPrismName, "Mini 2");
        edit.findViewById(R.id.btnSave).performClick();
        assertTrue(edit.isFinishing());
        SettingPrismModuleAct another = tap(list, R.id.btnAddModule, SettingPrismModuleAct.class).get();
        type(another, R.id.etPrismName, "Spare");
        type(another, R.id.etPrismConstant, "0");
        type(another, R.id.etPrismCreator, "me");
        another.findViewById(R.id.btnSave).performClick();
        assertEquals(6, PrismModuleManage.getInstance().getPrismBeans().size());
        // In the dialog for unselected row 5, item 1 deletes the module, so the count goes from 6
        // back to 5.
        rows.performItemClick(rows.getAdapter().getView(5, null, rows), 5, 5);
        pickInDialog(list, 1);
        assertEquals(5, PrismModuleManage.getInstance().getPrismBeans().size());

        // a restart reads the modules and the selection back from their file
        PrismModuleManage.getInstance().reset();
        PrismModuleManage kept = PrismModuleManage.getInstance();
        assertEquals(5, kept.getPrismBeans().size());
        assertEquals(4, kept.getIndexSelected());
        PrismBean mini = kept.getPrismBeans().get(4);
        assertEquals("Mini 2", mini.getName());
        // The file keeps the constant in metres: -17.5 mm / 1000 = -0.0175.
        assertEquals(-0.0175f, mini.getConstant(), 1e-6);

        // OK keeps what the screen holds and closes it
        edmController.pause().resume();
        // OK writes what the screen holds: prism target 2, survey mode 0 and the count 4 typed
        // earlier.
        edm.findViewById(R.id.btnSure).performClick();
        assertTrue(edm.isFinishing());
        Parmas p = stored();
        assertEquals(2, p.EDM);
        assertEquals(0, p.SurveyMode);
        assertEquals(4, p.SurveyTime);
    }

    @Test
    public void ppmGridBubbleAndColourTest() throws Exception {
        SettingPageTotalStationManager hub = hub();

        // PPM = 278.44 - 0.294922 p / (1 + 0.003661 t), from the entered temperature and pressure
        SettingItemPagePPM ppm = tap(hub, R.id.layoutSettingPPM, SettingItemPagePPM.class).get();
        // 278.44 − 0.294922 × 900 / (1 + 0.003661 × 30) = 278.44 − 265.43 / 1.10983 ≈ 278.44 −
        // 239.16 = 39.28, shown as 39.3.
        type(ppm, R.id.EditTextShowTemperature, "30");
        type(ppm, R.id.EditTextShowPressure, "900");
        assertEquals("39.3", text(ppm, R.id.EditTextShowPPW));
        // 80 is refused with TemperError, and the field is reset to 20.0.
        type(ppm, R.id.EditTextShowTemperature, "80");
        assertEquals(ppm.getString(com.peldeno.serverlibray.R.string.TemperError), ShadowToast.getTextOfLatestToast());
        assertEquals("20.0", text(ppm, R.id.EditTextShowTemperature));
        type(ppm, R.id.EditTextShowPressure, "1013");
        assertEquals("the reference point", "0.0", text(ppm, R.id.EditTextShowPPW));
        // reading them from the instrument: the request goes out; with no reading back it says so
        instrument.clearReceived();
        ppm.findViewById(R.id.buttonGet).performClick();
        // Get sends R,2,. The sleep is real time because the link's threads run outside the
        // Robolectric clock. With no answer, the screen reports getTempAndPressFail.
        await(instrument, "R,2,\r");
        Thread.sleep(700);
        StartApp.advance(Duration.ofMillis(100));
        assertEquals(ppm.getString(com.peldeno.serverlibray.R.string.getTempAndPressFail), ShadowToast.getTextOfLatestToast());
        // the instrument answers with its temperature, which comes with the angles
        instrument.write(PtyInstrument.frame(PtyInstrument.EDM_A, String.format("T%08X\r", 253)));
        instrument.sendAngles(PtyInstrument.tenthSeconds(10, 0, 0), PtyInstrument.tenthSeconds(90, 0, 0));
        Thread.sleep(300);
        ppm.findViewById(R.id.buttonGet).performClick();
        Thread.sleep(700);
        StartApp.advance(Duration.ofMillis(100));
        assertEquals("25.3", text(ppm, R.id.EditTextShowTemperature));
        assertEquals("1013.0", text(ppm, R.id.EditTextShowPressure));
        // With 25.3 and 1013: 278.44 − 298.756 / 1.09262 ≈ 278.44 − 273.43 = 5.01, shown as 5.0.
        assertEquals("5.0", text(ppm, R.id.EditTextShowPPW));
        ppm.findViewById(com.peldeno.serverlibray.R.id.buttonSure).performClick();
        assertTrue(ppm.isFinishing());
        Parmas p = stored();
        assertEquals(25.3, p.ITemp, 1e-4);
        assertEquals(1013, p.IPress, 1e-4);
        assertEquals(5.0, p.IPpm, 1e-4);
        // A newly opened PPM screen shows the stored 5.0, so OK kept the value.
        assertEquals("5.0", text(tap(hub, R.id.layoutSettingPPM, SettingItemPagePPM.class).get(), R.id.EditTextShowPPW));

        // grid factor = R / (R + elevation) x scale
        SettingItemPageGrid grid = tap(hub, R.id.layoutSettingGrid, SettingItemPageGrid.class).get();
        // A scale of 1.5 raises ScaleError, and OK then leaves the screen open.
        type(grid, R.id.EditTextShowScale, "1.5");
        assertEquals(grid.getString(R.string.ScaleError), ShadowToast.getTextOfLatestToast());
        grid.findViewById(R.id.buttonSure).performClick();
        assertFalse("an out-of-range scale is refused", grid.isFinishing());
        type(grid, R.id.EditTextShowScale, "1.0");
        type(grid, R.id.EditTextShowElev, "1000");
        assertEquals("0.9998", text(grid, R.id.EditTextShowGrid));
        // Enable swaps in the Disable button, and OK stores GridSwitch 1 with the elevation and
        // the factor.
        grid.findViewById(R.id.buttonEnable).performClick();
        assertTrue(grid.findViewById(R.id.buttonDisable).isShown());
        grid.findViewById(R.id.buttonSure).performClick();
        assertTrue(grid.isFinishing());
        p = stored();
        assertEquals(1000, p.IElev, 1e-6);
        assertEquals(0.9998, p.FGrid, 1e-6);
        assertEquals(1, p.GridSwitch);

        // the electronic bubble draws the tilt the instrument sends; compensation is stored
        SettingItemPageElectronBubbleActivity bubble = tap(hub, R.id.layoutSettingElectronBubble, SettingItemPageElectronBubbleActivity.class).get();
        // The bubble needs tilt and both angles before it updates. The loop below waits up to 3 s
        // for X to leave 0.
        instrument.write(PtyInstrument.tilt('x', 20), PtyInstrument.tilt('y', -30),
                PtyInstrument.horizontal(PtyInstrument.tenthSeconds(10, 0, 0)), PtyInstrument.vertical(PtyInstrument.tenthSeconds(90, 0, 0)));
        for (long end = System.currentTimeMillis() + 3000; bubble.X == 0 && System.currentTimeMillis() < end; Thread.sleep(50))
            StartApp.advance(Duration.ofMillis(100));
        // The x tilt 20 becomes X = -200 and the y tilt -30 becomes Y = 300, shown as -20″ and
        // 30″.
        assertEquals(-200, bubble.X, 1e-9);
        assertEquals(300, bubble.Y, 1e-9);
        assertEquals("-000°00′20.0″", text(bubble, R.id.TextViewX));
        assertEquals("000°00′30.0″", text(bubble, R.id.TextViewY));
        // Index 2 selects dual-axis compensation, which is stored as CompensateState 2 at once.
        pick(bubble, R.id.layoutCompensationMode, 2);
        assertEquals(bubble.getString(R.string.DoubleAxis), text(bubble, R.id.textViewtCompensationMode));
        assertEquals(2, stored().CompensateState);
        bubble.finish();

        // the colour test: the interval entered, then a colour each interval
        LHCSTimeAct time = tap(hub, R.id.llLHCS, LHCSTimeAct.class).get();
        type(time, R.id.etTime, "0.5");
        time.findViewById(R.id.btnGoTo).performClick();
        // The interval goes to LHCSAct as the double extra "LHCSTime".
        Intent started = shadowOf(time).peekNextStartedActivity();
        assertEquals(0.5, started.getDoubleExtra("LHCSTime", 0), 0);
        ActivityController<LHCSAct> lhcs = open(time, LHCSAct.class);
        // the app's clock runs with the link's threads here, so the cycle is checked, not its timing
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        // Collects each colour flag the view takes until six different values have been seen, or 5
        // s have passed.
        for (long end = System.currentTimeMillis() + 5000; colours.size() < 6 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            StartApp.advance(Duration.ofMillis(100));
            colours.add(LHCSView.flag);
        }
        assertEquals(6, colours.size());
        lhcs.pause();
        // Pausing the screen sets the flag back to 0.
        assertEquals(0, LHCSView.flag);
    }

    private static void pickInDialog(Activity screen, int index) throws Exception {
        // Runs pending fragment transactions so the dialog fragment tagged "dialog" exists before
        // its list is read.
        screen.getFragmentManager().executePendingTransactions();
        ListView items = ((android.app.AlertDialog) ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog")).getDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
        // Gives the app 100 ms to act on the chosen item, such as finishing the list or saving the
        // file.
        StartApp.advance(Duration.ofMillis(100));
    }
}
