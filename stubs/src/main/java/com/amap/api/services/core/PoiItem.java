// Stand-in for the AMap search SDK's place (com.amap.api.services.core.PoiItem): an id, a point,
// a title and an address line (snippet), as the place search stand-in answers them.
package com.amap.api.services.core;

public class PoiItem {

    private final String poiId;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The stand-in knows no city of a point. */
    public String getCityCode() {
        return null;
    }

    @Override
    public String toString() {
        return title;
    }
}
