package com.garnovex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garnovex.setting.SettingPageTotalStationManager;
import com.garnovex.totalStationServer.MainAct;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AddToAutoBroadcastReceiverTest {
    private Application app;
    private Activity main;

    @Before
    public void start() throws Exception {
        main = StartApp.launch(null);
        app = main.getApplication();
    }

    @Test
    public void bootStartsTheAppWhenTheSettingIsOnAndMainActConnectsByItself() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("off by default", shadowOf(app).getNextStartedActivity());

        Activity settings = Robolectric.buildActivity(SettingPageTotalStationManager.class).setup().get();
        settings.findViewById(com.peldeno.serverlibray.R.id.switchIsStart).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertTrue(launch.getBooleanExtra("SOUTHAUTOSTARTSERVER", false));

        main = StartApp.follow(launch);
        assertTrue(main instanceof MainAct);
        // Right after boot the licence check has not yet started the trial: the connect it makes by
        // itself is refused with the registration message.
        assertEquals(main.getString(R.string.RegisterDialogNoRegister), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.CONNECT_FAILD), ((TextView) main.findViewById(R.id.textViewStatus)).getText().toString());
    }
}
