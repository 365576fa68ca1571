/*
 * Stand-in for Google Play services Maps' MapsInitializer (not served here). The stand-in map
 * needs nothing set up before BitmapDescriptorFactory and CameraUpdateFactory are used.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
