/*
 * Exercises the track playback screen started from a web page's web_mapline request. It covers
 * loading a track from the test server, the summary labels, automatic playback to the last point,
 * play and pause, seeking with the bar, a reply without distance, a missing track, and ending the
 * playback thread on destroy. Playback runs on its own thread, so the tests poll with waitFor or
 * sleep real time before idling the main looper. The map is expected to hold four overlays, with
 * the route polyline at index 2 and the moving marker at index 3.
 */
package com.prilavex.lnrq.gis;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnerio.gislibrary.R;
import com.alnerio.gislibrary.activity.BaiduMapLineActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import server.LnrqServer;
import shy.cn.webmanage.WebActivityMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Track playback (BaiduMapLineActivity), opened by the page's web_mapline. */
public class TrackPlaybackTest extends GisTestBase {

    /**
     * Starts the web activity, sends it web_mapline with the track id and callback cb1, and
     * returns the controller of the activity that request started.
     */
    private ActivityController<BaiduMapLineActivity> openTrack(String id) throws Exception {
        WebActivityMy web = web().get();
        page(web, "web_mapline", "{\"id\":\"" + id + "\"}", "cb1");
        return started(web, BaiduMapLineActivity.class);
    }

    private static String text(BaiduMapLineActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads which drawable resource the play button was created from: guiji_player means stopped
     * or paused, and guiji_stop means playing.
     */
    private static int icon(BaiduMapLineActivity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.guiji_player_line)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theTrackIsShownAndPlaysPausesSeeksAndEnds() throws Exception {
        ActivityController<BaiduMapLineActivity> c = openTrack("1001");
        BaiduMapLineActivity a = c.get();
        BaiduMap map = map(a, R.id.bmapView);
        waitFor(() -> map.getOverlays().size() == 4);
        assertEquals("2025-06-02 08:30:00", text(a, R.id.inspection_begintime));
        assertEquals("2025-06-02 10:00:00", text(a, R.id.inspection_endtime));
        assertEquals("0.84km", text(a, R.id.line_length));
        // 1.5h is the span from 08:30:00 to 10:00:00.
        assertEquals("1.5h", text(a, R.id.time_length));
        List<LatLng> points = ((Polyline) map.getOverlays().get(2)).getPoints();
        assertEquals(5, points.size());
        Marker worker = (Marker) map.getOverlays().get(3);
        LatLng end = points.get(4);

        // Playback starts by itself and ends at the last of the five points, with the play icon
        // shown again.
        waitFor(() -> end.equals(worker.getPosition()) && icon(a) == R.mipmap.guiji_player);   // 自动回放到终点
        a.findViewById(R.id.guiji_player_line).performClick();                                  // 再放
        assertEquals(R.mipmap.guiji_stop, icon(a));
        a.findViewById(R.id.guiji_player_line).performClick();                                  // 暂停
        assertEquals(R.mipmap.guiji_player, icon(a));
        // Real sleeps let the playback thread run; an unchanged marker after two 300 ms windows
        // shows that pause holds.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        LatLng paused = worker.getPosition();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(paused, worker.getPosition());
        ((SeekBar) a.findViewById(R.id.seekBar_line)).setProgress(2);                           // 拖动
        ShadowLooper.idleMainLooper();
        assertEquals(points.get(2), worker.getPosition());
        a.findViewById(R.id.guiji_player_line).performClick();                                  // 继续
        waitFor(() -> end.equals(worker.getPosition()) && icon(a) == R.mipmap.guiji_player);

        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTrackWithoutDistanceIsShownAndPlays() throws Exception {
        // Overrides the track reply with an empty end time, zero duration, no distance field and
        // the points of the second stored track. The distance label must read 0.00km, and playback
        // must still reach the end.
        server.routeFirst("GET", "aoms/locus/graph/{id}", req -> {               // 巡检中, 还没有里程
            JsonObject data = new JsonObject();
            data.addProperty("createTime", "2025-06-02 08:30:00");
            data.addProperty("updateTime", "");
            data.addProperty("duration", 0);
            data.add("lonlat", server.db().getAsJsonArray("tracks").get(1).getAsJsonObject().get("points"));
            return LnrqServer.ok(data);
        });
        BaiduMapLineActivity a = openTrack("1001").get();
        BaiduMap map = map(a, R.id.bmapView);
        waitFor(() -> map.getOverlays().size() == 4);
        assertEquals("0.00km", text(a, R.id.line_length));
        Marker worker = (Marker) map.getOverlays().get(3);
        LatLng end = ((Polyline) map.getOverlays().get(2)).getPoints().get(4);
        waitFor(() -> end.equals(worker.getPosition()));
    }

    @Test
    public void anUnknownTrackIsToldAndClosingEndsPlayback() throws Exception {
        // No track 9999 exists on the test server, so the screen toasts that there is no data.
        openTrack("9999");
        waitFor(() -> "暂无轨迹数据".equals(ShadowToast.getTextOfLatestToast()));

        ActivityController<BaiduMapLineActivity> c = openTrack("1001");
        BaiduMapLineActivity a = c.get();
        waitFor(() -> map(a, R.id.bmapView).getOverlays().size() == 4 && icon(a) == R.mipmap.guiji_player);
        a.findViewById(R.id.guiji_player_line).performClick();                                  // 再放
        a.findViewById(R.id.guiji_player_line).performClick();                                  // 暂停
        // The private thread field holds the playback thread. While paused it is still alive, and
        // destroying the activity must end it within the 3-second join.
        Field f = BaiduMapLineActivity.class.getDeclaredField("thread");
        f.setAccessible(true);
        Thread playback = (Thread) f.get(a);
        assertTrue(playback.isAlive());
        c.pause().stop().destroy();
        playback.join(3000);
        assertFalse(playback.isAlive());
    }
}
