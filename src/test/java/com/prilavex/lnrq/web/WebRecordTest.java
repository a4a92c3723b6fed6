package com.prilavex.lnrq.web;

import android.Manifest;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import shy.cn.webmanage.WebActivityMy;
import shy.cn.webmanage.utils.MediaRecorderUtils;
import team.cn.basicsmanage.ConstantBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group 4: a recording made for the page, uploaded, played back and stopped. */
public class WebRecordTest extends WebPageTestBase {

    @Test
    public void recordingIsUploadedAndPlayedBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WebActivityMy page = open("/gwxj", "管网巡检").get();
        call(page, "web_startRecord", "{}");
        assertTrue(ConstantBase.luyin_ing);
        String path = ReflectionHelpers.getStaticField(MediaRecorderUtils.class, "recordPath");
        Files.write(new File(path).toPath(), new byte[1000]);  // what the microphone recorded

        JSONArray ids = new JSONArray(answer(page, call(page, "web_closeRecord", "{}")));
        assertFalse(ConstantBase.luyin_ing);
        assertEquals(new File(path).getName(), server.db().getAsJsonArray("files").get(ids.getInt(0) - 1).getAsJsonObject().get("name").getAsString());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(800, 0));
        int played = call(page, "web_playRecord", path);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(path, answer(page, played));

        int stopped = call(page, "web_playRecord", path);
        call(page, "web_stopRecord", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(answered(page, stopped));
    }

    @Test
    public void noRecordingWithoutTheMicrophonePermission() throws Exception {
        WebActivityMy page = open("/gwxj", "管网巡检").get();
        call(page, "web_startRecord", "{}");
        assertFalse(ConstantBase.luyin_ing);
        assertEquals("请前往设置打开录音或麦克风权限，否则您将无法使用拍照服务,如已打开，请重新进入此页面", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        int requests = server.requests.get();
        int closed = call(page, "web_closeRecord", "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(answered(page, closed));
        assertEquals(requests, server.requests.get());
    }
}
