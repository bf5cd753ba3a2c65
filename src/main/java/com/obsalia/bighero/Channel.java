/*
 * Holds channel identifiers that MainActivity compares against the "Kunlun.channel" meta-data
 * value to choose purchase arguments and the activity a notification opens. The fields are public,
 * static and not final, so any code can reassign them at runtime.
 */
package com.obsalia.bighero;

public class Channel {
    public static String ND91 = "";
    public static String QIHOO = "";
    public static String UC = "";
    public static String MI = "";
    public static String WDJ = "";
    public static String DUOKU = "";
    public static String DOWNJOY = "downjoy";
    public static String KL = "";
    public static String OPPO = "oppo";
    public static String ANZHI = "";
    public static String HUAWEI = "";
    public static String LENOVO = "lenovo";
    public static String JINLI = "jinli";
    public static String EWAN = "ewan";
    public static String BD = "";
    public static String YYH = "appchina";
    public static String PPS = "";
    public static String CP = "coolpad";
    public static String M4399 = "";
    public static String TW = "";
    public static String MZ = "";
    public static String MY37 = "";
}
