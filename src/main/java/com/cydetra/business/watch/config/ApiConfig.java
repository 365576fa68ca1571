package com.cydetra.business.watch.config;

import com.cydetra.business.watch.api.WatchApiConfig;

/**
 * The API address prefix and version under the names the watch settings repository uses; the
 * values are WatchApiConfig's.
 */
public class ApiConfig {

    public static final String BASE_URL = WatchApiConfig.BASE_URL;

    public static final String API_VERSION = WatchApiConfig.API_VERSION;
}
