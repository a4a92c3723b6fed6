/*
 * Robolectric tests for the media and upload handlers of the titled web page: camera and album
 * choices from a dialog, a recording made in the chooser, burst shots in ShootMore, video from the
 * gallery, the file picker, and the two upload handlers. The pick helpers stand in for the gallery
 * by taking the intent the page just started and returning a chosen list as its result. The fake
 * server's stored files and its request counter show what was uploaded and whether any request was
 * made. The last test covers the cases where nothing is taken without a location fix, and where an
 * upload fails.
 */
package com.prilavex.lnrq.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.app.ProgressDialog;
import android.location.LocationManager;
import android.provider.Settings;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zlylib.fileselectorlib.FileSelector;
import com.zlylib.fileselectorlib.FileSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import shy.cn.webmanage.ShootMore;
import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.util.Util_Shared_Manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group 3: photos, videos and recordings taken or picked for the page, and files uploaded for it. */
public class WebMediaTest extends WebPageTestBase {

    /** The gallery the page has just opened hands back these files. */
    private static void pick(Activity page, String mime, String path) {
        // Wraps a single file as one mime-and-path pair.
        pick(page, new String[]{mime, path});
    }

    /** Several files at once: mime type and path of each. */
    private static void pick(Activity page, String[]... files) {
        // Consumes the gallery intent the page has just started, so pick has to follow the click
        // or call that opened the gallery.
        Intent gallery = shadowOf(page).getNextStartedActivity();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String[] file : files) {
            LocalMedia media = new LocalMedia();
            media.setMimeType(file[0]);
            media.setPath(file[1]);
            picked.add(media);
        }
        // The picked list goes back to the page as a RESULT_OK answer to that same gallery intent.
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    @Test
    public void mediaTakenForThePageReachItAsPreviewsOrUploads() throws Exception {
        // The controller is kept because the page is later paused and resumed before the burst
        // reply is read.
        ActivityController<WebActivityMy> c = open("/dangerView", "隐患排查");
        WebActivityMy page = c.get();

        // web_getFile: a photo from the camera, handed over with a preview
        int photo = call(page, "web_getFile", "{\"isAlbum\":false}");
        ShadowDialog.getLatestDialog().findViewById(R.id.file_camera).performClick();
        shoot(page);
        JSONObject taken = new JSONArray(answer(page, photo)).getJSONObject(0);
        assertEquals(1, taken.getInt("type"));
        assertEquals(ConstantBase.photo_lk, taken.getString("name"));
        // The preview is a PNG data URL; "i" is the first Base64 character of the PNG signature.
        assertTrue(taken.getString("val").startsWith("data:image/png;base64,i"));
        assertEquals(Util_Shared_Manage.getString("Cookie"), taken.getString("token"));

        // web_getFile: a picture from the album, copied and handed over with a preview
        int album = call(page, "web_getFile", "{\"isAlbum\":true}");
        ShadowDialog.getLatestDialog().findViewById(R.id.file_album).performClick();
        pick(page, "image/png", picture(ConstantBase.FILEPATH + "DCIM/a.png"));
        JSONObject picked = new JSONArray(answer(page, album)).getJSONObject(0);
        // The album picture is answered as a copy in the app's image folder.
        assertTrue(picked.getString("name").startsWith(ConstantBase.FILEPATH + ConstantBase.File_Image));

        // web_getBytesFile: a recording made in the chooser
        int sound = call(page, "web_getBytesFile", "{\"isShowAlbum\":false}");
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The sound button is clicked twice, and one .amr recording comes back with type 3.
        chooser.findViewById(R.id.file_sound).performClick();
        chooser.findViewById(R.id.file_sound).performClick();
        JSONObject recorded = new JSONArray(answer(page, sound)).getJSONObject(0);
        assertEquals(3, recorded.getInt("type"));
        assertTrue(recorded.getString("name").endsWith(".amr"));

        // web_getFile_lnrq: burst photos, watermarked and uploaded
        int burst = call(page, "web_getFile_lnrq", "{\"isVideo\":true}");
        // This call opens ShootMore; two shots are taken, separated by shoot_again, and then
        // finished with shoot_done.
        ShootMore camera = start(page, ShootMore.class);
        shoot(camera);
        camera.findViewById(R.id.shoot_again).performClick();
        shoot(camera);
        camera.findViewById(R.id.shoot_done).performClick();
        result(page, camera);
        // The burst reply is read only after the page has been paused and resumed.
        c.pause().resume();
        JSONArray ids = new JSONArray(answer(page, burst));
        assertEquals(2, ids.length());
        // Two ids come back, and the second stored file's name ends in "1.png".
        assertTrue(stored(ids.getString(1)).get("name").getAsString().endsWith("1.png"));  // the watermarked copy

        // web_getFile_fjsc: a video from the album, compressed and uploaded
        Thread.sleep(1000);  // PictureSelector ignores a second gallery opened within its double-tap interval
        int video = call(page, "web_getFile_fjsc", "{\"isAlbumVideo\":true}");
        File clip = new File(ConstantBase.FILEPATH + "DCIM/v.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[2048]);
        pick(page, "video/mp4", clip.getPath());
        // The stored size equals the clip's 2048 bytes.
        assertEquals(2048, stored(new JSONArray(answer(page, video)).getString(0)).get("size").getAsInt());

        // a picture and a video picked together (the video last): both compressed or copied, and uploaded in one answer
        Thread.sleep(1000);
        int both = call(page, "web_getFile_fjsc", "{\"isAlbumVideo\":true}");
        pick(page, new String[]{"image/png", picture(ConstantBase.FILEPATH + "DCIM/b.png")}, new String[]{"video/mp4", clip.getPath()});
        // A picture and a video picked together come back in one reply holding two ids.
        assertEquals(2, new JSONArray(answer(page, both)).length());
    }

    @Test
    public void filesChosenOrNamedByThePageAreUploaded() throws Exception {
        WebActivityMy page = open("/dangerView", "隐患排查").get();
        String report = picture(ConstantBase.FILEPATH + "Download/report.png");

        // web_lnrqfile: the file picker (only the allowed types can be picked)
        FileSelector.setNextSelection(Arrays.asList(report, ConstantBase.FILEPATH + "Download/tool.exe"));
        int chosen = call(page, "web_lnrqfile", "{}");
        FileSelectorActivity picker = start(page, FileSelectorActivity.class);
        result(page, picker);
        JSONArray ids = new JSONArray(answer(page, chosen));
        assertEquals(1, ids.length());
        assertEquals("report.png", stored(ids.getString(0)).get("name").getAsString());

        // web_uploadFile: one named file; the page gets the server's data
        int one = call(page, "web_uploadFile", "{\"data\":{\"name\":\"" + report + "\"}}");
        JSONObject data = new JSONObject(answer(page, one));
        // Ids keep counting within a test: this upload is 2003 and the next new file is 2004.
        assertEquals("sys/oss/file/2003/report.png", data.getJSONArray("url").getString(0));

        // web_uploadFile1: files kept by id, new local files uploaded with progress
        int form = call(page, "web_uploadFile1", "{\"data\":[{\"name\":\"1\",\"id\":\"1\"},{\"name\":\"" + report + "\",\"id\":\"\"}]}");
        // A progress dialog is shown while the upload runs and is closed by the time the reply
        // arrives.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("{\"code\":0,\"data\":[\"1\",\"2004\"]}", answer(page, form));
        assertFalse(progress.isShowing());
    }

    @Test
    public void noFileWithoutAFixAndAFailedUploadIsTold() throws Exception {
        // Clearing the last known GPS location makes web_getFile refuse: it shows a toast, opens
        // the settings screen and shows no chooser dialog.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        WebActivityMy page = open("/dangerView", "隐患排查").get();
        call(page, "web_getFile", "{}");
        assertEquals("请前往设置打开定位，否则您将无法使用拍照服务,如已打开，请重新进入此页面", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        assertNull(ShadowDialog.getLatestDialog());

        int requests = server.requests.get();
        // An entry that has an id is kept even when its name is "null", and no request is sent.
        int kept = call(page, "web_uploadFile1", "{\"data\":[{\"name\":\"null\",\"id\":\"5\"}]}");
        assertEquals("{\"code\":0,\"data\":[\"5\"]}", answer(page, kept));
        assertEquals(requests, server.requests.get());

        server.stop();
        String report = picture(ConstantBase.FILEPATH + "Download/report.png");
        // With the server stopped, a new local file gets the code 1 failure reply.
        int failed = call(page, "web_uploadFile1", "{\"data\":[{\"name\":\"" + report + "\",\"id\":\"\"}]}");
        assertEquals("{\"code\":1,\"msg\":\"上传失败\"}", answer(page, failed));
    }
}
