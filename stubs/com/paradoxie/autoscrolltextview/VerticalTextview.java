// Stand-in for autoscrolltextview (paradoxie) class VerticalTextview: a one-line ticker cycling through a text list; not the maker's code.
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * setTextList only stores the list; text is set by the scroll loop: startAutoScroll shows the next item at once
 * and then one item every textStillTime ms (sliding in from below over animTime ms) on the main looper, until
 * stopAutoScroll or detach. A click reports the index of the item shown.
 */
public class VerticalTextview extends TextView {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> textList = new ArrayList<>();
    private long textStillTime = 3000;
    private long animTime = 300;
    private int currentIndex = -1;
    private boolean scrolling;
    private OnItemClickListener itemClickListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || textList.isEmpty()) return;
            showItem((currentIndex + 1) % textList.size());
            handler.postDelayed(this, textStillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && currentIndex >= 0 && currentIndex < textList.size()) {
                    itemClickListener.onItemClick(currentIndex);
                }
            }
        });
    }

    /** Text size (sp), padding on all sides (px) and colour. */
    public void setText(float textSize, int padding, int textColor) {
        setTextSize(textSize);
        setPadding(padding, padding, padding, padding);
        setTextColor(textColor);
    }

    public void setTextStillTime(long time) {
        textStillTime = Math.max(0, time);
    }

    public void setAnimTime(long animDuration) {
        animTime = Math.max(0, animDuration);
    }

    public void setTextList(ArrayList<String> titles) {
        textList.clear();
        if (titles != null) textList.addAll(titles);
        currentIndex = -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void startAutoScroll() {
        scrolling = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(tick);
    }

    private void showItem(int index) {
        currentIndex = index;
        setText(textList.get(index));
        if (animTime > 0) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            in.setDuration(animTime);
            startAnimation(in);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
