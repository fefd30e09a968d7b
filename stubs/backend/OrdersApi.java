// Backend stand-in (not the real server): the shop's ordering routes: shipping cost from the delivery data,
// orders (basket, pre-order, one-click, resent offline orders) numbered and kept per owner, the order history,
// the saved delivery profile, and the points balance used in the basket.
// Shipping: the city gives a zone (shop.json "shipping"), each service has a base price per zone plus a price
// per started kilogram of the goods' mass; the courier is free from a goods total; at most three services.
// Points: an order earns earn_percent of its goods total, points spent on an order are taken off; at most
// "discount" percent of the goods total can be paid with points.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class OrdersApi {
    private static final JsonObject SHIPPING = ShopApi.DATA.getAsJsonObject("shipping");
    private static final JsonObject POINTS_RULES = ShopApi.DATA.getAsJsonObject("points");
    /** The option id the app sends when an attribute has no option chosen. */
    private static final int NOT_CHOSEN = 1111;

    /** An order as placed: the history entry the app reads (reply) and what was sent with it. */
    public static final class Order {
        public String owner;
        public String orderType;
        public String name;
        public String email;
        public String phone;
        public String comment;
        public String payment;
        public String deliveryType;
        public String city;
        public int deliveryCost;
        public int points;
        public int goodsTotal;
        public int total;
        public Map<String, String> params;
        /** In the shape of the app's HistoryResponse. */
        public JsonObject reply;
    }

    /** One product line of an order or a shipping request, priced by the server. */
    static final class Line {
        JsonObject product;
        int qty;
        int unit;
        int total;
        JsonObject coupon;
        JsonArray attributes = new JsonArray();
    }

    /** Orders by number, oldest first. */
    public static final Map<Integer, Order> ORDERS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Points ledger by owner: {points, title, created, order_id}; other areas may add entries. */
    public static final Map<String, List<JsonObject>> POINTS = new ConcurrentHashMap<>();
    /** Delivery profiles saved by user/save, by owner (delivery_* and payment_code as sent). */
    public static final Map<String, JsonObject> PROFILES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_NUMBER = new AtomicInteger(1000);
    private static final AtomicInteger NEXT_LINE = new AtomicInteger(5000);

    private OrdersApi() {
    }

    public static int pointsSum(String owner) {
        int sum = 0;
        for (JsonObject e : POINTS.getOrDefault(owner, Collections.emptyList())) sum += e.get("points").getAsInt();
        return sum;
    }

    public static void addPoints(String owner, int points, String title, int orderId) {
        JsonObject e = new JsonObject();
        e.addProperty("points", points);
        e.addProperty("title", title);
        e.addProperty("created", System.currentTimeMillis() / 1000);
        e.addProperty("order_id", orderId);
        POINTS.computeIfAbsent(owner, k -> new CopyOnWriteArrayList<>()).add(e);
    }

    /**
     * Whose order a request places: orders carry no access_token but the uid, which after sign-in is the
     * user's uid; otherwise the device, as Accounts.owner does for the other requests.
     */
    static String orderOwner(Request r) {
        Accounts.User user = Accounts.user(r);
        if (user != null) return user.uid;
        String uid = r.param("uid");
        if (uid != null) {
            for (Accounts.User u : Accounts.USERS.values()) if (u.confirmed && uid.equals(u.uid)) return u.uid;
        }
        return r.param("device_id", r.param("uid", "anonymous"));
    }

    private static String norm(String key) {
        return key.replace("_", "").toLowerCase(Locale.ROOT);
    }

    /** A member by any of the names, matched without case and underscores (City, city, order_type ...). */
    static JsonElement field(JsonObject o, String... names) {
        for (String name : names) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (norm(e.getKey()).equals(norm(name)) && !e.getValue().isJsonNull()) return e.getValue();
            }
        }
        return null;
    }

    static String text(JsonObject o, String... names) {
        JsonElement e = field(o, names);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static int asInt(JsonElement e, int fallback) {
        try {
            return e == null || !e.isJsonPrimitive() ? fallback : (int) Math.round(e.getAsDouble());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    /** The chosen options of a product line: aid -> oid, from [{aid, oid}] or {"aid": oid}. */
    private static Map<Integer, Integer> chosen(JsonElement attributes) {
        Map<Integer, Integer> out = new LinkedHashMap<>();
        if (attributes == null || attributes.isJsonNull()) return out;
        if (attributes.isJsonArray()) {
            for (JsonElement e : attributes.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                int aid = asInt(field(e.getAsJsonObject(), "aid", "attribute_id", "id"), -1);
                int oid = asInt(field(e.getAsJsonObject(), "oid", "option_id", "value"), -1);
                if (aid >= 0) out.put(aid, oid);
            }
        } else if (attributes.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : attributes.getAsJsonObject().entrySet()) {
                try {
                    out.put(Integer.parseInt(e.getKey().replaceAll("\\D", "")), asInt(e.getValue(), -1));
                } catch (NumberFormatException ignored) {
                    // not an attribute id
                }
            }
        }
        return out;
    }

    /** The coupons known to the server (stubs/backend/data/coupons.json), or none. */
    private static JsonArray coupons() {
        try {
            return Backend.data("coupons").getAsJsonObject().getAsJsonArray("coupons");
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    /**
     * The coupon a product line names (a code, as DeliveryDataSend sends it, or the app's coupon object) when it
     * applies to the product: by the product's id or one of its rubrics. Null for none.
     */
    static JsonObject coupon(JsonElement named, JsonObject product) {
        if (named == null || named.isJsonNull()) return null;
        JsonObject sent = named.isJsonObject() ? named.getAsJsonObject() : null;
        String code = sent != null ? text(sent, "code") : named.isJsonPrimitive() ? named.getAsString().trim() : "";
        JsonObject coupon = null;
        for (JsonElement e : coupons()) {
            if (text(e.getAsJsonObject(), "code").equalsIgnoreCase(code) && !code.isEmpty()) coupon = e.getAsJsonObject();
        }
        if (coupon == null) coupon = sent;
        if (coupon == null) return null;
        JsonElement destinations = field(coupon, "destinations");
        if (destinations == null || !destinations.isJsonArray()) return null;
        for (JsonElement d : destinations.getAsJsonArray()) {
            if (!d.isJsonObject()) continue;
            int entity = asInt(field(d.getAsJsonObject(), "entity"), 0);
            int id = asInt(field(d.getAsJsonObject(), "entity_id"), -1);
            if ((entity == 2 && id == product.get("nid").getAsInt()) || (entity == 1 && ShopApi.inRubric(product, id))) {
                return coupon.deepCopy();
            }
        }
        return null;
    }

    /** The product lines of a products JSON (a list, one product, or an object holding "products"). */
    static List<Line> lines(JsonElement products) {
        List<JsonElement> items = new ArrayList<>();
        if (products != null && products.isJsonPrimitive()) products = ShopApi.parse(products.getAsString());
        if (products != null && products.isJsonObject()) {
            JsonElement inner = field(products.getAsJsonObject(), "products");
            if (inner != null) products = inner;
        }
        if (products != null && products.isJsonArray()) for (JsonElement e : products.getAsJsonArray()) items.add(e);
        else if (products != null && products.isJsonObject()) items.add(products);
        List<Line> out = new ArrayList<>();
        for (JsonElement item : items) {
            if (!item.isJsonObject()) continue;
            JsonObject o = item.getAsJsonObject();
            int nid = asInt(field(o, "nid", "id", "product_id", "goods_id"), 0);
            JsonObject p = ShopApi.product(nid);
            if (p == null) throw new IllegalArgumentException("Товар №" + nid + " не найден в каталоге");
            Line line = new Line();
            line.product = p;
            line.qty = Math.max(1, asInt(field(o, "qty", "count", "quantity"), 1));
            Map<Integer, Integer> chosen = chosen(field(o, "attributes", "options"));
            int unit = p.get("cost").getAsInt();
            for (JsonElement ae : p.getAsJsonArray("attributes")) {
                JsonObject attribute = ae.getAsJsonObject();
                int aid = attribute.get("aid").getAsInt();
                JsonArray options = attribute.getAsJsonArray("options");
                Integer oid = chosen.get(aid);
                if (oid != null && oid == NOT_CHOSEN) {
                    throw new IllegalArgumentException("Выберите «" + ShopApi.str(attribute, "name") + "» для товара «"
                            + ShopApi.str(p, "name") + "»");
                }
                JsonObject option = oid == null ? options.get(0).getAsJsonObject() : ShopApi.option(attribute, oid);
                if (option == null) {
                    throw new IllegalArgumentException("У товара «" + ShopApi.str(p, "name") + "» нет такого варианта");
                }
                unit += ShopApi.num(option, "price", 0);
                JsonObject history = new JsonObject();
                history.addProperty("name", ShopApi.str(attribute, "name"));
                history.addProperty("option", ShopApi.str(option, "name"));
                line.attributes.add(history);
            }
            line.unit = unit;
            int discounted = unit;
            line.coupon = coupon(field(o, "coupon"), p);
            if (line.coupon != null) {
                int value = asInt(field(line.coupon, "discount_value"), 0);
                switch (asInt(field(line.coupon, "discount_type"), 0)) {
                    case 1:
                        discounted = Math.round(unit * (1 - value / 100f));
                        break;
                    case 2:
                        discounted = unit - value;
                        break;
                    default:
                        break;
                }
            }
            line.total = Math.max(0, discounted) * line.qty;
            out.add(line);
        }
        return out;
    }

    static JsonObject city(String name) {
        String wanted = name.trim().toLowerCase(Locale.ROOT).replace('ё', 'е');
        if (wanted.startsWith("г.")) wanted = wanted.substring(2).trim();
        for (JsonElement e : SHIPPING.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (ShopApi.str(c, "name").toLowerCase(Locale.ROOT).replace('ё', 'е').equals(wanted)) return c;
        }
        return null;
    }

    /** The delivery options for a city and the goods: {delivery_type, delivery_name, delivery_cost, status}. */
    static JsonArray deliveries(String cityName, List<Line> lines) {
        JsonObject city = city(cityName);
        int zone = city != null ? city.get("zone").getAsInt() : SHIPPING.get("unknown_zone").getAsInt();
        int grams = 0;
        int goodsTotal = 0;
        for (Line l : lines) {
            grams += ShopApi.num(l.product, "mass", 500) * l.qty;
            goodsTotal += l.total;
        }
        int kilograms = Math.max(1, (grams + 999) / 1000);
        JsonArray out = new JsonArray();
        for (JsonElement e : SHIPPING.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            boolean serves = false;
            for (JsonElement z : s.getAsJsonArray("zones")) serves |= z.getAsInt() == zone;
            if (!serves || out.size() >= 3) continue;
            int cost = s.getAsJsonArray("base").get(zone).getAsInt() + s.getAsJsonArray("per_kg").get(zone).getAsInt() * kilograms;
            if (s.has("free_from") && goodsTotal >= s.get("free_from").getAsInt()) cost = 0;
            JsonObject d = new JsonObject();
            d.addProperty("delivery_type", ShopApi.str(s, "type"));
            d.addProperty("delivery_name", ShopApi.str(s, "name"));
            d.addProperty("delivery_cost", cost);
            d.addProperty("status", "ok");
            out.add(d);
        }
        return out;
    }

    static JsonObject shippingReply(JsonObject data) {
        JsonObject reply = new JsonObject();
        JsonArray deliveries = new JsonArray();
        String message = null;
        String postal = null;
        try {
            List<Line> lines = lines(field(data, "products", "order_products", "goods"));
            String city = text(data, "city", "delivery_city");
            if (lines.isEmpty()) {
                message = "Нет товаров для доставки";
            } else if (city.isEmpty()) {
                message = "Укажите город доставки";
            } else {
                deliveries = deliveries(city, lines);
                JsonObject known = city(city);
                postal = known != null ? ShopApi.str(known, "postal_code") : "";
            }
        } catch (IllegalArgumentException e) {
            message = e.getMessage();
        }
        reply.addProperty("status", message == null ? "ok" : "error");
        reply.addProperty("message", message == null ? "" : message);
        if (postal != null) reply.addProperty("postal_code", postal);
        reply.add("deliveries", deliveries);
        reply.add("payment_methods", message == null ? SHIPPING.getAsJsonArray("payment_methods").deepCopy() : new JsonArray());
        return reply;
    }

    private static JsonObject orderError(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("order_number", 0);
        reply.addProperty("title", "Заказ не оформлен");
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject lineItem(String type, String title, int amount, int weight) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("amount", amount);
        o.addProperty("weight", weight);
        return o;
    }

    static JsonObject placeOrder(Request r) {
        String type = r.param("order_type", "order");
        if (!type.equals("order") && !type.equals("pre_order")) return orderError("Неизвестный тип заказа");
        String phone = r.param("phone", "");
        if (phone.replaceAll("\\D", "").length() < 6) return orderError("Укажите номер телефона");
        List<Line> lines;
        try {
            lines = lines(r.json("products"));
        } catch (IllegalArgumentException e) {
            return orderError(e.getMessage());
        } catch (RuntimeException e) {
            return orderError("Не удалось прочитать список товаров");
        }
        if (lines.isEmpty()) return orderError("В заказе нет товаров");
        int goodsTotal = 0;
        for (Line l : lines) goodsTotal += l.total;

        String city = r.param("delivery_city", "");
        String deliveryType = r.param("delivery_type", "");
        int deliveryCost = -1;
        if (!city.isEmpty() && !deliveryType.isEmpty()) {
            for (JsonElement e : deliveries(city, lines)) {
                if (ShopApi.str(e.getAsJsonObject(), "delivery_type").equals(deliveryType)) {
                    deliveryCost = e.getAsJsonObject().get("delivery_cost").getAsInt();
                }
            }
        }
        if (deliveryCost < 0) deliveryCost = Math.max(0, r.intParam("delivery_cost", 0));

        String owner = orderOwner(r);
        int points = Math.max(0, r.intParam("points", 0));
        int balance = pointsSum(owner);
        if (points > balance) return orderError("Недостаточно баллов: доступно " + balance);
        int cap = goodsTotal * POINTS_RULES.get("discount").getAsInt() / 100;
        if (points > cap) return orderError("Баллами можно оплатить не больше " + cap + " руб.");

        String name = r.param("name", "");
        int number = NEXT_NUMBER.incrementAndGet();
        boolean pre = type.equals("pre_order");
        boolean test = name.trim().equalsIgnoreCase("test") || name.trim().equalsIgnoreCase("тест");
        long now = System.currentTimeMillis() / 1000;

        JsonArray products = new JsonArray();
        for (Line l : lines) {
            JsonObject p = new JsonObject();
            p.addProperty("order_product_id", NEXT_LINE.incrementAndGet());
            p.addProperty("product_id", l.product.get("nid").getAsInt());
            p.addProperty("nid", l.product.get("nid").getAsInt());
            p.addProperty("title", ShopApi.str(l.product, "name"));
            JsonArray images = l.product.getAsJsonArray("images");
            p.addProperty("image_url", images.size() > 0 ? images.get(0).getAsString() : "");
            p.addProperty("price", l.unit);
            p.addProperty("qty", l.qty);
            if (l.coupon != null) p.add("coupon", l.coupon);
            p.add("attributes", l.attributes);
            products.add(p);
        }
        JsonArray lineItems = new JsonArray();
        lineItems.add(lineItem("subtotal", "Товары", goodsTotal, 0));
        lineItems.add(lineItem("shipping", "Доставка", deliveryCost, 1));
        if (points > 0) lineItems.add(lineItem("app_points", "Оплачено баллами", -points, 2));

        Order order = new Order();
        order.owner = owner;
        order.orderType = type;
        order.name = name;
        order.email = r.param("email", "");
        order.phone = phone;
        order.comment = r.param("comment", "");
        order.payment = r.param("payment", "other");
        order.deliveryType = deliveryType;
        order.city = city;
        order.deliveryCost = deliveryCost;
        order.points = points;
        order.goodsTotal = goodsTotal;
        order.total = goodsTotal + deliveryCost - points;
        order.params = new LinkedHashMap<>(r.form);
        order.params.putAll(r.query);
        order.reply = new JsonObject();
        order.reply.addProperty("order_id", number);
        order.reply.addProperty("order_status", pre ? (test ? "testpreorder" : "preorder") : "processing");
        order.reply.addProperty("order_total", order.total);
        order.reply.addProperty("created", now);
        order.reply.add("line_items", lineItems);
        order.reply.add("products", products);
        ORDERS.put(number, order);

        if (points > 0) addPoints(owner, -points, "Оплата заказа №" + number, number);
        int earned = pre ? 0 : goodsTotal * POINTS_RULES.get("earn_percent").getAsInt() / 100;
        if (earned > 0) addPoints(owner, earned, "Покупка в магазине, заказ №" + number, number);

        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.addProperty("order_number", number);
        reply.addProperty("title", pre ? "Предзаказ оформлен" : "Заказ оформлен");
        reply.addProperty("message", (pre ? "Предзаказ №" : "Заказ №") + number + " принят. Сумма: " + order.total
                + " руб. Мы позвоним вам по номеру " + phone + (earned > 0 ? ". Начислено баллов: " + earned : "") + ".");
        reply.addProperty("link_payment", "card".equals(order.payment) ? "http://shop.example/pay/" + number : "");
        return reply;
    }

    public static void register(Backend backend) {
        ShopApi.exact(backend, "/api/v15/calculate_shipping_cost", r -> {
            JsonElement data = r.json("data");
            if (data == null || !data.isJsonObject()) return Reply.error(400, "no data");
            return Reply.json(shippingReply(data.getAsJsonObject()));
        });
        ShopApi.exact(backend, "/api/v15/order", r -> Reply.json(placeOrder(r)));
        ShopApi.exact(backend, "/api/v34/orders", r -> {
            String owner = Accounts.owner(r);
            List<JsonObject> mine = new ArrayList<>();
            synchronized (ORDERS) {
                for (Order o : ORDERS.values()) if (o.owner.equals(owner)) mine.add(o.reply);
            }
            Collections.reverse(mine);
            JsonArray out = new JsonArray();
            for (JsonObject o : mine) out.add(o);
            return Reply.json(out);
        });
        ShopApi.exact(backend, "/api/v34/user", r -> {
            JsonObject profile = PROFILES.get(Accounts.owner(r));
            if (profile == null) return Reply.json(""); // no saved profile: the app keeps what it has stored
            synchronized (profile) {
                return Reply.json(profile.toString());
            }
        });
        ShopApi.exact(backend, "/api/v34/user/save", r -> {
            String owner = Accounts.owner(r);
            if ("anonymous".equals(owner)) return Reply.json(ShopApi.status("error", "Устройство не определено"));
            JsonObject profile = PROFILES.computeIfAbsent(owner, k -> new JsonObject());
            synchronized (profile) {
                for (String key : new String[]{"delivery_country_code", "delivery_city", "delivery_user_name",
                        "delivery_email", "delivery_phone", "delivery_code", "payment_code"}) {
                    if (r.param(key) != null) profile.addProperty(key, r.param(key));
                }
            }
            return Reply.json(ShopApi.status("successful", null));
        });
        ShopApi.exact(backend, "/api/v34/points/sum", r -> {
            JsonObject reply = ShopApi.status("successful", null);
            reply.addProperty("sum", Math.max(0, pointsSum(Accounts.owner(r))));
            reply.addProperty("discount", POINTS_RULES.get("discount").getAsInt());
            return Reply.json(reply);
        });
    }
}
