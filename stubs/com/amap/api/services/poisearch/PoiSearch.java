// Stand-in for the AMap SDK class PoiSearch: keyword search over the stand-in place list (Places),
// answered later on the main looper; not the maker's code.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** Keyword, category (ignored: the place list has none) and city; page numbers count from 0. */
    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 10;
        private int pageNum = 0;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Query)) return false;
            Query q = (Query) o;
            return pageSize == q.pageSize && pageNum == q.pageNum && Objects.equals(query, q.query)
                    && Objects.equals(ctgr, q.ctgr) && Objects.equals(city, q.city);
        }

        @Override
        public int hashCode() {
            return Objects.hash(query, ctgr, city, pageSize, pageNum);
        }
    }

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    /** Throws AMapException when there is no query. */
    public PoiSearch(Context context, Query query) throws AMapException {
        if (query == null) throw new AMapException("no query");
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers onPoiSearched(result, 1000) with the requested page of places whose name or address contains
     * the keyword (within the city, if one is given). No match gives an empty list; if a city was given and
     * other cities do match, those come back as suggestion cities. A blank keyword answers
     * (null, Places.CODE_NO_KEYWORD).
     */
    public void searchPOIAsyn() {
        final PoiResult result;
        final int rCode;
        if (query.query == null || query.query.trim().isEmpty()) {
            result = null;
            rCode = Places.CODE_NO_KEYWORD;
        } else {
            List<Places.Place> inCity = Places.find(query.query, query.city);
            ArrayList<PoiItem> page = new ArrayList<>();
            int size = Math.max(1, query.pageSize);
            int from = Math.max(0, query.pageNum) * size;
            for (int i = from; i < inCity.size() && i < from + size; i++) page.add(inCity.get(i).toPoiItem());
            List<SuggestionCity> cities = new ArrayList<>();
            if (inCity.isEmpty()) {
                List<String> seen = new ArrayList<>();
                for (Places.Place p : Places.find(query.query, null)) {
                    if (seen.contains(p.cityCode)) continue;
                    seen.add(p.cityCode);
                    cities.add(new SuggestionCity(p.cityName, p.cityCode, p.adCode.substring(0, 4) + "00"));
                }
            }
            result = new PoiResult(query, page, cities);
            rCode = AMapException.CODE_AMAP_SUCCESS;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            OnPoiSearchListener l = listener;
            if (l != null) l.onPoiSearched(result, rCode);
        });
    }
}
