package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's watch endpoints: the watches a user has bound, checking and binding a watch with
 * its password, bind requests to the watch's administrator (pushed to the administrator as mtype
 * 802), the watch's profile and SIM number, the bound users, handing over the administrator role,
 * unbinding and the factory reset. A watch exists when the seed's "watches" list it: its id, its
 * password ("pwd") and its own fields (SIM number "phoneIMS", model "projectCate", battery, …)
 * and its steps per day ("steps": {"yyyy-MM-dd": count}). Requests that a watch report its
 * position are counted.
 * The server hands it one request at a time.
 */
class WatchApi {

    private static final int NOT_ADMIN = -433;
    private static final int ALREADY_APPLIED = -435;

    private final StandInServer server;
    /** Each watch's profile and password by watch id, and who is bound to it. */
    private final Map<String, JsonObject> watches = new LinkedHashMap<>();
    private final Map<String, Set<String>> bound = new LinkedHashMap<>();
    private final Map<String, String> admins = new LinkedHashMap<>();
    private final Map<String, Set<String>> applied = new LinkedHashMap<>();
    private final Map<String, Integer> positionRequests = new LinkedHashMap<>();

    WatchApi(StandInServer server) {
        this.server = server;
        JsonArray seeded = server.seed.getAsJsonArray("watches");
        if (seeded != null) {
            for (JsonElement watch : seeded) {
                reset(watch.getAsJsonObject().get("watchId").getAsString());
            }
        }
    }

    void register() {
        server.endpoint("/device/getWatchs.gz", form -> watchsOf(form.get("userid")).toString());
        server.endpoint("/device/checkWatch.gz", form -> {
            String admin = admins.get(watch(form.get("watchId")).get("watchId").getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("phone", admin == null ? "" : server.accounts.phone(admin));
            return answer.toString();
        });
        server.endpoint("/device/bindWatch.gz", this::bind);
        server.endpoint("/device/applyBind.gz", this::apply);
        server.endpoint("/device/agreeBind.gz", this::agree);
        server.endpoint("/device/editWatchInfo.gz", form -> {
            JsonObject watch = boundWatch(form.get("userid"), form.get("watchId"));
            for (String field : new String[]{"devname", "devsex", "headImage"}) {
                if (form.containsKey(field)) {
                    watch.addProperty(field, form.get(field));
                }
            }
            return "{}";
        });
        server.endpoint("/device/editWatchPhone.gz", form -> {
            boundWatch(form.get("userid"), form.get("watchId")).addProperty("phoneIMS", form.get("phoneIMS"));
            return "{}";
        });
        server.endpoint("/device/unbindWatch.gz", form -> {
            unbind(form.get("watchId"), form.get("userid"));
            return "{}";
        });
        server.endpoint("/device/getBindUsers.gz", this::bindUsers);
        server.endpoint("/device/delBindUser.gz", form -> {
            String watchId = form.get("watchId");
            if (!form.get("userid").equals(admins.get(watchId))) {
                return retcode(NOT_ADMIN);
            }
            String removed = server.accounts.account(form.get("deluid")).get("userid").getAsString();
            return retcode(unbind(watchId, removed) ? 0 : -1);
        });
        server.endpoint("/device/transferAdmin.gz", this::transfer);
        server.endpoint("/device/getCalcwalkCount.gz", this::walkCount);
        server.endpoint("/device/pollPositionToServer.gz", form -> {
            String watchId = form.get("watchId");
            boundWatch(form.get("userid"), watchId);
            positionRequests.put(watchId, positionRequests(watchId) + 1);
            return "{}";
        });
        server.endpoint("/device/factoryReset.gz", form -> {
            String watchId = form.get("watchid");
            if (!form.get("userid").equals(admins.get(watchId))) {
                return retcode(NOT_ADMIN);
            }
            reset(watchId);
            return retcode(0);
        });
    }

    /**
     * The watches bound to the user, each with owner "1" where the user is its administrator.
     */
    JsonArray watchsOf(String userId) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Set<String>> binding : bound.entrySet()) {
            if (binding.getValue().contains(userId)) {
                JsonObject watch = new JsonObject();
                for (Map.Entry<String, JsonElement> field : watches.get(binding.getKey()).entrySet()) {
                    if (field.getValue().isJsonPrimitive() && !"pwd".equals(field.getKey())) {
                        watch.add(field.getKey(), field.getValue());
                    }
                }
                watch.addProperty("owner", userId.equals(admins.get(binding.getKey())) ? "1" : "0");
                server.positions.addLatest(binding.getKey(), watch);
                list.add(watch);
            }
        }
        return list;
    }

    /**
     * The user id of the watch's administrator, or null.
     */
    String admin(String watchId) {
        return admins.get(watchId);
    }

    /**
     * The ids of the users bound to the watch, or null for a watch the seed doesn't hold.
     */
    Set<String> boundUsers(String watchId) {
        return bound.get(watchId);
    }

    /**
     * How often the app asked the watch to report its position.
     */
    int positionRequests(String watchId) {
        Integer count = positionRequests.get(watchId);
        return count == null ? 0 : count;
    }

    /**
     * The watch's steps of the days from beginTime to endTime (seconds), each dated by its local
     * midnight in seconds; walkNum is the first of them.
     */
    private String walkCount(Map<String, String> form) throws StandInServer.Failure {
        String watchId = form.get("watchId");
        JsonObject watch = boundWatch(form.get("userid"), watchId);
        long begin = Long.parseLong(form.get("beginTime"));
        long end = Long.parseLong(form.get("endTime"));
        JsonArray steps = new JsonArray();
        if (watch.has("steps")) {
            for (Map.Entry<String, JsonElement> day : watch.getAsJsonObject("steps").entrySet()) {
                long date = LocalDate.parse(day.getKey()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                if (date >= begin && date <= end) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("stepsDate", date);
                    entry.addProperty("stepsCount", day.getValue().getAsInt());
                    steps.add(entry);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("watchId", watchId);
        answer.addProperty("walkNum", steps.size() == 0 ? 0 : steps.get(0).getAsJsonObject().get("stepsCount").getAsInt());
        answer.add("steps", steps);
        return answer.toString();
    }

    /**
     * A watch without an administrator takes the user as administrator and the password as its
     * own; otherwise the password must be the watch's.
     */
    private String bind(Map<String, String> form) throws StandInServer.Failure {
        String userId = form.get("userid");
        JsonObject watch = watch(form.get("watchId"));
        String watchId = watch.get("watchId").getAsString();
        if (admins.get(watchId) == null) {
            admins.put(watchId, userId);
            watch.addProperty("pwd", form.get("pwd"));
        } else if (!watch.get("pwd").getAsString().equals(form.get("pwd"))) {
            throw new StandInServer.Failure(401, "Unauthorized");
        }
        bound.get(watchId).add(userId);
        server.messages.bound(watchId, userId);
        return "{}";
    }

    private String apply(Map<String, String> form) throws StandInServer.Failure {
        String userId = form.get("userid");
        String watchId = watch(form.get("watchId")).get("watchId").getAsString();
        String admin = admins.get(watchId);
        if (admin == null || !applied.get(watchId).add(userId)) {
            return retcode(ALREADY_APPLIED);
        }
        JsonObject asker = server.accounts.accountById(userId);
        JsonObject request = new JsonObject();
        request.addProperty("mtype", 802);
        request.addProperty("watchId", watchId);
        request.addProperty("fromuid", userId);
        request.addProperty("fNickname", asker.get("userName").getAsString());
        request.addProperty("phone", asker.get("phone").getAsString());
        request.addProperty("ctime", System.currentTimeMillis() / 1000);
        server.push().queue(server.accounts.phone(admin), request);
        return retcode(0);
    }

    /**
     * The administrator's answer to a bind request: status 0 binds the asker.
     */
    private String agree(Map<String, String> form) throws StandInServer.Failure {
        String watchId = form.get("watchId");
        if (!form.get("userid").equals(admins.get(watchId))) {
            return retcode(NOT_ADMIN);
        }
        String asker = form.get("bindUserid");
        if (!applied.get(watchId).remove(asker)) {
            return retcode(-1);
        }
        if ("0".equals(form.get("status"))) {
            bound.get(watchId).add(asker);
            server.messages.bound(watchId, asker);
        }
        return retcode(0);
    }

    private String bindUsers(Map<String, String> form) throws StandInServer.Failure {
        String userId = form.get("userid");
        String watchId = form.get("watchid");
        JsonObject watch = boundWatch(userId, watchId);
        JsonArray users = new JsonArray();
        for (String bindUser : bound.get(watchId)) {
            JsonObject account = server.accounts.accountById(bindUser);
            JsonObject user = new JsonObject();
            user.add("phone", account.get("phone"));
            user.add("userName", account.get("userName"));
            users.add(user);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("retcode", 0);
        answer.addProperty("pwd", userId.equals(admins.get(watchId)) ? watch.get("pwd").getAsString() : "");
        answer.add("userList", users);
        return answer.toString();
    }

    /**
     * Hands the administrator role to another bound user, with the watch's password.
     */
    private String transfer(Map<String, String> form) throws StandInServer.Failure {
        String watchId = form.get("watchid");
        if (!form.get("userid").equals(admins.get(watchId))) {
            return retcode(NOT_ADMIN);
        }
        String newAdmin = server.accounts.account(form.get("newUid")).get("userid").getAsString();
        if (!bound.get(watchId).contains(newAdmin) || !watches.get(watchId).get("pwd").getAsString().equals(form.get("pwd"))) {
            return retcode(-1);
        }
        admins.put(watchId, newAdmin);
        return retcode(0);
    }

    /**
     * Removes the user's binding; the administrator leaving leaves the watch without one.
     */
    private boolean unbind(String watchId, String userId) throws StandInServer.Failure {
        if (!bound.containsKey(watchId)) {
            throw new StandInServer.Failure(400, "Error Watch");
        }
        if (userId.equals(admins.get(watchId))) {
            admins.remove(watchId);
        }
        return bound.get(watchId).remove(userId);
    }

    /**
     * The watch as the seed makes it, bound to no one.
     */
    private void reset(String watchId) {
        for (JsonElement watch : server.seed.getAsJsonArray("watches")) {
            if (watch.getAsJsonObject().get("watchId").getAsString().equals(watchId)) {
                watches.put(watchId, watch.getAsJsonObject().deepCopy());
            }
        }
        bound.put(watchId, new LinkedHashSet<>());
        applied.put(watchId, new LinkedHashSet<>());
        admins.remove(watchId);
    }

    private JsonObject watch(String watchId) throws StandInServer.Failure {
        JsonObject watch = watches.get(watchId);
        if (watch == null) {
            throw new StandInServer.Failure(400, "Error Watch");
        }
        return watch;
    }

    JsonObject boundWatch(String userId, String watchId) throws StandInServer.Failure {
        JsonObject watch = watch(watchId);
        if (!bound.get(watchId).contains(userId)) {
            throw new StandInServer.Failure(400, "Error Watch");
        }
        return watch;
    }

    private static String retcode(int retcode) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retcode", retcode);
        return answer.toString();
    }
}
