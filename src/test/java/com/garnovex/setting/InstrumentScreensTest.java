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
import static com.garnovex.setting.SettingHubTest.text;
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
    private PtyInstrument instrument;

    @After
    public void tearDown() throws Exception {
        if (instrument != null)
            instrument.close();
    }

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
        instrument.clearReceived();
        ActivityController<SettingPageEDMAct> edmController = tap(hub, R.id.layoutSettingEDM, SettingPageEDMAct.class);
        SettingPageEDMAct edm = edmController.get();
        assertFalse("no robot rows", edm.findViewById(R.id.llRobotSet).isShown());
        // the stored target (none by default) is shown and sent as the EDM command S,2,<target>
        assertEquals(0, stored().EDM);
        assertEquals(edm.getString(com.peldeno.serverlibray.R.string.noSelect), text(edm, R.id.tvTargetSelect));
        await(instrument, "S,2,0\r");
        assertEquals("-30.0", text(edm, R.id.tvPrismConstant));

        instrument.clearReceived();
        pick(edm, R.id.llTargetSelect, 1);
        assertEquals(edm.getString(com.peldeno.serverlibray.R.string.ReflectingPlate), text(edm, R.id.tvTargetSelect));
        assertFalse(edm.findViewById(R.id.llPrismModule).isShown());
        assertEquals(1, stored().EDM);
        await(instrument, "S,2,1\r");

        // precise measurement shows its count; the count is stored as typed, a lone 0 is refused
        pick(edm, R.id.llSurveyMode, 0);
        assertTrue(edm.findViewById(R.id.llShowFrequency).isShown());
        type(edm, R.id.etShowFrequency, "5");
        assertEquals(0, stored().SurveyMode);
        assertEquals(5, stored().SurveyTime);
        type(edm, R.id.etShowFrequency, "0");
        assertEquals("", text(edm, R.id.etShowFrequency));
        assertEquals(3, stored().SurveyTime);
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
        assertEquals(4, rows.getAdapter().getCount());

        SettingPrismModuleAct add = tap(list, R.id.btnAddModule, SettingPrismModuleAct.class).get();
        type(add, R.id.etPrismName, "Mini");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals(add.getString(R.string.paramsNoEnough), ShadowToast.getTextOfLatestToast());
        type(add, R.id.etPrismConstant, "150");
        assertEquals("out of range is refused", "0", text(add, R.id.etPrismConstant));
        type(add, R.id.etPrismConstant, "-17.5");
        assertEquals("16.9", text(add, R.id.tvLeicaConstant));
        type(add, R.id.etPrismCreator, "me");
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(add.isFinishing());
        listController.pause().resume();
        rows = list.findViewById(R.id.lvPrismModule);
        assertEquals(5, rows.getAdapter().getCount());

        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        pickInDialog(list, 0);
        assertTrue(list.isFinishing());
        assertEquals(4, PrismModuleManage.getInstance().getIndexSelected());
        assertEquals(-17.5f, stored().IPsm, 1e-3);
        edmController.pause().resume();
        assertEquals("Mini", text(edm, R.id.tvPrismModule));
        assertEquals("-17.5", text(edm, R.id.tvPrismConstant));

        list = tap(edm, R.id.llPrismModule, SettingPagePrismModuleListAct.class).get();
        rows = list.findViewById(R.id.lvPrismModule);
        // the selected row opens its editor at once
        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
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
        assertEquals(-0.0175f, mini.getConstant(), 1e-6);

        // OK keeps what the screen holds and closes it
        edmController.pause().resume();
        edm.findViewById(R.id.btnSure).performClick();
        assertTrue(edm.isFinishing());
        Parmas p = stored();
        assertEquals(2, p.EDM);
        assertEquals(0, p.SurveyMode);
        assertEquals(4, p.SurveyTime);
    }

    private static void pickInDialog(Activity screen, int index) throws Exception {
        screen.getFragmentManager().executePendingTransactions();
        ListView items = ((android.app.AlertDialog) ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog")).getDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
        StartApp.advance(Duration.ofMillis(100));
    }
}
