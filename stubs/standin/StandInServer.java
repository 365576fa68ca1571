package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, which can't be had here, all on 127.0.0.1:
 * <ul>
 * <li>the HTTP API: the endpoints the app posts to, form-encoded, answered with JSON from what the
 * app has sent before (accounts, verify codes, …) and from the seed file, which holds what only a
 * watch or the operator makes (see seed-example.json beside this file);</li>
 * <li>the OSS object store on the same port: PUT and GET of {@code /<bucket>/<key>};</li>
 * <li>the push socket ({@link PushServer}).</li>
 * </ul>
 * Run it with {@code java standin.StandInServer SEED [HTTP_PORT PUSH_PORT]}; the app reaches it
 * through its own settings: the server address and push "host|port" of ServerAddressActivity and
 * the OSS endpoint.
 */
public class StandInServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Gson GSON = new Gson();

    /**
     * One API endpoint: the posted form in, the JSON answer out.
     */
    interface Endpoint {
        String handle(Map<String, String> form) throws Failure;
    }

    /**
     * An answer with an error status, and the body the app reads from it.
     */
    static class Failure extends Exception {
        final int status;

        Failure(int status, String body) {
            super(body);
            this.status = status;
        }
    }

    final JsonObject seed;
    final PushServer push = new PushServer();
    final AccountApi accounts = new AccountApi(this);
    final WatchApi watches;
    private final ScheduleApi schedules = new ScheduleApi(this);
    final MessageApi messages;
    final PositionApi positions;
    final HealthApi health;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private HttpServer http;

    public StandInServer(File seedFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(seedFile), UTF8)) {
            JsonObject parsed = GSON.fromJson(reader, JsonObject.class);
            seed = parsed == null ? new JsonObject() : parsed;
        }
        accounts.register();
        watches = new WatchApi(this);
        watches.register();
        new FenceApi(this).register();
        schedules.register();
        new SettingsApi(this).register();
        messages = new MessageApi(this);
        messages.register();
        positions = new PositionApi(this);
        positions.register();
        health = new HealthApi(this);
        health.register();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java standin.StandInServer SEED_FILE [HTTP_PORT PUSH_PORT]");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File(args[0]));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0, args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("API and OSS: " + server.httpAddress() + "  push: " + server.pushConfig());
        Thread.currentThread().join();
    }

    /**
     * Listens on 127.0.0.1; a port of 0 takes a free one.
     */
    public void start(int httpPort, int pushPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        push.start(pushPort);
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        push.stop();
    }

    /**
     * The server address to store in the app, also its OSS endpoint.
     */
    public String httpAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * The push address to store in the app, as "host|port".
     */
    public String pushConfig() {
        return "127.0.0.1|" + push.port();
    }

    /**
     * The push side: messages queued for a user reach the phone that logged in as that user.
     */
    public PushServer push() {
        return push;
    }

    /**
     * The last verify code sent by SMS to the phone number, or null: what the phone's owner reads.
     */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * What the stand-in keeps of the account with this phone number, or null.
     */
    public JsonObject account(String phone) {
        try {
            synchronized (endpoints) {
                return accounts.account(phone).deepCopy();
            }
        } catch (Failure e) {
            return null;
        }
    }

    /**
     * How often the app asked the watch to report its position.
     */
    public int positionRequests(String watchId) {
        synchronized (endpoints) {
            return watches.positionRequests(watchId);
        }
    }

    /**
     * The watch's schedules as the stand-in keeps them, oldest first.
     */
    public JsonArray schedules(String watchId) {
        synchronized (endpoints) {
            return schedules.of(watchId);
        }
    }

    /**
     * The watches the list of the user with this phone number shows (owner "1" where the user is
     * the administrator), or null without such an account.
     */
    public JsonArray watches(String phone) {
        try {
            synchronized (endpoints) {
                return watches.watchsOf(accounts.account(phone).get("userid").getAsString());
            }
        } catch (Failure e) {
            return null;
        }
    }

    /**
     * How often the app stopped a heart-rate measurement of the watch.
     */
    public int heartRateStops(String watchId) {
        synchronized (endpoints) {
            return health.stops(watchId);
        }
    }

    void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /**
     * Sends a new six-digit code to the phone number (printed here: there is no SMS gateway).
     */
    synchronized String sendSmsCode(String phone) {
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": verify code " + code);
        return code;
    }

    synchronized boolean checkSmsCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if ("POST".equals(method)) {
                Endpoint endpoint = endpoints.get(path);
                if (endpoint == null) {
                    throw new Failure(404, "");
                }
                String answer;
                try {
                    synchronized (endpoints) {
                        answer = endpoint.handle(parseForm(new String(body, UTF8)));
                    }
                } catch (RuntimeException e) {
                    throw new Failure(400, "Error Params");
                }
                reply(exchange, 200, answer.getBytes(UTF8), "application/json; charset=utf-8");
            } else if ("PUT".equals(method)) {
                synchronized (objects) {
                    objects.put(path, body);
                }
                exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
                reply(exchange, 200, new byte[0], "text/plain");
            } else if ("GET".equals(method)) {
                byte[] object;
                synchronized (objects) {
                    object = objects.get(path);
                }
                if (object == null) {
                    throw new Failure(404, "");
                }
                exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(object) + "\"");
                reply(exchange, 200, object, "application/octet-stream");
            } else {
                throw new Failure(405, "");
            }
        } catch (Failure failure) {
            reply(exchange, failure.status, failure.getMessage().getBytes(UTF8), "text/plain; charset=utf-8");
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
