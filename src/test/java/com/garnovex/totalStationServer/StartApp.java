package com.garnovex.totalStationServer;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program in its host, Robolectric, as a user would: the real Application, then the
 * launcher with the permissions granted; follows the activities and services the app starts,
 * prints the texts the screen shows and saves a picture of it (start.png, or -Dstart.png=FILE).
 * With -Dstart.seconds=N it keeps the app running that long, printing the screen whenever it
 * changes; -Dstart.connect=S presses MainAct's Connect after S seconds of the app's time, as a
 * person does once the licence trial is open. The instrument's identity, which a device keeps in its EEPROM, is written where the
 * app reads it (RegConfig.xml); -Dstart.machineId=ID sets it.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    /**
     * The host's part before the app starts: media playback answers, the external storage is
     * mounted, the runtime's default handler for uncaught exceptions logs and ends the thread's
     * work; then the real Application.
     */
    public static Application host() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> Log.e("AndroidRuntime", "FATAL EXCEPTION: " + thread.getName(), e));
        return RuntimeEnvironment.getApplication();
    }

    public static void deviceIdentity(String machineId) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "com_garnovex_totalstationServer");
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "RegConfig.xml"))) {
            out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><RegConfig><MID>" + machineId + "</MID></RegConfig>");
        }
    }

    /** Grants what the manifest asks for, launches the app and returns the activity on top. */
    public static Activity launch(Intent extras) throws Exception {
        Application app = host();
        deviceIdentity(System.getProperty("start.machineId", "TS0100000000000000"));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null)
            intent.putExtras(extras);
        return follow(intent);
    }

    /** Starts the activity the intent names, then each one the app starts; returns the last. */
    public static Activity follow(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity top = null;
        while (intent != null) {
            top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = shadowOf(app).getNextStartedActivity();
        }
        followServices();
        shadowOf(Looper.getMainLooper()).idle();
        return top;
    }

    /** Runs the services the app has started since the last call, as the system would. */
    public static void followServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; )
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
    }

    /** Lets the app run for the given time of its main looper, following the services it starts. */
    public static void advance(Duration time) throws ClassNotFoundException {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            followServices();
        }
    }

    static void printTexts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                printTexts(((ViewGroup) v).getChildAt(i), out);
    }

    public static String screen(Activity top) {
        StringBuilder out = new StringBuilder("== " + top.getClass().getName() + " (" + top.getTitle() + ")\n");
        printTexts(top.getWindow().getDecorView(), out);
        if (ShadowToast.getLatestToast() != null)
            out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    @Test
    public void start() throws Exception {
        Intent extras = new Intent();
        extras.putExtra("SOUTHAUTOSTARTSERVER", Boolean.getBoolean("start.autostart"));
        Activity top = launch(extras);
        String shown = screen(top);
        System.out.print(shown);
        long connect = 1000L * Long.getLong("start.connect", -1), ran = 0;
        for (long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 0); System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            advance(Duration.ofMillis(100));
            if ((ran += 100) == connect) {
                System.out.println("== Connect pressed");
                top.findViewById(R.id.buttonConnect).performClick();
                advance(Duration.ofMillis(100));
            }
            if (!screen(top).equals(shown))
                System.out.print(shown = screen(top));
        }
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("start.png", "start.png");
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("== screen saved to " + file);
    }
}
