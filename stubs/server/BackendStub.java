/*
 * STAND-IN for the app's backend (www.appbuilder.example, appmaker.example, apps-backend.example,
 * cart-service.example, www.appvendor.example, the Volusion store, sandbox.google.com, ...).
 * JDK only. Listens on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS, key stubs/tls/stub.jks made by
 * stubs/setup.sh, which also maps the host names to 127.0.0.1 in /etc/hosts).
 *
 * Data: <stubs.data>/<app_code>.json (system property stubs.data, default <cwd>/stubs/data), re-read
 * on every request: {"<endpoint = last path segment>": [{"when": {"param": "value"}, "body": <JSON or
 * a string sent as-is>}, ...]}. The first rule whose "when" params all equal the request's params
 * (query + urlencoded form) wins; no "when" = always. A request without app_code searches every file.
 * A file's "base": "<other app code>" takes that app's endpoints for those it lacks.
 * Unknown app code or endpoint: 404. Paths ending in .png/.jpg/.jpeg/.gif: a solid placeholder PNG.
 * ShopHandlers.handle(...) is asked first for every other request.
 *
 * Test controls (any host): POST /_stub/data?app_code=X (body: JSON object layered over X's file,
 * endpoint by endpoint; an empty body removes it), GET /_stub/posted?endpoint=E (JSON array of the
 * param maps posted there), POST /_stub/reset (clears overrides and posted data).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStub implements HttpHandler {

    public static final String TLS_PASSWORD = "stubpass";

    private static boolean started;
    private static final Map<String, Object> overrides = new LinkedHashMap<String, Object>();
    private static final Map<String, List<Object>> posted = new LinkedHashMap<String, List<Object>>();

    private final File dataDir;

    BackendStub(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the server once per JVM; does nothing when 127.0.0.1:80 is already served (by another process). */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        if (isServed(80)) {
            return;
        }
        try {
            File data = new File(System.getProperty("stubs.data", new File("stubs/data").getAbsolutePath()));
            BackendStub handler = new BackendStub(data);
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
            http.createContext("/", handler);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            File jks = new File(data.getAbsoluteFile().getParentFile(), "tls/stub.jks");
            if (jks.isFile()) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(jks)));
                https.createContext("/", handler);
                https.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend-stub-tls");
                    t.setDaemon(true);
                    return t;
                }));
                https.start();
            } else {
                System.err.println("BackendStub: no " + jks + " (run stubs/setup.sh); HTTPS is off");
            }
            System.err.println("BackendStub: serving " + data);
        } catch (Exception e) {
            throw new IllegalStateException("BackendStub could not start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    private static boolean isServed(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static SSLContext sslContext(File jks) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(jks)) {
            ks.load(in, TLS_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, TLS_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean form = type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded");
            if (form) {
                parseForm(body, params);
            }
            String endpoint = lastSegment(path);

            if (path.startsWith("/_stub/")) {
                control(ex, endpoint, params, body);
                return;
            }
            if (endpoint.toLowerCase().matches(".*\\.(png|jpe?g|gif)")) {
                send(ex, 200, "image/png", placeholderPng(path));
                return;
            }
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                Map<String, Object> kept = new LinkedHashMap<String, Object>(params);
                if (!form && body.length() > 0) {
                    kept.put("_body", body);
                }
                synchronized (BackendStub.class) {
                    List<Object> list = posted.get(endpoint);
                    if (list == null) {
                        posted.put(endpoint, list = new ArrayList<Object>());
                    }
                    list.add(kept);
                }
            }
            String shop = ShopHandlers.handle(endpoint, params, body, ex.getRequestHeaders());
            if (shop != null) {
                sendText(ex, 200, shop);
                return;
            }
            Object answer = lookup(endpoint, params);
            if (answer == null) {
                sendText(ex, 404, "not found: " + endpoint + " " + params);
            } else {
                sendText(ex, 200, answer instanceof String ? (String) answer : Json.write(answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendText(ex, 500, "stub error: " + e);
        } finally {
            ex.close();
        }
    }

    private void control(HttpExchange ex, String what, Map<String, String> params, String body) throws IOException {
        synchronized (BackendStub.class) {
            if ("data".equals(what)) {
                String code = params.get("app_code");
                if (body.trim().length() == 0) {
                    overrides.remove(code);
                } else {
                    overrides.put(code, Json.parse(body));
                }
                sendText(ex, 200, "ok");
            } else if ("posted".equals(what)) {
                List<Object> list = posted.get(params.get("endpoint"));
                sendText(ex, 200, Json.write(list == null ? new ArrayList<Object>() : list));
            } else if ("reset".equals(what)) {
                overrides.clear();
                posted.clear();
                sendText(ex, 200, "ok");
            } else {
                sendText(ex, 404, "unknown control " + what);
            }
        }
    }

    /** The body of the first matching rule, or null (unknown app code or endpoint, or no rule matches). */
    @SuppressWarnings("unchecked")
    private Object lookup(String endpoint, Map<String, String> params) throws IOException {
        String code = params.get("app_code");
        List<String> codes = new ArrayList<String>();
        if (code != null) {
            codes.add(code);
        } else {
            String[] files = dataDir.list();
            if (files != null) {
                Arrays.sort(files);
                for (String f : files) {
                    if (f.endsWith(".json")) {
                        codes.add(f.substring(0, f.length() - 5));
                    }
                }
            }
            synchronized (BackendStub.class) {
                for (String c : overrides.keySet()) {
                    if (!codes.contains(c)) {
                        codes.add(c);
                    }
                }
            }
        }
        for (String c : codes) {
            Map<String, Object> data = appData(c);
            if (data == null || !(data.get(endpoint) instanceof List)) {
                continue;
            }
            for (Object r : (List<Object>) data.get(endpoint)) {
                Map<String, Object> rule = (Map<String, Object>) r;
                Map<String, Object> when = (Map<String, Object>) rule.get("when");
                if (matches(when, params)) {
                    return rule.containsKey("body") ? rule.get("body") : "";
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> appData(String code) throws IOException {
        if (code.contains("/") || code.contains("\\") || code.startsWith(".")) {
            return null;
        }
        Map<String, Object> data = null;
        File f = new File(dataDir, code + ".json");
        if (f.isFile()) {
            data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            if (data.get("base") instanceof String) {
                Map<String, Object> base = appData((String) data.get("base"));
                base.putAll(data);
                data = base;
            }
        }
        synchronized (BackendStub.class) {
            Map<String, Object> over = (Map<String, Object>) overrides.get(code);
            if (over != null) {
                data = data == null ? new LinkedHashMap<String, Object>() : data;
                data.putAll(over);
            }
        }
        return data;
    }

    private static boolean matches(Map<String, Object> when, Map<String, String> params) {
        if (when == null) {
            return true;
        }
        for (Map.Entry<String, Object> e : when.entrySet()) {
            Object v = e.getValue();
            String want = v instanceof String ? (String) v : Json.write(v);
            if (!want.equals(params.get(e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    private static String lastSegment(String path) {
        String p = path;
        while (p.endsWith("/") && p.length() > 1) {
            p = p.substring(0, p.length() - 1);
        }
        return decode(p.substring(p.lastIndexOf('/') + 1));
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.length() == 0) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        String t = text.trim();
        String type = t.startsWith("<") ? "text/xml" : (t.startsWith("{") || t.startsWith("[")) ? "application/json" : "text/plain";
        send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** A 64x64 PNG of one colour taken from the path. */
    static byte[] placeholderPng(String path) throws IOException {
        int h = path.hashCode();
        int w = 64;
        byte[] rows = new byte[w * (1 + w * 3)];
        for (int y = 0, i = 0; y < w; y++) {
            rows[i++] = 0;
            for (int x = 0; x < w; x++) {
                rows[i++] = (byte) (64 + ((h >> 16) & 0x7f));
                rows[i++] = (byte) (64 + ((h >> 8) & 0x7f));
                rows[i++] = (byte) (64 + (h & 0x7f));
            }
        }
        Deflater d = new Deflater();
        d.setInput(rows);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    /** A tiny JSON reader/writer: objects are LinkedHashMaps, arrays ArrayLists, numbers Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) {
                throw j.error("trailing text");
            }
            return v;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " at " + i);
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            ws();
            if (i >= s.length()) {
                throw error("unexpected end");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect('}');
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<Object>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect(']');
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            if (num.length() == 0) {
                throw error("unexpected '" + c + "'");
            }
            if (num.matches("-?\\d+")) {
                return Long.valueOf(num);
            }
            return Double.valueOf(num);
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) {
                throw error("expected '" + c + "'");
            }
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length()) {
                    throw error("unterminated string");
                }
                char c = s.charAt(i++);
                if (c == '"') {
                    return b.toString();
                }
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        @SuppressWarnings("unchecked")
        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        @SuppressWarnings("unchecked")
        private static void write(Object v, StringBuilder b) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c == '\n') {
                        b.append("\\n");
                    } else if (c == '\r') {
                        b.append("\\r");
                    } else if (c == '\t') {
                        b.append("\\t");
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(e.getKey(), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object o : (List<Object>) v) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(o, b);
                }
                b.append(']');
            } else {
                b.append(String.valueOf(v));
            }
        }
    }
}
