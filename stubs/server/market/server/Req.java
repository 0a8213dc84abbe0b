// Backend stand-in: one request's path and params (query string and body), its uploaded files, and extra
// top-level envelope fields a handler wants to add.
package market.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
    final String path;
    final Map<String, String> p = new HashMap<String, String>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, String> fileNames = new HashMap<String, String>();
    final Map<String, String> fileTypes = new HashMap<String, String>();
    final Map<String, Object> top = new LinkedHashMap<String, Object>();

    Req(String path) { this.path = path; }

    /** The param's trimmed text, "" when absent. */
    String s(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    boolean has(String k) { return !s(k).isEmpty(); }

    long l(String k, long def) {
        try { return (long) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; }
    }

    int i(String k, int def) { return (int) l(k, def); }

    double d(String k) {
        try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; }
    }
}

/** An error answer: the code and the text put in both tip and result. */
final class Fail extends RuntimeException {
    final int code;

    Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
