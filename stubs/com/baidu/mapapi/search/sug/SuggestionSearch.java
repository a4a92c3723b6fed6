// Stand-in for the Baidu Search SDK class SuggestionSearch: answers a request from the small list in
// Places (name contains the keyword; same city unless the city is empty or "全国") and hands the result
// to the listener on the main looper. Not the maker's code.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private static final String WHOLE_COUNTRY = "全国";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult(find(option.keyword, option.city));
        mainHandler.post(() -> {
            OnGetSuggestionResultListener l = listener;
            if (l != null) {
                l.onGetSuggestionResult(result);
            }
        });
    }

    private static List<SuggestionResult.SuggestionInfo> find(String keyword, String city) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        String key = keyword == null ? "" : keyword.trim();
        if (key.isEmpty()) {
            return found;
        }
        String wantedCity = city == null ? "" : city.trim();
        if (wantedCity.equals(WHOLE_COUNTRY)) {
            wantedCity = "";
        }
        if (wantedCity.endsWith("市")) {
            wantedCity = wantedCity.substring(0, wantedCity.length() - 1);
        }
        for (SuggestionResult.SuggestionInfo place : Places.ALL) {
            if (place.getKey().contains(key) && place.getCity().contains(wantedCity)) {
                found.add(place);
            }
        }
        return found;
    }
}
