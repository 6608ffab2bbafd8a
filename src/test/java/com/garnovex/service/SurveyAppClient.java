package com.garnovex.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.TextView;

import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;
import com.garnovex.totalStationServer.TotalStationAIDL;
import com.garnovex.topdevice.PtyInstrument;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two ends the service sits between: a survey app bound to TotalStationService by explicit
 * component, calling through TotalStationAIDL.Stub.Proxy, and the robotic total station at the
 * far end of the serial link (/dev/ttyS1, mapped to a pseudo-terminal whose other end this class
 * holds).
 */
final class SurveyAppClient {
    /** The instrument's poll for angles, sent every 150 ms while the angle stream runs. */
    static final String POLL = "55 AA 20 10";

    final Activity main;
    final TotalStationAIDL api;
    private final PtyInstrument instrument;

    /** Pty pair, robotic instrument board, app launched past its licence trial start, service bound. */
    SurveyAppClient() throws Exception {
        instrument = new PtyInstrument("/dev/ttyS1");
        // the board of a robotic total station (motor, ATR); its link is ttyS1:38400
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "CT3.CT5001");
        main = StartApp.launch(null);
        StartApp.advance(Duration.ofSeconds(45));

        Intent intent = new Intent().setComponent(new ComponentName("com.garnovex.totalStationServer", TotalStationService.class.getName()));
        IBinder binder = Robolectric.buildService(TotalStationService.class, intent).create().bind().get().onBind(intent);
        // as seen from another process: no local interface, every call marshalled through the Proxy
        api = TotalStationAIDL.Stub.asInterface(remote(binder));
    }

    static IBinder remote(IBinder local) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    void connect() throws Exception {
        main.findViewById(R.id.buttonConnect).performClick();
        await("connected", () -> main.getString(R.string.CONNECT_SUCCED).contentEquals(((TextView) main.findViewById(R.id.textViewStatus)).getText()));
    }

    void disconnect() throws Exception {
        main.findViewById(R.id.buttonDisConnect).performClick();
        await("disconnected", () -> main.getString(R.string.DISCONNECTION).contentEquals(((TextView) main.findViewById(R.id.textViewStatus)).getText()));
    }

    /** What the instrument has received, as hex bytes "55 AA ..." (upper case, space after each). */
    String received() {
        return instrument.receivedHex();
    }

    /** The frames received since the last clear, the angle polls left out. */
    List<String> commands() {
        List<String> frames = new ArrayList<>();
        for (String f : received().split("(?=55 AA )|(?=EF BE AD DE )"))
            if ((f.startsWith("55 AA ") || f.startsWith("EF BE AD DE ")) && !f.startsWith(POLL))
                frames.add(f.trim());
        return frames;
    }

    boolean receivedFrame(String start) {
        for (String f : commands())
            if (f.startsWith(start))
                return true;
        return false;
    }

    void clearReceived() {
        instrument.clearReceived();
    }

    void send(byte[] frame) throws IOException {
        instrument.write(frame);
    }

    /** Runs the app (main looper and its threads) until the condition holds, at most 10 s. */
    void await(String what, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("timed out waiting: " + what + "; the instrument received " + commands());
    }

    /** Runs the app for this long of main-looper time, giving its threads the same in real time. */
    void run(Duration time) throws Exception {
        for (long ms = 0; ms < time.toMillis(); ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    void close() throws IOException {
        instrument.close();
    }
}
