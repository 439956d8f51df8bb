// Stand-in for Play services' com.google.android.gms.location.LocationServices (Play services do not run here).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * The location service a GoogleApiClient is built for; it rests on the platform's LocationManager.
 */
public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    private LocationServices() {
    }
}
