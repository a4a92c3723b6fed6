/*
 * Shows a Baidu map that plots points passed in through the launching intent's "data" extra,
 * follows the device's own location, and opens a bottom detail panel when a plotted marker, a
 * polyline or a cluster item is tapped. onCreate binds the views and parses the extra into
 * dataPoint. initBaiduMap then configures the map, starts location updates, draws the points
 * through getNowmark and registers the click, long-press and zoom listeners. Shared fields carry
 * state between those listeners: type decides what the panel's detail button opens, and layerMap
 * holds overlay lists that the zoom listener shows or hides by zoom band. Favourites, layer lists
 * and suggestion search are network calls, and navigation hands off to an installed map app by
 * URI.
 */
package com.alnerio.gislibrary.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.tanshan.alnerio.baselibrary.lxl.po.PoLikeListResponse;
import com.tanshan.alnerio.baselibrary.lxl.po.PoSearchResponse;
import com.tanshan.alnerio.baselibrary.lxl.utils.CoordsConversion;
import com.tanshan.alnerio.baselibrary.lxl.utils.DataUtils;
import com.tanshan.alnerio.baselibrary.lxl.utils.Gps;

import java.io.IOException;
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

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.lkadd.AlertLK;
import team.cn.basicsmanage.lkadd.XunjianAlert;
import team.cn.basicsmanage.util.ButtonUtils;
import team.cn.basicsmanage.util.SpUtil;
import team.cn.basicsmanage.util.Util_LodingWB;
import team.cn.basicsmanage.util.Util_Shared_Manage;
import team.cn.basicsmanage.util.Util_Toast;

@Route(path = "/gislibrary/BaiduMapShowActivity")
public class BaiduMapShowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * long_click_mark is used for the long-press marker, the search-result marker and every point
     * drawn from the intent data, so swapping this resource changes all three at once.
     */
    BitmapDescriptor long_click_mark = BitmapDescriptorFactory.fromResource(R.mipmap.icon_main_mark_long_click);
    BitmapDescriptor icon_device = BitmapDescriptorFactory.fromResource(R.mipmap.marker_device);
    BitmapDescriptor icon_station = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_station);
    BitmapDescriptor icon_well = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_well);
    BitmapDescriptor icon_event = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark1);
    /**
     * icon_person and icon_event are the still icons that a previously selected person or event
     * marker is reset to when another one is picked or the panel is closed; the animated frames
     * come from setAnimation instead.
     */
    BitmapDescriptor icon_person = BitmapDescriptorFactory.fromResource(R.mipmap.person_inline_mark1);
    BitmapDescriptor event_mark1 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark1);
    BitmapDescriptor event_mark2 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark2);
    BitmapDescriptor event_mark3 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark3);
    MapView mMapView;
    ImageView mTitleBack;
    TextView mTvLike;
    TextView mTvDistance;
    TextView mTvLayer;
    EditText mSearchEdit;
    LinearLayout mLocaitonDetialBottom;
    LinearLayout mTypeDetialBottom;
    TextView mTvLocaitonDescribe;
    TextView mTvCollection;
    TextView mEvent;
    TextView mPerson;
    TextView mTvName;
    TextView mdevice_info;
    TextView mdevice_distance;
    TextView mdevice_name;
    TextView mdevice_device;
    TextView mdevice_time;
    TextView mdevice_eventCount;
    LinearLayout mdevice_person;
    private LinearLayout mlinear_device_info;
    /**
     * Visibility switches for the four ledger layers. The layer popup sets all four to the same
     * checked value together, and the zoom listener only shows or hides a layer whose switch is
     * true.
     */
    private boolean isPipeSectionShow = false, isSuSurgetank = false, isValveWellShow = false, isDeviceShow = false; // true表示要显示
    private boolean isEvent; // true表示要显示

    public static final String BUNDLEDATEBEAN = "dataBean";
    public static final String LINESTRING = "LineString";
    public static final String POINT = "Point";
    /**
     * Center applied in initBaiduMap before any location fix or intent point moves the map.
     */
    public static LatLng BAIDUMAPCENTER = new LatLng(37.66548916999715, 112.76584125141049);

    /**
     * Package names handed to isAvilible to decide whether the navigation dialog offers a hand-off
     * or only asks the user to install the app.
     */
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    private BaiduMap mBaiduMap;
    public Double Lat, Lon;
    /**
     * favoritesID comes from the add-favourite response and is the id sent when the same spot is
     * un-favourited. address_name and content_latLng are filled by the map long-press listener and
     * are what the favourite request posts.
     */
    public String favoritesID, address_name, content_latLng;
    /**
     * The position of the last valid point drawn from the intent data; onCreate recenters on it
     * 500 ms after start, and stays put when it is null.
     */
    public LatLng dataLL;
    public LatLng screenCenter; // 地图当前中心点
    private MyLocationData locData;
    private float mCurrentAccracy;
    private ListView mListview;
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Latest raw fix from the location listener; both stay 0.0 until the first callback arrives.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Set only on a GPS or network fix. The location button passes it to setCenter, which ignores
     * null, so a tap before the first fix does nothing.
     */
    private LatLng currentLatLon;
    private int mCurrentDirection = 0;
    /**
     * At most one long-press marker exists; the long-press listener removes the previous one
     * before adding a new one.
     */
    private Marker markLongClick;
    private Marker markCollection;
    private boolean isPerson = false;
    /**
     * Used only by hideCollectionPop, which removes it and clears it.
     */
    private Marker marker;
    private ClusterManager<MyItem> mClusterManager;
    /**
     * The single marker for a result returned by the search screen; onActivityResult moves it
     * instead of adding a second one.
     */
    private Marker markerSearch;
    private List<Marker> mMarker;
    private AdapteSearchMap adapteSearchMap;
    /**
     * Set when a suggestion is picked so that the setText done by that pick does not start a fresh
     * suggestion search; getSearch flips it back after skipping once.
     */
    private Boolean isWriter = false;
    /**
     * JSON array text taken from the intent. It is null when the extra is absent or not an array,
     * and getNowmark then draws nothing.
     */
    private String dataPoint;
    private List<PoLayerResponse.DataBean> datas;
    private Marker eventMarker;
    /**
     * PersonMarker is cleared by the attendance toggle and by hideCollectionPop; the animated
     * person selection handled by setPersonClick lives in the separate personMarker field.
     */
    private Marker PersonMarker;
    Polyline old_polyLine;
    private MarkerOptions favorite;
    /**
     * Original width and colour of the highlighted polyline, restored when another line is picked
     * or hideCollectionPop runs.
     */
    int old_width;
    int old_color;
    private View mSeperate_line;
    private CustomViewPopupCollection popupCollection;
    private CustomViewPopupLayer popupLayer;
    private CustomViewPopupTask popupTask;
    /**
     * Which kind of item the bottom panel shows ("设备设施", "管网", "事件", "人员" or empty); the detail
     * button's listener reads it to choose which screen to open.
     */
    private String type;

    /**
     * Overlay lists by layer key. getNowmark stores the intent points under "管线", the zoom
     * listener reads keys of the form "Ledger" plus a type such as "LedgerPipeSection", and the
     * person and event toggles read "人员" and "事件".
     */
    public Map<String, List<Overlay>> layerMap = new HashMap<>();
    public Map<String, List<MyItem>> itemMap = new HashMap<>();
    private String PersonId;
    private int dept_id;
    private int user_id;
    public List<Overlay> overlays;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    Transformation old_transformation;
    private int maptype;
    private int current_lk;

    private Gson gson;
    private int count_lk;
    String title_point, url_point;
    public Gson mGson = new Gson();
    /**
     * Alias of this activity used inside anonymous listeners where this would mean the listener.
     */
    private BaiduMapShowActivity context = this;
    private int currentPage = 1;
    JSONObject point_lkJS;
    private Intent mIntent;
    private Thread mThread;
    private JSONObject eventObj;
    private JSONObject personObj;
    private TextView looldetail;
    private Marker personMarker;
    /**
     * Remembers the last tapped device marker; hideCollectionPop clears it.
     */
    Marker old_mark;

    /**
     * 定位监听，更新我的位置，首次定位成功时把地图移到当前位置
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Called by the LocationClient at every scan span set in initBaiduMap, so this runs about
         * once a second while the client is started.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            // Only GPS and network result types update the blue dot; any other type shows the
            // failure toast, which can therefore repeat on each periodic callback.
            int errorCode = location.getLocType();
            if (errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeNetWorkLocation) {// gps定位成功,网络定位成功
                currentLatLon = new LatLng(mCurrentLat, mCurrentLon);
                mCurrentAccracy = location.getRadius();
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发人员获取到的方向信息，顺时针0-360
                        .direction(mCurrentDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                // isFirstLoc makes only the first successful fix move the camera, at zoom 18;
                // later fixes move only the location dot, so the user's own panning is not
                // overridden.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(mCurrentLat, mCurrentLon);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(currentLatLon).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            } else {
                Util_Toast.show("定位失败请检查网络或者是否打开gps");
            }
        }
    }

    boolean isFirstLoc = true;// 是否首次定位

    /**
     * Dispatches on the tapped view's id. onCreate registers this activity as the listener for
     * every button handled here; the detail button and the list rows have their own listeners.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back_btn) {
            context.finish();
        } else if (id == R.id.clear_text) {
            mSearchEdit.getText().clear();
            if (mListview != null) {
                mListview.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_like) {
            // Closing the like panel removes the long-press marker and hides the location panel;
            // with no marker present the tap does nothing.
            if (markLongClick != null) {
                markLongClick.remove();
                mLocaitonDetialBottom.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_layer) {
            if (mMapView != null && popupLayer != null) {
                popupLayer.showAtLocation(mTvLike, Gravity.RIGHT, 0, 0);
            }
        } else if (id == R.id.linear_kaoqin) {
            // When people are hidden, this starts a background MyThread, which keeps polling only
            // while isPerson is true and leaves its loop on the first tick that finds it false.
            if (!isPerson) {
                mThread = new Thread(new MyThread());
                mThread.start();

            } else {
                // Hiding people clears the selected person and the panel, hides the "人员"
                // overlays and flips isPerson back.
                type = "";
                if (PersonMarker != null) {
                    PersonId = "";
                    PersonMarker.remove();
                    PersonMarker = null;
                    mTypeDetialBottom.setVisibility(View.GONE);
                }
                mPerson.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.mipmap.map_kaoqin_hide), null, null);
                if (layerMap != null && layerMap.size() > 0 && layerMap.get("人员").size() > 0) {
                    hideLayer(layerMap.get("人员"));
                }
                isPerson = !isPerson;
            }
        } else if (id == R.id.linear_location) {
            // Recenters on the last fix without changing zoom; before the first fix currentLatLon
            // is null and setCenter returns early.
            setCenter(currentLatLon);
        } else if (id == R.id.tv_collection) {
            // ButtonUtils throttles repeated taps so a quick double tap does not send the same add
            // or delete request twice.
            if (!ButtonUtils.isFastDoubleClick(R.id.tv_collection) ||
                    !ButtonUtils.isFastDoubleClick(R.id.search_edit)) {
                // The button text is the state: "收藏" means the spot is not yet a favourite and the
                // tap adds it; any other text, such as "已收藏" after a successful add, deletes it by
                // favoritesID.
                if (TextUtils.equals(mTvCollection.getText().toString(), "收藏")) {
                    /**添加*/
                    RetrofitManager.getInstance().postLikeData(address_name, "2d", content_latLng, "")
                            .enqueue(new Callback<PoAddressResponse>() {
                                @Override
                                public void onResponse(Call<PoAddressResponse> call, Response<PoAddressResponse> response) {
                                    PoAddressResponse body = response.body();
                                    if (body == null) { // 出错的应答没有内容
                                        showToast(getString(R.string.toast_save_failure));
                                        return;
                                    }
                                    // favoritesID is taken before the code is checked, so it is
                                    // replaced by whatever the response carries even when the add
                                    // reports a non-zero code.
                                    favoritesID = body.getFavoritesID();
                                    int code = body.getCode();
                                    // Code 0 is success; only then do the icon and the text
                                    // switch, which also switches the next tap to the delete
                                    // branch.
                                    if (code == 0) {
                                        mTvCollection.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_main_like), null, null, null);
                                        mTvCollection.setText("已收藏");
                                    } else showToast(getString(R.string.toast_save_failure));
                                }

                                @Override
                                public void onFailure(Call<PoAddressResponse> call, Throwable t) {
                                    showToast(getString(R.string.toast_save_failure));
                                }
                            });
                } else {
                    /**取消*/
                    RetrofitManager.getInstance().delLikeList(favoritesID)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    // For the delete, any non-null body counts as success; the
                                    // body's content is not inspected.
                                    ResponseBody body = response.body();
                                    if (null != body) {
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
        } else if (id == R.id.tv_event) {
            // Only the hide direction is handled here: it hides the "事件" overlays and flips
            // isEvent.
            if (isEvent == true) {
                type = "";
                mEvent.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.mipmap.map_event_hide), null, null);
                if (layerMap != null && layerMap.size() > 0 && layerMap.get("事件").size() > 0) {
                    hideLayer(layerMap.get("事件"));
                }
                isEvent = !isEvent;
            }
        }
    }

    /**
     * Parses str as an object whose "data" object has a "name" string that must itself parse as a
     * JSON array, e.g. {"data":{"name":"[{\"lonlat\":\"[120.0,30.0]\"}]"}}; only then is that
     * inner text kept in dataPoint. A JSONException leaves dataPoint as it was and is only logged.
     */
    public void setInstants(String str, WebActivityMy.OnWebBaseResult result) {
        try {
            JSONObject obj = new JSONObject(str);
            JSONObject jsonObject = obj.optJSONObject("data");
            String name = jsonObject.optString("name");
            // 校验是否为合法的JSON数组
            new JSONArray(name);
            dataPoint = name;
        } catch (JSONException e) {
            Log.e("123", "setInstants: " + e.toString());
        }
    }

    /**
     * onCreate calls this before initBaiduMap, so getNowmark already sees dataPoint when the map
     * is set up; the three result callbacks do nothing.
     */
    private void initData() {
        setInstants(getIntent().getExtras().getString("data"), new WebActivityMy.OnWebBaseResult() {
            @Override
            public void Start() {

            }


            @Override
            public void End(String result) {

            }

            @Override
            public void Process(int process) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before initBaiduMap, which needs mMapView and the panel views its
        // listeners update.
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
        looldetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a device, this builds
                // {"data":{"path":url_point,"name":title_point,"query":"{\"query\":{}}"}}, with
                // query nested as a string rather than an object. optString gives "" for a missing
                // key, so an absent url shows the toast instead of opening the web page.
                if (TextUtils.equals("设备设施", type)) {
                    Intent intent = new Intent(BaiduMapShowActivity.this, WebActivityMy.class);
                    JSONObject data = new JSONObject();
                    JSONObject query = new JSONObject();
                    try {
                        if (url_point == null || url_point.equals("") || url_point.equals("null")) {
                            Toast.makeText(BaiduMapShowActivity.this, "台账信息不存在!", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject dataJs = new JSONObject();
                            dataJs.put("path", url_point);
                            dataJs.put("name", title_point);
                            JSONObject query1 = new JSONObject();
                            query1.put("query", new JSONObject());
                            dataJs.put("query", query1.toString());
                            data.put("data", dataJs);
                            intent.putExtra("data", data.toString());
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.equals("台账", type)) {
                }
                // For an event, eventObj is put in as the query object; in the shown code it is
                // never assigned, so put stores nothing under "query" while it stays null.
                if (TextUtils.equals("事件", type)) {
                    Intent intent = new Intent(BaiduMapShowActivity.this, WebActivityMy.class);

                    JSONObject data = new JSONObject();
                    try {
                        JSONObject dataJs = new JSONObject();
                        dataJs.put("path", "/eventView");
                        dataJs.put("name", "事件详情");

                        dataJs.put("query", eventObj);
                        data.put("data", dataJs);
                        intent.putExtra("data", data.toString());
                        startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // For a person, the user id and name from personObj go to the track screen as
                // extras "UserID" and "UserName".
                if (TextUtils.equals("人员", type)) {
                    Intent intent = new Intent(BaiduMapShowActivity.this, BaiduMapLineActivity.class);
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
        // Picking a suggestion hides the list, writes its key into the search box and, when the
        // suggestion has a point, recenters on it.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 隐藏列表
                mListview.setVisibility(View.GONE);
                SuggestionResult.SuggestionInfo poi = (SuggestionResult.SuggestionInfo) adapteSearchMap.getItem(position);
                if (poi != null) {
                    isWriter = true;
                    mSearchEdit.setText(poi.getKey());// 更新搜索框
                    mSearchEdit.setSelection(poi.getKey().length());// 移动光标
                    mListview.setVisibility(View.GONE);
                    // A suggestion without a point yields a null Double, and String.valueOf turns
                    // that into "null", which the following check catches, so such a pick shows
                    // "暂不支持此搜索" instead of moving the map.
                    Double Lat = poi.getPt() == null ? null : poi.getPt().latitude;
                    Double Lon = poi.getPt() == null ? null : poi.getPt().longitude;
                    String Lat_s = String.valueOf(Lat);
                    String Lon_s = String.valueOf(Lon);
                    if (Lat_s.equals("null") || Lat_s.length() == 0 || Lon_s.equals("null") || Lon_s.length() == 0) {
                        Util_Toast.show("暂不支持此搜索");
                    } else {
                        LatLng latLngbd = new LatLng(poi.getPt().latitude, poi.getPt().longitude);// 选中的POI的位置
                        MarkerOptions markerOption = new MarkerOptions().position(latLngbd).icon(long_click_mark);
                        setCenter(latLngbd);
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

        gson = new Gson();

        // Points are parsed only when the launching intent carries a non-empty "data" extra; the
        // extras bundle itself must be present.
        if (getIntent().getExtras().getString("data") != null && getIntent().getExtras().getString("data").length() > 0) {
            initData();
        }

        // Registration is needed for refreshAdapter to receive RefreshLikeList events and is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        mIntent = new Intent();

        // Both ids are fixed at 1 here; user_id is what the like-list request in refreshAdapter
        // sends.
        dept_id = 1;
        user_id = 1;
        // Must run after the views are bound and after initData, because it draws dataPoint
        // through getNowmark.
        initBaiduMap();
        // 输入变化时请求搜索建议
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the list; any other change requests fresh suggestions, so each
                // keystroke triggers one search.
                if (s.toString().length() == 0 || s == null || mSearchEdit.getText().toString().length() == 0) {
                    // 隐藏列表
                    mListview.setVisibility(View.GONE);
                } else {
                    getSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0 && s == null) {
                    // 隐藏列表
                    mListview.setVisibility(View.GONE);
                }
            }
        });

        // The 500 ms delay lets the map settle before recentering on the last intent point; when
        // no point was valid dataLL is null and setCenter returns early.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setCenter(dataLL);
            }
        }, 500);

    }

    /**
     * 获取搜索框的当前搜索位置
     */
    private void getSearch() {
        // Whitespace-only input trims to empty and shows the "请输入搜索内容" toast instead of searching.
        String search = mSearchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            if (!isWriter) {
                // A new SuggestionSearch and listener are made for each request, searching
                // nationwide with the typed keyword.
                mSuggestionSearch = SuggestionSearch.newInstance();
                // 百度地图-----
                OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
                    @Override
                    public void onGetSuggestionResult(SuggestionResult result) {
                        List<SuggestionResult.SuggestionInfo> allPoi = result.getAllSuggestions();
                        if (allPoi != null) {
                            // The box is checked again because the result arrives later; if the
                            // user cleared the text meanwhile, the list stays hidden.
                            if (allPoi != null && allPoi.size() != 0 && mSearchEdit.getText().toString().length() != 0) {
                                // 显示列表
                                mListview.setVisibility(View.VISIBLE);
                                // The adapter is created on the first result and only refilled
                                // afterwards; setSelection(0) scrolls the list back to the top.
                                if (adapteSearchMap == null) {
                                    adapteSearchMap = new AdapteSearchMap(BaiduMapShowActivity.this, allPoi);
                                    mListview.setAdapter(adapteSearchMap);
                                } else {
                                    adapteSearchMap.setSeachData(allPoi);
                                }
                                mListview.setSelection(0);
                            } else {
                                // 隐藏列表
                                mListview.setVisibility(View.GONE);
                            }
                        }
                    }
                };
                mSuggestionSearch.setOnGetSuggestionResultListener(listener);
                // keyWord 输入地点关键字
                mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city("全国").keyword(search));
            } else {
                // Consumes the single skip set by a suggestion pick, so the next real edit
                // searches again.
                isWriter = !isWriter;
            }
        }
    }

    /**
     * 添加标记
     */
    private void getNowmark() {
        // Draws every point in dataPoint as a marker, stores the overlays under "管线" and centers
        // on the last valid point.
        if (dataPoint == null) { // 页面没给出 JSON 数组, 没有点可标
            return;
        }
        MarkerOptions marker = null;
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        // Starts as the current map center, so when no entry has usable coordinates dataLL becomes
        // that center.
        LatLng lat_latLng = mBaiduMap.getMapStatus().target;// 获取当前中心点
        List<LatLng> points = new ArrayList<LatLng>();
        try {
            JSONArray jsonArray = new JSONArray(dataPoint);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String lonlat = jsonObject.optString("lonlat");
                JSONArray lonlatArray = new JSONArray(lonlat);
                // lonlat is a JSON array in [longitude, latitude] order: for "[120.0,30.0]", x is
                // "30.0" and becomes the latitude, and y is "120.0" and becomes the longitude.
                String x = lonlatArray.getString(1);
                String y = lonlatArray.getString(0);
                // An entry whose coordinate is empty or the text "null" is skipped; a JSON null
                // element reads back as "null" through getString.
                if (x.equals("null") || x.length() == 0 || y.equals("null") || y.length() == 0) {
                } else {
                    Double Lat = Double.parseDouble(x);
                    Double Lon = Double.parseDouble(y);
                    lat_latLng = new LatLng(Lat, Lon);
                    Bundle bundle = new Bundle();
                    JSONObject jsonBundle = new JSONObject();
                    jsonBundle.put("title", "设备");
                    jsonBundle.put("name", jsonObject.optString("name"));
                    jsonBundle.put("type", jsonObject.optString("type"));
                    jsonBundle.put("url", jsonObject.optString("url"));
                    // This second put replaces the "设备" value, so the bundle's title is the
                    // entry's own title, which the marker click listener reads as title_point.
                    jsonBundle.put("title", jsonObject.optString("title"));
                    jsonBundle.put("latitude", x);
                    jsonBundle.put("longitude", y);
                    jsonBundle.put("obj", jsonArray.getJSONObject(i));
                    // The marker click listener reads these two keys: "来自于" must be "设备" and
                    // "设备设施" holds the JSON built here.
                    bundle.putString("设备设施", jsonBundle.toString());
                    bundle.putString("来自于", "设备");
                    // Each marker is draggable, flat, at z-index 0, and animates with a jump when
                    // added.
                    marker = new MarkerOptions().position(lat_latLng).extraInfo(bundle).icon(long_click_mark).draggable(true).flat(true);
                    marker.zIndex(0);             //设置marker的层级
                    marker.animateType(MarkerOptions.MarkerAnimateType.jump);   //设置marker覆盖物的动画效果
                    options.add(marker);
                } // 坐标为空的点不添加

            } // for结束

            // Overlays are added only after the loop, so a JSONException in any entry aborts the
            // whole batch and nothing is drawn.
            overlays = mBaiduMap.addOverlays(options);
            layerMap.put("管线", overlays);
            dataLL = lat_latLng;
            // Each call replaces the "管线" list and the overlays field with the new batch and
            // centers on the last valid point.
            setCenter(lat_latLng);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // The bottom padding of the map view's third child starts at 250; the panel listeners
        // raise it to 500 when the detail panel opens.
        mMapView.getChildAt(2).setPadding(0, 0, 10 , 250);

        // The second child is hidden only when it is an ImageView or ZoomControls, so the check
        // does nothing when the map view lays out its children differently.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        setCenter(BAIDUMAPCENTER);
        // The map type saved by the layer popup; a stored value of -1 selects satellite, and any
        // other value is passed to setMapType as it is.
        maptype = SpUtil.readInt("MAP_TYPE_NORMAL");
        if (maptype == -1) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        } else {
            mBaiduMap.setMapType(maptype);
        }
        // The compass is shown, while rotate and overlook gestures are off, so the map stays
        // unrotated and untilted.
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setRotateGesturesEnabled(false);

        mUiSettings.setOverlookingGesturesEnabled(false);

        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setScanSpan(1000); // 连续定位的间隔须不小于 1000ms, 否则只定位一次
        mLocClient.setLocOption(option);
        mLocClient.start();
        mLocClient.registerLocationListener(myListener);

        // Runs after mBaiduMap is assigned, since getNowmark adds overlays and reads the map
        // status.
        getNowmark();

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                // A tap on open map clears every selection, highlight and temporary marker.
                hideCollectionPop();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // 长按处: 灰色标记和位置面板, 面板上的收藏按钮收藏此处 (中心为 WGS-84 "纬度,经度$级别")
                if (markLongClick != null) markLongClick.remove();
                markLongClick = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(long_click_mark));
                Gps gps = CoordsConversion.gcj_To_Gps84(latLng.latitude, latLng.longitude);
                address_name = gps.getWgLat() + "," + gps.getWgLon();
                content_latLng = address_name + "$" + mBaiduMap.getMapStatus().zoom;
                mTvName.setText(address_name);
                mLocaitonDetialBottom.setVisibility(View.VISIBLE);
            }
        });
        mBaiduMap.setOnPolylineClickListener(new BaiduMap.OnPolylineClickListener() {
            @Override
            public boolean onPolylineClick(Polyline polyline) {
                // Highlights the tapped line by widening it by 5 and fills the panel from its "管网"
                // JSON. With a width of 8, the first tap sets 13; tapping another line restores
                // the first to 8 and widens the new one; tapping the same line again toggles it
                // between 8 and 13.
                try {
                    mLocaitonDetialBottom.setVisibility(View.GONE);
                    mMapView.getChildAt(2).setPadding(0, 0, 10 , 500);
                    type = "管网";
                    Bundle bundle = polyline.getExtraInfo();
                    String str = bundle.getString("管网");
                    JSONObject jsonObject = new JSONObject(str);
                    String name = jsonObject.optString("name");
                    String typeOfconduit = jsonObject.optString("type");
                    mdevice_name.setText("管线名: " + name);
                    mdevice_info.setText("管线类型: " + typeOfconduit);
                    mTypeDetialBottom.setVisibility(View.VISIBLE);
                    mdevice_person.setVisibility(View.GONE);
                    looldetail.setText("查看详情");
                    if (old_polyLine == null) {
                        old_width = polyline.getWidth();
                        old_color = polyline.getColor();
                        polyline.setWidth(old_width + 5);
                        old_polyLine = polyline;

                    } else if (polyline != old_polyLine) {
                        old_polyLine.setWidth(old_width);
                        old_width = polyline.getWidth();
                        old_color = polyline.getColor();
                        polyline.setWidth(old_width + 5);
                        old_polyLine = polyline;

                    } else if (polyline == old_polyLine) {
                        if (polyline.getWidth() > old_width) {
                            polyline.setWidth(old_width);
                        } else {
                            polyline.setWidth(old_width + 5);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });

        /**
         * 设置地图 Marker 覆盖物点击事件监听者
         */
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                try {

                    // Only markers carrying an extra bundle are handled; getNowmark's markers
                    // carry "来自于" set to "设备".
                    Bundle bundle = marker.getExtraInfo();

                    if (bundle != null) {
                        String tag = bundle.getString("来自于");
                        if (tag.equals("设备")) {
                            type = "设备设施";
                            String deviceMessage = bundle.getString("设备设施");

                            JSONObject jsonObject = new JSONObject(deviceMessage);
                            url_point = jsonObject.optString("url");
                            title_point = jsonObject.optString("title");


                            String latitude = jsonObject.optString("latitude");
                            String longtitude = jsonObject.optString("longitude");
                            String name = jsonObject.optString("name");
                            String typeOfconduit = jsonObject.optString("type");
                            // When ConstantBase.mapgroupType is "5", a device tap starts
                            // navigation instead of opening the panel; a latitude or longitude of
                            // zero or below shows "目标位置信息错误" instead.
                            if (ConstantBase.mapgroupType.equals("5")) {
                                if (Double.parseDouble(longtitude) <= 0|| Double.parseDouble(latitude) <= 0) {
                                    AlertLK alertLK = new AlertLK(context);
                                    alertLK.builder();
                                    alertLK.setMsg("目标位置信息错误");
                                    alertLK.setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                                    alertLK.show();

                                } else {
                                    // Arguments are passed as longitude then latitude, matching
                                    // gaodeMap's (lon, lat) order.
                                    gaodeMap(context, Double.parseDouble(longtitude), Double.parseDouble(latitude));
                                }
                            } else {
                                mdevice_name.setText("设备名: " + name);
                                if (typeOfconduit == null || typeOfconduit.equals("") || typeOfconduit.equals("null")) {
                                    mdevice_info.setText("设备类型: " + "未填写");
                                } else {
                                    mdevice_info.setText("设备类型: " + typeOfconduit);
                                }
                                mTypeDetialBottom.setVisibility(View.VISIBLE);
                                mdevice_person.setVisibility(View.GONE);
                                looldetail.setVisibility(View.VISIBLE);
                                looldetail.setText("查看详情");

                                if (old_mark == null) {
                                    old_mark = marker;
                                } else {
                                    old_mark = marker;
                                } // 记录当前选中的标记
                            }

                        } else if (tag.equals("厂站")) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Shows or hides the ledger layers by zoom band. Between 10 and 12 only pipe sections
            // show; between 12 and 14 surge tanks are added; between 14 and 18 valve wells are
            // added; above 18 devices too. For example, zoom 15 shows pipes, tanks and wells and
            // hides devices. The bounds are exclusive, so exactly 10, 12, 14 or 18 fall to the
            // last branch and hide all four.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                screenCenter = mapStatus.target;
                float zoom = mapStatus.zoom;
                if (zoom > 10 && zoom < 12) {

                    if (isPipeSectionShow) {
                        List<Overlay> overlay = layerMap.get("LedgerPipeSection");
                        if (overlay != null && overlay.size() != 0) {
                            showLayer(overlay);
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> overlay = layerMap.get("LedgerSurgetank");
                        if (overlay != null && overlay.size() != 0) {
                            hideLayer(overlay);
                        }
                    }
                    if (isValveWellShow) {
                        List<Overlay> overlay = layerMap.get("LedgerValveWell");
                        if (overlay != null && overlay.size() != 0) {
                            hideLayer(overlay);
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> markerItems = layerMap.get("LedgerDevice");
                        if (markerItems != null && markerItems.size() != 0) {
                            hideLayer(markerItems);
                        }
                    }
                } else if (zoom > 12 && zoom < 14) {
                    if (isPipeSectionShow) {
                        List<Overlay> overlay = layerMap.get("LedgerPipeSection");
                        if (overlay != null && overlay.size() != 0) {
                            showLayer(overlay);
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> overlay = layerMap.get("LedgerSurgetank");
                        if (overlay != null && overlay.size() != 0) {
                            showLayer(overlay);
                        }
                    }
                    if (isValveWellShow) {
                        List<Overlay> overlay = layerMap.get("LedgerValveWell");
                        if (overlay != null && overlay.size() != 0) {
                            hideLayer(overlay);
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> markerItems = layerMap.get("LedgerDevice");
                        if (markerItems != null && markerItems.size() != 0) {
                            hideLayer(markerItems);
                        }
                    }
                } else if (zoom > 14 && zoom < 18) {
                    if (isPipeSectionShow) {
                        List<Overlay> overlay = layerMap.get("LedgerPipeSection");
                        if (overlay != null && overlay.size() != 0) {
                            showLayer(overlay);
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> overlay = layerMap.get("LedgerSurgetank");
                        if (overlay != null && overlay.size() != 0) {
                            showLayer(overlay);
                        }
                    }
                    if (isValveWellShow) {
                        List<Overlay> overlay = layerMap.get("LedgerValveWell");
                        if (overlay != null && overlay.size() != 0) {
                            showLayer(overlay);
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> markerItems = layerMap.get("LedgerDevice");
                        if (markerItems != null && markerItems.size() != 0) {
                            hideLayer(markerItems);
                        }
                    }
                } else if (zoom > 18) {
                    if (isPipeSectionShow) {
                        List<Overlay> overlay = layerMap.get("LedgerPipeSection");
                        if (overlay != null && overlay.size() != 0) {
                            showLayer(overlay);
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> overlay = layerMap.get("LedgerSurgetank");
                        if (overlay != null && overlay.size() != 0) {
                            showLayer(overlay);
                        }
                    }
                    if (isValveWellShow) {
                        List<Overlay> overlay = layerMap.get("LedgerValveWell");
                        if (overlay != null && overlay.size() != 0) {
                            showLayer(overlay);
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> markerItems = layerMap.get("LedgerDevice");
                        if (markerItems != null && markerItems.size() != 0) {
                            showLayer(markerItems);
                        }
                    }
                } else {
                    if (isPipeSectionShow) {
                        List<Overlay> overlay = layerMap.get("LedgerPipeSection");
                        if (overlay != null && overlay.size() != 0) {
                            hideLayer(overlay);
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> overlay = layerMap.get("LedgerSurgetank");
                        if (overlay != null && overlay.size() != 0) {
                            hideLayer(overlay);
                        }
                    }
                    if (isValveWellShow) {
                        List<Overlay> overlay = layerMap.get("LedgerValveWell");
                        if (overlay != null && overlay.size() != 0) {
                            hideLayer(overlay);
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> markerItems = layerMap.get("LedgerDevice");
                        if (markerItems != null && markerItems.size() != 0) {
                            hideLayer(markerItems);
                        }
                    }
                }
                Log.e("lxl", "当前层级是" + zoom);
            }
        });
        //创建ClusterManager。
        mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);

        //设置某个点击时间的处理
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // A tap on a cluster only reports how many points it holds; returning false leaves
                // the event unconsumed.
                Toast.makeText(BaiduMapShowActivity.this, "有" + cluster.getSize() + "个点", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        //设置某个点击时间的处理
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem myItem) throws JSONException {
                // A cluster item's panel is filled the same way as a tapped polyline, but from the
                // item's mString JSON ("name" and "type").
                mLocaitonDetialBottom.setVisibility(View.GONE);
                mMapView.getChildAt(2).setPadding(0, 0, 10 , 500);
                type = "管网";
                String str = myItem.getmString();
                JSONObject jsonObject = new JSONObject(str);
                String name = jsonObject.optString("name");
                String typeOfconduit = jsonObject.optString("type");
                mdevice_name.setText("管线名: " + name);
                mdevice_info.setText("管线类型: " + typeOfconduit);
                mTypeDetialBottom.setVisibility(View.VISIBLE);
                mdevice_person.setVisibility(View.GONE);
                looldetail.setText("查看详情");
                return false;
            }
        });
    }

    /**
     * Animates the newly tapped person marker and resets the previously selected one to
     * icon_person; tapping the same marker again leaves its animation running.
     */
    private void setPersonClick(JSONObject object, Marker marker) {
        if (personMarker == null) {
            personMarker = marker;
            setAnimation(marker, ConstantBase.PERSON);
        } else if (personMarker != marker) {
            personMarker.setIcon(icon_person);
            personMarker = marker;
            setAnimation(marker, ConstantBase.PERSON);
        }
        String realName = object.optString("realName");
        PersonId = object.optString("userID");
        // The distance is shown with two decimals, e.g. 12.345 becomes "12.35"; a missing
        // "distance" makes optDouble return NaN, which the check below treats like empty or "null"
        // and shows "暂无里程".
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        String dis = df.format(object.optDouble("distance"));//返回的是String类型的
        String addWay = object.optString("addWay");
        String elect = object.optString("elect");
        int eventNum = 0;
        // eventNum stays 0 when the key is absent.
        if (object.has("eventNum")) {
            eventNum = object.optInt("eventNum");
        }

        // Only these four labels are set inside runOnUiThread; the views touched after it are
        // updated directly, so callers must already be on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                looldetail.setText("历史轨迹");
                if (!(TextUtils.isEmpty(dis) || dis.equals("null") || dis.equals("NaN"))) {
                    mdevice_distance.setText(dis + "m"); //目标距离
                } else {
                    mdevice_distance.setText("暂无里程"); //目标距离
                }

                if ((TextUtils.isEmpty(addWay) || addWay.equals("null"))) {
                    mdevice_time.setText("暂无定位方式");
                } else {
                    mdevice_time.setText(addWay);
                }

                if ((TextUtils.isEmpty(realName) || realName.equals("null"))) {
                    mdevice_name.setText("暂无");
                } else {
                    mdevice_name.setText(realName);
                }

                if ((TextUtils.isEmpty(elect) || elect.equals("null"))) {
                    mdevice_device.setText("暂无电量信息");
                } else {
                    mdevice_device.setText(elect);
                }
            }
        });

        mdevice_eventCount.setText(String.valueOf(eventNum));
        mTypeDetialBottom.setVisibility(View.VISIBLE);
        mdevice_person.setVisibility(View.VISIBLE);
        mdevice_info.setVisibility(View.GONE);
        mSeperate_line.setVisibility(View.VISIBLE);
    }

    /**
     * Selects an event marker the same way setPersonClick selects a person: animate the new one,
     * reset the old one to icon_event, then fill the panel with the event type name and address.
     */
    private void setEventClick(JSONObject object, Marker marker) {
        if (eventMarker == null) {
            eventMarker = marker;
            setAnimation(marker, ConstantBase.EVENT);
        } else if (eventMarker != marker) {
            eventMarker.setIcon(icon_event);
            eventMarker = marker;
            setAnimation(marker, ConstantBase.EVENT);
        }
        String eventTypeName = object.optString("eventTypeName");
        String address = object.optString("address");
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
     * Closes both bottom panels and undoes every selection: person and event markers get their
     * still icons back, the highlighted polyline regains its stored width and colour, and
     * temporary long-press, search and other markers are removed.
     */
    private void hideCollectionPop() {
        mLocaitonDetialBottom.setVisibility(View.GONE);
        mTypeDetialBottom.setVisibility(View.GONE);
        if (PersonMarker != null) {
            PersonMarker.setIcon(icon_person);
            PersonMarker = null;
            PersonId = "";
        }
        if (markLongClick != null) {
            markLongClick.remove();
        }

        if (old_polyLine != null) {
            old_polyLine.setWidth(old_width);
            old_polyLine.setColor(old_color);
            old_polyLine = null;
        }
        if (personMarker != null) {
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
     * Runs on the main thread for each RefreshLikeList event with refresh set, and reloads the
     * favourites into popupCollection; the numeric arguments are passed to getLikeList unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAdapter(RefreshLikeList likeList) {
        if (likeList.isRefresh()) {
            RetrofitManager.getInstance().getLikeList(100, 10, 1, user_id)
                    .enqueue(new Callback<PoLikeListResponse>() {
                        @Override
                        public void onResponse(Call<PoLikeListResponse> call, Response<PoLikeListResponse> response) {
                            PoLikeListResponse body = response.body();
                            // A null body or a popup that was never created ends the callback
                            // silently.
                            if (body == null || popupCollection == null) { // 出错的应答, 或没有收藏弹窗
                                return;
                            }
                            List<PoLikeListResponse.DataBean> data = body.getData();
                            popupCollection.nofifychangent(data);
                        }

                        @Override
                        public void onFailure(Call<PoLikeListResponse> call, Throwable t) {
                            showToast(getString(R.string.toast_string_nonet));
                        }
                    });
        }
    }

    private List<PoLayerResponse.DataBean> layerData;

    //图层数据的显示隐藏
    private void getHttpLayerPopData() {
        // Loads the server's layer list and shows the layer popup. A loading dialog stays until
        // the response or failure arrives, and only code 0 builds the popup; other codes toast the
        // server's message.
        Dialog dialogLayer = Util_LodingWB.showDialog(context, getString(R.string.dialog_loading), true, true);
        HttpBase.getInstans().getLayer(new HttpBase.OnCallBack() {
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response, String s) {
                dialogLayer.dismiss();
                if (response.isSuccessful()) {
                    PoLayerResponse poLayerResponse = gson.fromJson(s, PoLayerResponse.class);
                    if (poLayerResponse.getCode() == 0) {
                        datas = poLayerResponse.getData();
                        layerData = new ArrayList<>();
                        // Four fixed ledger entries come first in the popup, ahead of the server's
                        // layers.
                        PoLayerResponse.DataBean poiMarketData = new PoLayerResponse.DataBean("阀门井", "Ledger", "ValveWell");
                        PoLayerResponse.DataBean poiEquipData = new PoLayerResponse.DataBean("设备", "Ledger", "Device");
                        PoLayerResponse.DataBean poiLineData = new PoLayerResponse.DataBean("管段", "Ledger", "PipeSection");
                        PoLayerResponse.DataBean poiAreaData = new PoLayerResponse.DataBean("调压箱", "Ledger", "Surgetank");
                        layerData.add(poiMarketData);
                        layerData.add(poiEquipData);
                        layerData.add(poiLineData);
                        layerData.add(poiAreaData);
                        // "台账图层" is renamed "标注数据", so checking it toggles the base map's POI
                        // labels; "巡检区域" is left out of the popup.
                        for (PoLayerResponse.DataBean dataBean : datas) {
                            if (TextUtils.equals(dataBean.getLayerName(), "台账图层")) {
                                dataBean.setLayerName("标注数据");
                            }
                            if (TextUtils.equals(dataBean.getLayerName(), "巡检区域")) {

                            } else {
                                layerData.add(dataBean);
                            }
                        }
                        popupLayer = new CustomViewPopupLayer(context, layerData, maptype, new CustomViewPopupLayer.CustomInterface() {
                            @Override
                            public void itemClickListener(PoLayerResponse.DataBean dataBean, boolean isChecked) {
                                if (TextUtils.equals(dataBean.getLayerName(), "标注数据")) {
                                    mBaiduMap.showMapPoi(isChecked);
                                } else {

                                    String dataBaseName = dataBean.getDataBaseName();
                                    String type = dataBean.getType();
                                    LatLng center = mBaiduMap.getMapStatus().target;
                                    // The zoom chosen for each type lies inside the band where the
                                    // zoom listener shows that layer: 11 for pipe sections, 13 for
                                    // surge tanks, 15 for valve wells and 19 for devices.
                                    if (TextUtils.equals(type, "PipeSection")) {
                                        setCenter(center, 11);
                                    } else if (TextUtils.equals(type, "Surgetank")) {
                                        setCenter(center, 13);
                                    } else if (TextUtils.equals(type, "ValveWell")) {
                                        setCenter(center, 15);
                                    } else if (TextUtils.equals(type, "Device")) {
                                        setCenter(center, 19);
                                    }
                                    // The key is dataBaseName followed by type, the same form as
                                    // "LedgerPipeSection" that the zoom listener reads.
                                    List<Overlay> markerItems = layerMap.get(dataBaseName + type);

                                    // All four switches take the checked value together, whichever
                                    // layer was toggled.
                                    isPipeSectionShow = isChecked;
                                    isSuSurgetank = isChecked;
                                    isValveWellShow = isChecked;
                                    isDeviceShow = isChecked;

                                    if (isChecked) {
                                        if (markerItems != null && markerItems.size() != 0) {
                                            showLayer(markerItems);
                                        } else {
                                            // 本地没有缓存时才请求图层数据
                                            if(TextUtils.isEmpty(SpUtil.readString(dataBaseName+type))){
                                                getHttpLayerData(dataBaseName, type);
                                            }
                                        }
                                    } else {
                                        if (markerItems != null && markerItems.size() != 0) {
                                            hideLayer(markerItems);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void showStandMap() {
                                // The chosen type is saved under "MAP_TYPE_NORMAL", the key
                                // initBaiduMap reads on the next start.
                                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                                SpUtil.writeInt("MAP_TYPE_NORMAL", BaiduMap.MAP_TYPE_NORMAL);
                            }

                            @Override
                            public void showGoogleMap() {
                                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                                SpUtil.writeInt("MAP_TYPE_NORMAL", BaiduMap.MAP_TYPE_SATELLITE);
                            }

                        });
                        popupLayer.showAtLocation(mTvLike, Gravity.RIGHT, 0, 0);
                    } else {
                        Util_Toast.show(poLayerResponse.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                dialogLayer.dismiss();
                Util_Toast.show(getString(R.string.toast_string_nonet));
            }
        });

    }

    /**
     * Requests one layer's data with a body like {"Layer":dataBaseName,"Type":type}, leaving out
     * "Type" when it is empty. On code 0 the parsed response is serialized back to JSON and stored
     * in SpUtil under dataBaseName+type, the key the layer popup checks before asking again; this
     * method adds no overlays itself.
     */
    private void getHttpLayerData(String dataBaseName, String type) {
        Dialog dialog = Util_LodingWB.showDialog(context, getString(R.string.dialog_loading), true, true);
        try {
            JSONObject object = new JSONObject();
            object.put("Layer", dataBaseName);
            if (!TextUtils.isEmpty(type)) {
                object.put("Type", type);
            }
            HttpBase.getInstans().getLayerData("GetLayer", object.toString(), new HttpBase.OnCallBack() {
                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response, String s) {
                    dialog.dismiss();
                    if (response.isSuccessful()) {
                        PoLayerDateResponse dateResponse = gson.fromJson(s, PoLayerDateResponse.class);
                        if (dateResponse.getCode() == 0) {
                            String toJson = mGson.toJson(dateResponse);
                            SpUtil.writeString(dataBaseName+type,toJson);

                        } else {
                            Util_Toast.show(dateResponse.getMsg());
                        }
                    } else {
                        Util_Toast.show(getString(R.string.toast_string_nonet));
                    }
                }

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    dialog.dismiss();
                    Util_Toast.show(getString(R.string.toast_string_nonet));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This runs on the UI thread and hides each currently visible overlay, so showLayer can bring
     * it back. Overlays that are already invisible are left alone.
     */
    private void hideLayer(List<Overlay> overlays) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Overlay overlay : overlays) {
                    if (overlay.isVisible()) {
                        overlay.setVisible(false);
                    }
                }
            }
        });
    }

    /**
     * Takes the items out of the cluster manager, so unlike hideLayer they are removed rather than
     * made invisible.
     */
    private void hideitemLayer(List<MyItem> items) {
        mClusterManager.removeItems(items);
    }

    /**
     * This runs on the UI thread and only turns visibility on. Overlays that are already visible
     * are untouched.
     */
    private void showLayer(List<Overlay> overlays) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Overlay overlay : overlays) {
                    if (!overlay.isVisible()) {
                        overlay.setVisible(true);
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is handled; the search box is cleared and loses focus first.
        if (resultCode == RESULT_OK && data != null) {
            mSearchEdit.setText(null);
            mSearchEdit.clearFocus();
            PoSearchResponse.DataBean result = (PoSearchResponse.DataBean) data.getSerializableExtra("searchResult");
            // 如果非空，则在地图上添加选中的POI的标记
            if (result != null) {
                // The search result arrives in BD-09 and is converted to GCJ-02, the system the
                // location client is set to; the getters named getWgLat and getWgLon carry the
                // converted values.
                Gps gps = CoordsConversion.bd09_To_Gcj02(result.getLat(), result.getLon());
                LatLng latlng = new LatLng(gps.getWgLat(), gps.getWgLon());
                if (markerSearch == null) {
                    MarkerOptions markerOption = new MarkerOptions().position(latlng).icon(long_click_mark);
                    markerSearch = (Marker) mBaiduMap.addOverlay(markerOption);
                } else {
                    markerSearch.setPosition(latlng);
                }
                setCenter(latlng);
            }
        }
    }

    private SuggestionSearch mSuggestionSearch;
    private UiSettings mUiSettings;

    /**
     * Moves the camera without changing zoom. A null target, or one with a latitude or longitude
     * of exactly 0.0 such as (0.0, 120.0), is ignored, which is what keeps the unset dataLL and
     * currentLatLon from moving the map.
     */
    private void setCenter(LatLng target) {
        if (target == null || target.latitude == 0.0 || target.longitude == 0.0) {
            return;
        }
        MapStatus ms = new MapStatus.Builder().target(target).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        mBaiduMap.setMapStatus(u);
    }

    /**
     * Unlike the one-argument form, this sets the zoom as well and has no null or zero check.
     */
    private void setCenter(LatLng target, float level) {
        MapStatus ms = new MapStatus.Builder().target(target).zoom(level).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        mBaiduMap.setMapStatus(u);
    }

    /**
     * Location stops before the map is destroyed, and mMapView is nulled so a late location
     * callback returns early. The polling thread is interrupted and the EventBus registration from
     * onCreate is removed.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;

        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The map view needs the activity's resume and pause forwarded to it.
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Converts a screen point at the left edge, 23 pixels below the display height, into a map
     * coordinate through the map's current projection.
     */
    public LatLng getAabb() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Point leftBottom = new Point();
        leftBottom.x = 0;
        leftBottom.y = displayMetrics.heightPixels + 23;
        return mBaiduMap.getProjection().fromScreenLocation(leftBottom);
    }

    /**
     * Gives the marker the three event frames when type is "事件", cycling with period 20.
     */
    void setLKAnimation(Marker marker) {
        // 初始化List<BitmapDescriptor>对象
        ArrayList<BitmapDescriptor> giflist_lk = new ArrayList<BitmapDescriptor>();

        if (type == "事件") {
            giflist_lk.add(event_mark1);
            giflist_lk.add(event_mark2);
            giflist_lk.add(event_mark3);
        }


        marker.setIcons(giflist_lk);
        marker.setPeriod(20);
    }

    //动画效果 marker
    void setAnimation(Marker marker, int type) {
        // 初始化List<BitmapDescriptor>对象
        ArrayList<BitmapDescriptor> giflist_lk = new ArrayList<BitmapDescriptor>();
        // Builds a three-frame icon cycle for event or person markers from the type constant and
        // starts it with period 20; setPersonClick and setEventClick call this on the newly
        // selected marker.
        BitmapDescriptor giffoot_fall1 = null;
        BitmapDescriptor giffoot_fall2;
        BitmapDescriptor giffoot_fall3;
        if (type == ConstantBase.EVENT) {
            giffoot_fall1 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark1);
            giffoot_fall2 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark2);
            giffoot_fall3 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark3);
        } else if (type == ConstantBase.PERSON) {
            giffoot_fall1 = BitmapDescriptorFactory.fromResource(R.mipmap.person_inline_mark1);
            giffoot_fall2 = BitmapDescriptorFactory.fromResource(R.mipmap.person_inline_mark2);
            giffoot_fall3 = BitmapDescriptorFactory.fromResource(R.mipmap.person_inline_mark3);
        } else {
            giffoot_fall2 = null;
            giffoot_fall3 = null;
        }
        giflist_lk.add(giffoot_fall1);
        giflist_lk.add(giffoot_fall2);
        giflist_lk.add(giffoot_fall3);


        marker.setIcons(giflist_lk);
        marker.setPeriod(20);
    }

    /**
     * Background loop that, while isPerson stays true, posts the person-list request once every
     * ten one-second ticks.
     */
    public class MyThread implements Runnable {

        @Override
        public void run() {
            boolean isSwitchOn = true;
            int counts = 0;
            while (isSwitchOn) {
                counts++;
                try {
                    Thread.sleep(1000);
                    // On the tenth tick with isPerson true the counter resets and a request goes
                    // out; any other tick re-reads isPerson, and the loop ends as soon as it is
                    // false.
                    if (isPerson == true && counts == 10) {
                        counts = 0;
                        JSONObject jsonObject = new JSONObject();
                        String s = DataUtils.getStringDateShort();
                        try {
                            jsonObject.put("date", s);
                            jsonObject.put("status", "-1");
                            jsonObject.put("url", "gismap/inspection/getPersonList");
                            jsonObject.put("obj", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a reply with code 0 signals the handler; failures are ignored and
                        // the loop keeps going.
                        HttpBase.getInstans().getData_New(jsonObject.toString(),ConstantBase.POST, new HttpBase.OnCallBack() {
                            @Override
                            public void onResponse(okhttp3.Call call, okhttp3.Response response, String data) {
                                try {
                                    JSONObject reply = new JSONObject(data);
                                    int code = reply.optInt("code");
                                    if (0 == code) {
                                        Message message = new Message();
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(okhttp3.Call call, IOException e) {
                            }
                        });
                        counts = 0;
                    } else {
                        isSwitchOn = isPerson;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the thread that created the activity and, while isPerson is true, hides the "人员"
     * overlays each time the poll succeeds.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isPerson) {
                hideLayer(layerMap.get("人员"));
            }
        }
    };

    /**
     * The gcj02_To_Bd09 result is [lat, lon], so index 1 is passed as the longitude and index 0 as
     * the latitude.
     */
    public void goToBaiduActivity(Context context, String address, double lat, double lon) {
        double[] doubles = gcj02_To_Bd09(lat, lon);

        baiduMap(context, doubles[1], doubles[0]);
    }

    /**
     * Offers navigation through the app named by PN_BAIDU_MAP when it is installed; otherwise only
     * tells the user to install it.
     */
    public void baiduMap(Context context, double lng, double lat) {
        if (isAvilible(context, PN_BAIDU_MAP)) {
            AlertLK alertLK = new AlertLK(context);
            alertLK.builder();
            alertLK.setMsg("前往百度地图APP导航");
            alertLK.setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The destination is written latitude first and requests a driving route.
                    intent.setData(Uri.parse("baidumap://map/direction?destination=" + lat + "," + lng + "&mode=driving"));
                    startActivity(intent);
                }
            });
            alertLK.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            alertLK.show();
        } else {
            AlertLK alertLK = new AlertLK(context);
            alertLK.builder();
            alertLK.setMsg("安装百度地图APP后才可使用导航功能");
            alertLK.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alertLK.show();
        }
    }

    /**
     * Offers navigation through the app named by PN_GAODE_MAP when it is installed; otherwise only
     * tells the user to install it.
     */
    public void gaodeMap(Context context, double lon, double lat) {
        if (isAvilible(context, PN_GAODE_MAP)) {
            String stringStatic = Util_Shared_Manage.getString(DB_Stata.goToType);
            // The saved DB_Stata.goToType picks the route parameter t: "1" gives "2", and every
            // other value gives "0".
            String type = "0";
            if (stringStatic.equals("1")) {
                type = "2";
            } else if (stringStatic.equals("2")) {
                type = "0";
            }else {
                type = "0";
            }

            // The destination is converted from GCJ-02 to WGS-84 before it is put into the URI.
            Gps gps = CoordsConversion.gcj_To_Gps84(lat,lon);
            double finalDlat = gps.getWgLat();
            double finalDlon = gps.getWgLon();

            AlertLK alertLK = new AlertLK(context);
            alertLK.builder();
            alertLK.setMsg("前往高德地图APP导航");
            String finalT = type;
            alertLK.setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route URI carries the converted destination, dev=1 and the chosen t
                    // value; setPackage sends the intent only to that app.
                    String uri_mp = "amapuri://route/plan/?dlat=" + finalDlat + "&dlon=" + finalDlon + "&dev=" + 1 + "&t=" + finalT;
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(uri_mp));
                    viewIntent.setPackage(PN_GAODE_MAP);
                    context.startActivity(viewIntent);
                }
            });
            alertLK.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alertLK.show();
        } else {
            AlertLK alertLK = new AlertLK(context);
            alertLK.builder();
            alertLK.setMsg("安装高德地图APP后才可使用导航功能");
            alertLK.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alertLK.show();
        }
    }

    /**
     * Reads every installed package name and checks for an exact match; a null package list yields
     * false.
     */
    private static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * 火星坐标系 (GCJ-02) 与百度坐标系 (BD-09) 的转换算法 将 GCJ-02 坐标转换成 BD-09 坐标
     *
     * @param lat
     * @param lon
     */
    public static double[] gcj02_To_Bd09(double lat, double lon) {
        // Works in polar form: it scales the radius, shifts the angle, then offsets both axes. The
        // result is ordered [lat, lon], the reverse of the (lon, lat) order used inside.
        double x = lon, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002;
        double theta = Math.atan2(y, x) + 0.000003;
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lon};
    }

    /**
     * Builds and shows a XunjianAlert dialog on this activity.
     */
    public void chooseAlert() {
        XunjianAlert mXunjianAlert = new XunjianAlert(this);
        mXunjianAlert.builder();
        mXunjianAlert.show();
    }

    /**
     * A cluster point holding its position, icon, a JSON text that onClusterItemClick parses for
     * "name" and "type", and a flag.
     */
    public class MyItem implements ClusterItem {
        private final LatLng mPosition;
        BitmapDescriptor icon;
        boolean flag;
        String mString;

        private MyItem(LatLng latLng, BitmapDescriptor bitmapDescriptor, String mString, boolean flag) {
            mPosition = latLng;
            icon = bitmapDescriptor;
            this.mString = mString;
            this.flag = flag;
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
            return icon;
        }

        /**
         * Always returns null, so only the Baidu position from getPosition is available for these
         * items.
         */
        @Override
        public com.amap.api.maps.model.LatLng getGDPosition() {
            return null;
        }

    }


}
