package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in's health endpoints: the heart rates a watch measured, by time range, paged before
 * or after a time and in detail, and a measurement asked for now. The readings come from the
 * seed's watch objects ("heartRates": {"yyyy-MM-dd HH:mm": beats per minute}). A measurement
 * asked for now is the watch's latest reading taken again at that moment: it is kept among the
 * readings and reaches the asking user's phone as push messages mtype 502 (flag 1 with the
 * reading, then flag 0, the end); a watch without readings measures nothing and sends nothing.
 * Stopping a measurement is counted.
 * The server hands it one request at a time.
 */
class HealthApi {

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final StandInServer server;
    /** Each watch's readings: beats per minute by time in seconds. */
    private final Map<String, TreeMap<Long, Integer>> heartRates = new LinkedHashMap<>();
    private final Map<String, Integer> stops = new LinkedHashMap<>();

    HealthApi(StandInServer server) {
        this.server = server;
        JsonArray seeded = server.seed.getAsJsonArray("watches");
        if (seeded != null) {
            for (JsonElement element : seeded) {
                JsonObject watch = element.getAsJsonObject();
                TreeMap<Long, Integer> readings = new TreeMap<>();
                if (watch.has("heartRates")) {
                    for (Map.Entry<String, JsonElement> reading : watch.getAsJsonObject("heartRates").entrySet()) {
                        long time = LocalDateTime.parse(reading.getKey(), MINUTE).atZone(ZoneId.systemDefault()).toEpochSecond();
                        readings.put(time, reading.getValue().getAsInt());
                    }
                }
                heartRates.put(watch.get("watchId").getAsString(), readings);
            }
        }
    }

    void register() {
        server.endpoint("/v2/device/getHeartRate.gz", form -> {
            TreeMap<Long, Integer> readings = readings(form.get("userid"), form.get("watchid"));
            long begin = Long.parseLong(form.get("beginTime"));
            long end = Long.parseLong(form.get("endTime"));
            return list(new ArrayList<>(readings.subMap(begin, true, end, true).entrySet())).toString();
        });
        server.endpoint("/device/Download_HeartRate.gz", form -> {
            TreeMap<Long, Integer> readings = readings(form.get("userid"), form.get("watchid"));
            long time = Long.parseLong(form.get("calcTime"));
            boolean before = "before".equals(form.get("range"));
            if (!before && !"after".equals(form.get("range"))) {
                throw new StandInServer.Failure(400, "Error Params");
            }
            List<Map.Entry<Long, Integer>> page = new ArrayList<>(
                    (before ? readings.headMap(time, false) : readings.tailMap(time, false)).entrySet());
            Collections.reverse(page);
            return list(page).toString();
        });
        server.endpoint("/v2/device/getHeartRateDetail.gz", form -> {
            TreeMap<Long, Integer> readings = readings(form.get("userid"), form.get("watchid"));
            List<Map.Entry<Long, Integer>> since = new ArrayList<>(
                    readings.tailMap(Long.parseLong(form.get("upDatetime")), true).entrySet());
            int start = Math.min(Integer.parseInt(form.get("start")), since.size());
            int end = Math.min(start + Integer.parseInt(form.get("num")), since.size());
            return list(since.subList(start, end)).toString();
        });
        server.endpoint("/device/Start_HeartRate.gz", this::measure);
        server.endpoint("/v2/device/stopHeartRate.gz", form -> {
            String watchId = form.get("watchId");
            readings(form.get("userid"), watchId);
            stops.put(watchId, stops(watchId) + 1);
            return "{}";
        });
    }

    /**
     * How often the app stopped a measurement of the watch.
     */
    int stops(String watchId) {
        Integer count = stops.get(watchId);
        return count == null ? 0 : count;
    }

    /**
     * The watch takes its latest reading again now and pushes it to the asking user's phone.
     */
    private String measure(Map<String, String> form) throws StandInServer.Failure {
        String userId = form.get("userid");
        TreeMap<Long, Integer> readings = readings(userId, form.get("watchid"));
        long now = System.currentTimeMillis() / 1000;
        if (!readings.isEmpty()) {
            int rate = readings.lastEntry().getValue();
            readings.put(now, rate);
            JsonObject reading = new JsonObject();
            reading.addProperty("heartRate", rate);
            reading.addProperty("calcTime", now);
            JsonObject measured = new JsonObject();
            measured.addProperty("mtype", 502);
            measured.addProperty("flag", 1);
            measured.add("data", new JsonArray());
            measured.getAsJsonArray("data").add(reading);
            JsonObject end = new JsonObject();
            end.addProperty("mtype", 502);
            end.addProperty("flag", 0);
            String phone = server.accounts.phone(userId);
            server.push().queue(phone, measured);
            server.push().queue(phone, end);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("time", now);
        return answer.toString();
    }

    /**
     * The readings of a watch the user has bound.
     */
    private TreeMap<Long, Integer> readings(String userId, String watchId) throws StandInServer.Failure {
        server.watches.boundWatch(userId, watchId);
        return heartRates.get(watchId);
    }

    /**
     * Readings as the app reads them: each one's time, rate, and the rate as its highest and
     * lowest (a reading is one value).
     */
    private static JsonArray list(List<Map.Entry<Long, Integer>> readings) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Integer> reading : readings) {
            JsonObject bean = new JsonObject();
            bean.addProperty("calcTime", reading.getKey());
            bean.addProperty("heartRate", reading.getValue());
            bean.addProperty("max", reading.getValue());
            bean.addProperty("min", reading.getValue());
            list.add(bean);
        }
        return list;
    }
}
