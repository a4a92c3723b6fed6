/*
 * Drives the main screen end to end under Robolectric. Each test logs in, picks a mode, builds
 * ActivitySafeMain from the intent the previous screen started, then clicks what a user would see
 * and checks the started intent, toasts, dialogs and what the server stored. Robolectric does not
 * launch started activities, so tests pull their intents with next() and build the following
 * screen themselves. drainStarted() empties that queue first, so a later next() returns only the
 * intent caused by the tap under test. Asynchronous loads are awaited with waitFor or settle
 * before anything is asserted.
 */
package com.prilavex.lnrq.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnerio.gislibrary.activity.BaiduMapAcivityMain;
import com.alnerio.gislibrary.inspection.RoutingInspectionActivity;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.ActivitySafeMain;
import com.prilavex.lnrq.mainfragment.LK_ADDView;
import com.prilavex.lnrq.mainfragment.MainSelectSFActivity;
import com.prilavex.lnrq.mainfragment.NormalSelectActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.LoginActivityBase;
import team.cn.basicsmanage.util.Util_Shared_Manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: mode choice, the main screen's tabs, update check, unread notices, home page, menu management, back key. */
public class MainScreenTest extends MainTestBase {

    @Test
    public void modeChoiceOpensTheMainScreenWithFourTabsInStep() throws Exception {
        // login returns the mode choice screen the login screen started; zhangsan with 123456 is
        // the account every test here logs in with.
        MainSelectSFActivity choice = login("zhangsan", "123456");
        // select_deivce_text is the device mode (openMain clicks select_sf_text instead); choosing
        // it must store ISSF as the string "0" and finish the choice screen.
        choice.findViewById(R.id.select_deivce_text).performClick();
        assertTrue(choice.isFinishing());
        assertEquals("0", Util_Shared_Manage.getString("ISSF"));
        // next() pops the intent the choice screen started, and setup() runs the new main screen
        // through create, start and resume.
        Intent intent = next();
        assertEquals(ActivitySafeMain.class.getName(), intent.getComponent().getClassName());
        ActivitySafeMain main = Robolectric.buildActivity(ActivitySafeMain.class, intent).setup().get();
        ConstantBase.isUdata = true;

        ViewPager pager = main.findViewById(R.id.my_main_fragment);
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        // The pager must hold exactly four pages, and the bottom bar one item per tab text; the
        // tab text is the assert message, so a missing tab is named in the failure.
        assertEquals(4, pager.getAdapter().getCount());
        for (String tab : new String[]{"主页", "知识库", "通讯录", "我的"}) {
            assertNotNull(tab, find(bar, tab));
        }
        // Tapping the fourth tab moves the pager to index 3, and the app stores that position as
        // the string "3" under NowPosition.
        tap(bar, "我的");
        assertEquals(3, pager.getCurrentItem());
        assertEquals("3", Util_Shared_Manage.getString("NowPosition"));
        // The link also runs the other way: moving the pager selects bar item 1 and sets the web
        // route.
        pager.setCurrentItem(1);   // swipe to the knowledge base
        assertEquals(1, bar.getCurrentSelectedPosition());
        assertEquals("/knowledge_index", ConstantBase.VUERoute);
        // Page 1 is a web page whose BridgeWebView loads asynchronously, so the test waits for a
        // first loaded URL before checking that it ends with the route.
        BridgeWebView book = (BridgeWebView) pager.getChildAt(1).findViewById(R.id.webview_bge);
        waitFor(() -> shadowOf(book).getLastLoadedUrl() != null);
        assertTrue(shadowOf(book).getLastLoadedUrl().endsWith("knowledge_index"));
    }

    @Test
    public void newerVersionOffersTheDownloadAddress() throws Exception {
        // With APP_VERSION 11 on the server no update prompt may appear; settle() waits until
        // every HTTP call has finished, so the null check is not made before the version answer is
        // handled.
        server.db().getAsJsonObject("params").addProperty("APP_VERSION", "11");
        ActivityController<ActivitySafeMain> main = openMain();
        settle();
        assertNull("not newer: no offer", dialogWith("是否现在更新新版本"));
        // The first main screen is fully torn down before a second one is built with the server
        // reporting version 12.
        main.pause().stop().destroy();

        server.db().getAsJsonObject("params").addProperty("APP_VERSION", "12");
        Robolectric.buildActivity(ActivitySafeMain.class).setup();
        // Version 12 counts as newer, so the second screen must show the update prompt.
        waitFor(() -> dialogWith("是否现在更新新版本") != null);
        Dialog offer = dialogWith("是否现在更新新版本");
        // Intents started while the screen opened are dropped, so next() returns the browser
        // intent started by the confirm button.
        drainStarted();
        tap(offer.getWindow().getDecorView(), "确定");
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The download address is the local test server's port plus /app/download/lnrq.apk;
        // accepting also leaves isUdata true and closes the prompt.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/app/download/lnrq.apk", browser.getDataString());
        assertTrue(ConstantBase.isUdata);
        assertFalse(offer.isShowing());
    }

    @Test
    public void unreadNoticeOpensItsMessagePage() throws Exception {
        openMain();
        // The notice dialog shows up asynchronously after the main screen loads.
        waitFor(() -> dialogWith("消息提醒") != null);
        Dialog notices = dialogWith("消息提醒");
        View list = notices.findViewById(R.id.news_select_list);
        // The list must hold exactly one row, the unread notice of type 2.
        assertEquals("only the unread notice of type 2", 1, ((AdapterView<?>) list).getCount());
        assertNotNull(find(list, "停气通知 12月18日城东片区检修停气"));
        drainStarted();
        // Tapping the row by its title closes the dialog and opens WebActivityMy routed to
        // /messagedetail with the notice's id 201 as adviceId.
        tap(list, "停气通知");
        assertFalse(notices.isShowing());
        Intent web = next();
        assertEquals(WebActivityMy.class.getName(), web.getComponent().getClassName());
        JSONObject data = routeData(web);
        assertEquals("/messagedetail", data.getString("path"));
        assertEquals("201", data.getJSONObject("query").getString("adviceId"));
    }

    @Test
    public void homePageShowsBannerAndMenuAndOpensItsCells() throws Exception {
        JsonObject empty = new JsonObject();   // a group that has no entries yet, first in the list
        empty.addProperty("id", "4");
        empty.addProperty("name", "党建工作");
        empty.add("children", new JsonArray());
        JsonArray groups = menuGroups();
        // Two removals at index 1 take the elements first at indexes 1 and 2, because the second
        // removal sees the shifted list. Appending the empty group before them turns A, B, C into
        // A, empty, B, C. The edits change server.db() itself, since Gson hands back the stored
        // array.
        JsonElement network = groups.remove(1);
        JsonElement safety = groups.remove(1);
        groups.add(empty);
        groups.add(network);
        groups.add(safety);
        ActivitySafeMain main = openMain().get();
        ConstantBase.isUdata = true;
        View home = main.findViewById(R.id.work_gridview).getRootView();
        // The banner is filled asynchronously; once its title shows, two indicator dots mean two
        // banner pages were loaded.
        waitFor(() -> "安全用气宣传周".equals(((TextView) main.findViewById(R.id.AD_Name)).getText().toString()));
        assertEquals(2, ((android.view.ViewGroup) main.findViewById(R.id.indicator)).getChildCount());
        drainStarted();
        ViewPager banner = main.findViewById(R.id.view_pager_lb);
        // Advancing the main looper by 5000 ms lets the auto-scroll move the banner from page 0 to
        // page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));          // 轮播: 5 秒后下一页
        assertEquals(1, banner.getCurrentItem());
        // Clicking an image in the banner opens the notice detail for id 101.
        banner.getChildAt(0).findViewById(R.id.image).performClick();
        JSONObject notice = routeData(next());
        assertEquals("/noticeDetail", notice.getString("path"));
        assertEquals("101", notice.getJSONObject("query").getString("id"));

        View grid = main.findViewById(R.id.work_gridview);
        // A web cell both starts WebActivityMy and sets ConstantBase.VUERoute to its path, while
        // the map and inspection cells start native activities directly.
        tap(grid, "隐患上报");
        Intent web = next();
        assertEquals(WebActivityMy.class.getName(), web.getComponent().getClassName());
        assertEquals("/dangerView", routeData(web).getString("path"));
        assertEquals("/dangerView", ConstantBase.VUERoute);
        tap(grid, "我的地图");
        assertEquals(BaiduMapAcivityMain.class.getName(), next().getComponent().getClassName());
        tap(grid, "管线巡检");
        assertEquals(RoutingInspectionActivity.class.getName(), next().getComponent().getClassName());

        View list = main.findViewById(R.id.normal_select_list);
        // Each group row holds its own grid, found through the title's parent view. The empty
        // group's grid must have no adapter or an empty one, so it shows no cells of another
        // group.
        AdapterView<?> emptyCells = ((View) find(list, "党建工作").getParent()).findViewById(R.id.home_gridview);
        assertTrue("no cells of another group", emptyCells.getAdapter() == null || emptyCells.getAdapter().isEmpty());
        tap(list, "管网巡检");
        assertEquals(RoutingInspectionActivity.class.getName(), next().getComponent().getClassName());
        // This entry only toasts 功能尚未添加 and starts no activity, so next() must be null.
        tap(list, "管网统计");
        assertEquals("功能尚未添加", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        EditText search = main.findViewById(R.id.search_edit_lk);
        // A search text of only spaces counts as empty: the IME search action must toast a prompt,
        // and idling the looper lets that toast appear.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedSessionGoesBackToTheLoginScreen() throws Exception {
        // Safety mode is picked, and the stored Cookie is replaced with a token the server refuses
        // before the main screen is built from the started intent.
        login("zhangsan", "123456").findViewById(R.id.select_sf_text).performClick();
        Intent intent = next();
        Util_Shared_Manage.addData("Cookie", "expired-token");
        Robolectric.buildActivity(ActivitySafeMain.class, intent).setup();
        waitFor(() -> "登录失效,请重新登陆".equals(ShadowToast.getTextOfLatestToast()));
        Intent login = next();
        assertEquals(LoginActivityBase.class.getName(), login.getComponent().getClassName());
        // The login screen must be started with FLAG_ACTIVITY_NEW_TASK, checked by masking the
        // intent's flags.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void managedMenuChoiceIsSavedAndShownOnTheMainScreen() throws Exception {
        ActivityController<ActivitySafeMain> controller = openMain();
        ActivitySafeMain main = controller.get();
        ConstantBase.isUdata = true;
        drainStarted();
        // Tapping 管理 opens NormalSelectActivity. The main screen is paused and stopped as it would
        // be behind that screen, so restart() can bring it back later.
        tap(main.findViewById(R.id.work_gridview).getRootView(), "管理");
        Intent intent = next();
        assertEquals(NormalSelectActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause().stop();
        NormalSelectActivity select = Robolectric.buildActivity(NormalSelectActivity.class, intent).setup().get();
        AdapterView<?> groups = select.findViewById(R.id.normal_select_list);
        waitFor(() -> groups.getAdapter() != null);
        assertEquals("菜单管理", ((TextView) select.findViewById(R.id.tv_title)).getText().toString());

        // the "+" after 安全管理's two cells opens that group
        AdapterView<?> cells = groups.getChildAt(1).findViewById(R.id.home_gridview);
        cells.performItemClick(cells.getChildAt(2), 2, 2);
        Intent add = next();
        assertEquals(LK_ADDView.class.getName(), add.getComponent().getClassName());
        LK_ADDView addView = Robolectric.buildActivity(LK_ADDView.class, add).setup().get();
        assertEquals("安全管理", ((TextView) addView.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rows = addView.findViewById(R.id.recyclerview);
        // The add screen lists the group's two entries, each with a checkbox that starts out
        // matching whether the entry is on the home menu now.
        assertEquals(2, rows.getAdapter().getItemCount());
        CheckBox records = (CheckBox) ((View) find(rows, "用户档案").getParent()).findViewById(R.id.grid_ck);
        assertTrue("chosen now, as the home shows it", records.isChecked());
        // Unchecking 用户档案 and confirming must save the user's menu on the server, toast success
        // and finish the add screen.
        records.performClick();
        tap(addView.findViewById(R.id.add_extra).getRootView(), "确定");
        waitFor(addView::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.db().getAsJsonObject("menuUser").getAsJsonObject("1");
        assertEquals("1", saved.get("deviceSecurityType").getAsString());
        // The saved selection is stored with a comma after every id, including the last one.
        assertEquals("1000,11,12,13,1,21,22,24,23,2,31,3,", saved.get("menuIds").getAsString());
        Intent back = next();
        assertEquals(ActivitySafeMain.class.getName(), back.getComponent().getClassName());
        // The main screen is started again with CLEAR_TOP, which clears the screens above an
        // existing instance.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Restarting the same controller makes the main screen reload its menu: the unchecked
        // entry disappears while the other entries stay.
        controller.restart().resume();
        AdapterView<?> list = main.findViewById(R.id.normal_select_list);
        waitFor(() -> find(list, "用户档案") == null);
        assertNotNull(find(list, "安全检查"));
        assertNotNull(find(list, "管网统计"));
    }

    /** The menu groups under the app's root menu, as the server keeps them. */
    private JsonArray menuGroups() {
        // Index 0 of menus is the app's root menu; its children are the groups that the tests
        // reorder or extend in place.
        return server.db().getAsJsonArray("menus").get(0).getAsJsonObject().getAsJsonArray("children");
    }

    @Test
    public void addScreenKeepsEachRowsChoiceWhileItsRowsAreReused() throws Exception {
        // 安全管理 with more entries than the add screen shows at once
        JsonArray entries = menuGroups().get(2).getAsJsonObject().getAsJsonArray("children");
        // Adds 20 entries with ids 3301 to 3320, so the group has more rows than the add screen
        // shows at once and its rows must be recycled.
        for (int i = 1; i <= 20; i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", String.valueOf(3300 + i));
            entry.addProperty("name", "检查项" + i);
            entry.addProperty("path", "/ChecklistView");
            entry.addProperty("iconPath", "");
            entries.add(entry);
        }
        ActivityController<ActivitySafeMain> controller = openMain();
        ConstantBase.isUdata = true;
        drainStarted();
        tap(controller.get().findViewById(R.id.work_gridview).getRootView(), "管理");
        Intent intent = next();
        controller.pause().stop();
        NormalSelectActivity select = Robolectric.buildActivity(NormalSelectActivity.class, intent).setup().get();
        AdapterView<?> groups = select.findViewById(R.id.normal_select_list);
        waitFor(() -> groups.getAdapter() != null);
        AdapterView<?> cells = groups.getChildAt(1).findViewById(R.id.home_gridview);
        // With 22 entries in the group, position 22 is the cell right after them.
        cells.performItemClick(null, 22, 22);   // the "+" after the 22 entries
        LK_ADDView addView = Robolectric.buildActivity(LK_ADDView.class, next()).setup().get();
        RecyclerView rows = addView.findViewById(R.id.recyclerview);
        CheckBox check = (CheckBox) ((View) find(rows, "安全检查").getParent()).findViewById(R.id.grid_ck);
        // 安全检查 starts out chosen; clicking it must uncheck it.
        check.performClick();
        assertFalse(check.isChecked());

        // scrolling down and back binds its row to other, chosen entries and back to it
        rows.scrollBy(0, 10000);
        ShadowLooper.idleMainLooper();
        rows.scrollBy(0, -10000);
        ShadowLooper.idleMainLooper();
        check = (CheckBox) ((View) find(rows, "安全检查").getParent()).findViewById(R.id.grid_ck);
        assertFalse("still not chosen", check.isChecked());
        tap(addView.findViewById(R.id.add_extra).getRootView(), "确定");
        waitFor(addView::isFinishing);
        String saved = server.db().getAsJsonObject("menuUser").getAsJsonObject("1").get("menuIds").getAsString();
        // The saved ids must lack 31 but keep 32 followed by the first added id 3301, so recycling
        // kept every row's own choice.
        assertFalse(saved, saved.contains(",31,"));
        assertTrue(saved, saved.contains(",32,3301,"));
    }

    @Test
    public void backKeySendsTheAppToTheBackground() throws Exception {
        ActivitySafeMain main = openMain().get();
        drainStarted();
        // A back key press must not finish the main screen; it toasts a notice and starts the home
        // screen instead.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("绿能燃气已切换至后台运行", ShadowToast.getTextOfLatestToast());
        Intent home = next();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}
