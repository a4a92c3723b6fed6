/*
 * Shows an Android map screen built on the Baidu map SDK. It draws server-supplied devices, lines,
 * people and events as overlays, follows the device's own position, offers place suggestions and
 * favourites, and hands a destination to an external navigation app. Replies to the HTTP calls are
 * cached as JSON text in SpUtil under keys such as Map_MapLayer, Map_MapData and Map_PERSONLIST,
 * then read back and turned into overlay options. Every group of added overlays is kept in
 * layerMap under a layer name, which is how the toggle buttons, the layer popup and the zoom
 * listener find overlays again. Clicks on markers, lines and cluster items fill one shared bottom
 * panel and set the field type, which the panel's more button reads to choose its action. onCreate
 * runs initBaiduMap before getMapData, because the drawing that follows a reply needs mBaiduMap.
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
import android.graphics.drawable.Drawable;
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
import com.baidu.mapapi.map.Projection;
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
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.lkadd.AlertLK;
import team.cn.basicsmanage.lkadd.XunjianAlert;
import team.cn.basicsmanage.util.ButtonUtils;
import team.cn.basicsmanage.util.SpUtil;
import team.cn.basicsmanage.util.Util_LodingWB;
import team.cn.basicsmanage.util.Util_Shared_Manage;
import team.cn.basicsmanage.util.Util_Toast;

/**
 * The activity is its own click listener: onClick dispatches on the clicked view's id, so a view
 * registered in onCreate with this listener only does something if onClick has a branch for its
 * id.
 */
public class XunXianBDMapActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Start centre of the map, applied at zoom 11 in initBaiduMap until the first accepted
     * location fix animates the camera away.
     */
    public static LatLng BAIDUMAPCENTER = new LatLng(36.664518, 118.022878);
    /**
     * Geometry type names compared against geometry.type in showOverlays to choose between a line
     * and a marker.
     */
    public static final String LINESTRING = "LineString";
    public static final String POINT = "Point";
    /**
     * Bundle key for the JSON text that showOverlays, showEventPop and showPersonPop put into
     * overlay extras.
     */
    public static final String BUNDLEDATEBEAN = "dataBean";
    private List<PoLayerResponse.DataBean> datas;;
    private List<PoLayerResponse.DataBean> layerData;
    /**
     * Package names that isAvilible looks for before a navigation dialog offers to open the
     * matching app.
     */
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";
    public Double Lat;
    public Double Lon;
    /**
     * Set by setPersonClick and read by the more button, which passes its userID and username on
     * to the track page.
     */
    private JSONObject personObj;
    private JSONObject eventObj;
    /**
     * Line currently drawn wider after a click; its width and colour from before the click live in
     * old_width and old_color, and it is null while no line is selected.
     */
    Polyline old_polyLine;
    Marker old_mark;
    int old_width;
    int old_color;
    Transformation old_transformation;
    MapView mMapView;
    private ListView mListview;
    ImageView mTitleBack;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    public LatLng screenCenter;
    private Marker markerSearch;
    private Marker markCollection;
    private Marker markLongClick;
    TextView mTvLike, mTvDistance, mTvLayer, mEvent, mdevice_info,  mdevice_time, mdevice_distance, mdevice_name, mTvName, mPerson, mdevice_device, mdevice_eventCount, mTvCollection, mTvLocaitonDescribe;
    EditText mSearchEdit;
    LinearLayout mLocaitonDetialBottom, mTypeDetialBottom, mdevice_person;
    private LinearLayout mlinear_device_info;
    /**
     * Receives location fixes once initBaiduMap registers it with mLocClient.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    //定位相关
    LocationClient mLocClient;
    private MyLocationData locData;
    /**
     * Latest accepted GPS or network fix; it stays null until one arrives, so the locate button
     * does nothing before then.
     */
    private LatLng currentLatLon;
    private float mCurrentAccracy;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private int mCurrentDirection = 0;
    /**
     * Cleared by the first accepted fix, which is the only one that moves the camera.
     */
    boolean isFirstLoc = true;// 是否首次定位

    private List<Marker> mMarker;
    private Intent mIntent;
    private Gson gson;

    public List<Overlay> overlays;
    /**
     * Layer name to the overlays last added for it; each new draw replaces the list under its key,
     * so callers that redraw, such as the person refresh handler, hide the previous list first.
     */
    public Map<String, List<Overlay>> layerMap = new HashMap<>();       //marker图层显示设置
    public Map<String, List<MyItem>> itemMap = new HashMap<>();      //聚合点 图层显示设置
    public Gson mGson = new Gson();
    private Marker marker;      //收藏定位标识
    private int dept_id;
    private int user_id;

    private AdapteSearchMap adapteSearchMap;
    /**
     * Set just before a chosen suggestion's text goes into the search box, so the text change it
     * causes does not start a new search; getSearch clears it on that call.
     */
    private Boolean isWriter = false;        //是否是手动输入

    private SuggestionSearch mSuggestionSearch;
    private XunXianBDMapActivity context = this;

    public String address_name, content_latLng;
    public String favoritesID;

    private int count_lk;
    private int maptype;

    //当前页码
    private int currentPage = 1;
    private boolean isPerson = false;
    /**
     * Built on the first layer-button press by getLayerPopData and shown again on later presses.
     */
    private CustomViewPopupLayer popupLayer;
    /**
     * Rebuilt by showHttpCollectPop on every open; refreshAdapter updates it only when it already
     * exists.
     */
    private CustomViewPopupCollection popupCollection;
    /**
     * Built once by showTaskPop; later pages only replace its data.
     */
    private CustomViewPopupTask popupTask;
    private int current_lk;
    public LatLng dataLL;

    /**
     * Shared marker icon for map items, search results and the favourite marker.
     */
    BitmapDescriptor long_click_mark = BitmapDescriptorFactory.fromResource(R.mipmap.icon_main_mark_long_click);
    BitmapDescriptor icon_device = BitmapDescriptorFactory.fromResource(R.mipmap.marker_device);
    BitmapDescriptor icon_station = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_station);
    BitmapDescriptor icon_well = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_well);

    //事件
    BitmapDescriptor icon_event = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark1);
    //人员
    BitmapDescriptor icon_person = BitmapDescriptorFactory.fromResource(R.mipmap.person_inline_mark1);
    /**
     * Frames cycled by setLKAnimation on an event marker.
     */
    BitmapDescriptor event_mark1 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark1);
    BitmapDescriptor event_mark2 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark2);
    BitmapDescriptor event_mark3 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark3);

    /**
     * Person refresh loop, started each time the person layer is turned on and interrupted in
     * onDestroy.
     */
    private Thread mThread;
    /**
     * Kind of the item last shown in the bottom panel, such as 设备设施, 事件, 人员 or 管网; the more button
     * branches on it, and turning a layer off sets it to an empty string.
     */
    private String type;

    private TextView looldetail;

    /**
     * Visibility flags read in onMapStatusChangeFinish for the LedgerPipeSection, LedgerSurgetank,
     * LedgerValveWell and LedgerDevice entries of layerMap.
     */
    private boolean isPipeSectionShow = false;
    private boolean isSuSurgetank = false;
    private boolean isValveWellShow = false;
    private boolean isDeviceShow = false;
    /**
     * Whether the event layer is on; showEventPop flips it to on and the event button's hide
     * branch flips it back.
     */
    private boolean isEvent;
    /**
     * Separate marker added for the selected person when the person layer is redrawn, with that
     * person's userID in PersonId, so the selection carries over a ten-second refresh.
     */
    private Marker PersonMarker;
    private String PersonId;
    private String dataPoint;
    /**
     * Markers currently animated by setAnimation; setEventClick, setPersonClick and
     * hideCollectionPop put the static icon back on them.
     */
    private Marker eventMarker;
    private Marker personMarker;
    private View mSeperate_line;
    /**
     * Read by the more button for its latitude and longitude when type is 设备设施.
     */
    JSONObject point_lkJS;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back_btn) {
            finish(); //返回
        } else if (id == R.id.clear_text) {
            // Clearing the text also fires the search watcher, which hides the list for empty
            // text; the list is hidden here as well.
            mSearchEdit.getText().clear();
            if (mListview != null) {
                mListview.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_like) {
            // A pending long-click marker and its location panel are cleared before the favourites
            // popup opens.
            if (markLongClick != null) {
                markLongClick.remove();
                mLocaitonDetialBottom.setVisibility(View.GONE);
            }
            showHttpCollectPop();  //收藏
        } else if (id == R.id.tv_layer) {
            if (mMapView != null) {
                // The popup is built on the first press only; later presses show the same instance
                // at the right edge.
                if (popupLayer == null) {
                    getLayerPopData();  //图层
                } else {
                    popupLayer.showAtLocation(mTvLike, Gravity.RIGHT, 0, 0);
                }
            }
        } else if (id == R.id.linear_kaoqin) {
            // isPerson false means the layer is off, so the people are drawn and the refresh loop
            // starts; otherwise the selection, the button icon and the drawn people are cleared.
            if (!isPerson) {
                //显示弹框
                showPersonPop(false);
                // MyThread checks isPerson each second and leaves its loop at the first tick after
                // the layer is turned off.
                mThread = new Thread(new MyThread());
                mThread.start();
            } else {
                // An empty type makes the more button do nothing until another item is selected.
                type = "";
                if (PersonMarker != null) {
                    PersonMarker.remove();
                    PersonMarker = null;
                    PersonId = "";
                    mTypeDetialBottom.setVisibility(View.GONE);
                }
                Drawable drawable;
                drawable = context.getResources().getDrawable(R.mipmap.map_kaoqin_hide);
                mPerson.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                if (layerMap != null && layerMap.size() > 0) {
                    if (layerMap.get("人员") != null && layerMap.get("人员").size() > 0) {
                        hideLayer(layerMap.get("人员"));
                    }
                }
                // The hide path flips isPerson here; on the show path showPersonPop flips it.
                isPerson = !isPerson;
            }
        } else if (id == R.id.linear_location) {
            setCenter(currentLatLon);
        } else if (id == R.id.tv_collection) {
            // The press is dropped only when ButtonUtils reports a fast repeat for both ids.
            if (ButtonUtils.isFastDoubleClick(R.id.tv_collection) && ButtonUtils.isFastDoubleClick(R.id.search_edit)) {
                return;
            }
            // The button text doubles as the saved state: 收藏 means not saved yet, so a save
            // request goes out; any other text means saved, so the favourite is deleted by
            // favoritesID.
            if (TextUtils.equals(mTvCollection.getText().toString(), "收藏")) {
                // The current point is saved as a 2d favourite from address_name and
                // content_latLng.
                RetrofitManager.getInstance().postLikeData(address_name, "2d", content_latLng, "").enqueue(new Callback<PoAddressResponse>() {
                    @Override
                    public void onResponse(Call<PoAddressResponse> call, Response<PoAddressResponse> response) {
                        PoAddressResponse body = response.body();
                        // An error status gives no body, which shows the failure toast.
                        if (body == null) {
                            showToast(getString(R.string.toast_save_failure));
                            return;
                        }
                        // The id is stored even when code is not 0, and it is what a later press
                        // sends to delete the favourite.
                        favoritesID = body.getFavoritesID();
                        if (body.getCode() == 0) {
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
            } else {
                RetrofitManager.getInstance().delLikeList(favoritesID).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Any body counts as a deleted favourite; the text goes back to 收藏, so the
                        // next press saves again.
                        if (response.body() != null) {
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
        } else if (id == R.id.tv_event) {
            // Same toggle as the person button: showEventPop draws the events and flips isEvent,
            // and the else branch removes the drawn events and flips it back.
            if (!isEvent) {
                showEventPop();

            } else {
                type = "";
                Drawable drawable;
                drawable = context.getResources().getDrawable(R.mipmap.map_event_hide);
                mEvent.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                if (layerMap != null && layerMap.size() > 0) {
                    if (layerMap.get("事件") != null && layerMap.get("事件").size() > 0) {
                        hideLayer(layerMap.get("事件"));
                    }
                }
                isEvent = !isEvent;
            }
        }


    }

    /**
     * Reads data.name from the JSON in json. It must itself be a JSON array in text form; if not,
     * the JSONException is logged and dataPoint is left unchanged. The callback is not invoked.
     */
    public void setInstants(String json, final WebActivityMy.OnWebBaseResult onWebBaseResult) {
        try {
            JSONObject result = new JSONObject(json);
            JSONObject data = result.optJSONObject("data");
            String query = data.optString("name");
            JSONArray dataJs = new JSONArray(query);

            this.dataPoint = query;
        } catch (JSONException e) {
            Log.e("123", "setInstants: " + e.toString());
        }
    }

    private void initData() {
        // The launching intent must carry extras, because bundle is used without a null check; its
        // data string goes to setInstants with callbacks that do nothing.
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        String data = bundle.getString("data");
        setInstants(data, new WebActivityMy.OnWebBaseResult() {

            @Override
            public void Start() {

            }

            @Override
            public void Process(final int progress) {

            }

            @Override
            public void End(final String resultStr) {

            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById below can return a view.
        setContentView(R.layout.activity_baidu_map_main);
        //获取地图控件引用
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
        // The layer button starts hidden; its branch in onClick still works once the button is
        // shown.
        mTvLayer.setVisibility(View.GONE);
        mdevice_name = findViewById(R.id.device_name);
        mdevice_info = findViewById(R.id.device_info);

        mTvCollection.setOnClickListener(this);
        mTvLayer.setOnClickListener(this);
        mTvLike.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);

        mTypeDetialBottom = findViewById(R.id.type_detial_bottom);
        mdevice_info = findViewById(R.id.device_info);
        mdevice_person = findViewById(R.id.device_person);//人员
        mSeperate_line = findViewById(R.id.seperate_line);
        looldetail = findViewById(R.id.more);//更多
        // The more button acts on whatever the last click put into type and into the fields it
        // reads: point_lkJS, eventObj or personObj.
        looldetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals("设备设施", type)) {
                    // Both values must be numeric text, because Double.valueOf throws on anything
                    // else.
                    String latitu  = point_lkJS.optString("latitude");
                    String longitu = point_lkJS.optString("longitude");
                    // Both coordinates have to be positive, e.g. longitude 118.02 with latitude
                    // 36.66 passes, while a 0 or a negative value opens the error dialog instead
                    // of navigation.
                    if (!(Double.valueOf(longitu) <= 0) && !(Double.valueOf(latitu) <= 0)) {
                        // baiduMap takes longitude first, then latitude.
                        baiduMap(context, Double.valueOf(longitu), Double.valueOf(latitu));
                    } else {
                        AlertLK alertLK = new AlertLK(context);
                        alertLK.builder();
                        alertLK.setMsg("目标位置信息错误");
                        alertLK.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        alertLK.show();
                    }
                }
                if (TextUtils.equals("台账", type)) {
                }
                if (TextUtils.equals("事件", type)) {
                    //跳转事件
                    Intent intent = new Intent(XunXianBDMapActivity.this, WebActivityMy.class);
                    JSONObject json = new JSONObject();
                    try {
                        JSONObject data = new JSONObject();
                        data.put("path", "/eventView");
                        data.put("name", "事件详情");
                        data.put("query", eventObj);
                        json.put("data", data);
                        intent.putExtra("data", json.toString());
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.equals("人员", type)) {


                    // Starts the track page for the selected person with its userID and username
                    // as extras.
                    String UserID = personObj.optString("userID");
                    String UserName = personObj.optString("username");
                    Intent intent = new Intent(context, com.alnerio.gislibrary.activity.BaiduMapLineActivity.class);
                    intent.putExtra("UserID", UserID);
                    intent.putExtra("UserName", UserName);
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

        //获取地图控件引用
        mMapView = findViewById(R.id.baidumap);
        mTitleBack = findViewById(R.id.title_back_btn);
        mTvLike = findViewById(R.id.tv_like);
        mSearchEdit = findViewById(R.id.search_edit);
        mListview = findViewById(R.id.listview);
        // Choosing a suggestion fills the search box with its key, hides the list and centres the
        // map on its point.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListview.setVisibility(View.GONE);
                SuggestionResult.SuggestionInfo item = (SuggestionResult.SuggestionInfo) adapteSearchMap.getItem(position);
                if (item != null) {
                    // isWriter goes up before setText, so the text change that setText fires does
                    // not trigger another suggestion request.
                    isWriter = true;
                    mSearchEdit.setText(item.getKey());
                    mSearchEdit.setSelection(item.getKey().length());
                    mListview.setVisibility(View.GONE);
                    //获取当前item点击的坐标点
                    Double latitu = item.getPt() == null ? null : item.getPt().latitude;
                    Double longi = item.getPt() == null ? null : item.getPt().longitude;
                    String latW = String.valueOf(latitu);
                    String lonW = String.valueOf(longi);
                    // A suggestion without a point gives "null" here.
                    if (!latW.equals("null") && latW.length() != 0 && !lonW.equals("null") && lonW.length() != 0) {
                        LatLng latLng = new LatLng(item.getPt().latitude, item.getPt().longitude);
                        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(long_click_mark);
                        // The one-argument setCenter keeps the current zoom.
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

        // Registered here and unregistered in onDestroy; refreshAdapter receives the events while
        // the activity lives.
        gson = new Gson();
        EventBus.getDefault().register(this);
        mIntent = new Intent();
        // Fixed ids sent with the favourites and task requests.
        dept_id = 1;
        user_id = 1;
        //初始化百度地图
        initBaiduMap();

        // Each change to the search text asks for suggestions, e.g. typing a and then b sends two
        // requests, for a and for ab; empty text hides the list.
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() != 0 && s != null && mSearchEdit.getText().toString().length() != 0) {
                    getSearch();
                } else {
                    mListview.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0 && s == null) {
                    mListview.setVisibility(View.GONE);
                }
            }
        });

        // The XunjianAlert dialog appears only when no patrolRecordid value is stored, meaning an
        // empty string or one equal to the key's own name, and the map group type is 5.
        String partYrlTaskID = Util_Shared_Manage.getString(DB_Stata.patrolRecordid);
        if (partYrlTaskID.equals("") || partYrlTaskID.length() == 0 || partYrlTaskID.equals("patrolRecordid")) {
            if (ConstantBase.mapgroupType.equals("5")) {
                chooseAlert();
            }
        }
        // Loads the map items; the reply is cached and then drawn by getNowmark.
        getMapData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }

    private void showOverlays(JSONArray jsonArray, String name) {
        // Turns a GeoJSON-style feature array into markers and lines on a worker thread and stores
        // the added overlays in layerMap under name.
        List<OverlayOptions> datas = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each feature needs geometry and properties objects; index 1 of a coordinate pair
                // goes to gps84_To_Gcj02 as latitude and index 0 as longitude, e.g. [118.02,
                // 36.66] gives latitude 36.66.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataBean = jsonArray.optJSONObject(i);
                    JSONObject geometry = dataBean.optJSONObject("geometry");
                    JSONObject properties = dataBean.optJSONObject("properties");
                    String type = geometry.optString("type");
                    switch (type) {
                        case POINT:
                            JSONArray coordinates = geometry.optJSONArray("coordinates");
                            Gps gps = CoordsConversion.gps84_To_Gcj02(coordinates.optDouble(1), coordinates.optDouble(0));
                            if (gps != null) {
                                LatLng baiDupoint = new LatLng(gps.getWgLat(), gps.getWgLon());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(BUNDLEDATEBEAN, dataBean.toString());
                                MarkerOptions markerOptions = new MarkerOptions().extraInfo(bundle).position(baiDupoint).icon(long_click_mark);
                                markerOptions.zIndex(10);
                                datas.add(markerOptions);
                            }
                            break;
                        case LINESTRING:
                            String rs;
                            // Blue unless properties carry a zq or rs code; zq is checked first,
                            // so a feature with both uses zq. For example rs rsecjs gives #f00930,
                            // and an unknown code keeps blue.
                            int color = Color.BLUE;
                            if (properties.has("zq")) {
                                rs = properties.optString("zq");
                                if (TextUtils.equals(rs, "zqjs")) {
                                    color = Color.parseColor("#FF8000");
                                } else if (TextUtils.equals(rs, "zqcs")) {
                                    color = Color.parseColor("#23f023");
                                }
                            } else if (properties.has("rs")) {
                                rs = properties.optString("rs");
                                if (TextUtils.equals(rs, "rszhu")) {
                                    color = Color.parseColor("#FF8000");
                                } else if (TextUtils.equals(rs, "rsjs")) {
                                    color = Color.parseColor("#FF8000");
                                } else if (TextUtils.equals(rs, "rscs")) {
                                    color = Color.parseColor("#23f023");
                                } else if (TextUtils.equals(rs, "rsecjs")) {
                                    color = Color.parseColor("#f00930");
                                } else if (TextUtils.equals(rs, "rsechs")) {
                                    color = Color.parseColor("#22e328");
                                }
                            }
                            JSONArray lineStringArry = geometry.optJSONArray("coordinates");
                            List<LatLng> lineDatas = new ArrayList<>();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(BUNDLEDATEBEAN, dataBean.toString());
                            for (int k = 0; k < lineStringArry.length(); k++) {
                                Gps gps84_to_gcj02 = CoordsConversion.gps84_To_Gcj02(lineStringArry.optJSONArray(k).optDouble(1), lineStringArry.optJSONArray(k).optDouble(0));
                                if (gps84_to_gcj02 != null) {
                                    LatLng point = new LatLng(gps84_to_gcj02.getWgLat(), gps84_to_gcj02.getWgLon());
                                    lineDatas.add(point);
                                }
                            }
                            // Lines with no converted point, or whose dataId equals the fixed id,
                            // are skipped with continue and add nothing to datas.
                            if (lineDatas.size() == 0 || TextUtils.equals(dataBean.optString("dataId"), "580983abef052936d0339df4") || TextUtils.equals(dataBean.optString("dataId"), "580983abef052936d0339df4") || TextUtils.equals(dataBean.optString("dataId"), "580983abef052936d0339df4")) {
                                continue;
                            }
                            PolylineOptions ooPolyline = new PolylineOptions()
                                    .points(lineDatas).width(8)
                                    .extraInfo(bundle).color(color);
                            ooPolyline.zIndex(5);
                            datas.add(ooPolyline);
                            break;
                    }
                }
                // All options go to the map in one call, and the returned list replaces the
                // layerMap entry for name.
                overlays = mBaiduMap.addOverlays(datas);
                layerMap.put(name, overlays);
            }
        }).start();
    }

    //管线或设备图层
    private void getHttpLayerData(final String layerName, String layerType) {
        // Fetches one layer through GetLayer and caches the re-serialized reply under layerName
        // followed by layerType, e.g. LedgerDevice with an empty type gives the key LedgerDevice;
        // nothing is drawn here.
        final Dialog dialog = Util_LodingWB.showDialog(context, getString(R.string.dialog_loading), true, true);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Layer", layerName);
            // Type is sent only when it is not empty.
            if (!TextUtils.isEmpty(layerType)) {
                jsonObject.put("Type", layerType);
            }
            HttpBase.getInstans().getLayerData("GetLayer", jsonObject.toString(), new HttpBase.OnCallBack() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    dialog.dismiss();
                    Util_Toast.show(getString(R.string.toast_string_nonet));
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response, String json) {
                    // The loading dialog is closed on the failure path and on every reply.
                    dialog.dismiss();
                    if (response.isSuccessful()) {
                        PoLayerDateResponse layerResponse = gson.fromJson(json, PoLayerDateResponse.class);
                        if (layerResponse.getCode() == 0) {
                            String toJson = mGson.toJson(layerResponse);
                            // getHttpLayerVersion removes the Ledger keys by name without a type
                            // suffix when the version changes.
                            SpUtil.writeString(layerName + layerType, toJson);
                        } else {
                            Util_Toast.show(layerResponse.getMsg());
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

    //图层版本控制
    private void getHttpLayerVersion(int version) {
        // Asks for the current layer version; when it differs from the version passed in, the four
        // cached Ledger layers are dropped and the server's version is stored under
        // SP_MAP_LAYER_VERSION.
        final Dialog dialog = Util_LodingWB.showDialog(context, getString(R.string.dialog_loading), true, true);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("Version", version);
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
            public void onResponse(okhttp3.Call call, okhttp3.Response response, String json) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    PoLayerVersionResponse layerResponse = gson.fromJson(json, PoLayerVersionResponse.class);
                    if (layerResponse.getCode() == 0) {
                        PoLayerVersionResponse.DataBean data = layerResponse.getData();
                        // E.g. passing 3 while the server reports 4 clears the caches and stores
                        // 4; equal versions keep the caches.
                        if (data.getVersion() != version) {
                            //都要删除缓存
                            SpUtil.remove("LedgerValveWell");
                            SpUtil.remove("LedgerDevice");
                            SpUtil.remove("LedgerPipeSection");
                            SpUtil.remove("LedgerSurgetank");
                            SpUtil.writeInt("SP_MAP_LAYER_VERSION",data.getVersion());
                        }
                    } else {
                        Util_Toast.show(getString(R.string.toast_no_server) + layerResponse.getMsg());
                    }
                } else {
                    Util_Toast.show(getString(R.string.toast_no_server));
                }
            }
        });
    }

    //待办数据
    private void getHttpMyTaskData(int page) {
        // Requests one page of today's tasks, 10 per page, for user_id; a non-empty page goes to
        // showTaskPop.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("searchName", "");
            // Start and end are both today's date, so the range covers a single day.
            jsonObject.put("StartDate", DataUtils.getStringDate());
            jsonObject.put("EndDate", DataUtils.getStringDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.getInstans().getPersonTask("GetAPPTask", jsonObject.toString(), page, 10, user_id, 1, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Util_Toast.show(getString(R.string.toast_string_nonet));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response, String json) {
                if (response.isSuccessful()) {
                    PoMyTaskResponse myTaskResponse = gson.fromJson(json, PoMyTaskResponse.class);
                    if (myTaskResponse.getCode() == 0) {
                        List<PoMyTaskResponse.DataBean> data = myTaskResponse.getData();
                        if (data.size() > 0) {
                            showTaskPop(data);
                        } else {
                            // An empty page, such as one past the last, only shows a toast and
                            // leaves the popup as it is.
                            Util_Toast.show(getString(R.string.toast_no_more_data));
                        }
                    } else {
                        Util_Toast.show(getString(R.string.toast_no_server) + myTaskResponse.getMsg());
                    }
                } else {
                    Util_Toast.show(getString(R.string.toast_no_server));
                }
            }
        });
    }

    /**
     * 实现实时建议查询
     */
    private void getSearch() {
        // The city option covers the whole country, so suggestions are not limited to one city.
        String city = "全国";
        String keyword = mSearchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else if (isWriter == false) {
            //创建搜索实例
            mSuggestionSearch = SuggestionSearch.newInstance();
            OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
                @Override
                public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                    List<SuggestionResult.SuggestionInfo> suggestionResultAllSuggestions = suggestionResult.getAllSuggestions();
                    if (suggestionResultAllSuggestions != null) {

                        // The list stays hidden if the box was emptied while the request was
                        // pending.
                        if (suggestionResultAllSuggestions == null || suggestionResultAllSuggestions.size() == 0 || mSearchEdit.getText().toString().length() == 0) {
                            mListview.setVisibility(View.GONE);
                        } else {
                            mListview.setVisibility(View.VISIBLE);
                            // The adapter is created on the first result and refilled on later
                            // ones.
                            if (adapteSearchMap == null) {
                                adapteSearchMap = new AdapteSearchMap(XunXianBDMapActivity.this, suggestionResultAllSuggestions);
                                mListview.setAdapter(adapteSearchMap);
                            } else {
                                adapteSearchMap.setSeachData(suggestionResultAllSuggestions);
                            }
                            // Each new result scrolls the list back to its first suggestion.
                            mListview.setSelection(0);
                        }
                    }
                }
            };
            mSuggestionSearch.setOnGetSuggestionResultListener(listener);
            SuggestionSearchOption searchOption = new SuggestionSearchOption().city(city).keyword(keyword);
            mSuggestionSearch.requestSuggestion(searchOption);
        } else {
            // A call made while isWriter is set only clears it, so the text put in by a suggestion
            // click starts no search.
            isWriter = !isWriter;
        }
    }

    private void getLayerPopData() {
        String mapLayer = SpUtil.readString("Map_MapLayer");
        JSONArray newArray = new JSONArray();

        JSONObject obj = new JSONObject();
        try {
            // The layer list is fixed to four names and wrapped as {code:0, data:[{LayerName:...},
            // ...]}, so Gson can turn it into the same PoLayerResponse beans the popup takes.
            JSONArray layerarr = new JSONArray("[\"设备\",\"管线\",\"厂站\",\"其他\"]");
            obj.put("code", 0);
            for (int i = 0; i < layerarr.length(); i++) {
                JSONObject newJSON = new JSONObject();
                newJSON.put("LayerName", layerarr.opt(i));
                newArray.put(newJSON);
            }
            obj.put("data", newArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = obj.toString();
        PoLayerResponse responseLayer = new Gson().fromJson(json, PoLayerResponse.class);
        List<PoLayerResponse.DataBean> data = responseLayer.getData();
        // maptype, read from SpUtil in initBaiduMap, is handed to the popup and also serves as the
        // x offset of showAtLocation.
        popupLayer = new CustomViewPopupLayer(context, data, maptype, mListener_layer);
        popupLayer.showAtLocation(mTvLike, Gravity.RIGHT, maptype, 0);
    }

    private void showEventPop() {
        // Draws every event cached under Map_MapData as a marker, stores them under 事件 in layerMap
        // and flips isEvent.
        type = "事件";
        Drawable drawable;
        drawable = context.getResources().getDrawable(R.mipmap.map_event_show);
        mEvent.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        try {
            List<OverlayOptions> datas = new ArrayList<>();
            // The current centre is kept so the map stays there, at zoom 15, after drawing.
            LatLng latLng = mBaiduMap.getMapStatus().target;
            JSONArray eventArray = new JSONArray(SpUtil.readString("Map_MapData"));
            for (int i = 0; i < eventArray.length(); i++) {
                JSONObject eventObject = eventArray.optJSONObject(i);
                String point = eventObject.optString("point");
                // Events whose point is empty or the text null are skipped.
                if (TextUtils.equals(point, "null") || TextUtils.isEmpty(point)) {
                    continue;
                }
                JSONObject eventPoint = new JSONObject(point);
                // point is JSON text with BD_Lat and BD_Lon, and gps84_To_Gcj02 converts them.
                Gps gps84_to_gcj02 = CoordsConversion.gps84_To_Gcj02(eventPoint.optDouble("BD_Lat"), eventPoint.optDouble("BD_Lon"));
                LatLng eventLL = new LatLng(gps84_to_gcj02.getWgLat(), gps84_to_gcj02.getWgLon());
                Bundle bundle = new Bundle();
                JSONObject content = new JSONObject();
                content.put("title", "事件");
                // Extras hold {title: 事件, name: the full event} under BUNDLEDATEBEAN.
                content.put("name", eventArray.optJSONObject(i));
                bundle.putString(BUNDLEDATEBEAN, content.toString());
                MarkerOptions markerOptions = new MarkerOptions().position(eventLL).extraInfo(bundle).icon(icon_event);
                // An anchor of 0.5, 0.5 centres the icon on the point.
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.zIndex(10);
                datas.add(markerOptions);
            }
            overlays = mBaiduMap.addOverlays(datas);
            layerMap.put("事件", overlays);
            setCenter(latLng, 15);

        } catch (JSONException e) {
            // A parse error is shown as a toast; isEvent still flips below.
            Util_Toast.show(e.toString());
        }

        isEvent = !isEvent;

    }

    private void showPersonPop(Boolean isFresh) {
        // Draws every person cached under Map_PERSONLIST and stores them under 人员; isFresh true
        // marks a timed redraw, which keeps isPerson as it is and marks the selected person again.
        type = "人员";
        Drawable drawable;
        drawable = context.getResources().getDrawable(R.mipmap.map_kaoqin_show);
        mPerson.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        try {
            List<OverlayOptions> datas = new ArrayList<>();
            String mapLayer = SpUtil.readString("Map_PERSONLIST");
            JSONObject peronObj = new JSONObject(mapLayer);
            // The cache holds an object whose data array contains groups, each with a personList;
            // those lists are flattened into truePeron, e.g. groups of 3 and 2 people give 5
            // markers.
            JSONArray dataArr = peronObj.optJSONArray("data");
            JSONArray truePeron = new JSONArray();
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject personObj = dataArr.getJSONObject(i);
                if (personObj.optJSONArray("personList") != null) {
                    for (int j = 0; j < personObj.optJSONArray("personList").length(); j++) {
                        truePeron.put(personObj.optJSONArray("personList").getJSONObject(j));
                    }
                }
            }
            for (int i = 0; i < truePeron.length(); i++) {
                JSONObject eventObject = truePeron.optJSONObject(i);
                Gps gps84_to_gcj02 = CoordsConversion.gps84_To_Gcj02(eventObject.optDouble("latitude"), eventObject.optDouble("longitude"));
                LatLng eventLL = new LatLng(gps84_to_gcj02.getWgLat(), gps84_to_gcj02.getWgLon());
                Bundle bundle = new Bundle();
                JSONObject content = new JSONObject();
                content.put("title", "人员");
                content.put("name", eventObject);
                bundle.putString(BUNDLEDATEBEAN, content.toString());
                MarkerOptions markerOptions = new MarkerOptions().position(eventLL).extraInfo(bundle).icon(icon_person);
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.zIndex(0);
                // Only on a redraw with the layer on: the person whose userID equals PersonId gets
                // a marker of its own and is selected again through setPersonClick.
                if (isPerson && isFresh) {
                    String userID = eventObject.optString("userID");
                    if (TextUtils.equals(userID, PersonId)) {
                        PersonMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
                        setPersonClick(eventObject, PersonMarker);
                    }

                }
                datas.add(markerOptions);
            }
            overlays = mBaiduMap.addOverlays(datas);
            layerMap.put("人员", overlays);
        } catch (JSONException e) {
        }

        // Only the first draw flips isPerson; redraws from the handler keep it.
        if (!isFresh) {
            isPerson = !isPerson;
        }


    }

    private void getNowmark() {
        // Draws each cached Map_MapLayer item that has latitude and longitude text as a jumping
        // marker, stores the markers under 管线 and puts the last item's position into dataLL.
        List<OverlayOptions> overlayOptions = new ArrayList<>();
        LatLng target = mBaiduMap.getMapStatus().target;
        List<MyItem> items = new ArrayList<MyItem>();
        String mapLayer = SpUtil.readString("Map_MapLayer");
        try {
            JSONArray mapLayerArr = new JSONArray(mapLayer);
            for (int i = 0; i < mapLayerArr.length(); i++) {
                JSONObject JS = mapLayerArr.getJSONObject(i);
                String lat = JS.optString("latitude");
                String lon = JS.optString("longitude");
                // Coordinates that are empty or the text null are skipped, e.g. latitude 36.66
                // with longitude 118.02 makes a marker while a null latitude does not.
                if (!lat.equals("null") && lat.length() != 0 && !lon.equals("null") && lon.length() != 0) {
                    Double latDd = Double.parseDouble(lat);
                    Double lonDd = Double.parseDouble(lon);
                    target = new LatLng(latDd, lonDd);
                    Bundle bundle = new Bundle();
                    JSONObject content = new JSONObject();
                    content.put("title", "设备");
                    content.put("name", JS.optString("name"));
                    content.put("type", JS.optString("type"));
                    content.put("latitude", lat);
                    content.put("longitude", lon);
                    content.put("obj", mapLayerArr.getJSONObject(i));
                    // The marker click handler reads 来自于 to pick its 设备 branch and 设备设施 for the
                    // coordinates.
                    bundle.putString("设备设施", content.toString());
                    bundle.putString("来自于", "设备");
                    MarkerOptions markerOptions = new MarkerOptions().position(target).extraInfo(bundle).icon(long_click_mark).draggable(true).flat(true);
                    markerOptions.zIndex(0);
                    markerOptions.animateType(MarkerOptions.MarkerAnimateType.jump);
                    overlayOptions.add(markerOptions);
                }

            }
            overlays = mBaiduMap.addOverlays(overlayOptions);
            layerMap.put("管线", overlays);
            // With no drawable items, dataLL stays the map centre taken at the start.
            dataLL = target;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //按属性名查找样式，末尾追加属性中文名
    JSONArray getStyle(String fileName) {
        // Looks up fileName among Map_AllMapProperties and returns that entry's style array with
        // its mapPropertyChineseName appended, e.g. a style of [#ff0000, 3] comes back as
        // [#ff0000, 3, name]; with no match the array holds only an empty string.
        JSONArray styleJS = new JSONArray();
        String mapPropertyChineseName = "";
        try {
            JSONArray mapProperties = new JSONArray(SpUtil.readString("Map_AllMapProperties"));
            for (int j = 0; j < mapProperties.length(); j++) {
                JSONObject prJs = mapProperties.optJSONObject(j);
                if (TextUtils.equals(fileName, prJs.optString("mapPropertyName"))) {
                    styleJS = prJs.optJSONArray("style");
                    mapPropertyChineseName = prJs.optString("mapPropertyChineseName");
                    // The first entry with a matching name wins.
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        styleJS.put(mapPropertyChineseName);
        return styleJS;
    }


    void getMapData() {
        JSONArray mapPropertyVoList = new JSONArray();
        // Sends a GET through getData_New with the url and filters below; on code 0 the data array
        // is cached under Map_MapLayer and drawn again by getNowmark.
        JSONObject rsData = new JSONObject();
        try {

            rsData.put("url", "aoms/plantaskdtlapp/getList");
            rsData.put("groupType", "5");
            rsData.put("todo", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks dismiss this dialog on the UI thread.
        final Dialog dialogLayer = Util_LodingWB.showDialog(context, getString(R.string.dialog_loading), true, true);
        HttpBase.getInstans().getData_New(rsData.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLayer.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response, final String data) {
                // runOnUiThread puts parsing, caching and drawing on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLayer.dismiss();
                        try {
                            JSONObject object = new JSONObject(data);

                            JSONArray jsonArray = new JSONArray();
                            // Only code 0 updates the cache; other codes leave the cached items
                            // and the map as they were.
                            if (object.optInt("code") == 0) {
                                jsonArray = object.optJSONArray("data");
                                SpUtil.writeString("Map_MapLayer", jsonArray.toString());
                                //获取到数据 重新绘图
                                getNowmark();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    void getMapData222() {
        JSONArray mapPropertyVoList = new JSONArray();
        mapPropertyVoList.put(1612695362788757506l);
        mapPropertyVoList.put(1623245273845022722l);
        mapPropertyVoList.put(1623245175517954050l);
        mapPropertyVoList.put(1623244976619864066l);

        // Requests page current_lk with 10 records; every record under data.records is appended to
        // the cached Map_MapLayer array without comparing ids.
        JSONObject rsData = new JSONObject();
        try {
            rsData.put("current", current_lk);
            rsData.put("size", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.getInstans().getMapLayer(rsData.toString(), new HttpBase.OnCallBack() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response, final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(data);
                            JSONArray jsonArray = new JSONArray();
                            if (object.optInt("code") == 0) {
                                JSONArray everyTimeMap = object.optJSONObject("data").optJSONArray("records");
                                //地图上原有的
                               String  layerjsonstr  = SpUtil.readString("Map_MapLayer");
                                JSONArray  jsonArrayOld = new JSONArray(layerjsonstr);
                                for (int i = 0; i < everyTimeMap.length(); i++) {
                                    JSONObject putData = everyTimeMap.optJSONObject(i);
                                    String id = putData.optString("id");
                                    jsonArrayOld.put(putData);
                                }
                                // Only the cache changes here; nothing is redrawn.
                                SpUtil.writeString("Map_MapLayer", jsonArrayOld.toString());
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
     * 初始化地图
     */
    private void initBaiduMap() {
        // Sets up the map view, its type and gestures, the location client and every map, line,
        // marker, status and cluster listener; onCreate calls it before any drawing.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;// 定位图层初始化
        // 调整百度logo和比例尺位置
        mMapView.getChildAt(2).setPadding(0, 0, 10, 250);
        // 隐藏缩放控件
        View child = mMapView.getChildAt(1);
        // Child 1 is hidden only if it is an ImageView or ZoomControls.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 设置地图中心点
        setCenter(BAIDUMAPCENTER, 11);
        // A stored -1 picks the satellite map and any other value is used as the map type;
        // showStandMap and showGoogleMap write this key.
        maptype = SpUtil.readInt("MAP_TYPE_NORMAL");
        if (maptype == -1) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        } else {
            mBaiduMap.setMapType(maptype);
        }
        // 地图手势设置
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        // Rotation and overlooking gestures are off, so the user cannot tilt or turn the map; the
        // compass still shows.
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);

        //开启地图的定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //定位初始化
        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        // Fixes come as gcj02, the same system the drawing code converts its own data into.
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        // 1000 ms is the SDK's least span for repeated fixes; a smaller one locates only once.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // 注册监听函数
        mLocClient.registerLocationListener(myListener);
        //地图点击 以及marker 点击事件
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map clears every selection and both panels.
                hideCollectionPop();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
            }
        });
        //线设置点击事件
        mBaiduMap.setOnPolylineClickListener(new BaiduMap.OnPolylineClickListener() {
            @Override
            public boolean onPolylineClick(final Polyline polyline) {
                try {
                    mLocaitonDetialBottom.setVisibility(View.GONE);
                    mMapView.getChildAt(2).setPadding(0, 0, 10, 500);
                    type = "管网";
                    // Reads the 管网 extra that the layer popup's 管线 branch puts on each line it
                    // draws.
                    String data = polyline.getExtraInfo().getString("管网");
                    JSONObject jsys = new JSONObject(data);
                    String name = jsys.optString("name");
                    String typeName = jsys.optString("type");
                    mdevice_name.setText("管线名: " + name);
                    mdevice_info.setText("管线类型: " + typeName);
                    mTypeDetialBottom.setVisibility(View.VISIBLE);
                    // The person rows stay hidden; only the line's name and type are shown.
                    mdevice_person.setVisibility(View.GONE);
                    looldetail.setText("查看详情");

                    //点击的线加粗，再次点击恢复
                    if (old_polyLine == null) {
                        // The width before widening and the colour are saved. hideCollectionPop
                        // uses them to restore the line.
                        old_width = polyline.getWidth();
                        old_color = polyline.getColor();
                        // E.g. a width-8 line goes to 13 on the first click, back to 8 on the
                        // second and to 13 on the third; clicking another line resets this one to
                        // 8 and widens the new one.
                        polyline.setWidth(old_width + 5);
                        old_polyLine = polyline;
                    } else {
                        if (polyline == old_polyLine) {
                            int width = polyline.getWidth();
                            if (width > old_width) {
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
                return false;
            }
        });
        //marker点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    Bundle extraInfo = marker.getExtraInfo();
                    if (extraInfo != null) {
                        // Only markers built with extras (设备, 厂站, 其他 layers) carry "来自于". Person
                        // and event markers (dataBean only) are ignored here.
                        String stringExtra = extraInfo.getString("来自于");
                        // Only 设备 markers act here: both coordinates must be positive, otherwise
                        // an error dialog takes the place of navigation.
                        if ("设备".equals(stringExtra)) {
                            type = "设备设施";
                            String data = extraInfo.getString("设备设施");
                            JSONObject jsys = new JSONObject(data);
                            String latitude = jsys.optString("latitude");
                            String longitude = jsys.optString("longitude");
                            if (Double.valueOf(longitude) <= 0 || Double.valueOf(latitude) <= 0) {
                                AlertLK alertLK = new AlertLK(context);
                                alertLK.builder();
                                alertLK.setMsg("目标位置信息错误");
                                alertLK.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                                alertLK.show();
                            } else {
                                // gaodeMap takes longitude first.
                                gaodeMap(context, Double.valueOf(longitude), Double.valueOf(latitude));
                            }

                        } else if ("厂站".equals(stringExtra)) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        //地图状态变化监听
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }

            @Override
            public void onMapStatusChange(MapStatus status) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // The centre is kept for later use as the current screen centre.
                screenCenter = status.target;
                // 地图中心点需要一直获取

                float zoom = status.zoom;
                // Zoom bands, each flag-gated: above 10 and below 12 only LedgerPipeSection shows;
                // above 12 and below 14 LedgerSurgetank joins; above 14 and below 18
                // LedgerValveWell joins; above 18 LedgerDevice joins. Exactly 12, 14 or 18, and
                // anything at or below 10, reach the last branch and hide all four. E.g. zoom 15.3
                // shows pipe section, surge tank and valve well entries and hides devices.
                if (zoom > 10 && zoom < 12) {
                    if (isPipeSectionShow) {
                        List<Overlay> pipeSection2 = layerMap.get("LedgerPipeSection");
                        if (pipeSection2 != null && pipeSection2.size() != 0) {
                            showLayer(pipeSection2);
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> pipeSurgetank2 = layerMap.get("LedgerSurgetank");
                        if (pipeSurgetank2 != null && pipeSurgetank2.size() != 0) {
                            hideLayer(pipeSurgetank2);
                        }
                    }
                    if (isValveWellShow) {
                        List<Overlay> pipeValeWell2 = layerMap.get("LedgerValveWell");
                        if (pipeValeWell2 != null && pipeValeWell2.size() != 0) {
                            hideLayer(pipeValeWell2);
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> pipeDevice2 = layerMap.get("LedgerDevice");
                        if (pipeDevice2 != null && pipeDevice2.size() != 0) {
                            hideLayer(pipeDevice2);
                        }
                    }
                } else if (zoom > 12 && zoom < 14) {
                    if (isPipeSectionShow) {
                        List<Overlay> pipeSection2 = layerMap.get("LedgerPipeSection");
                        if (pipeSection2 != null && pipeSection2.size() != 0) {
                            showLayer(pipeSection2);
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> pipeSurgetank2 = layerMap.get("LedgerSurgetank");
                        if (pipeSurgetank2 != null && pipeSurgetank2.size() != 0) {
                            showLayer(pipeSurgetank2);
                        }
                    }
                    if (isValveWellShow) {
                        List<Overlay> pipeValeWell2 = layerMap.get("LedgerValveWell");
                        if (pipeValeWell2 != null && pipeValeWell2.size() != 0) {
                            hideLayer(pipeValeWell2);
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> pipeDevice2 = layerMap.get("LedgerDevice");
                        if (pipeDevice2 != null && pipeDevice2.size() != 0) {
                            hideLayer(pipeDevice2);
                        }
                    }
                } else if (zoom > 14 && zoom < 18) {
                    if (isPipeSectionShow) {
                        List<Overlay> pipeSection2 = layerMap.get("LedgerPipeSection");
                        if (pipeSection2 != null && pipeSection2.size() != 0) {
                            showLayer(pipeSection2);
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> pipeSurgetank2 = layerMap.get("LedgerSurgetank");
                        if (pipeSurgetank2 != null && pipeSurgetank2.size() != 0) {
                            showLayer(pipeSurgetank2);
                        }
                    }
                    if (isValveWellShow) {
                        List<Overlay> pipeValeWell2 = layerMap.get("LedgerValveWell");
                        if (pipeValeWell2 != null && pipeValeWell2.size() != 0) {
                            showLayer(pipeValeWell2);
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> pipeDevice2 = layerMap.get("LedgerDevice");
                        if (pipeDevice2 != null && pipeDevice2.size() != 0) {
                            hideLayer(pipeDevice2);
                        }
                    }
                } else if (zoom > 18) {
                    if (isPipeSectionShow) {
                        List<Overlay> pipeSection2 = layerMap.get("LedgerPipeSection");
                        if (pipeSection2 != null && pipeSection2.size() != 0) {
                            showLayer(pipeSection2);
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> pipeSurgetank2 = layerMap.get("LedgerSurgetank");
                        if (pipeSurgetank2 != null && pipeSurgetank2.size() != 0) {
                            showLayer(pipeSurgetank2);
                        }
                    }
                    if (isValveWellShow) {
                        List<Overlay> pipeValeWell2 = layerMap.get("LedgerValveWell");
                        if (pipeValeWell2 != null && pipeValeWell2.size() != 0) {
                            showLayer(pipeValeWell2);
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> pipeDevice2 = layerMap.get("LedgerDevice");
                        if (pipeDevice2 != null && pipeDevice2.size() != 0) {
                            showLayer(pipeDevice2);
                        }
                    }
                } else {
                    if (isPipeSectionShow) {
                        List<Overlay> pipeSection2 = layerMap.get("LedgerPipeSection");
                        if (pipeSection2 != null && pipeSection2.size() != 0) {
                            hideLayer(pipeSection2);
                        }
                    }
                    if (isSuSurgetank) {
                        List<Overlay> pipeSurgetank2 = layerMap.get("LedgerSurgetank");
                        if (pipeSurgetank2 != null && pipeSurgetank2.size() != 0) {
                            hideLayer(pipeSurgetank2);
                        }
                    }
                    if (isValveWellShow) {
                        List<Overlay> pipeValeWell2 = layerMap.get("LedgerValveWell");
                        if (pipeValeWell2 != null && pipeValeWell2.size() != 0) {
                            hideLayer(pipeValeWell2);
                        }
                    }
                    if (isDeviceShow) {
                        List<Overlay> pipeDevice2 = layerMap.get("LedgerDevice");
                        if (pipeDevice2 != null && pipeDevice2.size() != 0) {
                            hideLayer(pipeDevice2);
                        }
                    }
                }
                Log.e("lxl", "当前层级是" + zoom);
            }
        });

        // The cluster manager takes over marker clicks; a cluster tap toasts its size, e.g. 有7个点
        // for seven items, and an item tap fills the panel from the item's JSON text.
        mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                Toast.makeText(XunXianBDMapActivity.this, "有" + cluster.getSize() + "个点", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem item) throws JSONException {
                // The location panel is hidden and the logo padding raised before the line panel
                // shows.
                mLocaitonDetialBottom.setVisibility(View.GONE);
                mMapView.getChildAt(2).setPadding(0, 0, 10, 500);
                type = "管网";


                String itemData = item.getmString();
                // getmString must be JSON text with name and type; a parse error leaves this
                // callback as the declared JSONException.
                JSONObject jsys = new JSONObject(itemData);
                String name = jsys.optString("name");
                String typeName = jsys.optString("type");
                mdevice_name.setText("管线名: " + name);
                mdevice_info.setText("管线类型: " + typeName);
                mTypeDetialBottom.setVisibility(View.VISIBLE);
                mdevice_person.setVisibility(View.GONE);
                looldetail.setText("查看详情");
                return false;
            }
        });
    }

    /**
     * 定位 监听获取
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive after onDestroy are dropped, because mMapView is null by then.
            if (location == null || mMapView == null) {
                return;
            }
            // The raw coordinates are stored before the type check, so even a failed fix
            // overwrites mCurrentLat and mCurrentLon.
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            int errorCode = location.getLocType();
            // Only GPS and network results count; any other type shows a toast and leaves
            // currentLatLon and the location dot unchanged.
            if (errorCode == BDLocation.TypeGpsLocation ||//GPS定位结果
                    errorCode == BDLocation.TypeNetWorkLocation) {//网络定位结果
                currentLatLon = new LatLng(mCurrentLat, mCurrentLon);
                mCurrentAccracy = location.getRadius();
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(mCurrentDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                // Only the first accepted fix moves the camera, to zoom 18; later fixes just move
                // the location dot.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng latLng = new LatLng(mCurrentLat, mCurrentLon);
                    MapStatus.Builder builder = new MapStatus.Builder().target(latLng).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build())); //以动画方式更新地图状态
                }
            } else {
                Util_Toast.show("定位失败请检查网络或者是否打开gps");
            }
        }
    }

    private void setPersonClick(JSONObject personObj, Marker marker) {
        // Animates the chosen person's marker, puts the static icon back on the one animated
        // before and fills the panel from the person's JSON.
        if (personMarker == null) {
            personMarker = marker;
            //帧动画
            setAnimation(marker, ConstantBase.PERSON);
        } else if (personMarker != marker) {
            personMarker.setIcon(icon_person);
            personMarker = marker;
            //帧动画
            setAnimation(marker, ConstantBase.PERSON);
        }
        // Kept for the "more" button, which opens this person's track history.
        this.personObj = personObj;
        String realName = personObj.optString("realName");
        PersonId = personObj.optString("userID");
        // Distance is rounded to two decimals, e.g. 1234.5 becomes 1234.50 and is shown as
        // 1234.50m.
        String distanceValue = new DecimalFormat("0.00").format(personObj.optDouble("distance"));
        String addWay = personObj.optString("addWay");
        String electValue = personObj.optString("elect");
        // eventNum is 0 when the key is missing.
        final int eventNum;
        if (personObj.has("eventNum")) {
            eventNum = personObj.optInt("eventNum");
        } else {
            eventNum = 0;
        }
        // Text fields are set through runOnUiThread; the count and visibility changes after this
        // block run directly on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //轨迹按钮

                looldetail.setText("历史轨迹");
                // Empty, null and NaN texts are replaced by a placeholder.
                if (TextUtils.isEmpty(distanceValue) || distanceValue.equals("null") || distanceValue.equals("NaN")) {
                    mdevice_distance.setText("暂无里程");
                } else {
                    mdevice_distance.setText(distanceValue + "m");

                }

                if (TextUtils.isEmpty(addWay) || addWay.equals("null")) {
                    mdevice_time.setText("暂无定位方式");
                } else {
                    mdevice_time.setText(addWay);
                }

                if (TextUtils.isEmpty(realName) || realName.equals("null")) {
                    mdevice_name.setText("暂无");
                } else {
                    mdevice_name.setText(realName);
                }

                if (TextUtils.isEmpty(electValue) || electValue.equals("null")) {
                    mdevice_device.setText("暂无电量信息");
                } else {
                    mdevice_device.setText(electValue);
                }
            }
        });

        mdevice_eventCount.setText(String.valueOf(eventNum));
        mTypeDetialBottom.setVisibility(View.VISIBLE);
        mdevice_person.setVisibility(View.VISIBLE);
        mdevice_info.setVisibility(View.GONE);
        mSeperate_line.setVisibility(View.VISIBLE);
    }

    private void setEventClick(JSONObject jsonObject, Marker marker) {
        // Same selection pattern as setPersonClick, for event markers; the panel shows the event's
        // type name and address with the person rows hidden.
        if (eventMarker == null) {
            eventMarker = marker;
            //帧动画
            setAnimation(marker, ConstantBase.EVENT);
        } else if (eventMarker != marker) {
            eventMarker.setIcon(icon_event);
            eventMarker = marker;
            //帧动画
            setAnimation(marker, ConstantBase.EVENT);
        }
        // Kept for the "more" button, which opens this event's details page.
        eventObj = jsonObject;
        String eventTypeName = jsonObject.optString("eventTypeName");
        String address = jsonObject.optString("address");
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
     * 隐藏收藏弹框
     */
    private void hideCollectionPop() {
        // Resets everything a click can select: both panels, the extra person marker and PersonId,
        // the widened line's width and colour, the animated person and event markers, and the
        // favourite, long-click and search markers.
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
        // old_width and old_color were saved by the line click handler before it widened the line.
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

    public void chooseAlert() {
        XunjianAlert alert = new XunjianAlert(this);
        alert.builder();
        alert.show();
    }

    public class MyThread implements Runnable {

        @Override
        public void run() {
            // counts goes up once per second while isPerson holds; every tenth tick sends a
            // request and resets it, e.g. ticks 10, 20 and 30 each send one.
            int counts = 0;

            boolean isSwitchOn = true;
            while (isSwitchOn) {
                counts++;
                try {
                    // onDestroy interrupts this sleep. The InterruptedException branch then sets isSwitchOn
                    // to false and the loop ends.
                    Thread.sleep(1000);   //每秒计数，满10次刷新人员数据
                    if (isPerson) {
                        if (counts == 10) {
                            counts = 0;
                            JSONObject rsData = new JSONObject();
                            // Today's list is requested with status -1.
                            String date = DataUtils.getStringDateShort();
                            try {
                                rsData.put("date", date);
                                rsData.put("status", "-1");
                                rsData.put("url", "gismap/inspection/getPersonList");
                                rsData.put("obj", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sent as a POST through getData_New; failures are ignored, and the
                            // next tenth tick tries again.
                            HttpBase.getInstans().getData_New(rsData.toString(), ConstantBase.POST, new HttpBase.OnCallBack() {
                                @Override
                                public void onFailure(okhttp3.Call call, IOException e) {
                                }

                                @Override
                                public void onResponse(okhttp3.Call call, okhttp3.Response response, final String data) {
                                    try {
                                        JSONObject object = new JSONObject(data);
                                        JSONArray jsonArray;
                                        if (object.optInt("code") == 0) {
                                            jsonArray = object.optJSONArray("data");
                                            // The whole response text is cached, which is the
                                            // object-with-data shape that showPersonPop reads.
                                            SpUtil.writeString("Map_PERSONLIST", data.toString());
                                            //地图上绘制人员
                                            Message message = new Message();
                                            message.what = 1;
                                            handler.sendMessage(message);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Skips the isSwitchOn = isPerson check on refresh ticks. After a refresh the
                            // loop always runs at least one more tick, even if the layer was
                            // switched off meanwhile.
                            continue;
                        }
                        // Any tick that finds isPerson false ends the loop.
                        isSwitchOn = isPerson;
                    } else {
                        isSwitchOn = isPerson;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    isSwitchOn = false;
                }
            }
        }
    }

    /**
     * For each refresh message while the layer is on, the previous 人员 overlays are removed and the
     * people are drawn again with isFresh true.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the layer was turned off do nothing.
            if (isPerson) {
                if (layerMap.get("人员") != null) hideLayer(layerMap.get("人员"));
                showPersonPop(true);
            }

        }
    };

    /**
     * 刷新收藏列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAdapter(RefreshLikeList event) {
        // Called on the main thread by EventBus; a refresh event fetches the favourites again and
        // pushes them into the popup if it exists.
        if (event.isRefresh()) {
            RetrofitManager.getInstance().getLikeList(100, 10, 1, user_id).enqueue(new Callback<PoLikeListResponse>() {
                @Override
                public void onResponse(Call<PoLikeListResponse> call, Response<PoLikeListResponse> response) {
                    PoLikeListResponse body = response.body();
                    // Nothing to refresh before the popup was first opened, or without a body.
                    if (body == null || popupCollection == null) {
                        return;
                    }
                    List<PoLikeListResponse.DataBean> datas = body.getData();
                    popupCollection.nofifychangent(datas);

                }

                @Override
                public void onFailure(Call<PoLikeListResponse> call, Throwable t) {
                    showToast(getString(R.string.toast_string_nonet));
                }
            });

        }
    }

    /**
     * 显示代办任务弹框
     */
    private void showTaskPop(List<PoMyTaskResponse.DataBean> datas) {
        // The first call builds the popup with its click callbacks; later calls, such as a next
        // page, only swap its data.
        if (popupTask == null) {
            popupTask = new CustomViewPopupTask(context, datas, new CustomViewPopupTask.CustomInterface() {
                @Override
                public void setOnTitleClick(PoMyTaskResponse.DataBean databean) {

                    Gson gson = new Gson();
                    // The bean goes through Gson to JSON text so TaskTypeManagerUtil can read it
                    // as a JSONObject; the popup closes afterwards.
                    String objStr = gson.toJson(databean);

                    try {
                        JSONObject obj = new JSONObject(objStr);
                        JSONObject pageOption = TaskTypeManagerUtil.getTaskArouteName(obj);
                        popupTask.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void setOnNextClick(int page) {
                    // The requested page is loaded, and its reply returns through showTaskPop.
                    getHttpMyTaskData(page);
                }
            });
        } else {
            popupTask.setData(datas);
        }
    }

    /**
     * 显示收藏弹框
     */
    private void showHttpCollectPop() {
        // Fetches the favourites and opens a new popup with them; a failed status or a missing
        // body opens nothing.
        RetrofitManager.getInstance().getLikeList(100, 10, 1, user_id).enqueue(new Callback<PoLikeListResponse>() {
            @Override
            public void onResponse(Call<PoLikeListResponse> call, Response<PoLikeListResponse> response) {
                if (response.isSuccessful()) {
                    PoLikeListResponse body = response.body();
                    if (body != null) {
                        List<PoLikeListResponse.DataBean> datas = body.getData();
                        popupCollection = new CustomViewPopupCollection(context, datas, mListener_collection);
                        popupCollection.showAtLocation(mTvLike, Gravity.RIGHT, 0, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<PoLikeListResponse> call, Throwable t) {
                showToast(getString(R.string.toast_string_nonet));
            }
        });
    }

    /**
     * Handles the layer popup: checking a layer draws the cached Map_MapLayer items of its
     * category, unchecking removes that layer's overlays and clears the selection, and the two
     * map-type callbacks switch and store the base map.
     */
    CustomViewPopupLayer.CustomInterface mListener_layer = new CustomViewPopupLayer.CustomInterface() {
        @SuppressLint("NewApi")
        @Override
        public void itemClickListener(PoLayerResponse.DataBean databean, boolean isChecked) {
            List<OverlayOptions> overlayOptions = new ArrayList<>();
            LatLng target = mBaiduMap.getMapStatus().target;
            List<MyItem> items = new ArrayList<MyItem>();
            // Categories: 1 for 设备, 2 for 管线, 3 for 厂站, and 4 for any other layer name, whose
            // overlays go under 其他.
            if (isChecked) {
                //设备 厂站 管网
                if (TextUtils.equals(databean.getLayerName(), "设备")) {
                    //添加marker
                    JSONObject postDevice = new JSONObject();
                    try {
                        postDevice.put("boxString", null);
                        postDevice.put("layerName", databean.getDataBaseName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String mapLayer = SpUtil.readString("Map_MapLayer");

                    try {
                        JSONArray mapLayerArr = new JSONArray(mapLayer);
                        for (int i = 0; i < mapLayerArr.length(); i++) {
                            JSONObject JS = mapLayerArr.getJSONObject(i);
                            // Only category 1 items with latitude and longitude text become
                            // markers; the map then centres on the last one, or stays where it is
                            // if none was drawn.
                            if (JS.optInt("category") == 1) {
                                String lat = JS.optString("latitude");
                                String lon = JS.optString("longitude");
                                if (!lat.equals("null") && lat.length() != 0 && !lon.equals("null") && lon.length() != 0) {
                                    Double latDd = Double.parseDouble(lat);
                                    Double lonDd = Double.parseDouble(lon);
                                    target = new LatLng(latDd, lonDd);
                                    Bundle bundle = new Bundle();
                                    JSONObject content = new JSONObject();
                                    content.put("title", "设备");
                                    content.put("name", JS.optString("name"));
                                    content.put("type", JS.optString("type"));
                                    content.put("obj", mapLayerArr.getJSONObject(i));
                                    bundle.putString("设备设施", content.toString());
                                    bundle.putString("来自于", "设备");
                                    JSONObject map = new JSONObject();
                                    // Every drawable category 1 item must carry a mapEquipConfig
                                    // object; getJSONObject throws otherwise, and the catch then
                                    // ends the layer before anything is added.
                                    String image = JS.getJSONObject("mapEquipConfig").optString("image");
                                    // A leading slash is dropped before joining with
                                    // ConstantBase.URL_P, e.g. /img/a.png becomes img/a.png.
                                    if (image.startsWith("/")) {
                                        image = image.substring(1, image.length());
                                    }
                                    String equipImageurl = ConstantBase.URL_P + image;

                                    MarkerOptions markerOptions = new MarkerOptions().position(target).extraInfo(bundle).icon(long_click_mark).draggable(true).flat(true);
                                    markerOptions.zIndex(0);
                                    markerOptions.animateType(MarkerOptions.MarkerAnimateType.jump);
                                    overlayOptions.add(markerOptions);

                                }
                            }
                        }
                        overlays = mBaiduMap.addOverlays(overlayOptions);
                        layerMap.put("设备", overlays);
                        setCenter(target);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(databean.getLayerName(), "管线")) {
                    //添加线
                    JSONObject postDevice = new JSONObject();
                    try {
                        postDevice.put("boxString", null);
                        postDevice.put("layerName", databean.getDataBaseName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String mapLayer = SpUtil.readString("Map_MapLayer");

                    try {
                        JSONArray mapLayerArr = new JSONArray(mapLayer);
                        for (int i = 0; i < mapLayerArr.length(); i++) {
                            JSONObject JS = mapLayerArr.getJSONObject(i);
                            if (JS.optInt("category") == 2) {
                                List<LatLng> pointsLL = new ArrayList<>();
                                // Each category 2 item becomes one line through its nodeVoList
                                // points, using lat and lng; items with a missing or empty
                                // nodeVoList are skipped.
                                JSONArray nodeVoList = JS.optJSONArray("nodeVoList");
                                if (nodeVoList != null) {
                                    if (nodeVoList.length() > 0) {
                                        for (int j = 0; j < nodeVoList.length(); j++) {
                                            JSONObject nodeObj = nodeVoList.getJSONObject(j);
                                            String lat = nodeObj.optString("lat");
                                            String lon = nodeObj.optString("lng");
                                            if (!lat.equals("null") && lat.length() != 0 && !lon.equals("null") && lon.length() != 0) {
                                                Double latDd = Double.parseDouble(lat);
                                                Double lonDd = Double.parseDouble(lon);
                                                pointsLL.add(new LatLng(latDd, lonDd));
                                            }
                                        }
                                        // The first node's position becomes the centring target.
                                        String lat = nodeVoList.getJSONObject(0).optString("lat");
                                        String lon = nodeVoList.getJSONObject(0).optString("lng");
                                        if (!lat.equals("null") && lat.length() != 0 && !lon.equals("null") && lon.length() != 0) {
                                            Double latDd = Double.parseDouble(lat);
                                            Double lonDd = Double.parseDouble(lon);
                                            target = new LatLng(latDd, lonDd);
                                        }
                                        Bundle bundle = new Bundle();
                                        JSONObject content = new JSONObject();
                                        content.put("title", "管线");
                                        content.put("name", JS.optString("name"));
                                        content.put("type", JS.optString("type"));
                                        content.put("obj", mapLayerArr.getJSONObject(i));
                                        bundle.putString("管网", content.toString());
                                        bundle.putString("来自于", "管网");
                                        JSONObject map = new JSONObject();
                                        // Without a strokeColorList the colour stays 0, with every
                                        // channel, alpha included, at zero; otherwise the first
                                        // entry is parsed, e.g. #FF0000 gives opaque red.
                                        int color = 0x000;
                                        JSONObject config = JS.getJSONObject("mapEquipConfig");
                                        JSONArray colors = new JSONArray();
                                        colors = config.optJSONArray("strokeColorList");   //画笔颜色
                                        if (colors != null && colors.length() > 0) {
                                            color = Color.parseColor(colors.getString(0).trim());
                                        }
                                        PolylineOptions ooPolyline = new PolylineOptions()
                                                .points(pointsLL).extraInfo(bundle).width(8).color(color);
                                        // Lines sit at zIndex 1 and the markers of these layers at
                                        // 0.
                                        ooPolyline.zIndex(1);
                                        overlayOptions.add(ooPolyline);
                                    }
                                }
                            }
                        }
                        overlays = mBaiduMap.addOverlays(overlayOptions);
                        layerMap.put("管线", overlays);
                        setCenter(target);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(databean.getLayerName(), "厂站")) {
                    //添加marker
                    JSONObject postDevice = new JSONObject();
                    try {
                        postDevice.put("boxString", null);
                        postDevice.put("layerName", databean.getDataBaseName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String mapLayer = SpUtil.readString("Map_MapLayer");
                    try {
                        JSONArray mapLayerArr = new JSONArray(mapLayer);
                        for (int i = 0; i < mapLayerArr.length(); i++) {
                            JSONObject JS = mapLayerArr.getJSONObject(i);
                            if (JS.optInt("category") == 3) {
                                String lat = JS.optString("latitude");
                                String lon = JS.optString("longitude");
                                if (!lat.equals("null") && lat.length() != 0 && !lon.equals("null") && lon.length() != 0) {
                                    Double latDd = Double.parseDouble(lat);
                                    Double lonDd = Double.parseDouble(lon);
                                    target = new LatLng(latDd, lonDd);
                                    Bundle bundle = new Bundle();
                                    JSONObject content = new JSONObject();
                                    content.put("title", "厂站");
                                    content.put("name", JS.optString("name"));
                                    content.put("type", JS.optString("type"));
                                    content.put("obj", mapLayerArr.getJSONObject(i));
                                    bundle.putString("设备设施", content.toString());
                                    bundle.putString("来自于", "厂站");
                                    MarkerOptions markerOptions = new MarkerOptions().position(target).extraInfo(bundle).icon(long_click_mark).draggable(true).flat(true);
                                    markerOptions.zIndex(0);
                                    markerOptions.animateType(MarkerOptions.MarkerAnimateType.jump);
                                    overlayOptions.add(markerOptions);
                                }
                            }
                        }
                        overlays = mBaiduMap.addOverlays(overlayOptions);
                        layerMap.put("厂站", overlays);
                        setCenter(target);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject postDevice = new JSONObject();
                    try {
                        postDevice.put("boxString", null);
                        postDevice.put("layerName", databean.getDataBaseName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String mapLayer = SpUtil.readString("Map_MapLayer");
                    try {
                        JSONArray mapLayerArr = new JSONArray(mapLayer);
                        for (int i = 0; i < mapLayerArr.length(); i++) {
                            JSONObject JS = mapLayerArr.getJSONObject(i);
                            if (JS.optInt("category") == 4) {
                                String lat = JS.optString("latitude");
                                String lon = JS.optString("longitude");
                                if (!lat.equals("null") && lat.length() != 0 && !lon.equals("null") && lon.length() != 0) {
                                    Double latDd = Double.parseDouble(lat);
                                    Double lonDd = Double.parseDouble(lon);
                                    target = new LatLng(latDd, lonDd);
                                    Bundle bundle = new Bundle();
                                    JSONObject content = new JSONObject();
                                    content.put("title", "其他");
                                    content.put("name", JS.optString("name"));
                                    content.put("type", JS.optString("type"));
                                    content.put("obj", mapLayerArr.getJSONObject(i));
                                    bundle.putString("设备设施", content.toString());
                                    bundle.putString("来自于", "其他");

                                    MarkerOptions markerOptions = new MarkerOptions().position(target).extraInfo(bundle).icon(long_click_mark).draggable(true).flat(true);
                                    markerOptions.zIndex(0);
                                    markerOptions.animateType(MarkerOptions.MarkerAnimateType.jump);
                                    overlayOptions.add(markerOptions);

                                }
                            }
                        }
                        overlays = mBaiduMap.addOverlays(overlayOptions);
                        layerMap.put("其他", overlays);
                        setCenter(target);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Unchecking removes that layer's drawn overlays, then hides the panel and clears
                // any selection through hideCollectionPop.
                if (TextUtils.equals(databean.getLayerName(), "设备")) {
                    hideLayer(layerMap.get("设备"));
                    mTypeDetialBottom.setVisibility(View.GONE);
                    hideCollectionPop();
                } else if (TextUtils.equals(databean.getLayerName(), "管线")) {
                    hideLayer(layerMap.get("管线"));
                    mTypeDetialBottom.setVisibility(View.GONE);
                    hideCollectionPop();

                } else if (TextUtils.equals(databean.getLayerName(), "厂站")) {
                    hideLayer(layerMap.get("厂站"));
                    mTypeDetialBottom.setVisibility(View.GONE);
                    hideCollectionPop();
                } else if (TextUtils.equals(databean.getLayerName(), "其他")) {
                    hideLayer(layerMap.get("其他"));
                    mTypeDetialBottom.setVisibility(View.GONE);
                    hideCollectionPop();
                }
            }

        }

        public Bitmap getViewBitmap(View view) {
            // Lays the view out at its own measured size at (0, 0) so it can be drawn without
            // being attached, then copies the drawing cache into a new bitmap.
            view.setDrawingCacheEnabled(true);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            //布局位于（0,0）
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            return Bitmap.createBitmap(view.getDrawingCache());
        }

        @Override
        public void showStandMap() {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            // The choice is stored under MAP_TYPE_NORMAL and read back by initBaiduMap on the next
            // start.
            SpUtil.writeInt("MAP_TYPE_NORMAL", BaiduMap.MAP_TYPE_NORMAL);

        }

        @Override
        public void showGoogleMap() {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            SpUtil.writeInt("MAP_TYPE_NORMAL", BaiduMap.MAP_TYPE_SATELLITE);
        }
    };


    CustomViewPopupCollection.CustomInterface mListener_collection = new CustomViewPopupCollection.CustomInterface() {
        @Override
        public void itemClickListener(PoLikeListResponse.DataBean databean) {
            // Moves the map to a chosen favourite and marks it with the shared favourite marker;
            // the centre format depends on the view, 2d or 3d.
            if (TextUtils.equals(databean.getView(), "2d")) {
                // A 2d centre reads lat,lon$zoom: e.g. 36.66,118.02$15 splits on $ into
                // 36.66,118.02 and 15, giving zoom 15 at latitude 36.66 and longitude 118.02
                // before gps84_To_Gcj02.
                String favoritesCenter = databean.getFavoritesCenter();
                String[] latlon = favoritesCenter.split("\\$");
                String[] split = latlon[0].split(",");
                //放大值
                float level = Float.parseFloat(latlon[1]);
                //经纬度转换
                double latitudeOld = Double.parseDouble(split[0]);
                double longitudeOld = Double.parseDouble(split[1]);
                Gps gps = CoordsConversion.gps84_To_Gcj02(latitudeOld, longitudeOld);
                LatLng latLng = new LatLng(gps.getWgLat(), gps.getWgLon());
                setCenter(latLng, level);
                // One favourite marker is reused: it is created on first use, and later moved and
                // given the favourite's name as its title.
                if (marker == null) {
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(long_click_mark);
                    marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                } else {
                    marker.setPosition(latLng);
                    marker.setTitle(databean.getFavoritesName());
                }
            } else if (TextUtils.equals(databean.getView(), "3d")) {
                // A 3d centre is one comma list lat,lon,zoom, e.g. 36.66,118.02,16 gives zoom 16.
                String[] latlon = databean.getFavoritesCenter().split(",");
                //放大值
                float level = Float.parseFloat(latlon[2]);
                //经纬度转换
                double latitudeOld = Double.parseDouble(latlon[0]);
                double longitudeOld = Double.parseDouble(latlon[1]);
                Gps gps = CoordsConversion.gps84_To_Gcj02(latitudeOld, longitudeOld);
                LatLng latLng = new LatLng(gps.getWgLat(), gps.getWgLon());
                setCenter(latLng, level);
                if (marker == null) {
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(long_click_mark);
                    marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                } else {
                    marker.setPosition(latLng);
                    marker.setTitle(databean.getFavoritesName());
                }
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned search result is converted with bd09_To_Gcj02, shown with the reused search
        // marker and centred; the search box is cleared and unfocused first.
        if (resultCode == RESULT_OK && data != null) {
            mSearchEdit.setText(null);
            mSearchEdit.clearFocus();
            //得到搜索的结果
            PoSearchResponse.DataBean searchData = (PoSearchResponse.DataBean) data.getSerializableExtra("searchResult");
            if (searchData != null) {
                //经纬度转换
                Gps gps = CoordsConversion.bd09_To_Gcj02(searchData.getLat(), searchData.getLon());
                LatLng latLng = new LatLng(gps.getWgLat(), gps.getWgLon());

                if (markerSearch == null) {
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(long_click_mark);
                    markerSearch = (Marker) mBaiduMap.addOverlay(markerOptions);
                } else {
                    markerSearch.setPosition(latLng);
                }
                setCenter(latLng);
            }
        }
    }


    private void setCenter(LatLng latLng) {
        // Ignores null and any point with a zero latitude or longitude, such as an unset (0, 0);
        // the zoom stays as it is.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder().target(latLng);
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.newMapStatus(builder.build());
        mBaiduMap.setMapStatus(mapStatus);
    }


    private void setCenter(LatLng latLng, float level) {
        // Unlike the one-argument form this does no checks, so latLng must not be null.
        MapStatus.Builder builder = new MapStatus.Builder().target(latLng).zoom(level);
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.newMapStatus(builder.build());
        mBaiduMap.setMapStatus(mapStatus);
    }

    @Override
    protected void onDestroy() {
        //退出时销毁定位
        mLocClient.stop();
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // mMapView is set to null after destroy; the location listener checks it to drop late
        // fixes.
        mMapView.onDestroy();
        mMapView = null;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        // Unregistered so no RefreshLikeList event reaches the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The map view follows the activity lifecycle: resumed here, paused in onPause and
        // destroyed in onDestroy.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    /**
     * 隐藏图层
     */
    private void hideLayer(final List<Overlay> overlays) {
        // Removes each overlay of the list that reports visible, on a new thread so the caller
        // does not wait; the list still holds the removed overlays afterwards.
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

    private ClusterManager<MyItem> mClusterManager;

    /**
     * 隐藏聚合图层
     */
    private void hideitemLayer(List<MyItem> list) {
        mClusterManager.removeItems(list);
    }

    /**
     * 显示图层
     */
    private void showLayer(final List<Overlay> overlays) {
        // Makes every hidden overlay of the list visible again, on a new thread.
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

    //获取屏幕左下角 经纬度坐标
    public LatLng getAabb() {
        // Projects the screen point at x 0 and 23 px below the screen height to a map position,
        // e.g. a display 1920 px tall uses y 1943.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Point mapTouch = new Point();
        mapTouch.x = 0;
        mapTouch.y = displayMetrics.heightPixels + 23;
        Projection projection = mBaiduMap.getProjection();
        return projection.fromScreenLocation(mapTouch);
    }

    void setLKAnimation(Marker marker) {
        // When type is the 事件 literal that showEventPop sets, the three event frames play;
        // otherwise the marker gets an empty icon list.
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        if (type == "事件") {
            icons.add(event_mark1);
            icons.add(event_mark2);
            icons.add(event_mark3);

        }
        marker.setIcons(icons);
        // 设置多少帧刷新一次图片资源
        marker.setPeriod(20);
    }

    void setAnimation(Marker marker, int type) {
        // Picks three frames by type, ConstantBase.EVENT or ConstantBase.PERSON, and cycles them
        // on the marker; setEventClick, setPersonClick and hideCollectionPop later put the static
        // icon back.
        BitmapDescriptor event_mark1 = null;
        BitmapDescriptor event_mark2 = null;
        BitmapDescriptor event_mark3 = null;
        if (type == ConstantBase.EVENT) {
            event_mark1 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark1);
            event_mark2 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark2);
            event_mark3 = BitmapDescriptorFactory.fromResource(R.mipmap.event_mark3);
        } else if (type == ConstantBase.PERSON) {
            event_mark1 = BitmapDescriptorFactory.fromResource(R.mipmap.person_inline_mark1);
            event_mark2 = BitmapDescriptorFactory.fromResource(R.mipmap.person_inline_mark2);
            event_mark3 = BitmapDescriptorFactory.fromResource(R.mipmap.person_inline_mark3);
        }

        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        icons.add(event_mark1);
        icons.add(event_mark2);
        icons.add(event_mark3);
        marker.setIcons(icons);
        // 设置多少帧刷新一次图片资源
        marker.setPeriod(20);
    }

    public class MyItem implements ClusterItem {   //设置聚合点数组的封装类
        /**
         * Position, icon and JSON text of one cluster item; the cluster item click handler parses
         * the text from getmString for name and type.
         */
        private final LatLng mPosition;
        BitmapDescriptor bitmapDescriptor;
        String mString;
        boolean flag;

        private MyItem(LatLng position, BitmapDescriptor bitmapDescriptor, String mString, boolean flag) {
            mPosition = position;
            this.bitmapDescriptor = bitmapDescriptor;
            this.mString = mString;
            this.flag = flag;
        }

        @Override
        public com.amap.api.maps.model.LatLng getGDPosition() {
            // No com.amap position is kept for an item; this always returns null.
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

    public static double[] gcj02_To_Bd09(double lat, double lng) {
        // Shifts a point by a small radius and angle step and then a fixed offset: z adds 0.00002
        // to the distance from the origin, theta adds 0.000003 rad, and 0.006 and 0.0065 are added
        // after. E.g. lat 36.664518, lng 118.022878 gives about [36.67088, 118.02929], latitude in
        // index 0.
        double x = lng, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002;
        double theta = Math.atan2(y, x) + 0.000003;
        double[] doubles = new double[2];
        doubles[0] = z * Math.sin(theta) + 0.006;
        doubles[1] = z * Math.cos(theta) + 0.0065;
        return doubles;
    }

    public void goToBaiduActivity(Context context, String name, double lat, double lng) {
        double[] doubles = gcj02_To_Bd09(lat, lng);
        baiduMap(context, doubles[0], doubles[1]);
    }

    public void baiduMap(final Context context, double longitude, double latitude) {
        //调用百度地图
        double bd_lon = Double.valueOf(longitude);
        double bd_lat = Double.valueOf(latitude);
        if (isAvilible(context, PN_BAIDU_MAP)) {
            AlertLK alertLK = new AlertLK(context);
            alertLK.builder();
            alertLK.setMsg("前往百度地图APP导航");
            alertLK.setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/direction?destination=" + bd_lat + "," + bd_lon + "&mode=driving"));
                    startActivity(intent);
                }
            });
            alertLK.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            alertLK.show();
        } else {
            AlertLK alertLK = new AlertLK(context);
            alertLK.builder();
            alertLK.setMsg("安装百度地图APP后才可使用导航功能");
            alertLK.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            alertLK.show();
        }
    }

    public void gaodeMap(final Context context, double longitude, double latitude) {
        if (isAvilible(context, PN_GAODE_MAP)) {
            // The stored goToType picks the route type t: 1 gives 2, while 2 and any other value
            // give 0.
            String goToType = Util_Shared_Manage.getString(DB_Stata.goToType);
            String t = "0";
            if (goToType.equals("1")) {
                t = "2";
            } else if (goToType.equals("2")) {
                t = "0";
            }
            //调用高德地图
            Gps desLatLng = CoordsConversion.gcj_To_Gps84(latitude, longitude);
            final double finalDlat = desLatLng.getWgLat();
            final double finalDlon = desLatLng.getWgLon();
            final String finalT = t;
            AlertLK alertLK = new AlertLK(context);
            alertLK.builder();
            alertLK.setMsg("前往高德地图APP导航");
            alertLK.setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //移动APP调起高德地图导航功能
                    String uri = "amapuri://route/plan/?" + "dlat=" + finalDlat + "&dlon=" + finalDlon + "&dev=1" + "&t=" + finalT;
                    Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(uri));
                    // Setting the package sends the URI to the app named by PN_GAODE_MAP only.
                    intent.setPackage(PN_GAODE_MAP);
                    context.startActivity(intent);
                }
            });
            alertLK.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            alertLK.show();
        } else {
            AlertLK alertLK = new AlertLK(context);
            alertLK.builder();
            alertLK.setMsg("安装高德地图APP后才可使用导航功能");
            alertLK.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            alertLK.show();
        }
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName：应用包名
     */
    private static boolean isAvilible(Context context, String packageName) {
        // Collects the package names of all installed packages and reports whether one matches
        // packageName exactly.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }
}
