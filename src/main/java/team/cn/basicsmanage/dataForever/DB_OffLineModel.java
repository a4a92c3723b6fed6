/*
 * Stores offline form submissions as JSON text, filed by VUE route in DB_Base's OffLineModel
 * table. addData inserts a row, update rewrites one, and deleData removes one. Both searchData
 * overloads return JSON text in which every record carries its LocalID as a string, added by
 * toJson.
 */
package team.cn.basicsmanage.dataForever;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.util.Util_Log;
import team.cn.basicsmanage.util.Util_Project;

/**
 * 离线暂存的表单, 按 VUE 路由保存; 读出时每条数据带上它的 LocalID
 */
public class DB_OffLineModel {
    private static DB_OffLineModel model;

    public static synchronized DB_OffLineModel getInstance() {
        if (model == null) {
            model = new DB_OffLineModel();
        }
        return model;
    }

    private SQLiteDatabase getDb() {
        return DB_Base.getInstance().getWritableDatabase();
    }

    public Boolean addData(String vueRoute, String json) {
        ContentValues values = new ContentValues();
        values.put("VueRoute", vueRoute);
        values.put("Data", json);
        values.put("AddTime", Util_Project.getDate("yyyy-MM-dd HH:mm:ss"));
        // insert returns -1 when it fails, so the result is false in that case.
        return getDb().insert(DB_Base.TABLE_OffLineModel, null, values) != -1;
    }

    public Boolean update(String localId, String vueRoute, String json) {
        ContentValues values = new ContentValues();
        values.put("Data", json);
        // Saving a form again refreshes its AddTime.
        values.put("AddTime", Util_Project.getDate("yyyy-MM-dd HH:mm:ss"));
        // The row must match both id and route; the result is false when nothing changed.
        return getDb().update(DB_Base.TABLE_OffLineModel, values, "LocalID=? AND VueRoute=?", new String[]{localId, vueRoute}) > 0;
    }

    public void deleData(int localId) {
        // Deletes by id alone, without a route check.
        getDb().delete(DB_Base.TABLE_OffLineModel, "LocalID=?", new String[]{String.valueOf(localId)});
    }

    //该路由下的全部表单, JSON 数组文本
    public String searchData(String vueRoute) {
        JSONArray array = new JSONArray();
        Cursor cursor = getDb().query(DB_Base.TABLE_OffLineModel, new String[]{"LocalID", "Data"},
                "VueRoute=?", new String[]{vueRoute}, null, null, "LocalID");
        try {
            while (cursor.moveToNext()) {
                array.put(toJson(cursor));
            }
        } finally {
            cursor.close();
        }
        return array.toString();
    }

    //一条表单的 JSON 文本, 没有时为 "{}"
    public String searchData(String localId, String vueRoute) {
        JSONObject object = new JSONObject();
        Cursor cursor = getDb().query(DB_Base.TABLE_OffLineModel, new String[]{"LocalID", "Data"},
                "LocalID=? AND VueRoute=?", new String[]{localId, vueRoute}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                object = toJson(cursor);
            }
        } finally {
            cursor.close();
        }
        return object.toString();
    }

    /**
     * For example, Data {"a":1} with LocalID 3 becomes {"a":1,"LocalID":"3"}. Stored text that is
     * not valid JSON yields {"LocalID":"3"}, so the row is still listed.
     */
    private JSONObject toJson(Cursor cursor) {
        JSONObject object;
        try {
            object = new JSONObject(cursor.getString(1));
        } catch (JSONException e) {
            Util_Log.e("DB_OffLineModel " + e);
            object = new JSONObject();
        }
        try {
            // Any LocalID key already inside Data is overwritten by the row's own id.
            object.put("LocalID", String.valueOf(cursor.getInt(0)));
        } catch (JSONException e) {
            Util_Log.e("DB_OffLineModel " + e);
        }
        return object;
    }
}
