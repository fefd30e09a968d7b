// Backend stand-in (not the real server): the coupon routes: the catalogue with its banners, one coupon by code,
// receiving a coupon, the user's coupons, and the coupons information page.
// Which coupons each user has received is kept in the user's account state (PersonalApi.State); a coupon counts as
// used once its code went into one of the user's orders. in_stock tells the app that the user holds the coupon
// and can still use it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CouponsApi {
    static final JsonObject DATA = Backend.data("coupons").getAsJsonObject();

    private CouponsApi() {
    }

    static JsonObject coupon(String code) {
        if (code == null) return null;
        for (JsonElement e : DATA.getAsJsonArray("coupons")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean expired(JsonObject coupon) {
        return coupon.get("date_end").getAsLong() < PersonalApi.now();
    }

    /** The user holds the coupon, has not used it and it has not run out. */
    static boolean usable(PersonalApi.State s, String code) {
        JsonObject coupon = coupon(code);
        return coupon != null && s != null && s.coupons.containsKey(code) && !s.usedCoupons.contains(code) && !expired(coupon);
    }

    /** The coupon as the app parses it (DiscountResponse), for this user. */
    static JsonObject view(JsonObject coupon, PersonalApi.State s) {
        JsonObject o = coupon.deepCopy();
        String code = coupon.get("code").getAsString();
        o.addProperty("status", "successful");
        o.addProperty("in_stock", usable(s, code));
        o.addProperty("received", s != null && s.coupons.containsKey(code));
        o.addProperty("used", s != null && s.usedCoupons.contains(code));
        return o;
    }

    /** The signed-in user's state brought up to date (orders read), or null when signed out. */
    static PersonalApi.State stateOf(Request r) {
        Accounts.User user = Accounts.user(r);
        return user == null ? null : PersonalApi.ledger(user);
    }

    /** coupons/receive: "successful" the first time, "added" when the user has it already. */
    static JsonObject receive(Request r) {
        Accounts.User user = Accounts.user(r);
        if (user == null) return PersonalApi.status("error", "Войдите в личный кабинет, чтобы получить купон");
        JsonObject coupon = coupon(r.param("code"));
        if (coupon == null) return PersonalApi.status("error", "Купон не найден");
        PersonalApi.State s = PersonalApi.ledger(user);
        synchronized (PersonalApi.LOCK) {
            String code = coupon.get("code").getAsString();
            if (s.coupons.containsKey(code)) {
                JsonObject o = view(coupon, s);
                o.addProperty("status", "added");
                o.addProperty("message", "Купон уже был активирован");
                return o;
            }
            if (expired(coupon)) return PersonalApi.status("error", "Срок действия купона истёк");
            s.coupons.put(code, PersonalApi.now());
            JsonObject o = view(coupon, s);
            o.addProperty("message", "Купон добавлен в «Мои купоны»");
            return o;
        }
    }

    /** coupons/my: the coupons the user received, those still usable first, then by time received (newest first). */
    static JsonArray mine(PersonalApi.State s) {
        List<Map.Entry<String, Long>> rows = new ArrayList<>(s.coupons.entrySet());
        rows.sort((a, b) -> {
            boolean ua = usable(s, a.getKey()), ub = usable(s, b.getKey());
            if (ua != ub) return ua ? -1 : 1;
            return Long.compare(b.getValue(), a.getValue());
        });
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Long> row : rows) {
            JsonObject coupon = coupon(row.getKey());
            if (coupon != null) out.add(view(coupon, s));
        }
        return out;
    }

    public static void register(Backend backend) {
        backend.route("/api/v34/coupons", r -> {
            if (!r.path.equals("/api/v34/coupons") && !r.path.equals("/api/v34/coupons/")) return null;
            PersonalApi.State s = stateOf(r);
            JsonObject reply = PersonalApi.status("successful", null);
            JsonArray coupons = new JsonArray();
            synchronized (PersonalApi.LOCK) {
                for (JsonElement e : DATA.getAsJsonArray("coupons")) {
                    JsonObject coupon = e.getAsJsonObject();
                    if (coupon.get("showcase").getAsBoolean() && !expired(coupon)) coupons.add(view(coupon, s));
                }
            }
            reply.add("coupons", coupons);
            reply.add("banners", DATA.get("banners"));
            return Reply.json(reply);
        });
        backend.route("/api/v34/coupons/load", r -> {
            JsonObject coupon = coupon(r.param("code"));
            if (coupon == null) return Reply.json("{}");
            PersonalApi.State s = stateOf(r);
            synchronized (PersonalApi.LOCK) {
                return Reply.json(view(coupon, s));
            }
        });
        backend.route("/api/v34/coupons/receive", r -> Reply.json(receive(r)));
        backend.route("/api/v34/coupons/my", r -> {
            PersonalApi.State s = stateOf(r);
            if (s == null) return PersonalApi.signedOut();
            synchronized (PersonalApi.LOCK) {
                return Reply.json(mine(s));
            }
        });
        backend.route("/api/v33/coupons/information",
                r -> Reply.json(PersonalApi.information(DATA.getAsJsonObject("information"), r)));
    }
}
