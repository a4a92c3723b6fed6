/*
 * Checks the round trip of a map point. A page asks for a location through the bridge with
 * callback id cb7. The chooser refuses to confirm before any tap and keeps only the latest tapped
 * point. After confirming, the page receives that point as the reply to cb7.
 */
package com.prilavex.lnrq.gis;

import android.widget.TextView;

import com.alnerio.gislibrary.R;
import com.alnerio.gislibrary.activity.MapPlaceChooseActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shy.cn.webmanage.WebActivityMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a point on the map for a page (MapPlaceChooseActivity), asked for by web_toMap. */
public class PlaceChooseTest extends GisTestBase {

    @Test
    public void thePickedPointGoesBackToThePage() throws Exception {
        ActivityController<WebActivityMy> web = web();
        page(web.get(), "web_toMap", "{}", "cb7");
        MapPlaceChooseActivity a = started(web.get(), MapPlaceChooseActivity.class).get();
        // Confirming with no point chosen shows a toast and leaves the activity open.
        a.findViewById(R.id.choose_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请在地图上点选位置", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        BaiduMap map = map(a, R.id.choose_map);
        map.performMapClick(new LatLng(36.80, 118.05));
        // A second tap replaces the first marker, leaving one overlay at the newer point; the
        // label lists longitude before latitude.
        map.performMapClick(new LatLng(36.81, 118.06));
        assertEquals(1, map.getOverlays().size());
        assertEquals(new LatLng(36.81, 118.06), ((Marker) map.getOverlays().get(0)).getPosition());
        assertEquals("经度: 118.06  纬度: 36.81", ((TextView) a.findViewById(R.id.choose_point)).getText().toString());
        a.findViewById(R.id.choose_confirm).performClick();
        assertTrue(a.isFinishing());

        // The result reaches the page once the web activity comes back to the foreground.
        web.pause().resume();                                   // 回到网页
        BridgeWebView bridge = bridge(web.get());
        // The bridge reply is sent as a JavaScript URL; decoding it gives the response JSON, whose
        // responseId must match the callback id passed to page().
        JSONObject sent = new JSONObject(BridgeWebView.decodeMessageFromJsUrl(shadowOf(bridge).getLastLoadedUrl()));
        assertEquals("cb7", sent.getString("responseId"));
        JSONObject answer = new JSONObject(sent.getString("responseData"));
        assertEquals(0, answer.getInt("code"));
        // data is itself a JSON string, and the coordinates come back exactly as tapped, with no
        // conversion.
        JSONObject point = new JSONObject(answer.getString("data"));
        assertEquals(36.81, point.getDouble("latitude"), 0);
        assertEquals(118.06, point.getDouble("longitude"), 0);
    }
}
