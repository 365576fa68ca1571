package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's message endpoints. Audio groups belong to a watch and are seen by the users bound
 * to it: the seed's "groupId" of a watch is its group, with the watch as member; more are made,
 * edited, left and deleted through the app. Voice messages of a group hold the clip's OSS key, its
 * length and send time; each user fetches a message once as unread (the sender never); the seed's
 * "voices" of a watch are the watch's own ({"audiopath", "audiotime", "audiosendtime"}). Voice sent
 * to a group is also pushed as mtype 500 (the family chat) to the other users bound to its watch;
 * the family chat's members are the users bound to the watch.
 * The seed's "notices" of a watch (push messages: mtype and their fields) are pushed to each user
 * who binds it, and its "unreadmsg" ({"msg", "time", "type", "phone"}) are listed once to each
 * bound user by /user/unreadmsg.gz.
 * The server hands it one request at a time.
 */
class MessageApi {

    private static final int USER = 1;
    private static final int WATCH = 4;

    private final StandInServer server;
    /** Audio groups by id: groupId, ownerid (a watch), ctime and members [{memberid, type}]. */
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    /** Each group's voice messages in the order sent. */
    private final Map<String, List<JsonObject>> voices = new HashMap<>();
    /** What each user has fetched: voice message ids and "watchId#index" of unread messages. */
    private final Map<String, Set<String>> fetched = new HashMap<>();
    private long nextMsgId = 1;

    MessageApi(StandInServer server) {
        this.server = server;
        JsonArray seeded = server.seed.getAsJsonArray("watches");
        for (JsonElement element : seeded == null ? new JsonArray() : seeded) {
            JsonObject watch = element.getAsJsonObject();
            if (watch.has("groupId")) {
                String watchId = watch.get("watchId").getAsString();
                JsonArray members = new JsonArray();
                members.add(member(watchId, WATCH));
                JsonObject group = newGroup(watch.get("groupId").getAsString(), watchId, members);
                JsonArray clips = watch.has("voices") ? watch.getAsJsonArray("voices") : new JsonArray();
                for (JsonElement clip : clips) {
                    JsonObject voice = clip.getAsJsonObject().deepCopy();
                    voice.addProperty("audiosender", watchId);
                    voice.addProperty("sendertype", String.valueOf(WATCH));
                    voice.addProperty("nikname", AccountApi.string(watch, "devname"));
                    voice.addProperty("headImage", AccountApi.string(watch, "headImage"));
                    addVoice(group.get("groupId").getAsString(), voice);
                }
            }
        }
    }

    void register() {
        server.endpoint("/audio/getGroups.gz", this::groupsOf);
        server.endpoint("/audio/addGroup.gz", form -> {
            String watchId = form.get("watchId");
            if (!boundWatches(form.get("userid")).containsKey(watchId)) {
                throw new StandInServer.Failure(400, "Error Watch");
            }
            String groupId = String.valueOf(groups.size() + 1);
            while (groups.containsKey(groupId)) {
                groupId = String.valueOf(Long.parseLong(groupId) + 1);
            }
            return members(form.get("userid"), newGroup(groupId, watchId, membersOf(form))).toString();
        });
        server.endpoint("/audio/editGroup.gz", form -> {
            JsonObject group = group(form.get("userid"), form.get("groupId"));
            if (!group.get("ownerid").getAsString().equals(form.get("ownerid"))) {
                throw new StandInServer.Failure(400, "Error Group");
            }
            group.add("members", membersOf(form));
            return members(form.get("userid"), group).toString();
        });
        server.endpoint("/audio/leaveGroup.gz", form -> {
            JsonArray members = group(form.get("userid"), form.get("groupId")).getAsJsonArray("members");
            members.remove(member(form.get("memberId"), Integer.parseInt(form.get("memberType"))));
            return "{}";
        });
        server.endpoint("/audio/delGroup.gz", form -> {
            String watchId = form.get("ownerid");
            if (!boundWatches(form.get("userid")).containsKey(watchId)) {
                throw new StandInServer.Failure(400, "Error Watch");
            }
            groups.values().removeIf(group -> group.get("ownerid").getAsString().equals(watchId));
            return "{}";
        });
        server.endpoint("/audio/sendAudio.gz", this::send);
        server.endpoint("/audio/getAppLoginIds.gz", form -> {
            Set<String> users = server.watches.boundUsers(form.get("watchId"));
            if (users == null || !users.contains(form.get("userid"))) {
                throw new StandInServer.Failure(400, "Error Watch");
            }
            JsonArray members = new JsonArray();
            for (String userId : users) {
                JsonObject account = server.accounts.accountById(userId);
                JsonObject member = new JsonObject();
                member.add("memberid", account.get("phone"));
                member.addProperty("type", USER);
                member.add("nikname", account.get("userName"));
                member.add("headImage", account.get("headImage"));
                members.add(member);
            }
            return members.toString();
        });
        server.endpoint("/audio/getUnReadAudioMsg.gz", form -> {
            String userId = form.get("userid");
            List<JsonObject> unread = new ArrayList<>();
            for (JsonObject voice : voices.get(group(userId, form.get("groupId")).get("groupId").getAsString())) {
                if (!fetchedBy(userId).contains(voice.get("audiomsgId").getAsString())) {
                    unread.add(voice);
                }
            }
            JsonArray newest = new JsonArray();
            for (JsonObject voice : unread.subList(Math.max(0, unread.size() - Integer.parseInt(form.get("num"))), unread.size())) {
                fetchedBy(userId).add(voice.get("audiomsgId").getAsString());
                newest.add(voice);
            }
            return newest.toString();
        });
        server.endpoint("/audio/getAudioMsgdetail.gz", form -> {
            JsonArray detail = new JsonArray();
            for (JsonObject voice : voices.get(group(form.get("userid"), form.get("groupId")).get("groupId").getAsString())) {
                if (voice.get("audiomsgId").getAsString().equals(form.get("msgId"))) {
                    detail.add(voice);
                }
            }
            return detail.toString();
        });
        server.endpoint("/user/unreadmsg.gz", form -> {
            String userId = form.get("userid");
            JsonArray unread = new JsonArray();
            for (String watchId : boundWatches(userId).keySet()) {
                JsonObject watch = seedWatch(watchId);
                JsonArray messages = watch != null && watch.has("unreadmsg") ? watch.getAsJsonArray("unreadmsg") : new JsonArray();
                for (int i = 0; i < messages.size(); i++) {
                    if (fetchedBy(userId).add(watchId + "#" + i)) {
                        JsonObject message = messages.get(i).getAsJsonObject().deepCopy();
                        message.addProperty("watchId", watchId);
                        unread.add(message);
                    }
                }
            }
            return unread.toString();
        });
    }

    /**
     * The user has bound the watch: the watch's notices of the seed are pushed to the user.
     */
    void bound(String watchId, String userId) throws StandInServer.Failure {
        JsonObject watch = seedWatch(watchId);
        if (watch == null || !watch.has("notices")) {
            return;
        }
        String phone = server.accounts.phone(userId);
        for (JsonElement notice : watch.getAsJsonArray("notices")) {
            JsonObject message = notice.getAsJsonObject().deepCopy();
            message.addProperty("watchId", watchId);
            if (!message.has("ctime")) {
                message.addProperty("ctime", System.currentTimeMillis() / 1000);
            }
            server.push().queue(phone, message);
        }
    }

    private String send(Map<String, String> form) throws StandInServer.Failure {
        String userId = form.get("userid");
        JsonObject group = group(userId, form.get("groupId"));
        JsonObject account = server.accounts.accountById(userId);
        JsonObject voice = new JsonObject();
        for (String field : new String[]{"audiopath", "audiotime", "audiosender", "audiosendtime"}) {
            voice.addProperty(field, form.get(field));
        }
        voice.addProperty("sendertype", String.valueOf(USER));
        voice.addProperty("nikname", AccountApi.string(account, "userName"));
        voice.addProperty("headImage", AccountApi.string(account, "headImage"));
        voice = addVoice(group.get("groupId").getAsString(), voice);
        fetchedBy(userId).add(voice.get("audiomsgId").getAsString());
        JsonObject message = new JsonObject();
        message.addProperty("mtype", 500);
        message.add("watchId", group.get("ownerid"));
        message.addProperty("groupId", Long.parseLong(form.get("groupId")));
        message.addProperty("type", 1);
        message.addProperty("fromuid", form.get("audiosender"));
        message.add("nickname", account.get("userName"));
        message.add("headurl", account.get("headImage"));
        message.addProperty("content", "");
        message.addProperty("srcurl", form.get("audiopath"));
        message.addProperty("naudiotime", Integer.parseInt(form.get("audiotime")));
        message.addProperty("ctime", Long.parseLong(form.get("audiosendtime")));
        for (String other : server.watches.boundUsers(group.get("ownerid").getAsString())) {
            if (!other.equals(userId)) {
                server.push().queue(server.accounts.phone(other), message);
            }
        }
        JsonArray answer = new JsonArray();
        answer.add(voice);
        return answer.toString();
    }

    private String groupsOf(Map<String, String> form) throws StandInServer.Failure {
        String userId = form.get("userid");
        Map<String, JsonObject> watches = boundWatches(userId);
        JsonArray list = new JsonArray();
        for (JsonObject group : groups.values()) {
            String owner = group.get("ownerid").getAsString();
            if (watches.containsKey(owner) && (!form.containsKey("watchId") || owner.equals(form.get("watchId")))) {
                JsonObject answer = group.deepCopy();
                int unread = 0;
                for (JsonObject voice : voices.get(group.get("groupId").getAsString())) {
                    unread += fetchedBy(userId).contains(voice.get("audiomsgId").getAsString()) ? 0 : 1;
                }
                answer.addProperty("unreadnum", String.valueOf(unread));
                answer.addProperty("ctnikname", AccountApi.string(watches.get(owner), "devname"));
                answer.addProperty("membercount", group.getAsJsonArray("members").size());
                answer.add("members", members(userId, group));
                list.add(answer);
            }
        }
        return list.toString();
    }

    private JsonObject newGroup(String groupId, String watchId, JsonArray members) {
        JsonObject group = new JsonObject();
        group.addProperty("groupId", groupId);
        group.addProperty("ownerid", watchId);
        group.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        group.add("members", members);
        groups.put(groupId, group);
        voices.put(groupId, new ArrayList<JsonObject>());
        return group;
    }

    private JsonObject addVoice(String groupId, JsonObject voice) {
        voice.addProperty("audiomsgId", String.valueOf(nextMsgId++));
        voice.addProperty("groupid", groupId);
        voice.addProperty("msgtype", "0");
        voices.get(groupId).add(voice);
        return voice;
    }

    /** The group the user sees through a watch bound to the user. */
    private JsonObject group(String userId, String groupId) throws StandInServer.Failure {
        JsonObject group = groups.get(groupId);
        if (group == null || !boundWatches(userId).containsKey(group.get("ownerid").getAsString())) {
            throw new StandInServer.Failure(400, "Error Group");
        }
        return group;
    }

    /** The group's members with the names the user knows them by. */
    private JsonArray members(String userId, JsonObject group) throws StandInServer.Failure {
        Map<String, JsonObject> watches = boundWatches(userId);
        JsonArray list = new JsonArray();
        for (JsonElement element : group.getAsJsonArray("members")) {
            JsonObject member = element.getAsJsonObject().deepCopy();
            String id = member.get("memberid").getAsString();
            JsonObject named = member.get("type").getAsInt() == USER ? server.accounts.accountById(id) : watches.get(id);
            member.addProperty("nikname", named == null ? id : AccountApi.string(named, named.has("userName") ? "userName" : "devname"));
            member.addProperty("headImage", named == null ? "" : AccountApi.string(named, "headImage"));
            list.add(member);
        }
        return list;
    }

    private static JsonArray membersOf(Map<String, String> form) {
        JsonArray members = new JsonArray();
        for (int i = 0; i < Integer.parseInt(form.get("memebercount")); i++) {
            members.add(member(form.get("memberid_" + i), Integer.parseInt(form.get("type_" + i))));
        }
        return members;
    }

    private static JsonObject member(String memberId, int type) {
        JsonObject member = new JsonObject();
        member.addProperty("memberid", memberId);
        member.addProperty("type", type);
        return member;
    }

    /** The watches bound to the user by id, with their fields. */
    private Map<String, JsonObject> boundWatches(String userId) {
        Map<String, JsonObject> watches = new HashMap<>();
        for (JsonElement watch : server.watches.watchsOf(userId)) {
            watches.put(watch.getAsJsonObject().get("watchId").getAsString(), watch.getAsJsonObject());
        }
        return watches;
    }

    private JsonObject seedWatch(String watchId) {
        for (JsonElement watch : server.seed.getAsJsonArray("watches")) {
            if (watch.getAsJsonObject().get("watchId").getAsString().equals(watchId)) {
                return watch.getAsJsonObject();
            }
        }
        return null;
    }

    private Set<String> fetchedBy(String userId) {
        Set<String> set = fetched.get(userId);
        if (set == null) {
            set = new HashSet<>();
            fetched.put(userId, set);
        }
        return set;
    }
}
