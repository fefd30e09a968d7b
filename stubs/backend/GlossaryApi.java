// Backend stand-in (not the real server): the glossary routes: the whole term list by rubric (glossary, with the
// date of the app's cached copy) and one term with its related posts (glossary/term by id).
// Starting content: stubs/backend/data/glossary.json (rubrics naming their terms by tid; terms with the time they
// last changed, in seconds). The glossary's date is the newest change. The app replaces its whole cached list with
// what comes back whenever the answer's date is not 0, so a list asked for with a date at or after the newest change
// answers date 0 and no rubrics (nothing changed: the cache stays), and any other date gets the whole list with
// the glossary's date. A term's related posts are the news posts that name it (in their keywords, title or text).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class GlossaryApi {
    private static final JsonObject DATA = Backend.data("glossary").getAsJsonObject();
    /** The terms by tid: tid, name, definition (HTML), img_top_url, img_bottom_url, changed (s). */
    public static final Map<Integer, JsonObject> TERMS = new LinkedHashMap<>();
    /** The rubrics in their order: id, name, terms (tids). */
    public static final List<JsonObject> RUBRICS = new ArrayList<>();
    /** How many related posts a term brings at most (the app shows four). */
    private static final int RELATED = 6;

    static {
        for (JsonElement e : DATA.getAsJsonArray("terms")) {
            JsonObject t = e.getAsJsonObject();
            TERMS.put(t.get("tid").getAsInt(), t);
        }
        for (JsonElement e : DATA.getAsJsonArray("rubrics")) RUBRICS.add(e.getAsJsonObject());
    }

    private GlossaryApi() {
    }

    /** The glossary's date: the newest change of a term (s). */
    public static synchronized long date() {
        long date = 0;
        for (JsonObject t : TERMS.values()) date = Math.max(date, t.get("changed").getAsLong());
        return date;
    }

    /** Changes a term's definition now, so the next list asked for with an older date comes back whole. */
    public static synchronized void define(int tid, String definition) {
        JsonObject t = TERMS.get(tid);
        if (t == null) throw new IllegalArgumentException("no term " + tid);
        t.addProperty("definition", definition);
        t.addProperty("changed", Math.max(System.currentTimeMillis() / 1000L, date() + 1));
    }

    /** A term as the app's Word reads it; with its related posts when news is true. */
    static synchronized JsonObject word(int tid, boolean news) {
        JsonObject t = TERMS.get(tid);
        if (t == null) return null;
        JsonObject w = new JsonObject();
        w.addProperty("tid", tid);
        w.addProperty("name", t.get("name").getAsString());
        w.addProperty("definition", t.get("definition").getAsString());
        w.addProperty("img_top_url", t.has("img_top_url") ? t.get("img_top_url").getAsString() : "");
        w.addProperty("img_bottom_url", t.has("img_bottom_url") ? t.get("img_bottom_url").getAsString() : "");
        if (news) w.add("news", related(t.get("name").getAsString()));
        return w;
    }

    /** The posts that name the term, newest first: in their keywords (words2), title or text. */
    static JsonArray related(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        synchronized (NewsApi.POSTS) {
            for (JsonObject p : NewsApi.POSTS) {
                if (out.size() >= RELATED) break;
                boolean named = false;
                String words = p.has("words2") && !p.get("words2").isJsonNull() ? p.get("words2").getAsString() : "";
                for (String w : words.split(",")) if (w.trim().equalsIgnoreCase(name)) named = true;
                String text = (p.get("title").getAsString() + " " + p.get("body").getAsString()).toLowerCase(Locale.ROOT);
                if (named || text.contains(lower)) out.add(p.deepCopy());
            }
        }
        return out;
    }

    /** The whole glossary as AllWords: date and rubrics with their words. */
    static synchronized JsonObject all() {
        JsonObject reply = new JsonObject();
        reply.addProperty("date", date());
        JsonArray rubrics = new JsonArray();
        for (JsonObject r : RUBRICS) {
            JsonObject rubric = new JsonObject();
            rubric.addProperty("id", r.get("id").getAsInt());
            rubric.addProperty("name", r.get("name").getAsString());
            JsonArray words = new JsonArray();
            for (JsonElement tid : r.getAsJsonArray("terms")) {
                JsonObject w = word(tid.getAsInt(), false);
                if (w != null) words.add(w);
            }
            rubric.add("words", words);
            rubrics.add(rubric);
        }
        reply.add("rubrics", rubrics);
        return reply;
    }

    public static void register(Backend backend) {
        backend.route("/api/v33/glossary", r -> {
            if (!r.path.equals("/api/v33/glossary") && !r.path.equals("/api/v33/glossary/")) return null;
            long since = NewsApi.longParam(r, "date");
            if (since > 0 && since >= date()) {
                JsonObject unchanged = new JsonObject();
                unchanged.addProperty("date", 0);
                unchanged.add("rubrics", new JsonArray());
                return Reply.json(unchanged);
            }
            return Reply.json(all());
        });
        backend.route("/api/v33/glossary/term", r -> {
            JsonObject w = word(r.intParam("id", 0), true);
            return w == null ? Reply.error(404, "no term " + r.param("id")) : Reply.json(w);
        });
    }
}
