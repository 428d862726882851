// Stand-in for the teenager-mode server: keeps each device's parent password and mode, as the password screens set
// and check them, and its watch time for the time limit the heartbeats count.
package com.alvabex.localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the teenagers API in the shapes the plug-in reads: status_code (0 success, 1 wrong password) and data
 * holding is_first_open_teen, mode_type or the heartbeat's countdown. A device is known by the device_id (else
 * install_id) common parameter.
 */
final class TeenagerContent {
    /** Parent password per device, once set. */
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    /** mode_type per device: 1 teen mode, 0 normal. */
    private static final Map<String, Integer> MODES = new ConcurrentHashMap<>();
    /** The teen settings' time limit: seconds a teen may watch at once, then the rest that follows. */
    private static final long WATCH_LIMIT_SECONDS = 40 * 60;
    private static final long REST_SECONDS = 15 * 60;
    /** Seconds watched in teen mode since the last rest, per device. */
    private static final Map<String, Long> WATCHED = new ConcurrentHashMap<>();
    /** When the device's current rest ends (ms), per device. */
    private static final Map<String, Long> REST_UNTIL = new ConcurrentHashMap<>();

    private TeenagerContent() {
    }

    /** GET is_first_open_teenagers: 1 while the device has no parent password. */
    static String isFirstOpen(Map<String, String> query) {
        JsonObject data = new JsonObject();
        data.addProperty("is_first_open_teen", PASSWORDS.containsKey(device(query)) ? 0 : 1);
        return answer(0, data);
    }

    /**
     * POST set_teenagers_conf, form field teenagers_conf = {"mode_type":m[,"password":p]} and, when closing, a
     * separate password field. A password inside the conf sets the parent password; a separate one must match it.
     */
    static String setConf(Map<String, String> query, String body) {
        Map<String, String> form = LocalApiServer.parseQuery(body);
        String device = device(query);
        JsonObject conf;
        try {
            conf = JsonParser.parseString(form.getOrDefault("teenagers_conf", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer(2, null);
        }
        if (conf.has("password")) {
            PASSWORDS.put(device, conf.get("password").getAsString());
        } else if (form.containsKey("password") && !form.get("password").equals(PASSWORDS.get(device))) {
            return answer(1, null);
        }
        int mode = conf.has("mode_type") ? conf.get("mode_type").getAsInt() : 0;
        MODES.put(device, mode);
        JsonObject data = new JsonObject();
        data.addProperty("mode_type", mode);
        return answer(0, data);
    }

    /** GET get_teenagers_conf: the device's mode; a password given must be the parent password. */
    static String getConf(Map<String, String> query) {
        String device = device(query);
        String password = query.get("password");
        if (password != null && !password.isEmpty() && !password.equals(PASSWORDS.get(device))) {
            return answer(1, null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("mode_type", MODES.getOrDefault(device, 0));
        return answer(0, data);
    }

    /**
     * POST heart_beats, form field interval = seconds watched since the last heartbeat. In teen mode the seconds add
     * up; once they reach the watch limit a rest begins, and each heartbeat until it ends answers the rest's seconds
     * left as countdown_time (0 while under the limit, -1 outside teen mode, which ends the heartbeats).
     */
    static String heartBeat(Map<String, String> query, String body) {
        String device = device(query);
        JsonObject data = new JsonObject();
        data.addProperty("once_watch_time_limit", WATCH_LIMIT_SECONDS);
        if (MODES.getOrDefault(device, 0) != 1) {
            data.addProperty("countdown_time", -1);
            return answer(0, data);
        }
        long now = System.currentTimeMillis();
        long rest = (REST_UNTIL.getOrDefault(device, 0L) - now + 999) / 1000;
        if (rest <= 0) {
            int interval = LocalApiServer.intOf(LocalApiServer.form(query, body).get("interval"), 0);
            rest = 0;
            if (WATCHED.merge(device, (long) Math.max(0, interval), Long::sum) >= WATCH_LIMIT_SECONDS) {
                WATCHED.remove(device);
                REST_UNTIL.put(device, now + REST_SECONDS * 1000);
                rest = REST_SECONDS;
            }
        }
        data.addProperty("countdown_time", rest);
        return answer(0, data);
    }

    /** POST unlock, form field password: the parent password ends the device's rest and starts its watch time again. */
    static String unlock(Map<String, String> query, String body) {
        String device = device(query);
        String password = LocalApiServer.form(query, body).get("password");
        if (password == null || !password.equals(PASSWORDS.get(device))) {
            return answer(1, null);
        }
        REST_UNTIL.remove(device);
        WATCHED.remove(device);
        return answer(0, null);
    }

    private static String device(Map<String, String> query) {
        String id = query.get("device_id");
        return id != null && !id.isEmpty() ? id : query.getOrDefault("install_id", "");
    }

    private static String answer(int status, JsonObject data) {
        JsonObject resp = new JsonObject();
        resp.addProperty("status_code", status);
        resp.addProperty("message", status == 0 ? "success" : status == 1 ? "wrong password" : "bad request");
        if (data != null) {
            resp.add("data", data);
        }
        return resp.toString();
    }
}
