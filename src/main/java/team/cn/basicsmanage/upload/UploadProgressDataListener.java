/*
 * Upload callbacks delivered on OkHttp's threads: failure, the response together with a data
 * string, and progress as a percentage.
 */
package team.cn.basicsmanage.upload;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 带进度的上传回调, 都在 OkHttp 线程
 */
public interface UploadProgressDataListener {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response, String data);

    //上传进度 0-100
    void onProcess(int progress);
}
