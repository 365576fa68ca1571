/*
 * Stand-in for Google Play services Maps' UiSettings (not served here). The stand-in map draws no
 * controls.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
