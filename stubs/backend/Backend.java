// Backend stand-in (not the real server): a small HTTP server on 127.0.0.1 that answers the app's server calls.
// The app's URLs stay as they are: a ProxySelector sends the hosts the code names (*.example, stat.renteno.ru)
// to this server, http as proxied requests and https as CONNECT followed by TLS with the key in backend.p12,
// which the client side trusts. Routes are matched by path (longest prefix), the host is ignored.
// Each area of the app registers its routes in a class of its own (NewsApi, ShopApi, ...) with a static
// register(Backend); their starting content comes from the JSON files in stubs/backend/data/.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class Backend {
    /** Area classes whose static register(Backend) adds their routes. */
    private static final String[] AREAS = {"CoreApi", "NewsApi", "ScreensApi", "MessagesApi", "AccountsApi",
            "GlossaryApi", "CalendarApi", "PersonalApi", "CouponsApi", "ShopApi", "OrdersApi", "TestsApi"};
    private static final String PASSWORD = "backend";
    private static Backend instance;

    private final ServerSocket server;
    private final SSLContext tls;
    private final TreeMap<String, Handler> routes = new TreeMap<>();
    /** Every request answered, newest last (what the app sent). */
    public final List<Request> log = new CopyOnWriteArrayList<>();

    private Backend() throws Exception {
        File dir = new File(System.getProperty("backend.dir", "stubs/backend"));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "backend.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts the server once and points the app's hosts at it; later calls return the same server. */
    public static synchronized Backend start() {
        // Robolectric puts its own hostname verifier back before each test, and a stand-in started in another
        // sandbox (a test with other shadows) takes the proxy: the client side points at this one again
        if (instance != null) { try { instance.installClientSide(); } catch (Exception e) { throw new IllegalStateException(e); } return instance; }
        try {
            Backend backend = new Backend();
            for (String area : AREAS) {
                try {
                    Class.forName("backend." + area).getMethod("register", Backend.class).invoke(null, backend);
                } catch (ClassNotFoundException ignored) {
                    // that area has no routes yet
                }
            }
            backend.installClientSide();
            Thread accept = new Thread(backend::acceptLoop, "backend-accept");
            accept.setDaemon(true);
            accept.start();
            instance = backend;
            return backend;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public static Backend get() {
        return start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Adds a route: requests whose path starts with prefix go to handler (the longest prefix wins). */
    public void route(String prefix, Handler handler) {
        routes.put(prefix, handler);
    }

    /** Requests received so far whose path starts with prefix. */
    public List<Request> received(String prefix) {
        List<Request> list = new ArrayList<>();
        for (Request r : log) if (r.path.startsWith(prefix)) list.add(r);
        return list;
    }

    /** The starting content of an area: stubs/backend/data/NAME.json. */
    public static JsonElement data(String name) {
        File file = new File(new File(System.getProperty("backend.dir", "stubs/backend"), "data"), name + ".json");
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        } catch (IOException e) {
            throw new IllegalStateException("backend data " + file, e);
        }
    }

    static boolean isAppHost(String host) {
        return host != null && (host.endsWith(".example") || host.equals("stat.renteno.ru"));
    }

    private void installClientSide() throws Exception {
        final ProxySelector previous = ProxySelector.getDefault();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), port()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (isAppHost(uri.getHost())) return Collections.singletonList(proxy);
                return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                if (previous != null) previous.connectFailed(uri, sa, ioe);
            }
        });
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(System.getProperty("backend.dir", "stubs/backend"), "backend.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        final X509Certificate ours = (X509Certificate) keys.getCertificate("backend");
        TrustManager trust = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws java.security.cert.CertificateException {
                if (chain == null || chain.length == 0 || !chain[0].equals(ours)) {
                    throw new java.security.cert.CertificateException("not the backend stand-in");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[]{ours};
            }
        };
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, new TrustManager[]{trust}, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> isAppHost(host));
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "backend-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String line = readLine(in);
            if (line == null) return;
            String[] parts = line.split(" ");
            Map<String, String> headers = readHeaders(in);
            if ("CONNECT".equals(parts[0])) {
                String host = parts[1].split(":")[0];
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), false);
                ssl.setUseClientMode(false);
                try (SSLSocket inner = ssl) {
                    InputStream sin = new BufferedInputStream(inner.getInputStream());
                    String innerLine = readLine(sin);
                    if (innerLine == null) return;
                    String[] innerParts = innerLine.split(" ");
                    Map<String, String> innerHeaders = readHeaders(sin);
                    answer(innerParts[0], host, innerParts[1], innerHeaders, sin, inner.getOutputStream());
                }
                return;
            }
            String target = parts[1];
            String host = headers.get("host");
            if (target.startsWith("http://")) {
                URI uri = URI.create(target);
                host = uri.getHost();
                target = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
            }
            answer(parts[0], host, target, headers, in, out);
        } catch (Exception e) {
            // a dropped connection ends only that exchange
        }
    }

    private void answer(String method, String host, String target, Map<String, String> headers, InputStream in,
                        OutputStream out) throws IOException {
        byte[] body = readBody(in, headers);
        Request request = new Request(method, host, target.isEmpty() ? "/" : target, headers,
                new String(body, StandardCharsets.UTF_8));
        log.add(request);
        Reply reply;
        try {
            reply = dispatch(request);
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        String head = "HTTP/1.1 " + reply.code + (reply.code == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + reply.type + "\r\n"
                + "Content-Length: " + reply.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(reply.body);
        out.flush();
    }

    private Reply dispatch(Request request) throws Exception {
        if (request.path.startsWith("/img/")) return Reply.png(placeholderPng(request.path));
        Map.Entry<String, Handler> best = null;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            if (request.path.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.getKey().length())) {
                best = e;
            }
        }
        if (best == null) return Reply.error(404, "no route " + request.path);
        Reply reply = best.getValue().handle(request);
        return reply != null ? reply : Reply.error(404, "not found " + request.path);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return line.toString("ISO-8859-1");
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in);
                int n = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    readLine(in);
                    break;
                }
                body.write(readFully(in, n));
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) break;
            off += r;
        }
        return buf;
    }

    /** A small solid PNG whose colour follows the image's path, so different images look different. */
    static byte[] placeholderPng(String path) {
        int rgb = path.hashCode() & 0xffffff | 0x404040;
        int w = 64, h = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
