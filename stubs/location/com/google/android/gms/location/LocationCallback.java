/*
 * Stand-in for Google Play services' location API (play-services-location runs only on a device
 * with Play services): only the members that HomeEmpolyeeActivity calls, backed by Android's
 * LocationManager. Tasks, Status and ApiException come from the real served play-services libraries.
 */
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
