// Backend stand-in for the app's HTTP API (the real backend can't be had): a small working server on the
// JDK's com.sun.net.httpserver that keeps its data in memory. Routed by URL path alone, GET and POST alike,
// params from the query string and url-encoded or multipart bodies; answers in the app's envelope
// {code,tip,result,data,currentTime} with code "0" for success.
package market.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarketServer {

    /** One API path's work: returns the envelope's data, or throws Fail. */
    interface Route { Object run(Req q) throws Exception; }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Pattern FILE_PATH = Pattern.compile("^(?:s\\d+x\\d+_)?jfs/([^!/]+)(?:!q\\d+\\.jpg)?$");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    final Store store;

    private MarketServer(HttpServer http) {
        this.http = http;
        this.store = new Store(readSeed(), "http://127.0.0.1:" + http.getAddress().getPort());
        new GoodsApi(store).routes(routes);
        new UserApi(store).routes(routes);
        new OrderApi(store).routes(routes);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "market-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                ex.close();
            }
        });
    }

    /** Starts on 127.0.0.1 on a free port. */
    public static MarketServer start() {
        try {
            MarketServer s = new MarketServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** "http://127.0.0.1:PORT" */
    public String url() { return store.baseUrl; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- for tests and the start program: put data in, read what is stored ----

    /** Adds a goods item (defaults for what fields lack; "uin" names the seller) and returns it as stored. */
    public Map<String, Object> addItem(Map<String, Object> fields) {
        synchronized (store) { return store.newItem(fields); }
    }

    public List<Map<String, Object>> items() { return stored("items"); }

    /** The version answer's seed (newVersionCode, olderStatus "1" forced / "2" normal, updateUrl), changeable by tests. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> appVersion() { return (Map<String, Object>) store.seed.get("appVersion"); }

    /** The start images that static/launch/start_image.js names ({img, start_time, end_time}), changeable by tests. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> startImages() { return (List<Map<String, Object>>) store.seed.get("startImages"); }

    /** Stores a file as an upload does and returns the URL the server serves it at. */
    public String addFile(String ext, String contentType, byte[] bytes) {
        synchronized (store) {
            String name = store.nextId() + "_" + store.token(4) + ext;
            store.add("files", Store.map("name", name, "url", store.baseUrl + "/jfs/" + name, "contentType", contentType,
                    "bytes", bytes, "size", bytes.length, "uin", 0, "createTime", Store.now()));
            return store.baseUrl + "/jfs/" + name;
        }
    }

    /** Adds a user who can log in with this phone and password; the map holds its uin and appToken. */
    public Map<String, Object> addUser(String phone, String password) {
        synchronized (store) {
            Map<String, Object> u = store.newUser(phone);
            u.put("passwd", password);
            u.put("pwdSet", "1");
            store.issueToken(u);
            return u;
        }
    }

    /** The rows of one collection: items, users, codes, comments, interests, messages, deals, refunds, addresses, files, ... */
    public List<Map<String, Object>> stored(String collection) {
        synchronized (store) { return new ArrayList<Map<String, Object>>(store.t(collection)); }
    }

    /** What the payment provider's notice would do: marks an unpaid deal paid (state 5). */
    public Map<String, Object> markPaid(String dealCode) {
        synchronized (store) { return OrderApi.pay(store, dealCode); }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceFirst("^/+", "");
        Matcher m = FILE_PATH.matcher(path);
        if (m.matches()) {
            Map<String, Object> f;
            synchronized (store) { f = store.find("files", "name", m.group(1)); }
            if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, (String) f.get("contentType"), (byte[]) f.get("bytes"));
            return;
        }
        if (path.isEmpty()) {
            send(ex, 200, "text/html; charset=UTF-8", "<html><body>market</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Req q = new Req(path);
        readParams(ex, q);
        Route route = routes.get(path);
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        int status = 200;
        try {
            if (route == null) { status = 404; throw new Fail(404, "no such path: " + path); }
            Object data;
            synchronized (store) { data = route.run(q); }
            env.put("code", "0");
            env.put("tip", "");
            env.put("result", "");
            env.put("data", data);
            env.putAll(q.top);
        } catch (Fail f) {
            env.put("code", String.valueOf(f.code));
            env.put("tip", f.getMessage());
            env.put("result", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            env.put("code", "1");
            env.put("tip", "服务器出错啦");
            env.put("result", "服务器出错啦");
        }
        env.put("currentTime", Store.now());
        send(ex, status, "application/json; charset=UTF-8", ascii(GSON.toJson(env)).getBytes(StandardCharsets.US_ASCII));
    }

    /** JSON with every non-ASCII char as a \\uXXXX escape, so GBK and UTF-8 readers see the same text. */
    private static String ascii(String json) {
        StringBuilder b = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 128) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void readParams(HttpExchange ex, Req q) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), q.p, StandardCharsets.UTF_8);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        Charset cs = StandardCharsets.UTF_8;
        Matcher c = Pattern.compile("charset=\"?([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(type);
        if (c.find() && Charset.isSupported(c.group(1))) cs = Charset.forName(c.group(1));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)", Pattern.CASE_INSENSITIVE).matcher(type);
        if (type.toLowerCase().startsWith("multipart/") && b.find()) parseMultipart(body, b.group(1), q, cs);
        else parseForm(new String(body, cs), q.p, cs);
    }

    private static void parseForm(String s, Map<String, String> into, Charset cs) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, cs.name()), URLDecoder.decode(v, cs.name()));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req q, Charset cs) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, cs);
            int end = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, end - headEnd - 4)];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher ctype = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    q.files.put(name.group(1), content);
                    q.fileNames.put(name.group(1), file.group(1));
                    if (ctype.find()) q.fileTypes.put(name.group(1), ctype.group(1).trim());
                } else {
                    q.p.put(name.group(1), new String(content, cs));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, Object> readSeed() {
        try (InputStream in = MarketServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("market/server/seed.json is not on the class path");
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
