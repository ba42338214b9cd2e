package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.milelia.screenrecorder.home.MainActivity;
import com.milelia.screenrecorder.home.guide.GuideActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The router serves both route tables (ARouter's groups and the route modules) without a dex scan:
 * a table's path opens its screen with the request's extras; an unknown or hidden path opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tablePathsOpenTheirScreens() {
        // In both tables.
        Notifier.getInstance().build("/WnotYTWV/Lh9lq19s").withInt("tab", 2).navigation();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("tab", -1));
        assertTrue("started from the app, so in a new task", (main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Only in the route module's table.
        assertEquals(GuideActivity.class, Notifier.getInstance().resolve("/WnotYTWV/kNHyVnAI"));
    }

    @Test
    public void unknownAndHiddenPathsOpenNothing() {
        assertNull(Notifier.getInstance().build("/WnotYTWV/noSuchPage").navigation());
        assertNull(Notifier.getInstance().build("/noSuchGroup/Lh9lq19s").navigation());
        assertNull(Notifier.getInstance().build(StringDecoder2.decode("", "")).navigation());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(Notifier.getInstance().resolve("Lh9lq19s"));
    }
}
