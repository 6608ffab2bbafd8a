/*
 * Checks the app as the launcher starts it through StartApp. The launcher lands on MainAct with
 * its default make, link type and button text bound. Choosing a make on MainAct saves it and loads
 * that make's command table, and each of four menu items opens its own screen. Refusing the
 * storage permission shows a message and ends the process; that test runs only StartApp.host and
 * builds the launcher itself so it can call onRequestPermissionsResult directly.
 */
package com.garnovex.totalStationServer;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.setting.InfoTestActivity;
import com.garnovex.setting.SettingPageSurveyInformationActivity;
import com.garnovex.setting.SettingPageSurveyInformationActivity2;
import com.garnovex.setting.SettingPageTotalStationManager;
import com.garnovex.topdevice.MainActLink;
import com.peldeno.serverlibrary.GlobleCommandManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Test
    public void launcherOpensMainActWithItsScreenBound() throws Exception {
        Activity top = StartApp.launch(null);
        assertTrue(top instanceof MainAct);
        // A fresh launch shows NFANDROID as the make and serial as the link type.
        assertEquals(top.getString(R.string.ConnectTypeNFANDROID), ((TextView) top.findViewById(R.id.textviewSelectModel)).getText().toString());
        assertEquals(top.getString(R.string.main_page_connection_type_serial), ((TextView) top.findViewById(R.id.textViewConnetionType)).getText().toString());
        assertEquals(top.getString(R.string.main_page_connect), ((TextView) top.findViewById(R.id.buttonConnect)).getText().toString());
    }

    @Test
    public void instrumentTypeChosenOnMainActIsShownSavedAndLoadsItsCommands() throws Exception {
        Activity main = StartApp.launch(null);
        // Picks the LEICA entry from the make row; the value stored in ProgramConfigWrapper shows
        // that the choice was saved, not just displayed.
        MainActLink.choose(main, R.id.LayoutProjectSelectModel, ControlDataSourceGlobalUtil.CURRENT_SELECT_DEVICE_LEICA);
        assertEquals(main.getString(R.string.ConnectTypeLEIKA), MainActLink.text(main, R.id.textviewSelectModel));
        assertEquals(ControlDataSourceGlobalUtil.CURRENT_SELECT_DEVICE_LEICA, ProgramConfigWrapper.GetInstance(main).getCurentSelectMode());
        // the command table of that make, from the database the app ships
        assertEquals(GlobleCommandManager.mAllCommand.get(0).get(0), GlobleCommandManager.GetInstance().getCommandRequestDistance());
    }

    @Test
    public void menuOpensTheSettingsAndSurveyScreens() throws Exception {
        Activity main = StartApp.launch(null);
        // items and screens are parallel arrays: menu item i must open screens[i].
        int[] items = {R.id.itemSetting, R.id.menu_settings, R.id.menu_more, R.id.menu_testdata};
        Class<?>[] screens = {SettingPageTotalStationManager.class, SettingPageSurveyInformationActivity.class,
                SettingPageSurveyInformationActivity2.class, InfoTestActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            // follow builds the started activity and each one it starts in turn, returning the
            // last, so the check is on the screen that ends up on top.
            Activity screen = StartApp.follow(shadowOf(main).getNextStartedActivity());
            assertEquals(screens[i], screen.getClass());
        }
    }

    @Test
    public void refusedPermissionShowsItsMessageAndExits() {
        StartApp.host();
        TotalStationServerActivity launcher = Robolectric.buildActivity(TotalStationServerActivity.class).setup().get();
        SecurityManager before = System.getSecurityManager();
        // checkPermission is empty so that installing this manager blocks nothing else, and
        // checkExit throws so the exit call surfaces here with its status instead of ending the
        // test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // Request code 101 with the storage permission denied is expected to reach
            // System.exit(0).
            launcher.onRequestPermissionsResult(101, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    new int[]{PackageManager.PERMISSION_DENIED});
            fail("the refusal must end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so that later tests run under the previous security manager.
            System.setSecurityManager(before);
        }
        // Checked after the exit attempt, so the toast must already have been shown before
        // System.exit was called.
        assertEquals(launcher.getString(R.string.permissionsApplyFailed), ShadowToast.getTextOfLatestToast());
    }
}
