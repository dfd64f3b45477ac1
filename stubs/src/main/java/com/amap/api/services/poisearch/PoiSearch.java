// Stand-in for the AMap search SDK's place search (com.amap.api.services.poisearch.PoiSearch).
// The SDK asks AMap's web service, which no machine here reaches. This one answers from its input:
// a search around a point (the bound the map screen sets where its map was moved to) finds the
// place named by the keyword last suggested there (see help.Inputtips), if any, and the place at
// the point itself, named by the query's keyword or else by the point; the point is their address
// line. A search without a bound finds nothing. Answers come on the main thread with AMap's success code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.KnownPlaces;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> found = new ArrayList<>();
        if (bound != null && bound.center != null) {
            LatLonPoint point = bound.center;
            KnownPlaces.setCenter(point);
            String name = KnownPlaces.nameAt(point);
            if (name != null) found.add(new PoiItem(point + ":" + name, point, name, point.toString()));
            String keyword = query == null ? null : query.keyword;
            found.add(new PoiItem(point.toString(), point, keyword == null || keyword.isEmpty() ? point.toString() : keyword, point.toString()));
        }
        final OnPoiSearchListener target = listener;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onPoiSearched(new PoiResult(found), 1000);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    /** What to search: a keyword, place types ("|" separated) and a city. */
    public static class Query {
        final String keyword;
        final String types;
        final String city;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }
    }

    /** Where to search: around a point, within a radius in metres. */
    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }
}
