// Replacement for the clinic's server, for local runs and tests: the in-memory state, loaded from the seed file.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final String[] TABLES = {"hospitals", "doctors", "patients", "inquiries", "accompany_orders",
            "appointments", "blood_orders", "blood_records", "reports", "reply_templates", "chat_templates",
            "income_records", "versions", "feedbacks", "messages"};
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern REL_TIME = Pattern.compile("@([+-])(?:(\\d+)d)?(?:(\\d+)h)?(?:(\\d+)m)?");

    final long startTime = System.currentTimeMillis();
    final JSONObject platform;
    final String salt;
    final long tokenTtl;
    final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** token -> {doctor_id, expires} */
    final Map<String, JSONObject> sessions = new HashMap<>();
    /** phone -> {code, issued, used} */
    final Map<String, JSONObject> smsCodes = new HashMap<>();
    /** stored file name -> path on disk */
    final Map<String, Path> files = new HashMap<>();
    final Path fileDir;
    String baseUrl;
    private long seq = 100000;

    Store(String seedPath) throws IOException {
        JSONObject seed = (JSONObject) resolveTimes(new JSONObject(Files.readString(Path.of(seedPath), StandardCharsets.UTF_8)));
        platform = seed.optJSONObject("platform") != null ? seed.getJSONObject("platform") : new JSONObject();
        salt = platform.optString("auth_salt", "AUTH_SALT_PLACEHOLDER");
        tokenTtl = Long.getLong("stubserver.tokenTtlMs", platform.optLong("token_ttl_ms", 7L * 24 * 3600 * 1000));
        for (String name : TABLES) {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray array = seed.optJSONArray(name);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                rows.add(row);
                for (String key : new String[]{"id", "doctor_id", "user_id", "template_id", "order_id"}) {
                    String digits = row.optString(key).replaceAll("\\D", "");
                    if (!digits.isEmpty() && digits.length() < 12) seq = Math.max(seq, Long.parseLong(digits) + 1);
                }
            }
            tables.put(name, rows);
        }
        fileDir = Files.createTempDirectory("stubserver-files");
        fileDir.toFile().deleteOnExit();
    }

    /** Seed values like "@-3d2h" or "@+1d" become epoch ms relative to the start of the server. */
    private Object resolveTimes(Object value) {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            for (String key : new ArrayList<>(obj.keySet())) obj.put(key, resolveTimes(obj.get(key)));
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) array.put(i, resolveTimes(array.get(i)));
        } else if (value instanceof String) {
            Matcher m = REL_TIME.matcher((String) value);
            if (m.matches()) {
                long ms = 0;
                if (m.group(2) != null) ms += Long.parseLong(m.group(2)) * 86400000L;
                if (m.group(3) != null) ms += Long.parseLong(m.group(3)) * 3600000L;
                if (m.group(4) != null) ms += Long.parseLong(m.group(4)) * 60000L;
                return startTime + ("-".equals(m.group(1)) ? -ms : ms);
            }
        }
        return value;
    }

    List<JSONObject> t(String name) {
        return tables.get(name);
    }

    JSONObject find(String table, String key, Object value) {
        String wanted = String.valueOf(value);
        for (JSONObject row : t(table)) if (row.has(key) && wanted.equals(row.optString(key))) return row;
        return null;
    }

    List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : t(table)) if (test.test(row)) out.add(row);
        return out;
    }

    synchronized long nextId() {
        return ++seq;
    }

    /** Relative seed paths ("/static/...", "/files/...") are served by this server. */
    String url(String value) {
        if (value == null || value.isEmpty() || !value.startsWith("/")) return value == null ? "" : value;
        return baseUrl + value;
    }

    /** The stored file a URL of this server names, or null. */
    Path fileOf(String url) {
        int at = url == null ? -1 : url.lastIndexOf("/files/");
        return at < 0 ? null : files.get(url.substring(at + 7));
    }

    JSONObject doctor(Object id) {
        return find("doctors", "doctor_id", id);
    }

    JSONObject patient(Object id) {
        JSONObject p = find("patients", "user_id", id);
        return p != null ? p : new JSONObject();
    }

    JSONObject hospital(Object id) {
        JSONObject h = find("hospitals", "hospital_id", id);
        return h != null ? h : new JSONObject();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
    }

    static long dayStart(LocalDate date) {
        return date.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    static String format(long ms, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(ZONE));
    }

    /** Pregnancy age from the last menstrual date, e.g. "28周3": the app adds the day unit. */
    static String pregnancyWeek(long lastMenstrualDate, long now) {
        if (lastMenstrualDate <= 0) return "";
        long days = (now - lastMenstrualDate) / 86400000L;
        return days / 7 + "周" + days % 7;
    }

    static int age(long birthday, long now) {
        if (birthday <= 0) return 0;
        return java.time.Period.between(day(birthday), day(now)).getYears();
    }

    static JSONArray array(List<?> items) {
        JSONArray out = new JSONArray();
        for (Object item : items) out.put(item);
        return out;
    }

    /** One page of items, by the page number (from 1) and size the app sent. */
    static JSONObject page(List<?> items, JSONObject p, int defaultSize) {
        int size = Math.max(1, Math.min(200, p.optInt("pageSize", defaultSize)));
        int page = Math.max(1, p.optInt("page", 1));
        int from = Math.min(items.size(), (page - 1) * size);
        int to = Math.min(items.size(), from + size);
        return new JSONObject().put("records", array(items.subList(from, to)))
                .put("pages", (items.size() + size - 1) / size).put("total", items.size())
                .put("current", page).put("size", size);
    }

    static Comparator<JSONObject> byLong(String key) {
        return Comparator.comparingLong(o -> o.optLong(key));
    }
}
