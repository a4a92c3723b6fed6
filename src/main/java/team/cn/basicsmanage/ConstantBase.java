/*
 * Keeps the app's shared runtime settings as public static fields: server and web URLs, storage
 * paths, preference and cache key names, navigation path strings and mutable flags. A fixed table
 * of named routes is built once at class load and feeds getRoutParams. That method finds a route
 * by name, writes the caller's class name, the current URLs and a position-based result code into
 * it, and returns it. getMainData and getMainData1 build new tab lists on every call.
 * dateDifference parses two timestamps with strToDateLong and formats the gap with longTimeToDay,
 * and delHTMLTag strips markup and whitespace from a string.
 */
package team.cn.basicsmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.baidu.location.BDLocation;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.service.Gps;
import team.cn.basicsmanage.util.ToSpeechUtils;
import team.cn.basicsmanage.util.Util_Log;

/**
 * Every member is static, so a value assigned from any class is seen by every other class in the
 * same process.
 */
public class ConstantBase {
    public static String photo_lk = "";
    public  static String photo_lk_beifen = "";
    /**
     * Boxed Boolean flags like this one start non-null. If one is assigned null and then tested in
     * a condition, unboxing throws.
     */
    public static Boolean isDebug = false;
    public static boolean isUpAddress = false;
    public static Boolean isDownLocation = false;
    public static String OfSystem = "lnrq";
    public static String mapgroupType="5";
    public static String URL_GIS_Style="asset://local_style_file.json";
    public static String phone ="";
    public static String email ="";
    public static String avatar ="";
    public static String guanxianxunjian_icon ="";
    public static String qrcode_url = "";

    /**
     * Base server address. Several URL fields below concatenate it at class load and keep the
     * value it had then, while getRoutParams reads it at call time.
     */
    public static String URL_P = "http://203.0.113.10:8150/";
    public static String URL_WEB = "http://203.0.113.10:8190/#";
    //是否使用测试环境后台
    public static Boolean isWebTest = true;
    public static String URL_IMG;
    /**
     * Chained assignment: URL_IMG is set to URL_P first and URL_GIS receives the same string. The
     * three fields are separate afterwards, so reassigning one does not change the others.
     */
    public static String URL_GIS = URL_IMG = URL_P;

    /**
     * Fixed when the class loads, as are URL_GPS, URL_SIGN and URL_LOGINActivity below. A later
     * change to URL_P leaves them unchanged.
     */
    public static String URL = URL_P + "/Controllers/AppHandler.ashx?";
    public static String URL_GPS = URL_P+"/gismap/inspection/addLocation";
    public static String URL_SIGN = URL_P+"/gismap/checkSign/sign";
    /**
     * Holds only a relative path with no server base joined to it, unlike its neighbours.
     */
    public static String URL_EventCount = "gismap/inspection/checkSign";
   public static String URL_LOGINActivity = URL_P + "auth/oauth2/token";
    /**
     * Joins URL_GIS and OfSystem as they stand at class load, so the Code query parameter keeps
     * whatever value OfSystem had at that moment.
     */
    public static String URL_GIS_LOGIN = URL_GIS+"api/user/LoginByCode?Code="+OfSystem;
    public static String url = "";
    /**
     * Holds a single jsbridge callback shared across the app. It stays null until something
     * assigns it, so readers have to check for null.
     */
    public static CallBackFunction shujuResend = null;

    public static boolean isNeedFinishWeb = false;
    public static boolean isChoosePoint = false;//地图选点

    /**
     * These three hold key names equal to their own field names, not data.
     */
    public static String finaLocation = "finaLocation";
    public static String finatimtStamp = "finatimtStamp";
    public static String pointinfo= "pointinfo";
    public static Boolean jumpMessageFresh = false;    //是否刷新消息本地数据库
    public static Boolean isTakeingPhoto = false;    //是否点击了拍照
    public static String jumpMessage = "";    //跳转信息
    /**
     * Both stay 0 until something assigns them.
     */
    public static int HEIGTH = 0;
    public static int WIDTH = 0;
    public static int NowPosition = 0;
    public static final String ServiceManage_SportsActivity = "/ServiceManage/SportsActivity";
    public static boolean SafeHomeNotice = false;
    public static boolean isAnonymous = false;
    public static boolean SafeHomeMenu = false;

    /**
     * One shared instance for the whole process, null until assigned.
     */
    public static ToSpeechUtils textToSpeechUtils = null;

    public static final String KEY_NOTIFICATION = "notification";
    public static final String KEY_NOTIFICATIONID = "notification_id";
    /**
     * Two distinct int codes, 0 and 1.
     */
    public static final int EVENT = 0;
    public static final int PERSON = 1;
    public static String ZXingUrl = "";
    public static boolean ISNormal = false;
    public static boolean ISReshNum = false;

    /**
     * Preference key names: the strings are the keys, not the stored values.
     */
    public static final String SP_MAP_LAYER_VERSION = "SP_MAP_LAYER_VERSION";
    public static final String SP_MAP_TYPE_NORMAL = "MAP_TYPE_NORMAL";
    public static final String SP_TICKET = "Ticket";

    /**
     * Path strings like this one are the values the ROUTES table stores under startRoute and
     * endRoute.
     */
    public static final String Activity_FileSound = "/file/ShySoundRecodingActivity";
    public static final String Activity_RoutIn = "/inspection/RoutingInspectionActivity";
    public static final String Activity_HESIn = "/inspection/HESInspectionActivity";
    public static final String Activity_URL_MAIN = "/parent/lxl/MainLxlActivity";
    public static final String Activity_URL_WebActivity = "/webmanage/WebActivity";
    public static final String Activity_URL_WebActivity_Gis = "/webmanage/WebActivityGis";
    //    巡检
    public static final String Activity_URL_RoutingInspectionActivity = "/webmanage/RoutingInspectionActivity";
    public static final String Activity_URL_ChangeIP = "/parent/lxl/ChangeIP";
    public static final String Activity_URL_SELECTSF = "/parent/lxl/SelectsfActivity";
    public static final String Activity_URL_NoTitle_WebActivity = "/webmanage/NoTitleWebActivity";

    public static final String Activity_URL_ReadTextActivity = "/login/ReadTextActivity";
    public static final String Activity_URL_LoginActivity = "/login/LoginActivity";
    public static final String Activity_URL_Recognize = "/arcfacedemo/activity/RecognizeActivity";
    public static final String Activity_URL_TestScanActivity = "/parent/zxing/TestScanActivity";
    public static final String Activity_URL_TestScanDeviceActivity = "/parent/zxing/TestScanDeviceActivity";
    public static final String Activity_URL_TestScanTaskActivity = "/parent/zxing/TestScanTaskActivity";
    public static boolean luyin_ing = false;
    public static final String Activity_URL_BaiduMark = "/gislibrary/BaiduMapShowActivity";
    public static final String Activity_URL_BaiduLine = "/gislibrary/BaiduMapLineActivity";
    public static final String Activity_URL_BaiduChoosePoint = "/gislibrary/MapPlaceChooseActivity";
    public static final String Activity_URL_GaodeMark = "/gislibrary/GaodeMapActivityMain";
    public static int ersultcode = 0;
    /**
     * REQUEST_IMAGE and REQUEST_VIDEO are distinct request codes, so replies to the two kinds of
     * request can be told apart.
     */
    public final static int REQUEST_IMAGE = 6385;
    /**
     * Read from external storage when the class loads. The derived paths URL_WEB_Location and
     * PATH_FILE_DOWNLOAD copy this value at that time and do not follow later changes.
     */
    public static String FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/lnrq/";
    public final static int REQUEST_VIDEO = 6386;
    public static boolean isVideo = false;
    public static boolean isVideos = false;
    public static String URL_WEB_Assets = "file:///android_asset/dist/index.html#/";
    public static String File_webStation = "File_webStation/";
    /**
     * Derived at class load as File_webStation plus "dist", giving "File_webStation/dist".
     */
    public static String File_webStation_DIST = File_webStation + "dist";
    /**
     * Points at a copy of the web bundle under FILEPATH, while URL_WEB_Assets points at the copy
     * packed in the app's assets. Both end in index.html#/.
     */
    public static String URL_WEB_Location = "file:///" + FILEPATH + File_webStation + "dist/index.html#/";
    public static Boolean isFreshHome = false;
    //是否登录
    public static boolean isLogin = false;

    public static boolean isUpload = false;

    //默认弹出软键盘
    public static boolean isShow_SearchVIew =false;
    /**
     * Starts equal to BUT_Type_Sigin.
     */
    public static String BUT_Type = "BUT_Type_Sigin";
    public static String BUT_Type_Sigin = "BUT_Type_Sigin";
    public static String BUT_Type_More = "BUT_Type_More";
    public static String BUT_Type_Sigin_Text1 = "主网巡检";
    public static String BUT_Type_Sigin_Text2 = "结束巡检";
    public static String BUT_Type_Sigin_Img1 = "sigin_off";
    public static String BUT_Type_Sigin_Img2 = "sigin_on";
    public static String VUERoute = "";
    public static Boolean isBackRefrsh =false;
    public static Boolean isLoginSuccess =false;
    public static Boolean isRecognizeSuccess =false;
    public static Boolean isTaskScanSuccess =false;
    public static String TestScanResult = "";
    /**
     * Unlike most flags here, it starts true.
     */
    public static Boolean isLoginOut =true;
    public static Boolean isAddBack =false;
    public static String AddNewS = "";

    /**
     * Starts null rather than an empty string, so a check against "" alone does not catch its
     * initial value.
     */
    public static String SaomaPanduan = null;
    public static String DB_WebViewCache_Call = "Call";
    public static String DB_WebViewCache_Response = "Response";
    public static String DB_WebViewCache_Data = "Data";
    /**
     * These three start from URL_P and are fixed at class load. Changing URL_P later does not
     * update them.
     */
    public static String URL_getPersonTask = URL_P + "/Controllers/Plan/PlanTaskHandler.ashx?";
    public static String URL_getLayerVersion = URL_P + "/Controllers/MapDataHandler.ashx?";
    public static String URL_getLayer = URL_P + "/api/drawgrid/GetLayer";


    //手机定位经纬度
    public static Double mFirstCurrentLat =0.0;
//手机定位经纬度
    public static Double mFirstCurrentLon =0.0;
    //位置信息缓存
    public static String BD_Longitude = "BD_Longitude";  //经度
    public static String BD_Latitude = "BD_Latitude";    //纬度
    public static String BD_Address = "BD_Address";   //地址
    public static String BD_SatelliteNumber = "BD_SatelliteNumber";   //卫星数
    public static String BD_Time = "BD_Time";    //时间戳

    public static String BD_Up_Time = "BD_Up_Time";    //记录上次上传时间（轨迹用）
    public static String BD_Speed = "BD_Speed";    //速度
    public static boolean isUdata = false; //是否已上传

    public static String PhotoAddress = "";
    public static String BD_AddWay = "BD_AddWay";    //定位方式
    public static String BD_Radius = "BD_Radius";    //定位方式

    public static long GPS_UpLog_Interval = 10;    //上传轨迹间隔时间
    public static long GPS_Player_Interval = 60;    //人员上传GPS间隔时间
    public static long GPS_User_Interval = 100;    //人员上传GPS间隔时间


    public static Intent Start_Intent_ing = null;
    /**
     * Field defaults apply: this is 0 until assigned, and NetWorkStateTime stays null until set.
     */
    public static int NetWorkState;
    public static Date NetWorkStateTime = null;
    public static BDLocation bdLocation1;

    public static String File_Image = "File_Image/";
    public static String File_Image_lk = "File_Image_lk/";
    public static String File_video= "File_video/";
    public static String File_Sound = "File_Sound/";
    public static String File_Icon = "File_Icon/";
    public static String File_Web = "File_Web/";
    public static String File_Loginwebcache = "File_Loginwebcache/";
    public static String File_UpdateApp = "File_UpdateApp/";
    public static String File_Log = "File_Log/";
    /**
     * Joined at class load from FILEPATH, a slash and File_UpdateApp.
     */
    public static String PATH_FILE_DOWNLOAD = FILEPATH + "/" + File_UpdateApp;//下载路径


    public static int DB_Version = 19;
    public static String DB_Name = "DB_lnrq";

    /**
     * POST 0, GET 1, DELETE 2 and PUT 3 are distinct compile-time int constants. They are inlined
     * into any class that uses them, so changing one means rebuilding those classes.
     */
    public final static int DELETE = 2;
    public final static int PUT    = 3;

    public final static int POST   = 0;
    public final static int GET    = 1;
    public static boolean luyin_web_close = false;
    public static JSONArray luyin_web_close_arr;
    public static boolean takewhat = false;
    public static Gps Photogps =null;
    /**
     * Built once when the class loads, through an anonymous JSONObject subclass whose instance
     * initializer puts twenty-two uniquely named entries, each with a startRoute and an endRoute.
     * The catch exists because put declares the checked JSONException; it discards any such error
     * and keeps whatever entries were already put. Putting a name that already exists would
     * replace that entry rather than add one. Inserting a new entry shifts the result codes that
     * getRoutParams gives to every entry iterated after it.
     */
    private static JSONObject ROUTES = new JSONObject() {
        {
            try {
                put("WebAcToWebAc", new JSONObject() {
                    {
                        put("startRoute",Activity_URL_WebActivity);
                        put("endRoute", Activity_URL_WebActivity);
                    }
                });

                put("WebAcToNTWebAc", new JSONObject() {
                    {
                        put("startRoute",Activity_URL_WebActivity);
                        put("endRoute", Activity_URL_NoTitle_WebActivity);
                    }
                });

                put("NTWebAcToWebAc", new JSONObject() {
                    {
                        put("startRoute",Activity_URL_NoTitle_WebActivity);
                        put("endRoute", Activity_URL_WebActivity);
                    }
                });
                put("NTWebAcToNTWebAc", new JSONObject() {
                    {
                        put("startRoute",Activity_URL_NoTitle_WebActivity);
                        put("endRoute", Activity_URL_NoTitle_WebActivity);
                    }
                });

                put("WebAcToRecongnize", new JSONObject() {
                    {
                        put("startRoute",Activity_URL_WebActivity);
                        put("endRoute", Activity_URL_Recognize);
                    }
                });
                put("WebActivityToWebActivity_Gis", new JSONObject() {
                    {
                        put("startRoute", Activity_URL_WebActivity);
                        put("endRoute", Activity_URL_WebActivity_Gis);
                    }
                });
                put("WebRoutingInspection", new JSONObject() {
                    {
                        put("startRoute", Activity_URL_WebActivity);
                        put("endRoute", Activity_URL_RoutingInspectionActivity);
                    }
                });
                //回到顶部
                put("WebActivityToTop", new JSONObject() {
                    {
                        put("startRoute", Activity_URL_WebActivity);
                        put("endRoute", Activity_URL_MAIN);
                    }
                });
                //WEB返回登录
                put("WebActivityToLogin", new JSONObject() {
                    {
                        put("startRoute", Activity_URL_WebActivity);
                        put("endRoute", Activity_URL_LoginActivity);
                    }
                });
                //扫码返回
                put("TestScanToWebActivity", new JSONObject() {
                    {
                        // Some entries also carry path and title, while others have only
                        // startRoute and endRoute. Code reading a route must allow those two keys
                        // to be absent.
                        put("path", "TestScan");
                        put("title", "Zxing");
                        put("startRoute", Activity_URL_TestScanActivity);
                        put("endRoute", Activity_URL_WebActivity);
                    }
                });
                 //WEB跳转扫码页
                    put("WebToTestScanActivity", new JSONObject() {
                        {
                            put("path", "TestScan");
                            put("title", "Zxing");
                            put("startRoute", Activity_URL_WebActivity);
                            put("endRoute", Activity_URL_TestScanDeviceActivity);
                        }
                    });

                    //给设备赋值nfc
                put("GetNFC", new JSONObject() {
                    {
                        put("path", "TestScan");
                        put("title", "Zxing");
                        put("startRoute", Activity_URL_WebActivity);
                        put("endRoute", Activity_URL_TestScanActivity);
                    }
                });

                put("WebToTestScanTaskActivity", new JSONObject() {
                    {
                        put("path", "TestScan");
                        put("title", "Zxing");
                        put("startRoute", Activity_URL_WebActivity);
                        put("endRoute", Activity_URL_TestScanTaskActivity);
                    }
                });


                //读NFC返回
                put("ReadTextToWebActivity", new JSONObject() {
                    {
                        put("path","ReadReadText");
                        put("title","读NFC");
                        put("startRoute", Activity_URL_ReadTextActivity);
                        put("endRoute",  Activity_URL_WebActivity);
                    }
                });

                put("MAINToWebActivity", new JSONObject() {
                    {
                        put("path","ReadMAINText");
                        put("title","读NFC");
                        put("startRoute", Activity_URL_MAIN);
                        put("endRoute",  Activity_URL_WebActivity);
                    }
                });
                put("LoginToMainActivity", new JSONObject() {
                    {
                        put("path","Main");
                        put("title","首页");
                        put("startRoute", Activity_URL_LoginActivity);
                        put("endRoute",  Activity_URL_MAIN);
                    }
                });
                put("TextDemoToSoudRecoding", new JSONObject() {
                    {
                        put("path","Home");
                        put("title","录音");
                        put("startRoute", Activity_URL_MAIN);
                        put("endRoute",  Activity_FileSound);
                    }
                });
                put("RoutingInsepction", new JSONObject() {
                    {
                        put("path","Home");
                        put("title","主网巡检");
                        put("startRoute", Activity_URL_WebActivity);
                        put("endRoute",  Activity_RoutIn);
                    }
                });
                put("ToBaiduMapMark", new JSONObject() {
                    {
                        put("startRoute", Activity_URL_WebActivity);
                        put("endRoute",  Activity_URL_BaiduMark);
                    }
                });

                put("ToBaiduMapLine", new JSONObject() {
                    {
                        put("startRoute", Activity_URL_WebActivity);
                        put("endRoute",  Activity_URL_BaiduLine);
                    }
                });
                put("ToBaiduMapChoosePoint", new JSONObject() {
                    {
                        put("startRoute", Activity_URL_WebActivity);
                        put("endRoute",  Activity_URL_BaiduChoosePoint);
                    }
                });
                put("ToChangeIp", new JSONObject() {
                    {
                        put("path","Main");
                        put("title","首页");
                        put("startRoute", Activity_URL_LoginActivity);
                        put("endRoute",  Activity_URL_ChangeIP);
                    }
                });
            }
            catch (JSONException ex){

            }
        }
    };
    /**
     * Walks the ROUTES keys in the order keys() yields them and counts past each one that does not
     * match, so the result code encodes the route's position. The returned object is the very one
     * held in ROUTES, not a copy. The fields written here therefore stay in the table and are
     * overwritten by the next lookup of the same name, and any change a caller makes to it also
     * changes the table.
     */
    public static JSONObject getRoutParams(Context activityContext, String keyName){
        Iterator<String> it = ROUTES.keys();  //获取所有的key
        // Base of the codes. With keys in insertion order, WebAcToWebAc gets 5000, WebAcToNTWebAc
        // gets 5001, and ToChangeIp, the twenty-second entry, gets 5021.
        int resultCode = 5000;
        String key;
        JSONObject target = null;
        // Every key before keyName adds one to resultCode, so each route gets its own code
        // (5000 plus its place in ROUTES).
        while(it.hasNext()){
            key = it.next();
            if(key.equals(keyName)){
                target = ROUTES.optJSONObject(key);
                break;
            }
            else{
                resultCode += 1;
            }
        }
        // An unknown name, or a null one (equals(null) is false for every key), logs an error and
        // returns a new empty object rather than null. Callers therefore see a missing startRoute,
        // not a null result.
        if(target == null){
            Util_Log.e("ConstantBase中" + keyName + "未定义");
            return new JSONObject();
        }
        else{
            // The five puts run in order. If one threw, the later ones would be skipped and the
            // target would be returned partly filled.
            try {
                // Records the asking class, e.g. "WebActivity" for a context of that class. An
                // anonymous class gives an empty simple name, and a null context throws
                // NullPointerException.
                target.put("sharedFor",activityContext.getClass().getSimpleName());
                // Taken from NetWorkConnected.getUrl() at call time.
                target.put("webUrl",NetWorkConnected.getUrl());
                // Reads URL_P at call time, so unlike the URL strings built at class load it
                // reflects a reassigned base.
                target.put("url_path",URL_P);
                // Stores the counted code and the requested name together, so both travel with the
                // returned object.
                target.put("resultCode",resultCode);
                target.put("resultDataKey",keyName);
            }
            catch (JSONException ex){

            }
            return target;
        }

    }
    /**
     * Builds a new object on every call, so callers may change it without affecting later calls.
     * The items array holds five entries in put order, each with in_active_icon, active_icon,
     * title and view_name.
     */
    public static JSONObject getMainData(){
        try {
            return new JSONObject() {
                {
                    put("items", new JSONArray() {
                        {
                            put(new JSONObject() {
                                {

                                    put("in_active_icon", "ic_main_home0");
                                    put("active_icon", "ic_main_home1");
                                    put("title", "学习");
                                    put("view_name", "PageHome1");
                                }
                            });
                            put(new JSONObject() {
                                {

                                    put("in_active_icon", "ic_main_book0");
                                    put("active_icon", "ic_main_book1");
                                    put("title", "图档");
                                    put("view_name", "Fragment_book");
                                }
                            });
                            put(new JSONObject() {
                                {

                                    put("in_active_icon", "ic_main_work0");
                                    put("active_icon", "ic_main_work1");
                                    put("title", "工作台");
                                    put("view_name", "PageHome");
                                }
                            });
                            put(new JSONObject() {
                                {

                                    put("in_active_icon", "ic_main_notice0");
                                    put("active_icon", "ic_main_notice1");
                                    put("title", "消息");
                                    put("view_name", "Fragment_notice");
                                }
                            });
                            put(new JSONObject() {
                                {

                                    put("in_active_icon", "ic_main_setme0");
                                    put("active_icon", "ic_main_setme1");
                                    put("title", "我的");
                                    put("view_name", "FragmentMine");
                                }
                            });
                        }
                    });
                }
            };
        }catch (JSONException e){
            // Returns null, not an empty object, if any put fails.
            return null;
        }
    }
    /**
     * Same shape as getMainData but with four items in put order. Fragment_book and FragmentMine
     * appear in both lists.
     */
    public static JSONObject getMainData1(){
        try {
            return new JSONObject() {
                {
                    put("items", new JSONArray() {
                        {
                            put(new JSONObject() {
                                {

                                    put("in_active_icon", "ic_main_safe_home0");
                                    put("active_icon", "ic_main_safe_home1");
                                    put("title", "主页");
                                    put("view_name", "PageSafeHome");
                                }
                            });
                            put(new JSONObject() {
                                {

                                    put("in_active_icon", "ic_main_safe_book0");
                                    put("active_icon", "ic_main_safe_book1");
                                    put("title", "知识库");
                                    put("view_name", "Fragment_book");
                                }
                            });
                            put(new JSONObject() {
                                {

                                    put("in_active_icon", "ic_main_safe_address_book0");
                                    put("active_icon", "ic_main_safe_address_book1");
                                    put("title", "通讯录");
                                    put("view_name", "PageStudent");
                                }
                            });
                            put(new JSONObject() {
                                {

                                    put("in_active_icon", "ic_main_safe_setme0");
                                    put("active_icon", "ic_main_safe_setme1");
                                    put("title", "我的");
                                    put("view_name", "FragmentMine");
                                }
                            });
                        }
                    });
                }
            };
        }catch (JSONException e){
            return null;
        }
    }
    /**
     * Both strings must match yyyy-MM-dd HH:mm:ss and are read in the default time zone. A string
     * that fails to parse makes strToDateLong return null, and getTime then throws
     * NullPointerException.
     */
    public static String dateDifference(String String_d1, String String_d2){
        long sj1 = strToDateLong(String_d1).getTime();
        long sj2 = strToDateLong(String_d2).getTime();
        // String_d2 minus String_d1, so the second argument must be the later time. A negative gap
        // makes longTimeToDay return an empty string.
        long diff = sj2 - sj1;

        return longTimeToDay(diff);
    }

    /*     * 以当前时间生成文件名     */
    public static String createFileName() {
        // Formats the current time in the default time zone as fourteen digits, from year to
        // second. Two calls within the same second return the same name.
        Date date = new Date(System.currentTimeMillis()); // 系统当前时间
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(date);
    }
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
    private static final String REGEX_HTML = "<[^>]+>"; // 定义HTML标签的正则表达式
    /**
     * Applied last, this removes every whitespace character. The \s* branch also matches empty
     * spans, which replaceAll replaces with nothing.
     */
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";// 定义空格回车换行符
    /**
     * Script and style blocks are removed together with their contents before the generic tag
     * pass. If the tag pass ran first, their code would remain as text. The last pass deletes
     * every whitespace character, including spaces between words, so "<p>a b</p>" becomes "ab".
     * htmlStr must be non-null, and entities such as &nbsp; are left as they are.
     */
    public static String delHTMLTag(String htmlStr) {
        // Each pattern is compiled anew on every call. The non-greedy body stops at the first
        // closing tag, so two separate script blocks are removed one by one without swallowing the
        // text between them.
        Pattern p_script = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE); // 定义script的正则表达式{或<script>}
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE); // 定义style的正则表达式{或<style>}
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签

        // Removes anything from a "<" to the next ">". A lone "<" with no later ">" stays, so
        // "a<b" is returned unchanged by this pass.
        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE); // 定义HTML标签的正则表达式
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签

        Pattern p_space = Pattern.compile(REGEX_SPACE, Pattern.CASE_INSENSITIVE); // 定义空格回车换行符
        Matcher m_space = p_space.matcher(htmlStr);
        htmlStr = m_space.replaceAll(""); // 过滤空格回车标签
        // After the whitespace pass, trim only removes leftover control characters at or below
        // U+0020 that \s does not cover, such as U+0000.
        return htmlStr.trim(); // 返回文本字符串
    }
    //字符串变成日期
    public static Date strToDateLong(String dateStr) {
        // A new formatter is made per call, with the default time zone and lenient parsing, so
        // out-of-range fields roll over instead of failing.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        // With a ParsePosition, parse returns null on a mismatch instead of throwing. Text after
        // the matched part is ignored, so a valid timestamp followed by extra characters still
        // parses.
        return formatter.parse(dateStr, pos);
    }
    /**
     * Splits a span in milliseconds into days, hours, minutes and seconds by successive division
     * and subtraction. For 90061001: day is 1, the remainder 3661001 gives hour 1, then 61001
     * gives minute 1, then 1001 gives second 1, so the result is "1天 1小时1分钟1秒". A null argument
     * throws on unboxing.
     */
    public static String longTimeToDay(Long longTime) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        // dd is 86400000, which still fits in an Integer. Each division below unboxes to long
        // arithmetic.
        Integer dd = hh * 24;

        Long day = longTime / dd;
        Long hour = (longTime - day * dd) / hh;
        Long minute = (longTime - day * dd - hour * hh) / mi;
        Long second = (longTime - day * dd - hour * hh - minute  * mi) / ss;
        Long milliSecond = longTime - day * dd - hour * hh - minute  * mi  - second * ss;

        StringBuffer sb = new StringBuffer();
        // Each unit is appended only when positive. So 3600000 gives "1小时", and a span under one
        // second or any negative span gives an empty string. Only the day part is followed by a
        // space.
        if(day > 0) {
            sb.append(day+"天 ");
        }
        if(hour > 0) {
            sb.append(hour+"小时");
        }
        if(minute > 0) {
            sb.append(minute+"分钟");
        }
        if(second > 0) {
            sb.append(second+"秒");
        }
        return sb.toString();
    }

}
