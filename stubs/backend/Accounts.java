// Backend stand-in (not the real server): the devices and users the server knows, kept in memory.
package backend;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Accounts {
    /** A device registered by core/initialization. */
    public static final class Device {
        public String deviceId;
        public String accessToken;
        public String uid;
    }

    /** A registered user; extra holds what other areas keep for the user (profile fields and the like). */
    public static final class User {
        public String uid;
        public String email;
        public String passwordSha1;
        public String accessToken;
        public boolean confirmed;
        public String code;
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
    }

    public static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    /** Users by uid. */
    public static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_UID = new AtomicInteger(500000);

    private Accounts() {
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /** The device named by deviceId, registered anew when unknown or blank. */
    public static Device device(String deviceId) {
        if (deviceId != null && DEVICES.containsKey(deviceId)) return DEVICES.get(deviceId);
        Device device = new Device();
        device.deviceId = deviceId == null || deviceId.trim().isEmpty() || "unknown".equals(deviceId) ? newId() : deviceId;
        device.accessToken = newId();
        device.uid = String.valueOf(100000 + DEVICES.size());
        DEVICES.put(device.deviceId, device);
        return device;
    }

    /** The signed-in user a request speaks for (by its access_token), or null. */
    public static User user(Request request) {
        String token = request.param("access_token");
        if (token == null) return null;
        for (User user : USERS.values()) {
            if (user.confirmed && token.equals(user.accessToken)) return user;
        }
        return null;
    }

    /** A new pending (unconfirmed) user with a fresh uid, kept in USERS. */
    public static User newUser(String email) {
        User user = new User();
        user.uid = String.valueOf(NEXT_UID.incrementAndGet());
        user.email = email.trim();
        USERS.put(user.uid, user);
        return user;
    }

    public static User byEmail(String email) {
        if (email == null) return null;
        for (User user : USERS.values()) {
            if (user.email.equalsIgnoreCase(email.trim())) return user;
        }
        return null;
    }

    /** A key for what a request's owner keeps: the user's uid when signed in, else its device or uid param. */
    public static String owner(Request request) {
        User user = user(request);
        if (user != null) return user.uid;
        return request.param("device_id", request.param("uid", "anonymous"));
    }
}
