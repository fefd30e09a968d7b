// Backend stand-in (not the real server): one HTTP request as the small server in Backend read it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    public final String method;
    public final String host;
    /** The path without the query, e.g. /api/v33/news/news. */
    public final String path;
    public final Map<String, String> query;
    /** Form fields of an application/x-www-form-urlencoded body. */
    public final Map<String, String> form;
    public final Map<String, String> headers;
    public final String body;

    Request(String method, String host, String target, Map<String, String> headers, String body) {
        this.method = method;
        this.host = host;
        this.headers = headers;
        this.body = body;
        int q = target.indexOf('?');
        this.path = q < 0 ? target : target.substring(0, q);
        this.query = parse(q < 0 ? "" : target.substring(q + 1));
        String type = headers.getOrDefault("content-type", "");
        this.form = !body.isEmpty() && !body.trim().startsWith("{") && !body.trim().startsWith("[")
                && (type.isEmpty() || type.contains("form")) ? parse(body) : new LinkedHashMap<>();
    }

    static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(pair, "");
            }
        }
        return map;
    }

    /** A parameter from the query, else from the form body; null when neither has it. */
    public String param(String name) {
        String value = query.get(name);
        return value != null ? value : form.get(name);
    }

    public String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The body (or a parameter holding JSON) parsed as JSON. */
    public JsonElement json(String param) {
        String text = param == null ? body : param(param);
        return text == null || text.isEmpty() ? null : JsonParser.parseString(text);
    }

    /** The path after a route's prefix, e.g. "17" of /api/v33/news/17 under /api/v33/news/. */
    public String tail(String prefix) {
        return path.length() > prefix.length() ? path.substring(prefix.length()) : "";
    }
}
