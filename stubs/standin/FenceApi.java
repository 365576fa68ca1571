package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's safe-area (fence) endpoints: a user bound to a watch lists its fences, saves one
 * (fenceId 0 adds a fence under a new id, another id replaces that fence; switching a fence on or
 * off is a save with onoff 1 or 0) and deletes several by a JSON array of ids. Fences are kept per
 * watch as the app sent them.
 * The server hands it one request at a time.
 */
class FenceApi {

    private static final String[] FIELDS = {"fname", "flon", "flat", "faddress"};
    private static final String[] NUMBERS = {"fradius", "flag", "onoff"};

    private final StandInServer server;
    /** Each watch's fences by fence id, in the order they were added. */
    private final Map<String, Map<Integer, JsonObject>> fences = new LinkedHashMap<>();
    private int lastFenceId;

    FenceApi(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.endpoint("/user/get_fence.gz", form -> {
            JsonArray list = new JsonArray();
            for (JsonObject fence : fencesOf(form.get("userid"), form.get("watchId")).values()) {
                list.add(fence);
            }
            return list.toString();
        });
        server.endpoint("/user/add_fence.gz", this::save);
        server.endpoint("/user/delete_fence.gz", form -> {
            Map<Integer, JsonObject> ofWatch = fencesOf(form.get("userid"), form.get("watchId"));
            List<Integer> ids = new ArrayList<>();
            for (JsonElement id : StandInServer.GSON.fromJson(form.get("id"), JsonArray.class)) {
                ids.add(id.getAsInt());
            }
            if (!ofWatch.keySet().containsAll(ids)) {
                throw new StandInServer.Failure(400, "Error Fence");
            }
            ofWatch.keySet().removeAll(ids);
            return "{}";
        });
    }

    private String save(Map<String, String> form) throws StandInServer.Failure {
        String watchId = form.get("watchId");
        Map<Integer, JsonObject> ofWatch = fencesOf(form.get("userid"), watchId);
        int fenceId = Integer.parseInt(form.get("fenceId"));
        if (fenceId == 0) {
            fenceId = ++lastFenceId;
        } else if (!ofWatch.containsKey(fenceId)) {
            throw new StandInServer.Failure(400, "Error Fence");
        }
        JsonObject fence = new JsonObject();
        fence.addProperty("watchId", watchId);
        fence.addProperty("fenceId", fenceId);
        for (String field : FIELDS) {
            fence.addProperty(field, form.get(field));
        }
        for (String field : NUMBERS) {
            fence.addProperty(field, Integer.parseInt(form.get(field)));
        }
        ofWatch.put(fenceId, fence);
        return "{}";
    }

    /**
     * The fences of a watch bound to the user.
     */
    private Map<Integer, JsonObject> fencesOf(String userId, String watchId) throws StandInServer.Failure {
        server.watches.boundWatch(userId, watchId);
        Map<Integer, JsonObject> ofWatch = fences.get(watchId);
        if (ofWatch == null) {
            ofWatch = new LinkedHashMap<>();
            fences.put(watchId, ofWatch);
        }
        return ofWatch;
    }
}
