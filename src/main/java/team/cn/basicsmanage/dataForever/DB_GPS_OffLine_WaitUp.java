/*
 * Keeps GPS point batches that are waiting to be uploaded, one row per batch keyed by its start
 * timestamp, in the table defined by DB_Base. addData creates a row or replaces a batch's Data,
 * searchData reads every batch in ID order, and delegateData empties the table after an upload.
 */
package team.cn.basicsmanage.dataForever;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.util.Util_Log;

/**
 * 待上传的轨迹点: 每行一批, Data 为点的 JSON 数组文本; 同一开始时间的批次再存时覆盖
 */
public class DB_GPS_OffLine_WaitUp {
    private static DB_GPS_OffLine_WaitUp waitUp;

    public static synchronized DB_GPS_OffLine_WaitUp getInstance() {
        if (waitUp == null) {
            waitUp = new DB_GPS_OffLine_WaitUp();
        }
        return waitUp;
    }

    /**
     * Each call asks DB_Base's shared helper for its writable database.
     */
    private SQLiteDatabase getDb() {
        return DB_Base.getInstance().getWritableDatabase();
    }

    public void addData(String timeStamp, String data, Context context) {
        ContentValues values = new ContentValues();
        values.put("Data", data);
        //同一批次已存过时只更新它的点, 保持存入顺序
        if (getDb().update(DB_Base.TABLE_GPS_WaitUp, values, "TimeStamp=?", new String[]{timeStamp}) == 0) {
            values.put("TimeStamp", timeStamp);
            getDb().insert(DB_Base.TABLE_GPS_WaitUp, null, values);
        }
    }

    //全部批次 [{"ID","TimeStamp","Data"}], 按存入顺序
    public JSONArray searchData() {
        JSONArray array = new JSONArray();
        Cursor cursor = getDb().query(DB_Base.TABLE_GPS_WaitUp, new String[]{"ID", "TimeStamp", "Data"},
                null, null, null, null, "ID");
        try {
            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject();
                object.put("ID", cursor.getInt(0));
                object.put("TimeStamp", cursor.getString(1));
                object.put("Data", cursor.getString(2));
                array.put(object);
            }
        } catch (JSONException e) {
            Util_Log.e("DB_GPS_OffLine_WaitUp " + e);
        } finally {
            cursor.close();
        }
        return array;
    }

    //上传成功后清空
    public void delegateData() {
        // No where clause, so every batch is deleted.
        getDb().delete(DB_Base.TABLE_GPS_WaitUp, null, null);
    }
}
