package com.garnovex.setting.zigbee;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.manager.PrismModuleManage;
import com.garnovex.motor.Tools;
import com.garnovex.topdevice.PtyInstrument;
import com.garnovex.topdevice.ZIGBEEDeviceIOListener;
import com.peldeno.survey.Parmas;
import com.peldeno.survey.PrismBean;
import com.garnovex.totalStationServer.R;
import com.garnovex.totalStationServer.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static com.garnovex.topdevice.MainActLink.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ZigBee screens, opened as a user opens them (settings hub of a robotic instrument, factory
 * menu), with the ZigBee module played at the far end of the serial stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ZigbeeTest {
    static final String HEAD = "4445564943452C", TAIL = "2C5441494C";   // "DEVICE," and ",TAIL"

    /**
     * The ZigBee module on the other end of the pty: it answers the configuration frames
     * (AB BC CD, command, parameters, AA) from its own settings and carries the DEVICE,...,TAIL
     * texts between the app and the peer that the test plays. An answer is AB BC CD, the command
     * and its data, as the app reads them: D1 the 68 settings bytes (type at byte 32, then
     * channel, PAN id, own address, MAC, target address), EC own and parent address, EB the
     * network state and links, the others a result byte (00: done).
     */
    static final class Module implements Closeable {
        final PtyInstrument pty;
        String type = "02", channel = "0B", pan = "1234", web = "5A01", target = "0000";
        final String mac = "00124B0001A2B3C4";
        boolean answers = true;
        final List<String> commands = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        private int at;

        Module(String devicePath) throws Exception {
            pty = new PtyInstrument(devicePath);
        }

        String info() {
            return zeros(32) + type + channel + pan + web + mac + target + zeros(20);
        }

        /** Reads what the app sent since the last call and answers each whole frame. */
        void serve() throws IOException {
            String hex = pty.receivedHex().replace(" ", "");
            while (true) {
                int start = Math.min(find(hex, "ABBCCD", at), find(hex, HEAD, at));
                if (start == Integer.MAX_VALUE)
                    return;
                if (hex.startsWith(HEAD, start)) {
                    int end = find(hex, TAIL, start);
                    if (end == Integer.MAX_VALUE)
                        return;
                    at = end + TAIL.length();
                    texts.add(ascii(hex.substring(start, at)));
                } else {
                    int end = Math.min(find(hex, "ABBCCD", start + 6), find(hex, HEAD, start + 6));
                    if (end == Integer.MAX_VALUE) {
                        if (!hex.endsWith("AA"))
                            return;
                        end = hex.length();
                    }
                    at = end;
                    answer(hex.substring(start + 6, start + 8), hex.substring(start + 8, end - 2));
                }
            }
        }

        private void answer(String cmd, String param) throws IOException {
            commands.add(cmd);
            if (!answers)
                return;
            String reply = "00";
            switch (cmd) {
                case "D1":  // read the settings
                    reply = info();
                    break;
                case "DA":  // factory settings
                    channel = "0B";
                    pan = "FFFF";
                    web = "FFFF";
                    target = "0000";
                    break;
                case "D6": { // write the settings: own address + the 68 bytes D1 reads
                    String info = param.substring(4);
                    type = info.substring(64, 66);
                    channel = info.substring(66, 68);
                    pan = info.substring(68, 72);
                    target = info.substring(92, 96);
                    if (web.equals("FFFF"))
                        web = "5A01";   // joins its network
                    break;
                }
                case "EC":  // own address and parent's
                    reply = web + (web.equals("FFFF") ? "FFFF" : "0000");
                    break;
                case "EB":  // network state of a coordinator: ok, one device linked
                    reply = "000001";
                    break;
                case "E9":  // target address
                    target = param.substring(4, 8);
                    break;
            }
            write("ABBCCD" + cmd + reply);
        }

        /** A text from the peer, as the module hands it on; never the ones that power the machine off. */
        void peer(String text) throws IOException {
            if (text.startsWith("%R1Q,112:0") || text.contains("SHUTDOWN"))
                throw new IllegalArgumentException("runs reboot -p: " + text);
            StringBuilder hex = new StringBuilder();
            for (byte b : ("DEVICE," + text + ",TAIL").getBytes(StandardCharsets.US_ASCII))
                hex.append(String.format("%02X", b));
            write(hex.toString());
        }

        void write(String hex) throws IOException {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            pty.write(bytes);
        }

        @Override
        public void close() throws IOException {
            pty.close();
        }
    }

    static String zeros(int bytes) {
        return new String(new char[2 * bytes]).replace('\0', '0');
    }

    static int find(String hex, String mark, int from) {
        for (int i = hex.indexOf(mark, from); i >= 0; i = hex.indexOf(mark, i + 1))
            if (i % 2 == 0)
                return i;
        return Integer.MAX_VALUE;
    }

    static String ascii(String hex) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2)
            s.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        return s.toString();
    }

    /** Runs the module and the app's main looper until the condition holds. */
    static void await(String what, Module module, BooleanSupplier condition) throws InterruptedException {
        try {
            PtyInstrument.await(() -> {
                try {
                    module.serve();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
                return condition.getAsBoolean();
            }, 15000);
        } catch (AssertionError e) {
            throw new AssertionError(what + "; module got " + module.commands + " " + module.texts);
        }
    }

    static Activity settings() throws Exception {
        // the board of a robotic total station, which has the ZigBee module
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "CT3.CT5001");
        Activity main = StartApp.launch(null);
        assertTrue(shadowOf(main).clickMenuItem(R.id.itemSetting));
        return StartApp.follow(shadowOf(main).getNextStartedActivity());
    }

    static Activity open(Activity from, int row) throws Exception {
        assertEquals(View.VISIBLE, from.findViewById(row).getVisibility());
        from.findViewById(row).performClick();
        return StartApp.follow(shadowOf(from).getNextStartedActivity());
    }


    /** The view on screen that shows this text, such as an item of the action bar. */
    static View shown(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private Module module;

    @After
    public void unplug() throws IOException {
        ZIGBEEManager.getInstance().disConnect();
        ZIGBEEManagerNew manager = ReflectionHelpers.getStaticField(ZIGBEEManagerNew.class, "mTopDevice");
        if (manager != null)
            manager.disConnect();
        // the next test's screens start a manager of their own, as a new process would
        ReflectionHelpers.setStaticField(ZIGBEEManagerNew.class, "mTopDevice", null);
        if (module != null)
            module.close();
    }

    @Test
    public void remoteModeSetsUpTheModuleAndTheLossTestCountsTheRepliesSent() throws Exception {
        Activity hub = settings();
        module = new Module("/dev/ttyS0");
        module.pan = "FFFF";    // as it leaves the factory: no network, no address
        module.web = "FFFF";
        Activity auto = open(hub, R.id.llZIGBEEConnect);

        // no PAN id: refused before the port opens; the loss test needs a connected module
        ((TextView) auto.findViewById(R.id.etPanID)).setText("");
        auto.findViewById(R.id.btnConnect).performClick();
        assertEquals(auto.getString(com.peldeno.serverlibray.R.string.inputCorrectPANID), toast());
        assertEquals(0, module.pty.openedByApp());
        View lossTest = shown(auto.getWindow().getDecorView(), auto.getString(R.string.zigbee_lost_test));
        lossTest.performClick();
        assertNull(shadowOf(auto).getNextStartedActivity());

        auto.findViewById(R.id.llChannel).performClick();
        RecyclerView channels = ShadowDialog.getLatestDialog().findViewById(R.id.rvChannel);
        channels.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        channels.layout(0, 0, 800, 1200);
        channels.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.cbChannel).performClick();
        assertEquals("15", text(auto, R.id.tvChannel));
        ((TextView) auto.findViewById(R.id.etPanID)).setText("1234");
        auto.findViewById(R.id.btnConnect).performClick();

        // factory reset, the new channel and PAN id written, restart, the address it got shown
        await("module joined", module, () -> "5A01".equals(text(auto, R.id.tvWebAddress)));
        assertEquals("0000", text(auto, R.id.tvAimAddress));
        assertEquals(View.VISIBLE, auto.findViewById(R.id.btnDisConnect).getVisibility());
        assertEquals(Arrays.asList("0F", "1234"), Arrays.asList(module.channel, module.pan));
        assertTrue(module.commands.containsAll(Arrays.asList("DA", "D9", "D6", "EC")));
        assertEquals("0f", ProgramConfigWrapper.GetInstance(auto).getZIGBEEChannel());

        lossTest.performClick();
        Activity lost = StartApp.follow(shadowOf(auto).getNextStartedActivity());
        assertTrue(lost instanceof ZIGBEELostTestAct);
        lost.findViewById(R.id.btnStartRecord).performClick();
        // each command from the peer is answered through the module, and each answer counted
        for (int i = 1; i <= 3; i++) {
            module.peer("TS,GET,LASER_POINTER");
            int n = i;
            await("reply " + i, module, () -> module.texts.size() == n);
        }
        assertTrue(module.texts.get(2), module.texts.get(2).matches("DEVICE,TS,LASER_POINTER,\\d,E,TAIL"));
        assertEquals("3", text(lost, R.id.tvCount));
        lost.findViewById(R.id.btnStopRecord).performClick();
        module.peer("TS,GET,LASER_POINTER");
        await("reply after the stop", module, () -> module.texts.size() == 4);
        assertEquals("3", text(lost, R.id.tvCount));
    }

    @Test
    public void remoteModeKeepsAskingASilentModuleIgnoresACutReplyAndCancelCloses() throws Exception {
        Activity hub = settings();
        module = new Module("/dev/ttyS0");
        module.answers = false;
        Activity auto = open(hub, R.id.llZIGBEEConnect);
        ((TextView) auto.findViewById(R.id.etPanID)).setText("1234");
        auto.findViewById(R.id.btnConnect).performClick();
        await("asked again", module, () -> module.commands.size() >= 3);

        // a settings reply cut short, twice (a frame is taken when the next one begins)
        module.write("ABBCCDD1" + module.info().substring(0, 100));
        module.write("ABBCCDD1" + module.info().substring(0, 100));
        int before = module.commands.size();
        await("asked after the cut replies", module, () -> module.commands.size() >= before + 3);
        assertEquals(Collections.singleton("D1"), new HashSet<>(module.commands));
        assertFalse(ZIGBEEManagerNew.getInstance().isConnected());
        assertEquals(View.VISIBLE, auto.findViewById(R.id.btnConnect).getVisibility());

        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());
        connecting.findViewById(R.id.llCancel).performClick();
        assertFalse(connecting.isShowing());
        await("port closed", module, () -> module.pty.openedByApp() == 0);
    }

    @Test
    public void moduleParametersScreenReadsTheModuleRunsTheCommandTestAndAnswersRequests() throws Exception {
        Activity factory = open(settings(), R.id.layoutFactorySetting);
        // ATR with lock, as the EDM screen's switches store it
        Parmas parmas = ContentProviderManager.query(1);
        parmas.RobotMode = 5;
        ContentProviderManager.Instance(factory).update(1, parmas);
        Activity screen = open(factory, R.id.llZIGBEESetParam);
        assertEquals(screen.getString(com.peldeno.serverlibray.R.string.atrLock), text(screen, R.id.tvAtrMode));

        module = new Module(ZBConstant.getZbPort());   // the port the screen shows
        module.channel = "0F";
        module.pan = "ABCD";
        module.web = "0000";
        // nothing read yet: writing parameters is refused
        screen.findViewById(R.id.btnSetParam).performClick();
        assertEquals(screen.getString(com.peldeno.serverlibray.R.string.deviceDisconnected), toast());
        screen.findViewById(R.id.btnConnect).performClick();
        screen.findViewById(R.id.btnStart).performClick();
        ListView messages = screen.findViewById(R.id.lvMsg);
        String created = screen.getString(com.peldeno.serverlibray.R.string.netCreated);
        await("network created", module, () -> messages.getAdapter().getItem(messages.getAdapter().getCount() - 1).equals(created));
        assertEquals(Arrays.asList("D1", "D1", "EB"), module.commands.subList(0, 3));
        assertEquals("0000", text(screen, R.id.tvWebAddress));
        assertEquals(module.mac, text(screen, R.id.tvMacAddress));
        assertEquals("ABCD", text(screen, R.id.etPANID));
        assertEquals("15", ((Spinner) screen.findViewById(R.id.spChannel)).getSelectedItem());
        assertEquals(screen.getString(com.peldeno.serverlibray.R.string.coordinator), ((Spinner) screen.findViewById(R.id.spDeviceType)).getSelectedItem());

        // new PAN id written into the module, with the settings it read
        ((TextView) screen.findViewById(R.id.etPANID)).setText("beef");
        screen.findViewById(R.id.btnSetParam).performClick();
        await("parameters written", module, () -> module.commands.contains("D6"));
        assertEquals(Arrays.asList("BEEF", "02", "0F", "0000"), Arrays.asList(module.pan, module.type, module.channel, module.target));

        // command test: angles and slope distance from the peer
        ((Spinner) screen.findViewById(R.id.spCommand)).setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnSend).performClick();
        await("request sent", module, () -> module.texts.size() == 1);
        assertEquals("DEVICE,%R1Q,2108:,TAIL", module.texts.get(0));
        module.peer("%R1P,0,0:0,0.5,1.2,12.3456");
        await("answer shown", module, () -> "12.3456".equals(text(screen, R.id.tvSD)));
        assertEquals(screen.getString(com.peldeno.serverlibray.R.string.dataReceiveSuccess), toast());
        // the module's answer to the write, taken once the next frame began
        assertTrue(ShadowToast.showedToast(screen.getString(com.peldeno.serverlibray.R.string.deviceParamModifySuccess)));

        // the peer's request is answered (prism constant, mm / 1000)
        module.peer("%R1Q,2023:");
        await("request answered", module, () -> module.texts.size() == 2);
        assertEquals("DEVICE,%R1P,0,0:0," + Tools.getStrWithoutE(ContentProviderManager.query(1).IPsm / 1000.0) + ",TAIL", module.texts.get(1));

        // the ATR mode steps from the stored 5 to off, and is sent to the peer
        screen.findViewById(R.id.tvAtrMode).performClick();
        assertEquals(screen.getString(com.peldeno.serverlibray.R.string.close), text(screen, R.id.tvAtrMode));
        await("mode sent", module, () -> module.texts.size() == 3);
        assertEquals("DEVICE,%R1Q,18004:-1,TAIL", module.texts.get(2));

        // the peer picks a named prism (its constant stored in mm) and asks for the target
        PrismBean prism = PrismModuleManage.getInstance().getPrismBeans().get(1);
        module.peer("%R1Q,17030:" + prism.getType() + "," + prism.getName());
        await("prism answered", module, () -> module.texts.size() == 4);
        assertEquals(prism.getConstant() * 1000.0F, ContentProviderManager.query(1).IPsm, 1e-3);
        parmas = ContentProviderManager.query(1);
        parmas.EDM = 0;
        ContentProviderManager.Instance(factory).update(1, parmas);
        module.peer("%R1Q,100012:");
        await("target answered", module, () -> module.texts.size() == 5);
        assertEquals("DEVICE,%R1P,0,0:0,1,TAIL", module.texts.get(4));
    }

    @Test
    public void surveyTestJoinsAsCoordinatorAndExchangesTheSurveyWithTheTerminal() throws Exception {
        Activity factory = open(settings(), R.id.layoutFactorySetting);
        Activity screen = open(factory, R.id.llZIGBEETest);
        module = new Module("/dev/ttyS0");
        screen.findViewById(R.id.btnConnect).performClick();
        // coordinator (type 02), network up: the terminal is asked for its settings
        await("joined", module, () -> module.texts.size() == 1);
        assertEquals(Arrays.asList("D1", "D1", "EB"), module.commands.subList(0, 3));
        assertEquals("DEVICE,getDeviceStatus,TAIL", module.texts.get(0));
        module.peer("getDeviceStatusReturn,1,2,1,0,1");
        await("settings shown", module, () -> ((UISwitch) screen.findViewById(R.id.switchLaser)).isChecked());
        assertTrue(((UISwitch) screen.findViewById(R.id.switchATR)).isChecked());
        assertEquals(screen.getString(com.peldeno.serverlibray.R.string.Prism), text(screen, R.id.btnTarget));

        screen.findViewById(R.id.btnSurvey).performClick();
        await("survey started", module, () -> module.texts.size() == 2);
        assertEquals("DEVICE,startSurvey,TAIL", module.texts.get(1));
        module.peer("surveyReturn,100.1234,100.5,-2.3,10.0,20.0,1.5");
        await("result shown", module, () -> "100.1234".equals(text(screen, R.id.tvHD)));
        assertEquals(Arrays.asList("100.5000", "-2.3000", "10.0000", "20.0000", "1.5000"), Arrays.asList(text(screen, R.id.tvSD),
                text(screen, R.id.tvVD), text(screen, R.id.tvN), text(screen, R.id.tvE), text(screen, R.id.tvZ)));

        // a target out of range is refused and answered so
        module.peer("setEDM,7");
        await("refusal sent", module, () -> module.texts.size() == 3);
        assertEquals("DEVICE,setEDMReturn,1,TAIL", module.texts.get(2));
        assertEquals(2, ContentProviderManager.query(1).EDM);
    }

    @Test
    public void surveyTestAsTerminalJoinsItsCoordinatorAndAnswersItsRequests() throws Exception {
        Activity screen = open(open(settings(), R.id.layoutFactorySetting), R.id.llZIGBEETest);
        module = new Module("/dev/ttyS0");
        module.type = "01";
        module.web = "5A02";
        screen.findViewById(R.id.btnConnect).performClick();
        // a terminal with an address asks for its parent's: joined
        String joined = screen.getString(com.peldeno.serverlibray.R.string.netConnected);
        await("joined", module, () -> joined.equals(toast()));
        assertEquals(Arrays.asList("D1", "EC"), new ArrayList<>(new LinkedHashSet<>(module.commands)));

        module.peer("setRobotMode,3");
        await("mode answered", module, () -> module.texts.size() == 1);
        assertEquals("DEVICE,setRobotModeReturn,0,TAIL", module.texts.get(0));
        assertEquals(3, ContentProviderManager.query(1).RobotMode);
        assertTrue(((UISwitch) screen.findViewById(R.id.switchLock)).isChecked());

        boolean laser = ((UISwitch) screen.findViewById(R.id.switchLaser)).isChecked();
        module.peer("laserControl");
        await("laser answered", module, () -> module.texts.size() == 2);
        assertEquals("DEVICE,laserControlReturn," + (laser ? 0 : 1) + ",TAIL", module.texts.get(1));
        assertEquals(!laser, ((UISwitch) screen.findViewById(R.id.switchLaser)).isChecked());
    }

    @Test
    public void framesAreBuiltAsTheModuleReadsThemAndTakenWhereTheNextBegins() throws Exception {
        assertEquals("AB BC CD D1 AA\r\n", ZBConstant.getGetInfoStr());
        assertEquals("AB BC CD DA 5A 01 00 04 AA\r\n", ZBConstant.getRecoveryStr("5A01"));
        assertEquals("AB BC CD D9 5A 01 00 04 AA\r\n", ZBConstant.getResetStr("5A01"));
        assertEquals("AB BC CD D6 5A 01 01 02 AA\r\n", ZBConstant.getUpdateParamStr("5A01", "0102"));
        assertEquals("AB BC CD EC 5A 01 AA\r\n", ZBConstant.getDadWebAddress("5A01"));
        assertEquals("AB BC CD EB 00 00 AA\r\n", ZBConstant.getSubWebAddress());
        String text = ZBConstant.addSpace(ZBConstant.stringToAscii("DEVICE,%R1Q,2108:,TAIL"), false);
        assertEquals("44 45 56 49 43 45 2C 25 52 31 51 2C 32 31 30 38 3A 2C 54 41 49 4C\r\n", text);
        assertEquals("DEVICE,%R1Q,2108:,TAIL", ZBConstant.asciiToString(text));

        module = new Module("/dev/ttyS0");
        List<String> frames = new CopyOnWriteArrayList<>();
        ZIGBEESerialPortIO io = new ZIGBEESerialPortIO();
        io.RegIOListener(new ZIGBEEDeviceIOListener() {
            @Override
            public void OnIOCallBack(String frame) {
                frames.add(frame);
            }
        });
        io.Connect();
        try {
            module.write("ABBCCDEC5A010000");
            Thread.sleep(300);
            assertTrue(frames.isEmpty());
            module.write(HEAD + "54532C");       // "DEVICE,TS," so far
            PtyInstrument.await(() -> frames.size() == 1, 5000);
            module.write("4F4B" + TAIL);         // "OK,TAIL"
            PtyInstrument.await(() -> frames.size() == 2, 5000);
            assertEquals(Arrays.asList("ABBCCDEC5A010000", HEAD + "54532C4F4B" + TAIL), frames);
            // a stray byte ahead of a frame goes, and only it: the same digits inside the frame stay
            module.write("4F" + HEAD + "54532C4F4B" + TAIL);
            PtyInstrument.await(() -> frames.size() == 3, 5000);
            module.write(HEAD + "4F4B" + TAIL);
            PtyInstrument.await(() -> frames.contains(HEAD + "4F4B" + TAIL), 5000);
            assertEquals(Arrays.asList(HEAD + "54532C4F4B" + TAIL, HEAD + "4F4B" + TAIL), frames.subList(2, frames.size()));
        } finally {
            io.DisConnect();
        }
    }
}
