// Backend stand-in (not the real server): the personal account routes: the bonus points (summary, the histories of
// purchases, news and subscriptions, tests), the rank ladder, promo codes, subscriptions, the profile form and the
// points information page.
// Points come from a ledger kept per user. This area records some entries itself (profile fields filled, promo
// codes, subscriptions, rank bonuses), derives others from the requests the server received from the user (news
// read in statistics/screens, tests whose results TestsApi took), and reads the user's orders from OrdersApi (the goods
// bought, the points they earned there, the points and coupons spent). What this area pays out it also books in
// OrdersApi's points ledger, so the basket (points/sum, order) can spend the same balance the account shows.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class PersonalApi {
    static final JsonObject DATA = Backend.data("personal").getAsJsonObject();
    /** Point categories (category_point), as the app routes them. */
    public static final int SHOP = 1, PROFILE = 2, FEED = 3, TESTS = 4, RANK = 5, PROMO = 6;
    /** type_point of the news-and-subscriptions history: a news read; subscriptions take their own types. */
    static final int FEED_NEWS = 1;
    private static final String STATE = "personal";
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}");
    /** Guards every user's State (the coupon routes take it too). */
    static final Object LOCK = new Object();
    /** How many requests of the server's log have been read into the ledgers. */
    private static int seen;
    /** Each access token seen for a user, token -> uid (a sign-out clears the user's token, not its past requests). */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** One ledger line: points earned in a category, or spent (category 0). Times are unix seconds. */
    public static final class Entry {
        public final int category;
        public final int type;
        public final String name;
        public final int points;
        public final long time;
        /** Purchases: the product row of points/1. */
        JsonObject item;

        Entry(int category, int type, String name, int points, long time) {
            this.category = category;
            this.type = type;
            this.name = name;
            this.points = points;
            this.time = time;
        }
    }

    /** What the account area keeps for one user (in User.extra under "personal"). */
    public static final class State {
        final String uid;
        final List<Entry> earned = new ArrayList<>();
        final List<Entry> spent = new ArrayList<>();
        /** What has earned once already: "news:12", "test:4", "field:city", "promo:CODE", "rank:3", "first:email". */
        final Set<String> keys = new HashSet<>();
        /** Promo codes applied: code -> time. */
        final LinkedHashMap<String, Long> promocodes = new LinkedHashMap<>();
        /** The profile as saved (the field names of users/profile/save). */
        JsonObject profile;
        /** Subscription channel ("email", "push") -> signed, and the time of its last accrual. */
        final Map<String, Boolean> signed = new HashMap<>();
        final Map<String, Long> lastAccrual = new HashMap<>();
        /** Coupons received: code -> time; codes that went into the user's orders. */
        final LinkedHashMap<String, Long> coupons = new LinkedHashMap<>();
        final Set<String> usedCoupons = new HashSet<>();

        State(String uid) {
            this.uid = uid;
        }
    }

    private PersonalApi() {
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String day(long seconds) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    static Reply signedOut() {
        return Reply.json(status("error", "Войдите в личный кабинет"));
    }

    /** The user's state, made on first use. */
    static State state(Accounts.User user) {
        return (State) user.extra.computeIfAbsent(STATE, k -> new State(user.uid));
    }

    static Accounts.User byUid(String uid) {
        if (uid == null) return null;
        Accounts.User user = Accounts.USERS.get(uid);
        return user != null && user.confirmed ? user : null;
    }

    /** The user a logged request came from, by its access token (also one since signed out). */
    private static Accounts.User sender(Request r) {
        String token = r.param("access_token");
        if (token != null && TOKENS.containsKey(token)) return byUid(TOKENS.get(token));
        return Accounts.user(r);
    }

    /** Books points this area pays out: in the user's ledger and in the shop's points ledger. */
    static void earn(State s, Entry e) {
        s.earned.add(e);
        if (s.uid != null && e.points != 0) OrdersApi.addPoints(s.uid, e.points, e.name, 0);
    }

    // ---------------------------------------------------------------- the ledger

    /** Reads the requests received and the orders placed since the last call into the users' ledgers. */
    static void sync() {
        synchronized (LOCK) {
            for (Accounts.User u : Accounts.USERS.values()) {
                if (u.accessToken != null) TOKENS.put(u.accessToken, u.uid);
            }
            List<Request> log = Backend.get().log;
            for (; seen < log.size(); seen++) {
                Request r = log.get(seen);
                try {
                    absorb(r);
                } catch (RuntimeException e) {
                    // a request the app sent malformed earns nothing
                }
            }
            List<OrdersApi.Order> orders;
            synchronized (OrdersApi.ORDERS) {
                orders = new ArrayList<>(OrdersApi.ORDERS.values());
            }
            for (OrdersApi.Order order : orders) {
                Accounts.User user = byUid(order.owner);
                if (user != null) order(state(user), order);
            }
        }
    }

    /**
     * An order of the user, read once: its goods earn what OrdersApi booked for it (earn_percent of the goods total,
     * none for a pre-order), shared out over the products by their price; its points are spent; its coupons used.
     */
    private static void order(State s, OrdersApi.Order order) {
        JsonObject reply = order.reply;
        int number = reply.get("order_id").getAsInt();
        if (!s.keys.add("order:" + number)) return;
        long time = reply.has("created") ? reply.get("created").getAsLong() : now();
        JsonArray products = reply.getAsJsonArray("products");
        int weight = 0;
        for (JsonElement e : products) weight += e.getAsJsonObject().get("price").getAsInt() * e.getAsJsonObject().get("qty").getAsInt();
        int earned = "order".equals(order.orderType)
                ? order.goodsTotal * ShopApi.DATA.getAsJsonObject("points").get("earn_percent").getAsInt() / 100 : 0;
        int left = earned;
        for (int i = 0; i < products.size(); i++) {
            JsonObject p = products.get(i).getAsJsonObject();
            int qty = p.get("qty").getAsInt();
            int total = p.get("price").getAsInt() * qty;
            int points = i == products.size() - 1 ? left : weight == 0 ? 0 : (int) ((long) earned * total / weight);
            left -= points;
            if (p.has("coupon") && p.get("coupon").isJsonObject() && p.getAsJsonObject("coupon").has("code")) {
                s.usedCoupons.add(p.getAsJsonObject("coupon").get("code").getAsString());
            }
            if (earned == 0) continue;
            JsonObject item = new JsonObject();
            item.addProperty("title", p.get("title").getAsString());
            item.addProperty("qty", String.valueOf(qty));
            item.addProperty("price", total);
            item.addProperty("image_url", p.has("image_url") ? p.get("image_url").getAsString() : "");
            item.addProperty("point", points);
            item.add("attributes", p.has("attributes") ? p.get("attributes").deepCopy() : new JsonArray());
            Entry entry = new Entry(SHOP, number, p.get("title").getAsString(), points, time);
            entry.item = item;
            s.earned.add(entry);
        }
        if (order.points > 0) s.spent.add(new Entry(0, number, "Оплата заказа №" + number, order.points, time));
    }

    private static void absorb(Request r) {
        if (r.path.startsWith("/api/v34/statistics/screens")) {
            Accounts.User user = sender(r);
            JsonElement viewed = r.json("viewed_data");
            if (user == null || viewed == null || !viewed.isJsonArray()) return;
            State s = state(user);
            int points = DATA.getAsJsonObject("rules").get("news_read").getAsInt();
            for (JsonElement e : viewed.getAsJsonArray()) {
                JsonObject v = e.getAsJsonObject();
                int nid = v.has("nid") ? Integer.parseInt(v.get("nid").getAsString().trim()) : 0;
                JsonObject post = NewsApi.post(nid);
                if (post == null || !s.keys.add("news:" + nid)) continue;
                long time = now();
                if (v.has("view_date")) {
                    try {
                        time = Long.parseLong(v.get("view_date").getAsString().trim()) / 1000L;
                    } catch (NumberFormatException ignored) {
                        // keep the time it was received
                    }
                }
                earn(s, new Entry(FEED, FEED_NEWS, post.get("title").getAsString(), points, time));
            }
        }
    }

    /** A test result that TestsApi took (tests/<name>) earns the test's points, once a test. */
    static void tested(Request r) {
        synchronized (LOCK) {
            Accounts.User user = sender(r);
            JsonObject test = test(r.tail("/api/v34/tests/"));
            if (user == null || test == null) return;
            State s = state(user);
            if (s.keys.add("test:" + test.get("type").getAsInt())) {
                earn(s, new Entry(TESTS, test.get("type").getAsInt(), test.get("name").getAsString(),
                        test.get("points").getAsInt(), now()));
            }
        }
    }

    static JsonObject test(String path) {
        for (JsonElement e : DATA.getAsJsonArray("tests")) {
            if (e.getAsJsonObject().get("path").getAsString().equals(path)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's ledger brought up to date: requests received, subscription accruals due, ranks reached. */
    public static State ledger(Accounts.User user) {
        sync();
        synchronized (LOCK) {
            State s = state(user);
            long now = now();
            for (Map.Entry<String, JsonElement> c : DATA.getAsJsonObject("rules").getAsJsonObject("subscriptions").entrySet()) {
                JsonObject rule = c.getValue().getAsJsonObject();
                if (!Boolean.TRUE.equals(s.signed.get(c.getKey()))) continue;
                long period = rule.get("period_days").getAsLong() * 86400L;
                long last = s.lastAccrual.getOrDefault(c.getKey(), now);
                while (last + period <= now) {
                    last += period;
                    earn(s, new Entry(FEED, rule.get("type").getAsInt(), rule.get("name").getAsString(),
                            rule.get("points").getAsInt(), last));
                }
                s.lastAccrual.put(c.getKey(), last);
            }
            boolean more = true;
            while (more) {
                more = false;
                int earned = earned(s);
                for (JsonElement e : DATA.getAsJsonArray("ranks")) {
                    JsonObject rank = e.getAsJsonObject();
                    int n = rank.get("rank").getAsInt();
                    if (n > 1 && earned >= rank.get("points").getAsInt() && s.keys.add("rank:" + n)) {
                        earn(s, new Entry(RANK, n, "Ранг «" + rank.get("name").getAsString() + "»",
                                rank.get("bonus").getAsInt(), now));
                        more = true;
                    }
                }
            }
            return s;
        }
    }

    /** All points ever earned (the rank follows it; spending does not lower it). */
    static int earned(State s) {
        int sum = 0;
        for (Entry e : s.earned) sum += e.points;
        return sum;
    }

    /** Per category: {remaining, spent}. Spending takes the oldest points first. */
    static Map<Integer, int[]> split(State s) {
        Map<Integer, int[]> out = new LinkedHashMap<>();
        for (JsonElement e : DATA.getAsJsonArray("categories")) out.put(e.getAsJsonObject().get("category").getAsInt(), new int[2]);
        List<Entry> earned = new ArrayList<>(s.earned);
        earned.sort((a, b) -> Long.compare(a.time, b.time));
        int toSpend = 0;
        for (Entry e : s.spent) toSpend += e.points;
        for (Entry e : earned) {
            int[] cell = out.computeIfAbsent(e.category, k -> new int[2]);
            int take = Math.min(e.points, toSpend);
            toSpend -= take;
            int left = e.points - take;
            cell[0] += left;
            cell[1] += take;
        }
        return out;
    }

    static int balance(State s) {
        int sum = 0;
        for (int[] cell : split(s).values()) sum += cell[0];
        return sum;
    }

    /** The rank reached with these points. */
    static JsonObject rank(int earned) {
        JsonObject best = null;
        for (JsonElement e : DATA.getAsJsonArray("ranks")) {
            if (earned >= e.getAsJsonObject().get("points").getAsInt()) best = e.getAsJsonObject();
        }
        return best;
    }

    static JsonObject nextRank(int earned) {
        for (JsonElement e : DATA.getAsJsonArray("ranks")) {
            if (earned < e.getAsJsonObject().get("points").getAsInt()) return e.getAsJsonObject();
        }
        return null;
    }

    static String categoryName(int category) {
        for (JsonElement e : DATA.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("category").getAsInt() == category) return e.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }

    static String points(int n) {
        int m100 = n % 100, m10 = n % 10;
        String word = m100 >= 11 && m100 <= 14 ? "баллов" : m10 == 1 ? "балл" : m10 >= 2 && m10 <= 4 ? "балла" : "баллов";
        return n + " " + word;
    }

    // ---------------------------------------------------------------- replies

    /** points: the summary (BonusResponse). Signed out: the categories at zero, rank 1, with status error. */
    static JsonObject summary(Accounts.User user) {
        State s = user != null ? ledger(user) : new State(null);
        synchronized (LOCK) {
            Map<Integer, int[]> split = split(s);
            int earned = earned(s);
            JsonObject reply = new JsonObject();
            if (user == null) {
                reply.addProperty("status", "error");
                reply.addProperty("message", "Войдите, чтобы копить баллы");
            } else {
                reply.addProperty("status", "successful");
            }
            int sum = 0;
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, int[]> c : split.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("category_point", c.getKey());
                o.addProperty("name", categoryName(c.getKey()));
                o.addProperty("point", c.getValue()[0]);
                o.addProperty("spent_points", c.getValue()[1]);
                list.add(o);
                sum += c.getValue()[0];
            }
            reply.addProperty("sum", sum);
            JsonObject rank = rank(earned);
            JsonObject r = new JsonObject();
            r.addProperty("name", rank.get("name").getAsString());
            r.addProperty("rank", rank.get("rank").getAsInt());
            r.addProperty("image_url", String.format(Locale.ROOT, DATA.get("rank_image_url").getAsString(), rank.get("rank").getAsInt()));
            reply.add("rank", r);
            JsonObject next = nextRank(earned);
            reply.addProperty("info", next == null ? "У вас высший ранг"
                    : "До ранга «" + next.get("name").getAsString() + "» осталось " + points(next.get("points").getAsInt() - earned));
            reply.add("list", list);
            return reply;
        }
    }

    /** points/1: the products bought and what they earned, newest first. */
    static JsonObject shopHistory(State s) {
        JsonObject reply = status("successful", null);
        JsonArray list = new JsonArray();
        int sum = 0;
        for (int i = s.earned.size() - 1; i >= 0; i--) {
            Entry e = s.earned.get(i);
            if (e.category != SHOP) continue;
            list.add(e.item.deepCopy());
            sum += e.points;
        }
        reply.addProperty("sum", sum);
        reply.add("list", list);
        return reply;
    }

    /** points/3: news read and subscription accruals, newest first. */
    static JsonObject feedHistory(State s) {
        JsonObject reply = status("successful", null);
        List<Entry> rows = new ArrayList<>();
        int sum = 0;
        for (Entry e : s.earned) {
            if (e.category != FEED) continue;
            rows.add(e);
            sum += e.points;
        }
        rows.sort((a, b) -> Long.compare(b.time, a.time));
        JsonArray list = new JsonArray();
        for (Entry e : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("type_point", e.type);
            o.addProperty("name", e.name);
            o.addProperty("point", e.points);
            o.addProperty("date", String.valueOf(e.time));
            list.add(o);
        }
        reply.addProperty("sum", sum);
        reply.add("list", list);
        return reply;
    }

    /** points/4: every test with the points it earned, 0 for one not passed yet. */
    static JsonObject testHistory(State s) {
        JsonObject reply = status("successful", null);
        JsonArray list = new JsonArray();
        int sum = 0;
        for (JsonElement t : DATA.getAsJsonArray("tests")) {
            int type = t.getAsJsonObject().get("type").getAsInt();
            int points = 0;
            for (Entry e : s.earned) if (e.category == TESTS && e.type == type) points += e.points;
            JsonObject o = new JsonObject();
            o.addProperty("type_point", type);
            o.addProperty("name", t.getAsJsonObject().get("name").getAsString());
            o.addProperty("point", points);
            list.add(o);
            sum += points;
        }
        reply.addProperty("sum", sum);
        reply.add("list", list);
        return reply;
    }

    /** rating: the eight ranks (BonusRankResponse), the user's one active; signed out, the first. */
    static JsonArray ladder(Accounts.User user) {
        int earned = 0;
        if (user != null) {
            State s = ledger(user);
            synchronized (LOCK) {
                earned = earned(s);
            }
        }
        int active = rank(earned).get("rank").getAsInt();
        JsonArray out = new JsonArray();
        for (JsonElement e : DATA.getAsJsonArray("ranks")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", r.get("id").getAsInt());
            o.addProperty("name", r.get("name").getAsString());
            o.addProperty("description", r.get("description").getAsString());
            o.addProperty("points", r.get("points").getAsInt());
            o.addProperty("rank", r.get("rank").getAsInt());
            o.addProperty("active", r.get("rank").getAsInt() == active);
            out.add(o);
        }
        return out;
    }

    static JsonObject promocode(String code) {
        for (JsonElement e : DATA.getAsJsonArray("promocodes")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject promoError(String message, String button) {
        JsonObject o = status("error", message);
        o.addProperty("button_name", button);
        return o;
    }

    /** promocode/apply: once per user; the error shape carries a message and the button's new name. */
    static JsonObject apply(Accounts.User user, String code) {
        if (user == null) return promoError("Войдите в личный кабинет, чтобы активировать промокод", "Повторить");
        code = code == null ? "" : code.trim();
        if (code.isEmpty()) return promoError("Введите промокод", "Активировать");
        JsonObject promo = promocode(code);
        if (promo == null) return promoError("Такого промокода нет. Проверьте, правильно ли он введён", "Проверить ещё раз");
        code = promo.get("code").getAsString();
        State s = ledger(user);
        synchronized (LOCK) {
            if (s.promocodes.containsKey(code)) {
                return promoError("Вы уже активировали этот промокод " + day(s.promocodes.get(code)), "Ввести другой");
            }
            if (promo.get("date_end").getAsLong() < now()) return promoError("Срок действия промокода истёк", "Ввести другой");
            long time = now();
            int points = promo.get("points").getAsInt();
            s.promocodes.put(code, time);
            s.keys.add("promo:" + code);
            earn(s, new Entry(PROMO, 0, "Промокод " + code, points, time));
            JsonObject o = status("successful", "Начислено " + points(points));
            o.addProperty("code", code);
            o.addProperty("points", String.valueOf(points));
            o.addProperty("activation", day(time));
            return o;
        }
    }

    static JsonArray promoHistory(State s) {
        JsonArray out = new JsonArray();
        List<Map.Entry<String, Long>> rows = new ArrayList<>(s.promocodes.entrySet());
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject o = new JsonObject();
            o.addProperty("code", rows.get(i).getKey());
            o.addProperty("points", String.valueOf(promocode(rows.get(i).getKey()).get("points").getAsInt()));
            o.addProperty("activation", day(rows.get(i).getValue()));
            out.add(o);
        }
        return out;
    }

    /** subscription/load and save: the flags and, for a signed channel, the date its next points come. */
    static JsonObject subscriptions(State s, String message) {
        JsonObject reply = status("successful", message);
        JsonObject rules = DATA.getAsJsonObject("rules").getAsJsonObject("subscriptions");
        for (String channel : new String[]{"email", "push"}) {
            boolean on = s.signed.computeIfAbsent(channel,
                    k -> DATA.getAsJsonObject("subscriptions").get(k + "_signed").getAsBoolean());
            reply.addProperty(channel + "_signed", on);
            if (on) {
                long period = rules.getAsJsonObject(channel).get("period_days").getAsLong() * 86400L;
                long last = s.lastAccrual.getOrDefault(channel, now());
                reply.addProperty(channel + "_date_earning_points", String.valueOf(last + period));
            } else {
                reply.add(channel + "_date_earning_points", null);
            }
        }
        return reply;
    }

    static JsonObject saveSubscriptions(Accounts.User user, boolean email, boolean push) {
        State s = ledger(user);
        synchronized (LOCK) {
            JsonObject rules = DATA.getAsJsonObject("rules").getAsJsonObject("subscriptions");
            List<String> earned = new ArrayList<>();
            Map<String, Boolean> wanted = new LinkedHashMap<>();
            wanted.put("email", email);
            wanted.put("push", push);
            for (Map.Entry<String, Boolean> w : wanted.entrySet()) {
                String channel = w.getKey();
                boolean was = Boolean.TRUE.equals(s.signed.get(channel));
                s.signed.put(channel, w.getValue());
                if (w.getValue() && !was) {
                    long time = now();
                    s.lastAccrual.put(channel, time);
                    JsonObject rule = rules.getAsJsonObject(channel);
                    if (s.keys.add("first:" + channel)) {
                        earn(s, new Entry(FEED, rule.get("type").getAsInt(), "Подписка: " + rule.get("name").getAsString(),
                                rule.get("first").getAsInt(), time));
                        earned.add(points(rule.get("first").getAsInt()) + " " + rule.get("for").getAsString());
                    }
                }
            }
            return subscriptions(s, earned.isEmpty() ? "Изменения сохранены" : "Начислено " + String.join(", ", earned));
        }
    }

    /** The profile as the form shows it (ProfileResponse), with the account's summary lines. */
    static JsonObject profile(Accounts.User user) {
        State s = ledger(user);
        synchronized (LOCK) {
            JsonObject p = s.profile != null ? s.profile : new JsonObject();
            JsonObject reply = status("successful", null);
            for (String key : new String[]{"name", "last_name", "middle_name", "phone", "country", "city", "country_code", "profession"}) {
                reply.addProperty(key, p.has(key) ? p.get(key).getAsString() : "");
            }
            reply.addProperty("email", p.has("email") ? p.get("email").getAsString() : user.email);
            reply.addProperty("birthday", p.has("birthday") ? p.get("birthday").getAsLong() : 0);
            int sex = p.has("sex") ? p.get("sex").getAsInt() : 0;
            reply.addProperty("gender", sex);
            JsonObject sexObject = new JsonObject();
            sexObject.addProperty("code", sex);
            sexObject.addProperty("name", DATA.getAsJsonObject("sex").has(String.valueOf(sex))
                    ? DATA.getAsJsonObject("sex").get(String.valueOf(sex)).getAsString() : "");
            reply.add("sex", sexObject);
            Set<Integer> checked = new HashSet<>();
            if (p.has("interests")) for (JsonElement e : p.getAsJsonArray("interests")) checked.add(e.getAsInt());
            JsonArray interests = new JsonArray();
            JsonArray ids = new JsonArray();
            for (JsonElement e : DATA.getAsJsonArray("interests")) {
                JsonObject i = e.getAsJsonObject().deepCopy();
                i.addProperty("checked", checked.contains(i.get("id").getAsInt()) ? 1 : 0);
                interests.add(i);
                if (checked.contains(i.get("id").getAsInt())) ids.add(i.get("id").getAsInt());
            }
            reply.add("interests", interests);
            reply.add("interestsList", ids);
            int left = profilePointsLeft(s);
            JsonObject points = new JsonObject();
            points.addProperty("points", left);
            points.addProperty("message", left > 0 ? "Заполните анкету полностью и получите ещё " + points(left)
                    : "Баллы за анкету уже начислены");
            reply.add("points", points);
            reply.addProperty("info_points", "На счёте " + points(balance(s)) + ", всего заработано " + points(earned(s)));
            int unused = 0;
            for (String code : s.coupons.keySet()) if (CouponsApi.usable(s, code)) unused++;
            reply.addProperty("info_coupons", s.coupons.isEmpty() ? "У вас пока нет купонов"
                    : "Купонов: " + s.coupons.size() + ", можно использовать: " + unused);
            JsonObject rank = rank(earned(s));
            JsonObject rating = new JsonObject();
            for (String key : new String[]{"id", "name", "rank", "description", "points"}) rating.add(key, rank.get(key));
            reply.add("info_rating", rating);
            return reply;
        }
    }

    static int profilePointsLeft(State s) {
        int left = 0;
        for (Map.Entry<String, JsonElement> f : DATA.getAsJsonObject("rules").getAsJsonObject("profile_fields").entrySet()) {
            if (!s.keys.contains("field:" + f.getKey())) left += f.getValue().getAsInt();
        }
        return left;
    }

    /** users/profile/save: checks the email and phone, keeps the profile, pays once for each field first filled. */
    static JsonObject saveProfile(Accounts.User user, Request r) {
        String email = r.param("email", "").trim();
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
            return status("error", "Проверьте адрес электронной почты");
        }
        String phone = r.param("phone", "").replaceAll("[^0-9]", "");
        if (!phone.isEmpty() && (phone.length() < 5 || phone.length() > 15)) {
            return status("error", "Проверьте номер телефона");
        }
        JsonObject p = new JsonObject();
        for (String key : new String[]{"name", "last_name", "middle_name", "country_code", "city", "country", "profession"}) {
            p.addProperty(key, r.param(key, "").trim());
        }
        p.addProperty("email", email);
        p.addProperty("phone", phone);
        long birthday = 0;
        try {
            birthday = Long.parseLong(r.param("birthday", "0").trim());
        } catch (NumberFormatException ignored) {
            // no birthday
        }
        p.addProperty("birthday", birthday);
        int sex = r.intParam("sex", 0);
        p.addProperty("sex", sex == 1 || sex == 2 ? sex : 0);
        JsonArray interests = new JsonArray();
        JsonElement sent = null;
        try {
            sent = r.json("interests");
        } catch (RuntimeException ignored) {
            // none chosen
        }
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                for (JsonElement known : DATA.getAsJsonArray("interests")) {
                    if (e.isJsonPrimitive() && known.getAsJsonObject().get("id").getAsInt() == e.getAsInt()) interests.add(e.getAsInt());
                }
            }
        }
        p.add("interests", interests);
        State s = ledger(user);
        synchronized (LOCK) {
            s.profile = p;
            int paid = 0;
            long time = now();
            for (Map.Entry<String, JsonElement> f : DATA.getAsJsonObject("rules").getAsJsonObject("profile_fields").entrySet()) {
                JsonElement v = p.get(f.getKey());
                boolean filled = v.isJsonArray() ? v.getAsJsonArray().size() > 0
                        : v.getAsJsonPrimitive().isNumber() ? v.getAsLong() != 0 : !v.getAsString().isEmpty();
                if (filled && s.keys.add("field:" + f.getKey())) paid += f.getValue().getAsInt();
            }
            if (paid > 0) earn(s, new Entry(PROFILE, 0, "Анкета", paid, time));
            JsonObject reply = profile(user);
            if (paid > 0) reply.addProperty("message", "За анкету начислено " + points(paid));
            else reply.remove("message");
            return reply;
        }
    }

    /** An information page: the whole page, or when the app's copy (its date) is current, no body (keep the cache). */
    static JsonObject information(JsonObject page, Request r) {
        String changed = page.get("changed").getAsString();
        JsonObject reply = status("successful", null);
        reply.addProperty("changed", changed);
        long have;
        try {
            have = Long.parseLong(r.param("date", "0").trim());
        } catch (NumberFormatException e) {
            have = 0;
        }
        if (have < Long.parseLong(changed)) {
            reply.addProperty("name", page.get("name").getAsString());
            reply.addProperty("body", page.get("body").getAsString());
        }
        return reply;
    }

    public static void register(Backend backend) {
        backend.route("/api/v34/points", r -> {
            if (!r.path.equals("/api/v34/points") && !r.path.equals("/api/v34/points/")) return null;
            return Reply.json(summary(Accounts.user(r)));
        });
        backend.route("/api/v34/points/1", r -> {
            Accounts.User user = Accounts.user(r);
            if (user == null) return signedOut();
            State s = ledger(user);
            synchronized (LOCK) {
                return Reply.json(shopHistory(s));
            }
        });
        backend.route("/api/v34/points/3", r -> {
            Accounts.User user = Accounts.user(r);
            if (user == null) return signedOut();
            State s = ledger(user);
            synchronized (LOCK) {
                return Reply.json(feedHistory(s));
            }
        });
        backend.route("/api/v34/points/4", r -> {
            Accounts.User user = Accounts.user(r);
            if (user == null) return signedOut();
            State s = ledger(user);
            synchronized (LOCK) {
                return Reply.json(testHistory(s));
            }
        });
        backend.route("/api/v33/points/information", r -> Reply.json(information(DATA.getAsJsonObject("information"), r)));
        backend.route("/api/v34/rating", r -> Reply.json(ladder(Accounts.user(r))));
        backend.route("/api/v34/promocode/apply", r -> Reply.json(apply(Accounts.user(r), r.param("code"))));
        backend.route("/api/v34/promocode/history", r -> {
            Accounts.User user = Accounts.user(r);
            if (user == null) return signedOut();
            State s = ledger(user);
            synchronized (LOCK) {
                return Reply.json(promoHistory(s));
            }
        });
        backend.route("/api/v34/subscription/load", r -> {
            Accounts.User user = Accounts.user(r);
            if (user == null) return signedOut();
            State s = ledger(user);
            synchronized (LOCK) {
                return Reply.json(subscriptions(s, null));
            }
        });
        backend.route("/api/v34/subscription/save", r -> {
            Accounts.User user = Accounts.user(r);
            if (user == null) return signedOut();
            return Reply.json(saveSubscriptions(user, r.intParam("email_signed", 0) == 1, r.intParam("push_signed", 0) == 1));
        });
        backend.route("/api/v34/users/profile", r -> {
            if (!r.path.equals("/api/v34/users/profile")) return null;
            Accounts.User user = Accounts.user(r);
            return user == null ? signedOut() : Reply.json(profile(user));
        });
        backend.route("/api/v34/users/profile/save", r -> {
            Accounts.User user = Accounts.user(r);
            return user == null ? signedOut() : Reply.json(saveProfile(user, r));
        });
    }
}
