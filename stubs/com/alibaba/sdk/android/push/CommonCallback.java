// Stand-in for Alibaba Cloud Push interface CommonCallback: the answer to a push-service request; not the maker's code.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
