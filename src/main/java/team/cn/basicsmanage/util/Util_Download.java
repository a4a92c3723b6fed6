/*
 * Downloads a URL through the shared HttpBase client and streams the body to disk, reporting
 * through a listener whose every call is posted to the main looper. download derives the file name
 * from the URL and delegates to downloadFile, which enqueues the call so the response is handled
 * on OkHttp's background thread. The body is written to a ".part" file beside the target and
 * renamed only once it is complete. A 404 is reported through noFoundFile, and other HTTP errors
 * as well as I/O errors through onDownloadFailed.
 */
package team.cn.basicsmanage.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import team.cn.basicsmanage.HttpBase;

/**
 * 文件下载 (HttpBase 的 OkHttp 客户端, 带登录令牌); 回调都在主线程
 */
public class Util_Download {
    /**
     * Created by the first call to getInstans and reused afterwards.
     */
    private static Util_Download util_download;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        //下载完成
        void onDownloadSuccess();

        //下载进度 0-100
        void onDownloading(int progress);

        //网络或写文件失败
        void onDownloadFailed();

        //服务器上没有该文件 (404)
        void noFoundFile();
    }

    public static Util_Download getInstans() {
        if (util_download == null) {
            util_download = new Util_Download();
        }
        return util_download;
    }

    //下载到 saveDir, 文件名取地址最后一段
    public void download(String url, String saveDir, OnDownloadListener listener) {
        // For "a/b/report.pdf" the name is "report.pdf"; a URL with no slash gives lastIndexOf -1,
        // so the whole string becomes the name.
        String name = url.substring(url.lastIndexOf("/") + 1);
        downloadFile(url, new File(saveDir, name), listener);
    }

    //下载到指定文件
    public void downloadFile(String url, final File file, final OnDownloadListener listener) {
        HttpBase.getInstans().getClient().newCall(HttpBase.newRequest(HttpBase.getFullUrl(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Util_Log.e("Util_Download " + call.request().url() + " " + e);
                post(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Checked before isSuccessful because a 404 is also unsuccessful and would
                // otherwise be reported as a general failure.
                if (response.code() == 404) {
                    response.close();
                    post(listener::noFoundFile);
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    post(listener::onDownloadFailed);
                    return;
                }
                // For a target "x.apk" the bytes go to "x.apk.part" first.
                File part = new File(file.getPath() + ".part");
                try (ResponseBody body = response.body(); InputStream in = body.byteStream()) {
                    // Creates missing parent directories so the FileOutputStream below can open
                    // the part file.
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length; progress then stays at
                    // 0 until success is reported.
                    long total = body.contentLength();
                    long sum = 0;
                    int last = -1;
                    byte[] buf = new byte[8192];
                    try (FileOutputStream out = new FileOutputStream(part)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            // With total 2,000,000 and sum 1,000,000 this gives 50; multiplying
                            // before dividing keeps whole percents, and long arithmetic keeps sum
                            // * 100 from overflowing on large files.
                            int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                            // Only a change in whole percent is posted, so the main thread gets
                            // about one callback per percent rather than one per 8 KB chunk.
                            if (progress != last) {
                                last = progress;
                                post(() -> listener.onDownloading(progress));
                            }
                        }
                    }
                    //写完再改名, 中断的下载不会留下同名文件
                    if (!part.renameTo(file)) {
                        throw new IOException("rename " + part + " failed");
                    }
                    post(listener::onDownloadSuccess);
                } catch (IOException e) {
                    Util_Log.e("Util_Download " + file + " " + e);
                    // Removes the partial file so a retry starts from nothing; the target file
                    // itself is not touched here.
                    part.delete();
                    post(listener::onDownloadFailed);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
