package host;

import android.content.Context;
import androidx.core.content.FileProvider;
import java.lang.reflect.Field;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the host (Robolectric), not app code: androidx's FileProvider keeps each authority's
 * roots (files, cache, external dirs) in a static cache, built from the directories of the first test
 * that asked. Every Robolectric test gets new directories, so in a later test of the same run the
 * app's files would lie "outside every root". Here the roots are read afresh each time they are asked
 * for, from the current test's directories; everything else is the real FileProvider.
 */
@Implements(value = FileProvider.class, isInAndroidSdk = false)
public class ShadowFileProvider {

    @Implementation
    protected static Object getPathStrategy(Context context, String authority, int resourceId) {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            Map<?, ?> roots = (Map<?, ?>) cache.get(null);
            synchronized (roots) {
                roots.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return Shadow.directlyOn(FileProvider.class, "getPathStrategy",
                ClassParameter.from(Context.class, context), ClassParameter.from(String.class, authority),
                ClassParameter.from(int.class, resourceId));
    }
}
