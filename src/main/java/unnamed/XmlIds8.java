package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class XmlIds8 {

    private XmlIds8() {
    }

    public static int cancel = R.string.cancel;
    public static int confirmMessage = R.string.confirmMessage;
    public static int confirmTitle = R.string.confirmTitle;
    public static int messageFormat = R.string.messageFormat;
    public static int ok = R.string.ok;
}
