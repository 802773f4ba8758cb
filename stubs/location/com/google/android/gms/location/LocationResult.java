/*
 * Stand-in for Google Play services' location API (play-services-location runs only on a device
 * with Play services): only the members that HomeEmpolyeeActivity calls, backed by Android's
 * LocationManager. Tasks, Status and ApiException come from the real served play-services libraries.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
