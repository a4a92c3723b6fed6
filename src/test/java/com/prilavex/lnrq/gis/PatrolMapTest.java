/*
 * Drives one end-to-end pass through the patrol map under Robolectric. It feeds a simulated GPS
 * fix, clicks the notice page's patrol tile, and then checks the started map activity: the day's
 * unfinished point pins, camera moves to the user's position and to a favourite, search,
 * marker-click navigation and the toggled people layer. Each step waits on the map's state before
 * reading it, because pins and positions arrive asynchronously from the test server and from
 * location updates.
 */
package com.prilavex.lnrq.gis;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnerio.gislibrary.R;
import com.alnerio.gislibrary.activity.XunXianBDMapActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.prilavex.lnrq.mainfragment.fragment.Fragment_notice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.ActivityBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The patrol map (XunXianBDMapActivity), opened by the notice page's patrol tile. */
public class PatrolMapTest extends GisTestBase {

    @Test
    public void theTileOpensTodaysPointsMyPlaceFavouritesPeopleAndNavigation() throws Exception {
        gpsFix(36.8, 118.05);
        ActivityBase home = Robolectric.buildActivity(ActivityBase.class).setup().get();
        View tile = LayoutInflater.from(home).inflate(com.prilavex.lnrq.R.layout.item_home_grid_view1_small, null);
        new Fragment_notice().lazyLoad(home, tile, home);
        tile.findViewById(com.prilavex.lnrq.R.id.img).performClick();
        // The tile click records the map group type before the map opens, and this flow expects
        // "1".
        assertEquals("1", ConstantBase.mapgroupType);
        XunXianBDMapActivity x = started(home, XunXianBDMapActivity.class).get();
        BaiduMap map = map(x, R.id.baidumap);

        waitFor(() -> markers(map, "来自于").size() == 2);                     // 张三今日未完成的两个点
        List<Marker> pins = markers(map, "来自于");
        assertTrue(pins.get(0).getExtraInfo().getString("设备设施").contains("城东调压箱"));
        assertTrue(pins.get(1).getExtraInfo().getString("设备设施").contains("西区阀门井"));
        // Expected centres sit 0.006 east of the fed longitude (118.05 becomes about 118.056) and
        // are compared within 0.002 degrees; the first fix also sets zoom 18.
        near(36.8, 118.056, map.getMapStatus().target, 0.002);                  // 首次定位移到我的位置
        assertEquals(18f, map.getMapStatus().zoom, 0);
        // 走动后位置点跟着更新 (每秒一次), 定位按钮回到新位置
        gpsMove(36.81, 118.05);
        // Advances the main looper one second so the once-a-second location refresh picks up the
        // moved fix.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        near(36.81, 118.056, new LatLng(map.getLocationData().latitude, map.getLocationData().longitude), 0.002);
        x.findViewById(R.id.linear_location).performClick();
        near(36.81, 118.056, map.getMapStatus().target, 0.002);

        x.findViewById(R.id.tv_like).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) popup.getContentView().findViewById(R.id.popup_list)).performItemClick(1);
        // Item 1 of the favourites popup is stored as 36.8048,118.0435 at zoom 15; the expected
        // centre shows the same 0.006 eastward shift as the user's position.
        near(36.8048, 118.0495, map.getMapStatus().target, 0.002);             // 人民公园 "36.8048,118.0435,15"
        assertEquals(15f, map.getMapStatus().zoom, 0);

        ((EditText) x.findViewById(R.id.search_edit)).setText("颜神");
        ShadowLooper.idleMainLooper();
        shadowOf((ListView) x.findViewById(R.id.listview)).performItemClick(0);
        // The first search result is expected as an exact centre, with zero tolerance.
        near(36.4960, 117.8600, map.getMapStatus().target, 0);

        // With this package installed, clicking a pin offers navigation in it, and the confirm
        // starts a route URI.
        install("com.autonavi.minimap");
        map.performMarkerClick(pins.get(0));
        assertEquals("前往高德地图APP导航", alert());
        alertOk();
        Intent amap = shadowOf(x).getNextStartedActivity();
        // The pattern fixes the route form but lets the coordinate digits vary: latitude 36.80
        // followed by more digits, longitude 118.01 or 118.02 followed by more digits.
        assertTrue(amap.getDataString().matches("amapuri://route/plan/\\?dlat=36\\.80\\d+&dlon=118\\.0[12]\\d+&dev=1&t=0"));

        x.findViewById(R.id.linear_kaoqin).performClick();
        // People positions are fetched on a 10-second cycle, so this uses the longer wait; a
        // second click on the same button removes their markers again.
        waitLong(() -> markers(map, "dataBean").size() == 2);                  // 每 10 秒取人员位置
        map.performMarkerClick(markers(map, "dataBean").get(0));
        x.findViewById(R.id.linear_kaoqin).performClick();
        waitFor(() -> markers(map, "dataBean").isEmpty());
    }
}
