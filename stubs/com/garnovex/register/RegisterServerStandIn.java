// Stand-in for the registration server that RegisterUtils names (system property register.server, port
// RegisterUtils.PORT), which can't be had here. It listens on 127.0.0.1 and speaks the code's protocol: a
// request is one line "#sic,,online.regiutf8,<Base64 of the '|' fields>*<XOR check>", the answer one line
// "@SIC,,ONLINE.REGI,<state>,<code type>|<product id>|<version>|<system date>|<app date>|<download host>,
// <system info>,<download host>,<sn>,<machine id>*<XOR check>". It always refuses: the state is ERROR (FORMAT
// for a request it can't read), with no code type, no dates and no registration code. The refusal names the
// newest version it holds and the FTP host that serves it, where the app's version query reads them.
// A person's run: java -cp target/classes com.garnovex.register.RegisterServerStandIn [version [ftp host]]
package com.garnovex.register;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegisterServerStandIn implements Closeable {
    private final ServerSocket server = new ServerSocket();
    private final String version;
    private final String downloadHost;
    private final List<String[]> requests = new CopyOnWriteArrayList<>();

    public RegisterServerStandIn(String version, String downloadHost) throws IOException {
        this.version = version;
        this.downloadHost = downloadHost;
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), RegisterUtils.PORT));
        Thread thread = new Thread(this::serve, "register-server-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws IOException {
        new RegisterServerStandIn(args.length > 0 ? args[0] : "", args.length > 1 ? args[1] : "127.0.0.1");
        System.out.println("registration server stand-in on 127.0.0.1:" + RegisterUtils.PORT + ", Ctrl-C ends it");
        try {
            Thread.sleep(Long.MAX_VALUE);
        } catch (InterruptedException ignored) {
        }
    }

    /** The '|' fields of each request read so far (empty for one it could not read). */
    public List<String[]> requests() {
        return requests;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                client.setSoTimeout(10000);
                answer(client);
            } catch (IOException ignored) {
                // the client left, or the stand-in was closed
            }
        }
    }

    private void answer(Socket client) throws IOException {
        String line = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
        if (line == null)
            return;
        int star = line.lastIndexOf('*');
        String[] head = line.substring(0, Math.max(star, 0)).split(",", 4);
        String[] fields = {};
        if (star > 0 && head.length == 4 && head[0].equalsIgnoreCase("#sic")
                && check(line.substring(0, star)).equalsIgnoreCase(line.substring(star + 1).trim())) {
            try {
                fields = new String(Base64.getDecoder().decode(head[3]), StandardCharsets.UTF_8).split("\\|", -1);
            } catch (IllegalArgumentException ignored) {
                // not Base64: answered as a request it can't read
            }
        }
        requests.add(fields);
        String machineId = fields.length > 0 ? fields[0] : "";
        String productId = fields.length > 5 ? fields[5] : "";
        String answer = String.format("@SIC,,ONLINE.REGI,%s,|%s|%s|||%s,,%s,%s,%s", fields.length > 10 ? "ERROR" : "FORMAT",
                productId, version, downloadHost, downloadHost, machineId, machineId);
        client.getOutputStream().write((answer + "*" + check(answer) + "\r\n").getBytes(StandardCharsets.UTF_8));
        client.getOutputStream().flush();
    }

    /** XOR of the bytes after the leading '#' or '@', as two hex digits. */
    private static String check(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int sum = 0;
        for (int i = 1; i < bytes.length; i++)
            sum ^= bytes[i];
        return String.format("%02X", sum & 0xFF);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
