// Backend stand-in (not the real server): the news routes: feeds by rubric type, single posts, related posts,
// search, rubrics, the advertised positions, the news cache, favourite news, the ad banner and the help page.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class NewsApi {
    private static final JsonObject DATA = Backend.data("news").getAsJsonObject();
    /** The posts, newest first. */
    public static final List<JsonObject> POSTS = Collections.synchronizedList(new ArrayList<>());
    /** Favourite news ids by owner (user uid, else device). */
    public static final Map<String, Set<Integer>> FAVORITES = new ConcurrentHashMap<>();
    /** Posts changed or deleted after the app's last news_cache call: nid -> time (ms). */
    public static final Map<Integer, Long> CHANGED = new ConcurrentHashMap<>();
    public static final Map<Integer, Long> DELETED = new ConcurrentHashMap<>();

    static {
        for (JsonElement e : DATA.getAsJsonArray("posts")) POSTS.add(e.getAsJsonObject());
        POSTS.sort((a, b) -> Long.compare(b.get("create").getAsLong(), a.get("create").getAsLong()));
    }

    private NewsApi() {
    }

    public static JsonObject post(int nid) {
        synchronized (POSTS) {
            for (JsonObject p : POSTS) if (p.get("nid").getAsInt() == nid) return p;
        }
        return null;
    }

    private static boolean hasType(JsonObject post, String type) {
        if ("news".equals(type)) return true;
        for (String t : post.get("type").getAsString().split(",")) if (t.trim().equals(type)) return true;
        return false;
    }

    /** Posts of a type between the bounds (seconds; 0 is no bound), newest first, at most limit. */
    static JsonArray feed(String type, long before, long after, int limit, String query) {
        JsonArray out = new JsonArray();
        synchronized (POSTS) {
            for (JsonObject p : POSTS) {
                long create = p.get("create").getAsLong();
                if (!hasType(p, type) || (before > 0 && create >= before) || (after > 0 && create <= after)) continue;
                if (query != null && !(p.get("title").getAsString() + " " + p.get("body").getAsString())
                        .toLowerCase().contains(query.toLowerCase())) continue;
                if (out.size() >= limit) break;
                out.add(p);
            }
        }
        return out;
    }

    static long longParam(Request r, String name) {
        try {
            return Long.parseLong(r.param(name, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    public static void register(Backend backend) {
        backend.route("/api/v33/news/", r -> {
            String type = r.tail("/api/v33/news/");
            // no limit asks for every matching post (the app's first launch fills its empty store so)
            return Reply.json(feed(type, longParam(r, "created_before"), longParam(r, "created_after"),
                    r.intParam("limit", Integer.MAX_VALUE), null));
        });
        backend.route("/api/v33/news/node", r -> {
            JsonArray out = new JsonArray();
            List<Integer> nids = new ArrayList<>();
            if (r.param("nid") != null) nids.add(r.intParam("nid", 0));
            JsonElement array = r.json("nid_array");
            if (array != null) for (JsonElement e : array.getAsJsonArray()) nids.add(e.getAsInt());
            for (int nid : nids) {
                JsonObject p = post(nid);
                if (p != null) out.add(p);
            }
            return Reply.json(out);
        });
        backend.route("/api/v33/news/related_news", r -> {
            int nid = r.intParam("nid", 0);
            int limit = r.intParam("limit", 4);
            JsonArray out = new JsonArray();
            JsonObject self = post(nid);
            if (DATA.getAsJsonObject("related").has(String.valueOf(nid))) {
                for (JsonElement e : DATA.getAsJsonObject("related").getAsJsonArray(String.valueOf(nid))) {
                    JsonObject p = post(e.getAsInt());
                    if (p != null && out.size() < limit) out.add(p);
                }
            } else if (self != null) {
                for (JsonElement e : feed(self.get("type").getAsString().split(",")[0], 0, 0, limit + 1, null)) {
                    if (e.getAsJsonObject().get("nid").getAsInt() != nid && out.size() < limit) out.add(e);
                }
            }
            return Reply.json(out);
        });
        backend.route("/api/v33/news/search", r -> Reply.json(feed("news", longParam(r, "created_before"), 0,
                r.intParam("limit", 10), r.param("query", ""))));
        backend.route("/api/v33/news_rubrics", r -> Reply.json(DATA.get("rubrics")));
        backend.route("/api/v33/shop/adv_news", r -> {
            // the advertised places of the feed go to the newest posts the user has not read yet
            Set<Integer> read = new LinkedHashSet<>();
            JsonElement readList = r.json("read");
            if (readList != null) for (JsonElement e : readList.getAsJsonArray()) read.add(e.getAsInt());
            JsonArray out = new JsonArray();
            JsonArray positions = DATA.getAsJsonArray("adv_positions");
            synchronized (POSTS) {
                for (JsonObject p : POSTS) {
                    if (out.size() >= positions.size()) break;
                    if (read.contains(p.get("nid").getAsInt())) continue;
                    JsonObject copy = p.deepCopy();
                    copy.addProperty("position", positions.get(out.size()).getAsInt());
                    out.add(copy);
                }
            }
            return Reply.json(out);
        });
        backend.route("/api/v33/news_cache", r -> {
            long since = longParam(r, "date");
            JsonObject reply = status("successful");
            JsonArray updated = new JsonArray();
            JsonArray deleted = new JsonArray();
            for (Map.Entry<Integer, Long> e : CHANGED.entrySet()) {
                JsonObject p = post(e.getKey());
                if (e.getValue() > since && p != null) updated.add(p);
            }
            for (Map.Entry<Integer, Long> e : DELETED.entrySet()) if (e.getValue() > since) deleted.add(e.getKey());
            reply.addProperty("changed_time", System.currentTimeMillis());
            reply.add("updated", updated);
            reply.add("deleted", deleted);
            return Reply.json(reply);
        });
        backend.route("/api/v34/favorites/news", r -> {
            if (Accounts.user(r) == null) {
                JsonObject reply = status("error");
                reply.addProperty("message", "Необходимо авторизоваться");
                return Reply.json(reply);
            }
            JsonObject reply = status("successful");
            JsonArray ids = new JsonArray();
            for (int nid : FAVORITES.getOrDefault(Accounts.owner(r), Collections.emptySet())) ids.add(nid);
            reply.add("favorite_news_ids", ids);
            return Reply.json(reply);
        });
        Handler change = r -> {
            if (Accounts.user(r) == null) {
                JsonObject reply = status("error");
                reply.addProperty("message", "Необходимо авторизоваться");
                return Reply.json(reply);
            }
            int nid = r.intParam("news_id", 0);
            if (post(nid) == null) {
                JsonObject reply = status("error");
                reply.addProperty("message", "Новость не найдена");
                return Reply.json(reply);
            }
            Set<Integer> set = FAVORITES.computeIfAbsent(Accounts.owner(r), k -> Collections.synchronizedSet(new LinkedHashSet<>()));
            if (r.path.endsWith("/add")) set.add(nid);
            else set.remove(nid);
            return Reply.json(status("successful"));
        };
        backend.route("/api/v34/favorites/news/add", change);
        backend.route("/api/v34/favorites/news/delete", change);
        backend.route("/api/v33/ad/banner", r -> Reply.json(DATA.get("banner")));
        backend.route("/api/v33/help", r -> Reply.html(DATA.get("help").getAsString()));
    }
}
