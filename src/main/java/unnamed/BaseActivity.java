package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Base of the small full-screen pages (first guide, saving, tips, overlay hint, picker). */
public class BaseActivity extends HostActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onAfterCreate();
    }

    /** Lays the content under a status bar of the given colour (0: transparent). */
    public void applyWindowStyle(int statusBarColor) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
    }

    @Override
    public void finish() {
        super.finish();
        overrideTransitionAnimation();
    }

    /** Sets the closing animation of the page; pages with their own override it. */
    public void overrideTransitionAnimation() {
    }

    /** Called once the activity is created and its content is set. */
    public void onAfterCreate() {
    }
}
