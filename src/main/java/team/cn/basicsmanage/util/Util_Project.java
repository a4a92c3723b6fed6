/*
 * Static helpers for the app: time stamps, permission and service checks, device and package
 * information, storage sizes, a city parser and a route shortcut. Methods without a context
 * parameter use ApplicationBase's context, and the rest use the one passed in. aroutToActicity
 * forwards to Util_Aroute with the first three arguments.
 */
package team.cn.basicsmanage.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import team.cn.basicsmanage.ApplicationBase;

/**
 * 项目通用工具
 */
public class Util_Project {

    //当前时间, pattern 如 yyyy-MM-dd HH:mm:ss
    public static String getDate(String pattern) {
        // A new formatter per call, using the device's default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static boolean isPersion(String permission) {
        // Context.checkSelfPermission is available from API 23.
        return ApplicationBase.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void usePhone(Activity activity, String phone) {
        // ACTION_CALL places the call at once and needs the CALL_PHONE permission; without it
        // startActivity throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    //从地址中取出市名, 没有时为 ""
    public static String getCity(String address) {
        if (address == null) {
            return "";
        }
        int end = address.indexOf("市");
        if (end < 0) {
            return "";
        }
        // Starts just after the last "省" or "国" before the first "市", or at 0 when neither occurs:
        // "A省B市C区" gives "B市", and "B市" alone gives "B市".
        int start = Math.max(address.lastIndexOf("省", end), address.lastIndexOf("国", end)) + 1;
        return address.substring(start, end + 1);
    }

    //电量比例, 如 "0.87"
    public static String getElectric(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without subscribing to later ones.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "0";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 87 of scale 100 gives "0.87"; a scale of 0 or below gives "0.0", while a missing
        // battery intent gives "0" above.
        return String.valueOf(scale > 0 ? (double) level / scale : 0);
    }

    public static int getResource(String type, String name) {
        Context context = ApplicationBase.getContext();
        // getIdentifier returns 0 when no resource with that type and name exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    //服务是否在运行
    public static boolean isProessRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android O on, getRunningServices lists only this app's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            // Compares fully qualified class names, so the argument must include the package.
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    @SuppressWarnings("MissingPermission")
    public static String getIMEI() {
        try {
            // Falls back to ANDROID_ID when the permission is missing, when getDeviceId returns
            // null, or when it throws SecurityException.
            if (isPersion(Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) ApplicationBase.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm.getDeviceId();
                if (id != null) {
                    return id;
                }
            }
        } catch (SecurityException e) {
        }
        return Settings.Secure.getString(ApplicationBase.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //{versionName, versionCode}
    public static JSONObject getVersion(Context context) {
        JSONObject version = new JSONObject();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version.put("versionName", info.versionName);
            // If the package lookup fails, the object comes back without these keys.
            version.put("versionCode", info.versionCode);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
        }
        return version;
    }

    public static boolean isOpenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //存储总大小 (MB)
    public static long getSDTotalSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // For example, 64,000,000,000 bytes becomes 61,035 MB, since each division by 1024 rounds
        // down.
        return stat.getTotalBytes() / 1024 / 1024;
    }

    //存储可用大小 (MB)
    public static long getSDAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / 1024 / 1024;
    }

    public static void aroutToActicity(Context context, String routeKey, String data, Object ref) {
        Util_Aroute.aroutToActicity(context, routeKey, data);
    }
}
