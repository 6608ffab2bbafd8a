/*
 * Runs the app under Robolectric with a temporary directory as external storage; each test
 * launches the main activity through StartApp, moves it 45 seconds on, and then drives it with
 * clicks and services. The update tests put a package on a FakeFtpServer under
 * /updates/<product>/241201/, open the hub from the main activity's menu, and tap the update row
 * while a RegisterServerStandIn names version 1.1.241201.<product> and host 127.0.0.1. waitFor
 * lets the app work: it runs the main looper and StartApp's services until a condition holds or
 * ten seconds pass. The download tests then expect an install intent and the package's text in the
 * temp directory, and the crash test throws on a new thread and reads that day's error log.
 */
package com.garnovex.update;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garnovex.register.RegisterServerStandIn;
import com.garnovex.topdevice.FileManage;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Comparator;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings hub's update row against the registration server's stand-in, which names the newest version,
 * and an FTP server on this machine that holds it; and a crash, which ACRA hands to CrashReportSender.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateAndCrashReportTest {
    private static final String PACKAGE = "TServer_1.1.apk";
    private static final String CONTENT = "the newer package";
    /** The device's storage, one for the class as the app's file singletons keep their paths. */
    private static Path storage;
    private FakeFtpServer ftp;
    private Activity main;

    @BeforeClass
    public static void storage() throws IOException {
        storage = Files.createTempDirectory("UpdateAndCrashReportTest");
    }

    @AfterClass
    public static void removeStorage() throws IOException {
        try (Stream<Path> files = Files.walk(storage)) {
            // Reverse order puts each child before its directory, because File.delete does nothing
            // to a directory that is not empty.
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    @Before
    public void start() throws Exception {
        // This is set before the launch, so paths the app resolves while starting lie under the
        // temp directory.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        main = StartApp.launch(null);
        StartApp.advance(Duration.ofSeconds(45));
    }

    @After
    public void stopFtp() {
        // JUnit makes a new instance for each test, so ftp is null in the tests that never call
        // newerVersionFound.
        if (ftp != null)
            ftp.stop();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // The condition is tested before each round, and each round idles the main looper 50 ms,
        // follows services and sleeps 50 ms of real time. On timeout it returns without failing,
        // so the assertions that follow report the failure.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            StartApp.followServices();
        }
    }

    private Activity hub() throws Exception {
        // clickMenuItem is true only if the menu handled the item; the activity it started is then
        // brought up by StartApp.follow.
        assertTrue(shadowOf(main).clickMenuItem(R.id.itemSetting));
        return StartApp.follow(shadowOf(main).getNextStartedActivity());
    }

    /** Taps the update row and waits for the row's text to change; returns it. */
    private static String check(Activity hub) throws Exception {
        TextView row = hub.findViewById(R.id.tvUpdate);
        String before = row.getText().toString();
        hub.findViewById(R.id.llUpdate).performClick();
        // Any change ends the wait. If a reply leaves the text as it was, the wait runs the full
        // ten seconds and returns the unchanged text.
        waitFor(() -> !row.getText().toString().equals(before));
        return row.getText().toString();
    }

    /** Serves the newer package over FTP to this account, and has the update row find it; returns the hub. */
    private Activity newerVersionFound(UserAccount account) throws Exception {
        String product = UpdateConfig.getAppProduct();
        ftp = new FakeFtpServer();
        ftp.setServerControlPort(21);
        ftp.setSystemName("UNIX");
        ftp.addUserAccount(account);
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new FileEntry("/updates/" + product + "/241201/" + PACKAGE, CONTENT));
        ftp.setFileSystem(files);
        ftp.start();

        Activity hub = hub();
        try (RegisterServerStandIn server = new RegisterServerStandIn("1.1.241201." + product, "127.0.0.1")) {
            assertEquals(hub.getString(R.string.setting_item_check_update_content_success, "1.1.241201"), check(hub));
        }
        return hub;
    }

    @Test
    public void newerVersionIsFoundDownloadedOverFtpAndOfferedForInstall() throws Exception {
        UserAccount anonymous = new UserAccount("anonymous", "", "/");
        // With the password check off, the anonymous login succeeds whatever password the app
        // sends.
        anonymous.setPasswordCheckedDuringValidation(false);
        Activity hub = newerVersionFound(anonymous);

        // the second tap downloads it, UpdateService does the work
        Application app = RuntimeEnvironment.getApplication();
        // The hub is the same one that already found the newer version, so this second tap on the
        // row starts the download.
        hub.findViewById(R.id.llUpdate).performClick();
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] install = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the first non-null one is kept
        // here.
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("the install prompt is started", install[0]);
        File apk = new File(FileManage.GetInstance().GetTempDirectory(), PACKAGE);
        assertEquals(CONTENT, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content://com.garnovex.totalStationServer.fileprovider/update_temp/" + PACKAGE, install[0].getData().toString());
    }

    @Test
    public void refusedFtpLoginEndsTheDownloadAndALaterOneIsMade() throws Exception {
        // The check stays on, so the app's login is refused unless it sends exactly this password.
        UserAccount anonymous = new UserAccount("anonymous", "another password", "/");
        newerVersionFound(anonymous);

        // the running UpdateService is asked twice, as the system keeps it between the requests
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is built once and started twice, with start ids 1 and 2, so whatever the
        // instance keeps after a refused download carries over to the next request.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class,
                new Intent(app, UpdateService.class).putExtra(UpdateService.UPDATE_DOWNLOAD, UpdateService.UPDATE_DOWNLOAD)).create();
        service.startCommand(0, 1);
        // The wait ends once no notification remains, which marks the download's progress as
        // ended.
        waitFor(() -> shadowOf(notifications).size() == 0);
        assertEquals("the refused login ends the download's progress", 0, shadowOf(notifications).size());

        // The same account, now with its password unchecked, serves the second request.
        anonymous.setPasswordCheckedDuringValidation(false);
        service.startCommand(0, 2);
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("the later download is made and offered for install", install[0]);
        File apk = new File(FileManage.GetInstance().GetTempDirectory(), PACKAGE);
        assertEquals(CONTENT, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void sameVersionOnTheServerIsUpToDate() throws Exception {
        Activity hub = hub();
        String current = UpdateConfig.getAppVersion(hub) + "." + UpdateConfig.getAppProduct();
        try (RegisterServerStandIn server = new RegisterServerStandIn(current, "127.0.0.1")) {
            assertEquals(hub.getString(R.string.setting_item_check_update_is_newest), check(hub));
        }
    }

    @Test
    public void uncaughtExceptionIsWrittenToTheDaysLogFile() throws Exception {
        // The name is the current day as yyyyMMdd followed by _error.log. Deleting the file first
        // means the wait only sees the report for this crash.
        File log = new File(FileManage.GetInstance().GetLogDirectory(), new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_error.log");
        log.delete();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the report");
        });
        crashing.start();
        crashing.join();
        waitFor(() -> log.length() > 0);
        Thread.sleep(2000); // the report's end hands the crash on to the runtime's default handler
        String report = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Splitting with limit -1 keeps trailing empties: n occurrences give n+1 parts, so 1 means
        // exactly one report.
        assertEquals(report, 1, report.split("app_name:", -1).length - 1);
        assertTrue(report, report.startsWith("app_name:"));
        assertTrue(report, report.contains("crash for the report"));
    }
}
