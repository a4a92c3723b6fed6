package com.prilavex.lnrq.web;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Group 2: the location fix taken on open, navigation to a position with the AMap app. */
public class WebLocationTest extends WebPageTestBase {

    private void installAMap() {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
    }

    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
    }

    @Test
    public void pageGetsTheFixTakenOnOpenAndNavigatesWithAMap() throws Exception {
        WebActivityMy page = open("/gwxj", "管网巡检").get();
        JSONObject me = new JSONObject(answer(page, call(page, "show_mylocation_gis", "")));
        assertEquals(36.81, me.getDouble("latitude"), 0.01);
        assertEquals(118.05, me.getDouble("longitude"), 0.01);

        installAMap();
        call(page, "web_navlongitude", "{\"data\":{\"latitude\":\"36.79\",\"longitude\":\"118.03\"}}");
        assertEquals("前往高德地图APP导航", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent nav = shadowOf(page).getNextStartedActivity();
        assertEquals("amapuri://route/plan/?dlat=36.79&dlon=118.03&dev=1&t=0", nav.getDataString());
        assertEquals("com.autonavi.minimap", nav.getPackage());
    }

    @Test
    public void noNavigationWithoutAPositionOrWithoutTheApp() throws Exception {
        WebActivityMy page = open("/gwxj", "管网巡检").get();
        installAMap();
        for (String target : new String[]{"{}", "{\"latitude\":null,\"longitude\":\"118.03\"}", "{\"latitude\":\"0\",\"longitude\":\"118.03\"}"}) {
            call(page, "web_navlongitude", "{\"data\":" + target + "}");
            assertEquals(target, "目标位置信息错误", alert());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
            assertNull(shadowOf(page).getNextStartedActivity());
        }
        shadowOf(app.getPackageManager()).deletePackage("com.autonavi.minimap");
        call(page, "web_navlongitude", "{\"data\":{\"latitude\":\"36.79\",\"longitude\":\"118.03\"}}");
        assertEquals("安装高德地图APP后才可使用导航功能", alert());
    }
}
