// Stand-in for jsbridge (lzyzsd) class BridgeWebView: a WebView carrying named-handler messages to and from the page; not the maker's code.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Wire format (both directions), one JSON object per message:
 * <ul>
 *   <li>a call: {"handlerName": name, "data": data, "callbackId": id} (callbackId only when an answer is wanted);</li>
 *   <li>an answer: {"responseId": id, "responseData": data}.</li>
 * </ul>
 * Page to Java: the page navigates to {@link #QUEUE_MESSAGE_URL} + encodeURIComponent(JSON text) (a single
 * message or a JSON array of them); {@link BridgeWebViewClient} hands such URLs to {@link #handlePageUrl(String)}.
 * Java to page: {@code loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('<json>');")}, sent only
 * from the main thread; messages from other threads are dropped.
 */
public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";

    /** Scheme of every bridge URL the page navigates to. */
    public static final String BRIDGE_SCHEME = "yy://";
    /** Prefix of the URL carrying page messages; the rest of the URL is the URL-encoded JSON. */
    public static final String QUEUE_MESSAGE_URL = "yy://__QUEUE_MESSAGE__/";
    /** Prefix of the javascript: URL used to deliver a message to the page. */
    public static final String JS_DISPATCH_PREFIX = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
    private static final String JS_DISPATCH_SUFFIX = "');";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Registers (or replaces) the Java handler the page reaches under this name. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler {@code handlerName} with {@code data}. When {@code callBack} is given it is kept
     * until the page answers with the matching responseId. Dropped (callback not kept) off the main thread.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        String callbackId = null;
        try {
            message.put("handlerName", handlerName);
            if (data != null) message.put("data", data);
            if (callBack != null) {
                callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler: cannot build message", e);
            return;
        }
        if (dispatchMessage(message) && callbackId != null) {
            responseCallbacks.put(callbackId, callBack);
        }
    }

    /**
     * Takes a bridge URL as the page sends it. Returns true when the URL belongs to the bridge (it must then
     * not be loaded); a {@link #QUEUE_MESSAGE_URL} URL is decoded and passed to {@link #handlerMessageFromPage}.
     */
    public boolean handlePageUrl(String url) {
        if (url == null || !url.startsWith(BRIDGE_SCHEME)) {
            return false;
        }
        if (url.startsWith(QUEUE_MESSAGE_URL)) {
            String payload = Uri.decode(url.substring(QUEUE_MESSAGE_URL.length()));
            handlerMessageFromPage(payload);
        }
        return true;
    }

    /**
     * Takes one page message (JSON object) or a queue of them (JSON array), exactly as the page sends it,
     * and runs it: an answer goes to the kept callback, a call goes to the registered handler.
     */
    public void handlerMessageFromPage(String json) {
        if (json == null) return;
        String text = json.trim();
        if (text.isEmpty()) return;
        try {
            if (text.startsWith("[")) {
                JSONArray queue = new JSONArray(text);
                for (int i = 0; i < queue.length(); i++) {
                    JSONObject m = queue.optJSONObject(i);
                    if (m != null) handleOne(m);
                }
            } else {
                handleOne(new JSONObject(text));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad page message: " + json, e);
        }
    }

    private void handleOne(JSONObject m) {
        String responseId = stringOrNull(m, "responseId");
        if (responseId != null && !responseId.isEmpty()) {
            CallBackFunction cb = responseCallbacks.remove(responseId);
            if (cb != null) {
                cb.onCallBack(stringOrNull(m, "responseData"));
            } else {
                Log.w(TAG, "no callback kept for responseId " + responseId);
            }
            return;
        }
        final String callbackId = stringOrNull(m, "callbackId");
        CallBackFunction answer;
        if (callbackId != null && !callbackId.isEmpty()) {
            answer = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    JSONObject reply = new JSONObject();
                    try {
                        reply.put("responseId", callbackId);
                        if (data != null) reply.put("responseData", data);
                    } catch (JSONException e) {
                        Log.e(TAG, "cannot build answer", e);
                        return;
                    }
                    dispatchMessage(reply);
                }
            };
        } else {
            answer = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    // the page asked for no answer
                }
            };
        }
        String handlerName = stringOrNull(m, "handlerName");
        BridgeHandler handler = handlerName == null ? null : messageHandlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler registered for " + handlerName);
            return;
        }
        handler.handler(stringOrNull(m, "data"), answer);
    }

    /** A string value as is; an object/array/number as its JSON text; missing or null as null. */
    private static String stringOrNull(JSONObject m, String key) {
        if (!m.has(key) || m.isNull(key)) return null;
        Object v = m.opt(key);
        return v instanceof String ? (String) v : String.valueOf(v);
    }

    /** Sends one message to the page; only on the main thread, otherwise the message is dropped. */
    private boolean dispatchMessage(JSONObject message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.w(TAG, "not on the main thread, message dropped: " + message);
            return false;
        }
        loadUrl(JS_DISPATCH_PREFIX + escapeForJs(message.toString()) + JS_DISPATCH_SUFFIX);
        return true;
    }

    /** Escapes text for a single-quoted JS string inside a javascript: URL (no raw '%' so no URL-decoding issue). */
    static String escapeForJs(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': b.append("\\\\"); break;
                case '\'': b.append("\\'"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '%': b.append("\\u0025"); break;
                case '\u2028': b.append("\\u2028"); break;
                case '\u2029': b.append("\\u2029"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * Test helper: turns a URL this view loaded to deliver a message (e.g. Robolectric's
     * shadowOf(webView).getLastLoadedUrl()) back into the JSON message text; null if it is not such a URL.
     */
    public static String decodeMessageFromJsUrl(String url) {
        if (url == null || !url.startsWith(JS_DISPATCH_PREFIX) || !url.endsWith(JS_DISPATCH_SUFFIX)) {
            return null;
        }
        String s = url.substring(JS_DISPATCH_PREFIX.length(), url.length() - JS_DISPATCH_SUFFIX.length());
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                b.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': b.append('\n'); break;
                case 'r': b.append('\r'); break;
                case 'u':
                    b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                default: b.append(n); // \\ and \'
            }
        }
        return b.toString();
    }
}
