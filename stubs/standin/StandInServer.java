// Stand-in for the app maker's download server (the .obb database archive) and word-audio
// service, which cannot be had here. Plain JDK only; listens on localhost.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class StandInServer {

    private final HttpServer server;
    private final File obbDir;
    private final File audioDir;

    public StandInServer(int port, File obbDir, File audioDir) throws IOException {
        this.obbDir = obbDir;
        this.audioDir = audioDir;
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        server = HttpServer.create(address, 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getRawPath().substring(1).split("/", -1);
        boolean get = "GET".equals(ex.getRequestMethod());
        File file = null;
        if (get && parts.length == 1 && parts[0].endsWith(".obb")) {
            file = child(obbDir, parts[0], "");
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else if (get && parts.length == 3 && parts[0].equals("audio")) {
            File langDir = child(audioDir, parts[1], "");
            file = langDir == null ? null : child(langDir, parts[2], ".mp3");
            ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        }
        if (file == null || !file.isFile()) {
            ex.getResponseHeaders().remove("Content-Type");
            ex.sendResponseHeaders(404, -1);
            return;
        }
        long len = file.length();
        long from = 0;
        boolean partial = false;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (parts.length == 1 && range != null && range.matches("bytes=\\d{1,18}-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
            partial = true;
            if (from >= len) {
                ex.getResponseHeaders().remove("Content-Type");
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (len - 1) + "/" + len);
        }
        // A zero length would mean "chunked" to HttpServer; -1 means "no body".
        ex.sendResponseHeaders(partial ? 206 : 200, len - from == 0 ? -1 : len - from);
        InputStream in = new FileInputStream(file);
        try {
            long skipped = 0;
            while (skipped < from) {
                skipped += in.skip(from - skipped);
            }
            OutputStream out = ex.getResponseBody();
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }

    /** The file dir/<decoded raw name><suffix>, or null when the name would leave dir. */
    private static File child(File dir, String raw, String suffix) throws IOException {
        String name;
        try {
            name = URLDecoder.decode(raw, "UTF-8");
        } catch (IllegalArgumentException badEscape) {
            return null;
        }
        if (name.isEmpty() || name.equals(".") || name.equals("..")
                || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
            return null;
        }
        return new File(dir, name + suffix);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File obb = new File(args.length > 1 ? args[1] : "target/stand-in");
        File audio = new File(args.length > 2 ? args[2] : "stubs/audio");
        StandInServer s = new StandInServer(port, obb, audio);
        s.start();
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        System.out.println("Stand-in server on http://" + host + ":" + s.getPort()
                + "/  (obb: " + obb.getAbsolutePath() + ", audio: "
                + audio.getAbsolutePath() + ")");
    }
}
