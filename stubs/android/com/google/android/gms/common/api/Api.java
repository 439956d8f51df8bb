// Stand-in for Play services' com.google.android.gms.common.api.Api (Play services do not run here).
package com.google.android.gms.common.api;

/**
 * Names a service a GoogleApiClient is built for (e.g. LocationServices.API).
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
