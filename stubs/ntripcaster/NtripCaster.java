// Stand-in for an NTRIP caster (the correction server the app's NTRIP client logs in to; none can
// be reached from here). A small real server on 127.0.0.1: "GET /" answers the source table (one
// STR line a mount point), "GET /<mount>" with a Basic login it knows answers "ICY 200 OK" and
// keeps the connection to stream what it is given (send), a wrong login or mount point gets
// "HTTP/1.1 401 Unauthorized". Each line a logged-in client sends (its GGA) is kept.
// Run: java ntripcaster.NtripCaster PORT USER:PASSWORD MOUNT ... ; bytes on stdin go to the clients.
package ntripcaster;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NtripCaster implements Closeable {
    private final ServerSocket server;
    private final List<String> mountPoints;
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final List<OutputStream> streams = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();

    public NtripCaster(int port, List<String> mountPoints) throws IOException {
        this.mountPoints = new ArrayList<>(mountPoints);
        server = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "ntrip-caster");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    /** The lines logged-in clients have sent so far (e.g. "$GPGGA,...*hh"). */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    /** How many clients are logged in and receive the stream. */
    public int clients() {
        return streams.size();
    }

    /** Streams the bytes to every logged-in client. */
    public void send(byte[] data) {
        for (OutputStream out : streams) {
            try {
                out.write(data);
                out.flush();
            } catch (IOException e) {
                streams.remove(out);
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (OutputStream out : streams)
            out.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "ntrip-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0)
                return line.size() == 0 ? null : line.toString("ISO-8859-1");
            if (c != '\r')
                line.write(c);
        }
        return line.toString("ISO-8859-1");
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String request = readLine(in);
            String auth = "";
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); )
                if (h.regionMatches(true, 0, "Authorization: Basic ", 0, 21))
                    auth = h.substring(21).trim();
            String[] parts = request == null ? new String[0] : request.split(" ");
            if (parts.length < 2 || !parts[0].equals("GET")) {
                out.write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String mount = parts[1].substring(1);
            if (mount.isEmpty()) {
                StringBuilder table = new StringBuilder();
                for (String m : mountPoints)
                    table.append("STR;").append(m).append(";").append(m).append(";RTCM 3.2;;2;GPS+GLO;SNIP;CHN;0.00;0.00;1;0;sNTRIP;none;B;N;0;\r\n");
                table.append("ENDSOURCETABLE\r\n");
                byte[] body = table.toString().getBytes(StandardCharsets.US_ASCII);
                out.write(("SOURCETABLE 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                return;
            }
            String login = new String(Base64.getDecoder().decode(auth), StandardCharsets.UTF_8);
            int colon = login.indexOf(':');
            if (!mountPoints.contains(mount) || colon < 0 || !login.substring(colon + 1).equals(accounts.get(login.substring(0, colon)))) {
                out.write("HTTP/1.1 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            streams.add(out);
            try {
                for (String line; (line = readLine(in)) != null; )
                    if (!line.isEmpty())
                        received.add(line);
            } finally {
                streams.remove(out);
            }
        } catch (IOException | IllegalArgumentException e) {
            // the client went away or sent no valid login
        }
    }

    public static void main(String[] args) throws IOException {
        List<String> mounts = new ArrayList<>();
        for (int i = 2; i < args.length; i++)
            mounts.add(args[i]);
        NtripCaster caster = new NtripCaster(Integer.parseInt(args[0]), mounts);
        String[] login = args[1].split(":", 2);
        caster.addAccount(login[0], login[1]);
        System.out.println("NTRIP caster on 127.0.0.1:" + caster.port());
        byte[] buffer = new byte[1024];
        for (int n; (n = System.in.read(buffer)) > 0; ) {
            byte[] chunk = new byte[n];
            System.arraycopy(buffer, 0, chunk, 0, n);
            caster.send(chunk);
        }
        caster.close();
    }
}
