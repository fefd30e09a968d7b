// Backend stand-in (not the real server): the shop's catalogue routes: rubrics, products (by rubric, by id,
// by filter[goods_id] and filter[search]), related products, rubric banners, the front page, favourite goods,
// the call-back request, the delivery and payment terms, and the product instruction files.
// Starting content: stubs/backend/data/shop.json. Product keys the app does not read (mass in grams, related
// ids, receipt_in_days for goods not in stock) stay on the server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the shop catalogue from one JSON document that is loaded once when the class starts, with
 * products indexed by nid into a read-only map. Every route that returns products passes a deep
 * copy of each one through goods. That copy drops the server-only keys, and for a product with
 * in_stock 0 and receipt_in_days it adds a receipt date: the current time floored to a UTC
 * midnight, plus that many days in seconds. Listings come from rubricProducts, which puts goods in
 * stock first, then sorts by ascending weight, then by descending created; search, related
 * products and the front page reuse that order. Most routes go through exact, so they answer only
 * their own path or that path with a trailing slash, while the product, related-product and file
 * routes read the tail after their prefix. Requests change only FAVORITES, keyed by Accounts.owner
 * and changed only when Accounts.user finds a user, and CALLS, which records call-back requests
 * whose phone has at least six digits.
 */
public final class ShopApi {
    static final JsonObject DATA = Backend.data("shop").getAsJsonObject();
    /** The products by nid, in the data file's order (server-only keys included). */
    public static final Map<Integer, JsonObject> PRODUCTS;
    /** Favourite goods ids by owner (user uid, else device), in the order added. */
    public static final Map<String, Set<Integer>> FAVORITES = new ConcurrentHashMap<>();
    /** Call-back requests received: phone, device_id, uid, time (s). */
    public static final List<JsonObject> CALLS = new CopyOnWriteArrayList<>();
    /** Keys of a product the app's Goods does not read. */
    private static final String[] SERVER_ONLY = {"mass", "related", "receipt_in_days"};

    static {
        Map<Integer, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement e : DATA.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            map.put(p.get("nid").getAsInt(), p);
        }
        PRODUCTS = Collections.unmodifiableMap(map);
    }

    private ShopApi() {
    }

    public static JsonObject product(int nid) {
        return PRODUCTS.get(nid);
    }

    static int num(JsonObject o, String key, int fallback) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The product as the app's Goods reads it: server-only keys left out, receipt date set for goods awaited. */
    static JsonObject goods(JsonObject p) {
        JsonObject g = p.deepCopy();
        for (String key : SERVER_ONLY) g.remove(key);
        if (p.has("receipt_in_days") && num(p, "in_stock", 1) == 0) {
            long day = System.currentTimeMillis() / 1000 / 86400 * 86400;
            g.addProperty("date_receipt_goods", String.valueOf(day + 86400L * p.get("receipt_in_days").getAsInt()));
        }
        return g;
    }

    static boolean inRubric(JsonObject p, int tid) {
        for (JsonElement e : p.getAsJsonArray("rubrics")) if (e.getAsInt() == tid) return true;
        return false;
    }

    /** The goods of a rubric (all goods for 0) in the catalogue's order: in stock first, then weight, newest. */
    static List<JsonObject> rubricProducts(int tid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : PRODUCTS.values()) if (tid == 0 || inRubric(p, tid)) out.add(p);
        out.sort(Comparator.<JsonObject>comparingInt(p -> -num(p, "in_stock", 1))
                .thenComparingInt(p -> num(p, "weight", 0))
                .thenComparingInt(p -> -num(p, "created", 0)));
        return out;
    }

    static JsonArray goodsArray(List<JsonObject> products) {
        JsonArray out = new JsonArray();
        for (JsonObject p : products) out.add(goods(p));
        return out;
    }

    /** The attribute aid of a product, or null. */
    static JsonObject attribute(JsonObject p, int aid) {
        for (JsonElement e : p.getAsJsonArray("attributes")) {
            if (num(e.getAsJsonObject(), "aid", -1) == aid) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject option(JsonObject attribute, int oid) {
        for (JsonElement e : attribute.getAsJsonArray("options")) {
            if (num(e.getAsJsonObject(), "oid", -1) == oid) return e.getAsJsonObject();
        }
        return null;
    }

    private static String plain(String text) {
        return text.replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT).replace('ё', 'е');
    }

    /** Goods whose name or descriptions hold every word of the query. */
    static List<JsonObject> search(String query) {
        List<JsonObject> out = new ArrayList<>();
        String[] words = plain(query).trim().split("\\s+");
        if (words.length == 0 || words[0].isEmpty()) return out;
        for (JsonObject p : rubricProducts(0)) {
            String text = plain(str(p, "name") + " " + str(p, "short_name") + " " + str(p, "short_description")
                    + " " + str(p, "description"));
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (all) out.add(p);
        }
        return out;
    }

    /** Ids from "[12, 7, 40]" (what the app sends) or "12,7,40". */
    static List<Integer> ids(String text) {
        List<Integer> out = new ArrayList<>();
        if (text == null) return out;
        for (String s : text.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            try {
                if (!s.isEmpty()) out.add(Integer.parseInt(s));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return out;
    }

    static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    /** The rubric's banners as the app's RubricBanners/Banners read them (position 1-based). */
    static JsonArray rubricBanners(int tid) {
        JsonObject all = DATA.getAsJsonObject("rubric_banners");
        JsonArray out = new JsonArray();
        if (all.has(String.valueOf(tid))) {
            for (JsonElement e : all.getAsJsonArray(String.valueOf(tid))) {
                JsonObject b = e.getAsJsonObject();
                int product = num(b, "product_id", 0);
                if (product != 0 && product(product) == null) continue;
                out.add(b);
            }
        }
        return out;
    }

    static JsonObject frontProducts() {
        JsonObject front = DATA.getAsJsonObject("front");
        int limit = num(front, "limit", 8);
        JsonArray categories = new JsonArray();
        for (JsonElement e : front.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            int tid = c.get("tid").getAsInt();
            List<JsonObject> products = rubricProducts(tid);
            if (tid == 18) products.sort(Comparator.comparingInt(p -> -num(p, "created", 0)));
            JsonObject category = new JsonObject();
            category.addProperty("tid", tid);
            category.addProperty("name", str(c, "name"));
            category.add("products", goodsArray(products.subList(0, Math.min(limit, products.size()))));
            categories.add(category);
        }
        JsonArray banners = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : front.getAsJsonArray("banners")) sorted.add(e.getAsJsonObject());
        sorted.sort(Comparator.comparingInt(b -> num(b, "weight", 0)));
        for (JsonObject b : sorted) banners.add(b);
        JsonObject reply = new JsonObject();
        reply.add("categories", categories);
        reply.add("banners", banners);
        return reply;
    }

    /** A handler that answers only its exact path (so a shorter prefix does not swallow unknown paths). */
    static void exact(Backend backend, String path, Handler handler) {
        backend.route(path, r -> r.path.equals(path) || r.path.equals(path + "/") ? handler.handle(r) : null);
    }

    public static void register(Backend backend) {
        exact(backend, "/api/v15/rubrics", r -> {
            List<JsonObject> rubrics = new ArrayList<>();
            for (JsonElement e : DATA.getAsJsonArray("rubrics")) rubrics.add(e.getAsJsonObject());
            rubrics.sort(Comparator.comparingInt(o -> num(o, "weight", 0)));
            JsonArray out = new JsonArray();
            for (JsonObject o : rubrics) out.add(o);
            return Reply.json(out);
        });
        exact(backend, "/api/v15/products", r -> {
            List<JsonObject> list;
            if (r.param("filter[goods_id]") != null) {
                list = new ArrayList<>();
                for (int id : ids(r.param("filter[goods_id]"))) {
                    JsonObject p = product(id);
                    if (p != null && !list.contains(p)) list.add(p);
                }
            } else if (r.param("filter[search]") != null) {
                list = search(r.param("filter[search]"));
            } else {
                list = rubricProducts(Math.max(0, r.intParam("rubric", 0)));
            }
            int rubric = r.intParam("rubric", 0);
            if (rubric > 0) list.removeIf(p -> !inRubric(p, rubric));
            return Reply.json(goodsArray(list));
        });
        backend.route("/api/v15/products/", r -> {
            JsonArray out = new JsonArray();
            try {
                JsonObject p = product(Integer.parseInt(r.tail("/api/v15/products/").replace("/", "")));
                if (p != null) out.add(goods(p));
            } catch (NumberFormatException e) {
                // no such product: the empty list
            }
            return Reply.json(out);
        });
        backend.route("/api/v15/related_products/", r -> {
            JsonArray out = new JsonArray();
            JsonObject self;
            try {
                self = product(Integer.parseInt(r.tail("/api/v15/related_products/").replace("/", "")));
            } catch (NumberFormatException e) {
                self = null;
            }
            if (self == null) return Reply.json(out);
            int limit = r.intParam("limit", 8);
            Set<Integer> ids = new LinkedHashSet<>();
            if (self.has("related")) for (JsonElement e : self.getAsJsonArray("related")) ids.add(e.getAsInt());
            for (JsonObject p : rubricProducts(num(self, "rubric_main", 0))) ids.add(p.get("nid").getAsInt());
            ids.remove(self.get("nid").getAsInt());
            for (int id : ids) {
                JsonObject p = product(id);
                if (p != null && out.size() < limit) out.add(goods(p));
            }
            return Reply.json(out);
        });
        exact(backend, "/api/v15/banners", r -> Reply.json(rubricBanners(r.intParam("rubric", 0))));
        exact(backend, "/api/v15/front_products", r -> Reply.json(frontProducts()));

        exact(backend, "/api/v34/favorites/goods", r -> {
            JsonObject reply = status("successful", null);
            JsonArray ids = new JsonArray();
            Set<Integer> set = FAVORITES.getOrDefault(Accounts.owner(r), Collections.emptySet());
            synchronized (set) {
                for (int id : set) ids.add(id);
            }
            reply.add("favorite_goods_ids", ids);
            return Reply.json(reply);
        });
        Handler change = r -> {
            if (Accounts.user(r) == null) return Reply.json(status("error", "Необходимо авторизоваться"));
            int id = r.intParam("goods_id", 0);
            if (product(id) == null) return Reply.json(status("error", "Товар не найден"));
            Set<Integer> set = FAVORITES.computeIfAbsent(Accounts.owner(r),
                    k -> Collections.synchronizedSet(new LinkedHashSet<>()));
            if (r.path.endsWith("/add")) set.add(id);
            else set.remove(id);
            return Reply.json(status("successful", null));
        };
        exact(backend, "/api/v34/favorites/goods/add", change);
        exact(backend, "/api/v34/favorites/goods/delete", change);

        exact(backend, "/api/v15/back_call", r -> {
            String phone = r.param("phone", "");
            JsonObject reply = new JsonObject();
            boolean ok = phone.replaceAll("\\D", "").length() >= 6;
            if (ok) {
                JsonObject call = new JsonObject();
                call.addProperty("phone", phone);
                call.addProperty("device_id", r.param("device_id", ""));
                call.addProperty("uid", r.param("uid", ""));
                call.addProperty("time", System.currentTimeMillis() / 1000);
                CALLS.add(call);
            }
            reply.addProperty("status", ok);
            if (!ok) reply.addProperty("message", "Неверный номер телефона");
            return Reply.json(reply);
        });

        exact(backend, "/api/v33/shop/information", r -> {
            JsonObject info = DATA.getAsJsonObject("information");
            long known;
            try {
                known = Long.parseLong(r.param("date", "0").trim());
            } catch (NumberFormatException e) {
                known = 0;
            }
            // nothing newer than what the app holds: the app keeps its cached copy
            if (known >= Long.parseLong(str(info, "date"))) return Reply.json("{}");
            JsonObject reply = info.deepCopy();
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : info.getAsJsonArray("items")) items.add(e.getAsJsonObject());
            items.sort(Comparator.comparingInt(o -> num(o, "weight", 0)));
            JsonArray sorted = new JsonArray();
            for (JsonObject o : items) sorted.add(o);
            reply.add("items", sorted);
            return Reply.json(reply);
        });

        backend.route("/files/", r -> {
            JsonObject files = DATA.getAsJsonObject("files");
            String name = r.tail("/files/");
            return files.has(name) ? Reply.text(files.get(name).getAsString()) : null;
        });
    }

    /** Parses a JSON text, or null when it is not JSON. */
    static JsonElement parse(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
