/*
 * Loads a URL into an ImageView through Glide, tying the request to the given Activity when there
 * is one and otherwise to the constructor's Context.
 */
package team.cn.basicsmanage.lazyload;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载, 由 Glide 负责异步下载和内存/磁盘缓存
 */
public class ImageLoader {
    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, Activity activity, ImageView imageView) {
        Glide.with(activity != null ? activity : context).load(url).into(imageView);
    }
}
