/*
 * Base Retrofit callback holding a Context: subclasses write onResponse, and a failed request
 * shows the no-network toast unless onFailure is overridden.
 */
package com.tanshan.alnerio.baselibrary.lxl.http;

import android.content.Context;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;

import team.cn.basicsmanage.R;

/**
 * Retrofit 回调: 子类处理返回结果, 请求失败时默认提示网络错误
 */
public abstract class MyRequestCallback<T> implements Callback<T> {
    protected Context context;

    public MyRequestCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Uses the Context given to the constructor, so it should still be valid when the request
        // fails.
        Toast.makeText(context, context.getString(R.string.toast_string_nonet), Toast.LENGTH_SHORT).show();
    }
}
