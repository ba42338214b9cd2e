package unnamed;

import android.content.Context;

/** Permission guide items for ZTE devices, from the "Zte" section of the intent table. */
public class ZteBadgeProvider extends MeizuBadgeProvider {

    public ZteBadgeProvider(Context context) {
        super(context, "Zte");
    }
}
