// Stand-in for the AMap search SDK (AMap's server is not here): a keyword search of the place list in
// stubs/ (StubPlaces) within the query's city, one page, answered on the main looper with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum;

        /**
         * The category argument is dropped in this stub, so results are not narrowed by POI type;
         * the AMap SDK uses it to filter by type.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<StubPlaces.Place> found = StubPlaces.find(query.keyword, query.city);
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (int i = query.pageNum * query.pageSize; i < found.size() && pois.size() < query.pageSize; i++) {
            StubPlaces.Place p = found.get(i);
            pois.add(new PoiItem(String.valueOf(i), new LatLonPoint(p.lat, p.lng), p.name, p.district + p.street));
        }
        final PoiResult result = new PoiResult(query, pois);
        final OnPoiSearchListener l = listener;
        if (l != null) {
            // This stub always answers with code 1000; the AMap SDK reports other codes when a
            // search fails.
            new Handler(Looper.getMainLooper()).post(() -> l.onPoiSearched(result, 1000));
        }
    }
}
