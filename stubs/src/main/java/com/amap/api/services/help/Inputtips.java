// Stand-in for the AMap search SDK's input suggestions (com.amap.api.services.help.Inputtips). The
// SDK asks AMap's web service, which no machine here reaches. This one answers from its input: the
// typed keyword is one suggestion, in the query's city, at the point the map was last moved to (its
// name is kept for that point, so the place search there finds it by that name); before the map
// has been moved it has no point. A blank keyword suggests nothing. Answers come on the main thread
// with AMap's success code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.KnownPlaces;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final ArrayList<Tip> tips = new ArrayList<>();
        String keyword = query == null || query.getKeyword() == null ? "" : query.getKeyword().trim();
        if (!keyword.isEmpty()) {
            LatLonPoint point = KnownPlaces.center();
            Tip tip = new Tip();
            tip.setName(keyword);
            tip.setAddress(keyword);
            tip.setDistrict(query.getCity());
            tip.setPostion(point);
            if (point != null) KnownPlaces.name(point, keyword);
            tips.add(tip);
        }
        final InputtipsListener target = listener;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onGetInputtips(tips, 1000);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int resultCode);
    }
}
