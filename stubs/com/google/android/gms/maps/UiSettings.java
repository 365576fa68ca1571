/*
 * Stand-in for Google Play services Maps' UiSettings (not served here). The stand-in map draws no
 * controls; the setting is kept.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
