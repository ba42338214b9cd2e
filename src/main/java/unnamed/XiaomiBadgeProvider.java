package unnamed;

import android.content.Context;

/** Permission guide items for Xiaomi devices, from the "XiaoMi" section of the intent table. */
public class XiaomiBadgeProvider extends MeizuBadgeProvider {

    public XiaomiBadgeProvider(Context context) {
        super(context, "XiaoMi");
    }
}
