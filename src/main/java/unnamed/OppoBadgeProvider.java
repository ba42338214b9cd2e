package unnamed;

import android.content.Context;

/** Permission guide items for Oppo devices, from the "Oppo" section of the intent table. */
public class OppoBadgeProvider extends MeizuBadgeProvider {

    public OppoBadgeProvider(Context context) {
        super(context, "Oppo");
    }
}
