package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in's schedule endpoints: the reminders a user of a watch sets on it, kept per watch
 * as the app sent them (repeat, content, time, weekdays, on/off), each under an id the stand-in
 * gives it and with the phone and name of the user who set it; listed, edited, switched on or off
 * and deleted. Only a user bound to the watch reaches its schedules.
 * The server hands it one request at a time.
 */
class ScheduleApi {

    private static final String[] FIELDS = {"schedulerepeat", "schedulecontent", "scheduletime", "scheduleweek", "schedulestatus"};

    private final StandInServer server;
    /** Each watch's schedules by watch id, each by its id. */
    private final Map<String, Map<String, JsonObject>> schedules = new LinkedHashMap<>();
    private int lastId;

    ScheduleApi(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.endpoint("/schedule/getSchedules.gz", form -> of(boundWatch(form)).toString());
        server.endpoint("/schedule/addSchedule.gz", form -> {
            Map<String, JsonObject> list = watchSchedules(boundWatch(form));
            JsonObject account = server.accounts.accountById(form.get("userid"));
            JsonObject schedule = new JsonObject();
            schedule.addProperty("scheduleid", String.valueOf(++lastId));
            schedule.add("schedulesetphone", account.get("phone"));
            schedule.add("schedulesetnikname", account.get("userName"));
            fill(schedule, form);
            list.put(schedule.get("scheduleid").getAsString(), schedule);
            return schedule.toString();
        });
        server.endpoint("/schedule/editSchedule.gz", form -> {
            fill(schedule(form, form.get("scheduleid")), form);
            return "{}";
        });
        server.endpoint("/schedule/setScheduleStatus.gz", form -> {
            schedule(form, form.get("scheduleid")).addProperty("schedulestatus", Integer.parseInt(form.get("schedulestatus")));
            return "{}";
        });
        server.endpoint("/schedule/delSchedule.gz", form -> {
            JsonArray ids = StandInServer.GSON.fromJson(form.get("id"), JsonArray.class);
            for (JsonElement id : ids) {
                schedule(form, id.getAsString());
            }
            for (JsonElement id : ids) {
                watchSchedules(form.get("watchId")).remove(id.getAsString());
            }
            return "{}";
        });
    }

    /**
     * The watch's schedules, oldest first.
     */
    JsonArray of(String watchId) {
        JsonArray list = new JsonArray();
        for (JsonObject schedule : watchSchedules(watchId).values()) {
            list.add(schedule.deepCopy());
        }
        return list;
    }

    private static void fill(JsonObject schedule, Map<String, String> form) {
        for (String field : FIELDS) {
            String value = form.get(field);
            if ("schedulecontent".equals(field) || "scheduletime".equals(field)) {
                schedule.addProperty(field, value);
            } else {
                schedule.addProperty(field, Integer.parseInt(value));
            }
        }
    }

    private Map<String, JsonObject> watchSchedules(String watchId) {
        Map<String, JsonObject> list = schedules.get(watchId);
        if (list == null) {
            list = new LinkedHashMap<>();
            schedules.put(watchId, list);
        }
        return list;
    }

    private JsonObject schedule(Map<String, String> form, String scheduleId) throws StandInServer.Failure {
        JsonObject schedule = watchSchedules(boundWatch(form)).get(scheduleId);
        if (schedule == null) {
            throw new StandInServer.Failure(400, "Error Params");
        }
        return schedule;
    }

    /**
     * The watch id of the form, when its user is bound to that watch.
     */
    private String boundWatch(Map<String, String> form) throws StandInServer.Failure {
        server.watches.boundWatch(form.get("userid"), form.get("watchId"));
        return form.get("watchId");
    }
}
