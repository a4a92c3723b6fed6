/*
 * Shows an AMap map centred on the device's location, draws points fetched from the server as
 * markers, offers keyword search, and hands navigation off to an external map app. onCreate binds
 * the views, then init sets up the map and registers the activity as the location source, so the
 * map calls activate, which starts the location client; each fix then flows through
 * onLocationChanged. getMapData posts a request, caches the returned array in SpUtil and passes it
 * to getNowmark, which builds markers on a worker thread that checks the shared isDestroy flag.
 * Typing runs input tips into the dropdown, and picking a tip runs a POI search whose results fill
 * the list overlay. Marker and point clicks validate the coordinates, then open a confirm dialog
 * that launches navigation.
 */
package com.alnerio.gislibrary.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.alnerio.gislibrary.R;
import com.alnerio.gislibrary.adapter.AdapteGaodeSearchMap;
import com.alnerio.gislibrary.weight.CustomViewPopupCollection;
import com.alnerio.gislibrary.weight.CustomViewPopupLayer;
import com.alnerio.gislibrary.weight.CustomViewPopupTask;
import com.tanshan.alnerio.baselibrary.lxl.base.BaseActivity;
import com.tanshan.alnerio.baselibrary.lxl.po.PoLayerResponse;
import com.tanshan.alnerio.baselibrary.lxl.utils.CoordsConversion;
import com.tanshan.alnerio.baselibrary.lxl.utils.Gps;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shy.cn.webmanage.WebActivityMy;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.lkadd.AlertLK;
import team.cn.basicsmanage.util.SpUtil;
import team.cn.basicsmanage.util.Util_LodingWB;
import team.cn.basicsmanage.util.Util_Shared_Manage;
import team.cn.basicsmanage.util.Util_Toast;

/**
 * 高德地图
 */
@Route(path = "/gislibrary/GaodeMapActivityMain")
public class GaodeMapActivityMain extends BaseActivity implements
        View.OnClickListener, LocationSource,
        AMapLocationListener,
        AMap.CancelableCallback,
        Inputtips.InputtipsListener, TextWatcher, PoiSearch.OnPoiSearchListener, TextView.OnEditorActionListener, AMap.OnMarkerClickListener
{
    /**
     * Created on first use in showProgressDialog and reused for every later search; onPoiSearched
     * dismisses it.
     */
    private ProgressDialog progDialog = null;// 搜索时进度条
    /**
     * Picks which branch the "more" click handler runs; the multipoint click listener sets it to
     * the device value.
     */
    private String type;

    /**
     * Set true when a row of the search result list is chosen.
     */
    private Boolean isWriter = false;
    private GaodeMapActivityMain context = GaodeMapActivityMain.this;

    public AMapLocationClient mLocationClient = null;
    /**
     * The map's callback, handed over in activate and cleared in deactivate; onLocationChanged
     * forwards fixes to it only while it is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Hold the latest successful fix and stay 0.0 until the first one arrives.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private int mCurrentDirection = 0;
    private float mCurrentAccracy;

    /**
     * Alpha 10 of 255 keeps the accuracy circle's fill almost transparent; the stroke colour below
     * uses alpha 180, but setupLocationStyle sets the stroke width to 0.
     */
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 0);
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private Intent mIntent;
    private String PersonId;
    private ListView mListview;
    private AdapteGaodeSearchMap adapteSearchMap;
    private View mSeperate_line;
    private TextView looldetail;
    /**
     * Only the first successful fix recentres the camera. Later fixes just refresh currentLatLon,
     * so the map is not pulled away from wherever the user has panned.
     */
    boolean isFirstLoc = true;// 是否首次定位
    public Gson mGson = new Gson();
    private AMapLocationClientOption mLocationOption;
    int old_color ;
    int old_width;
    private int current_lk;
    private  int count_lk;
    private boolean isPerson=false;
    private boolean isEvent;
    private boolean isPipeSectionShow=false;//管段
    private boolean isSuSurgetank=false;//调蓄池
    private boolean isValveWellShow=false;//阀门井
    private boolean isDeviceShow=false;//设备
    /**
     * Filled with the bytes of the assets file "style.data" by setMapCustomStyleFile.
     */
    private CustomMapStyleOptions mapStyleOptions=new CustomMapStyleOptions();
    private LinearLayout mlinear_device_info;

    private JSONObject personObj;
    private String custAddr;
    private Double custLon;
    private Double custLat;
    private String actualAddr;
    private Double actualLon;
    private Double actualLat;
    private Polyline polyline;
    private String addressName;
    private String city;
    private LatLng latLng;
    private GeocodeSearch geocoderSearch;


    /**
     * The order matters here: init must run before the multipoint listener is registered and
     * before getMapData draws markers, because both dereference aMap, which init obtains.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaode_map_main);
        mapView = findViewById(R.id.map);
        // MapView needs its lifecycle calls forwarded, and onCreate must reach it before getMap is
        // used in init.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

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
        mdevice_name=findViewById(R.id.device_name);
        mdevice_info=findViewById(R.id.device_info);

        mTvCollection.setOnClickListener(this);
        mTvLayer.setOnClickListener(this);
        mTvLike.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);

        mTypeDetialBottom = findViewById(R.id.type_detial_bottom);


        mdevice_info=findViewById(R.id.device_info);
        mdevice_person=findViewById(R.id.device_person);
        mSeperate_line=findViewById(R.id.seperate_line);
        looldetail=findViewById(R.id.more);
        // The "more" link acts on whichever object the user last picked, chosen by the string in
        // type. Each branch reads its own field: point_lkJS, eventObj or personObj.
        looldetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals("设备设施",type)) {

                    String lati = point_lkJS.optString("latitude");
                    String longi = point_lkJS.optString("longitude");

                    // Any coordinate at or below zero counts as invalid. For example, a longitude
                    // of "0" or a latitude of "-3.2" shows the error dialog instead of offering
                    // navigation.
                    if (Double.valueOf(longi) <= 0 || Double.valueOf(lati) <= 0) {
                        AlertLK alert = new AlertLK(context);
                        alert.builder();
                        alert.setMsg("目标位置信息错误");
                        alert.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        alert.show();

                        return;
                    }else {
                        // baiduMap takes longitude before latitude.
                        baiduMap(context, Double.valueOf(longi), Double.valueOf(lati));
                    }
                }

                if (TextUtils.equals("台账",type)) {

                }

                // Builds {"data":{"path":"/eventView","name":...,"query":eventObj}} and passes it
                // to WebActivityMy as the string extra "data". A JSONException only prints its
                // stack trace, and no activity is started.
                if (TextUtils.equals("事件",type)) {
                    Intent intent = new Intent(GaodeMapActivityMain.this, WebActivityMy.class);
                    JSONObject obj =new JSONObject();
                    try {
                        JSONObject jsonObject =new JSONObject();
                        jsonObject.put("path","/eventView");
                        jsonObject.put("name","事件详情");
                        jsonObject.put("query",eventObj);

                        obj.put("data",jsonObject);
                        intent.putExtra("data", obj.toString());

                        startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                // Hands the picked person's userID and username to BaiduMapLineActivity under the
                // extras "UserID" and "UserName".
                if (TextUtils.equals("人员",type)) {
                    Intent intent =new Intent(GaodeMapActivityMain.this,BaiduMapLineActivity.class);
                    String userID = personObj.optString("userID");
                    String username = personObj.optString("username");

                    intent.putExtra("UserID",userID);
                    intent.putExtra("UserName",username);
                    startActivity(intent);
                }
            }
        });

        mdevice_distance=findViewById(R.id.device_distance);
        mdevice_time=findViewById(R.id.device_time);

        mdevice_name=findViewById(R.id.device_name);
        mdevice_device=findViewById(R.id.device_device);

        mdevice_eventCount=findViewById(R.id.device_eventCount);
        mlinear_device_info=findViewById(R.id.linear_device_info);


        mListview=findViewById(R.id.listview);
        // Each row of the search list is a HashMap of strings, read here by its "name", "latitude"
        // and "longitude" keys.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mListview.setVisibility(View.GONE);
                HashMap<String,String> map = (HashMap<String, String>) adapteSearchMap.getItem(position);
                if(map!=null){
                    isWriter = true;
                    // setText fires the TextWatcher, so choosing a row also starts a new
                    // input-tips request for the chosen name.
                    mSearchEdit.setText(map.get("name"));
                    // Moves the cursor to the end of the inserted name.
                    mSearchEdit.setSelection(map.get("name").length());
                    mListview.setVisibility(View.GONE);
                    double lati = Double.parseDouble(map.get("latitude"));
                    double longi = Double.parseDouble(map.get("longitude"));
                    LatLng latLng = new LatLng(lati,longi);
                    // The single-argument setCenter pans without changing the zoom, and it ignores
                    // a latitude or longitude of exactly 0.
                    setCenter(latLng);

                }
            }
        });

        // onClick acts only on the back button, clear_text, tv_layer and linear_location; the
        // other ids registered here reach it and do nothing.
        findViewById(R.id.linear_kaoqin).setOnClickListener(this);
        findViewById(R.id.tv_layer).setOnClickListener(this);
        findViewById(R.id.clear_text).setOnClickListener(this);
        findViewById(R.id.linear_tool).setOnClickListener(this);
        findViewById(R.id.linear_location).setOnClickListener(this);
        findViewById(R.id.tv_search_near).setOnClickListener(this);
        findViewById(R.id.tv_event).setOnClickListener(this);


        gson = new Gson();
        mIntent = new Intent();

        dept_id = 1;
        user_id = 1;

        // init has to come before getMapData, because getNowmark adds its overlay and markers to
        // aMap.
        init();
        getMapData();




        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();


        // Each keystroke reaches onTextChanged, which sends an asynchronous input-tips query.
        mSearchEdit.addTextChangedListener(this);// 添加文本输入框监听事件
        mSearchEdit.setOnEditorActionListener(this);
        // Choosing a dropdown suggestion is what starts the POI search; searchButton rejects a
        // blank keyword.
        mSearchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchButton();
            }
        });

        // A multipoint item is expected to carry an object whose toString is JSON with an "obj"
        // member holding latitude and longitude strings. The handler returns false on every path.
        aMap.setOnMultiPointClickListener(new AMap.OnMultiPointClickListener() {
            @Override
            public boolean onPointClick(MultiPointItem multiPointItem) {


                Log.i("amap ", "onPointClick");
                if (null != multiPointItem) {
                    try {
                        // type is set before parsing, so the "more" link takes the device branch
                        // even when parsing fails.
                        type="设备设施";
                        Object object = multiPointItem.getObject();
                        JSONObject jsonObject = new JSONObject(object.toString());
                        // A missing "obj" key throws JSONException, which the catch below only
                        // logs.
                        jsonObject = jsonObject.getJSONObject("obj");

                        String lati = jsonObject.optString("latitude");
                        String longi = jsonObject.optString("longitude");

                        if (Double.valueOf(longi) <= 0 || Double.valueOf(lati) <= 0) {
                            AlertLK alert = new AlertLK(context);
                            alert.builder();
                            alert.setMsg("目标位置信息错误");
                            alert.setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                            alert.show();

                            return false;
                        }else {
                            // Offers navigation through gaodeMap, which also takes longitude
                            // first.
                            gaodeMap(context,Double.valueOf(longi),Double.valueOf(lati));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


                return false;
            }
        });
    }

    /**
     * The map and its location setup are initialised only once, while aMap is still null; the
     * style file is read again on every call.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        setMapCustomStyleFile(this);
    }

    /**
     * Posts a JSON body holding the endpoint path and query parameters to HttpBase as a string,
     * using ConstantBase.GET, and shows a loading dialog that both callbacks dismiss.
     */
    void getMapData(){
        JSONObject postObj = new JSONObject();
        JSONArray dateArr = new JSONArray();
        try {
            postObj.put("url", "aoms/plantaskdtlapp/getList");
            postObj.put("groupType", "5");
            postObj.put("todo", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Dialog dialogLayer1 = Util_LodingWB.showDialog(context, getString(R.string.dialog_loading), true, true);

        HttpBase.getInstans().getData_New(postObj.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Work in the callbacks is posted with runOnUiThread, so the dialog and the views
                // are touched on the main thread whatever thread HttpBase calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLayer1.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response, String reponseStr) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLayer1.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(reponseStr);
                            JSONArray josnArry = new JSONArray();
                            // Only a response whose "code" is 0 is used. For any other code the
                            // dialog closes and nothing is drawn.
                            if (0 == jsonObject.optInt("code")) {
                                josnArry = jsonObject.optJSONArray("data");
                                // The raw array is cached under "Map_MapLayer" before the markers
                                // are built from it.
                                SpUtil.writeString("Map_MapLayer", josnArry.toString());
                                getNowmark(josnArry);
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
     * Draws lines from the bundled raw resource line_point. Each entry's "location" holds
     * "lon,lat" pairs separated by ";". For example, "116.1,39.9;116.2,39.95" becomes
     * LatLng(39.9,116.1) and LatLng(39.95,116.2), with one textured segment at index 0.
     */
    void getMapline(){
        String json = getStringByInputStream_1(getResources().openRawResource(R.raw.line_point));
        System.err.println(json);


        try {
            JSONObject jsonObject =new JSONObject(json);
            if ( 0==jsonObject.optInt("code")) {
                JSONArray jsonArray =jsonObject.getJSONArray("data");
                // Reads exactly the first 100 entries. With fewer, getJSONObject throws at the
                // first missing index, the catch ends the loop, and the lines already added stay
                // on the map.
                for (int i = 0; i <100; i++) {
                    JSONObject childObj = jsonArray.getJSONObject(i);
                    String location = childObj.getString("location");
                    List<LatLng> poiItems = new ArrayList<>();
                    List<BitmapDescriptor> texture = new ArrayList<>();
                    List<Integer> textureIndex = new ArrayList<>();

                    String[] split = location.split(";");


                    for (int j = 0; j < split.length; j++) {
                        String ll = split[j];
                        String[] lls = ll.split(",");
                        // Pairs store longitude first, while LatLng takes latitude first, hence
                        // the swap.
                        double longitude = Double.parseDouble(lls[0]);
                        double latitude = Double.parseDouble(lls[1]);
                        LatLng latLng = new LatLng(latitude, longitude);
                        poiItems.add(latLng);
                        // n points form n−1 segments, so the last point gets no texture;
                        // textureIndex j assigns the texture to the segment that starts at point
                        // j.
                        if (j != split.length-1) {
                            texture.add(BitmapDescriptorFactory.fromResource(R.drawable.map_alr_night));
                            textureIndex.add(j);

                        }
                    }
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.width(20);
                    polylineOptions.addAll(poiItems);
                    polylineOptions.setCustomTextureList(texture);
                    polylineOptions.setCustomTextureIndex(textureIndex);

                    Polyline polyline = aMap.addPolyline(polylineOptions);



                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns everything read from the stream as a string, or whatever was read before an
     * exception; the stream is closed in both cases.
     */
    public static String getStringByInputStream_1(InputStream is) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data = new byte[10240];
        try {
            // Copies in 10240-byte chunks until read returns -1, then closes the stream. If reading
            // fails, the streams are closed and whatever was copied so far is returned.
            for (int count = 0; (count = is.read(data)) != -1;) {
                baos.write(data, 0, count);
            }
            is.close();
        } catch (Exception e) {
            try {
                is.close();
                baos.close();
            } catch (Exception e1) {
            }
        }
        // ByteArrayOutputStream.toString decodes with the platform default charset.
        return baos.toString();
    }


    /**
     * Follows the same request, dialog and main-thread pattern as getMapData, but against a
     * pipe-network endpoint. It draws a textured polyline for every element of "data", parsing
     * "location" the same way getMapline does.
     */
    void getMapData222(){
        JSONObject postObj = new JSONObject();
        JSONArray dateArr = new JSONArray();
        try {
            postObj.put("url", "eams/pipenet/getDevAndPipeInfoList");
            postObj.put("position", "1");
            postObj.put("category", "2");
            postObj.put("id", "1702883757466533890");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Dialog dialogLayer1 = Util_LodingWB.showDialog(context, getString(R.string.dialog_loading), true, true);

        HttpBase.getInstans().getData_New(postObj.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLayer1.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response, String reponseStr) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLayer1.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(reponseStr);
                            // Lines are drawn only when "code" is 0; otherwise the dialog is
                            // dismissed and the map is left as it was.
                            if (0 == jsonObject.optInt("code")) {
                                JSONArray jsonArray =jsonObject.getJSONArray("data");


                                for (int i = 0; i <jsonArray.length(); i++) {
                                    JSONObject childObj = jsonArray.getJSONObject(i);
                                    String location = childObj.getString("location");
                                    List<LatLng> poiItems = new ArrayList<>();
                                    List<BitmapDescriptor> texture = new ArrayList<>();
                                    List<Integer> textureIndex = new ArrayList<>();

                                    String[] split = location.split(";");


                                    for (int j = 0; j < split.length; j++) {
                                        String ll = split[j];
                                        String[] lls = ll.split(",");
                                        double longitude = Double.parseDouble(lls[0]);
                                        double latitude = Double.parseDouble(lls[1]);
                                        LatLng latLng = new LatLng(latitude, longitude);
                                        poiItems.add(latLng);
                                        if (j != split.length-1) {
                                            texture.add(BitmapDescriptorFactory.fromResource(R.drawable.map_alr_night));
                                            textureIndex.add(j);

                                        }
                                    }
                                    PolylineOptions polylineOptions = new PolylineOptions();
                                    polylineOptions.width(20);
                                    polylineOptions.addAll(poiItems);
                                    polylineOptions.setCustomTextureList(texture);
                                    polylineOptions.setCustomTextureIndex(textureIndex);

                                    Polyline polyline = aMap.addPolyline(polylineOptions);



                                }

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
     * setLocationSource comes before setMyLocationEnabled(true), so the map already has this
     * activity as its source when it starts locating through activate.
     */
    private void setUpMap() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位的类型为定位模式，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // Marker taps go to onMarkerClick, which offers navigation to the marker's position.
        aMap.setOnMarkerClickListener(this);
        setupLocationStyle();
    }

    private MyLocationStyle myLocationStyle;
    private Thread mThread;

    /**
     * Builds the location dot from gps_point. Because the stroke width is 0, only the faint fill
     * marks the accuracy radius.
     */
    private void setupLocationStyle(){
        // 自定义系统定位蓝点
        myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.gps_point));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(0.0f);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);


        // Sets the starting zoom to 18. The single-argument setCenter only changes the target, so
        // this zoom level persists.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

        // No centre is set on these options before the 1-metre circle is added.
        CircleOptions options = new CircleOptions();
        options.radius(1);
        aMap.addCircle(options);


    }
    /**
     * Reads the whole assets file "style.data" into a buffer sized by available(), using a single
     * read call, and stores the bytes in mapStyleOptions. The finally block closes the stream
     * whether or not reading failed.
     */
    private void setMapCustomStyleFile(Context context) {
        InputStream inputStream = null;
        try {

            inputStream = context.getAssets().open("style.data");
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            // The null check guards the setStyleData call.
            if (null != mapStyleOptions){
                mapStyleOptions.setStyleData(b);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    // 必须重写以下方法
    @Override
    protected void onResume() {
        // Each lifecycle callback is forwarded to the MapView after the super call.
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * deactivate stops and releases the location client. isDestroy tells getNowmark's worker
     * thread to stop at its next device.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // 停止并销毁定位
        deactivate();

        isDestroy=true;

    }


    private ImageView img_back;
    private AutoCompleteTextView mSearchEdit;
    private LatLng currentLatLon;
    private Marker mGPSMarker;
    private List<PoLayerResponse.DataBean> datas;
    private List<PoLayerResponse.DataBean> layerData;

    /**
     * Handles back, clearing the search, the legend popup and recentring; any other id does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back_btn) {
            context.finish();
        } else if (id == R.id.clear_text) {

            // Clearing the text fires onTextChanged, which sends an input-tips request with an
            // empty keyword.
            mSearchEdit.getText().clear();
            if(null!=mListview) {
                mListview.setVisibility(View.GONE);
            }

        } else if (id == R.id.tv_layer) { //图例
            // The legend popup is shown only when both the map view and popupLayer exist, anchored
            // on mTvLike with right gravity.
            if (mapView != null && popupLayer != null) {
                popupLayer.showAtLocation(mTvLike, Gravity.RIGHT, 0, 0);
            }
        } else if (id == R.id.linear_location) { //定位
            // currentLatLon stays null until the first successful fix, and setCenter ignores null,
            // so tapping this earlier has no effect.
            setCenter(currentLatLon);
        }
    }


    /**
     * Only when the package PN_BAIDU_MAP is installed does it offer a confirm dialog; otherwise it
     * shows an install hint. The coordinates go into the URI unchanged.
     */
    public  void baiduMap(Context context,double longi,double lati){

        if (isAvilible(context, PN_BAIDU_MAP)) {

            AlertLK alert = new AlertLK(context);
            alert.builder();
            alert.setMsg("前往百度地图APP导航");
            alert.setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/direction?destination=" + lati + "," + longi + "&mode=driving"));
                    startActivity(intent);
                }
            });
            alert.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alert.show();

        } else {
            // 提示未安装百度地图app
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
     * Offers route planning in the app with package PN_GAODE_MAP, if it is installed. Before the
     * confirm dialog it reads a stored route preference and converts the coordinates through
     * CoordsConversion.
     */
    public  void gaodeMap(Context context,double longi,double lati){
        if (isAvilible(context, PN_GAODE_MAP)) {

            // 路线参数 t 取自保存的导航偏好
         String type =Util_Shared_Manage.getString(DB_Stata.goToType);

            // The stored value maps to the URI's t parameter: "1" becomes "2", and "2" or any
            // other value leaves the default "0".
            String t="0";

            if (type.equals("1")) {
                t="2";
            }else if (type.equals("2")){
                t="0";
            }

            // The URI uses the values returned by getWgLat and getWgLon, not the coordinates
            // passed in.
            Gps gps = CoordsConversion.gcj_To_Gps84(lati, longi);
            double dlat=gps.getWgLat();
            double dlon=gps.getWgLon();

            // Final copies let the anonymous listener below capture these values.
            String finalT = t;

            double finalDlat = dlat;
            double finalDlon = dlon;
            AlertLK alert = new AlertLK(context);
            alert.builder();
            alert.setMsg("前往高德地图APP导航");

            alert.setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri ="amapuri://route/plan/?dlat="
                            + finalDlat
                            + "&dlon="
                            + finalDlon
                            +"&dev=1"+"&t="+ finalT;
                    Intent intent =new Intent("android.intent.action.VIEW",android.net.Uri.parse(uri));
                    // setPackage restricts the intent to that single app.
                    intent.setPackage(PN_GAODE_MAP);
                    context.startActivity(intent);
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
            alert.setMsg("安装高德地图APP后才可使用导航功能");
            alert.setPositiveButton("确定1", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            alert.show();
        }
    }





    /**
     * Package names passed to isAvilible to find out whether a navigation app is installed.
     */
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";
    public static final String BUNDLEDATEBEAN = "dataBean";
    public static final String POINT = "Point";//表示点类型
    public static final String LINESTRING = "LineString";//表示线类型

    public String address_name,content_latLng,favoritesID;
    public Double Lon,Lat;



    /**
     * Collects the names of the packages the PackageManager reports and checks whether packageName
     * is among them. A null list gives false.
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
     * First adds a multipoint overlay with the long-click icon, anchored at its bottom centre.
     * Then, on a worker thread, it turns each device with usable coordinates into a flat,
     * draggable marker and adds all of them at once.
     */
    private void getNowmark(JSONArray devices) {


        {
            MultiPointOverlayOptions options = new MultiPointOverlayOptions();
            options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_main_mark_long_click));
            options.anchor(0.5f,1.0f);
            aMap.addMultiPointOverlay(options);

        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<MarkerOptions> markerOptionsList = new ArrayList<>();


                String json = SpUtil.readString("Map_MapLayer");
                List<LatLng> poiItems1 = new ArrayList<>();

                try {
                    for (int i = 0; i < devices.length(); i++) {

                        // Checked once per device, so a destroyed activity ends the loop early and
                        // no markers are added.
                        if (isDestroy){
                            return;
                        }

                        JSONObject object = devices.getJSONObject(i);
                        String latitudeStr = object.optString("latitude");
                        String longitudeStr = object.optString("longitude");

                        // optString gives "null" for a JSON null and "" for a missing key, so both
                        // cases are skipped. For example, {"latitude":null,"longitude":"116.4"}
                        // produces no marker.
                        if (latitudeStr.equals("null") || latitudeStr.length() == 0 || longitudeStr.equals("null") || longitudeStr.length() == 0) {
                            continue;
                        }
                        Double latitude = Double.parseDouble(latitudeStr);
                        Double longitude = Double.parseDouble(longitudeStr);

                        LatLng latLng = new LatLng(latitude, longitude);
                        poiItems1.add(latLng);

                        Bundle bundle = new Bundle();
                        JSONObject jsonObject = new JSONObject();

                        {
                            jsonObject.put("title", "设备");
                            jsonObject.put("name", object.optString("name"));
                            jsonObject.put("type", object.optString("type"));
                            jsonObject.put("obj", devices.getJSONObject(i));

                            bundle.putString("设备设施", jsonObject.toString());
                            bundle.putString("来自于", "设备");
                        }


                        String json1 = bundle.toString();
                        MarkerOptions markerOption = new MarkerOptions();

                        markerOption.position(latLng);
                        markerOption.draggable(true);
                        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_main_mark_long_click)));
                        markerOption.setFlat(true);
                        markerOptionsList.add(markerOption);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The true flag asks AMap to move the camera so it covers the added markers. A
                // JSONException part way through still reaches this line with the markers built so
                // far.
                aMap.addMarkers(markerOptionsList, true);
            }
        }).start();


    }


    private AMapLocation location;
    private int dept_id;
    private int user_id;

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            try {
                //初始化定位
                mlocationClient = new AMapLocationClient(this);
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位回调监听
                mlocationClient.setLocationListener(this);
                //设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
                // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
                // 在定位结束后，在合适的生命周期调用onDestroy()方法
                // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除

                mlocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client before dropping it, so the next activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
    private AMapLocationClient mlocationClient;
    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }

        if (amapLocation != null) {
            // 定位成功
            if (amapLocation.getErrorCode() == 0) {
                double latitude = amapLocation.getLatitude();//获取纬度
                double longitude = amapLocation.getLongitude();//获取经度
                mCurrentLat = latitude;
                mCurrentLon = longitude;
                String locationStr = "经度: " + longitude + "\n"
                        + "纬度: " + latitude + "\n"
                        + "详细位置: " + amapLocation.getProvince()+amapLocation.getCity()+amapLocation.getDistrict()+amapLocation.getStreetNum();
                Log.e("AmapError",locationStr);
                // Kept for the locate button, which recentres on it through setCenter.
                currentLatLon = new LatLng(mCurrentLat, mCurrentLon);

                if (isFirstLoc){
                    isFirstLoc = false;
                    setCenter(new LatLng(mCurrentLat, mCurrentLon));
                }

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }
    /**
     * Pans without changing the zoom and ignores null or a latitude or longitude of exactly 0. For
     * example, LatLng(0,116.4) leaves the camera where it is.
     */
    private void setCenter(LatLng latLng) {
        if (null != latLng && latLng.latitude !=0 && latLng.longitude != 0) {
             mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }


    /**
     * Animates over 1000 ms to the target with tilt 30 and bearing 0. It then clears every
     * overlay, device markers included, and adds one marker with the location icon.
     */
    private void setCenter(LatLng latLng,float zoom) {
        changeCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,
                        zoom, 30, 0)), this);
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(latLng).icon(myLocationStyle.getMyLocationIcon()));
    }

    /**
     * Animation runs for 1000 ms; completion or interruption goes to onFinish or onCancel on the
     * callback.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.animateCamera(update, 1000, callback);
    }

    private AMap aMap;
    private Gson gson;
    private MapView mapView;
    LinearLayout mLocaitonDetialBottom, mTypeDetialBottom;
    private CustomViewPopupCollection popupCollection;
    private CustomViewPopupLayer popupLayer;
    private CustomViewPopupTask popupTask;
    TextView mTvLocaitonDescribe, mTvDistance, mTvName, mTvCollection, mTvLayer, mTvLike, mEvent, mPerson;
    TextView mdevice_name,mdevice_info,mdevice_distance,mdevice_time,mdevice_device,
            mdevice_eventCount;
    private int maptype;

    ImageView mTitleBack;
    private MarkerOptions markOptions;
    BitmapDescriptor long_click_mark = BitmapDescriptorFactory.fromResource(R.mipmap.icon_main_mark_long_click);

    ArrayAdapter<String> aAdapter;

    /**
     * Set in onDestroy and read by the marker-building thread in getNowmark.
     */
    boolean isDestroy=false;

    LinearLayout mdevice_person;
    JSONObject point_lkJS;
    private JSONObject eventObj;


    /**
     * Reads the file in 2048-byte chunks and decodes each chunk as UTF-8. A missing or unreadable
     * file gives an empty or partial string, and the stream is also closed in finally.
     */
    public static String readToText (String filePath) {
        byte[] bs = new byte[2048];
        String encoding = "utf-8";
        int len = 0;
        FileInputStream out = null;
        StringBuffer sBuffer = new StringBuffer();
        try {
            out = new FileInputStream(filePath);
            while ((len = out.read(bs)) != -1) {
                sBuffer.append(new String(bs, 0, len, encoding));
            }
            out.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sBuffer.toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Each change trims the text and sends an asynchronous input-tips query with no city; its
     * answer arrives in onGetInputtips.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String newText = s.toString().trim();

        InputtipsQuery inputquery = new InputtipsQuery(newText, null);
        Inputtips inputTips = new Inputtips(this, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    /**
     * On success, replaces the dropdown's adapter with a new one listing the tip names. Any other
     * result code leaves the previous suggestions in place.
     */
    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {

        final List<String> listString = new ArrayList<String>();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            List<String> listString1 = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                listString1.add(list.get(i).getName());
            }
            aAdapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.route_inputs, listString1);
            mSearchEdit.setAdapter(aAdapter);
            aAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 动画回调方法
     */
    @Override
    public void onFinish() {

    }
    @Override
    public void onCancel() {

    }

    /**
     * Starts a keyword search for page 0, with ten results per page and empty type and city. The
     * query is kept in a field so that onPoiSearched can match the answer to it.
     */
    protected void doSearchQuery() {
        showProgressDialog();// 显示进度框
        currentPage = 0;
        String keyWord = mSearchEdit.getText().toString().trim();
        // 第二个参数表示文本搜索，第三个参数表示分类
        query = new PoiSearch.Query(keyWord, "", "");
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);//设置查询页码
        try {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays up until onPoiSearched dismisses it.
     */
    private void showProgressDialog() {
        String keyWord = mSearchEdit.getText().toString().trim();

        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索:\n" + keyWord);
        progDialog.show();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Any result code other than success shows the generic error toast, and the dialog is
     * dismissed before the result code is checked.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        dissmissProgressDialog();// 隐藏对话框

        // Any other code shows the generic error toast.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Only a result for the current query is used. An answer to an earlier search is
                // dropped without any message.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    if (poiItems != null && poiItems.size() > 0) {

                        // Clearing the map also removes the device markers added by getNowmark,
                        // leaving only the POI overlay.
                        aMap.clear();

                        PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();
                        // Results are listed in the overlay list view as well; tapping a row
                        // recentres the map on it.
                        adapteSearchMap = new AdapteGaodeSearchMap(this, poiItems);
                        mListview.setAdapter(adapteSearchMap);
                        mListview.setVisibility(View.VISIBLE);
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        // When no POIs are found but cities that contain the keyword are returned,
                        // those cities are shown instead.
                        showSuggestCity(suggestionCities);
                    } else {
                        Util_Toast.show( "对不起，没有搜索到相关数据");
                    }


                }
            } else {
                Util_Toast.show( "对不起，没有搜索到相关数据！");
            }
        } else {
            Util_Toast.show("发生错误,请联系管理员");
        }

    }

    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Puts one line per city, holding name, city code and ad code, under a heading, and shows it
     * all in a single toast.
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        Util_Toast.show(infomation);



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private PoiResult poiResult; // poi返回的结果
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * Compared with result.getQuery() in onPoiSearched to recognise the current search.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索

    /**
     * Handles only the keyboard's search action, hiding the keyboard first. A blank keyword gets a
     * toast, and otherwise only the suggestion adapter is refreshed; the POI search itself starts
     * from a dropdown choice through searchButton.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            if("".equals(mSearchEdit.getText().toString().trim())){
                showToast("请输入搜索关键字");
            }else if (aAdapter != null) {
                aAdapter.notifyDataSetChanged();
            }
            // Returning true marks the search action as consumed.
            return true;
        }
        return false;
    }

    /**
     * Trims the keyword and searches only when something is left; "   " gets the toast instead.
     */
    public void searchButton() {

        // 搜索
        if ("".equals(mSearchEdit.getText().toString().trim())) {
            showToast("请输入搜索关键字");
            return;
        } else {
            doSearchQuery();
        }
    }

    /**
     * Rejects positions with either coordinate at or below zero and otherwise offers navigation
     * through gaodeMap. It returns false so the map's default marker-click handling still runs.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (null!=aMap){

            // The position is read from the marker's options.
            LatLng position = marker.getOptions().getPosition();


            if (position.latitude<=0 || position.longitude <=0){
                AlertLK alert = new AlertLK(this);
                alert.builder();
                alert.setMsg("目标位置信息错误" );
                alert.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                alert.show();

            }else{

                gaodeMap(this,position.longitude,position.latitude);
            }


        }

        return false;
    }




}
