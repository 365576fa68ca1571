package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * Coordinates (as text) to turn into an address; an empty language follows the phone's locale.
 */
public class QueryReverseGoogleGeoModel implements Serializable {
    private String lat;
    private String lon;
    private String language;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
