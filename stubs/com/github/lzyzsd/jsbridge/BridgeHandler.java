// Stand-in for jsbridge (lzyzsd) interface BridgeHandler: a Java handler the page can call by name; not the maker's code.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    /** Called with the page's data; answer the page through function.onCallBack(...). */
    void handler(String data, CallBackFunction function);
}
