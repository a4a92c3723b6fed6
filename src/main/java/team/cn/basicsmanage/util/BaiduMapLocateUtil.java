/*
 * Starts Baidu positioning in WGS-84 as soon as it is constructed, requesting a result every
 * second. Each result goes through onLocation, which drops unusable fixes, writes the fix as JSON
 * to shared preferences, and only then calls the listener. Because of that order, listeners can
 * already read the stored fix.
 */
package team.cn.basicsmanage.util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.dataForever.DB_Stata;

/**
 * 百度定位 (WGS-84 坐标): 创建后即开始, 每秒一次定位;
 * 每个有效定位存入 "Gps_Location" (轨迹服务读 BD_ 键, 网页读 Latitude 等键) 和 DB_Stata.location
 * (网页的实时位置 web_get_realtime_Location 读 BD_ 键) 并回调监听
 */
public class BaiduMapLocateUtil {
    private static final int SCAN_SPAN = 1000;
    private final LocationClient locationClient;
    private final OnLocateCompletedListener listener;

    public interface OnLocateCompletedListener {
        void onLocateCompleted(double latitude, double longitude, BDLocation location);
    }

    public BaiduMapLocateUtil(Context context, OnLocateCompletedListener listener) {
        this.listener = listener;
        // Uses the application context, so the long-lived client holds no Activity.
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("wgs84");
        // The interval is in milliseconds, so 1000 gives one fix per second.
        option.setScanSpan(SCAN_SPAN);
        // Requests address text, which saveLocation reads through getAddrStr.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onLocation(location);
            }
        });
        locationClient.start();
    }

    private void onLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        int type = location.getLocType();
        //61 GPS, 66 离线, 161 网络; 0 坐标视为无效
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeNetWorkLocation) {
            return;
        }
        // A fix with either coordinate exactly 0 is treated as invalid and dropped.
        if (location.getLatitude() == 0 || location.getLongitude() == 0) {
            return;
        }
        saveLocation(location);
        if (listener != null) {
            listener.onLocateCompleted(location.getLatitude(), location.getLongitude(), location);
        }
    }

    private void saveLocation(BDLocation location) {
        // A missing address is stored as an empty string.
        String address = location.getAddrStr() == null ? "" : location.getAddrStr();
        JSONObject json = new JSONObject();
        try {
            json.put(ConstantBase.BD_Latitude, String.valueOf(location.getLatitude()));
            json.put(ConstantBase.BD_Longitude, String.valueOf(location.getLongitude()));
            json.put(ConstantBase.BD_Address, address);
            json.put(ConstantBase.BD_Radius, String.valueOf(location.getRadius()));
            json.put(ConstantBase.BD_Speed, String.valueOf(location.getSpeed()));
            // Stores the location type code, which is one of the three accepted in onLocation.
            json.put(ConstantBase.BD_AddWay, String.valueOf(location.getLocType()));
            // BD_Time is the device clock in milliseconds, while "Time" below is the SDK's own
            // time value.
            json.put(ConstantBase.BD_Time, String.valueOf(System.currentTimeMillis()));
            // The same values are written again under plain key names, so readers of either key
            // set find them.
            json.put("Latitude", String.valueOf(location.getLatitude()));
            json.put("Longitude", String.valueOf(location.getLongitude()));
            json.put("Address", address);
            json.put("Time", location.getTime());
            json.put("Speed", String.valueOf(location.getSpeed()));
        } catch (JSONException e) {
            // A put failure is only logged; whatever keys were already added are still saved.
            Util_Log.e("BaiduMapLocateUtil " + e);
        }
        Util_Shared_Manage.addData("Gps_Location", json.toString());
        // Both keys receive the identical JSON string.
        Util_Shared_Manage.addData(DB_Stata.location, json.toString());
    }
}
