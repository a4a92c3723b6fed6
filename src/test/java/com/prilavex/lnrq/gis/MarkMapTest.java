/*
 * Walks through the screen that marks the points a web page passes to the web_baiduMark bridge
 * handler. An empty call gives an empty map, then two points are placed, followed by location,
 * marker details, navigation, search and favourites. Each page call starts BaiduMapShowActivity
 * from the web screen, and started() builds it from that intent. The static
 * ConstantBase.mapgroupType decides what a marker tap does: with 1 it fills the detail panel, with
 * 5 it offers navigation. GisTestBase restores 5 afterwards.
 */
package com.prilavex.lnrq.gis;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.gislibrary.R;
import com.alnerio.gislibrary.activity.BaiduMapShowActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.ConstantBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Marks from a page (BaiduMapShowActivity), opened by web_baiduMark. */
public class MarkMapTest extends GisTestBase {
    /**
     * The first point gives lonlat as a string and the second as a JSON array, longitude first in
     * both. The second point's empty type and url lead to the 未填写 label and the missing-record
     * toast below.
     */
    private static final String POINTS = "[{\"lonlat\":\"[118.0601,36.8052]\",\"name\":\"城东调压箱\",\"type\":\"调压箱\","
            + "\"url\":\"/deviceView\",\"title\":\"设备详情\"},{\"lonlat\":[118.0102,36.8110],\"name\":\"西区阀门井\",\"type\":\"\",\"url\":\"\"}]";

    private static String text(BaiduMapShowActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesPointsAreMarkedAndOpenDetailsNavigationAndFavourites() throws Exception {
        // The fix must exist before the screen opens, because the first location centres the map.
        gpsFix(36.8, 118.05);
        ConstantBase.mapgroupType = "1";
        WebActivityMy web = web().get();
        page(web, "web_baiduMark", "", "cb0");                                   // 页面没给出点: 空地图
        assertTrue(markers(map(started(web, BaiduMapShowActivity.class).get(), R.id.baidumap), "来自于").isEmpty());
        page(web, "web_baiduMark", POINTS, "cb1");
        BaiduMapShowActivity a = started(web, BaiduMapShowActivity.class).get();
        BaiduMap map = map(a, R.id.baidumap);
        List<Marker> points = markers(map, "来自于");
        assertEquals(2, points.size());
        // Page points are placed at exactly the page's coordinates.
        near(36.8052, 118.0601, points.get(0).getPosition(), 0);
        ShadowLooper.idleMainLooper();
        // The GPS longitude 118.05 shows up near 118.056, so the fix is converted before display.
        // The first location also sets zoom 18.
        near(36.8, 118.056, map.getMapStatus().target, 0.002);                  // 首次定位
        assertEquals(18f, map.getMapStatus().zoom, 0);
        // After 600 ms of looper time the camera has moved on to the last point exactly.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        near(36.8110, 118.0102, map.getMapStatus().target, 0);                  // 回到最后一点
        gpsMove(36.81, 118.06);                                                 // 走动后蓝点跟着
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        near(36.81, 118.066, new LatLng(map.getLocationData().latitude, map.getLocationData().longitude), 0.002);

        // With group 1 a tap fills the panel from the point's name and type.
        map.performMarkerClick(points.get(0));
        assertEquals("设备名: 城东调压箱", text(a, R.id.device_name));
        assertEquals("设备类型: 调压箱", text(a, R.id.device_info));
        // The more button opens WebActivityMy on the point's url and title.
        a.findViewById(R.id.more).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivityMy.class.getName(), detail.getComponent().getClassName());
        JSONObject data = new JSONObject(detail.getStringExtra("data")).getJSONObject("data");
        assertEquals("/deviceView", data.getString("path"));
        assertEquals("设备详情", data.getString("name"));
        map.performMarkerClick(points.get(1));
        assertEquals("设备类型: 未填写", text(a, R.id.device_info));
        a.findViewById(R.id.more).performClick();
        // A point with an empty url gets the missing-record toast instead of a screen.
        assertEquals("台账信息不存在!", ShadowToast.getTextOfLatestToast());

        ConstantBase.mapgroupType = "5";                                         // 巡检时: 点即导航
        map.performMarkerClick(points.get(0));
        assertEquals("安装高德地图APP后才可使用导航功能", alert());
        install("com.autonavi.minimap");
        map.performMarkerClick(points.get(0));
        assertEquals("前往高德地图APP导航", alert());
        alertOk();
        Intent amap = shadowOf(a).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        // dlon must start with 118.05 although the page gave 118.0601, so the destination is
        // converted, not copied.
        assertTrue(amap.getDataString().matches("amapuri://route/plan/\\?dlat=36\\.80\\d+&dlon=118\\.05\\d+&dev=1&t=0"));

        ((EditText) a.findViewById(R.id.search_edit)).setText("周村");
        // Suggestions for 周村 are listed after one looper pass. Picking the first centres the
        // camera exactly on its coordinates.
        ShadowLooper.idleMainLooper();
        shadowOf((ListView) a.findViewById(R.id.listview)).performItemClick(0);
        near(36.8035, 117.8690, map.getMapStatus().target, 0);

        // A long click selects the spot that the collect button saves.
        map.performMapLongClick(new LatLng(36.81, 117.87));
        TextView save = a.findViewById(R.id.tv_collection);
        save.performClick();
        waitFor(() -> save.getText().toString().equals("已收藏"));
        // The save adds a fourth row to the server's favorites, and the second click deletes it
        // again.
        assertEquals(4, server.db().getAsJsonArray("favorites").size());
        save.performClick();
        waitFor(() -> save.getText().toString().equals("收藏"));
        assertEquals(3, server.db().getAsJsonArray("favorites").size());
        // routeFirst puts this handler in front of the stub's own route. The thrown error fails
        // the save, and the label must stay 收藏.
        server.routeFirst("POST", "gismap/favorites", req -> {                 // 服务出错
            throw new IllegalStateException("down");
        });
        save.performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏", save.getText().toString());

        a.findViewById(R.id.title_back_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
