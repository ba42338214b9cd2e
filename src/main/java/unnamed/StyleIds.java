/*
 * Static holder of style resource ids. The ten slots are assigned once in the static initializer
 * when the class loads, and the last two fields copy their ids from the generated R class.
 */
package unnamed;

import com.milelia.screenrecorder.R;

public final class StyleIds {
    public static int styleSlot1;
    public static int styleSlot10;
    public static int styleSlot2;
    public static int styleSlot3;
    public static int styleSlot4;
    public static int styleSlot5;
    public static int styleSlot6;
    public static int styleSlot7;
    public static int styleSlot8;
    public static int styleSlot9;

    static {
        styleSlot1 = 2131886367;
        styleSlot2 = 2131886368;
        styleSlot3 = 2131886369;
        styleSlot4 = 2131886370;
        styleSlot5 = 2131886371;
        styleSlot6 = 2131886372;
        styleSlot7 = 2131886409;
        styleSlot8 = 2131886515;
        styleSlot9 = 2131886516;
        styleSlot10 = 2131886525;
    }
    public static int b = R.style.b;
    public static int dialog = R.style.dialog;
}
