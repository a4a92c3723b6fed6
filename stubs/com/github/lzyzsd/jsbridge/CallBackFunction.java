// Stand-in for jsbridge (lzyzsd) interface CallBackFunction: carries one answer across the bridge; not the maker's code.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
