package com.cydetra.business.watch.api;

/**
 * Addresses and versions of the app's HTTP API. Endpoint URLs are written as BASE_URL plus a
 * path; PinnedHttpClient sends a URL without a scheme to serverAddress.
 */
public class WatchApiConfig {

    /**
     * The server used until one is stored through ServerAddressActivity.
     */
    public static final String DEFAULT_SERVER_ADDRESS = "https://worldhttps.server.example";

    /**
     * Scheme, host and port of the API server, for example "http://127.0.0.1:7000". Set at start
     * from the stored setup info.
     */
    public static String serverAddress = DEFAULT_SERVER_ADDRESS;

    /**
     * Prefix of every endpoint path; the paths are relative to serverAddress.
     */
    public static final String BASE_URL = "";

    /**
     * The same prefix, under the name some repositories use.
     */
    public static final String baseUrl = BASE_URL;

    /**
     * The API version sent in the "v" field of every request. It must stay a number: a chat
     * message sent from the app stores it as its app version.
     */
    public static final String API_VERSION = "2";

    /**
     * The API version, under the names some repositories use.
     */
    public static final String VERSION = API_VERSION;
    public static final String version = API_VERSION;

    /**
     * The app's version code, as a string, set at start.
     */
    public static String versionCode = "";
}
