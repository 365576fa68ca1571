package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in's watch-settings endpoints: the settings /device/getSets.gz answers (alert mode,
 * volume, power saving, switching off allowed, only phonebook numbers may call, Wi-Fi, class time)
 * kept from what the app set, starting from the seed watch's "sets"; the watch's phonebook; the
 * hotspot scan, which the watch answers with a push (mtype 4) of the seed watch's "wifiHotspots"
 * while it is online; listening in (ready and a push, mtype 3, with the number to call while the
 * watch is online, else offline), the watch's pushes coming a second after the request; switching
 * it off; its device info and the balance query.
 * Changes the app offers only the watch's administrator are refused (401) to other users.
 * The server hands it one request at a time.
 */
class SettingsApi {

    /** The watch's pushes come a second after the request, as a watch answers its server. */
    private static final ScheduledExecutorService WATCH_SIDE = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "stand-in watch");
        thread.setDaemon(true);
        return thread;
    });

    private final StandInServer server;
    private final Map<String, JsonObject> sets = new LinkedHashMap<>();
    private final Map<String, JsonArray> cards = new LinkedHashMap<>();
    private int nextCardId = 1;

    SettingsApi(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.endpoint("/device/getSets.gz", form -> sets(form.get("userid"), form.get("watchId")).toString());
        server.endpoint("/device/editAlertmode.gz", form -> {
            admin(form).addProperty("alertmode", Integer.parseInt(form.get("alertmode")));
            return "{}";
        });
        server.endpoint("/device/setVolume.gz", form -> {
            admin(form).addProperty("alertvolume", Integer.parseInt(form.get("level")));
            return "{}";
        });
        // The app posts onoff 1 for on and reads powerSaveMode 0 as on.
        server.endpoint("/device/setPowerSaveMode.gz", form -> {
            admin(form).addProperty("powerSaveMode", "1".equals(form.get("onoff")) ? 0 : 1);
            return "{}";
        });
        server.endpoint("/device/allowshutdown.gz", form -> {
            admin(form).addProperty("allowshutdown", Integer.parseInt(form.get("allowshutdown")));
            return "{}";
        });
        server.endpoint("/device/setOnlyCallPHB.gz", form -> {
            admin(form).addProperty("onlyCallPHB", Integer.parseInt(form.get("onoff")));
            return "{}";
        });
        server.endpoint("/device/setdevwify.gz", form -> {
            JsonObject wifi = new JsonObject();
            wifi.addProperty("wifienable", Integer.parseInt(form.get("wifienable")));
            wifi.addProperty("wifissid", form.get("wifissid"));
            wifi.addProperty("wifipwd", form.get("wifipwd"));
            sets(form.get("userid"), form.get("watchId")).add("wifiset", wifi);
            return "{}";
        });
        server.endpoint("/device/setclass.gz", form -> {
            JsonObject classes = new JsonObject();
            classes.addProperty("classenable", Integer.parseInt(form.get("classenable")));
            classes.addProperty("classweek", Integer.parseInt(form.get("classweek")));
            for (String time : new String[]{"classmorningbegin", "classmorningend", "classafternoonbegin", "classafternoonend"}) {
                classes.addProperty(time, form.get(time));
            }
            sets(form.get("userid"), form.get("watchId")).add("classset", classes);
            return "{}";
        });
        server.endpoint("/device/getWifiHotspot.gz", this::scanHotspots);
        server.endpoint("/device/getCardNumber.gz", form -> {
            sets(form.get("userid"), form.get("watchId"));
            return cards.get(form.get("watchId")).toString();
        });
        server.endpoint("/device/saveCardNumbers.gz", this::saveCards);
        server.endpoint("/device/shutdown.gz", form -> {
            admin(form);
            server.watches.boundWatch(form.get("userid"), form.get("watchId")).addProperty("online", 0);
            return "{}";
        });
        server.endpoint("/device/setCallToMonitorMode.gz", this::monitor);
        server.endpoint("/device/info.gz", form -> {
            JsonObject watch = server.watches.boundWatch(form.get("userid"), form.get("watchId"));
            JsonObject info = new JsonObject();
            for (String field : new String[]{"electricity", "online", "phoneIMS", "projectCate"}) {
                if (watch.has(field)) {
                    info.add(field, watch.get(field));
                }
            }
            return info.toString();
        });
        server.endpoint("/v2/query/phoneBalance.gz", form -> {
            sets(form.get("userid"), form.get("watchid"));
            return "{}";
        });
    }

    /**
     * The settings of a watch bound to the user, made from the seed's "sets" on first use.
     */
    private JsonObject sets(String userId, String watchId) throws StandInServer.Failure {
        JsonObject watch = server.watches.boundWatch(userId, watchId);
        if (!sets.containsKey(watchId)) {
            sets.put(watchId, watch.has("sets") ? watch.getAsJsonObject("sets").deepCopy() : new JsonObject());
            cards.put(watchId, watch.has("cardNumbers") ? watch.getAsJsonArray("cardNumbers").deepCopy() : new JsonArray());
        }
        return sets.get(watchId);
    }

    /**
     * The settings of the watch, for its administrator only.
     */
    private JsonObject admin(Map<String, String> form) throws StandInServer.Failure {
        JsonObject watchSets = sets(form.get("userid"), form.get("watchId"));
        if (!form.get("userid").equals(server.watches.admin(form.get("watchId")))) {
            throw new StandInServer.Failure(401, "Unauthorized");
        }
        return watchSets;
    }

    /**
     * The phonebook as the app sent it (cardnumber_i, cardname_i, cardshortname_i, cardtype_i),
     * each entry with a new id.
     */
    private String saveCards(Map<String, String> form) throws StandInServer.Failure {
        admin(form);
        JsonArray list = new JsonArray();
        for (int i = 0; i < Integer.parseInt(form.get("totalnum")); i++) {
            JsonObject card = new JsonObject();
            card.addProperty("cardid", String.valueOf(nextCardId++));
            card.addProperty("cardnum", form.get("cardnumber_" + i));
            card.addProperty("cardname", form.get("cardname_" + i));
            card.addProperty("cardshortnum", form.get("cardshortname_" + i));
            card.addProperty("cardtype", Integer.parseInt(form.get("cardtype_" + i)));
            list.add(card);
        }
        cards.put(form.get("watchId"), list);
        return "{}";
    }

    /**
     * Asks the watch to scan: an online watch pushes the hotspots it sees to the asking user;
     * the answer holds them in the numbered slots too.
     */
    private String scanHotspots(Map<String, String> form) throws StandInServer.Failure {
        String userId = form.get("userid");
        JsonObject watch = server.watches.boundWatch(userId, form.get("watchid"));
        JsonArray seen = watch.has("wifiHotspots") ? watch.getAsJsonArray("wifiHotspots") : new JsonArray();
        JsonObject slots = new JsonObject();
        for (int i = 0; i < seen.size() && i < 10; i++) {
            JsonObject hotspot = seen.get(i).getAsJsonObject();
            slots.add("wifi" + (i + 1) + "_name", hotspot.get("wifiName"));
            slots.add("wifi" + (i + 1) + "_mac", hotspot.get("wifiMac"));
            slots.add("wifi" + (i + 1) + "_rssi", hotspot.get("wifiRssi"));
        }
        if (online(watch)) {
            JsonObject message = new JsonObject();
            message.addProperty("mtype", 4);
            message.addProperty("watchId", form.get("watchid"));
            message.add("msg", seen.deepCopy());
            push(userId, message);
        }
        JsonObject answer = new JsonObject();
        answer.add("wifihotspot", slots);
        return answer.toString();
    }

    /**
     * An online watch is ready to be called and tells the user its number by a push; an offline
     * one cannot be.
     */
    private String monitor(Map<String, String> form) throws StandInServer.Failure {
        String userId = form.get("userid");
        String watchId = form.get("watchId");
        JsonObject watch = server.watches.boundWatch(userId, watchId);
        JsonObject answer = new JsonObject();
        if (!online(watch)) {
            answer.addProperty("retcode", -1);
            answer.addProperty("retmsg", "offline");
            return answer.toString();
        }
        JsonObject message = new JsonObject();
        message.addProperty("mtype", 3);
        message.addProperty("watchId", watchId);
        message.addProperty("status", 1);
        message.addProperty("phone", watch.has("phoneIMS") ? watch.get("phoneIMS").getAsString() : "");
        push(userId, message);
        answer.addProperty("retcode", 0);
        answer.addProperty("retmsg", "ready");
        return answer.toString();
    }

    private static boolean online(JsonObject watch) {
        return watch.has("online") && watch.get("online").getAsInt() == 1;
    }

    private void push(String userId, JsonObject message) throws StandInServer.Failure {
        String phone = server.accounts.phone(userId);
        WATCH_SIDE.schedule(() -> server.push().queue(phone, message), 1, TimeUnit.SECONDS);
    }
}
