package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's position endpoints: the positions a watch reported in a time range, and asking a
 * watch to report where it is now (emergency mode). A watch's positions come from the seed: its
 * "positions" by day, {"yyyy-MM-dd": [{"time": "HH:mm[:ss]", "latitude": …, "longitude": …,
 * "electricity": …, and what else it reports, e.g. "gpsQuality" 1 for GPS}]}. A watch asked to
 * report reports again its latest seeded point, at the time it is asked. The watch list shows each
 * watch at its latest position.
 * The server hands it one request at a time.
 */
class PositionApi {

    private final StandInServer server;
    /** Each watch's points by watch id, in time order, each with its calcTime in seconds. */
    private final Map<String, List<JsonObject>> points = new LinkedHashMap<>();

    PositionApi(StandInServer server) {
        this.server = server;
        JsonArray seeded = server.seed.getAsJsonArray("watches");
        if (seeded == null) {
            return;
        }
        for (JsonElement element : seeded) {
            JsonObject watch = element.getAsJsonObject();
            List<JsonObject> list = new ArrayList<>();
            if (watch.has("positions")) {
                for (Map.Entry<String, JsonElement> day : watch.getAsJsonObject("positions").entrySet()) {
                    for (JsonElement seededPoint : day.getValue().getAsJsonArray()) {
                        JsonObject point = seededPoint.getAsJsonObject().deepCopy();
                        LocalTime time = LocalTime.parse(point.remove("time").getAsString());
                        point.addProperty("calcTime", LocalDate.parse(day.getKey()).atTime(time)
                                .atZone(ZoneId.systemDefault()).toEpochSecond());
                        list.add(point);
                    }
                }
            }
            list.sort(Comparator.comparingLong(point -> point.get("calcTime").getAsLong()));
            points.put(watch.get("watchId").getAsString(), list);
        }
    }

    void register() {
        server.endpoint("/device/getGpsData.gz", this::gpsData);
        server.endpoint("/device/setModeToEmergency.gz", form -> {
            List<JsonObject> list = boundPoints(form.get("userid"), form.get("watchId"));
            if (!list.isEmpty()) {
                JsonObject now = list.get(list.size() - 1).deepCopy();
                now.addProperty("calcTime", System.currentTimeMillis() / 1000);
                list.add(now);
            }
            return "{}";
        });
    }

    /**
     * Puts the watch's latest position into its entry of a watch list.
     */
    void addLatest(String watchId, JsonObject watch) {
        List<JsonObject> list = points.get(watchId);
        if (list != null && !list.isEmpty()) {
            JsonObject latest = list.get(list.size() - 1);
            for (String field : new String[]{"latitude", "longitude", "calcTime", "gpsQuality"}) {
                if (latest.has(field)) {
                    watch.add(field, latest.get(field));
                }
            }
        }
    }

    /**
     * The points from beginTime to endTime (seconds) in time order, a page of num from the start-th
     * on where they are given, or with btop 1 the latest of them alone.
     */
    private String gpsData(Map<String, String> form) throws StandInServer.Failure {
        long begin = Long.parseLong(form.get("beginTime"));
        long end = Long.parseLong(form.get("endTime"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject point : boundPoints(form.get("userid"), form.get("watchid"))) {
            long time = point.get("calcTime").getAsLong();
            if (time >= begin && time <= end) {
                found.add(point);
            }
        }
        int start = form.containsKey("start") ? Integer.parseInt(form.get("start")) : 0;
        int num = form.containsKey("num") ? Integer.parseInt(form.get("num")) : found.size();
        if ("1".equals(form.get("btop"))) {
            start = Math.max(0, found.size() - 1);
        }
        JsonArray answer = new JsonArray();
        for (int i = start; i < found.size() && i < start + num; i++) {
            answer.add(found.get(i));
        }
        return answer.toString();
    }

    private List<JsonObject> boundPoints(String userId, String watchId) throws StandInServer.Failure {
        server.watches.boundWatch(userId, watchId);
        return points.get(watchId);
    }
}
