/*
 * Tests the 我的地图 screen: locating the user, place suggestions, the favourites popup, saving and
 * unsaving a favourite, and the polled people layer with its track screen. It also covers the
 * sample device's Baidu navigation and the end of the polling thread when the screen closes. Each
 * test builds a fresh BaiduMapAcivityMain after GisTestBase's login. State is read from the
 * BaiduMap, the stub server's database, and Robolectric's latest toast, dialog and popup.
 * markers() tells overlay kinds apart by extra-info key: dataBean for polled people, 来自于 for the
 * sample device.
 */
package com.prilavex.lnrq.gis;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnerio.gislibrary.R;
import com.alnerio.gislibrary.activity.BaiduMapAcivityMain;
import com.alnerio.gislibrary.activity.BaiduMapLineActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "我的地图" (BaiduMapAcivityMain). */
public class MyMapTest extends GisTestBase {

    /**
     * Counts only favorites rows whose userId is "1", the logged-in user. Rows of other users are
     * ignored, so the total moves only with this user's saves.
     */
    private int favourites() {
        int n = 0;
        for (JsonElement e : server.db().getAsJsonArray("favorites")) {
            n += e.getAsJsonObject().get("userId").getAsString().equals("1") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void myMapLocatesSuggestsAndKeepsFavourites() throws Exception {
        // Set before the screen is built, so the first location sets the centre and zoom checked
        // below.
        gpsFix(36.8, 118.05);
        BaiduMapAcivityMain a = Robolectric.buildActivity(BaiduMapAcivityMain.class).setup().get();
        BaiduMap map = map(a, R.id.baidumap);
        ShadowLooper.idleMainLooper();
        near(36.8, 118.056, map.getMapStatus().target, 0.002);   // 我的位置 (GCJ-02), 级别 18
        assertEquals(18f, map.getMapStatus().zoom, 0);
        assertNotNull(map.getLocationData());
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());             // 未选过地图类型
        gpsMove(36.81, 118.06);                                                  // 走动后蓝点跟着
        // One second of looper time lets the moved fix reach the blue dot.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        near(36.81, 118.066, new LatLng(map.getLocationData().latitude, map.getLocationData().longitude), 0.002);

        ((EditText) a.findViewById(R.id.search_edit)).setText("淄博站");
        // Suggestions for 淄博站 show after one looper pass. Picking the first hides the list and
        // centres exactly on it.
        ShadowLooper.idleMainLooper();
        ListView list = a.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(list).performItemClick(0);
        assertEquals(View.GONE, list.getVisibility());
        near(36.7980, 118.0538, map.getMapStatus().target, 1e-9);

        a.findViewById(R.id.tv_like).performClick();
        // The popup appears only after the server answers, so the test waits for it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView likes = popup.getContentView().findViewById(R.id.popup_list);
        assertEquals(2, likes.getAdapter().getCount());                   // 张三的两个收藏
        shadowOf(likes).performItemClick(0);                               // 淄博站 "36.7993,118.0483$16"
        // The stored centre has the form lat,lng$zoom. The camera lands near 118.0543 rather than
        // 118.0483, so the stored point is converted before use, and zoom 16 is the part after $.
        near(36.7993, 118.0543, map.getMapStatus().target, 0.002);
        assertEquals(16f, map.getMapStatus().zoom, 0);

        map.performMapLongClick(new LatLng(36.81, 118.06));
        // A long click shows the location detail panel with the collect button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.locaiton_detial_bottom).getVisibility());
        TextView save = a.findViewById(R.id.tv_collection);
        save.performClick();
        waitFor(() -> save.getText().toString().equals("已收藏"));
        assertEquals(3, favourites());
        JsonElement saved = server.db().getAsJsonArray("favorites").get(3);
        // The new row is at index 3. Its favoritesCenter is written as lat,lng$zoom with the
        // current zoom 16.0 from the favourite picked above.
        assertTrue(saved.getAsJsonObject().get("favoritesCenter").getAsString().matches("36\\.80\\d+,118\\.05\\d+\\$16\\.0"));
        save.performClick();
        waitFor(() -> save.getText().toString().equals("收藏"));
        assertEquals(2, favourites());
        server.routeFirst("POST", "gismap/favorites", req -> {                  // 服务出错
            throw new IllegalStateException("down");
        });
        save.performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏", save.getText().toString());
    }

    @Test
    public void polledPeopleAndTheSampleDeviceOpenTheirPanels() throws Exception {
        BaiduMapAcivityMain a = Robolectric.buildActivity(BaiduMapAcivityMain.class).setup().get();
        BaiduMap map = map(a, R.id.baidumap);
        // The 考勤 toggle starts polling, and the first poll must add two people markers.
        a.findViewById(R.id.linear_kaoqin).performClick();
        waitLong(() -> markers(map, "dataBean").size() == 2);             // 每 10 秒取人员位置
        Marker zhang = null;
        for (Marker m : markers(map, "dataBean")) {
            // Keeps the last marker whose dataBean text mentions 张三.
            zhang = m.getExtraInfo().getString("dataBean").contains("张三") ? m : zhang;
        }
        near(36.8040, 118.0560, zhang.getPosition(), 0.002);                // 轨迹 1001 的最后一点
        map.performMarkerClick(zhang);
        assertEquals(View.VISIBLE, a.findViewById(R.id.type_detial_bottom).getVisibility());
        assertEquals("张三", ((TextView) a.findViewById(R.id.device_name)).getText().toString());
        // The distance is shown as a number with two decimals followed by m.
        assertTrue(((TextView) a.findViewById(R.id.device_distance)).getText().toString().matches("\\d+\\.\\d\\dm"));
        TextView more = a.findViewById(R.id.more);
        assertEquals("历史轨迹", more.getText().toString());
        // History track starts BaiduMapLineActivity with that person's UserID and UserName.
        more.performClick();
        Intent track = shadowOf(a).getNextStartedActivity();
        assertEquals(BaiduMapLineActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("1", track.getStringExtra("UserID"));
        assertEquals("zhangsan", track.getStringExtra("UserName"));
        // 张三的两段轨迹 (1001 和更早的 1; 只有一点的 1003 不画) 都画出, 时间、里程、时长合计, 回放走完两段
        BaiduMapLineActivity lines = Robolectric.buildActivity(BaiduMapLineActivity.class, track).setup().get();
        BaiduMap linesMap = map(lines, R.id.bmapView);
        // Seven overlays: each of the two segments adds a start marker, an end marker and a line,
        // and one playback marker comes last. Indices 2 and 5 are the lines and 6 is the playback
        // marker.
        waitFor(() -> linesMap.getOverlays().size() == 7);                 // 每段起点、终点、线; 一个回放标记
        List<LatLng> older = ((Polyline) linesMap.getOverlays().get(2)).getPoints();
        List<LatLng> newer = ((Polyline) linesMap.getOverlays().get(5)).getPoints();
        assertEquals(3, older.size());
        assertEquals(5, newer.size());
        assertEquals("zhangsan", ((TextView) lines.findViewById(R.id.user_name)).getText().toString());
        assertEquals("2024-05-20 08:30:00", ((TextView) lines.findViewById(R.id.inspection_begintime)).getText().toString());
        assertEquals("2025-06-02 10:00:00", ((TextView) lines.findViewById(R.id.inspection_endtime)).getText().toString());
        assertEquals("1.00km", ((TextView) lines.findViewById(R.id.line_length)).getText().toString());
        assertEquals("2.17h", ((TextView) lines.findViewById(R.id.time_length)).getText().toString());
        Marker worker = (Marker) linesMap.getOverlays().get(6);
        // Playback is done when the marker stands on the last point of the newer segment.
        waitFor(() -> newer.get(4).equals(worker.getPosition()));
        // A user with no tracks gets only the no-track toast.
        Robolectric.buildActivity(BaiduMapLineActivity.class, new Intent().putExtra("UserID", "9").putExtra("UserName", "nobody")).setup();
        waitFor(() -> "暂无轨迹数据".equals(ShadowToast.getTextOfLatestToast()));

        map.performMarkerClick(markers(map, "来自于").get(0));               // 示例设备
        assertEquals("设备名: 伊泽瑞尔", ((TextView) a.findViewById(R.id.device_name)).getText().toString());
        more.performClick();
        assertEquals("安装百度地图APP后才可使用导航功能", alert());
        install("com.baidu.BaiduMap");
        more.performClick();
        assertEquals("前往百度地图APP导航", alert());
        alertOk();
        // The Baidu URI carries the device's fixed destination with driving mode.
        assertEquals("baidumap://map/direction?destination=30.972688,121.138398&mode=driving",
                shadowOf(a).getNextStartedActivity().getDataString());

        a.findViewById(R.id.linear_kaoqin).performClick();
        // Tapping the toggle again removes every people marker.
        waitFor(() -> markers(map, "dataBean").isEmpty());
    }

    @Test
    public void emptyCachesPointlessSuggestionsAndClosingTheScreen() throws Exception {
        ActivityController<BaiduMapAcivityMain> c = Robolectric.buildActivity(BaiduMapAcivityMain.class).setup();
        BaiduMapAcivityMain a = c.get();
        BaiduMap map = map(a, R.id.baidumap);
        // 人员、事件缓存为空时开了再关; 示例设备的面板开着时, 没点过人员、事件的"更多"什么也不开
        map.performMarkerClick(markers(map, "来自于").get(0));
        a.findViewById(R.id.linear_kaoqin).performClick();
        a.findViewById(R.id.more).performClick();
        a.findViewById(R.id.tv_event).performClick();
        a.findViewById(R.id.more).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.linear_kaoqin).performClick();
        a.findViewById(R.id.tv_event).performClick();
        // Exactly one overlay is left after both layers are switched on and off with empty caches.
        assertEquals(1, map.getOverlays().size());

        // 没有坐标的联想 (城市)
        LatLng before = map.getMapStatus().target;
        ((EditText) a.findViewById(R.id.search_edit)).setText("淄博市");
        ShadowLooper.idleMainLooper();
        ListView list = a.findViewById(R.id.listview);
        // The city suggestion is the last row, and its text begins with 淄博市 followed by a space.
        int city = list.getAdapter().getCount() - 1;
        assertEquals("淄博市", String.valueOf(list.getAdapter().getItem(city)).split(" ")[0]);
        shadowOf(list).performItemClick(city);
        ShadowLooper.idleMainLooper();
        // A suggestion without coordinates only shows a toast and leaves the camera where it was.
        assertEquals("暂不支持此搜索", ShadowToast.getTextOfLatestToast());
        assertEquals(before, map.getMapStatus().target);

        // 关闭页面后人员轮询线程结束
        a.findViewById(R.id.linear_kaoqin).performClick();
        // mThread is private, so it is read by reflection to watch the polling thread it holds
        // once people polling is on.
        Field f = BaiduMapAcivityMain.class.getDeclaredField("mThread");
        f.setAccessible(true);
        Thread polling = (Thread) f.get(a);
        assertTrue(polling.isAlive());
        // Pausing, stopping and destroying runs the teardown that must end polling. join waits up
        // to three seconds before the thread is checked.
        c.pause().stop().destroy();
        polling.join(3000);
        assertFalse(polling.isAlive());
    }
}
