/*
 * Activity that plays one video. It reads the path extra and opens it either as a file path or as
 * a parsed URI, depending on the local flag. It then attaches standard media controls and starts
 * playback at once; playback is stopped when the Activity is destroyed.
 */
package shy.cn.webmanage.videoview;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import shy.cn.webmanage.R;
import team.cn.basicsmanage.activity.ActivityBase;

/**
 * 视频播放: extra "path" 为本地文件或网络地址, "local" 表示是否本地文件
 */
public class VideoPlayActivity extends ActivityBase {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        videoView = findViewById(R.id.video_view);
        String path = getIntent().getStringExtra("path");
        // local defaults to false, so a missing flag treats the path as a URI.
        if (getIntent().getBooleanExtra("local", false)) {
            videoView.setVideoPath(path);
        } else {
            videoView.setVideoURI(Uri.parse(path));
        }
        videoView.setMediaController(new MediaController(this));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }
}
