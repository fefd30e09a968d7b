// Backend stand-in (not the real server): message chains between the app's user and the operator. Chains are
// kept per owner (the signed-in user, else the device); each new owner starts with the welcome chains of
// data/messages.json, and the operator answers each chain the user opens with a short automatic message.
// operatorWrites/operatorAnswers let a test or the start driver make the operator write and give the push
// payload ("message" extra) the GCM stand-in would deliver.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class MessagesApi {
    private static final JsonObject DATA = Backend.data("messages").getAsJsonObject();
    private static final AtomicInteger NEXT_CID = new AtomicInteger(1000);
    private static final AtomicInteger NEXT_MID = new AtomicInteger(5000);
    private static final Object LOCK = new Object();

    /** One message of a chain; html is what the app shows in its web view. */
    public static final class Message {
        public int mid;
        public int cid;
        public int pmid;
        /** Seconds. */
        public long created;
        public String html;
        public boolean admin;
        public String coupon = "";
    }

    public static final class Chain {
        public int cid;
        public String owner;
        public String title;
        /** Seconds. */
        public long created;
        public boolean read;
        public boolean deleted;
        public int needAnswer = 1;
        public final List<Message> messages = new CopyOnWriteArrayList<>();
    }

    /** Chains by owner (user uid, else device id), oldest first; deleted ones stay, marked. */
    public static final Map<String, List<Chain>> CHAINS = new ConcurrentHashMap<>();

    private MessagesApi() {
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(seconds * 1000L));
    }

    /** The owner's chains, made with the welcome chains on first use. */
    public static List<Chain> chains(String owner) {
        synchronized (LOCK) {
            List<Chain> list = CHAINS.get(owner);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                CHAINS.put(owner, list);
                for (JsonElement e : DATA.getAsJsonArray("welcome")) {
                    JsonObject w = e.getAsJsonObject();
                    Chain chain = newChain(owner, w.get("title").getAsString());
                    chain.needAnswer = w.has("need_answer") ? w.get("need_answer").getAsInt() : 1;
                    Message m = add(chain, w.get("message").getAsString(), true);
                    if (w.has("coupon")) m.coupon = w.get("coupon").getAsString();
                }
            }
            return list;
        }
    }

    /** The owner's chain cid, or null when it is not theirs or was deleted. */
    public static Chain chain(String owner, int cid) {
        for (Chain c : chains(owner)) if (c.cid == cid && !c.deleted) return c;
        return null;
    }

    public static int unread(String owner) {
        int count = 0;
        for (Chain c : chains(owner)) if (!c.read && !c.deleted) count++;
        return count;
    }

    private static Chain newChain(String owner, String title) {
        Chain chain = new Chain();
        chain.cid = NEXT_CID.incrementAndGet();
        chain.owner = owner;
        chain.title = title;
        chain.created = now();
        CHAINS.get(owner).add(chain);
        return chain;
    }

    private static Message add(Chain chain, String html, boolean admin) {
        Message m = new Message();
        m.mid = NEXT_MID.incrementAndGet();
        m.cid = chain.cid;
        m.pmid = chain.messages.isEmpty() ? 0 : chain.messages.get(chain.messages.size() - 1).mid;
        m.created = now();
        m.html = html;
        m.admin = admin;
        chain.messages.add(m);
        // what the operator writes is news to the user
        if (admin) chain.read = false;
        return m;
    }

    /** The user's plain text as the HTML the app shows. */
    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    /** The operator starts a chain with owner; returns the push payload of it. */
    public static String operatorWrites(String owner, String title, String html) {
        synchronized (LOCK) {
            chains(owner);
            Chain chain = newChain(owner, title);
            add(chain, html, true);
            return push(chain);
        }
    }

    /** The operator answers in a chain; returns the push payload of it, or null for an unknown chain. */
    public static String operatorAnswers(String owner, int cid, String html) {
        synchronized (LOCK) {
            Chain chain = chain(owner, cid);
            if (chain == null) return null;
            add(chain, html, true);
            return push(chain);
        }
    }

    /** The "message" extra of a push about chain, as MyGcmListenerService reads it (GcmNotificationResponse). */
    static String push(Chain chain) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "message");
        o.addProperty("action_type", "message");
        o.addProperty("title", chain.title);
        o.addProperty("cid", String.valueOf(chain.cid));
        o.addProperty("need_answer", chain.needAnswer);
        o.addProperty("mid", String.valueOf(chain.messages.get(chain.messages.size() - 1).mid));
        return o.toString();
    }

    /** A chain as GcmCid. */
    static JsonObject cid(Chain c) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("cid", c.cid);
        o.addProperty("title", c.title);
        o.addProperty("created", c.created);
        o.addProperty("created2", date(c.created));
        o.addProperty("read", c.read ? 1 : 0);
        o.addProperty("deleted", c.deleted ? 1 : 0);
        o.addProperty("need_answer", c.needAnswer);
        return o;
    }

    /** A message as GcmMid. */
    static JsonObject mid(Chain c, Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "successful");
        o.addProperty("mid", String.valueOf(m.mid));
        o.addProperty("cid", String.valueOf(m.cid));
        o.addProperty("pmid", String.valueOf(m.pmid));
        o.addProperty("created", m.created);
        o.addProperty("created2", date(m.created));
        o.addProperty("message", m.html);
        o.addProperty("is_admin", m.admin ? 1 : 0);
        o.addProperty("need_answer", c.needAnswer);
        o.addProperty("title", c.title);
        o.addProperty("coupon", m.coupon);
        return o;
    }

    static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    static Reply notReadCount(Request r) {
        JsonObject o = status("successful", null);
        o.addProperty("count", unread(Accounts.owner(r)));
        return Reply.json(o);
    }

    static Reply list(Request r) {
        List<Chain> visible = new ArrayList<>();
        for (Chain c : chains(Accounts.owner(r))) if (!c.deleted) visible.add(c);
        // newest first
        visible.sort((a, b) -> a.created != b.created ? Long.compare(b.created, a.created) : Integer.compare(b.cid, a.cid));
        JsonArray out = new JsonArray();
        for (Chain c : visible) out.add(cid(c));
        return Reply.json(out);
    }

    static Reply messages(Request r) {
        Chain chain = chain(Accounts.owner(r), r.intParam("cid", -1));
        if (chain == null) return Reply.json(status("error", "Сообщение не найдено"));
        chain.read = true;
        JsonArray out = new JsonArray();
        for (Message m : chain.messages) out.add(mid(chain, m));
        return Reply.json(out);
    }

    static Reply chainsAdd(Request r) {
        if (Accounts.user(r) == null) return Reply.json(status("error", "Необходимо авторизоваться"));
        String owner = Accounts.owner(r);
        String text = r.param("message", "").trim();
        if (text.isEmpty()) return Reply.json(status("error", "Введите текст сообщения"));
        synchronized (LOCK) {
            String cid = r.param("cid", "").trim();
            Chain chain;
            Message m;
            if (!cid.isEmpty()) {
                int id;
                try {
                    id = Integer.parseInt(cid);
                } catch (NumberFormatException e) {
                    id = -1;
                }
                chain = chain(owner, id);
                if (chain == null) return Reply.json(status("error", "Сообщение не найдено"));
                m = add(chain, html(text), false);
            } else {
                String title = r.param("title", "").trim();
                if (title.isEmpty()) return Reply.json(status("error", "Введите тему сообщения"));
                chains(owner);
                chain = newChain(owner, title);
                m = add(chain, html(text), false);
                // the operator answers each new chain at once
                add(chain, DATA.get("auto_reply").getAsString(), true);
            }
            return Reply.json(mid(chain, m));
        }
    }

    static Reply deleteMany(Request r) {
        String owner = Accounts.owner(r);
        Set<Integer> ids = new LinkedHashSet<>();
        try {
            JsonElement array = r.json("chains_id");
            if (array == null || !array.isJsonArray()) return Reply.json(status("error", "Не выбраны сообщения"));
            for (JsonElement e : array.getAsJsonArray()) ids.add(e.getAsInt());
        } catch (RuntimeException e) {
            return Reply.json(status("error", "Не выбраны сообщения"));
        }
        if (ids.isEmpty()) return Reply.json(status("error", "Не выбраны сообщения"));
        synchronized (LOCK) {
            List<Chain> found = new ArrayList<>();
            for (int id : ids) {
                Chain c = chain(owner, id);
                if (c == null) return Reply.json(status("error", "Сообщение не найдено"));
                found.add(c);
            }
            for (Chain c : found) c.deleted = true;
        }
        return Reply.json(status("successful", null));
    }

    static Reply deleteOne(Request r) {
        int id;
        try {
            id = Integer.parseInt(r.tail("/api/v34/messages/chains_deleted/").trim());
        } catch (NumberFormatException e) {
            return Reply.json(status("error", "Сообщение не найдено"));
        }
        synchronized (LOCK) {
            Chain c = chain(Accounts.owner(r), id);
            if (c == null) return Reply.json(status("error", "Сообщение не найдено"));
            c.deleted = true;
        }
        return Reply.json(status("successful", null));
    }

    /** Only the exact path: anything below it is unknown. */
    static Handler exact(String path, Handler handler) {
        return r -> r.path.equals(path) ? handler.handle(r) : null;
    }

    public static void register(Backend backend) {
        String base = "/api/v34/messages/";
        backend.route(base + "chains_notread_count", exact(base + "chains_notread_count", MessagesApi::notReadCount));
        backend.route(base + "chains", exact(base + "chains", MessagesApi::list));
        backend.route(base + "messages", exact(base + "messages", MessagesApi::messages));
        backend.route(base + "chains_add", exact(base + "chains_add", MessagesApi::chainsAdd));
        backend.route(base + "chains_deleted", exact(base + "chains_deleted", MessagesApi::deleteMany));
        backend.route(base + "chains_deleted/", MessagesApi::deleteOne);
    }
}
