// Replacement for the clinic's server, for local runs and tests: HTTP plumbing, routing, auth, files, MQTT and test paths.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReplacementServer {
    /** Gateway prefixes in front of the one backend; routing uses the path after them. */
    private static final Set<String> PREFIXES = Set.of("web", "app-web", "service-web", "portal-web", "clinic-web");
    static final String EXPIRED = "登录已失效，请重新登录";

    interface Api {
        Object call(Req r);
    }

    /** A failure answered as {success:false, code, msg}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    /** One API call: the doctor behind the token (auth routes), the "param" of the envelope, an uploaded file. */
    static final class Req {
        final long now = System.currentTimeMillis();
        JSONObject doctor;
        Object param = new JSONObject();
        JSONObject p = new JSONObject();
        byte[] file;
        String fileName;

        String str(String key) {
            return Store.empty(p.optString(key)) ? "" : p.optString(key).trim();
        }

        /** The id of an "id-only" call: the bare param, or the first of the keys when an object came. */
        String bare(String... keys) {
            if (param instanceof JSONObject) {
                for (String k : keys) if (!str(k).isEmpty()) return str(k);
                return "";
            }
            return param == null || param == JSONObject.NULL ? "" : String.valueOf(param).trim();
        }

        String doctorId() {
            return doctor.optString("doctor_id");
        }
    }

    private record Route(Api api, boolean auth, boolean locked) {
    }

    final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final ExecutorService mqttQueue = Executors.newSingleThreadExecutor();
    private final String brokerUri;
    private MqttClient mqtt;

    private ReplacementServer(int port, String seedPath, String brokerUri) throws IOException {
        System.setProperty("java.awt.headless", "true");
        store = new Store(seedPath);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store.baseUrl = System.getProperty("stubserver.baseUrl", "http://127.0.0.1:" + http.getAddress().getPort());
        this.brokerUri = brokerUri == null || brokerUri.isEmpty() ? System.getProperty("stubserver.broker") : brokerUri;
        AccountApi.register(this);
        ChatApi.register(this);
        ServiceApi.register(this);
        ReportApi.register(this);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port); brokerUri may be null (no MQTT). */
    public static ReplacementServer start(int port, String seedPath, String brokerUri) throws IOException {
        ReplacementServer server = new ReplacementServer(port, seedPath, brokerUri);
        server.http.start();
        log("listening on " + server.store.baseUrl + (server.brokerUri != null ? ", MQTT broker " + server.brokerUri : ""));
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return store.baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        mqttQueue.shutdownNow();
        try {
            if (mqtt != null && mqtt.isConnected()) mqtt.disconnect();
            if (mqtt != null) mqtt.close();
        } catch (Exception ignored) {
            // the broker may be gone already
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: ReplacementServer <port> <seed.json> [mqtt broker uri]");
            System.exit(2);
        }
        ReplacementServer server = start(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : null);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
    }

    void route(String path, boolean auth, Api api) {
        routes.put(path, new Route(api, auth, true));
    }

    /** A route that does its own locking (slow work such as OCR runs outside the store lock). */
    void routeUnlocked(String path, boolean auth, Api api) {
        routes.put(path, new Route(api, auth, false));
    }

    private void handle(HttpExchange ex) {
        try (ex) {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            if (path.startsWith("/_test/")) {
                testPath(ex, path);
                return;
            }
            if (path.startsWith("/files/") || path.startsWith("/static/") || path.endsWith(".png") && path.contains("/share/")) {
                serveFile(ex, stripPrefix(path));
                return;
            }
            String op = stripPrefix(path);
            Route route = routes.get(op);
            if (route == null) {
                send(ex, 404, error(404, "接口不存在: " + op));
                return;
            }
            JSONObject answer;
            try {
                Req req = parse(ex, false);
                if (route.auth) req.doctor = authenticate(ex);
                Object data;
                if (route.locked) {
                    synchronized (store) {
                        data = route.api.call(req);
                    }
                } else {
                    data = route.api.call(req);
                }
                answer = new JSONObject().put("success", true).put("code", 0).put("msg", "操作成功")
                        .put("data", data == null ? JSONObject.NULL : data);
            } catch (Fail f) {
                answer = error(f.code, f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
                answer = error(500, "服务器内部错误");
            }
            log(ex.getRequestMethod() + " " + path + " -> " + (answer.optBoolean("success") ? "ok" : answer.optInt("code") + " " + answer.optString("msg")));
            send(ex, 200, answer);
        } catch (IOException e) {
            log("I/O error: " + e);
        }
    }

    private static String stripPrefix(String path) {
        int slash = path.indexOf('/', 1);
        return slash > 0 && PREFIXES.contains(path.substring(1, slash)) ? path.substring(slash) : path;
    }

    private static JSONObject error(int code, String msg) {
        return new JSONObject().put("success", false).put("code", code).put("msg", msg);
    }

    private JSONObject authenticate(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
        synchronized (store) {
            JSONObject session = store.sessions.get(token);
            if (session == null || session.getLong("expires") < System.currentTimeMillis()) {
                if (session != null) store.sessions.remove(token);
                throw new Fail(-1, EXPIRED);
            }
            JSONObject doctor = store.doctor(session.get("doctor_id"));
            if (doctor == null) throw new Fail(-1, EXPIRED);
            return doctor;
        }
    }

    /** Reads the JSON envelope (POST; plain JSON on test paths), the "file" part (multipart) or the query string (GET). */
    private static Req parse(HttpExchange ex, boolean plain) throws IOException {
        Req req = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            readMultipart(req, body, type);
        } else if (body.length > 0) {
            Object json;
            try {
                json = new JSONTokener(new String(body, StandardCharsets.UTF_8)).nextValue();
            } catch (RuntimeException e) {
                throw fail("请求参数格式错误");
            }
            if (!(json instanceof JSONObject)) throw fail("请求参数格式错误");
            req.param = plain ? json : ((JSONObject) json).opt("param");
        } else if (ex.getRequestURI().getRawQuery() != null) {
            JSONObject q = new JSONObject();
            for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            req.param = q;
        }
        if (req.param instanceof JSONObject) req.p = (JSONObject) req.param;
        return req;
    }

    private static void readMultipart(Req req, byte[] body, String type) {
        int at = type.indexOf("boundary=");
        if (at < 0) throw fail("上传格式错误");
        String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            if (headers.matches("(?is).*name=\"?file\"?([;\\s].*|$)")) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"?([^\"\\r\\n;]*)").matcher(headers);
                req.fileName = m.find() ? m.group(1) : "file";
                req.file = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            pos = next + 2;
        }
        if (req.file == null) throw fail("未找到上传的文件");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendBytes(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(200, head ? -1 : bytes.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- files and images ----

    /** Keeps an uploaded (or generated) file and returns its URL on this server. */
    String storeFile(String originalName, byte[] bytes) {
        String clean = originalName == null ? "" : originalName.replaceAll("[^A-Za-z0-9._-]", "");
        int dot = clean.lastIndexOf('.');
        String ext = dot >= 0 ? clean.substring(dot).toLowerCase() : sniffExtension(bytes);
        String name = Store.randomHex(8) + ext;
        try {
            Path path = store.fileDir.resolve(name);
            Files.write(path, bytes);
            path.toFile().deleteOnExit();
            synchronized (store) {
                store.files.put(name, path);
            }
        } catch (IOException e) {
            throw fail("文件保存失败");
        }
        return store.baseUrl + "/files/" + name;
    }

    private static String sniffExtension(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return ".png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return ".jpg";
        if (b.length > 3 && b[0] == 'I' && b[1] == 'D' && b[2] == '3' || b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xe0) == 0xe0) return ".mp3";
        return ".bin";
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String key = name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
        byte[] bytes = null;
        if (path.startsWith("/files/")) {
            Path file;
            synchronized (store) {
                file = store.files.get(name);
            }
            if (file != null) bytes = Files.readAllBytes(file);
        } else if (path.startsWith("/static/avatar/")) {
            bytes = png(avatar(key));
        } else if (path.startsWith("/static/apk/") && name.endsWith(".apk")) {
            JSONObject version;
            synchronized (store) {
                version = store.find("versions", "app_version", name.substring(0, name.length() - 4));
            }
            if (version != null) bytes = apk(version);
        } else if (path.startsWith("/doctor/my/doctor/share/") || path.startsWith("/doctor/my/hospital/share/")) {
            JSONObject doctor;
            synchronized (store) {
                doctor = store.doctor(key);
            }
            if (doctor != null) bytes = png(shareCard(doctor, path.contains("/hospital/")));
        }
        if (bytes == null) {
            send(ex, 404, error(404, "文件不存在"));
        } else {
            sendBytes(ex, contentType(name), bytes);
        }
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The release package of a version: a zip naming the version and its notes (the real APK is not rebuilt here). */
    private static byte[] apk(JSONObject version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write((version.optString("app_version") + "\n" + version.optString("update_desc") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A plain avatar: a head and shoulders in a colour taken from the key. */
    private static BufferedImage avatar(String key) {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((key.hashCode() & 0xffff) / 65535f, 0.35f, 0.9f));
        g.fillRect(0, 0, 160, 160);
        g.setColor(Color.WHITE);
        g.fillOval(52, 30, 56, 56);
        g.fillOval(25, 95, 110, 100);
        g.dispose();
        return img;
    }

    /** The doctor's (or hospital's) share card: a coloured header and a QR-like code of the doctor's link. */
    private BufferedImage shareCard(JSONObject doctor, boolean hospital) {
        BufferedImage img = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 800);
        g.setColor(hospital ? new Color(0x3f8fd8) : new Color(0xf06292));
        g.fillRect(0, 0, 600, 200);
        String link = store.baseUrl + "/inquiry/" + (hospital ? "hospital/" + doctor.optString("hospital_id") : "doctor/" + doctor.optString("doctor_id"));
        java.util.Random bits = new java.util.Random(Store.md5(link).hashCode());
        int n = 25, cell = 14, x0 = 125, y0 = 300;
        g.setColor(Color.BLACK);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                boolean finder = (x < 7 || x >= n - 7) && y < 7 || x < 7 && y >= n - 7;
                boolean on = finder ? (Math.max(Math.abs(x % (n - 7) - 3), Math.abs(y % (n - 7) - 3)) != 2)
                        : bits.nextBoolean();
                if (on) g.fillRect(x0 + x * cell, y0 + y * cell, cell, cell);
            }
        }
        g.dispose();
        return img;
    }

    // ---- MQTT ----

    /** Publishes a chat message on its topic, when a broker is configured; failures are logged only. */
    void publish(String topic, JSONObject payload) {
        if (brokerUri == null) return;
        mqttQueue.execute(() -> {
            try {
                if (mqtt == null) mqtt = new MqttClient(brokerUri, "stubserver-" + Store.randomHex(4), new MemoryPersistence());
                if (!mqtt.isConnected()) {
                    MqttConnectOptions options = new MqttConnectOptions();
                    options.setCleanSession(true);
                    mqtt.connect(options);
                }
                MqttMessage message = new MqttMessage(payload.toString().getBytes(StandardCharsets.UTF_8));
                message.setQos(1);
                mqtt.publish(topic, message);
                log("MQTT " + topic + " <- message " + payload.optString("id"));
            } catch (Exception e) {
                log("MQTT publish to " + topic + " failed: " + e);
            }
        });
    }

    /** Server-side push to the doctor's bound channel (the push SDK is not rebuilt: it is logged). */
    void push(JSONObject doctor, int actionType, Object actionId, String text) {
        String channel = doctor.optString("push_channel_id");
        if (!channel.isEmpty()) {
            log("PUSH channel " + channel + " -> " + new JSONObject().put("title", text)
                    .put("custom_content", new JSONObject().put("action_type", actionType).put("action_id", actionId)));
        }
    }

    // ---- test paths (the patient side and the clock, which only tests drive) ----

    private void testPath(HttpExchange ex, String path) throws IOException {
        JSONObject answer;
        try {
            Req req = parse(ex, true);
            Object data;
            synchronized (store) {
                switch (path) {
                    case "/_test/patient-message":
                        data = ChatApi.patientMessage(this, req.p);
                        break;
                    case "/_test/sms-code": {
                        JSONObject code = store.smsCodes.get(req.str("phone"));
                        if (code == null) throw fail("该手机号没有验证码");
                        data = code.getString("code");
                        break;
                    }
                    case "/_test/expire-tokens": {
                        int count = 0;
                        for (JSONObject s : store.sessions.values()) {
                            if (req.str("doctor_id").isEmpty() || req.str("doctor_id").equals(s.optString("doctor_id"))) {
                                s.put("expires", 0L);
                                count++;
                            }
                        }
                        data = count;
                        break;
                    }
                    case "/_test/feedback-reply":
                        data = AccountApi.replyFeedback(store, req);
                        break;
                    default:
                        throw new Fail(404, "接口不存在: " + path);
                }
            }
            answer = new JSONObject().put("success", true).put("code", 0).put("msg", "操作成功").put("data", data);
        } catch (Fail f) {
            answer = error(f.code, f.getMessage());
        }
        log(ex.getRequestMethod() + " " + path + " -> " + (answer.optBoolean("success") ? "ok" : answer.optString("msg")));
        send(ex, 200, answer);
    }

    static JSONArray strings(JSONArray array) {
        JSONArray out = new JSONArray();
        for (int i = 0; array != null && i < array.length(); i++) out.put(array.optString(i));
        return out;
    }
}
