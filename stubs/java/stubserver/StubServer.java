// Stand-in for the app's backend server, written for tests and the local start.
// It answers the app's /andr_app?cmd=N requests from stubs/catalogue.json and serves the APK and
// image URLs the catalogue names. Requests reach it through the JVM proxy settings
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so request lines come in absolute form.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int requestedPort;
    private ServerSocket server;
    private final JsonObject self;
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> apps = new ArrayList<>();
    /** File path (e.g. /apk/x.apk, /img/y.png) to its size in bytes (APKs) or -1 (images). */
    private final Map<String, Integer> files = new HashMap<>();
    /** app id -> (user key -> [mark, name, time, comment]), in insertion order. */
    private final Map<String, LinkedHashMap<String, String[]>> comments = new HashMap<>();
    private final Map<String, List<Map<String, String>>> recorded = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();

    public StubServer(int port) {
        this.requestedPort = port;
        String path = System.getProperty("stub.catalogue", "stubs/catalogue.json");
        JsonObject root;
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read catalogue " + path, e);
        }
        self = root.getAsJsonObject("self");
        addFile(s(self, "url"), Integer.parseInt(s(self, "size")));
        for (JsonElement e : root.getAsJsonArray("categories")) {
            categories.add(e.getAsJsonObject());
            addFile(s(e.getAsJsonObject(), "icon"), -1);
        }
        for (JsonElement e : root.getAsJsonArray("apps")) {
            JsonObject a = e.getAsJsonObject();
            apps.add(a);
            addFile(s(a, "apk_url"), Integer.parseInt(s(a, "size")));
            addFile(s(a, "icon"), -1);
            if (a.has("pics")) for (JsonElement p : a.getAsJsonArray("pics")) addFile(p.getAsString(), -1);
            LinkedHashMap<String, String[]> byUser = new LinkedHashMap<>();
            if (a.has("comments")) for (JsonElement c : a.getAsJsonArray("comments")) {
                JsonObject co = c.getAsJsonObject();
                byUser.put(s(co, "user"), new String[] {s(co, "mark"), s(co, "name"), s(co, "time"), s(co, "comment")});
            }
            comments.put(s(a, "id"), byUser);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        stub.start();
        System.out.println("stub server listening on port " + stub.getPort());
        Thread.currentThread().join();
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket(requestedPort, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
    }

    /** Params of every recorded request with this cmd (all /andr_app cmds are recorded; file requests under "file"). */
    public List<Map<String, String>> requests(String cmd) {
        synchronized (recorded) {
            List<Map<String, String>> list = recorded.get(cmd);
            List<Map<String, String>> copy = new ArrayList<>();
            if (list != null) for (Map<String, String> m : list) copy.add(new LinkedHashMap<>(m));
            return copy;
        }
    }

    /** Feedback stored by cmd=8, each with keys "content" and "contact". */
    public List<Map<String, String>> feedback() {
        synchronized (feedback) {
            return new ArrayList<>(feedback);
        }
    }

    /** The deterministic APK bytes served for a file name (the APK URL's last segment without ".apk"). */
    public static byte[] apkBytes(String name, int size) {
        byte[] b = new byte[size];
        new Random(name.hashCode()).nextBytes(b);
        return b;
    }

    // ---- HTTP ----

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> handle(s), "stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static final class Response {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        Map<String, String> headers = new LinkedHashMap<>();
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            Map<String, String> headers = new HashMap<>();
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            int sp1 = line.indexOf(' '), sp2 = line.lastIndexOf(' ');
            String method = sp1 < 0 ? line : line.substring(0, sp1);
            String target = sp1 < 0 ? "/" : (sp2 > sp1 ? line.substring(sp1 + 1, sp2) : line.substring(sp1 + 1)).trim();
            if (target.regionMatches(true, 0, "http://", 0, 7) || target.regionMatches(true, 0, "https://", 0, 8)) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = new LinkedHashMap<>();
            if (q >= 0) parseForm(target.substring(q + 1), params);
            String cl = headers.get("content-length");
            if (cl != null) {
                // Only a body announced by Content-Length is read, so the form fields of a chunked
                // POST body never reach params, whereas an HTTP/1.1 server would decode such a
                // body.
                byte[] body = in.readNBytes(Integer.parseInt(cl.trim()));
                if ("POST".equalsIgnoreCase(method)) parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Response r;
            String label;
            if (path.equals("/andr_app")) {
                String cmd = params.getOrDefault("cmd", "");
                label = path + " cmd=" + cmd;
                r = json(answer(cmd, params));
            } else {
                label = path;
                r = file(path, headers.get("range"));
                Map<String, String> rec = new LinkedHashMap<>();
                rec.put("path", path);
                if (headers.containsKey("range")) rec.put("range", headers.get("range"));
                rec.put("status", String.valueOf(r.status));
                record("file", rec);
            }
            if (r == null) r = notFound();
            System.out.println("stub: " + method + " " + label + " -> " + r.status);
            write(s.getOutputStream(), r, !"HEAD".equalsIgnoreCase(method));
        } catch (Exception e) {
            System.out.println("stub: connection error " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        String s = b.toString(StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static void write(OutputStream out, Response r, boolean withBody) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
        sb.append("Content-Type: ").append(r.type).append("\r\n");
        sb.append("Content-Length: ").append(r.body.length).append("\r\n");
        for (Map.Entry<String, String> h : r.headers.entrySet()) sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (withBody) out.write(r.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 400: return "Bad Request";
            case 416: return "Range Not Satisfiable";
            default: return "Not Found";
        }
    }

    static void parseForm(String query, Map<String, String> into) {
        for (String part : query.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            into.put(decode(k), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
    }

    /** Lenient URL decoding: '+' is a space, valid %XX is a byte, anything else (raw [ ] " or a bad %) stays as is. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                int cp = s.codePointAt(i);
                out.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
                i += Character.charCount(cp) - 1;
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private void record(String cmd, Map<String, String> params) {
        synchronized (recorded) {
            recorded.computeIfAbsent(cmd, k -> new ArrayList<>()).add(Collections.unmodifiableMap(new LinkedHashMap<>(params)));
        }
    }

    // ---- /andr_app commands ----

    private Object answer(String cmd, Map<String, String> p) {
        record(cmd, p);
        switch (cmd) {
            case "1": {
                Map<String, Object> m = result("0");
                m.put("prompt", s(self, "prompt"));
                m.put("ver_code", s(self, "ver_code"));
                m.put("version", s(self, "version"));
                m.put("url", s(self, "url"));
                return m;
            }
            case "15": return updates(p.get("list"));
            case "11": return page(apps, p, "data");
            case "20": {
                List<String[]> rows = new ArrayList<>();
                for (JsonObject c : categories)
                    rows.add(new String[] {s(c, "id"), s(c, "name"), s(c, "title"), s(c, "icon"), s(c, "introduce")});
                Map<String, Object> m = result("0");
                m.put("list1", rows);
                return m;
            }
            case "21": {
                String type = p.getOrDefault("type", "");
                if (categories.stream().noneMatch(c -> s(c, "id").equals(type))) return listError();
                List<JsonObject> inCat = new ArrayList<>();
                for (JsonObject a : apps) if (s(a, "category").equals(type)) inCat.add(a);
                return page(inCat, p, "data");
            }
            case "30": return details(p.get("app_id"));
            case "70": return comment(p);
            case "72": return comments(p);
            case "8": {
                String content = p.get("content");
                if (content == null || content.trim().isEmpty()) return result("1");
                Map<String, String> f = new LinkedHashMap<>();
                f.put("content", content);
                f.put("contact", p.getOrDefault("contact", ""));
                synchronized (feedback) {
                    feedback.add(Collections.unmodifiableMap(f));
                }
                return result("0");
            }
            case "2": case "3": case "4": case "5": case "6": case "31": case "81":
                return result("0");
            default:
                return null; // -> 400
        }
    }

    private static Map<String, Object> result(String code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", code);
        return m;
    }

    private static Map<String, Object> listError() {
        Map<String, Object> m = result("1");
        m.put("data", new String[0][]);
        return m;
    }

    private static String[] row(JsonObject a) {
        return new String[] {s(a, "id"), s(a, "name"), s(a, "icon"), s(a, "score"), s(a, "reason"), s(a, "price"),
                s(a, "size"), s(a, "version"), s(a, "apk_url"), s(a, "package"), s(a, "apk_name")};
    }

    private Object page(List<JsonObject> list, Map<String, String> p, String key) {
        int count, page;
        try {
            count = Integer.parseInt(p.getOrDefault("count", "10").trim());
            page = Integer.parseInt(p.getOrDefault("page", "1").trim());
        } catch (NumberFormatException e) {
            return listError();
        }
        if (count < 1 || page < 1) return listError();
        List<String[]> rows = new ArrayList<>();
        for (int i = (page - 1) * count; i < Math.min(list.size(), page * count); i++) rows.add(row(list.get(i)));
        Map<String, Object> m = result("0");
        m.put(key, rows);
        return m;
    }

    private Object updates(String list) {
        JsonArray installed;
        try {
            installed = JsonParser.parseString(list == null ? "" : list).getAsJsonArray();
        } catch (RuntimeException e) {
            return listError();
        }
        List<String[]> rows = new ArrayList<>();
        for (JsonElement e : installed) {
            if (!e.isJsonArray() || e.getAsJsonArray().size() < 3) continue;
            String pkg = e.getAsJsonArray().get(0).getAsString();
            int have = toInt(e.getAsJsonArray().get(2).getAsString());
            for (JsonObject a : apps)
                if (s(a, "package").equals(pkg) && toInt(s(a, "ver_code")) > have) rows.add(row(a));
        }
        Map<String, Object> m = result("0");
        m.put("data", rows);
        return m;
    }

    private JsonObject app(String id) {
        for (JsonObject a : apps) if (s(a, "id").equals(id)) return a;
        return null;
    }

    private Object details(String id) {
        JsonObject a = app(id);
        if (a == null) return result("1"); // no "info": AppInfoData.getAppInfoData() fails, the screen treats it as an error
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[] {"ad_info", "age", "app_mark", "fee_info", "language", "mom_rating", "play_tips",
                "producer", "quality_info", "recommend", "rel_date", "version", "web_url"}) m.put(k, s(a, k));
        m.put("down_url", s(a, "apk_url"));
        m.put("has_favored", "0");
        m.put("info", new String[] {s(a, "id"), s(a, "name"), s(a, "icon"), s(a, "price"), s(a, "score"), s(a, "downloads"), s(a, "size")});
        m.put("apk_pkg_name", s(a, "package"));
        m.put("apk_app_name", s(a, "apk_name"));
        List<String> pics = new ArrayList<>();
        if (a.has("pics")) for (JsonElement e : a.getAsJsonArray("pics")) pics.add(e.getAsString());
        m.put("pic", pics);
        m.put("result", "0");
        return m;
    }

    private static String userKey(Map<String, String> p) {
        String user = p.get("user");
        return user == null || user.isEmpty() ? null : p.getOrDefault("user_type", "") + ":" + user;
    }

    private Object comment(Map<String, String> p) {
        LinkedHashMap<String, String[]> byUser = comments.get(p.getOrDefault("app_id", ""));
        String key = userKey(p), mark = p.get("mark"), text = p.get("commt");
        if (byUser == null || key == null || mark == null || text == null || toInt(mark) <= 0) return result("1");
        String name = p.getOrDefault("user_name", "");
        String[] c = {String.valueOf(toInt(mark)), name.isEmpty() ? "Guest" : name, String.valueOf(System.currentTimeMillis() / 1000), text};
        synchronized (byUser) {
            byUser.remove(key); // a new comment by the same user replaces (and moves) the old one
            byUser.put(key, c);
        }
        return result("0");
    }

    private Object comments(Map<String, String> p) {
        LinkedHashMap<String, String[]> byUser = comments.get(p.getOrDefault("app_id", ""));
        int count, page;
        try {
            count = Integer.parseInt(p.getOrDefault("count", "10").trim());
            page = Integer.parseInt(p.getOrDefault("page", "1").trim());
        } catch (NumberFormatException e) {
            count = page = 0;
        }
        if (byUser == null || count < 1 || page < 1) {
            Map<String, Object> m = listError();
            m.put("total", "0");
            return m;
        }
        String key = userKey(p);
        List<String[]> others = new ArrayList<>();
        String[] mine = null;
        synchronized (byUser) {
            for (Map.Entry<String, String[]> e : byUser.entrySet()) {
                if (e.getKey().equals(key)) mine = e.getValue();
                else others.add(e.getValue());
            }
        }
        Map<String, Object> m = result("0");
        m.put("data", others.subList(Math.min(others.size(), (page - 1) * count), Math.min(others.size(), page * count)));
        if (mine != null) m.put("my_comm", new String[] {mine[0], mine[3], mine[2]}); // score, comment, time
        m.put("total", String.valueOf(others.size()));
        return m;
    }

    private static Response json(Object body) {
        Response r = new Response();
        if (body == null) {
            r.status = 400;
            body = result("1");
        }
        r.body = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    // ---- files ----

    private void addFile(String url, int size) {
        if (url == null || url.isEmpty()) return;
        int slash = url.indexOf('/', url.indexOf("//") + 2);
        files.put(slash < 0 ? "/" : url.substring(slash), size);
    }

    private static Response notFound() {
        Response r = new Response();
        r.status = 404;
        r.type = "text/plain; charset=utf-8";
        r.body = "not found\n".getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private Response file(String path, String range) {
        Integer size = files.get(path);
        if (size == null) return notFound();
        Response r = new Response();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (size < 0) {
            r.type = "image/png";
            r.body = png(name.hashCode());
            return r;
        }
        r.type = "application/vnd.android.package-archive";
        byte[] all = apkBytes(name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name, size);
        r.headers.put("Accept-Ranges", "bytes");
        r.body = all;
        if (range != null && range.trim().toLowerCase(Locale.ROOT).startsWith("bytes=")) {
            String spec = range.trim().substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                // A suffix range such as bytes=-500 (dash at index 0) or a list of ranges lands in
                // the catch, so the whole file goes back with 200, where an HTTP server that
                // serves ranges would usually send only the requested bytes.
                if (dash <= 0 || spec.contains(",")) throw new NumberFormatException();
                long from = Long.parseLong(spec.substring(0, dash).trim());
                String to = spec.substring(dash + 1).trim();
                long end = to.isEmpty() ? size - 1 : Math.min(size - 1, Long.parseLong(to));
                if (from >= size || end < from) {
                    r.status = 416;
                    r.body = new byte[0];
                    r.headers.put("Content-Range", "bytes */" + size);
                } else {
                    r.status = 206;
                    r.body = java.util.Arrays.copyOfRange(all, (int) from, (int) end + 1);
                    r.headers.put("Content-Range", "bytes " + from + "-" + end + "/" + size);
                }
            } catch (NumberFormatException ignored) {
                // unusable Range header: answer the whole file
            }
        }
        return r;
    }

    /** A 32x32 solid-colour RGB PNG whose colour is derived from the seed. */
    static byte[] png(int seed) {
        int w = 32, h = 32;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (seed >> 16);
                raw[i++] = (byte) (seed >> 8);
                raw[i++] = (byte) seed;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int n = data.length;
        out.writeBytes(new byte[] {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    // ---- helpers ----

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
