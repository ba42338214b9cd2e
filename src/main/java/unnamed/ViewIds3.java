/*
 * Holds thirty-three hard-coded integer values in public static fields that are not final, so any
 * code can replace them at run time. Nothing here reads or writes them, so their meaning comes
 * from the code that uses them.
 */
package unnamed;

public final class ViewIds3 {

    public static int viewId01 = 2131297655;
    public static int viewId02 = 2131297723;
    public static int viewId03 = 2131297724;
    public static int viewId04 = 2131297781;
    public static int viewId05 = 2131297782;
    public static int viewId06 = 2131297787;
    public static int viewId07 = 2131297799;
    public static int viewId08 = 2131296312;
    public static int viewId09 = 2131296313;
    public static int viewId10 = 2131296314;
    public static int viewId11 = 2131296317;
    public static int viewId12 = 2131296318;
    public static int viewId13 = 2131296320;
    public static int viewId14 = 2131296324;
    public static int viewId15 = 2131296326;
    public static int viewId16 = 2131296327;
    public static int viewId17 = 2131296377;
    public static int viewId18 = 2131296528;
    public static int viewId19 = 2131296612;
    public static int viewId20 = 2131296613;
    public static int viewId21 = 2131296638;
    public static int viewId22 = 2131296640;
    public static int viewId23 = 2131296651;
    public static int viewId24 = 2131296722;
    public static int viewId25 = 2131296846;
    public static int viewId26 = 2131297172;
    public static int viewId27 = 2131297282;
    public static int viewId28 = 2131297501;
    public static int viewId29 = 2131297502;
    public static int viewId30 = 2131297503;
    public static int viewId31 = 2131297586;
    public static int viewId32 = 2131297608;
    public static int viewId33 = 2131297612;

}
