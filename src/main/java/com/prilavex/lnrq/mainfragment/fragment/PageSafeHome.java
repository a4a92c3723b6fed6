/*
 * Drives a home page held in an activity-supplied view: Load binds the widgets, sizes the banner
 * dots from the screen height, and requests the banner list, which builds a ViewPager carousel
 * with clickable dot indicators that a Handler advances every TIME milliseconds. getNormal
 * (falling back to nullgetNormal) loads the user's menu tree into jsonArray, fills the menu list
 * and the work grid, and supplies the groups the manage button flattens. getMessage loads up to
 * five to-do messages into listMessage and dataPair, whose positions must stay parallel for the
 * to-do click routing. Every network callback touches views through runOnUiThread, and most item
 * clicks navigate by storing a route in ConstantBase.VUERoute and passing a path/name JSON string
 * to aroutToActicity.
 */
package com.prilavex.lnrq.mainfragment.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alnerio.gislibrary.activity.BaiduMapAcivityMain;
import com.alnerio.gislibrary.inspection.RoutingInspectionActivity;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.HomeListViewAdapter;
import com.prilavex.lnrq.mainfragment.NormalSelectActivity;
import com.prilavex.lnrq.mainfragment.adapter.CustomAdapter;
import com.prilavex.lnrq.mainfragment.adapter.HomeAdapter;
import com.prilavex.lnrq.mainfragment.adapter.HomeGridViewAdapter;
import com.prilavex.lnrq.mainfragment.adapter.NoGridViewLKAdapter;
import com.prilavex.lnrq.mainfragment.adapter.ViewPaperImageAdapter;
import com.prilavex.lnrq.mainfragment.baselist.NoScrollGridView;
import com.prilavex.lnrq.mainfragment.baselist.ScrollListView;
import com.prilavex.lnrq.mainfragment.po.ScrollBanner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ApplicationBase;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.activity.LoginActivityBase;
import team.cn.basicsmanage.util.Util_Toast;

/**
 * A plain object, not a Fragment; Load must run before any other public method, because mcontext,
 * view and preferences are only set there.
 */
public class PageSafeHome {

    private View view;
    private Intent mIntent;
    /**
     * Holds every child of the root menu returned by getNormal or nullgetNormal, including the
     * first, whose own children feed the work grid; each menu response replaces it with a new
     * array.
     */
    private JSONArray jsonArray = new JSONArray();//快捷菜单
    private JSONArray gn_jsonArray = new JSONArray();
    private JSONArray gdJsonArray = new JSONArray();
    private ArrayList<String> titleList = new ArrayList<>();

    private HomeGridViewAdapter homeGridViewAdapter;

    protected final String global_variable = "global_variable";
    protected SharedPreferences preferences;

    /**
     * Index of the banner page currently shown; onPageSelected writes it and the carousel runnable
     * advances it.
     */
    private int currentPostion = 0;

    /**
     * Set false while the user drags the pager and read when it goes idle, so the first/last
     * wrap-around only follows a manual drag.
     */
    boolean flag = true; // 是否跳动
    private Activity mcontext;

    private HomeAdapter homeAdapter;
    private HomeListViewAdapter homeListViewAdapter;

    private ScrollListView normal_select_list;

    /**
     * The children of all menu groups flattened into one array when the manage button is clicked;
     * getNormal and nullgetNormal reset it to empty.
     */
    JSONArray normalArray;

    /**
     * One inflated page view per banner, built in initIndicator in the same order as Url and
     * handed to the pager adapter.
     */
    List<View> list;
    /**
     * Raw to-do messages from getMessage; a click position in the CustomAdapter indexes this
     * array, so it must line up with dataPair.
     */
    JSONArray listMessage;

    /**
     * Last clicked grid position for the isNotClick debounce; starting at 0, the first click on
     * position 0 takes the same-position branch.
     */
    private int oldTextMenus = 0;
    private Date oldTextTime;

    /**
     * One pair per entry of listMessage: the message title, then creator name and creation date
     * joined by two spaces.
     */
    public List<Pair<String, String>> dataPair;

    public JSONArray photoArray;
    /**
     * Parallel banner arrays: index i of Url, title, ID, path and Flag all describe banner i, and
     * getlunbo resizes them together to the response length.
     */
    private String[] Url = {};
    private String[] title = {};
    private String[] ID = {};
    private String[] path = {};
    private String[] Flag = {};

    private NoScrollGridView work_gridview;
    private LinearLayout indicator, indicator_layout;
    private TextView AD_Name;
    private ImageView[] indicators;
    private ViewPager viewPager_lb;
    ViewPaperImageAdapter PaperAdapter;

    NoScrollGridView home_gridview;

    EditText mSearchEdit;

    public ScrollListView listView;
    public ScrollBanner sb_demographic;
    public ScrollView scrollView;

    /**
     * Created with no Looper argument, so it posts to the thread that constructs this object; the
     * runnable reposts itself every TIME milliseconds (5000, so 5 seconds).
     */
    public Handler handlerLB = new Handler();
    public int TIME = 5000;
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The page change is pushed to the UI thread because the pager may only be touched
            // there.
            mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Does nothing until getlunbo has built the indicators, so a tick that fires
                    // before the banner loads is harmless.
                    if (indicators == null || indicators.length <= 0) {
                        return;
                    }
                    // Once the counter reaches the last page it is reset to -1, so the
                    // increment below brings it back to 0.
                    if (currentPostion == indicators.length - 1) {
                        currentPostion = -1;
                    }
                    currentPostion++;
                    // Moving the pager fires onPageSelected, which also sets currentPostion and
                    // repaints the dots; with 3 banners the index goes 0, 1, 2, then back to 0.
                    viewPager_lb.setCurrentItem(currentPostion);
                }
            });
            //每隔TIME毫秒循环执行run方法
            handlerLB.postDelayed(this, TIME);
        }
    };

    /**
     * Pixel size and margins of each indicator dot, chosen once in initView from the screen height
     * and applied in initIndicator.
     */
    private int WIDTH, HEIGHT;
    private int TOP;
    private int LEFT;
    private int RIGHT;
    private int BOTTON;

    /**
     * Stores the host activity and root view before anything else, because initView and every
     * callback read them; getlunbo only starts an asynchronous request, so the carousel appears
     * later.
     */
    public void Load(Activity context, View view) {
        this.mcontext = context;
        this.view = view;
        // getMessage later reads the stored UserID from this preferences file.
        preferences = mcontext.getSharedPreferences(global_variable, Context.MODE_PRIVATE);
        initView();
        getlunbo();
    }

    private void initView() {

        // The screen size is also published to ConstantBase.WIDTH and HEIGTH for other code to
        // read.
        DisplayMetrics dm = mcontext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;//宽
        int height = dm.heightPixels;//高
        ConstantBase.WIDTH = width;
        ConstantBase.HEIGTH = height;

        // 按屏幕高度设置指示点大小和间距
        if (ConstantBase.HEIGTH > 2200) {
            // A 2400-pixel-tall screen gets 18-pixel dots with 8/10 margins.
            WIDTH = 18;
            HEIGHT = 18;
            LEFT = 8;
            TOP = 10;
            RIGHT = 8;
            BOTTON = 10;
        } else if (ConstantBase.HEIGTH > 1900 && ConstantBase.HEIGTH < 2200) {
            WIDTH = 15;
            HEIGHT = 15;
            LEFT = 6;
            TOP = 8;
            RIGHT = 6;
            BOTTON = 8;
        } else {
            // Any height up to 1900, and a height of exactly 2200 (which is neither above nor
            // below 2200), gets the smallest 12-pixel dots.
            WIDTH = 12;
            HEIGHT = 12;
            LEFT = 4;
            TOP = 6;
            RIGHT = 4;
            BOTTON = 6;
        }

        AD_Name = view.findViewById(R.id.AD_Name);
        normal_select_list = view.findViewById(R.id.normal_select_list);
        work_gridview = view.findViewById(R.id.work_gridview);
        mSearchEdit = view.findViewById(R.id.search_edit_lk);

        // 消息
        getMessageUnReadCount();

        // Opens NormalSelectActivity with every child of every menu group, so the user can pick
        // from all entries, not only those shown on the home page.
        view.findViewById(R.id.home_normal_guanli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, NormalSelectActivity.class);

                Bundle bundle = new Bundle();

                // Two groups with three and two children give a normalArray of five objects; if
                // the menu has not loaded, normalArray keeps whatever value it already has.
                if (jsonArray != null && jsonArray.length() > 0) {
                    normalArray = new JSONArray();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject menu = jsonArray.optJSONObject(i);
                        JSONArray children = menu.optJSONArray("children");

                        for (int k = 0; k < children.length(); k++) {
                            JSONObject child = children.optJSONObject(k);
                            normalArray.put(child);
                        }
                    }
                }
                // The "normalArray" extra is only added when there is something to pass, so the
                // receiving activity sees no key rather than an empty array.
                if (normalArray != null && normalArray.length() > 0) {
                    bundle.putString("normalArray", normalArray.toString());
                }
                intent.putExtras(bundle);
                mcontext.startActivity(intent);
            }
        });

        // Returning true consumes only the keyboard's search action; any other action returns
        // false and keeps its default handling.
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before the search runs, so the result is not hidden
                    // behind it.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    getSearch();
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * Trims the search box text; blank input shows a prompt toast asking the user to type
     * something.
     */
    private void getSearch() {
        String title = mSearchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Util_Toast.show("请输入搜索内容");
        }
    }


    /**
     * Feeds the work grid with the children of the first menu entry and routes clicks on them;
     * with no menu loaded it returns without touching the grid.
     */
    private void loadworkView() throws JSONException {


        if (jsonArray.length() == 0) {
            return;
        }
        // The final local copy is what the click listener captures, so a later menu reload that
        // replaces the field does not change what old clicks index into.
        final JSONArray jsonArray = this.jsonArray.optJSONObject(0).optJSONArray("children");

        JSONObject obj1 = new JSONObject();
        obj1.put("name", "我的地图");
        obj1.put("iconPath", "home_mydt");
        JSONObject obj2 = new JSONObject();
        obj2.put("name", "管线巡检");
        obj2.put("url", "home_mySP");


        NoGridViewLKAdapter adapter = new NoGridViewLKAdapter(mcontext, jsonArray);
        work_gridview.setAdapter(adapter);
        work_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a repeat click on the same item within two seconds, which prevents
                // opening the same screen twice.
                if (isNotClick(position)) {
                    return;
                }
                JSONObject obj = jsonArray.optJSONObject(position);
                String path = obj.optString("path");
                // The host activity must be an ActivityBase; that class supplies aroutToActicity
                // for web routes.
                ActivityBase actBase = (ActivityBase) mcontext;
                // Items without a path are native screens chosen by exact name: one fixed name
                // opens the GIS library's map activity, the other opens the routing inspection
                // activity, and any other name shows a not-available toast.
                if (TextUtils.isEmpty(path)) {
                    String name = obj.optString("name");
                    if (name.equals("我的地图")) {
                        actBase.startActivity(new Intent(actBase, BaiduMapAcivityMain.class));
                    } else if (name.equals("管线巡检")) {
                        actBase.startActivity(new Intent(actBase, RoutingInspectionActivity.class));
                    } else {
                        Util_Toast.show("功能尚未添加");
                    }
                } else {
                    // This one path is treated as a placeholder entry and only shows the
                    // not-available toast.
                    if (TextUtils.equals("/zwkfzwkf", path)) {
                        Util_Toast.show("功能尚未添加");
                    } else {
                        JSONObject objs = new JSONObject();//定义一个新的json
                        try {
                            objs.put("path", path);
                            objs.put("name", obj.optString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The route is also stored globally before navigating, and the web
                        // activity receives a string such as {"path":"/x","name":"y"}.
                        ConstantBase.VUERoute = objs.optString("path");
                        actBase.aroutToActicity(actBase, "MAINToWebActivity", objs.toString(), null);
                    }
                }


            }
        });

    }

    /**
     * Builds the to-do list adapter from dataPair and routes each click by the matching
     * listMessage entry's business type.
     */
    private void initCustomAdapter() {
        CustomAdapter customAdapter = new CustomAdapter(mcontext, dataPair);
        customAdapter.setItemClickListener(new CustomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                JSONObject obj = new JSONObject();
                JSONObject temp = listMessage.optJSONObject(position);
                try {
                    String businessTypeValue = temp.optString("businessTypeValue");
                    // The business type picks the web route, for example "danger" gives
                    // "/dangerView" and any unlisted type falls back to "/MyApprovalTask".
                    String path = businessTypeValue.equals("license") ? "/licenceView"
                            : businessTypeValue.equals("danger") ? "/dangerView"
                            : businessTypeValue.equals("safecheck") ? "/ChecklistView"
                            : businessTypeValue.equals("approval-inspect") ? "/checkApprovalView"
                            : businessTypeValue.equals("approval-license") ? "/WorkApprove"
                            : businessTypeValue.equals("danger-item") ? "/dangerViewItem"
                            : "/MyApprovalTask";
                    obj.put("path", path);
                    obj.put("name", "我的待办");

                    JSONObject query = new JSONObject();
                    // License approvals are opened by businessKey plus taskId, every other type by
                    // mainId alone.
                    if (businessTypeValue.equals("approval-license")) {
                        query.put("id", temp.optString("businessKey"));
                        query.put("taskId", temp.optString("taskId"));
                    } else {
                        query.put("id", temp.optString("mainId"));
                    }
                    obj.put("query", query);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ActivityBase actBase = (ActivityBase) mcontext;
                ConstantBase.VUERoute = obj.optString("path");
                actBase.aroutToActicity(actBase, "MAINToWebActivity", obj.toString(), null);
                // Set after navigating, as a global marker that the user left through a to-do
                // notice.
                ConstantBase.SafeHomeNotice = true;
            }
        });
    }

    /**
     * Rebuilds the dot row and the page view list from the current Url array, one dot per banner
     * with the first dot active.
     */
    private void initIndicator() {

        indicator = view.findViewById(R.id.indicator);
        indicator_layout = view.findViewById(R.id.indicator_layout);

        // Alpha 100 out of 255 makes the dot bar's background partly transparent.
        indicator_layout.getBackground().setAlpha(100);

        // Clears the dots of any earlier load, so a second banner load does not append a second
        // row.
        removeView(indicator);

        list = new ArrayList<>();

        indicators = new ImageView[Url.length];

        LayoutInflater layout = LayoutInflater.from(mcontext);

        for (int i = 0; i < Url.length; i++) {
            ImageView imageView = new ImageView(mcontext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    WIDTH, HEIGHT);
            layoutParams.setMargins(LEFT, TOP, RIGHT, BOTTON);
            imageView.setLayoutParams(layoutParams);
            indicators[i] = imageView;
            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.active);
            } else {
                indicators[i].setBackgroundResource(R.drawable.normal);
            }

            // A final copy of i is needed for the listener, so each dot jumps to its own page.
            final int index = i;
            indicators[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager_lb.setCurrentItem(index);
                }
            });

            // Each banner gets its own page view, inflated with no parent and added to list in the
            // same order as Url.
            View view = layout.inflate(R.layout.fragement_home_view_pager_image, null);

            list.add(view);

            indicator.addView(indicators[i]);

        }

        // The caption starts with the first banner's title, matching the first active dot.
        if (title.length > 0) {
            AD_Name.setText(title[0]);
        }

    }

    /**
     * Requests the count of unread task messages (isTask=2) with a GET; a response with code 0 has
     * its integer data read as the total.
     */
    public void getMessageUnReadCount() {

        HttpBase instans = HttpBase.getInstans();
        // Gives HttpBase the current activity before the request is sent.
        HttpBase.setcontext(mcontext);
        String RequestJson = "{\"url\":\"/rabbitmq/message/topic/num?isTask=2\"}";
        instans.getData_New(RequestJson, ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onResponse(Call call, Response response, String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    Log.e("待办消息未读数======",json);
                    if (object.optInt("code") == 0 && !TextUtils.isEmpty(object.toString())) {
                        int total = object.optInt("data");
                        if (total > 0) {
                            mcontext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        } else {
                            mcontext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    } else {
                        mcontext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });

    }

    /**
     * Removes the child at index 0 count times, because the remaining children shift down after
     * each removal; with three dots, three removals of index 0 empty the layout.
     */
    private void removeView(LinearLayout linearLayout) {
        int count = linearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            linearLayout.removeViewAt(0);
        }
    }

    /**
     * Returns true when the same position is clicked again less than two seconds after it was last
     * accepted. For example, position 2 clicked at 0 s gives false, again at 1.5 s gives true, and
     * at 2.3 s gives false with the timer reset. Clicking a different position always gives false.
     */
    public boolean isNotClick(int menus) {

        Date newTextTime = new Date(System.currentTimeMillis());
        long seconds;
        if (oldTextMenus != menus) {
            oldTextMenus = menus;
            oldTextTime = new Date(System.currentTimeMillis());
            return false;
        } else {
            if (oldTextTime == null) {
                oldTextTime = new Date(System.currentTimeMillis());
                return false;
            }
            // Integer division truncates, so a gap of 1.9 s counts as 1 second and is still
            // blocked.
            seconds = (newTextTime.getTime() - oldTextTime.getTime()) / 1000;
            if (seconds < 2) {
                return true;
            } else {
                oldTextTime = new Date(System.currentTimeMillis());
                return false;
            }
        }
    }

    /**
     * Keeps the caption, the dots and currentPostion in step with the pager, and wraps between the
     * first and last page after a manual drag.
     */
    class MyPageLister implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {

            // Relies on the pager having exactly one page per entry in title and indicators, which
            // getlunbo ensures by building all of them from the same response.
            AD_Name.setText(title[i]);

            for (int j = 0; j < indicators.length; j++) {
                indicators[j].setBackgroundResource(R.drawable.normal);
            }
            indicators[i].setBackgroundResource(R.drawable.active);
            currentPostion = i;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势做
                    // A drag marks the move as user-driven; if the pager then settles, flag is set
                    // back to true, so it only stays false when the pager goes idle without
                    // settling in between.
                    flag = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 手势不做
                    flag = true;
                    break;
                // On idle after such a drag, the last page jumps to the first and the first jumps
                // to the last, with no animation, and flag is cleared either way.
                case ViewPager.SCROLL_STATE_IDLE:// 空闲
                    // 拖到最后一张时回到第一张，拖到第一张时跳到最后一张。
                    if (viewPager_lb.getCurrentItem() == viewPager_lb.getAdapter().getCount() - 1 && !flag) {
                        viewPager_lb.setCurrentItem(0, false);
                    } else if (viewPager_lb.getCurrentItem() == 0 && !flag) {
                        viewPager_lb.setCurrentItem(viewPager_lb.getAdapter().getCount() - 1, false);
                    }
                    flag = true;
                    break;
            }
        }
    }

    /**
     * Requests the banner list and, on the UI thread, rebuilds the parallel banner arrays, the
     * dots, the pager adapter and the page listener, then restarts the carousel timer.
     */
    public void getlunbo() {

        JSONObject objs = new JSONObject();//定义一个新的json

        try {
            objs.put("url", "eams/advice/getAdviceListWithNoPage");
            objs.put("adviceType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpBase.getInstans().getData_New(objs.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onResponse(Call call, Response response, final String json) {
                mcontext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object;
                        try {
                            object = new JSONObject(json);
                            // optJSONArray returns null when "data" is not an array, so the length
                            // check below is what actually protects the loop.
                            if (photoArray == null) {
                                photoArray = new JSONArray();
                            }
                            if (object.has("data")) {
                                photoArray = object.optJSONArray("data");
                            }

                            if (photoArray != null && photoArray.length() > 0) {
                                Url = new String[photoArray.length()];
                                title = new String[photoArray.length()];
                                ID = new String[photoArray.length()];
                                path = new String[photoArray.length()];
                                Flag = new String[photoArray.length()];

                                for (int i = 0; i < photoArray.length(); i++) {
                                    JSONObject temp = photoArray.optJSONObject(i);
                                    String url = temp.optString("imgPath");
                                    // Drops a single leading slash before the image path is
                                    // appended to ConstantBase.URL_IMG, so "/img/a.png" becomes
                                    // URL_IMG followed by "img/a.png".
                                    if (url.startsWith("/")) {
                                        url = url.substring(1, url.length());
                                    }
                                    Url[i] = ConstantBase.URL_IMG + url;
                                    title[i] = temp.optString("adviceTitle");
                                    ID[i] = temp.optString("adviceId");
                                    // A redirect path whose text is "null" is stored as an empty
                                    // string, so the adapter sees no link for that banner.
                                    path[i] = "null".equals(temp.optString("redirectPath")) ? "" : temp.optString("redirectPath");
                                    Flag[i] = temp.optString("redirect_flag");
                                    Log.d(path[i], "My Info");
                                }
                                // Holds whenever the loop above ran, because path was just sized
                                // to a non-zero response length.
                                if (path.length > 0) {
                                    initIndicator();
                                    // The pager is looked up only here, so the carousel runnable
                                    // and MyPageLister need a finished banner load; the runnable's
                                    // indicators check covers ticks that come before it.
                                    viewPager_lb = view.findViewById(R.id.view_pager_lb);
                                    PaperAdapter = new ViewPaperImageAdapter(mcontext, list, Url, ID, path, Flag);
                                    viewPager_lb.setAdapter(PaperAdapter);
                                    viewPager_lb.setOnPageChangeListener(new MyPageLister());
                                    // 轮播: 重新加载时先撤下上一轮, 始终只有一个循环
                                    handlerLB.removeCallbacks(runnable);
                                    handlerLB.postDelayed(runnable, TIME);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
            }


            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * Loads the user's menu. A response with code 0 but no usable "data" falls back to
     * nullgetNormal. Any other code shows a session-expired toast, clears ConstantBase.isLoginOut
     * and opens the login screen.
     */
    public void getNormal() {
        JSONObject objs = new JSONObject();//定义一个新的json
        try {
            objs.put("url", "app/appmenu/getMenuUser");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        normalArray = new JSONArray();

        HttpBase.getInstans().getData_New(objs.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onResponse(Call call, Response response, final String json) {
                mcontext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object;
                        try {
                            // The menu is cleared before parsing, so a response that fails to
                            // parse leaves an empty menu rather than the old one.
                            jsonArray = new JSONArray();
                            object = new JSONObject(json);
                            JSONArray gn_jsonArray = new JSONArray();

                            int code = object.optInt("code");
                            if (code == 0) {
                                String res = object.optString("data");
                                if (!object.has("data") || res == null || res.equals("null")) {
                                    nullgetNormal();
                                    return;
                                }
                                JSONArray arrayData = object.optJSONArray("data");
                                // With root children [A, B, C], jsonArray becomes [A, B, C], the
                                // list shows [B, C], and loadworkView fills the work grid from A's
                                // children.
                                if (arrayData.length() > 0) {
                                    JSONObject rootMenu = arrayData.optJSONObject(0);
                                    JSONArray gn_jsonArray1 = rootMenu.optJSONArray("children");

                                    for (int i = 0; i < gn_jsonArray1.length(); i++) {
                                        JSONObject temp = gn_jsonArray1.optJSONObject(i);

                                        jsonArray.put(temp);
                                        if (i == 0) {
                                            continue;
                                        }
                                        gn_jsonArray.put(temp);
                                    }

                                    HomeAdapter adapter = new HomeAdapter(mcontext, gn_jsonArray);
                                    normal_select_list.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    loadworkView();
                                }
                            } else {
                                Toast.makeText(mcontext, "登录失效,请重新登陆", Toast.LENGTH_SHORT).show();
                                ConstantBase.isLoginOut = false;
                                Intent intent = new Intent(ApplicationBase.mContext, LoginActivityBase.class);
                                // The login screen is started from the application context, which
                                // is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed for the
                                // start to succeed.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ApplicationBase.mContext.startActivity(intent);
                            }
                        } catch (JSONException e) {

                        }

                    }
                });
            }


            @Override
            public void onFailure(Call call, IOException e) {
                mcontext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mcontext, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Parses a menu from a second endpoint the same way as getNormal; a non-zero code or an empty
     * "data" leaves the menu empty with no login redirect.
     */
    public void nullgetNormal() {
        JSONObject objs = new JSONObject();//定义一个新的json
        try {
            objs.put("url", "admin/menu/app");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        normalArray = new JSONArray();

        HttpBase.getInstans().getData_New(objs.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onResponse(Call call, Response response, final String json) {
                mcontext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object;
                        try {
                            jsonArray = new JSONArray();
                            object = new JSONObject(json);
                            JSONArray gn_jsonArray = new JSONArray();

                            int code = object.optInt("code");
                            if (code == 0) {
                                String res = object.optString("data");
                                if (!object.has("data") || res == null || res.equals("null")) {

                                    return;
                                }
                                JSONArray arrayData = object.optJSONArray("data");
                                if (arrayData.length() > 0) {
                                    JSONObject rootMenu = arrayData.optJSONObject(0);
                                    JSONArray gn_jsonArray1 = rootMenu.optJSONArray("children");

                                    for (int i = 0; i < gn_jsonArray1.length(); i++) {
                                        JSONObject temp = gn_jsonArray1.optJSONObject(i);

                                        jsonArray.put(temp);
                                        if (i == 0) {
                                            continue;
                                        }
                                        gn_jsonArray.put(temp);
                                    }

                                    HomeAdapter adapter = new HomeAdapter(mcontext, gn_jsonArray);
                                    normal_select_list.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    loadworkView();

                                }
                            }
                        } catch (JSONException e) {

                        }

                    }
                });
            }


            @Override
            public void onFailure(Call call, IOException e) {
                mcontext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mcontext, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * Fetches the first page of up to five unconfirmed task messages for the stored UserID, which
     * is an empty string if none is saved, then rebuilds listMessage and dataPair.
     */
    public void getMessage() {
        String id = preferences.getString("UserID", "");

        JSONObject objs = new JSONObject();//定义一个新的json

        try {
            String getUrl = "/rabbitmq/message/topic/page?parentId=0&userId=" + id + "&page=1&limit=5&isConfirm=0&isTask=2";
            objs.put("url", getUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.getInstans().getData_New(objs.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onResponse(Call call, Response response, final String json) {
                mcontext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object;
                        try {
                            object = new JSONObject(json);
                            // The code is compared as the string "0", so a numeric 0 and the text
                            // "0" are both accepted.
                            if (object.optString("code").equals("0")) {
                                JSONObject object1 = object.optJSONObject("data");
                                listMessage = object1.optJSONArray("list");

                                dataPair = new ArrayList<>();
                                for (int i = 0; i < listMessage.length(); i++) {
                                    JSONObject temp = listMessage.optJSONObject(i);
                                    String title = temp.optString("title");
                                    String name = temp.optString("creatorName");
                                    String time = temp.optString("createDate");
                                    // The subtitle is the creator name, two spaces, then the
                                    // creation date exactly as the server sent it.
                                    Pair<String, String> pair = new Pair<>(title, name + "  " + time);
                                    dataPair.add(pair);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }


            @Override
            public void onFailure(Call call, IOException e) {
                mcontext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mcontext, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * Maps the literal text "null" to an empty string and returns any other value unchanged; a
     * null argument throws NullPointerException at equals.
     */
    public String getString(String str) {
        if (str.equals("null")) {
            return "";
        }
        return str;
    }

}
