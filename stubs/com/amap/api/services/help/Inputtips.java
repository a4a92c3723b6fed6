// Stand-in for the AMap SDK class Inputtips: answers input tips from the stand-in place list (Places),
// delivered later on the main looper; not the maker's code.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Tips are the places whose name or address contains the keyword (within the city, if one is given);
     * none gives an empty list with 1000. A blank keyword answers Places.CODE_NO_KEYWORD and an empty list.
     */
    public void requestInputtipsAsyn() {
        String keyword = query == null ? null : query.keyword;
        String city = query == null ? null : query.city;
        final List<Tip> tips = new ArrayList<>();
        final int rCode;
        if (keyword == null || keyword.trim().isEmpty()) {
            rCode = Places.CODE_NO_KEYWORD;
        } else {
            for (Places.Place p : Places.find(keyword, city)) tips.add(new Tip(p.name));
            rCode = AMapException.CODE_AMAP_SUCCESS;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            InputtipsListener l = listener;
            if (l != null) l.onGetInputtips(tips, rCode);
        });
    }
}
