package unnamed;

import android.os.Bundle;

/** Base of the small full-screen pages (first guide, saving, tips, overlay hint, picker). */
public class BaseActivity extends HostActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onAfterCreate();
    }

    /** Called once the activity is created and its content is set. */
    public void onAfterCreate() {
    }
}
