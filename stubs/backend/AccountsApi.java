// Backend stand-in (not the real server): sign-in, registration with a mailed code, password recovery and
// sign-out. Users live in Accounts; a code "sent by mail" is printed to System.out and kept in CODES, where the
// tests read it (AccountsApi.lastCode(email)). Social sign-in answers as a failed one: the stand-ins of the
// social SDKs never give a token the server could check.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountsApi {
    /** The last code mailed to each address (lower case): registration or recovery. */
    public static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();

    private AccountsApi() {
    }

    /** The last code mailed to email, or null when none was sent. */
    public static String lastCode(String email) {
        return email == null ? null : CODES.get(email.trim().toLowerCase());
    }

    /** SHA-1 of a password as lower-case hex, the form the app sends. */
    public static String sha1(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "Mails" a new code to the user: keeps it in the user and in CODES and prints it. */
    static String mailCode(Accounts.User user, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        user.code = code;
        CODES.put(user.email.toLowerCase(), code);
        System.out.println("backend mail to " + user.email + ": " + purpose + " code " + code);
        return code;
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        return o;
    }

    /** The reply of a sign-in: status, the user's token and uid. */
    static JsonObject signedIn(Accounts.User user) {
        if (user.accessToken == null) user.accessToken = Accounts.newId();
        JsonObject o = new JsonObject();
        o.addProperty("status", "successful");
        o.addProperty("uid", user.uid);
        o.addProperty("access_token", user.accessToken);
        return o;
    }

    static boolean isSha1(String s) {
        return s != null && s.matches("[0-9a-fA-F]{40}");
    }

    static boolean isEmail(String s) {
        return s != null && s.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static Reply auth(Request r) {
        String soc = r.param("soc_user");
        if (soc != null && !soc.isEmpty()) {
            // the social networks' stand-ins hand out no token that could be checked
            String network = "социальную сеть";
            try {
                JsonElement data = JsonParser.parseString(soc);
                switch (data.getAsJsonObject().get("soc_type").getAsInt()) {
                    case 1: network = "Facebook"; break;
                    case 2: network = "ВКонтакте"; break;
                    case 3: network = "Одноклассники"; break;
                    default: break;
                }
            } catch (RuntimeException ignored) {
                // an unreadable soc_user fails the same way
            }
            return Reply.json(error("Не удалось войти через " + network + ": вход через соцсети сейчас недоступен"));
        }
        String email = r.param("email", "").trim();
        String password = r.param("password", "");
        if (email.isEmpty() || password.isEmpty()) return Reply.json(error("Введите e-mail и пароль"));
        synchronized (LOCK) {
            Accounts.User user = Accounts.byEmail(email);
            if (user == null) return Reply.json(error("Пользователь с таким e-mail не зарегистрирован"));
            if (!user.confirmed) {
                return Reply.json(error("E-mail не подтверждён: введите код из письма или зарегистрируйтесь заново"));
            }
            if (user.passwordSha1 == null || !user.passwordSha1.equalsIgnoreCase(password)) {
                return Reply.json(error("Неверный e-mail или пароль"));
            }
            return Reply.json(signedIn(user));
        }
    }

    static Reply registration(Request r) {
        String email = r.param("email", "").trim();
        String password = r.param("password", "");
        String code = r.param("code", "").trim();
        if (!isEmail(email)) return Reply.json(error("Некорректный e-mail"));
        if (!isSha1(password)) return Reply.json(error("Некорректный пароль"));
        synchronized (LOCK) {
            Accounts.User user = Accounts.byEmail(email);
            if (user != null && user.confirmed) {
                return Reply.json(error("Пользователь с таким e-mail уже зарегистрирован"));
            }
            if (code.isEmpty()) {
                // the first request and "send again": a pending user and a new code by mail
                if (user == null) user = Accounts.newUser(email);
                user.passwordSha1 = password.toLowerCase();
                mailCode(user, "registration");
                JsonObject o = new JsonObject();
                o.addProperty("status", "successful");
                o.addProperty("message", "Код подтверждения выслан на " + user.email);
                return Reply.json(o);
            }
            if (user == null || user.code == null) return Reply.json(error("Сначала запросите код подтверждения"));
            if (!code.equals(user.code)) return Reply.json(error("Неверный код подтверждения"));
            user.confirmed = true;
            user.code = null;
            user.passwordSha1 = password.toLowerCase();
            return Reply.json(signedIn(user));
        }
    }

    static Reply changePassword(Request r) {
        String email = r.param("email", "").trim();
        String code = r.param("code", "").trim();
        if (email.isEmpty()) return Reply.json(error("Введите e-mail"));
        synchronized (LOCK) {
            Accounts.User user = Accounts.byEmail(email);
            if (user == null) return Reply.json(error("Пользователь с таким e-mail не зарегистрирован"));
            if (code.isEmpty()) {
                mailCode(user, "password recovery");
                JsonObject o = new JsonObject();
                o.addProperty("status", "successful");
                o.addProperty("message", "Код для смены пароля выслан на " + user.email);
                return Reply.json(o);
            }
            String password = r.param("password", "");
            if (user.code == null) return Reply.json(error("Сначала запросите код для смены пароля"));
            if (!code.equals(user.code)) return Reply.json(error("Неверный код подтверждения"));
            if (!isSha1(password)) return Reply.json(error("Некорректный пароль"));
            user.passwordSha1 = password.toLowerCase();
            user.code = null;
            // the code came by mail, so the address is confirmed as well
            user.confirmed = true;
            return Reply.json(signedIn(user));
        }
    }

    static Reply logout(Request r) {
        synchronized (LOCK) {
            Accounts.User user = Accounts.user(r);
            if (user != null) user.accessToken = null;
        }
        // the device goes on with its own (signed-out) session
        Accounts.Device device = Accounts.device(r.param("device_id"));
        JsonObject o = new JsonObject();
        o.addProperty("status", "successful");
        o.addProperty("uid", device.uid);
        o.addProperty("access_token", device.accessToken);
        return Reply.json(o);
    }

    /** Only the exact path: anything below it is unknown. */
    static Handler exact(String path, Handler handler) {
        return r -> r.path.equals(path) || r.path.equals(path + "/") ? handler.handle(r) : null;
    }

    public static void register(Backend backend) {
        // starting users: ready, confirmed accounts (data/accounts.json holds their plain passwords)
        for (JsonElement e : Backend.data("accounts").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            String email = o.get("email").getAsString();
            if (Accounts.byEmail(email) != null) continue;
            Accounts.User user = Accounts.newUser(email);
            user.passwordSha1 = sha1(o.get("password").getAsString());
            user.confirmed = true;
        }
        backend.route("/api/v34/users/auth", exact("/api/v34/users/auth", AccountsApi::auth));
        backend.route("/api/v34/users/auth/logout", exact("/api/v34/users/auth/logout", AccountsApi::logout));
        backend.route("/api/v34/users/auth/change_password",
                exact("/api/v34/users/auth/change_password", AccountsApi::changePassword));
        backend.route("/api/v34/users/registration", exact("/api/v34/users/registration", AccountsApi::registration));
    }
}
