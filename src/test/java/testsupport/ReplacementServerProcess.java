package testsupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * Runs the replacement server (stubs/server) with its shipped seed in a JVM of its own, on a free
 * port, and points the app's requests at it through the app.server setting.
 */
public final class ReplacementServerProcess implements AutoCloseable {
    /**
     * Both the server and the app are given this broker address; nothing here starts the broker.
     */
    public static final String BROKER = "tcp://127.0.0.1:1883";

    private final Process process;
    public final String baseUrl;
    /** What the server printed (its log of calls, sent SMS and pushes). */
    public final List<String> output = Collections.synchronizedList(new ArrayList<>());

    private ReplacementServerProcess(Process process, String baseUrl) {
        this.process = process;
        this.baseUrl = baseUrl;
    }

    public static ReplacementServerProcess start() throws IOException {
        // Port argument 0 has the server pick a free port and print its address;
        // stubserver.classpath and stubserver.seed must be set.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("stubserver.classpath"), "stubserver.ReplacementServer",
                "0", System.getProperty("stubserver.seed"), BROKER)
                .redirectErrorStream(true).start();
        // Standard error is merged in, so the address line is found on whichever stream it is
        // printed.
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null) {
            int at = line.indexOf("listening on ");
            if (at >= 0) {
                String url = line.substring(at + 13).split("[ ,]")[0];
                ReplacementServerProcess server = new ReplacementServerProcess(process, url);
                // Keeps reading after start, so the server never blocks on a full pipe and
                // printed() can search what it wrote.
                Thread drain = new Thread(() -> {
                    try {
                        String printed;
                        while ((printed = out.readLine()) != null) {
                            server.output.add(printed);
                        }
                    } catch (IOException ignored) {
                    }
                });
                // A daemon thread, so it does not keep the test JVM alive.
                drain.setDaemon(true);
                drain.start();
                System.setProperty("app.server", url);
                System.setProperty("app.mqtt", BROKER);
                return server;
            }
        }
        // Reached when the output ends before an address line is printed.
        throw new IOException("replacement server did not start");
    }

    /** Calls one of the server's /_test/ paths (what a patient or the platform does) and returns its answer. */
    public String call(String method, String path, String json) throws IOException {
        // The path is appended as given, so query values must already be URL-safe.
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        conn.setRequestMethod(method);
        if (json != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter reads the whole body as one token; an empty body gives "", and an error
        // status throws IOException here.
        try (Scanner s = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Whether the server has printed a line containing the text. */
    public boolean printed(String text) {
        // Streaming a synchronized list needs its lock held, or the drain thread's adds can break
        // the iteration.
        synchronized (output) {
            return output.stream().anyMatch(line -> line.contains(text));
        }
    }

    @Override
    public void close() {
        process.destroy();
        // Cleared so later requests do not go to the stopped server.
        System.clearProperty("app.server");
    }
}
