package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

/**
 * The stand-in's family voice chat: a watch's chat group is the seed's "groupId" of the watch. A
 * voice message sent to the group (its file already in the OSS store) is pushed as mtype 500 to
 * the other accounts bound to the watch; the group's members are the accounts bound to it.
 * The server hands it one request at a time.
 */
class ChatApi {

    private final StandInServer server;
    private long nextAudioMsgId = 1;

    ChatApi(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.endpoint("/audio/sendAudio.gz", this::send);
        server.endpoint("/audio/getAppLoginIds.gz", form -> {
            JsonArray members = new JsonArray();
            for (String userId : boundUsers(form.get("userid"), form.get("watchId"))) {
                JsonObject account = server.accounts.accountById(userId);
                JsonObject member = new JsonObject();
                member.add("memberid", account.get("phone"));
                member.addProperty("type", 1);
                member.add("nikname", account.get("userName"));
                member.add("headImage", account.get("headImage"));
                members.add(member);
            }
            return members.toString();
        });
    }

    /**
     * Pushes the voice message to the group's other accounts; answers with the message as stored.
     */
    private String send(Map<String, String> form) throws StandInServer.Failure {
        String userId = form.get("userid");
        String watchId = watchOfGroup(form.get("groupId"));
        JsonObject sender = server.accounts.accountById(userId);
        JsonObject message = new JsonObject();
        message.addProperty("mtype", 500);
        message.addProperty("watchId", watchId);
        message.addProperty("groupId", Long.parseLong(form.get("groupId")));
        message.addProperty("type", 1);
        message.addProperty("fromuid", form.get("audiosender"));
        message.add("nickname", sender.get("userName"));
        message.add("headurl", sender.get("headImage"));
        message.addProperty("content", "");
        message.addProperty("srcurl", form.get("audiopath"));
        message.addProperty("naudiotime", Integer.parseInt(form.get("audiotime")));
        message.addProperty("ctime", Long.parseLong(form.get("audiosendtime")));
        for (String other : boundUsers(userId, watchId)) {
            if (!other.equals(userId)) {
                server.push().queue(server.accounts.accountById(other).get("phone").getAsString(), message);
            }
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("audiomsgId", String.valueOf(nextAudioMsgId++));
        stored.addProperty("groupid", form.get("groupId"));
        for (String field : new String[]{"audiopath", "audiotime", "audiosender", "audiosendtime"}) {
            stored.addProperty(field, form.get(field));
        }
        stored.addProperty("sendertype", "1");
        stored.addProperty("msgtype", "0");
        stored.add("nikname", sender.get("userName"));
        stored.add("headImage", sender.get("headImage"));
        JsonArray answer = new JsonArray();
        answer.add(stored);
        return answer.toString();
    }

    /**
     * The accounts bound to the watch, which the user must be one of.
     */
    private Set<String> boundUsers(String userId, String watchId) throws StandInServer.Failure {
        Set<String> users = server.watches.boundUsers(watchId);
        if (users == null || !users.contains(userId)) {
            throw new StandInServer.Failure(400, "Error Watch");
        }
        return users;
    }

    private String watchOfGroup(String groupId) throws StandInServer.Failure {
        for (JsonElement watch : server.seed.getAsJsonArray("watches")) {
            JsonElement group = watch.getAsJsonObject().get("groupId");
            if (group != null && group.getAsString().equals(groupId)) {
                return watch.getAsJsonObject().get("watchId").getAsString();
            }
        }
        throw new StandInServer.Failure(400, "Error Group");
    }
}
