/*
 * SQLite helper for a single database, shared through a lazily created singleton built on the
 * application context. onCreate creates the offline-form table and the pending-GPS table.
 * onUpgrade drops both tables and recreates them, so raising ConstantBase.DB_Version discards
 * every stored row.
 */
package team.cn.basicsmanage.dataForever;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import team.cn.basicsmanage.ApplicationBase;
import team.cn.basicsmanage.ConstantBase;

/**
 * 本地数据库 (ConstantBase.DB_Name): 离线表单表和待上传轨迹表
 */
public class DB_Base extends SQLiteOpenHelper {
    public static final String TABLE_OffLineModel = "OffLineModel";
    public static final String TABLE_GPS_WaitUp = "GPS_OffLine_WaitUp";
    private static DB_Base dbBase;

    private DB_Base(Context context) {
        super(context, ConstantBase.DB_Name, null, ConstantBase.DB_Version);
    }

    /**
     * synchronized so that concurrent first calls still create one helper.
     */
    public static synchronized DB_Base getInstance() {
        if (dbBase == null) {
            dbBase = new DB_Base(ApplicationBase.getContext());
        }
        return dbBase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //离线表单, 按 VUE 路由区分
        db.execSQL("CREATE TABLE " + TABLE_OffLineModel + " (LocalID INTEGER PRIMARY KEY AUTOINCREMENT, VueRoute TEXT, Data TEXT, AddTime TEXT)");
        //待上传的轨迹, 每行一批点 (TimeStamp 为该批的开始时间)
        db.execSQL("CREATE TABLE " + TABLE_GPS_WaitUp + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, TimeStamp TEXT UNIQUE, Data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing data is not migrated; both tables are rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OffLineModel);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GPS_WaitUp);
        onCreate(db);
    }
}
