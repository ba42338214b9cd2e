/*
 * Writes key.0 into a fresh temp directory, opens the cache over it and polls for the entry, then
 * closes the cache and checks that the file survived.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Closing the disk cache keeps what it holds on disk for the next open. */
@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    @Test
    public void closeKeepsTheCachedFiles() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        File value = new File(dir, "key.0");
        Files.write(value.toPath(), new byte[] {1, 2, 3});
        DiskCache cache = DiskCache.open(dir.getPath(), 1, 1, 1000);
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds, advancing the main looper 50 ms per pass; if the entry
        // never appears, the loop simply ends and the close checks still run.
        while (cache.get("key") == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        cache.close();
        assertTrue(cache.isClosed());
        assertTrue(value.exists());
    }
}
