// Backend stand-in (not the real server): the results of the psychological tests (tests/<name>), kept per owner.
// Each test's result screen posts its fields with the app's access_token; the sender is the signed-in user (uid)
// or else the device that token was issued to at core/initialization; an unknown token is refused. A result is
// taken when every field the screen sends is there (and numbers are numbers in range); the owner's last result of
// each test is kept. The screens test different answers: the exact text "true" (brain, eq, sondi, ung, creative,
// iq; anything else is "false") or the JSON {"status":"successful"} (short_term_memory, mindspeed; else
// {"status":"error","message":...}).
package backend;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TestsApi {
    /** One test: its path under tests/, the fields its result screen posts, how it answers. */
    private static final class Test {
        final String name;
        final String[] fields;
        /** Inclusive bounds of the numeric fields (unused for text fields). */
        final int min;
        final int max;
        final boolean numeric;
        final boolean json;

        Test(String name, boolean json, boolean numeric, int min, int max, String... fields) {
            this.name = name;
            this.json = json;
            this.numeric = numeric;
            this.min = min;
            this.max = max;
            this.fields = fields;
        }
    }

    private static final Test[] TESTS = {
            // left-hemisphere share in percent; the screen sends -1 when no result is stored
            new Test("brain", false, true, 0, 100, "score"),
            // five category sums and their total (answers -3..3)
            new Test("eq", false, true, -1000, 1000, "emotional_awareness", "manage_emotions", "self_motivation",
                    "empathy", "manage_emotions_other", "integrative"),
            // words found of 40
            new Test("mindspeed", true, true, 0, 40, "result"),
            // numbers remembered in percent
            new Test("short_term_memory", true, true, 0, 100, "result"),
            // the Szondi key: each factor's sign and the leading factor
            new Test("sondi", false, false, 0, 0, "h", "s", "e", "hy", "k", "p", "d", "m", "max_factor"),
            new Test("ung", false, true, 0, 100, "score"),
            new Test("creative", false, true, -1000, 1000, "score", "curiosity", "imagination", "complexity", "risk"),
            new Test("iq", false, true, 0, 1000, "score"),
    };

    /** The last result of each test by owner (user uid, else device id): test name -> fields and time (s). */
    public static final Map<String, Map<String, JsonObject>> RESULTS = new ConcurrentHashMap<>();

    private TestsApi() {
    }

    /** An owner's last result of a test, or null. */
    public static JsonObject result(String owner, String test) {
        return RESULTS.getOrDefault(owner, Collections.emptyMap()).get(test);
    }

    /** Who sent a request: the signed-in (or registered) user's uid, else the device the token belongs to. */
    static String sender(Request r) {
        Accounts.User user = Accounts.user(r);
        if (user != null) return user.uid;
        String token = r.param("access_token");
        if (token == null || token.isEmpty()) return null;
        for (Accounts.User u : Accounts.USERS.values()) if (token.equals(u.accessToken)) return u.uid;
        for (Accounts.Device d : Accounts.DEVICES.values()) if (token.equals(d.accessToken)) return d.deviceId;
        return null;
    }

    /** Why a result cannot be taken, or null when it can. */
    private static String check(Test test, Request r) {
        for (String field : test.fields) {
            String value = r.param(field);
            if (value == null || value.trim().isEmpty() || "null".equals(value)) return "нет поля " + field;
            if (test.numeric) {
                int n;
                try {
                    n = Integer.parseInt(value.trim());
                } catch (NumberFormatException e) {
                    return "не число: " + field;
                }
                if (n < test.min || n > test.max) return "вне диапазона: " + field;
            }
        }
        return null;
    }

    private static Reply answer(Test test, String error) {
        if (!test.json) return Reply.text(error == null ? "true" : "false");
        JsonObject o = new JsonObject();
        o.addProperty("status", error == null ? "successful" : "error");
        if (error != null) o.addProperty("message", error);
        return Reply.json(o);
    }

    public static void register(Backend backend) {
        for (final Test test : TESTS) {
            backend.route("/api/v34/tests/" + test.name, r -> {
                if (!r.path.equals("/api/v34/tests/" + test.name)) return null;
                String owner = sender(r);
                String error = owner == null ? "неизвестный пользователь" : check(test, r);
                if (error == null) {
                    JsonObject result = new JsonObject();
                    for (String field : test.fields) {
                        String value = r.param(field).trim();
                        if (test.numeric) result.addProperty(field, Integer.parseInt(value));
                        else result.addProperty(field, value);
                    }
                    JsonObject previous = result(owner, test.name);
                    result.addProperty("attempts", previous == null ? 1 : previous.get("attempts").getAsInt() + 1);
                    result.addProperty("time", System.currentTimeMillis() / 1000L);
                    RESULTS.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).put(test.name, result);
                    PersonalApi.tested(r);
                }
                return answer(test, error);
            });
        }
    }
}
