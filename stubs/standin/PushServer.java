package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in's push socket: the app's long connection, framed as
 * "POST /hbx HTTP/1.1\r\nContent-Length:N\r\n\r\n{json}" both ways, each JSON packet
 * {"head": {"cmd", "seq", "ver", "timestamp", "auth"}, "body": …}. It answers the connect packet
 * with the phone's uid and the address it reached, answers heartbeats, and delivers the messages
 * queued for a user (GET_MSG, a JSON array) until their acks arrive.
 */
public class PushServer {

    static final int CONNECT = 0x1001;
    static final int CONNECT_RESP = 0x1002;
    static final int HEART_BEAT = 0x1004;
    static final int HEART_BEAT_RESP = 0x1005;
    static final int GET_MSG = 0x1010;
    static final int CONFIRM_MSG = 0x1011;

    private final AtomicLong seq = new AtomicLong();
    private final AtomicLong nextMsgId = new AtomicLong(1);
    /** Messages not acked yet, by user (the login name the phone connected as). */
    private final Map<String, List<JsonObject>> pending = new HashMap<>();
    private final Map<String, Socket> connections = new HashMap<>();
    private final Map<String, Integer> uids = new HashMap<>();
    private ServerSocket serverSocket;

    void start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread reader = new Thread(() -> read(socket), "push-connection");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            synchronized (this) {
                for (Socket socket : connections.values()) {
                    socket.close();
                }
            }
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    /**
     * Queues a message (an object with at least "mtype") for the user and sends it when the user's
     * phone is connected; it is sent again on each connect until acked.
     */
    public void queue(String user, JsonObject message) {
        JsonObject copy = message.deepCopy();
        if (!copy.has("msgId")) {
            copy.addProperty("msgId", String.valueOf(nextMsgId.getAndIncrement()));
        }
        synchronized (this) {
            List<JsonObject> list = pending.get(user);
            if (list == null) {
                list = new ArrayList<>();
                pending.put(user, list);
            }
            list.add(copy);
        }
        deliver(user, copy);
    }

    /**
     * Whether a phone is connected as the user.
     */
    public synchronized boolean connected(String user) {
        return connections.containsKey(user);
    }

    /**
     * The messages the user has not acked yet.
     */
    public synchronized List<JsonObject> pending(String user) {
        List<JsonObject> list = pending.get(user);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    private void read(Socket socket) {
        String user = null;
        try {
            InputStream in = socket.getInputStream();
            String text;
            while ((text = readPacket(in)) != null) {
                JsonObject packet = StandInServer.GSON.fromJson(text, JsonObject.class);
                int cmd = packet.getAsJsonObject("head").get("cmd").getAsInt();
                JsonObject body = packet.get("body").isJsonObject() ? packet.getAsJsonObject("body") : new JsonObject();
                if (cmd == CONNECT) {
                    user = body.get("userid").getAsString();
                    JsonObject answer = new JsonObject();
                    synchronized (this) {
                        connections.put(user, socket);
                        if (!uids.containsKey(user)) {
                            uids.put(user, uids.size() + 1);
                        }
                        answer.addProperty("uid", uids.get(user));
                    }
                    answer.addProperty("host", socket.getLocalAddress().getHostAddress());
                    answer.addProperty("port", socket.getLocalPort());
                    answer.addProperty("retcode", 0);
                    send(socket, CONNECT_RESP, answer);
                    deliver(user, null);
                } else if (cmd == HEART_BEAT) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("retcode", 0);
                    send(socket, HEART_BEAT_RESP, answer);
                } else if (cmd == CONFIRM_MSG && body.has("ackmsg")) {
                    ack(body.get("userid").getAsString(), body.getAsJsonArray("ackmsg"));
                }
            }
        } catch (IOException | RuntimeException e) {
            // the phone went away or sent what isn't a packet: drop the connection
        } finally {
            synchronized (this) {
                if (user != null && connections.get(user) == socket) {
                    connections.remove(user);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed
            }
        }
    }

    private synchronized void ack(String user, JsonArray acks) {
        List<JsonObject> list = pending.get(user);
        if (list == null) {
            return;
        }
        for (JsonElement ack : acks) {
            String msgId = ack.getAsJsonObject().get("msgId").getAsString();
            for (Iterator<JsonObject> it = list.iterator(); it.hasNext(); ) {
                if (it.next().get("msgId").getAsString().equals(msgId)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Sends the one message, or with null all the user's pending messages.
     */
    private void deliver(String user, JsonObject only) {
        Socket socket;
        JsonArray messages = new JsonArray();
        synchronized (this) {
            socket = connections.get(user);
            List<JsonObject> list = pending.get(user);
            if (socket == null || list == null || list.isEmpty()) {
                return;
            }
            for (JsonObject message : list) {
                if (only == null || only == message) {
                    messages.add(message);
                }
            }
        }
        if (messages.size() == 0) {
            return;
        }
        try {
            send(socket, GET_MSG, messages);
        } catch (IOException e) {
            // sent again on the next connect
        }
    }

    private void send(Socket socket, int cmd, JsonElement body) throws IOException {
        JsonObject head = new JsonObject();
        head.addProperty("cmd", cmd);
        head.addProperty("seq", seq.getAndIncrement());
        head.addProperty("ver", 1);
        head.addProperty("timestamp", System.currentTimeMillis() / 1000);
        head.addProperty("auth", "");
        JsonObject packet = new JsonObject();
        packet.add("head", head);
        packet.add("body", body);
        byte[] json = packet.toString().getBytes(StandInServer.UTF8);
        byte[] header = ("POST /hbx HTTP/1.1\r\nContent-Length:" + json.length + "\r\n\r\n").getBytes(StandInServer.UTF8);
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            out.write(header);
            out.write(json);
            out.flush();
        }
    }

    /**
     * The JSON of the next packet, or null at the end of the stream.
     */
    private static String readPacket(InputStream in) throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < 4) {
            b = in.read();
            if (b < 0) {
                return null;
            }
            header.write(b);
            matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        int length = 0;
        for (String line : header.toString("ISO-8859-1").split("\r\n")) {
            if (line.startsWith("Content-Length:")) {
                length = Integer.parseInt(line.substring("Content-Length:".length()).trim());
            }
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                return null;
            }
            read += n;
        }
        return new String(body, StandInServer.UTF8);
    }
}
