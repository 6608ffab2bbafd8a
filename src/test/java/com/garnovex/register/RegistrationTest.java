/*
 * Exercises the register screen end to end against a local server object that records each request
 * as an array of fields. Each test opens the screen through MainAct's menu and the settings hub,
 * then drives it with clicks and the app's own popup keyboard. It checks toasts, text views,
 * RegisterManage's state and what the server received. The start.machineId property is set before
 * any launch so the app reads a fixed machine id, and it is cleared after the class. No code given
 * in these tests is accepted, so IsRegister stays false throughout.
 */
package com.garnovex.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnovex.setting.SettingItemPageRegisterActivity;
import com.garnovex.topdevice.FileManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The register screen, as a user reaches it from the settings hub, against the registration server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RegistrationTest {
    /** The instrument's identity as its EEPROM keeps it: an 18-character machine id and the function. */
    private static final String MACHINE_ID = "TS0100000000000000";
    /**
     * Shared by every test in the class, so its request list accumulates: helpers take the last
     * match or a count, and a test wanting only new requests compares sizes.
     */
    private static RegisterServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The 18-character id followed by "00"; the screen and the requests are expected to show
        // only the 18-character MACHINE_ID.
        System.setProperty("start.machineId", MACHINE_ID + "00");
        // Listens on the loopback address; the empty first argument is passed as it stands.
        server = new RegisterServerStandIn("", "127.0.0.1");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Cleared so the fixed id does not reach test classes run later in the same JVM.
        System.clearProperty("start.machineId");
        server.close();
    }

    /** MainAct past the trial's start, its menu's settings hub, then the hub's register row. */
    private static SettingItemPageRegisterActivity openRegister() throws Exception {
        // the device's own id, which RegisterManage takes for the product id when the app starts
        Settings.System.putString(null, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Each step follows the Activity the previous one started, taken from
        // getNextStartedActivity, so the screen is reached as a user reaches it.
        Activity main = StartApp.launch(null);
        StartApp.advance(Duration.ofSeconds(45));
        assertTrue(shadowOf(main).clickMenuItem(R.id.itemSetting));
        Activity hub = StartApp.follow(shadowOf(main).getNextStartedActivity());
        hub.findViewById(R.id.LinearLayoutRegister).performClick();
        return (SettingItemPageRegisterActivity) StartApp.follow(shadowOf(hub).getNextStartedActivity());
    }

    /** Types the code on the app's own keyboard, which opens on a touch of the code field. */
    private static void type(Activity register, String code) {
        // A single ACTION_DOWN at (1, 1) is enough to open the keyboard; no ACTION_UP is sent.
        register.findViewById(R.id.editTextRegisterSn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The most recent popup is the keyboard that the touch just opened.
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View keys = keyboard.getContentView();
        for (char c : code.toCharArray())
            keys.findViewWithTag(String.valueOf(c)).performClick();
        // Clicking tvComplete ends entry; the tests then read the code back from the field.
        keys.findViewById(R.id.tvComplete).performClick();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Loops until the condition holds or 10 s of wall time pass, idling the main looper 50 ms
        // each round so posted results run. On timeout it returns quietly and leaves the caller's
        // assertion to fail.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The request of the given kind (field 10 of the code's request) that the stand-in got last, or null. */
    private static String[] request(String kind) {
        // Scans every request and keeps the last whose field 10 matches; requests of 10 fields or
        // fewer are skipped so the index cannot fail.
        String[] last = null;
        for (String[] fields : server.requests())
            if (fields.length > 10 && fields[10].equals(kind))
                last = fields;
        return last;
    }

    private static long activations() {
        // Counts every activation request received so far; comparing a count taken before a click
        // with one taken after shows whether the click sent one.
        return server.requests().stream().filter(fields -> fields.length > 10 && fields[10].equals(RegisterUtils.ACTIVATION_0098)).count();
    }

    @Test
    public void typedCodeIsRefusedAndOnlineActivationIsRefusedByTheServer() throws Exception {
        SettingItemPageRegisterActivity register = openRegister();
        // 38 characters: "99" followed by the ten digits and 26 capital letters.
        String code = "99" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        type(register, code);
        assertEquals(code, ((TextView) register.findViewById(R.id.editTextRegisterSn)).getText().toString());

        // The local check refuses this code, which the error toast and IsRegister show.
        register.findViewById(R.id.buttonRegister).performClick();
        assertEquals(register.getString(R.string.setting_item_register_error), ShadowToast.getTextOfLatestToast());
        assertFalse(RegisterManage.GetInstance(null).IsRegister());

        register.findViewById(R.id.buttonOnlineActivation).performClick();
        waitFor(() -> request(RegisterUtils.ACTIVATION_0098) != null);
        String[] activation = request(RegisterUtils.ACTIVATION_0098);
        assertEquals("the typed code goes to the server", code, activation[9]);
        // Field 0 holds the bare 18-character id, without the "00" the property adds.
        assertEquals(MACHINE_ID, activation[0]);
        // Half a second lets the server's refusal be handled before registration is checked again.
        Thread.sleep(500);
        assertFalse(RegisterManage.GetInstance(null).IsRegister());
        assertTrue(((TextView) register.findViewById(R.id.TextView06)).getText().toString().startsWith("2012-01-01"));
    }

    @Test
    public void machineIdIsShownAndSharedAndCodeImportedFromFileIsRefused() throws Exception {
        SettingItemPageRegisterActivity register = openRegister();
        String id = MACHINE_ID;
        assertEquals(id, ((TextView) register.findViewById(R.id.TextView02)).getText().toString());
        register.findViewById(R.id.textviewCopy).performClick();
        // The copy button starts a chooser; the text to share is in the Intent carried as its
        // EXTRA_INTENT.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // the machine id with the function (-1 for this app), then the product id
        assertEquals(id + "-1\n" + RegisterManage.GetInstance(null).getProductID(), share.getStringExtra(Intent.EXTRA_TEXT));

        // The same 36 characters as before, without the "99" prefix.
        String code = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Two CRLF lines in GB2312: one for another machine id, one for this id with "-1". The
        // import must take the code from the second line.
        Files.write(new File(FileManage.GetInstance().getFilePathString(), "codes.reg").toPath(),
                ("A80000000000000000,ZZZZ\r\n" + id + "-1," + code + "\r\n").getBytes("GB2312"));
        // Loads the matching code from codes.reg in FileManage's file path into the code field.
        register.findViewById(R.id.TextViewCaculate).performClick();
        assertEquals(code, ((TextView) register.findViewById(R.id.editTextRegisterSn)).getText().toString());
        register.findViewById(R.id.buttonRegister).performClick();
        assertEquals(register.getString(R.string.setting_item_register_error), ShadowToast.getTextOfLatestToast());
        assertFalse(RegisterManage.GetInstance(null).IsRegister());
    }

    @Test
    public void emptyCodeIsRefusedBeforeAnythingIsSent() throws Exception {
        SettingItemPageRegisterActivity register = openRegister();
        // Taken before any click, because the shared server may already hold activations from
        // earlier tests.
        long sent = activations();
        register.findViewById(R.id.buttonRegister).performClick();
        // An empty field gets the length error rather than the register error, and online
        // activation gets its own error.
        assertEquals(register.getString(R.string.setting_item_register_length_error), ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.buttonOnlineActivation).performClick();
        assertEquals(register.getString(R.string.OnlineActivationError), ShadowToast.getTextOfLatestToast());
        // Gives a background request, if one were sent, time to arrive before the count is
        // compared.
        Thread.sleep(500);
        assertEquals("no activation is sent", sent, activations());
    }

    @Test
    public void codeAskedOnlineIsRefusedByTheServer() throws Exception {
        SettingItemPageRegisterActivity register = openRegister();
        // the screen asks on opening, and again on the button once 12 s have passed
        waitFor(() -> request(RegisterUtils.CONVENT_0000) != null);
        // Counted after the request sent on opening, so the next wait is satisfied only by the
        // button's request.
        int asked = server.requests().size();
        // 13 s is past the 12 s the screen needs before it asks again.
        StartApp.advance(Duration.ofSeconds(13));
        register.findViewById(R.id.buttonOnlineGet).performClick();
        waitFor(() -> server.requests().size() > asked);
        // request returns the latest match, which is the one the button sent.
        String[] online = request(RegisterUtils.CONVENT_0000);
        assertEquals(MACHINE_ID, online[0]);
        // Field 5 carries the product id, which RegisterManage took from ANDROID_ID at start.
        assertEquals(RegisterManage.GetInstance(null).getProductID(), online[5]);
        // Waits until the refusal has cleared the online flag, showing the server's answer was
        // handled.
        waitFor(() -> !RegisterManage.GetInstance(null).isOnlineReg());
        assertFalse("the server's answer was read", RegisterManage.GetInstance(null).isOnlineReg());
        assertFalse(RegisterManage.GetInstance(null).IsRegister());
    }
}
