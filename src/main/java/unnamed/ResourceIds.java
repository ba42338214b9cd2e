package unnamed;

public final class ResourceIds {
    public static int resId2131492950;
    public static int resId2131492951;
    public static int resId2131492952;
    public static int resId2131492954;
    public static int resId2131492955;
    public static int resId2131492956;
    public static int resId2131492957;
    public static int resId2131492958;
    public static int resId2131492959;
    public static int resId2131492982;
    public static int resId2131492988;
    public static int resId2131492990;
    public static int resId2131492992;
    public static int resId2131492996;
    public static int resId2131493005;
    public static int resId2131493009;
    public static int resId2131493010;
    public static int resId2131493069;
    public static int resId2131493091;
    public static int resId2131493116;
    public static int resId2131493130;
    public static int resId2131493166;
    public static int resId2131493174;
    public static int resId2131493290;
    public static int resId2131493299;
    public static int resId2131493301;

    static {
        resId2131492950 = 2131492950;
        resId2131492951 = 2131492951;
        resId2131492952 = 2131492952;
        resId2131492954 = 2131492954;
        resId2131492955 = 2131492955;
        resId2131492956 = 2131492956;
        resId2131492957 = 2131492957;
        resId2131492958 = 2131492958;
        resId2131492959 = 2131492959;
        resId2131492982 = 2131492982;
        resId2131492988 = 2131492988;
        resId2131492990 = 2131492990;
        resId2131492992 = 2131492992;
        resId2131492996 = 2131492996;
        resId2131493005 = 2131493005;
        resId2131493009 = 2131493009;
        resId2131493010 = 2131493010;
        resId2131493069 = 2131493069;
        resId2131493091 = 2131493091;
        resId2131493116 = 2131493116;
        resId2131493130 = 2131493130;
        resId2131493166 = 2131493166;
        resId2131493174 = 2131493174;
        resId2131493290 = 2131493290;
        resId2131493299 = 2131493299;
        resId2131493301 = 2131493301;
    }
}
