// Stand-in for the AMap search SDK's point (com.amap.api.services.core.LatLonPoint). The SDK
// (com.amap.api:search) asks AMap's web service for every answer, which no machine here reaches;
// its stand-in answers from what it is given (see poisearch.PoiSearch, help.Inputtips).
package com.amap.api.services.core;

public class LatLonPoint {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%.6f,%.6f", latitude, longitude);
    }
}
