package com.prilavex.lnrq.web;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shy.cn.webmanage.WebActivityGis;
import team.cn.basicsmanage.NetWorkConnected;
import team.cn.basicsmanage.service.CoordsConversion;
import team.cn.basicsmanage.service.Gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GisWebTest extends WebScreenTestBase {

    private static WebActivityGis gis() {
        return open("WebActivityToWebActivity_Gis", "{\"path\":\"/eventMap\",\"name\":\"事件地图\"}", WebActivityGis.class);
    }

    @Test
    public void opensThePageWithItsMapBehindTheButtonAndGoesBack() throws Exception {
        WebActivityGis gis = gis();
        BridgeWebView web = gis.bridgeWebView;
        String url = NetWorkConnected.getUrl() + "eventMap";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("事件地图", ((TextView) gis.findViewById(shy.cn.webmanage.R.id.tv_title)).getText().toString());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("1", new JSONObject(untilSent(web, "functionInJs")).getString("userID"));

        View map = gis.findViewById(team.cn.basicsmanage.R.id.mapview);
        TextView button = gis.findViewById(shy.cn.webmanage.R.id.tv_extra);
        assertEquals(View.GONE, map.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals("隐藏地图", button.getText().toString());
        button.performClick();
        assertEquals(View.GONE, map.getVisibility());

        page(web, "web_isShow_SearchView", "1");
        gis.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("{\"isShow_SearchView\":\"0\"}", sent(web).getString("data"));
        assertFalse(gis.isFinishing());
        gis.findViewById(shy.cn.webmanage.R.id.title_back).performClick();
        assertTrue(gis.isFinishing());
    }

    @Test
    public void locationFixCentresTheMapAndShowGisMarksAPoint() throws Exception {
        fix(41.80, 123.43);
        WebActivityGis gis = gis();
        BaiduMap map = ((MapView) gis.findViewById(team.cn.basicsmanage.R.id.mapview)).getMap();
        ShadowLooper.idleMainLooper();
        JSONObject me = new JSONObject(ask(gis.bridgeWebView, "show_mylocation_gis", null));
        assertEquals(41.80, me.getDouble("latitude"), 1e-4);
        assertEquals(123.43, me.getDouble("longitude"), 1e-4);
        Gps gcj = CoordsConversion.gps84_To_Gcj02(41.80, 123.43);
        assertEquals(gcj.getWgLat(), map.getLocationData().latitude, 1e-6);
        assertEquals(18f, map.getMapStatus().zoom, 0);

        page(gis.bridgeWebView, "show_gis", "{\"type\":\"Point\",\"coordinates\":[123.40,41.78]}");
        gcj = CoordsConversion.gps84_To_Gcj02(41.78, 123.40);
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(gcj.getWgLat(), marker.getPosition().latitude, 1e-9);
        assertEquals(gcj.getWgLon(), map.getMapStatus().target.longitude, 1e-9);
        page(gis.bridgeWebView, "show_gis", "{\"type\":\"LineString\",\"coordinates\":[[123.4,41.7],[123.5,41.8]]}");
        assertEquals(1, map.getOverlays().size());
        page(gis.bridgeWebView, "show_gis", "point");
        assertEquals("后台返回数据格式报错!point", ShadowToast.getTextOfLatestToast());
    }
}
