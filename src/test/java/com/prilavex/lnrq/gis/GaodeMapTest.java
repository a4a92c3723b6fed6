/*
 * Exercises the AMap inspection map screen after GisTestBase has logged in. It covers loading
 * today's to-do points as markers, following the device location, a tip search leading to a POI
 * search, and the navigation prompt on a marker tap. Each test opens a fresh GaodeMapActivityMain
 * through open() and reaches its AMap through map(). Each then waits until the two device markers
 * appear before acting, because later marker counts and camera positions are judged against that
 * loaded state. Results are read from the map, the latest toast or dialog, and the next started
 * activity.
 */
package com.prilavex.lnrq.gis;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.gislibrary.R;
import com.alnerio.gislibrary.activity.GaodeMapActivityMain;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.util.SpUtil;
import team.cn.basicsmanage.util.Util_Shared_Manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GaodeMapTest extends GisTestBase {

    /**
     * setup() takes the activity through create, start and resume, so loading starts at once.
     * Callers still have to wait for the network result.
     */
    private GaodeMapActivityMain open() throws Exception {
        return Robolectric.buildActivity(GaodeMapActivityMain.class).setup().get();
    }

    private static AMap map(GaodeMapActivityMain a) {
        return ((MapView) a.findViewById(R.id.map)).getMap();
    }

    @Test
    public void todaysToDoPointsAreMarked() throws Exception {
        GaodeMapActivityMain a = open();
        AMap map = map(a);
        // Two markers is the loaded state: three rows are cached, but the one without coordinates
        // gets no marker.
        waitFor(() -> map.getMapScreenMarkers().size() == 2);
        // 未完成、今天在计划内、本人的巡检点; 无坐标的一条只缓存不标注
        assertEquals(3, new JSONArray(SpUtil.readString("Map_MapLayer")).length());
        List<Marker> marks = map.getMapScreenMarkers();
        // Markers follow the cached row order. The 1e-9 tolerance means they sit exactly on the
        // stored coordinates.
        assertEquals(36.808798, marks.get(0).getPosition().latitude, 1e-9);
        assertEquals(118.031570, marks.get(1).getPosition().longitude, 1e-9);
        LatLng centre = map.getCameraPosition().target;
        // The camera target must lie strictly between the two points' latitudes, so loading does
        // not centre on either point alone.
        assertTrue(centre.latitude > 36.808798 && centre.latitude < 36.812410);
        // The loading dialog must already be closed once the markers are in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myLocationFeedsTheDotAndCentresOnce() throws Exception {
        // The permission and the enabled GPS provider must both be in place before open(), so the
        // screen's location start finds them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GaodeMapActivityMain a = open();
        AMap map = map(a);
        waitFor(() -> map.getMapScreenMarkers().size() == 2);    // 先载入设备点 (载入时镜头移到设备点)
        shadowOf(lm).simulateLocation(fix(36.66, 117.02));
        waitFor(() -> map.getMyLocation() != null);
        // The first fix moves the camera onto the blue dot.
        assertEquals(map.getMyLocation().getLatitude(), map.getCameraPosition().target.latitude, 1e-9);
        // 之后的定位只更新蓝点; 定位按钮回到当前位置
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30, 120)));
        // Advances the main looper clock three seconds so any delayed work runs before the second
        // fix arrives.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        shadowOf(lm).simulateLocation(fix(36.67, 117.03));
        waitFor(() -> map.getMyLocation().getLatitude() > 36.669);
        // The camera stays where the test moved it, so only the first fix recentres the map.
        assertEquals(30, map.getCameraPosition().target.latitude, 1e-9);
        a.findViewById(R.id.linear_location).performClick();
        // The location button brings the camera back to the current blue dot.
        assertEquals(map.getMyLocation().getLongitude(), map.getCameraPosition().target.longitude, 1e-9);
    }

    /**
     * Sets both wall-clock time and elapsed realtime, so the fix is a complete Location stamped
     * now.
     */
    private static Location fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    @Test
    public void tipLeadsToPoiSearchMarkedAndListed() throws Exception {
        GaodeMapActivityMain a = open();
        AMap map = map(a);
        waitFor(() -> map.getMapScreenMarkers().size() == 2);
        AutoCompleteTextView edit = a.findViewById(R.id.search_edit);
        edit.setText("趵突");
        // Tips arrive asynchronously and the adapter only appears with them, so both the null
        // check and the count are needed.
        waitFor(() -> edit.getAdapter() != null && edit.getAdapter().getCount() == 1);
        assertEquals("趵突泉公园", edit.getAdapter().getItem(0));
        // showDropDown and a looper pass build the popup list, which setListSelection and
        // performCompletion need in order to pick row 0.
        edit.showDropDown();
        ShadowLooper.idleMainLooper();
        edit.setListSelection(0);
        edit.performCompletion();
        assertEquals("趵突泉公园", edit.getText().toString());
        // Choosing the tip replaces the two device markers with the single POI result.
        waitFor(() -> map.getMapScreenMarkers().size() == 1);
        assertEquals("趵突泉公园", map.getMapScreenMarkers().get(0).getTitle());
        // The camera zooms to exactly 17 for a POI result.
        assertEquals(17f, map.getCameraPosition().zoom, 0);
        ListView list = a.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the listed result hides the list and centres on that POI.
        shadowOf(list).performItemClick(0);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(36.661180, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void searchWithNoPlaceIsToldAndItsDialogClosed() throws Exception {
        GaodeMapActivityMain a = open();
        AMap map = map(a);
        waitFor(() -> map.getMapScreenMarkers().size() == 2);
        AutoCompleteTextView edit = a.findViewById(R.id.search_edit);
        edit.setText("火星基地");
        // Calls the item-click listener directly with null views and position 0, which starts a
        // search on the typed text without any tip being shown.
        edit.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The progress dialog is the latest dialog immediately after the call, before the reply
        // arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> "对不起，没有搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // A search that finds nothing leaves the two device markers in place.
        assertEquals(2, map.getMapScreenMarkers().size());
    }

    private static String alertText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void markerTapOffersAmapNavigation() throws Exception {
        GaodeMapActivityMain a = open();
        AMap map = map(a);
        waitFor(() -> map.getMapScreenMarkers().size() == 2);
        Marker mark = map.getMapScreenMarkers().get(0);
        // Without a package named PN_GAODE_MAP installed, a marker tap shows the install hint
        // instead of offering navigation.
        map.performMarkerClick(mark);
        assertEquals("安装高德地图APP后才可使用导航功能", alertText(R.id.txt_msg));
        assertEquals("确定1", alertText(R.id.btn_pos));

        // Once that package is installed and goToType is stored as "1", the same tap offers
        // navigation.
        PackageInfo amap = new PackageInfo();
        amap.packageName = GaodeMapActivityMain.PN_GAODE_MAP;
        shadowOf(a.getPackageManager()).installPackage(amap);
        Util_Shared_Manage.addData(DB_Stata.goToType, "1");
        map.performMarkerClick(mark);
        assertEquals("前往高德地图APP导航", alertText(R.id.txt_msg));
        // Confirming the alert starts an intent aimed at that package with an amapuri URI. Its t
        // and dev query values are checked exactly as given.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent nav = shadowOf(a).getNextStartedActivity();
        assertEquals(GaodeMapActivityMain.PN_GAODE_MAP, nav.getPackage());
        Uri uri = nav.getData();
        assertEquals("amapuri", uri.getScheme());
        assertEquals("2", uri.getQueryParameter("t"));
        assertEquals("1", uri.getQueryParameter("dev"));
        // 目的地由 GCJ-02 转为 WGS-84
        double dlat = Double.parseDouble(uri.getQueryParameter("dlat"));
        // The destination must differ from the stored latitude by more than 1e-5 and less than
        // 0.01 degrees. That is a datum shift, neither a plain copy nor a wrong point.
        assertTrue(Math.abs(dlat - 36.808798) > 1e-5 && Math.abs(dlat - 36.808798) < 0.01);
    }

    @Test
    public void moreDoesNothingAndBackCloses() throws Exception {
        GaodeMapActivityMain a = open();
        // The more button starts nothing, while the title back button finishes the screen.
        a.findViewById(R.id.more).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.title_back_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
