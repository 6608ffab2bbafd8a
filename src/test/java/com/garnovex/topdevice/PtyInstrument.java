package com.garnovex.topdevice;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The Android total station (instrument type 5) on the far end of a pseudo-terminal pair made by
 * socat; the app's end is mapped to the serial device path the app names. Frames are 56 bytes:
 * head EF BE AD DE, command (4 bytes little-endian), command data (4), payload (32, ASCII padded
 * with 00), payload length (4), check (4) = BKDR hash (seed 131, a 00 byte counting as 0x30) of
 * the 44 bytes from command to length, end ED DA EB FE.
 */
public class PtyInstrument implements Closeable {
    public static final int EDM_A = 0x11000003, AGL_H_A = 0x12000003, AGL_V_A = 0x12000005, TILT_A = 0x13000003, CTRL_A = 0x15000003;

    private final Process socat;
    private final String appEnd;
    private final Path appDevice;
    private final RandomAccessFile port;
    private final FileInputStream in;
    private final FileOutputStream out;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /** Makes the pty pair and maps the app's device path to one end. */
    public PtyInstrument(String devicePath) throws Exception {
        String base = "/tmp/serialtest-" + Long.toHexString(System.nanoTime()) + "-";
        appEnd = base + "app";
        String end = base + "instrument";
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + appEnd, "pty,raw,echo=0,link=" + end)
                .redirectErrorStream(true).start();
        await(() -> Files.exists(Paths.get(appEnd)) && Files.exists(Paths.get(end)), 5000);
        appDevice = Paths.get(appEnd).toRealPath();
        System.setProperty("serialport.map." + devicePath, appEnd);
        port = new RandomAccessFile(end, "rw");
        in = new FileInputStream(port.getFD());
        out = new FileOutputStream(port.getFD());
    }

    /** Pulls the cable: the pty pair goes away. */
    public void unplug() throws Exception {
        socat.destroy();
        socat.waitFor();
    }

    @Override
    public void close() throws IOException {
        try {
            port.close();
        } finally {
            socat.destroy();
            try {
                if (!socat.waitFor(2, TimeUnit.SECONDS))
                    socat.destroyForcibly();
            } catch (InterruptedException e) {
                socat.destroyForcibly();
            }
        }
    }

    public static byte[] frame(int cmd, String payload) {
        byte[] f = new byte[56];
        put(f, 0, 0xDEADBEEF);
        put(f, 4, cmd);
        byte[] text = payload.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, f, 12, text.length);
        put(f, 44, text.length);
        int hash = 0;
        for (int i = 4; i < 48; i++)
            hash = hash * 131 + (f[i] == 0 ? 0x30 : f[i] & 0xFF);
        put(f, 48, hash & 0x7FFFFFFF);
        put(f, 52, 0xFEEBDAED);
        return f;
    }

    private static void put(byte[] f, int at, int value) {
        for (int i = 0; i < 4; i++)
            f[at + i] = (byte) (value >> (8 * i));
    }

    /** A 32-bit reading as the instrument writes it: ASCII hex digits, low byte first. */
    public static String digits(int value) {
        return String.format("%02X%02X%02X%02X", value & 0xFF, (value >> 8) & 0xFF, (value >> 16) & 0xFF, (value >>> 24));
    }

    /** Angle in units of 0.1 arc second. */
    public static int tenthSeconds(int deg, int min, int sec) {
        return deg * 36000 + min * 600 + sec * 10;
    }

    public static byte[] horizontal(int tenths) {
        return frame(AGL_H_A, "a,," + digits(tenths) + "\r");
    }

    public static byte[] vertical(int tenths) {
        return frame(AGL_V_A, "a,," + digits(tenths) + "\r");
    }

    public static byte[] tilt(char axis, int value) {
        return frame(TILT_A, axis + digits(value) + "\r");
    }

    /** Slope distance in units of 0.1 mm. */
    public static byte[] distance(int tenthMillimetres) {
        return frame(EDM_A, "0" + String.format("%08X", tenthMillimetres) + "\r");
    }

    public static byte[] distanceError(int code) {
        return frame(EDM_A, "A" + code + "\r");
    }

    /** A 48-byte frame of the robotic instrument: 55 AA, command, address, status (byte 8), AA 55. */
    public static byte[] robotFrame(int command, int address, int status) {
        byte[] f = new byte[48];
        f[0] = 0x55;
        f[1] = (byte) 0xAA;
        f[2] = (byte) command;
        f[3] = (byte) address;
        f[8] = (byte) status;
        f[46] = (byte) 0xAA;
        f[47] = 0x55;
        return f;
    }

    /** The robotic instrument's answer to a poll: horizontal and vertical circle readings in degrees. */
    public static byte[] robotAngles(double ha, double va) {
        byte[] f = robotFrame(0x20, 0x10, 0);
        put(f, 13, (int) Math.round(ha * 36000));
        put(f, 18, (int) Math.round(va * 36000));
        return f;
    }

    /** A measurement: the angles plus EDM status (30 = valid, as the digits of the byte) and slope distance in metres. */
    public static byte[] robotMeasurement(double ha, double va, int status, double slopeDistance) {
        byte[] f = robotAngles(ha, va);
        f[38] = (byte) Integer.parseInt(String.valueOf(status), 16);
        put(f, 39, (int) Math.round(slopeDistance * 10000));
        return f;
    }

    public void write(byte[]... frames) throws IOException {
        for (byte[] f : frames)
            out.write(f);
        out.flush();
    }

    /** The level readings and both angles, which the app needs all of before it reports any. */
    public void sendAngles(int horizontal, int vertical) throws IOException {
        write(tilt('x', 0), tilt('y', 0), horizontal(horizontal), vertical(vertical));
    }

    private byte[] received() {
        byte[] buffer = new byte[4096];
        try {
            while (in.available() > 0)
                received.write(buffer, 0, in.read(buffer));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return received.toByteArray();
    }

    /** What the app has sent so far, as hex bytes "55 AA ..." (upper case, a space after each). */
    public String receivedHex() {
        StringBuilder hex = new StringBuilder();
        for (byte b : received())
            hex.append(String.format("%02X ", b));
        return hex.toString();
    }

    public void clearReceived() {
        received();
        received.reset();
    }

    /** The frames the app has sent to the instrument so far, as {command, payload text}. */
    public List<String[]> requests() {
        List<String[]> frames = new ArrayList<>();
        byte[] all = received();
        for (int i = 0; i + 56 <= all.length; i++) {
            if ((all[i] & 0xFF) == 0xEF && (all[i + 1] & 0xFF) == 0xBE && (all[i + 2] & 0xFF) == 0xAD && (all[i + 3] & 0xFF) == 0xDE) {
                int cmd = (all[i + 4] & 0xFF) | (all[i + 5] & 0xFF) << 8 | (all[i + 6] & 0xFF) << 16 | (all[i + 7] & 0xFF) << 24;
                int length = all[i + 44] & 0xFF;
                frames.add(new String[]{String.format("%08X", cmd), new String(all, i + 12, length, StandardCharsets.US_ASCII)});
                i += 55;
            }
        }
        return frames;
    }

    /** How many descriptors of this process have the app's end of the pty open, unplugged or not. */
    public int openedByApp() {
        int n = 0;
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            for (Path fd : (Iterable<Path>) fds::iterator) {
                try {
                    // once unplugged, the kernel shows the pty as deleted
                    String link = Files.readSymbolicLink(fd).toString();
                    if (link.equals(appDevice.toString()) || link.equals(appDevice + " (deleted)"))
                        n++;
                } catch (IOException ignored) {
                    // the descriptor closed while listing
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return n;
    }

    /** Waits in real time (the link runs on its own threads) until the condition holds. */
    public static void await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + timeoutMs; !condition.getAsBoolean(); Thread.sleep(20))
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
    }
}
