package com.cydetra.longpush.sdk.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydetra.longpush.sdk.push.business.entity.CommandEnum;
import com.cydetra.longpush.sdk.push.business.entity.RespEntity;
import com.cydetra.longpush.sdk.push.business.entity.base.ProtocolEntity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands packets to the push service and reads the packets it receives. Every packet is JSON
 * {"head": {..., "cmd": n}, "body": ...}; the command codes are:
 * CONNECT 0x1001, CONNECT_RESP 0x1002, register 0x1003, HEART_BEAT 0x1004, HEART_BEAT_RESP 0x1005,
 * GET_MSG 0x1010, CONFIRM_MSG (the ack) 0x1011, CONFIRM_MSG_RESP 0x1012, MSG_STATUS 0x1013.
 */
public class MessageSender {

    public static final int CMD_CONNECT = 0x1001;
    public static final int CMD_CONNECT_RESP = 0x1002;
    public static final int CMD_HEART_BEAT = 0x1004;
    public static final int CMD_HEART_BEAT_RESP = 0x1005;
    public static final int CMD_GET_MSG = 0x1010;
    public static final int CMD_CONFIRM_MSG = 0x1011;
    public static final int CMD_CONFIRM_MSG_RESP = 0x1012;
    public static final int CMD_MSG_STATUS = 0x1013;

    private static final Gson GSON = new Gson();

    /**
     * Broadcasts the packet to the push service, which writes it to its connection.
     */
    public static void send(Context context, ProtocolEntity entity) {
        Intent intent = new Intent(context.getPackageName() + ".cydetra.action.service.push.send_msg");
        intent.setPackage(context.getPackageName());
        intent.putExtra("send_message", entity);
        context.sendBroadcast(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * The command code of a received packet, or -1 when it has none.
     */
    public static int parseCmd(String json) {
        try {
            return new JSONObject(json).getJSONObject("head").getInt("cmd");
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * A received packet as the command it carries and its body's JSON; null when the command is
     * not one of the protocol's.
     */
    public static RespEntity parseResp(String json) {
        CommandEnum command;
        switch (parseCmd(json)) {
            case CMD_CONNECT:
                command = CommandEnum.CONNECT;
                break;
            case CMD_CONNECT_RESP:
                command = CommandEnum.CONNECT_RESP;
                break;
            case CMD_HEART_BEAT:
                command = CommandEnum.HEART_BEAT;
                break;
            case CMD_HEART_BEAT_RESP:
                command = CommandEnum.HEART_BEAT_RESP;
                break;
            case CMD_GET_MSG:
                command = CommandEnum.GET_MSG;
                break;
            case CMD_CONFIRM_MSG:
                command = CommandEnum.CONFIRM_MSG;
                break;
            case CMD_CONFIRM_MSG_RESP:
                command = CommandEnum.CONFIRM_MSG_RESP;
                break;
            case CMD_MSG_STATUS:
                command = CommandEnum.MSG_STATUS;
                break;
            default:
                return null;
        }
        RespEntity entity = new RespEntity();
        entity.setCommandEnum(command);
        try {
            Object body = new JSONObject(json).opt("body");
            entity.setContent(body == null ? null : body.toString());
        } catch (JSONException e) {
            return null;
        }
        return entity;
    }
}
