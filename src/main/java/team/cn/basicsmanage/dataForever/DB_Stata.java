/*
 * Key names for the global store kept by Util_Shared_Manage, where each String field holds its own
 * name as its value.
 */
package team.cn.basicsmanage.dataForever;

/**
 * 全局存储 (Util_Shared_Manage) 的键名
 */
public class DB_Stata {
    public static String SignPoint = "SignPoint";
    public static String location = "location";
    public static String PipeInspectionID = "PipeInspectionID";
    public static String EVENTID = "EVENTID";
    public static String Lat_last = "Lat_last";
    public static String Lon_last = "Lon_last";
    public static String AllDistance = "AllDistance";
    public static String Distance = "Distance";
    public static String patrolRecordid = "patrolRecordid";
    public static String patrolRecordStartTime = "patrolRecordStartTime";
    public static String patrolRecordEndTime = "patrolRecordEndTime";
    public static String goToType = "goToType";
    public static String InspectionKey = "InspectionKey";
    public static String SignInKey = "SignInKey";
    public static String IsUpdataWay = "IsUpdataWay";
    /**
     * TimejsAll is an int value starting at 0 rather than a key. Like the other fields it is not
     * final, so any code can reassign it.
     */
    public static int TimejsAll = 0;
    public static String jsAll = "jsAll";
    public static String VOLUME = "VOLUME";
    public static String curDate = "curDate";
    public static String ifnormallk = "ifnormallk";
}
