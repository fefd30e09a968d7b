// Backend stand-in (not the real server): start-up routes (device registration, ip, app version, statistics).
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoreApi {
    /** The viewed-screen statistics the app has sent, as sent. */
    public static final List<String> SCREENS = new CopyOnWriteArrayList<>();
    /** The version code the server announces as the newest. */
    public static volatile int version = Backend.data("core").getAsJsonObject().get("version").getAsInt();

    private CoreApi() {
    }

    public static void register(Backend backend) {
        backend.route("/api/v34/core/initialization", r -> {
            Accounts.Device device = Accounts.device(r.param("device_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "successful");
            reply.addProperty("device_id", device.deviceId);
            reply.addProperty("user_id", device.deviceId);
            reply.addProperty("uid", device.uid);
            reply.addProperty("access_token", device.accessToken);
            return Reply.json(reply);
        });
        backend.route("/ip.php", r -> Reply.text("127.0.0.1"));
        backend.route("/api/v33/version", r -> Reply.text(version + "\n"));
        backend.route("/api/v34/statistics/screens", r -> {
            // the app deletes its viewed-news records only when the answer is exactly "true"
            SCREENS.add(r.param("viewed_data", ""));
            return Reply.text("true");
        });
    }
}
