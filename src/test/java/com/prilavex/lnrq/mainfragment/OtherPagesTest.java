/*
 * Robolectric tests drive the work, student and workbench pages, the notice tile, the
 * more-functions grid and the text banner, each inside a bare ActivityBase whose content is the
 * page's layout. The work and student tests first sign in through the real login screen, because
 * those pages fill their lists from the test server, whose data the tests read and change through
 * server.db(). Rows are read through row(), which idles the main looper before asking the list for
 * a child. Started activities are taken one at a time from the application's queue, so each check
 * uses the intent that the click just before it produced.
 */
package com.prilavex.lnrq.mainfragment;

import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.alnerio.gislibrary.activity.BaiduMapAcivityMain;
import com.alnerio.gislibrary.activity.XunXianBDMapActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilavex.lnrq.AppTestBase;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.adapter.CustomAdapter;
import com.prilavex.lnrq.mainfragment.adapter.SimpleTextBannerAdapter;
import com.prilavex.lnrq.mainfragment.fragment.Fragment_notice;
import com.prilavex.lnrq.mainfragment.fragment.PageStudent;
import com.prilavex.lnrq.mainfragment.fragment.PageWork;
import com.prilavex.lnrq.mainfragment.zxing.TestScanDeviceActivity;
import com.paradoxie.autoscrolltextview.VerticalTextview;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.activity.LoginActivityBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The workbench, work, student and notice pages, the more-functions grid and the text banner. */
public class OtherPagesTest extends AppTestBase {

    /**
     * Signs in with the test account through the real login screen, and waitFor returns only once
     * the login activity is finishing, so the pages built afterwards run after sign-in has
     * completed.
     */
    private void login() throws Exception {
        LoginActivityBase login = Robolectric.buildActivity(LoginActivityBase.class).setup().get();
        ((EditText) login.findViewById(team.cn.basicsmanage.R.id.login_username)).setText("zhangsan");
        ((EditText) login.findViewById(team.cn.basicsmanage.R.id.login_password)).setText("123456");
        login.findViewById(team.cn.basicsmanage.R.id.login_btn).performClick();
        waitFor(login::isFinishing);
    }

    /** An activity showing the page's layout, as the screen that hosts the page would. */
    private static ActivityBase host(int layout) {
        // setup() brings the activity to resumed before its layout is swapped in, so the page's
        // views exist and are attached when Load looks them up.
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        activity.setContentView(layout);
        return activity;
    }

    /**
     * The id must name a TextView inside the row: a missing view ends the test with a
     * NullPointerException and a view of another type ends it with a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int i) {
        // A 20 ms idle runs the queued layout pass, because right after its adapter changes a
        // ListView may hold no children and getChildAt would return null; the index is a visible
        // child position, which matches the adapter position only while the list is not scrolled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getChildAt(i);
    }

    private static Intent nextStarted() {
        // Each call removes the oldest started intent and returns null when none is queued, so
        // calls must follow the clicks in the same order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void workPageShowsMenuGroupsAndTicker() throws Exception {
        login();
        ActivityBase activity = host(R.layout.page_work);
        PageWork page = new PageWork();
        // Load receives the host activity and its content root; the page fills home_list from the
        // server after Load returns, which is why the next step waits on the adapter count.
        page.Load(activity, activity.findViewById(android.R.id.content));
        ListView list = activity.findViewById(R.id.home_list);
        // Three rows are the menu groups the test server starts with.
        waitFor(() -> list.getAdapter().getCount() == 3);

        assertEquals("常用功能", text(row(list, 0), R.id.home_text));
        // Row 0 is a group header and row 1 holds the grid of that group's entries; getView is
        // called on the grid's adapter directly, so the cell is read even if the grid has not laid
        // it out yet.
        GridView grid = row(list, 1).findViewById(R.id.home_gridview);
        assertEquals("维修工单", text(grid.getAdapter().getView(1, null, grid), R.id.text));
        assertEquals("21312312", ((VerticalTextview) activity.findViewById(R.id.text)).getText().toString());

        // Position 1 is the second cell, and the web activity it opens gets a JSON extra whose
        // data.path is that entry's route.
        grid.performItemClick(null, 1, 1);
        Intent web = nextStarted();
        assertEquals(WebActivityMy.class.getName(), web.getComponent().getClassName());
        assertEquals("/WorkApprove", new JSONObject(web.getStringExtra("data")).getJSONObject("data").getString("path"));

        // a new group on the server; the page is asked to refresh its menu
        JsonObject group = new JsonObject();
        group.addProperty("id", "4");
        group.addProperty("name", "客户服务");
        group.add("children", new JsonArray());
        // The new group has an empty children array and is appended to the children of the first
        // top-level menu held by the server.
        server.db().getAsJsonArray("menus").get(0).getAsJsonObject().getAsJsonArray("children").add(group);
        // The page is asked to refresh with the global isFreshHome flag raised, and the wait is on
        // the count leaving three, so a reload that never happens fails the wait, while a wrong
        // count fails the assert that follows.
        ConstantBase.isFreshHome = true;
        page.notifyDataSetChanged();
        waitFor(() -> list.getAdapter().getCount() != 3);
        assertEquals(4, list.getAdapter().getCount());
        // The added group shows as the fourth and last row.
        assertEquals("客户服务", text(row(list, 3), R.id.home_text));
    }

    @Test
    public void studentPageShowsOpenRepairOrdersAndRefreshes() throws Exception {
        login();
        ActivityBase activity = host(R.layout.page_student);
        // The student page lists open repair orders from the server's workOrders, and three are
        // expected at first.
        new PageStudent().Load(activity, activity.findViewById(android.R.id.content));
        ListView list = activity.findViewById(R.id.home_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Titles carry a 住户: prefix before the client's name, and the type field holds the fault
        // text.
        assertEquals("住户:吴敏", text(row(list, 0), R.id.item_home_gd_title));
        assertEquals("灶具打不着火", text(row(list, 0), R.id.item_home_gd_type));
        assertEquals("住户:赵强", text(row(list, 2), R.id.item_home_gd_title));

        // The copy keeps every other field of the first order, gets a new client name and creation
        // time, and is added to the server's list.
        JsonObject order = server.db().getAsJsonArray("workOrders").get(0).getAsJsonObject().deepCopy();
        order.addProperty("clientName", "郑伟");
        order.addProperty("createDate", "2024-06-01 08:00:00");
        server.db().getAsJsonArray("workOrders").add(order);
        // The refresh button reloads from the server; the wait ends when the copied order's client
        // is the first row, and the third row is then checked as well.
        activity.findViewById(R.id.home_stu_sx).performClick();
        waitFor(() -> text(row(list, 0), R.id.item_home_gd_title).equals("住户:郑伟"));
        assertEquals("住户:周杰", text(row(list, 2), R.id.item_home_gd_title));
    }

    @Test
    public void workbenchShowsTabsBannerTickerAndScanButton() {
        ActivityBase activity = host(R.layout.page_home);
        // No sign-in precedes this page, and a 20 ms idle is enough for the first banner text, the
        // ticker and the title to show.
        new PageHome().Load(activity, activity.findViewById(android.R.id.content));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        TextView dot = activity.findViewById(R.id.dot_text);
        TextView ticker = activity.findViewById(R.id.text);
        assertEquals("asdas", dot.getText().toString());
        assertEquals("21312312", ticker.getText().toString());
        assertEquals("工作台", ((TextView) activity.findViewById(R.id.application_title)).getText().toString());

        // Each 3000 ms idle turns the banner by one item, so after two turns the dot text is the
        // third entry; the ticker is checked only once, after both turns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("asdasdasdasd", dot.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("asdasdasdasdasdasdasdasd", dot.getText().toString());
        assertEquals("659895653523565656", ticker.getText().toString());
        LinearLayout tabs = activity.findViewById(R.id.linearLayout);
        // Six tabs are laid out, each a group whose first child takes the click, and clicking the
        // fourth moves the pager to index 3.
        assertEquals(6, tabs.getChildCount());
        ((ViewGroup) tabs.getChildAt(3)).getChildAt(0).performClick();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vpViewPager)).getCurrentItem());

        // The extra icon in the title bar opens the scan activity.
        activity.findViewById(R.id.iv_extra).performClick();
        assertEquals(TestScanDeviceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void noticeTileOpensThePatrolMap() {
        ActivityBase activity = host(R.layout.item_home_grid_view1_small);
        // lazyLoad receives the activity twice, once as the context and once as the host; it
        // writes the tile's label into the small grid-cell layout and wires its image.
        new Fragment_notice().lazyLoad(activity, activity.findViewById(android.R.id.content), activity);
        assertEquals("管网巡检", ((TextView) activity.findViewById(R.id.text)).getText().toString());
        activity.findViewById(R.id.img).performClick();
        // performClick runs the listener synchronously, so by this point the global mapgroupType
        // has been set and the patrol map has been started.
        assertEquals("1", ConstantBase.mapgroupType);
        assertEquals(XunXianBDMapActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void moreFunctionsGridOpensWhatEachCellNames() throws Exception {
        // The five entries cover an app route, a pc route, an empty path, the gismap keyword and
        // the literal string null.
        JSONArray entries = new JSONArray()
                .put(new JSONObject().put("name", "巡检任务").put("path", "/MyApprovalTask").put("pcode", "app"))
                .put(new JSONObject().put("name", "后台管理").put("path", "/admin").put("pcode", "pc"))
                .put(new JSONObject().put("name", "统计分析").put("path", ""))
                .put(new JSONObject().put("name", "我的地图").put("path", "gismap"))
                .put(new JSONObject().put("name", "能耗报表").put("path", "null"));
        // The entries reach the activity as a JSON string extra named data.
        ActivityFunctionGridView activity = Robolectric.buildActivity(ActivityFunctionGridView.class,
                new Intent().putExtra("data", entries.toString())).setup().get();
        assertEquals("更多内容", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        GridView grid = activity.findViewById(R.id.gridView);
        // Four cells for five entries: the clicks below show that cell 1 is the empty-path entry
        // and cells 2 and 3 are the map and null-path entries, so the entry with pcode pc is the
        // one left out.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("统计分析", text(grid.getAdapter().getView(1, null, grid), R.id.text));

        // Cell 0 opens the web activity with its path and also records that path in the global
        // VUERoute.
        grid.performItemClick(null, 0, 0);
        Intent web = nextStarted();
        assertEquals(WebActivityMy.class.getName(), web.getComponent().getClassName());
        assertEquals("/MyApprovalTask", new JSONObject(web.getStringExtra("data")).getJSONObject("data").getString("path"));
        assertEquals("/MyApprovalTask", ConstantBase.VUERoute);

        grid.performItemClick(null, 1, 1);
        Intent stats = nextStarted();
        // The empty-path cell opens the statistics list and passes it the whole array, all five
        // entries, including the one not shown.
        assertEquals(ActivityStatisticalListView.class.getName(), stats.getComponent().getClassName());
        assertEquals(5, new JSONArray(stats.getStringExtra("data")).length());
        grid.performItemClick(null, 2, 2);
        // The gismap path opens the map activity.
        assertEquals(BaiduMapAcivityMain.class.getName(), nextStarted().getComponent().getClassName());
        grid.performItemClick(null, 3, 3);
        // The path "null" starts nothing and shows a toast, and the idle lets the toast post
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("此功能正在研发中，敬请等待！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textBannerShowsAndTurnsTheAdaptersItems() {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // The banner is built in code and becomes the content view of a plain activity.
        TextBanner banner = new TextBanner(activity);
        activity.setContentView(banner);
        banner.dispatchWindowVisibilityChanged(View.VISIBLE); // the host's window reports GONE; a shown window turns the banner
        List<Pair<String, String>> notices = new ArrayList<>();
        notices.add(new Pair<>("通知", "明日停气检修"));
        notices.add(new Pair<>("提醒", "请做好安全检查"));
        // CustomAdapter takes tag and title pairs, and its listener receives the clicked item's
        // index, which is collected here in a list.
        CustomAdapter custom = new CustomAdapter(activity, notices);
        List<Integer> clicked = new ArrayList<>();
        custom.setItemClickListener(clicked::add);
        banner.setAdapter(custom);
        // The first item shows straight after setAdapter, before any idle.
        assertEquals("明日停气检修", text(banner.getCurrentView(), R.id.tvTitle));
        // One 3000 ms idle turns the banner to the second pair, and clicking the view now shown
        // reports index 1, which ties the click to the shown item rather than to the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("提醒", text(banner.getCurrentView(), R.id.tvTag));
        banner.getCurrentView().performClick();
        assertEquals(List.of(1), clicked);

        TextBanner simpleBanner = new TextBanner(activity);
        activity.setContentView(simpleBanner);
        simpleBanner.dispatchWindowVisibilityChanged(View.VISIBLE);
        SimpleTextBannerAdapter simple = new SimpleTextBannerAdapter(activity, android.R.layout.simple_list_item_1, List.of("一条"));
        simpleBanner.setAdapter(simple);
        // With a single item the banner holds one child and is not flipping.
        assertEquals(1, simpleBanner.getChildCount());
        assertFalse(simpleBanner.isFlipping());
        // setData rebuilds the banner from the new list starting at its first item, and with two
        // items it turns after 3000 ms.
        simple.setData(List.of("甲", "乙"));
        assertEquals("甲", ((TextView) simpleBanner.getCurrentView()).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("乙", ((TextView) simpleBanner.getCurrentView()).getText().toString());
    }
}

