/*
 * Exercises page handlers that keep or read app state: drafts, user data, form values, phone
 * calls, file viewing and download, notices, the search view and keyboard changes. Drafts live as
 * one JSON array string in the app's preferences, so each save, lookup and delete goes through
 * that stored text. Every check goes through the bridge (`call`, then `answer`, `answered` or
 * `toPage`) or reads the shared `ConstantBase` fields and the started-activity queue.
 */
package com.prilavex.lnrq.web;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import shy.cn.webmanage.WebActivityMy;
import shy.cn.webmanage.videoview.VideoPlayActivity;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.util.Util_Shared_Manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group 5: drafts the page keeps in the app's preferences. Group 7: user data, form values, phone calls, the search view, files viewed or downloaded, notices, the keyboard. */
public class WebRestTest extends WebPageTestBase {

    /**
     * Each stored draft is returned as a JSON string; this reads its `title`.
     */
    private String titleOf(String draft) throws Exception {
        return new JSONObject(draft).getString("title");
    }

    @Test
    public void draftsAreSavedReplacedFoundAndDeleted() throws Exception {
        WebActivityMy page = open("/ChecklistView", "安检清单").get();
        call(page, "web_staging", "{\"id\":\"1\",\"sort\":\"a\",\"title\":\"东区安检\"}");
        call(page, "web_staging", "{\"id\":\"2\",\"sort\":\"a\",\"title\":\"西区安检\"}");
        // A draft with the same id and sort replaces the earlier one, and the replacement goes to
        // the end: west comes first, then the continued east draft.
        call(page, "web_staging", "{\"id\":\"1\",\"sort\":\"a\",\"title\":\"东区安检(续)\"}");
        JSONArray all = new JSONArray(answer(page, call(page, "web_getStaging", "")));
        assertEquals(2, all.length());
        assertEquals("西区安检", titleOf(all.getString(0)));
        assertEquals("东区安检(续)", titleOf(all.getString(1)));
        // The answer is the stored preference text itself, under `DB_Stata.SignInKey`.
        assertEquals(all.toString(), Util_Shared_Manage.getString(DB_Stata.SignInKey));
        assertEquals("东区安检(续)", titleOf(answer(page, call(page, "web_getStagingItem", "{\"id\":\"1\"}"))));
        // An unknown id gets no answer at all, not an empty one.
        assertFalse(answered(page, call(page, "web_getStagingItem", "{\"id\":\"9\"}")));
        // a draft of the same id but another sort is kept beside it; deleting the id removes both
        call(page, "web_staging", "{\"id\":\"1\",\"sort\":\"b\",\"title\":\"东区整改\"}");
        assertEquals(3, new JSONArray(answer(page, call(page, "web_getStaging", ""))).length());

        call(page, "web_deleteStaging", "{\"id\":\"1\"}");
        assertEquals(1, new JSONArray(answer(page, call(page, "web_getStaging", ""))).length());
        call(page, "web_deleteStaging", "{\"id\":\"2\"}");
        // Once every draft is deleted, the list answers "", not "[]".
        assertEquals("", answer(page, call(page, "web_getStaging", "")));
    }

    @Test
    public void pageReadsAndSetsValuesCallsViewsFilesAndCancelsNotices() throws Exception {
        WebActivityMy page = open("/ChecklistView", "安检清单").get();
        String user = answer(page, call(page, "web_getUserData", ""));
        // The answer is the user data saved at login, returned as is.
        assertEquals(Util_Shared_Manage.getString("UserData"), user);
        assertEquals("zhangsan", new JSONObject(user).getString("username"));
        // `web_submitFroms` writes `val` into the `ConstantBase` field named by `key`.
        call(page, "web_submitFroms", "{\"key\":\"email\",\"val\":\"zs@lnrq.cn\"}");
        call(page, "web_submitFroms", "{\"key\":\"avatar\",\"val\":\"sys/oss/file/9/a.png\"}");
        assertEquals("zs@lnrq.cn", ConstantBase.email);
        assertEquals("sys/oss/file/9/a.png", ConstantBase.avatar);

        call(page, "web_usePhone", "{\"phone\":\"05332861234\"}");  // asks for the permission first
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the started-screen queue so that the next intent read is the dial started after
        // the permission is granted.
        shadowOf(page).clearNextStartedActivities();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        call(page, "web_usePhone", "{\"phone\":\"05332861234\"}");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:05332861234", dial.getDataString());

        // a file downloaded for the page, then viewed from the phone; one not yet here is downloaded first
        String notice = ConstantBase.URL_P + "sys/oss/file/1/xunjian.txt";
        File local = new File(ConstantBase.PATH_FILE_DOWNLOAD + "xunjian.txt");
        call(page, "web_downloadfile", notice);
        // Waits for the download to reach the file's full 73 bytes before reading it.
        waitFor(() -> local.length() == 73);
        assertTrue(new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8).startsWith("燃气巡检须知"));
        // For a file already on the phone, `web_checkFile` answers at once and opens a viewer
        // typed by the extension, .txt as text/plain.
        assertEquals("submitFromWeb exe, response data 中文 from Java", answer(page, call(page, "web_checkFile", notice)));
        assertEquals("text/plain", shadowOf(page).getNextStartedActivity().getType());
        call(page, "web_checkFile", ConstantBase.URL_P + "sys/oss/file/2/jiance.pdf");
        // A PDF not yet on the phone is downloaded first, so the viewer starts later.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("application/pdf", shadowOf(page).getNextStartedActivity().getType());
        assertTrue(new File(ConstantBase.PATH_FILE_DOWNLOAD + "jiance.pdf").exists());
        call(page, "web_checkFile", ConstantBase.URL_P + "sys/oss/file/3/guandao.mp4");
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // A video is never downloaded; it opens in the player with `local` false, meaning it plays
        // from the server.
        assertFalse(video.getBooleanExtra("local", true));

        NotificationManager notices = app.getSystemService(NotificationManager.class);
        notices.notify("通知公告", 3, new Notification());
        notices.notify("通知公告", 4, new Notification());
        // Only the notice with the given tag and id 3 is cancelled; id 4 remains.
        call(page, "notification_cancle", "{\"TableName\":\"通知公告\",\"TableId\":3}");
        assertEquals(1, shadowOf(notices).size());

        // the search view shown by the page: back hides it and stays
        call(page, "web_isShow_SearchView", "1");
        page.findViewById(R.id.title_back).performClick();
        // Back with the search view shown sends "0" as the second start-data message and keeps the
        // page open.
        assertEquals("{\"isShow_SearchView\":\"0\"}", toPage(page, "functionInJs").get(1));
        assertFalse(page.isFinishing());

        // the keyboard: the visible part of the window shrinks to half, then grows back
        View decor = page.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        // Lays out the window at twice its height, then back at its own height, so the visible
        // part halves between the two layout passes; the page gets type "1", then "0".
        decor.layout(0, 0, w, h * 2);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        decor.layout(0, 0, w, h);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("1", new JSONObject(toPage(page, "web_windowTip").get(0)).getString("type"));
        assertEquals("0", new JSONObject(toPage(page, "web_windowTip").get(1)).getString("type"));
    }
}
