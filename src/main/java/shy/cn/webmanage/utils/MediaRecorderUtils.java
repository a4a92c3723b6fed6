/*
 * Static recorder and player for the web bridge. startRecord records from the microphone into a
 * timestamped AMR file. closeRecord stops it and delivers the path on the UI thread to a native
 * callback and to the one-shot web callback. playRecord plays a local path or a URL and notifies
 * playCallBack when the clip ends. Because all state is static, the app has at most one recording
 * and one player at a time, and ConstantBase.luyin_ing is set true after a successful start and
 * false on close.
 */
package shy.cn.webmanage.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.io.File;
import java.io.IOException;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.util.Util_Log;
import team.cn.basicsmanage.util.Util_Project;
import team.cn.basicsmanage.util.Util_Toast;

/**
 * 网页录音 (amr, 存于 FILEPATH + File_Sound) 与播放
 */
public class MediaRecorderUtils {
    //录音结束时把文件路径交给网页
    public static CallBackFunction recordCallBack;
    //播放结束时把播放的地址交给网页
    public static CallBackFunction playCallBack;

    /**
     * Non-null only while a recording is active; both start and close test it, so repeated calls
     * do nothing.
     */
    private static MediaRecorder mediaRecorder;
    /**
     * Path of the current or last recording; closeRecord copies it before releasing the recorder.
     */
    private static String recordPath;
    private static MediaPlayer mediaPlayer;

    public interface OnCallBack {
        void onResponse(String path);
    }

    //开始录音, 正在录音时不重复开始
    public static void startRecord() {
        if (mediaRecorder != null) {
            return;
        }
        File dir = new File(ConstantBase.FILEPATH + ConstantBase.File_Sound);
        dir.mkdirs();
        recordPath = dir.getPath() + "/" + Util_Project.getDate("yyyyMMddHHmmss") + ".amr";
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, format, encoder, output file, prepare,
            // start. A different order throws, and the catch below treats that as a failed start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(recordPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            ConstantBase.luyin_ing = true;
        } catch (IOException | RuntimeException e) {
            Util_Log.e("startRecord " + e);
            // Releasing and clearing the recorder on failure lets the next startRecord try again.
            mediaRecorder.release();
            mediaRecorder = null;
            Util_Toast.show("录音失败，请检查麦克风权限");
        }
    }

    //结束录音, 录下的文件交给 onCallBack 和网页的 recordCallBack
    public static void closeRecord(Activity activity, final OnCallBack onCallBack) {
        if (mediaRecorder == null) {
            return;
        }
        final String path = recordPath;
        boolean ok = true;
        try {
            // stop() throws when nothing usable was captured; the partial file is then deleted and
            // no callback fires.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            //录音时间太短时没有内容
            ok = false;
            new File(path).delete();
        }
        mediaRecorder.release();
        mediaRecorder = null;
        ConstantBase.luyin_ing = false;
        if (!ok) {
            Util_Toast.show("录音时间太短");
            return;
        }
        // The web callback is taken and cleared before posting, so each web request gets at most
        // one answer; a later recording with no new callback notifies only onCallBack.
        final CallBackFunction function = recordCallBack;
        recordCallBack = null;
        // Both callbacks run on the UI thread, whatever thread called closeRecord.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallBack.onResponse(path);
                if (function != null) {
                    function.onCallBack(path);
                }
            }
        });
    }

    //停止播放
    public static void stopRecord() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //播放录音 (本地路径或网络地址), 播完后回调 playCallBack
    public static void playRecord(final String path) {
        // Any earlier playback is released first, so a new clip cuts off the old one.
        stopRecord();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released before the page is notified, so a playRecord call made
                // from the callback starts fresh. playCallBack is not cleared, so every finished
                // clip reports to the same function.
                stopRecord();
                if (playCallBack != null) {
                    playCallBack.onCallBack(path);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // prepareAsync returns at once and playback begins in onPrepared, so network sources
            // don't block the caller.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Util_Log.e("playRecord " + path + " " + e);
            stopRecord();
            Util_Toast.show("播放失败");
        }
    }
}
