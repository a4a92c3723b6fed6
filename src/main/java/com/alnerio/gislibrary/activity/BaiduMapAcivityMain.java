/*
 * Drives a Baidu map screen: it tracks the device location, draws marker and polyline layers from
 * JSON cached in SpUtil, toggles event and person markers, suggests places while the user types,
 * saves and lists favourites over Retrofit, and fills a bottom panel when a marker, line or
 * cluster item is tapped. onCreate binds the views, registers with EventBus and calls
 * initBaiduMap, which must run first because it creates mBaiduMap and the location client;
 * getNowmark then draws a first marker. Each drawn overlay list is kept in layerMap under a layer
 * name, and toggles and zoom changes find the overlays there again. The type field records which
 * kind of item the panel shows, and the panel's more button branches on it. While persons are
 * shown, a polling thread refreshes the cached person list and posts to handler, which redraws the
 * person markers.
 */
package com.alnerio.gislibrary.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.animation.Transformation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;
import com.alnerio.gislibrary.R;
import com.alnerio.gislibrary.adapter.AdapteSearchMap;
import com.alnerio.gislibrary.clusterutil.clustering.Cluster;
import com.alnerio.gislibrary.clusterutil.clustering.ClusterItem;
import com.alnerio.gislibrary.clusterutil.clustering.ClusterManager;
import com.alnerio.gislibrary.po.RefreshLikeList;
import com.alnerio.gislibrary.weight.CustomViewPopupCollection;
import com.alnerio.gislibrary.weight.CustomViewPopupLayer;
import com.alnerio.gislibrary.weight.CustomViewPopupTask;
import com.tanshan.alnerio.baselibrary.lxl.base.BaseActivity;
import com.tanshan.alnerio.baselibrary.lxl.http.manager.RetrofitManager;
import com.tanshan.alnerio.baselibrary.lxl.po.PoAddressResponse;
import com.tanshan.alnerio.baselibrary.lxl.po.PoLayerDateResponse;
import com.tanshan.alnerio.baselibrary.lxl.po.PoLayerResponse;
import com.tanshan.alnerio.baselibrary.lxl.po.PoLayerVersionResponse;
import com.tanshan.alnerio.baselibrary.lxl.po.PoLikeListResponse;
import com.tanshan.alnerio.baselibrary.lxl.po.PoMyTaskResponse;
import com.tanshan.alnerio.baselibrary.lxl.po.PoSearchResponse;
import com.tanshan.alnerio.baselibrary.lxl.utils.CoordsConversion;
import com.tanshan.alnerio.baselibrary.lxl.utils.DataUtils;
import com.tanshan.alnerio.baselibrary.lxl.utils.Gps;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shy.cn.webmanage.WebActivityMy;
import shy.cn.webmanage.utils.TaskTypeManagerUtil;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.lkadd.AlertLK;
import team.cn.basicsmanage.util.ButtonUtils;
import team.cn.basicsmanage.util.SpUtil;
import team.cn.basicsmanage.util.Util_LodingWB;
import team.cn.basicsmanage.util.Util_Toast;

/**
 * 百度地图主界面MAP
 */

public class BaiduMapAcivityMain extends BaseActivity implements View.OnClickListener {
    /**
     * Bundle key under which showOverlays, showEventPop and showPersonPop store each overlay's
     * JSON text; onMarkerClick reads it when a marker has no "来自于" entry.
     */
    public static final String BUNDLEDATEBEAN = "dataBean";
    /**
     * The GeoJSON geometry type strings that the switch in showOverlays matches; any other
     * geometry type is skipped there.
     */
    public static final String LINESTRING = "LineString";
    public static final String POINT = "Point";
    /**
     * Package name that baiduMap passes to isAvilible to decide between offering navigation and
     * telling the user to install the app.
     */
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";   //百度地图包名
    public static final String PN_GAODE_MAP = "com.autonavi.minimap"; //高德地图包名
    /**
     * Initial camera target applied by initBaiduMap before any location fix arrives; the first GPS
     * or network fix then animates the camera to the device.
     */
    public static LatLng BAIDUMAPCENTER = new LatLng(36.808798, 118.023891);    //设置中心点
    public static final String PN_TENCENT_MAP = "com.tencent.map";// 腾讯地图包名
    /**
     * Set to true just before the suggestion list writes its chosen text into the search box, so
     * that the TextWatcher's call to getSearch skips one request and flips it back to false.
     */
    private Boolean isWriter = false; //对edittext进行文字监听 判断是否为监听到的数据

    public Double Lat;
    public Double Lon;

    LocationClient mLocClient;
    private UiSettings mUiSettings;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationData locData;
    private float mCurrentAccracy;

    /**
     * Updated on every location callback, even when the fix type is neither GPS nor network;
     * currentLatLon below is set only for those two fix types.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private int mCurrentDirection = 0;
    /**
     * Null until the first GPS or network fix, so the locate button does nothing before then
     * because setCenter ignores null.
     */
    private LatLng currentLatLon;
    /**
     * Cleared after the first good fix, so only that fix zooms the camera to 18; later fixes just
     * move the location dot.
     */
    boolean isFirstLoc = true;

    /**
     * Holds the list from the most recent addOverlays call, whichever method made it; each layer
     * builder overwrites it, so the lasting per-layer handle is the layerMap entry, not this
     * field.
     */
    public List<Overlay> overlays;
    /**
     * Keys used in this class are "设备", "管线", "厂站", "其他", "事件", "人员", the four "Ledger…" names
     * read on zoom changes, and whatever bString showOverlays receives. A put under an existing
     * key replaces the stored list, and the overlays of the old list stay on the map with no
     * handle here; getNowmark stores its marker under "管线", so turning the 管线 layer on replaces
     * that entry.
     */
    public Map<String, List<Overlay>> layerMap = new HashMap<>();
    public Map<String, List<MyItem>> itemMap = new HashMap<>();
    /**
     * mGson only serializes in getHttpLayerData, while gson, created in onCreate, parses the
     * server replies.
     */
    public Gson mGson = new Gson();
    private Gson gson;
    private List<PoLayerResponse.DataBean> datas;
    private List<PoLayerResponse.DataBean> layerData;

    // UI相关
    TextView mTvLike;
    TextView mTvCollection;
    TextView mTvLayer;
    TextView mTvName, mTvLocaitonDescribe, mTvDistance;
    LinearLayout mLocaitonDetialBottom;

    EditText mSearchEdit;
    ImageView mTitleBack;
    private BaiduMap mBaiduMap;
    LinearLayout mTypeDetialBottom;
    MapView mMapView;
    LinearLayout mdevice_person;
    private TextView looldetail;

    TextView mdevice_name, mdevice_info;//管线、事件
    TextView mdevice_distance, mdevice_time, mdevice_device, mdevice_eventCount;//人员
    private LinearLayout mlinear_device_info;
    private View mSeperate_line;

    /**
     * Single reusable markers: markerSearch marks the result returned through onActivityResult,
     * and hideCollectionPop removes it and sets it to null.
     */
    private Marker markCollection;
    private Marker markerSearch;
    private MarkerOptions favorite;
    private BaiduMapAcivityMain context = this;
    private int currentPage = 1;

    /**
     * These descriptors are built once per activity from drawable resources when the instance is
     * created, so every marker that uses one shares the same image.
     */
    BitmapDescriptor long_click_mark = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_main_mark_long_click);
    BitmapDescriptor icon_station = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_map_station);
    BitmapDescriptor icon_well = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_map_well);
    BitmapDescriptor icon_event = BitmapDescriptorFactory
            .fromResource(R.mipmap.event_mark1);
    BitmapDescriptor icon_person = BitmapDescriptorFactory
            .fromResource(R.mipmap.person_inline_mark1);

    private Marker markLongClick; //长按后显示的灰色定位
    /**
     * old_width and old_color remember the style of the highlighted polyline in old_polyLine, so
     * that a second tap or hideCollectionPop can restore it; old_mark is the last tapped "设备"
     * marker.
     */
    int old_width;
    int old_color;
    Polyline old_polyLine;
    Marker old_mark;
    Transformation old_transformation;

    private CustomViewPopupLayer popupLayer;
    private CustomViewPopupCollection popupCollection;
    private CustomViewPopupTask popupTask;
    /**
     * address_name and content_latLng are written by the long-press handler and sent by the
     * favourite button; until a long press happens both are null.
     */
    public String address_name;
    public String content_latLng;
    /**
     * Set to the camera target whenever a pan or zoom finishes.
     */
    public LatLng screenCenter;
    /**
     * Each tap or toggle sets this, and the "more" button reads it. "设备设施" navigates, "事件" opens
     * the event page and "人员" opens the track screen (once an event or a person was tapped), while
     * "管网" and "台账" trigger nothing there.
     */
    private String type;  //弹窗类型   设备，管网，人员
    /**
     * The "obj" record of the last tapped "设备" marker; the more button reads its latitude and
     * longitude strings to start navigation.
     */
    JSONObject point_lkJS;

    private Intent mIntent;
    /**
     * Read from SpUtil in initBaiduMap and handed to the layer popup; showStandMap and
     * showGoogleMap write the value that is read back here on the next start.
     */
    private int maptype;   //当前地图模式标识
    /**
     * isPerson and isEvent say whether the person and event overlays are shown; the person polling
     * thread keeps running only while isPerson is true.
     */
    private boolean isPerson = false;
    private boolean isEvent;
    /**
     * Id returned by the last successful favourite save; the delete branch of the favourite button
     * sends it back.
     */
    public String favoritesID;
    /**
     * Set to 1 in onCreate and passed to the favourite list and task requests.
     */
    private int user_id;
    private int dept_id;
    BitmapDescriptor icon_device = BitmapDescriptorFactory
            .fromResource(R.mipmap.marker_device);
    /**
     * personObj and eventObj hold the record of the last tapped person or event marker; the more
     * button checks them for null before opening the track or detail screen.
     */
    private JSONObject personObj;
    private JSONObject eventObj;

    /**
     * The person or event marker currently animated; setPersonClick and setEventClick swap it and
     * restore the plain icon on the one they replace.
     */
    private Marker personMarker;
    private Marker eventMarker;
    /**
     * Marker placed by the favourites popup; created on the first pick and then moved, and removed
     * by hideCollectionPop.
     */
    private Marker marker;
    BitmapDescriptor event_mark1 = BitmapDescriptorFactory
            .fromResource(R.mipmap.event_mark1);
    BitmapDescriptor event_mark2 = BitmapDescriptorFactory
            .fromResource(R.mipmap.event_mark2);
    BitmapDescriptor event_mark3 = BitmapDescriptorFactory
            .fromResource(R.mipmap.event_mark3);
    TextView mEvent, mPerson;
    /**
     * Created on the first suggestion result and reused afterwards with setSeachData, so the
     * ListView keeps one adapter.
     */
    private AdapteSearchMap adapteSearchMap;
    private SuggestionSearch mSuggestionSearch;
    private ListView mListview;
    /**
     * Person polling thread started by the person toggle; onDestroy interrupts it.
     */
    private Thread mThread;
    /**
     * PersonMarker and PersonId follow one person across refreshes: PersonId is the userID of the
     * last tapped person, and on each refresh showPersonPop re-adds that person's marker as
     * PersonMarker.
     */
    private Marker PersonMarker;
    private String PersonId;

    /**
     * Gate the zoom-dependent show and hide of the four "Ledger…" layers in
     * onMapStatusChangeFinish; they start false.
     */
    private boolean isPipeSectionShow = false;
    private boolean isSuSurgetank = false;
    private boolean isValveWellShow = false;
    private boolean isDeviceShow = false;

    /**
     * Created in initBaiduMap after the other listeners; its item click fills the 管网 panel from
     * the item's JSON string.
     */
    private ClusterManager<MyItem> mClusterManager;

    /**
     * Callbacks from the layer popup: the item click builds or removes one layer, and the two map
     * type buttons switch the base map and store the choice.
     */
    CustomViewPopupLayer.CustomInterface mListener_layer = new CustomViewPopupLayer.CustomInterface() {
        @SuppressLint("NewApi")
        @Override
        public void itemClickListener(PoLayerResponse.DataBean bean, boolean isChecked) {
            // All options of one layer go into a single addOverlays call; center starts at the
            // current camera target, so if no item has valid coordinates the camera stays where it
            // is.
            List<OverlayOptions> optionsLayer = new ArrayList<>();
            LatLng center = mBaiduMap.getMapStatus().target;
            List<Overlay> backOverlay = new ArrayList<>();
            // Checking a layer reads the cached "Map_MapLayer" array and keeps items by category:
            // 1 for 设备, 2 for 管线, 3 for 厂站, and 4 for any other layer name. Unchecking removes the
            // overlays stored under the layer name.
            if (isChecked) {
                if (TextUtils.equals(bean.getLayerName(), "设备")) {
                    JSONObject layerRequest = new JSONObject();
                    try {
                        layerRequest.put("boxString", null);
                        layerRequest.put("layerName", bean.getDataBaseName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The cache is filled by getMapData and getMapData222; if it is empty or not a
                    // JSON array, the constructor throws JSONException and the catch below leaves
                    // the map untouched.
                    String data = SpUtil.readString("Map_MapLayer");
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.optInt("category") == 1) {
                                String latitude = jsonObject.optString("latitude");
                                String longitude = jsonObject.optString("longitude");
                                // optString returns the text "null" for a JSON null and an empty
                                // string for a missing key, so this test drops both cases before
                                // parsing.
                                if (!latitude.equals("null") && latitude.length() != 0 && !longitude.equals("null") && longitude.length() != 0) {
                                    Double latd = Double.parseDouble(latitude);
                                    Double lond = Double.parseDouble(longitude);
                                    // center is overwritten by each valid item, so the camera ends
                                    // up on the last marker of the layer.
                                    center = new LatLng(latd, lond);
                                    Bundle bundle = new Bundle();
                                    JSONObject jsonBundle = new JSONObject();
                                    jsonBundle.put("title", "设备");
                                    jsonBundle.put("name", jsonObject.optString("name"));
                                    jsonBundle.put("type", jsonObject.optString("type"));
                                    // extraInfo carries two entries: the JSON {title, name, type,
                                    // obj} under "设备设施", and the origin under "来自于", which
                                    // onMarkerClick uses to choose the panel.
                                    jsonBundle.put("obj", jsonArray.getJSONObject(i));
                                    bundle.putString("设备设施", jsonBundle.toString());
                                    bundle.putString("来自于", "设备");
                                    JSONObject jsonObjectOrigin = new JSONObject();
                                    // getJSONObject throws when an item has no "mapEquipConfig";
                                    // the catch then ends the whole loop, so none of this layer's
                                    // overlays are added.
                                    String icon = jsonObject.getJSONObject("mapEquipConfig").optString("image");
                                    if (icon.startsWith("/")) {
                                        icon = icon.substring(1, icon.length());
                                    }
                                    String url = ConstantBase.URL_P + icon;
                                    MarkerOptions options = new MarkerOptions()
                                            .position(center)
                                            .extraInfo(bundle)
                                            .icon(icon_device)
                                            .draggable(true)
                                            .flat(true);
                                    // Markers sit at zIndex 0 and the pipe polylines at 1, so
                                    // lines are drawn above these markers.
                                    options.zIndex(0);
                                    options.animateType(MarkerOptions.MarkerAnimateType.jump);
                                    optionsLayer.add(options);
                                }
                            }
                        }
                        // Checking the same layer twice adds a second set of overlays and replaces
                        // the stored list with the new one.
                        overlays = mBaiduMap.addOverlays(optionsLayer);
                        layerMap.put("设备", overlays);
                        setCenter(center);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(bean.getLayerName(), "管线")) {
                    JSONObject layerRequest = new JSONObject();
                    try {
                        layerRequest.put("boxString", null);
                        layerRequest.put("layerName", bean.getDataBaseName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String data = SpUtil.readString("Map_MapLayer");
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Category 2 items become one polyline each from their nodeVoList;
                            // nodes with blank or "null" coordinates are left out of the line.
                            if (jsonObject.optInt("category") == 2) {
                                List<LatLng> points = new ArrayList<>();
                                JSONArray nodeArray = jsonObject.optJSONArray("nodeVoList");
                                if (nodeArray != null && nodeArray.length() > 0) {
                                    for (int k = 0; k < nodeArray.length(); k++) {
                                        JSONObject node = nodeArray.getJSONObject(k);
                                        String lat = node.optString("lat");
                                        String lng = node.optString("lng");
                                        if (!lat.equals("null") && lat.length() != 0 && !lng.equals("null")
                                                && lng.length() != 0) {
                                            Double latd = Double.parseDouble(lat);
                                            Double lngd = Double.parseDouble(lng);
                                            points.add(new LatLng(latd.doubleValue(), lngd.doubleValue()));
                                        }
                                    }
                                    //以第一个节点作为中心点
                                    String firstLat = nodeArray.getJSONObject(0).optString("lat");
                                    String firstLng = nodeArray.getJSONObject(0).optString("lng");
                                    // The center uses the first node only when that node has both
                                    // coordinates; otherwise it keeps the previous value.
                                    if (!firstLat.equals("null") && firstLat.length() != 0 && !firstLng.equals("null") && firstLng.length() != 0) {
                                        Double latd = Double.parseDouble(firstLat);
                                        Double lngd = Double.parseDouble(firstLng);
                                        center = new LatLng(latd, lngd);
                                    }
                                    Bundle bundle = new Bundle();
                                    JSONObject jsonBundle = new JSONObject();
                                    jsonBundle.put("title", "管线");
                                    jsonBundle.put("name", jsonObject.optString("name"));
                                    jsonBundle.put("type", jsonObject.optString("type"));
                                    jsonBundle.put("obj", jsonArray.getJSONObject(i));
                                    bundle.putString("管网", jsonBundle.toString());
                                    bundle.putString("来自于", "管网");
                                    JSONObject jsonObjectOrigin = new JSONObject();
                                    JSONObject equipConfig = jsonObject.getJSONObject("mapEquipConfig");
                                    JSONArray colorArrayOrigin = new JSONArray();
                                    JSONArray colorArray = equipConfig.optJSONArray("strokeColorList");
                                    // The line colour comes from the first entry of
                                    // strokeColorList, trimmed; with no list or an empty list the
                                    // colour is 0, which is fully transparent.
                                    int color = colorArray == null || colorArray.length() <= 0 ? 0
                                            : Color.parseColor(colorArray.getString(0).trim());
                                    PolylineOptions ooPolyline = new PolylineOptions()
                                            .points(points)
                                            .extraInfo(bundle)
                                            .width(8)
                                            .color(color);
                                    ooPolyline.zIndex(1);
                                    optionsLayer.add(ooPolyline);
                                }
                            }
                        }
                        // Polylines are stored under "管线", the same key getNowmark used for its
                        // marker.
                        overlays = mBaiduMap.addOverlays(optionsLayer);
                        layerMap.put("管线", overlays);
                        setCenter(center);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(bean.getLayerName(), "厂站")) {
                    JSONObject layerRequest = new JSONObject();
                    try {
                        layerRequest.put("boxString", null);
                        layerRequest.put("layerName", bean.getDataBaseName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String data = SpUtil.readString("Map_MapLayer");
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.optInt("category") == 3) {
                                String latitude = jsonObject.optString("latitude");
                                String longitude = jsonObject.optString("longitude");
                                if (!latitude.equals("null") && latitude.length() != 0 && !longitude.equals("null") && longitude.length() != 0) {
                                    Double latd = Double.parseDouble(latitude);
                                    Double lond = Double.parseDouble(longitude);
                                    center = new LatLng(latd, lond);
                                    Bundle bundle = new Bundle();
                                    JSONObject jsonBundle = new JSONObject();
                                    jsonBundle.put("title", "厂站");
                                    jsonBundle.put("name", jsonObject.optString("name"));
                                    jsonBundle.put("type", jsonObject.optString("type"));
                                    jsonBundle.put("obj", jsonArray.getJSONObject(i));
                                    // 厂站 markers use the "设备设施" key with origin "厂站";
                                    // onMarkerClick matches this origin but does not fill the
                                    // panel for it.
                                    bundle.putString("设备设施", jsonBundle.toString());
                                    bundle.putString("来自于", "厂站");
                                    MarkerOptions options = new MarkerOptions()
                                            .position(center)
                                            .extraInfo(bundle)
                                            .icon(icon_device)
                                            .draggable(true)
                                            .flat(true);
                                    options.zIndex(0);
                                    options.animateType(MarkerOptions.MarkerAnimateType.jump);
                                    optionsLayer.add(options);
                                }
                            }
                        }
                        overlays = mBaiduMap.addOverlays(optionsLayer);
                        layerMap.put("厂站", overlays);
                        setCenter(center);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any layer name other than 设备, 管线 and 厂站 lands here, takes category 4 items
                    // and is stored under "其他".
                    JSONObject layerRequest = new JSONObject();
                    try {
                        layerRequest.put("boxString", null);
                        layerRequest.put("layerName", bean.getDataBaseName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String data = SpUtil.readString("Map_MapLayer");
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.optInt("category") == 4) {
                                String latitude = jsonObject.optString("latitude");
                                String longitude = jsonObject.optString("longitude");
                                if (!latitude.equals("null") && latitude.length() != 0 && !longitude.equals("null") && longitude.length() != 0) {
                                    Double latd = Double.parseDouble(latitude);
                                    Double lond = Double.parseDouble(longitude);
                                    center = new LatLng(latd, lond);
                                    Bundle bundle = new Bundle();
                                    JSONObject jsonBundle = new JSONObject();
                                    jsonBundle.put("title", "其他");
                                    jsonBundle.put("name", jsonObject.optString("name"));
                                    jsonBundle.put("type", jsonObject.optString("type"));
                                    jsonBundle.put("obj", jsonArray.getJSONObject(i));
                                    bundle.putString("设备设施", jsonBundle.toString());
                                    bundle.putString("来自于", "其他");
                                    MarkerOptions options = new MarkerOptions()
                                            .position(center)
                                            .extraInfo(bundle)
                                            .icon(icon_device)
                                            .draggable(true)
                                            .flat(true);
                                    options.zIndex(0);
                                    options.animateType(MarkerOptions.MarkerAnimateType.jump);
                                    optionsLayer.add(options);
                                }
                            }
                        }
                        overlays = mBaiduMap.addOverlays(optionsLayer);
                        layerMap.put("其他", overlays);
                        setCenter(center);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(bean.getLayerName(), "设备")) {
                // Removing a layer also hides both bottom panels and resets all highlighted and
                // temporary markers through hideCollectionPop.
                hideLayer(layerMap.get("设备"));
                mTypeDetialBottom.setVisibility(View.GONE);
                hideCollectionPop();
            } else if (TextUtils.equals(bean.getLayerName(), "管线")) {
                hideLayer(layerMap.get("管线"));
                mTypeDetialBottom.setVisibility(View.GONE);
                hideCollectionPop();
            } else if (TextUtils.equals(bean.getLayerName(), "厂站")) {
                hideLayer(layerMap.get("厂站"));
                mTypeDetialBottom.setVisibility(View.GONE);
                hideCollectionPop();
            } else if (TextUtils.equals(bean.getLayerName(), "其他")) {
                hideLayer(layerMap.get("其他"));
                mTypeDetialBottom.setVisibility(View.GONE);
                hideCollectionPop();
            }
        }

        // Renders a view off-screen: measuring with UNSPECIFIED gives its natural size, layout
        // places it at that size, and createBitmap copies the drawing cache so the result does not
        // share the cache's pixels.
        public Bitmap getViewBitmap(View addViewContent) {
            addViewContent.setDrawingCacheEnabled(true);
            addViewContent.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                    addViewContent.getMeasuredHeight());
            addViewContent.buildDrawingCache();
            Bitmap cacheBitmap = addViewContent.getDrawingCache();
            return Bitmap.createBitmap(cacheBitmap);
        }

        // Writes 1 for the standard map and 2 for satellite under "MAP_TYPE_NORMAL"; initBaiduMap
        // passes the stored number straight to setMapType on the next start.
        @Override
        public void showStandMap() {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            SpUtil.writeInt("MAP_TYPE_NORMAL", 1);
        }

        @Override
        public void showGoogleMap() {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            SpUtil.writeInt("MAP_TYPE_NORMAL", 2);
        }
    };

    /**
     * Moves the camera to a saved favourite and marks it; the stored center is in WGS-84 and is
     * converted to GCJ-02 before display.
     */
    CustomViewPopupCollection.CustomInterface mListener_collection = new CustomViewPopupCollection.CustomInterface() {
        @Override
        public void itemClickListener(PoLikeListResponse.DataBean bean) {
            if (TextUtils
                    .equals(bean.getView(), "2d")) {//2d视图
                // 2d favourites store "lat,lon$zoom", the format the long-press handler writes;
                // for example "36.8,118.0$15.5" gives lat 36.8, lon 118.0 and zoom 15.5.
                String center = bean.getFavoritesCenter();
                String[] split = center.split("\\$");
                String latlng = split[0];
                String[] latlngs = latlng.split(",");
                float zoom = Float.parseFloat(split[1]);
                double latD = Double.parseDouble(latlngs[0]);
                double lonD = Double.parseDouble(latlngs[1]);
                Gps gps = CoordsConversion.gps84_To_Gcj02(latD, lonD);
                LatLng center_latlng = new LatLng(gps.getWgLat(), gps.getWgLon());
                setCenter(center_latlng, zoom);

                // One marker is reused for all favourites; the title is set only when an existing
                // marker is moved, not when it is first created.
                if (marker == null) {
                    OverlayOptions options = new MarkerOptions().position(center_latlng)
                            .icon(long_click_mark);
                    marker = (Marker) mBaiduMap.addOverlay(options); //绘制在地图上
                } else {
                    marker.setPosition(center_latlng);
                    marker.setTitle(bean.getFavoritesName());
                }
            } else if (TextUtils
                    .equals(bean.getView(), "3d")) {//3d视图
                // 3d favourites store "lat,lon,zoom" with commas only; for example "36.8,118.0,15"
                // gives zoom 15.
                String center = bean.getFavoritesCenter();
                String[] split = center.split(",");
                float zoom = Float.parseFloat(split[2]);
                double latD = Double.parseDouble(split[0]);
                double lonD = Double.parseDouble(split[1]);
                Gps gps = CoordsConversion.gps84_To_Gcj02(latD, lonD);
                LatLng myLocation = new LatLng(gps.getWgLat(), gps.getWgLon());
                setCenter(myLocation, zoom);

                if (marker == null) {
                    OverlayOptions options = new MarkerOptions().position(myLocation)
                            .icon(long_click_mark);
                    marker = (Marker) mBaiduMap.addOverlay(options); //绘制在地图上
                } else {
                    marker.setPosition(myLocation);
                    marker.setTitle(bean.getFavoritesName());
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Dispatches all buttons that registered this activity as their click listener, by view
        // id.
        int id = view.getId();
        if (id == R.id.title_back_btn) {//返回箭头
            context.finish();
        } else if (id == R.id.clear_text) {//清除搜索框的数据
            mSearchEdit.getText().clear();
            if (mListview != null) {
                mListview.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_like) {//显示收藏popwindow
            // The long-press marker is removed from the map, but the reference stays set until
            // hideCollectionPop clears it.
            if (markLongClick != null) {
                markLongClick.remove();
                mLocaitonDetialBottom.setVisibility(View.GONE);
            }

            showHttpCollectPop();
        } else if (id == R.id.tv_layer) {
            if (mMapView == null)
                return;
            // The layer popup is built once on the first tap and reshown afterwards, so its
            // content is fixed after the first build; the layer button itself is hidden in
            // onCreate.
            if (popupLayer == null) {//显示图层列表弹窗
                getLayerPopData();
            } else {
                popupLayer.showAtLocation(mTvLike, Gravity.RIGHT, 0, 0);
            }
        } else if (id == R.id.linear_kaoqin) {//人员显示、隐藏
            // Showing persons draws them from the cache and flips isPerson inside
            // showPersonPop(false), then starts a new polling thread. Hiding clears the followed
            // person, removes the person overlays and flips isPerson here, which makes the running
            // thread stop on its next tick.
            if (!isPerson) {
                showPersonPop(false);
                mThread = new Thread(new MyThread());
                mThread.start();
            } else {
                type = "";
                if (PersonMarker != null) {
                    PersonMarker.remove();
                    PersonMarker = null;
                    PersonId = "";
                    mTypeDetialBottom.setVisibility(View.GONE);
                }
                mPerson.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.mipmap.map_kaoqin_hide), null, null);
                if (layerMap != null) {
                    if (layerMap.size() > 0) {
                        if (layerMap.get("人员") != null && layerMap.get("人员").size() > 0) {
                            hideLayer(layerMap.get("人员"));
                        }
                    }
                }
                isPerson = !isPerson;
            }

        } else if (id == R.id.linear_location) { //定位当前位置
            // currentLatLon is null before the first GPS or network fix, and setCenter then does
            // nothing.
            setCenter(currentLatLon);
        } else if (id == R.id.tv_collection) { //添加到收藏
            // The save or delete goes ahead unless both fast-double-click checks report a repeat.
            if (!ButtonUtils.isFastDoubleClick(R.id.tv_collection)
                    || !ButtonUtils.isFastDoubleClick(R.id.search_edit)) {
                // The button's label decides the action: "收藏" saves, and any other label deletes;
                // each successful reply flips the label.
                if (TextUtils.equals(mTvCollection.getText().toString(), "收藏")) {
                    // Sends the point of the last long press as name and as "lat,lon$zoom" center
                    // with view "2d".
                    RetrofitManager.getInstance().postLikeData(address_name, "2d", content_latLng, "").enqueue(new Callback<PoAddressResponse>() {
                        @Override
                        public void onResponse(Call<PoAddressResponse> call, Response<PoAddressResponse> response) {
                            PoAddressResponse body = response.body();
                            if (body == null) { // 出错的应答没有内容
                                showToast(getString(R.string.toast_save_failure));
                                return;
                            }
                            // The id is stored before the code is checked, so a failed save can
                            // still overwrite the id a later delete will send.
                            favoritesID = body.getFavoritesID();
                            int code = body.getCode();
                            if (code == 0) {
                                mTvCollection.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_main_like), null, null, null);
                                mTvCollection.setText("已收藏");
                            } else {
                                showToast(getString(R.string.toast_save_failure));
                            }
                        }

                        @Override
                        public void onFailure(Call<PoAddressResponse> call, Throwable t) {
                            showToast(getString(R.string.toast_save_failure));
                        }
                    });
                } else { //取消收藏（删除收藏）
                    // Deletes by the id from the last save in this activity; a body of any content
                    // counts as success.
                    RetrofitManager.getInstance().delLikeList(favoritesID).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                mTvCollection.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_main_unlike), null, null, null);
                                mTvCollection.setText("收藏");
                            } else {
                                showToast(getString(R.string.toast_save_failure));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            showToast(getString(R.string.toast_save_failure));
                        }
                    });
                }
            }
        } else if (id == R.id.tv_event) { //事件显示、隐藏
            // Showing events draws them from the "Map_MapData" cache and flips isEvent inside
            // showEventPop; hiding removes the event overlays and flips it here.
            if (!isEvent) {
                showEventPop();
            } else {
                type = "";
                mEvent.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.mipmap.map_event_hide), null, null);
                if (layerMap != null) {
                    if (layerMap.size() > 0) {
                        if (layerMap.get("事件") != null && layerMap.get("事件").size() > 0) {
                            hideLayer(layerMap.get("事件"));
                        }
                    }
                }
                isEvent = !isEvent;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map_main);

        mMapView = findViewById(R.id.baidumap);
        mTitleBack = findViewById(R.id.title_back_btn);
        mTvLike = findViewById(R.id.tv_like);
        mSearchEdit = findViewById(R.id.search_edit);
        mLocaitonDetialBottom = findViewById(R.id.locaiton_detial_bottom);
        mTypeDetialBottom = findViewById(R.id.type_detial_bottom);
        mTvLocaitonDescribe = findViewById(R.id.tv_locaiton_describe);
        mTvCollection = findViewById(R.id.tv_collection);
        mEvent = findViewById(R.id.tv_event);
        mPerson = findViewById(R.id.tv_kaoqin);
        mTvName = findViewById(R.id.tv_name);
        mTvDistance = findViewById(R.id.tv_distance);
        mTvLayer = findViewById(R.id.tv_layer);
        // The layer button is hidden at start; its click handler is still registered.
        mTvLayer.setVisibility(View.GONE);

        mdevice_name = findViewById(R.id.device_name);
        mdevice_info = findViewById(R.id.device_info);

        mTvCollection.setOnClickListener(this);
        mTvLayer.setOnClickListener(this);
        mTvLike.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);

        mTypeDetialBottom = findViewById(R.id.type_detial_bottom);
        mdevice_info = findViewById(R.id.device_info);
        mdevice_person = findViewById(R.id.device_person);
        mSeperate_line = findViewById(R.id.seperate_line);
        looldetail = findViewById(R.id.more);

        // The more button reads type and the record of the last tapped item; the field comment on
        // type lists what each value does.
        looldetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("设备设施", type)) {
                    String lat = point_lkJS.optString("latitude");
                    String lon = point_lkJS.optString("longitude");
                    // Both strings are parsed with Double.valueOf and must be greater than 0; note
                    // the argument order of baiduMap is longitude first, then latitude. For
                    // latitude "30.97" and longitude "121.13" the call is baiduMap(context,
                    // 121.13, 30.97).
                    if (!(Double.valueOf(lon) <= 0) && !(Double.valueOf(lat) <= 0)) {
                        baiduMap(context, Double.valueOf(lon), Double.valueOf(lat));
                    } else {
                        AlertLK alert = new AlertLK(context);
                        alert.builder();
                        alert.setMsg("目标位置信息错误");
                        alert.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        alert.show();
                    }
                }
                if (TextUtils.equals("台账", type)) {

                }
                if (TextUtils.equals("事件", type) && eventObj != null) { // 点过事件才有详情
                    Intent intent = new Intent(BaiduMapAcivityMain.this, WebActivityMy.class);
                    JSONObject jsonObj = new JSONObject();
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("path", "/eventView");
                        obj.put("name", "事件详情");
                        // The whole tapped event record goes to the web page as its query object.
                        obj.put("query", eventObj);
                        jsonObj.put("data", obj);
                        intent.putExtra("data", jsonObj.toString());
                        startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.equals("人员", type) && personObj != null) { // 点过人员才有轨迹
                    Intent intent = new Intent(BaiduMapAcivityMain.this, BaiduMapLineActivity.class);
                    String userID = personObj.optString("userID");
                    String username = personObj.optString("username");
                    intent.putExtra("UserID", userID);
                    intent.putExtra("UserName", username);
                    startActivity(intent);

                }
            }
        });

        mdevice_distance = findViewById(R.id.device_distance);
        mdevice_time = findViewById(R.id.device_time);
        mdevice_name = findViewById(R.id.device_name);
        mdevice_device = findViewById(R.id.device_device);
        mdevice_eventCount = findViewById(R.id.device_eventCount);
        mlinear_device_info = findViewById(R.id.linear_device_info);

        mMapView = findViewById(R.id.baidumap);
        mTitleBack = findViewById(R.id.title_back_btn);
        mTvLike = findViewById(R.id.tv_like);
        mSearchEdit = findViewById(R.id.search_edit);
        mListview = findViewById(R.id.listview);
        // Picking a suggestion writes its key into the search box and moves the camera to its
        // point when the suggestion has one.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListview.setVisibility(View.GONE);
                SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) adapteSearchMap.getItem(position);
                if (info != null) {
                    // Setting the text fires the TextWatcher; isWriter makes that call to
                    // getSearch return without a new request.
                    isWriter = true;
                    mSearchEdit.setText(info.getKey()); //将点击的内容复制到搜索框 但是会触发edittext的监听事件  需进行判断
                    mSearchEdit.setSelection(info.getKey().length());
                    mListview.setVisibility(View.GONE);

                    // getPt may be null, and String.valueOf of a null Double gives "null", which
                    // the test below catches and answers with a toast.
                    Double lat = info.getPt() == null ? null : info.getPt().latitude;
                    Double lon = info.getPt() == null ? null : info.getPt().longitude;
                    String latStr = String.valueOf(lat);
                    String lonStr = String.valueOf(lon);
                    if (!latStr.equals("null") && latStr.length() != 0 && !lonStr.equals("null") && lonStr.length() != 0) {
                        //设置中心点
                        LatLng latLng = new LatLng(info.getPt().latitude, info.getPt().longitude);//纬度，经度
                        OverlayOptions options = new MarkerOptions().position(latLng)
                                .icon(long_click_mark);
                        setCenter(latLng);
                    } else {
                        Util_Toast.show("暂不支持此搜索");
                    }
                }
            }
        });
        findViewById(R.id.linear_kaoqin).setOnClickListener(this);
        findViewById(R.id.tv_layer).setOnClickListener(this);
        findViewById(R.id.clear_text).setOnClickListener(this);
        findViewById(R.id.linear_tool).setOnClickListener(this);
        findViewById(R.id.linear_location).setOnClickListener(this);
        findViewById(R.id.tv_search_near).setOnClickListener(this);
        findViewById(R.id.tv_event).setOnClickListener(this);

        // EventBus registration here pairs with the unregister in onDestroy; refreshAdapter
        // receives the posted events.
        gson = new Gson();
        //注册EventBus。用于activity之间的数据刷新
        EventBus.getDefault().register(this);
        mIntent = new Intent();

        // Fixed ids used by the request methods; initBaiduMap must come before getNowmark because
        // it creates mBaiduMap.
        dept_id = 1;
        user_id = 1;
        initBaiduMap();

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text hides the suggestion list; any other change starts a
                // suggestion request, one per keystroke.
                if (s.toString().length() == 0 || s == null || mSearchEdit.getText().toString().length() == 0) {
                    mListview.setVisibility(View.GONE);
                    return;
                }
                getSearch(); //搜索实际方法
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0 && s == null) {
                    mListview.setVisibility(View.GONE);
                }
            }
        });
        // Draws one marker from fixed values and centers the camera on it.
        getNowmark();  //渲染当前标记点到地图上
    }

    public class MyThread implements Runnable {
        @Override
        public void run() {
            // counts counts the one-second sleeps. The list is fetched when it reaches 10, and it is then
            // reset to 0. So the first refresh comes about 10 s after the thread starts, and then
            // about every 10 s.
            int counts = 0;
            while (true) {
                counts++;
                try {

                    Thread.sleep(1000);
                    // The loop ends on the first tick after isPerson turns false, or when onDestroy
                    // interrupts it.
                    if (isPerson) {
                        if (counts == 10) {
                            // 每10秒刷新一次人员列表
                            JSONObject object = new JSONObject();
                            String stringDateShort = DataUtils.getStringDateShort();
                            try {
                                object.put("date", stringDateShort);
                                object.put("status", "-1");
                                object.put("url", "gismap/inspection/getPersonList");
                                object.put("obj", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // The reply may arrive off the main thread; it only caches the text
                            // under "Map_PERSONLIST" and posts message 1, so the overlays are
                            // rebuilt by handler.
                            HttpBase.getInstans().getData_New(object.toString(), ConstantBase.POST, new HttpBase.OnCallBack() {
                                @Override
                                public void onFailure(okhttp3.Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(okhttp3.Call call, okhttp3.Response response, String str) {
                                    try {
                                        JSONObject reply = new JSONObject(str);
                                        int code = reply.optInt("code");
                                        if (code == 0) {
                                            SpUtil.writeString("Map_PERSONLIST", str.toString());
                                            Message message = new Message();
                                            message.what = 1;
                                            handler.sendMessage(message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            // The counter is reset right after the request is queued, whatever the
                            // reply, so a failed request is retried about 10 s later.
                            counts = 0;
                        }
                    } else {
                        break;
                    }

                } catch (InterruptedException e) {
                    break;
                }

            }
        }
    }

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so
     * handleMessage runs there. Any message rebuilds the person markers: the old list is removed,
     * then showPersonPop(true) redraws them without flipping isPerson and re-highlights the
     * followed person.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isPerson) {
                if (layerMap.get("人员") != null) hideLayer(layerMap.get("人员"));
                showPersonPop(true);
            }

        }
    };

    /**
     * 将GeoJSON要素(点、线)绘制到地图上
     *
     * @param jsonString 要素数组
     * @param bString    保存到layerMap中的键
     */
    private void showOverlays(JSONArray jsonString, String bString) {

        // Converts a GeoJSON feature array into markers and polylines on a background thread and
        // stores them under bString when done; the caller gets no signal of completion.
        List<OverlayOptions> optionsLayer = new ArrayList<>();

        new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < jsonString.length(); i++) {
                    JSONObject jsonObject = jsonString.optJSONObject(i);
                    JSONObject geometry = jsonObject.optJSONObject("geometry");
                    JSONObject properties = jsonObject.optJSONObject("properties");
                    String type = geometry.optString("type");
                    // Features without a geometry or with a type other than Point and LineString
                    // are skipped; a missing geometry object makes optString fail on null and
                    // stops the thread.
                    switch (type) {
                        case POINT:
                            JSONArray jsonArray = geometry.optJSONArray("coordinates");
                            // GeoJSON coordinates are ordered [lon, lat], so index 1 is the
                            // latitude passed first to the WGS-84 to GCJ-02 conversion.
                            Gps gpsAll = CoordsConversion.gps84_To_Gcj02(jsonArray.optDouble(1), jsonArray.optDouble(0));
                            if (gpsAll != null) {
                                LatLng myLocation = new LatLng(gpsAll.getWgLat(), gpsAll.getWgLon());
                                Bundle bundle = new Bundle();
                                // The whole feature, as JSON text, is the marker's extraInfo under
                                // BUNDLEDATEBEAN.
                                bundle.putSerializable(BUNDLEDATEBEAN, jsonObject.toString());
                                MarkerOptions options = new MarkerOptions()
                                        .extraInfo(bundle)
                                        .position(myLocation)
                                        .icon(icon_device);
                                options.zIndex(10);
                                optionsLayer.add(options);
                            }
                            break;
                        case LINESTRING:
                            int color = Color.BLUE;
                            // Line colour rules: default blue; a "zq" property wins over "rs". For
                            // example {"zq":"zqcs"} gives #23f023 and {"rs":"rsecjs"} gives
                            // #f00930; an unknown value keeps blue.
                            if (properties.has("zq")) {
                                String zqType = properties.optString("zq");
                                if (TextUtils.equals(zqType, "zqjs")) {
                                    color = Color.parseColor("#FF8000");
                                } else if (TextUtils.equals(zqType, "zqcs")) {
                                    color = Color.parseColor("#23f023");
                                }
                            } else if (properties.has("rs")) {
                                String rsType = properties.optString("rs");
                                if (TextUtils.equals(rsType, "rszhu")) {
                                    color = Color.parseColor("#FF8000");
                                } else if (TextUtils.equals(rsType, "rsjs")) {
                                    color = Color.parseColor("#FF8000");
                                } else if (TextUtils.equals(rsType, "rscs")) {
                                    color = Color.parseColor("#23f023");
                                } else if (TextUtils.equals(rsType, "rsecjs")) {
                                    color = Color.parseColor("#f00930");
                                } else if (TextUtils.equals(rsType, "rsechs")) {
                                    color = Color.parseColor("#22e328");
                                }
                            }
                            JSONArray coordinates = geometry.optJSONArray("coordinates");
                            List<LatLng> points = new ArrayList<>();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(BUNDLEDATEBEAN, jsonObject.toString());
                            // Each coordinate pair is converted like a point; pairs whose
                            // conversion returns null are left out of the line.
                            for (int k = 0; k < coordinates.length(); k++) {
                                Gps gps = CoordsConversion.gps84_To_Gcj02(coordinates.optJSONArray(k).optDouble(1), coordinates.optJSONArray(k).optDouble(0));
                                if (gps != null) {
                                    LatLng latLng = new LatLng(gps.getWgLat(), gps.getWgLon());
                                    points.add(latLng);
                                }
                            }
                            // A line is added only if it has at least one converted point and its
                            // dataId differs from the one fixed id listed here.
                            if (points.size() != 0
                                    && !TextUtils.equals(jsonObject.optString("dataId"), "580983abef052936d0339df4")
                                    && !TextUtils.equals(jsonObject.optString("dataId"), "580983abef052936d0339df4")
                                    && !TextUtils.equals(jsonObject.optString("dataId"), "580983abef052936d0339df4")) {
                                PolylineOptions ooPolyline = new PolylineOptions()
                                        .points(points)
                                        .width(8)
                                        .extraInfo(bundle)
                                        .color(color);
                                ooPolyline.zIndex(5);
                                optionsLayer.add(ooPolyline);
                            }

                            break;
                    }
                }
                // addOverlays runs on this background thread after the loop, and the result
                // replaces any list already stored under bString.
                overlays = mBaiduMap.addOverlays(optionsLayer);
                layerMap.put(bString, overlays);
            }
        }).start();
    }

    /**
     * 获取图层版本，版本变化时清除本地缓存的图层数据
     */
    private void getHttpLayerVersion(final int layerDateVersion) {
        // Sends the locally known layer version; when the server reports a different one, the four
        // "Ledger…" caches are dropped and the new version is stored, and when they match nothing
        // changes. The loading dialog is dismissed in both callbacks.
        final Dialog dialog = Util_LodingWB.showDialog(context, getString(R.string.dialog_loading), true, true);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("Version", layerDateVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.getInstans().getLayerVersion("GetVersion", jsonObject.toString(), new HttpBase.OnCallBack() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                dialog.dismiss();
                Util_Toast.show(getString(R.string.toast_string_nonet));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response, String result) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    PoLayerVersionResponse resp = gson.fromJson(result, PoLayerVersionResponse.class);
                    if (resp.getCode() == 0) {
                        PoLayerVersionResponse.DataBean data = resp.getData();
                        if (data.getVersion() != layerDateVersion) {
                            SpUtil.remove("LedgerValveWell");
                            SpUtil.remove("LedgerDevice");
                            SpUtil.remove("LedgerPipeSection");
                            SpUtil.remove("LedgerSurgetank");
                            SpUtil.writeInt("SP_MAP_LAYER_VERSION", data.getVersion());
                        }
                    } else {
                        Util_Toast.show(getString(R.string.toast_no_server) + resp.getMsg());
                    }
                } else {
                    Util_Toast.show(getString(R.string.toast_no_server));
                }
            }
        });
    }

    /**
     * 我检查-执行任务
     */
    private void getHttpMyTaskData(int currentPage) {

        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("searchName", "");
            object.put("StartDate", DataUtils.getStringDate());
            object.put("EndDate", DataUtils.getStringDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Requests one page of today's tasks, page size 10, with today as both start and end date;
        // a non-empty page goes to showTaskPop.
        HttpBase.getInstans().getPersonTask("GetAPPTask", object.toString(), currentPage, 10, user_id, 1, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Util_Toast.show(getString(R.string.toast_string_nonet));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response, String json) {
                if (response.isSuccessful()) {
                    PoMyTaskResponse responce = gson.fromJson(json, PoMyTaskResponse.class);
                    if (responce.getCode() == 0) {
                        final List<PoMyTaskResponse.DataBean> datas = responce.getData();
                        if (datas.size() > 0) {
                            showTaskPop(datas);
                        } else {
                            Util_Toast.show(getString(R.string.toast_no_more_data));
                        }
                    } else {
                        Util_Toast.show(getString(R.string.toast_no_server) + responce.getMsg());
                    }
                } else {
                    Util_Toast.show(getString(R.string.toast_no_server));
                }
            }
        });
    }

    /**
     * Requests place suggestions for the trimmed search text across the whole country and shows
     * them in the list under the search box.
     */
    private void getSearch() {
        String searchName = mSearchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(searchName)) {
            Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Skips exactly one request after a suggestion was picked, because that pick set the box
        // text itself.
        if (isWriter) {
            isWriter = !isWriter;
            return;
        }
        // 百度查询搜索
        mSuggestionSearch = SuggestionSearch.newInstance();
        // A new SuggestionSearch and listener are created on each call; the result is shown only
        // if the search box still has text when it arrives.
        OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult res) {
                //获取在线建议检索结果
                List<SuggestionResult.SuggestionInfo> results = res.getAllSuggestions();
                // A null result list leaves the list view as it was; an empty one hides it.
                if (results != null) {
                    if (results != null && results.size() != 0 && mSearchEdit.getText().toString().length() != 0) {
                        mListview.setVisibility(View.VISIBLE);
                        if (adapteSearchMap == null) {
                            adapteSearchMap = new AdapteSearchMap(BaiduMapAcivityMain.this, results);
                            mListview.setAdapter(adapteSearchMap);
                        } else {
                            adapteSearchMap.setSeachData(results);
                        }
                        mListview.setSelection(0);
                    } else {
                        mListview.setVisibility(View.GONE);
                    }
                }
            }
        };
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
                .city("全国").keyword(searchName));
    }

    /**
     * Builds the layer popup from a fixed list of four layer names. The list is wrapped as
     * {"code":0,"data":[{"LayerName":…}]} and parsed with Gson so the popup gets
     * PoLayerResponse.DataBean items.
     */
    private void getLayerPopData() {
        String data = SpUtil.readString("Map_MapLayer");
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonarray = new JSONArray("[\"设备\",\"管线\",\"厂站\",\"其他\"]");
            jsonObject.put("code", 0);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject object = new JSONObject();
                object.put("LayerName", jsonarray.opt(i));
                jsonArray.put(object);
            }
            jsonObject.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        PoLayerResponse poLayerResponse = gson.fromJson(jsonObject.toString(), PoLayerResponse.class);
        List<PoLayerResponse.DataBean> layers = poLayerResponse.getData();
        //布局数据到弹出窗口
        popupLayer = new CustomViewPopupLayer(context, layers, maptype, mListener_layer);
        // maptype is passed to the popup so it can show the current base map.
        popupLayer.showAtLocation(mTvLike, Gravity.RIGHT, maptype, 0);
    }

    /**
     * Draws all cached events as markers centered on their icon and stores them under "事件". Each
     * marker carries {"title":"事件","name":record} under BUNDLEDATEBEAN, which onMarkerClick routes
     * to setEventClick.
     */
    private void showEventPop() {
        type = "事件";
        mEvent.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.mipmap.map_event_show), null, null);

        try {
            List<OverlayOptions> optionsLayer = new ArrayList<>();
            LatLng center = mBaiduMap.getMapStatus().target;

            String data = SpUtil.readString("Map_MapData");
            JSONArray jsonArray = new JSONArray(data);
            for (int a = 0; a < jsonArray.length(); a++) {
                JSONObject jsonObject = jsonArray.optJSONObject(a);
                String point = jsonObject.optString("point");
                // Records whose "point" is missing or the text "null" are skipped; "point" is
                // itself JSON text holding BD_Lat and BD_Lon.
                if (TextUtils.equals(point, "null") || TextUtils.isEmpty(point)) {
                    continue;
                }
                JSONObject pointJson = new JSONObject(point);
                Gps gps = CoordsConversion.gps84_To_Gcj02(pointJson.optDouble("BD_Lat"), pointJson.optDouble("BD_Lon"));
                LatLng myLocation = new LatLng(gps.getWgLat(), gps.getWgLon());
                Bundle bundle = new Bundle();
                JSONObject objects = new JSONObject();
                objects.put("title", "事件");
                objects.put("name", jsonArray.optJSONObject(a));
                bundle.putString(BUNDLEDATEBEAN, objects.toString());
                MarkerOptions options = new MarkerOptions()
                        .position(myLocation)
                        .extraInfo(bundle)
                        .icon(icon_event);
                // zIndex 10 puts event markers above the layer markers at 0 and the pipe lines at
                // 1.
                options.anchor(0.5f, 0.5f);
                options.zIndex(10);
                optionsLayer.add(options);
            }
            overlays = mBaiduMap.addOverlays(optionsLayer);
            layerMap.put("事件", overlays);
            // Keeps the current camera target but sets zoom 15.
            setCenter(center, 15);
        } catch (JSONException e) {
            Util_Toast.show(e.toString());
        }
        // isEvent flips even when the cache could not be parsed, so the next tap takes the hide
        // branch.
        isEvent = !isEvent;
    }

    /**
     * Draws every person from the cached "Map_PERSONLIST" reply and stores them under "人员". yes is
     * false for the first show, which also flips isPerson, and true for a refresh from handler.
     */
    private void showPersonPop(Boolean yes) {
        type = "人员";
        mPerson.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.mipmap.map_kaoqin_show), null, null);
        try {
            List<OverlayOptions> optionsLayer = new ArrayList<>();
            String data = SpUtil.readString("Map_PERSONLIST");
            JSONObject dataJson = new JSONObject(data);
            JSONArray dataArray = dataJson.optJSONArray("data");
            JSONArray backArray = new JSONArray();
            // The reply's "data" holds groups; their "personList" arrays are flattened into one
            // list, and groups without that array are skipped.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                if (jsonObject.optJSONArray("personList") != null) {
                    for (int j = 0; j < jsonObject.optJSONArray("personList").length(); j++) {
                        backArray.put(jsonObject.optJSONArray("personList").getJSONObject(j));
                    }
                }
            }

            for (int a = 0; a < backArray.length(); a++) {
                JSONObject pointJson = backArray.optJSONObject(a);
                Gps gps = CoordsConversion.gps84_To_Gcj02(pointJson.optDouble("latitude"), pointJson.optDouble("longitude"));
                LatLng myLocation = new LatLng(gps.getWgLat(), gps.getWgLon());
                Bundle bundle = new Bundle();
                JSONObject objects = new JSONObject();
                objects.put("title", "人员");
                objects.put("name", pointJson);
                bundle.putString(BUNDLEDATEBEAN, objects.toString());
                MarkerOptions options = new MarkerOptions()
                        .position(myLocation)
                        .extraInfo(bundle)
                        .icon(icon_person);
                options.anchor(0.5f, 0.5f);
                options.zIndex(0);
                // On a refresh the followed person's marker is added on its own, kept as
                // PersonMarker and highlighted; the same options are also added again by the batch
                // call below.
                if (isPerson && yes) {
                    if (TextUtils.equals(pointJson.optString("userID"), PersonId)) {
                        PersonMarker = (Marker) mBaiduMap.addOverlay(options);
                        setPersonClick(pointJson, PersonMarker);
                    }//查看个人当前显示轨迹
                }
                optionsLayer.add(options);
            }
            // A parse failure is swallowed and draws nothing, and a missing "data" array stops at
            // length() with a NullPointerException.
            overlays = mBaiduMap.addOverlays(optionsLayer);
            layerMap.put("人员", overlays);
        } catch (JSONException e) {

        }
        // Only the first show flips isPerson, so the periodic refreshes keep the flag as it is.
        if (!yes) {
            isPerson = !isPerson;
        }
    }

    /**
     * Draws one marker from a fixed record, tagged as origin "设备", so tapping it opens the device
     * panel and the more button navigates to its coordinates.
     */
    private void getNowmark() {
        JSONObject aa = new JSONObject();
        try {
            aa.put("latitude", "30.972688");
            aa.put("longitude", "121.138398");
            aa.put("name", "伊泽瑞尔");
            aa.put("type", "ADC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<OverlayOptions> optionsLayer = new ArrayList<>();
        LatLng center = mBaiduMap.getMapStatus().target;
        List<Overlay> backOverlay = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(aa);
            // Same checks as the 设备 layer: a blank or "null" coordinate skips the record, and the
            // last valid record becomes the camera center.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String latitude = jsonObject.optString("latitude");
                String longitude = jsonObject.optString("longitude");
                if (latitude.equals("null") || latitude.length() == 0 || longitude.equals("null") || longitude.length() == 0
                ) {
                    continue;
                }
                Double latd = Double.parseDouble(latitude);
                Double lond = Double.parseDouble(longitude);
                center = new LatLng(latd, lond);
                Bundle bundle = new Bundle();
                JSONObject jsonBundle = new JSONObject();
                jsonBundle.put("title", "设备");
                jsonBundle.put("name", jsonObject.optString("name"));
                jsonBundle.put("type", jsonObject.optString("type"));
                jsonBundle.put("obj", jsonArray.getJSONObject(i));
                bundle.putString("设备设施", jsonBundle.toString());
                bundle.putString("来自于", "设备");
                MarkerOptions options = new MarkerOptions()
                        .position(center)
                        .extraInfo(bundle)
                        .icon(icon_device)
                        .draggable(true)
                        .flat(true);
                options.zIndex(0);
                options.animateType(MarkerOptions.MarkerAnimateType.jump);

                optionsLayer.add(options);
            }
            overlays = mBaiduMap.addOverlays(optionsLayer);
            // The marker is stored under "管线", so unchecking the 管线 layer removes it as well.
            layerMap.put("管线", overlays);
            setCenter(center);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the entry of "Map_AllMapProperties" whose mapPropertyName equals the argument and
     * returns its style array with the entry's Chinese name appended as the last element.
     */
    JSONArray getStyle(String mapLayerName) {
        JSONArray styleArray = new JSONArray();
        String layerChineseName = "";
        try {
            // A cache that is not a JSON array is caught below and gives an array holding only the
            // name.
            JSONArray mapPropertiesArray = new JSONArray(SpUtil.readString("Map_AllMapProperties"));
            for (int i = 0; i < mapPropertiesArray.length(); i++) {
                JSONObject objectMap = mapPropertiesArray.optJSONObject(i);
                String muiltName = objectMap.optString("mapPropertyName");
                if (TextUtils.equals(mapLayerName, muiltName)) {
                    styleArray = objectMap.optJSONArray("style"); //取出这个地图图层的所有视图
                    layerChineseName = objectMap.optString("mapPropertyChineseName");
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no matching entry the name stays empty and the result is an array holding only that
        // empty name.
        styleArray.put(layerChineseName);   //保存名称 取值时临时使用。。

        return styleArray;
    }

    //获取图层目录结构
    void getMapData() {
        // Fetches the total layer item count, derives a page count, resets the cached layer array
        // and starts the first page fetch; both callbacks hop to the UI thread to close the
        // dialog.
        JSONArray devTypeList = new JSONArray();
        JSONObject jsonObject_parentRequest = new JSONObject();//开始获取图层信息
        try {
            jsonObject_parentRequest.put("zoom", 5);
            jsonObject_parentRequest.put("devTypeList", devTypeList);//默认
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Dialog dialogLayer1 = Util_LodingWB.showDialog(context, getString(R.string.dialog_loading),
                true, true);
        HttpBase.getInstans().getMapCountLayer(jsonObject_parentRequest.toString(), new HttpBase.OnCallBack() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLayer1.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response, String json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLayer1.dismiss();
                        try {
                            JSONObject respObj = new JSONObject(json);
                            JSONArray layerData = new JSONArray();
                            if (respObj.optInt("code") == 0) {
                                // The count is divided by 1000, rounded half-up to two decimals
                                // and then rounded up. For example 2350 gives 2.35 and then 3,
                                // 1000 gives 1.00 and then 1, 4 gives 0.00 and then 0, and 5 gives
                                // 0.01 and then 1.
                                count_lk = respObj.optInt("data");
                                int remainder = count_lk % 1000;
                                BigDecimal b1 = new BigDecimal(Double.toString(count_lk));
                                BigDecimal b2 = new BigDecimal(Double.toString(1000));
                                Double result = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                count_lk = (int) Math.ceil(result);
                                current_lk = 1;
                                // The cache is reset to an empty array before the page fetch, so
                                // getMapData222 appends to a fresh list.
                                SpUtil.writeString("Map_MapLayer", layerData.toString());
                                getMapData222();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    private int count_lk;
    private int current_lk;


    //获取图层内容
    void getMapData222() {
        JSONArray jsonArray_point = new JSONArray();
        jsonArray_point.put(1612695362788757506L);
        jsonArray_point.put(1623245273845022722L);
        jsonArray_point.put(1623245175517954050L);
        jsonArray_point.put(1623244976619864066L);

        // Fetches the page named by current_lk with page size 10 and appends its records to the
        // cached "Map_MapLayer" array; this method does not advance current_lk.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("current", current_lk);
            jsonObject.put("size", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpBase.getInstans().getMapLayer(jsonObject.toString(), new HttpBase.OnCallBack() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response, String json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject respObj = new JSONObject(json);
                            JSONArray layerData2 = new JSONArray();
                            // Records are appended without checking their ids, so fetching the
                            // same page again without a reset duplicates them in the cache.
                            if (respObj.optInt("code") == 0) {
                                JSONObject pageJSON = respObj.optJSONObject("data");
                                JSONArray currentData = pageJSON.optJSONArray("records");
                                //拼接数组
                                String data3 = SpUtil.readString("Map_MapLayer");
                                JSONArray jsonArray1 = new JSONArray(data3);
                                for (int b = 0; b < currentData.length(); b++) {
                                    JSONObject dataObj = currentData.optJSONObject(b);
                                    String id = dataObj.optString("id");
                                    jsonArray1.put(dataObj);
                                }

                                SpUtil.writeString("Map_MapLayer", jsonArray1.toString());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Configures the map once: base type, camera start, gestures, the location client, every map
     * listener and the cluster manager.
     */
    private void initBaiduMap() {

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // The child at index 2 gets a bottom padding of 250 px; tapping a line or a cluster item
        // raises it to 500 when the bottom panel opens.
        mMapView.getChildAt(2).setPadding(0, 0, 10, 250);
        //隐藏百度自带缩放按钮
        View child = mMapView.getChildAt(1);
        // Hides the map's own zoom control when the child at index 1 is an ImageView or
        // ZoomControls.
        if (child != null
                && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        setCenter(BAIDUMAPCENTER);
        // A stored -1 selects satellite; any other stored number goes straight to setMapType.
        maptype = SpUtil.readInt("MAP_TYPE_NORMAL");
        if (maptype == -1) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        } else {
            mBaiduMap.setMapType(maptype);
        }
        // Rotation and tilt gestures are off, so the map stays north-up and flat; the compass is
        // still enabled.
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);  //设置是否显示指南针
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);
        mBaiduMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Location results come in GCJ-02, the same system the markers are converted to, so the
        // location dot and markers line up.
        option.setCoorType("gcj02");//设置地图的坐标方式
        //设置locationClientOption
        option.setScanSpan(1000); // 连续定位的间隔须不小于 1000ms, 否则只定位一次
        mLocClient.setLocOption(option);
        //开始连接LocationClient
        mLocClient.start();

        // 注册监听函数
        mLocClient.registerLocationListener(myListener);

        // Tapping empty map closes the panels and resets all highlighted and temporary markers.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                hideCollectionPop();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });

        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(final LatLng latLng) {
                // 长按处: 灰色标记和位置面板, 面板上的收藏按钮收藏此处 (中心为 WGS-84 "纬度,经度$级别")
                if (markLongClick != null) markLongClick.remove();
                markLongClick = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(long_click_mark));
                // The long-press point is stored in WGS-84 with the current zoom. For example lat
                // 36.8, lon 118.0 at zoom 15 gives address_name "36.8,118.0" and content_latLng
                // "36.8,118.0$15.0", which the 2d favourite branch parses back.
                Gps gps = CoordsConversion.gcj_To_Gps84(latLng.latitude, latLng.longitude);
                address_name = gps.getWgLat() + "," + gps.getWgLon();
                content_latLng = address_name + "$" + mBaiduMap.getMapStatus().zoom;
                mTvName.setText(address_name);
                mLocaitonDetialBottom.setVisibility(View.VISIBLE);
            }
        });

        // A polyline tap opens the 管网 panel with the line's name and type and toggles a width
        // highlight. For example a width-8 line goes to 13 on the first tap and back to 8 on the
        // second; tapping another line restores the first to 8 and widens the new one.
        mBaiduMap.setOnPolylineClickListener(new BaiduMap.OnPolylineClickListener() {
            @Override
            public boolean onPolylineClick(Polyline polyline) {
                try {
                    mLocaitonDetialBottom.setVisibility(View.GONE);
                    mMapView.getChildAt(2).setPadding(0, 0, 10, 500);
                    type = "管网";
                    // Reads the JSON stored under "管网", which the 管线 layer sets on its lines.
                    String s = polyline.getExtraInfo().getString("管网");
                    JSONObject jsonObject = new JSONObject(s);
                    String name = jsonObject.optString("name");
                    String type = jsonObject.optString("type");
                    mdevice_name.setText("管线名: " + name);
                    mdevice_info.setText("管线类型: " + type);
                    mTypeDetialBottom.setVisibility(View.VISIBLE);
                    mdevice_person.setVisibility(View.GONE);
                    looldetail.setText("查看详情");
                    if (old_polyLine == null) {
                        old_width = polyline.getWidth();
                        old_color = polyline.getColor();
                        polyline.setWidth(old_width + 5);
                        old_polyLine = polyline;
                    } else {
                        if (polyline == old_polyLine) {
                            if (polyline.getWidth() > old_width) {
                                polyline.setWidth(old_width);
                            } else {
                                polyline.setWidth(old_width + 5);
                            }
                        } else {
                            old_polyLine.setWidth(old_width);
                            old_width = polyline.getWidth();
                            old_color = polyline.getColor();
                            polyline.setWidth(old_width + 5);
                            old_polyLine = polyline;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Returning false leaves the tap open to other handling by the map.
                return false;
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 描述：地图覆盖物的点击事件回调
             * @param marker 被点击的覆盖物
             */
            @Override
            public boolean onMarkerClick(Marker marker) {  //设置覆盖物的点击事件监听回调。
                try {
                    Bundle extraInfo = marker.getExtraInfo();
                    // Markers without extraInfo, such as the long-press, search and favourite
                    // markers, open no panel.
                    if (extraInfo != null) {
                        String from = extraInfo.getString("来自于");
                        // Person and event markers carry only dataBean {"title":"人员"|"事件",
                        // "name":record} and open their panels. Of the others only "设备" fills the
                        // panel; "厂站" is matched but does nothing, and other origins fall through.
                        if (from == null) {
                            JSONObject bean = new JSONObject(extraInfo.getString(BUNDLEDATEBEAN));
                            type = bean.optString("title");
                            if (type.equals("人员")) {
                                personObj = bean.optJSONObject("name");
                                setPersonClick(personObj, marker);
                            } else {
                                eventObj = bean.optJSONObject("name");
                                setEventClick(eventObj, marker);
                            }
                        } else if (from.equals("设备")) {
                            // type becomes "设备设施", so the more button then starts navigation to
                            // point_lkJS.
                            type = "设备设施";
                            String s = extraInfo.getString("设备设施");
                            JSONObject jsonObject = new JSONObject(s);
                            String name = jsonObject.optString("name");
                            String type_s = jsonObject.optString("type");
                            point_lkJS = jsonObject.optJSONObject("obj");
                            mdevice_name.setText("设备名: " + name);
                            if (type_s != null && !type_s.equals("") && !type_s.equals("null")) {
                                mdevice_info.setText("设备类型: " + type_s);
                            } else {
                                mdevice_info.setText("设备类型: " + "未填写");
                            }
                            mTypeDetialBottom.setVisibility(View.VISIBLE);
                            mdevice_person.setVisibility(View.GONE);
                            looldetail.setText("查看详情");
                            // Both branches store the tapped marker and run setLKAnimation on it;
                            // the earlier marker keeps whatever icons it has.
                            if (old_mark == null) {
                                old_mark = marker;
                                setLKAnimation(old_mark);
                            } else {
                                old_mark = marker;
                                setLKAnimation(old_mark);
                            }
                        } else if (from.equals("厂站")) {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

        // On each finished pan or zoom, shows or hides the four "Ledger…" layers by zoom band,
        // each only when its flag is set and its list is non-empty.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            /**
             * 地图状态改变结束
             * @param mapStatus 地图状态的信息
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                screenCenter = mapStatus.target;
                float zoom = mapStatus.zoom;
                // Bands are open intervals: in (10,12) only PipeSection shows; in (12,14)
                // Surgetank joins; in (14,18) ValveWell joins; above 18 all four show. Any other
                // zoom, including exactly 12, 14 or 18, hides all four; for example zoom 12.0
                // hides them and 13.0 shows two.
                if (zoom > 10 && zoom < 12) {
                    if (isPipeSectionShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerPipeSection");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                showLayer(overlays1);
                            }
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> overlays1 = layerMap.get("LedgerSurgetank");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                hideLayer(overlays1);
                            }
                        }
                    }

                    if (isValveWellShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerValveWell");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                hideLayer(overlays1);
                            }
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerDevice");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                hideLayer(overlays1);
                            }
                        }
                    }
                } else if (zoom > 12 && zoom < 14) {
                    if (isPipeSectionShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerPipeSection");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                showLayer(overlays1);
                            }
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> overlays1 = layerMap.get("LedgerSurgetank");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                showLayer(overlays1);
                            }
                        }
                    }

                    if (isValveWellShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerValveWell");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                hideLayer(overlays1);
                            }
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerDevice");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                hideLayer(overlays1);
                            }
                        }
                    }
                } else if (zoom > 14 && zoom < 18) {
                    if (isPipeSectionShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerPipeSection");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                showLayer(overlays1);
                            }
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> overlays1 = layerMap.get("LedgerSurgetank");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                showLayer(overlays1);
                            }
                        }
                    }

                    if (isValveWellShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerValveWell");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                showLayer(overlays1);
                            }
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerDevice");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                hideLayer(overlays1);
                            }
                        }
                    }
                } else if (zoom > 18) {
                    if (isPipeSectionShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerPipeSection");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                showLayer(overlays1);
                            }
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> overlays1 = layerMap.get("LedgerSurgetank");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                showLayer(overlays1);
                            }
                        }
                    }

                    if (isValveWellShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerValveWell");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                showLayer(overlays1);
                            }
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerDevice");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                showLayer(overlays1);
                            }
                        }
                    }
                } else {
                    if (isPipeSectionShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerPipeSection");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                hideLayer(overlays1);
                            }
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> overlays1 = layerMap.get("LedgerSurgetank");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                hideLayer(overlays1);
                            }
                        }
                    }

                    if (isValveWellShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerValveWell");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                hideLayer(overlays1);
                            }
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> overlays1 = layerMap.get("LedgerDevice");
                        if (overlays1 != null) {
                            if (overlays1.size() != 0) {
                                hideLayer(overlays1);
                            }
                        }
                    }
                }


                Log.e("lxl", "当前层级是" + zoom);
            }
        });


        // The cluster manager becomes the map's marker click listener after the earlier marker
        // listener was set.
        mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);

        // 添加集群点击监听, 点击按钮就会弹出包含item点的提示窗
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // A cluster tap only shows a toast with the cluster's size and returns false.
                Toast.makeText(BaiduMapAcivityMain.this, "有" + cluster.getSize() + "个点", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        // 添加单个cluster item点击监听
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem item) throws JSONException {
                mLocaitonDetialBottom.setVisibility(View.GONE);
                mMapView.getChildAt(2).setPadding(0, 0, 10, 500);
                type = "管网";
                // The item's string is JSON with name and type and fills the 管网 panel like a
                // polyline tap; invalid JSON throws, as the callback declares.
                String s = item.getmString();
                JSONObject jsonObject = new JSONObject(s);
                String name = jsonObject.optString("name");
                String type = jsonObject.optString("type");
                mdevice_name.setText("管线名: " + name);
                mdevice_info.setText("管线类型: " + type);
                mTypeDetialBottom.setVisibility(View.VISIBLE);
                mdevice_person.setVisibility(View.GONE);
                looldetail.setText("查看详情");
                return false;
            }
        });

    }

    /**
     * Highlights the tapped person marker with the three-frame person animation and fills the
     * person panel.
     */
    private void setPersonClick(JSONObject pointJson, Marker personMarker) {
        // Re-tapping the highlighted marker keeps its animation; tapping another resets the
        // previous one to the plain person icon first.
        if (this.personMarker == null) {
            this.personMarker = personMarker;
            setAnimation(this.personMarker, ConstantBase.PERSON);
        } else {
            if (this.personMarker != personMarker) {
                this.personMarker.setIcon(icon_person);
                this.personMarker = personMarker;
                setAnimation(this.personMarker, ConstantBase.PERSON);
            }
        }
        // PersonId is set here, which makes the next refresh in showPersonPop re-highlight this
        // person.
        String realName = pointJson.optString("realName");
        PersonId = pointJson.optString("userID");
        // The distance is formatted with two decimals; for example 1234.567 becomes "1234.57".
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        String distance = df.format(pointJson.optDouble("distance"));
        String addWay = pointJson.optString("addWay");
        String elect = pointJson.optString("elect");
        // eventNum stays 0 when the record has no such key.
        int eventNum = 0;
        if (pointJson.has("eventNum")) {
            eventNum = pointJson.optInt("eventNum");
        }

        // The text fields are filled through runOnUiThread, while the event count and visibility
        // changes below are made directly on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                looldetail.setText("历史轨迹");
                if (!TextUtils.isEmpty(distance) && !distance.equals("null") && !distance.equals("NaN")) {
                    mdevice_distance.setText(distance + "m");
                } else {
                    mdevice_distance.setText("暂无里程");
                }
                if (!TextUtils.isEmpty(addWay) && !addWay.equals("null")) {
                    mdevice_time.setText(addWay);
                } else {
                    mdevice_time.setText("暂无定位方式");
                }
                if (!TextUtils.isEmpty(realName) && !realName.equals("null")) {
                    mdevice_name.setText(realName);
                } else {
                    mdevice_name.setText("暂无");
                }
                if (!TextUtils.isEmpty(elect) && !elect.equals("null")) {
                    mdevice_device.setText(elect);
                } else {
                    mdevice_device.setText("暂无电量信息");
                }
            }
        });
        mdevice_eventCount.setText(String.valueOf(eventNum));  //事件数

        mTypeDetialBottom.setVisibility(View.VISIBLE);
        mdevice_person.setVisibility(View.VISIBLE);
        mdevice_info.setVisibility(View.GONE);
        mSeperate_line.setVisibility(View.VISIBLE);

    }

    /**
     * Highlights the tapped event marker with the three-frame event animation and shows its type
     * name and address in the panel, resetting a previously highlighted event marker to the plain
     * event icon.
     */
    private void setEventClick(JSONObject pointJson, Marker eventMarker) {
        if (this.eventMarker == null) {
            this.eventMarker = eventMarker;
            setAnimation(this.eventMarker, ConstantBase.EVENT);
        } else {
            if (this.eventMarker != eventMarker) {
                this.eventMarker.setIcon(icon_event);
                this.eventMarker = eventMarker;
                setAnimation(this.eventMarker, ConstantBase.EVENT);
            }
        }
        String eventTypeName = pointJson.optString("eventTypeName");
        String address = pointJson.optString("address");
        mTypeDetialBottom.setVisibility(View.VISIBLE);
        mdevice_name.setText(eventTypeName);
        mdevice_info.setText(address);
        mdevice_info.setVisibility(View.VISIBLE);
        mSeperate_line.setVisibility(View.VISIBLE);
        mdevice_person.setVisibility(View.GONE);
        looldetail.setText("查看详情");
        mlinear_device_info.setVisibility(View.VISIBLE);

    }

    /**
     * Closes both panels and undoes every highlight: the followed person is dropped, the widened
     * line gets its width and colour back, and the long-press, favourite and search markers are
     * removed.
     */
    private void hideCollectionPop() {
        mLocaitonDetialBottom.setVisibility(View.GONE);
        mTypeDetialBottom.setVisibility(View.GONE);
        // Clearing PersonId here also stops the next person refresh from re-highlighting anyone.
        if (PersonMarker != null) {
            PersonMarker.setIcon(icon_person);
            PersonMarker = null;
            PersonId = "";
        }
        if (markLongClick != null) {
            markLongClick.remove();
        }
        // Restores the stored width and colour and forgets the line, so the next line tap starts a
        // fresh highlight.
        if (old_polyLine != null) {
            old_polyLine.setWidth(old_width);
            old_polyLine.setColor(old_color);
            old_polyLine = null;
        }
        // Person and event markers get their plain icon back but stay on the map.
        if (personMarker != null) {  //归位
            personMarker.setIcon(icon_person);
            personMarker = null;
        }
        if (eventMarker != null) {
            eventMarker.setIcon(icon_event);
            eventMarker = null;
        }
        if (old_mark != null) {
            old_mark = null;
        }
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        if (markLongClick != null) {
            markLongClick.remove();
            markLongClick = null;
        }
        if (markerSearch != null) {
            markerSearch.remove();
            markerSearch = null;
        }
    }

    /**
     * EventBus delivers this on the main thread; a refresh request reloads the favourites and
     * updates the popup only if it was opened before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAdapter(RefreshLikeList likeList) {
        if (likeList.isRefresh()) {
            RetrofitManager.getInstance().getLikeList(100, 10, 1, user_id).enqueue(new Callback<PoLikeListResponse>() {
                @Override
                public void onResponse(Call<PoLikeListResponse> call, Response<PoLikeListResponse> response) {
                    PoLikeListResponse body = response.body();
                    if (body == null || popupCollection == null) { // 出错的应答, 或收藏弹窗还没打开过
                        return;
                    }
                    List<PoLikeListResponse.DataBean> list = body.getData();
                    popupCollection.nofifychangent(list);
                }

                @Override
                public void onFailure(Call<PoLikeListResponse> call, Throwable t) {
                    showToast(getString(R.string.toast_string_nonet));
                }
            });
        }
    }

    /**
     * @MethodName getHttpLayerData
     * @Description 获取图层数据
     */
    private void getHttpLayerData(final String layerName, String type) {
        // Fetches one layer's data and stores it, re-serialized with mGson, in SpUtil under
        // layerName followed by type; with type null the key ends in the text null.
        final Dialog dialog = Util_LodingWB.showDialog(context, getString(R.string.dialog_loading), true, true);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Layer", layerName);
            if (!TextUtils.isEmpty(type)) {
                jsonObject.put("Type", type);
            }
            HttpBase.getInstans().getLayerData("GetLayer", jsonObject.toString(),
                    new HttpBase.OnCallBack() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            dialog.dismiss();
                            Util_Toast.show(getString(R.string.toast_string_nonet));
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response, String result) {
                            dialog.dismiss();
                            if (response.isSuccessful()) {
                                // The loading dialog is dismissed in both callbacks before any
                                // result handling.
                                PoLayerDateResponse resp = gson.fromJson(result, PoLayerDateResponse.class);

                                if (resp.getCode() == 0) {
                                    String json = mGson.toJson(resp);
                                    SpUtil.writeString(layerName + type, json);

                                } else {
                                    Util_Toast.show(resp.getMsg());
                                }
                            } else {
                                Util_Toast.show(getString(R.string.toast_string_nonet));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes, on a background thread, each overlay of the list that is still visible; removed
     * overlays stay in the list, and a null list makes the thread fail.
     */
    private void hideLayer(final List<Overlay> overlays) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Overlay overlay : overlays) {
                    if (overlay.isVisible()) {
                        overlay.remove();
                    }
                }
            }
        }).start();
    }

    /**
     * Removes the given items from the cluster manager.
     */
    private void hideitemLayer(List<MyItem> items) {
        mClusterManager.removeItems(items);
    }

    /**
     * Makes each invisible overlay of the list visible again, on a background thread.
     */
    private void showLayer(final List<Overlay> overlays) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Overlay overlay : overlays) {
                    if (!overlay.isVisible()) {
                        overlay.setVisible(true);
                    }
                }
            }
        }).start();
    }

    /**
     * 显示今日任务
     */
    private void showTaskPop(List<PoMyTaskResponse.DataBean> list) {

        // The task popup is created once with its callbacks; later calls only replace its data.
        if (popupTask == null) {
            popupTask = new CustomViewPopupTask(context, list,
                    new CustomViewPopupTask.CustomInterface() {
                        @Override
                        public void setOnNextClick(int currentPage) {
                            // The next-page callback fetches the requested page, whose result
                            // comes back through this method.
                            getHttpMyTaskData(currentPage);
                        }

                        @Override
                        public void setOnTitleClick(PoMyTaskResponse.DataBean item) {

                            // The tapped task is converted to JSON and passed to
                            // TaskTypeManagerUtil, and the popup is then dismissed.
                            Gson gson = new Gson();
                            String taskJsonObj = gson.toJson(item);

                            try {
                                JSONObject jsonObject = new JSONObject(taskJsonObj);
                                JSONObject taskArouteName = TaskTypeManagerUtil.getTaskArouteName(jsonObject);

                                popupTask.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } else {
            popupTask.setData(list);
        }

    }

    /**
     * 显示收藏弹窗
     */
    private void showHttpCollectPop() {
        // Fetches the favourites and opens a new popup on each call; an unsuccessful reply or an
        // empty body opens nothing.
        RetrofitManager.getInstance().getLikeList(100, 10, 1, user_id).enqueue(new Callback<PoLikeListResponse>() {
            @Override
            public void onResponse(Call<PoLikeListResponse> call, Response<PoLikeListResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                List<PoLikeListResponse.DataBean> data = response.body().getData();
                popupCollection = new CustomViewPopupCollection(context,
                        data, mListener_collection);
                popupCollection.showAtLocation(mTvLike, Gravity.RIGHT, 0, 0);
            }

            @Override
            public void onFailure(Call<PoLikeListResponse> call, Throwable t) {
                showToast(getString(R.string.toast_string_nonet));
            }
        });
    }

    /**
     * Handles the search screen's result: the search box is cleared, and the returned point, in
     * BD-09, is converted to GCJ-02, marked with one reusable marker and centered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            mSearchEdit.setText(null);
            mSearchEdit.clearFocus();
            PoSearchResponse.DataBean bean = (PoSearchResponse.DataBean) data.getSerializableExtra("searchResult");
            if (bean != null) {
                Gps gps = CoordsConversion.bd09_To_Gcj02(bean.getLat(), bean.getLon());
                LatLng myLocation = new LatLng(gps.getWgLat(), gps.getWgLon());
                if (markerSearch == null) {
                    OverlayOptions options = new MarkerOptions().position(myLocation)
                            .icon(long_click_mark);
                    markerSearch = (Marker) mBaiduMap.addOverlay(options); //绘制在地图上
                } else {
                    markerSearch.setPosition(myLocation);
                }

                setCenter(myLocation);
            }
        }
    }

    /**
     * Moves the camera without changing zoom; a null point or one with latitude or longitude
     * exactly 0 leaves it as it is.
     */
    private void setCenter(LatLng latLng) {
        if (latLng != null) {
            if (latLng.latitude != 0 && latLng.longitude != 0) {
                MapStatus build = new MapStatus.Builder()
                        .target(latLng).build();
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(build);
                mBaiduMap.setMapStatus(mapStatusUpdate);
            }
        }
    }

    /**
     * Moves the camera and sets the zoom, with no checks on the point.
     */
    private void setCenter(LatLng latLng, float zoom) {
        MapStatus build = new MapStatus.Builder()
                .target(latLng).zoom(zoom).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(build);
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Location updates stop before the map is destroyed; mMapView is then set to null, which the
     * location listener checks to ignore late results.
     */
    @Override
    protected void onDestroy() {
        //退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        mMapView = null;
        // The interrupt ends the polling loop.
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        // Unregistering pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The map view follows the activity's resume and pause.
     */
    @Override
    protected void onResume() {
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    //定位SDK监听函数
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Feeds each location result to the map's location layer, and on the first good fix
         * animates the camera to it at zoom 18.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // The raw coordinates are stored even for failed fixes; only GPS and network fixes
            // update currentLatLon and the dot.
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();

            //当定位成功后才去更新 当前的定位 这里根据返回码去判断
            int retCode = location.getLocType();
            if (retCode == BDLocation.TypeGpsLocation || retCode == BDLocation.TypeNetWorkLocation) {
                currentLatLon = new LatLng(mCurrentLat, mCurrentLon);
                // mCurrentDirection is passed as the heading of the location dot.
                mCurrentAccracy = location.getRadius();
                // 构造定位数据
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mCurrentDirection)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                //设置定位数据
                mBaiduMap.setMyLocationData(locData);

                // 首次定位(更新为当前点)
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(mCurrentLat, mCurrentLon);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(currentLatLon).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            } else {
                // Shown for every result that is neither GPS nor network; with the 1000 ms scan
                // span this can repeat about once a second.
                Util_Toast.show("定位失败请检查网络或者是否打开gps");
            }
        }
    }

    /**
     * Converts a screen point at the left edge, 23 px below the display height, into map
     * coordinates using the current projection.
     */
    public LatLng getAabb() {//百度地图
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //左下
        int lefBottomX = 0;
        int lefBottomY = dm.heightPixels + 23;
        Point lToP = new Point();
        lToP.x = lefBottomX;
        lToP.y = lefBottomY;

        return mBaiduMap.getProjection().fromScreenLocation(lToP);
    }

    /**
     * Gives a tapped 设备 marker frame icons with period 20. Frames are added only when type is the
     * very "事件" string object; when called from the 设备 branch, type has just been set to "设备设施",
     * so the list passed to setIcons is empty.
     */
    void setLKAnimation(Marker old_mark) {
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();

        if (type == "事件") {
            giflist.add(event_mark1);
            giflist.add(event_mark2);
            giflist.add(event_mark3);
        }
        old_mark.setIcons(giflist);
        old_mark.setPeriod(20);


    }

    /**
     * type 0 selects the three event frames and type 1 the three person frames. Any other value
     * fills the list with three nulls. New descriptors are created on every call.
     */
    void setAnimation(Marker marker, int type) {
        BitmapDescriptor mark_1 = null;
        BitmapDescriptor mark_2;
        BitmapDescriptor mark_3;
        if (type == ConstantBase.EVENT) {
            mark_1 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark1);
            mark_2 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark2);
            mark_3 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark3);
        } else if (type == ConstantBase.PERSON) {
            mark_1 = BitmapDescriptorFactory.fromResource(R.mipmap.person_inline_mark1);
            mark_2 = BitmapDescriptorFactory.fromResource(R.mipmap.person_inline_mark2);
            mark_3 = BitmapDescriptorFactory.fromResource(R.mipmap.person_inline_mark3);
        } else {
            mark_1 = null;
            mark_2 = null;
            mark_3 = null;
        }
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(mark_1);
        giflist.add(mark_2);
        giflist.add(mark_3);
        marker.setIcons(giflist);
        // Uses the same period as setLKAnimation; a new list is built on each call.
        marker.setPeriod(20);


    }

    /**
     * @param context 设置地图导航
     * @param locationName
     * @param lat
     * @param lng
     */
    public void goToBaiduActivity(Context context, String locationName, double lat, double lng) {
        // Converts the GCJ-02 point to BD-09; the returned array holds latitude first, then
        // longitude.
        double[] doubles = gcj02_To_Bd09(lat, lng);//转百度坐标
        baiduMap(context, doubles[0], doubles[1]);
    }

    /**
     * Asks before opening the Baidu map app with driving directions to the point; the destination
     * query holds latitude then longitude, comma-separated. If the app is not installed, a dialog
     * says so.
     */
    public void baiduMap(Context context, double lon, double lat) {
        if (isAvilible(context, PN_BAIDU_MAP)) {
            AlertLK alert = new AlertLK(context);
            alert.builder();
            alert.setMsg("前往百度地图APP导航");
            alert.setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent baiduIntent = new Intent();
                    baiduIntent
                            .setData(Uri
                                    .parse("baidumap://map/direction?destination=" + lat + "," + lon + "&mode=driving"));
                    startActivity(baiduIntent);
                }
            });
            alert.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            alert.show();
        } else {
            AlertLK alert = new AlertLK(context);
            alert.builder();
            alert.setMsg("安装百度地图APP后才可使用导航功能");
            alert.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            alert.show();
        }
    }


    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param context
     * @param packageName：应用包名
     * @return
     */
    private static boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager
                .getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Collects the package names of all installed apps the PackageManager returns and
            // reports whether the given name is among them.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * 火星坐标系 (GCJ-02) 转 百度坐标系 (BD-09) 的转换算法 将 GCJ-02 坐标转换成 BD-09 坐标
     *
     * @param lat
     * @param lng
     */
    public static double[] gcj02_To_Bd09(double lat, double lng) {
        // Converts GCJ-02 to BD-09 by treating (lng, lat) as a vector, adding 0.00002 to its
        // length and 0.000003 to its angle, then shifting by 0.006 in latitude and 0.0065 in
        // longitude. For example lat 30, lng 120 gives about lat 30.00636 and lng 120.00643.
        double x = lng, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002;
        double theta = Math.atan2(y, x) + 0.000003;
        double tempLat = z * Math.sin(theta) + 0.006;
        double tempLon = z * Math.cos(theta) + 0.0065;
        return new double[]{tempLat, tempLon};
    }

    /**
     * Cluster item that carries a position, an icon and a JSON string with name and type, which
     * the cluster item click parses.
     */
    public class MyItem implements ClusterItem {
        private final LatLng mPosition;
        BitmapDescriptor bitmapDescriptor;
        String mString;
        boolean flag;

        /**
         * The private constructor lets only this activity create items; flag is stored but no
         * accessor reads it.
         */
        private MyItem(LatLng latLng, BitmapDescriptor bitmapDescriptor, String mString, boolean flag) {
            mPosition = latLng;
            this.bitmapDescriptor = bitmapDescriptor;
            this.mString = mString;
            this.flag = flag;
        }

        /**
         * No AMap position is provided, so this always returns null.
         */
        @Override
        public com.amap.api.maps.model.LatLng getGDPosition() {
            return null;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public String getmString() {
            return mString;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            return bitmapDescriptor;
        }
    }
}
