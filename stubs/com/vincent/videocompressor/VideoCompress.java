// Stand-in for VideoCompressor (vincent) class VideoCompress: "compresses" by copying the video to the destination; not the maker's code.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * No re-encoding here: every quality copies src to dest on a background thread. Listener calls all happen on the
 * main thread: onStart (at once when called from the main thread), onProgress(0..100), then onSuccess, or onFail
 * when the copy fails (the partial destination is deleted). The returned Future gives true on success.
 */
public class VideoCompress {
    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static final String COMPRESS_QUALITY_LOW = "1";
    public static final String COMPRESS_QUALITY_MEDIUM = "2";
    public static final String COMPRESS_QUALITY_HIGH = "3";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private VideoCompress() {
    }

    public static Future<Boolean> compressVideoHigh(String srcPath, String destPath, CompressListener listener) {
        return compressVideo(COMPRESS_QUALITY_HIGH, srcPath, destPath, listener);
    }

    public static Future<Boolean> compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        return compressVideo(COMPRESS_QUALITY_MEDIUM, srcPath, destPath, listener);
    }

    public static Future<Boolean> compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        return compressVideo(COMPRESS_QUALITY_LOW, srcPath, destPath, listener);
    }

    /** compressType is the quality ("1" low, "2" medium, "3" high); the copy is the same for all. */
    public static Future<Boolean> compressVideo(String compressType, final String srcPath, final String destPath,
                                                final CompressListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStart();
            }
        });
        return EXECUTOR.submit(() -> {
            boolean ok;
            try {
                copy(srcPath, destPath, listener);
                ok = true;
            } catch (IOException e) {
                if (destPath != null && !destPath.isEmpty()) new File(destPath).delete();
                ok = false;
            }
            final boolean success = ok;
            main().post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) return;
                    if (success) listener.onSuccess();
                    else listener.onFail();
                }
            });
            return success;
        });
    }

    private static void copy(String srcPath, String destPath, final CompressListener listener) throws IOException {
        if (srcPath == null || srcPath.isEmpty() || destPath == null || destPath.isEmpty()) {
            throw new IOException("empty path");
        }
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.isFile()) throw new IOException("no source file: " + srcPath);
        if (src.getCanonicalPath().equals(dest.getCanonicalPath())) throw new IOException("source is destination");
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long total = src.length();
        long done = 0;
        int lastPercent = -1;
        byte[] buf = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 100;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    postProgress(listener, percent);
                }
            }
        }
        if (lastPercent != 100) postProgress(listener, 100);
    }

    private static void postProgress(final CompressListener listener, final float percent) {
        if (listener == null) return;
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(percent);
            }
        });
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main().post(r);
    }
}
