// Stand-in for Alibaba Cloud Push class AndroidPopupActivity: opens a system-channel push and reports it to onSysNoticeOpened; not the maker's code.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * Started by a tapped system-channel notification. onCreate reads the same extras as MessageReceiver
 * ("title", "summary" or "content", "extraMap" as JSON object text or Bundle) and, when the intent carries
 * any of them, calls {@link #onSysNoticeOpened}.
 */
public abstract class AndroidPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) return;
        boolean hasPush = intent.hasExtra(MessageReceiver.EXTRA_TITLE) || intent.hasExtra(MessageReceiver.EXTRA_SUMMARY)
                || intent.hasExtra(MessageReceiver.EXTRA_CONTENT) || intent.hasExtra(MessageReceiver.EXTRA_EXTRA_MAP);
        if (!hasPush) return;
        String title = intent.getStringExtra(MessageReceiver.EXTRA_TITLE);
        String summary = intent.hasExtra(MessageReceiver.EXTRA_SUMMARY)
                ? intent.getStringExtra(MessageReceiver.EXTRA_SUMMARY)
                : intent.getStringExtra(MessageReceiver.EXTRA_CONTENT);
        Map<String, String> extMap = MessageReceiver.readExtraMap(intent);
        onSysNoticeOpened(title, summary, extMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
