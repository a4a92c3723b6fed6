// Stand-in for PhotoEdit (jarlen) class OperateUtils: scales a photo to fit the view it will be shown in; not the maker's code.
package cn.jarlen.photoedit.operate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;

public class OperateUtils {
    private final Activity activity;

    public OperateUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the bitmap scaled, keeping its aspect ratio, to fit inside the view: the view's width (the screen
     * width when the view has none yet) and the view's height (no height limit when it has none). Null in, null out.
     */
    public Bitmap compressionFiller(Bitmap bitmap, View view) {
        if (bitmap == null) return null;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if (bw <= 0 || bh <= 0) return bitmap;
        int maxW = view != null && view.getWidth() > 0 ? view.getWidth() : screenWidth();
        int maxH = view != null && view.getHeight() > 0 ? view.getHeight() : 0;
        float scale = maxW > 0 ? (float) maxW / bw : 1f;
        if (maxH > 0) scale = Math.min(scale, (float) maxH / bh);
        int w = Math.max(1, Math.round(bw * scale));
        int h = Math.max(1, Math.round(bh * scale));
        if (w == bw && h == bh) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    private int screenWidth() {
        if (activity == null) return 0;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
