/*
 * Adapts the four-callback listener of Util_Download to a three-callback one. download wraps
 * savePath in a File, passes it to Util_Download.downloadFile and forwards each callback
 * unchanged, except that a missing file on the server is reported as onDownloadFailed. Callbacks
 * therefore arrive on the main thread, as Util_Download posts them there. get returns one lazily
 * created instance.
 */
package team.cn.basicsmanage.util;

import java.io.File;

/**
 * 下载到指定文件 (由 Util_Download 完成); 回调都在主线程
 */
public class FileDownLoadTask {
    /**
     * Created by the first call to get and reused afterwards.
     */
    private static FileDownLoadTask fileDownLoadTask;

    public interface OnDownloadListener {
        void onDownloadSuccess();

        //下载进度 0-100
        void onDownloading(int progress);

        //失败 (含服务器上没有该文件)
        void onDownloadFailed();
    }

    public static FileDownLoadTask get() {
        if (fileDownLoadTask == null) {
            fileDownLoadTask = new FileDownLoadTask();
        }
        return fileDownLoadTask;
    }

    public void download(String url, String savePath, final OnDownloadListener listener) {
        Util_Download.getInstans().downloadFile(url, new File(savePath), new Util_Download.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                listener.onDownloadSuccess();
            }

            @Override
            public void onDownloading(int progress) {
                listener.onDownloading(progress);
            }

            @Override
            public void onDownloadFailed() {
                listener.onDownloadFailed();
            }

            // A 404 from the server lands here, so callers of this class cannot tell it apart from
            // a network or disk failure.
            @Override
            public void noFoundFile() {
                listener.onDownloadFailed();
            }
        });
    }
}
