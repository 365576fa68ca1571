package com.cydetra.business.common.oss.interceptor;

import com.cydetra.business.watch.api.WatchApiConfig;
import com.ec.core.net.http.client.Response;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * The app's HTTP client. A URL without a scheme is a path on the server in
 * WatchApiConfig.serverAddress; a form is posted as application/x-www-form-urlencoded.
 */
public class PinnedHttpClient {

    private static final int TIMEOUT = 15000;
    private static final PinnedHttpClient INSTANCE = new PinnedHttpClient();

    public static PinnedHttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * The response, whatever its status.
     */
    public Response execute(Request request) throws IOException {
        HttpURLConnection connection = open(request);
        int code = connection.getResponseCode();
        InputStream stream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (stream == null) {
            stream = new ByteArrayInputStream(new byte[0]);
        }
        return new Response(code, new ResponseBody(stream));
    }

    /**
     * The body of a successful response. Any other status throws an IOException whose message is
     * the status code and reason, for example "401 Unauthorized".
     */
    public ResponseBody executeForBody(Request request) throws IOException {
        HttpURLConnection connection = open(request);
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            String message = code + " " + connection.getResponseMessage();
            connection.disconnect();
            throw new IOException(message);
        }
        return new ResponseBody(connection.getInputStream());
    }

    /**
     * A call that runs the request when executed, with the outcome of executeForBody.
     */
    public Call newCall(Request request) {
        return new Call(this, request);
    }

    private HttpURLConnection open(Request request) throws IOException {
        String url = request.url();
        if (!url.contains("://")) {
            url = WatchApiConfig.serverAddress + url;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (request.form() != null) {
            byte[] body = request.form().encode().getBytes(Charset.forName("UTF-8"));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        return connection;
    }

    /**
     * One request, run by execute().
     */
    public static final class Call {
        private final PinnedHttpClient client;
        private final Request request;

        private Call(PinnedHttpClient client, Request request) {
            this.client = client;
            this.request = request;
        }

        /**
         * The body of a successful response; any other status throws an IOException.
         */
        public ResponseBody execute() throws IOException {
            return client.executeForBody(request);
        }
    }
}
