/*
 * Covers three list screens of the GIS library: map search results with paging, the organisation
 * member list filtered by a SearchView, and the task list with paging and opening a task in the
 * web screen. Paged lists are driven by scrollToEnd, which imitates a user reaching the last row.
 * Each test ends with back(), which checks that the title back button finishes the screen. Data
 * comes from the stub server that AppTestBase starts, after the login and Retrofit setup done in
 * GisTestBase.
 */
package com.prilavex.lnrq.gis;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alnerio.gislibrary.R;
import com.alnerio.gislibrary.activity.MapSearchActivity;
import com.alnerio.gislibrary.activity.OrganizationInfoActivity;
import com.alnerio.gislibrary.activity.TaskListActivity;
import com.tanshan.alnerio.baselibrary.lxl.po.PoMyTaskResponse;
import com.tanshan.alnerio.baselibrary.lxl.po.PoSearchResponse;
import com.tanshan.alnerio.baselibrary.lxl.widget.LoadMoreListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shy.cn.webmanage.WebActivityMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GisListScreensTest extends GisTestBase {

    /** The user scrolls to the end of the list and lets go. */
    private static void scrollToEnd(LoadMoreListView list) {
        // Selecting the last row and idling lays the list out at its end. That way the idle
        // scroll-state callback below sees the end reached and asks for the next page.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        // Calls the scroll callback directly, because no real fling happens in a test.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Title back; ButterKnife's click debounce is re-armed by a post to the main looper, so let it run. */
    private static void back(android.app.Activity a) {
        a.findViewById(R.id.title_back).performClick();
        ShadowLooper.idleMainLooper();
        // Finishing must have happened by the time the looper is idle.
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchListsResultsAndLoadsTheNextPage() throws Exception {
        // The searchName extra is the query, and the first page holds 10 results.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapSearchActivity.class).putExtra("searchName", "燃气");
        MapSearchActivity a = Robolectric.buildActivity(MapSearchActivity.class, intent).setup().get();
        assertEquals("搜索页面", ((TextView) a.findViewById(R.id.application_title)).getText().toString());
        LoadMoreListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 10);
        assertEquals("人民西路燃气调压站", ((PoSearchResponse.DataBean) list.getItemAtPosition(0)).getName());
        scrollToEnd(list);
        // 淄博 12 个, 济南的不算
        waitFor(() -> list.getCount() == 12);
        // Paging appends rows, so the twelfth result sits at index 11.
        assertEquals("新村西路燃气调压站", ((PoSearchResponse.DataBean) list.getItemAtPosition(11)).getName());
        back(a);
    }

    @Test
    public void organisationFiltersByQueryAndRestoresOnClose() throws Exception {
        // Three PCode 10 rows carry a mobile number, one PCode 10 row has PersId 0 and no mobile,
        // and one row is in PCode 11. The expected counts below are traced from this list: 3 at
        // first, 2 for 张, 1 for 137.
        JSONArray all = new JSONArray()
                .put(new JSONObject().put("PersId", 3).put("PCode", 10).put("PersName", "张三").put("Mobile", "13800000001"))
                .put(new JSONObject().put("PersId", 4).put("PCode", 10).put("PersName", "张伟").put("Mobile", "13900000004"))
                .put(new JSONObject().put("PersId", 5).put("PCode", 10).put("PersName", "李四").put("Mobile", "13700000005"))
                .put(new JSONObject().put("PersId", 0).put("PCode", 10).put("PersName", "管网运行所"))
                .put(new JSONObject().put("PersId", 6).put("PCode", 11).put("PersName", "张敏").put("Mobile", "13600000006"));
        // The extra stored under UserID is itself a JSON string. It holds the title, the selected
        // node as a nested JSON string, and the whole list as another string.
        String extra = new JSONObject().put("name", "管网运行所").put("data", "{\"PCode\":10}").put("all", all.toString()).toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizationInfoActivity.class).putExtra("UserID", extra);
        OrganizationInfoActivity a = Robolectric.buildActivity(OrganizationInfoActivity.class, intent).setup().get();
        assertEquals("管网运行所", ((TextView) a.findViewById(R.id.application_title)).getText().toString());
        ListView list = a.findViewById(R.id.listview);
        // Three rows are shown: PCode 10 without the PersId 0 row.
        assertEquals(3, list.getCount());
        SearchView search = a.findViewById(R.id.search_view);
        // The query 张 leaves 张三 and 张伟, since 张敏 of PCode 11 was never listed. The query 137 then
        // matches only 李四's mobile, so the filter also searches phone numbers.
        search.setQuery("张", false);
        waitFor(() -> list.getCount() == 2);
        search.setQuery("137", false);
        waitFor(() -> list.getCount() == 1);
        assertEquals("李四", ((JSONObject) list.getItemAtPosition(0)).optString("PersName"));
        // The close button has a framework id, looked up by name. Clicking it clears the query and
        // brings back all three rows.
        int close = a.getResources().getIdentifier("android:id/search_close_btn", null, null);
        search.findViewById(close).performClick();
        waitFor(() -> list.getCount() == 3);
        back(a);
    }

    @Test
    public void taskListLoadsPagesAndOpensATask() throws Exception {
        TaskListActivity a = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        assertEquals("我的任务", ((TextView) a.findViewById(R.id.application_title)).getText().toString());
        LoadMoreListView list = a.findViewById(R.id.listview);
        // The first page holds 10 tasks, and the first scroll loads the rest.
        waitFor(() -> list.getCount() == 10);
        scrollToEnd(list);
        // 本人今天在期的任务共 13 个 (去年的和别人的不算)
        waitFor(() -> list.getCount() == 13);
        scrollToEnd(list);
        // A further scroll finds no more rows, shows the no-more toast and leaves the count at 13.
        waitFor(() -> "暂无更多数据!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list.getCount());

        // Row 0 opens WebActivityMy. Its data extra holds an inner data object with the page path,
        // the task name and the task id under query.
        shadowOf(list).performItemClick(0);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivityMy.class.getName(), web.getComponent().getClassName());
        JSONObject data = new JSONObject(web.getStringExtra("data")).getJSONObject("data");
        assertEquals("/linePatrol", data.getString("path"));
        assertEquals("人民西路巡检", data.getString("name"));
        assertEquals("PT-01", data.getJSONObject("query").getString("id"));

        // 未知任务类型: 不跳转, 提示数据错误
        assertEquals("9", ((PoMyTaskResponse.DataBean) list.getItemAtPosition(12)).getTaskType());
        // The last row has task type 9, and clicking it starts nothing and only shows the
        // data-error toast.
        shadowOf(list).performItemClick(12);
        ShadowLooper.idleMainLooper();
        assertEquals("数据错误!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        back(a);
    }
}
