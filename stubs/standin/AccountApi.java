package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's account endpoints: registration and password reset with SMS codes it issues,
 * login, third-party login, logout, the phone's push registration id, the app version check,
 * the profile (nickname, head image) and the password.
 * Accounts live as long as the stand-in runs.
 */
class AccountApi {

    private final StandInServer server;
    /** Accounts by phone number. */
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private int nextUserId = 10001;

    AccountApi(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.endpoint("/user/getregverfycode.gz", form -> {
            server.sendSmsCode(form.get("phone"));
            return "{}";
        });
        server.endpoint("/user/regist.gz", this::registerAccount);
        server.endpoint("/user/getverfycode_HBX.gz", form -> {
            account(form.get("phone"));
            server.sendSmsCode(form.get("phone"));
            return "{}";
        });
        server.endpoint("/user/resetpwd_HBX.gz", form -> {
            JsonObject account = account(form.get("phone"));
            if (!server.checkSmsCode(form.get("phone"), form.get("code"))) {
                throw new StandInServer.Failure(400, "Error Code");
            }
            account.addProperty("pwd", form.get("password"));
            return "{}";
        });
        server.endpoint("/user/loginEx.gz", form -> login(form.get("phone"), form.get("pwd")));
        server.endpoint("/v2/thirdPartLogin.gz", form -> {
            JsonObject apps = server.seed.getAsJsonObject("apps");
            JsonElement secret = apps == null ? null : apps.get(form.get("appid"));
            if (secret == null || !secret.getAsString().equals(form.get("secret"))) {
                throw new StandInServer.Failure(401, "Unauthorized");
            }
            return login(form.get("phone"), form.get("password"));
        });
        server.endpoint("/user/logout.gz", form -> {
            JsonObject account = accountById(form.get("userid"));
            account.addProperty("session", "");
            if (form.get("identity").equals(string(account, "identity"))) {
                account.addProperty("identity", "");
            }
            return "{}";
        });
        server.endpoint("/user/setdevidentity.gz", form -> {
            accountById(form.get("userid")).addProperty("identity", form.get("identity"));
            return "{}";
        });
        server.endpoint("/v2/user/chkappver.gz", form -> {
            JsonObject offer = server.seed.getAsJsonObject("appVersion");
            JsonObject answer = new JsonObject();
            if (offer != null && offer.get("appVerNo").getAsInt() > Integer.parseInt(form.get("appVerNo"))) {
                answer = offer.deepCopy();
                answer.addProperty("retcode", 0);
            } else {
                answer.addProperty("retcode", -1);
            }
            return answer.toString();
        });
        server.endpoint("/user/editinfo.gz", this::editInfo);
        server.endpoint("/user/eidtloginpwd.gz", this::changePassword);
    }

    /** Stores the nickname and head image the app sent for the account. */
    private synchronized String editInfo(Map<String, String> form) throws StandInServer.Failure {
        JsonObject account = accountById(form.get("userid"));
        for (String field : new String[]{"userName", "headImage"}) {
            if (form.containsKey(field)) {
                account.addProperty(field, form.get(field));
            }
        }
        return "{}";
    }

    /** A new password for the account; a wrong old one is unauthorized. */
    private synchronized String changePassword(Map<String, String> form) throws StandInServer.Failure {
        JsonObject account = accountById(form.get("userid"));
        if (!account.get("pwd").getAsString().equals(form.get("oldpwd"))) {
            throw new StandInServer.Failure(401, "Unauthorized");
        }
        account.addProperty("pwd", form.get("newpwd"));
        return "{}";
    }

    private synchronized String registerAccount(Map<String, String> form) throws StandInServer.Failure {
        String phone = form.get("phone");
        if (accounts.containsKey(phone)) {
            throw new StandInServer.Failure(400, "User EXIST");
        }
        if (!server.checkSmsCode(phone, form.get("code"))) {
            throw new StandInServer.Failure(400, "Error Code");
        }
        JsonObject account = new JsonObject();
        account.addProperty("userid", String.valueOf(nextUserId++));
        account.addProperty("phone", phone);
        account.addProperty("pwd", form.get("pwd"));
        account.addProperty("userName", form.get("userName"));
        account.addProperty("headImage", form.get("headImage"));
        account.addProperty("userSex", "");
        account.addProperty("birthYear", "");
        accounts.put(phone, account);
        return "{}";
    }

    /**
     * The user and the watches bound to the account; an unknown number is a server error and a
     * wrong password is unauthorized, as the app reads them.
     */
    private synchronized String login(String phone, String password) throws StandInServer.Failure {
        JsonObject account = account(phone);
        if (!account.get("pwd").getAsString().equals(password)) {
            throw new StandInServer.Failure(401, "Unauthorized");
        }
        account.addProperty("session", UUID.randomUUID().toString());
        JsonObject user = new JsonObject();
        for (String field : new String[]{"userid", "session", "userName", "userSex", "birthYear", "headImage"}) {
            user.add(field, account.get(field));
        }
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        answer.add("watchs", server.watches.watchsOf(account.get("userid").getAsString()));
        return answer.toString();
    }

    synchronized JsonObject account(String phone) throws StandInServer.Failure {
        JsonObject account = accounts.get(phone);
        if (account == null) {
            throw new StandInServer.Failure(500, "Internal Server Error");
        }
        return account;
    }

    synchronized JsonObject accountById(String userId) throws StandInServer.Failure {
        for (JsonObject account : accounts.values()) {
            if (account.get("userid").getAsString().equals(userId)) {
                return account;
            }
        }
        throw new StandInServer.Failure(500, "Internal Server Error");
    }

    String phone(String userId) throws StandInServer.Failure {
        return accountById(userId).get("phone").getAsString();
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
