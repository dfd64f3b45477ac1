// Part of the AMap search SDK stand-in (no SDK class of this name): what it knows without AMap's web
// service, all of it from what the app gave it: the point the map was last searched around (moved
// to), and the names typed for points (a keyword suggestion is placed there).
package com.amap.api.services.core;

import java.util.HashMap;
import java.util.Map;

public final class KnownPlaces {

    private static LatLonPoint center;
    private static final Map<String, String> names = new HashMap<>();

    private KnownPlaces() {
    }

    /** The point the map was last searched around, or null before any search. */
    public static synchronized LatLonPoint center() {
        return center;
    }

    public static synchronized void setCenter(LatLonPoint point) {
        center = point;
    }

    /** The name typed for this point, or null. */
    public static synchronized String nameAt(LatLonPoint point) {
        return names.get(point.toString());
    }

    public static synchronized void name(LatLonPoint point, String name) {
        names.put(point.toString(), name);
    }
}
