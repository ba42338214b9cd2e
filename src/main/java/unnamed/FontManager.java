/*
 * Lists the font files in the "fonts" folder of the app's assets and in the "fonts" folder under
 * its files directory, on a background thread, and hands the list back on the main thread. Font
 * files are picked by a .ttf or .otf ending in any case. Asset fonts come first as relative
 * "fonts/name" paths and files follow as absolute paths. loadFonts reports the start at once on
 * the caller's thread, lists on the executor, then on the main thread stores the list, passes it
 * to done and tells the callback the list changed and loading finished.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The fonts the text panel offers: the font files in the app's "fonts" folder and in its assets'
 * "fonts" folder, listed off the main thread.
 */
public class FontManager {
    private static final String FONT_DIR = "fonts";
    private static FontManager instance;

    /** Told how listing the fonts goes (on the main thread). */
    public interface Callback {
        void onLoadStarted(boolean fromCache);

        void onFontListChanged(List<String> fonts);

        void onLoadFinished();

        void onLoadCanceled();
    }

    private final Context context;
    /**
     * One worker thread, so listings run one at a time in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<String> fonts;

    private FontManager(Context context) {
        this.context = context;
    }

    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the shared instance does not hold on to an
            // activity. Once the instance exists, later calls ignore their context.
            instance = new FontManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Lists the fonts: done gets the list, callback hears the steps. */
    public void loadFonts(final ResultCallback4<List<String>> done, final Callback callback) {
        // Read before the background work so the start callback can say whether an earlier load
        // left a list, though the folders are listed again either way.
        final List<String> cached = fonts;
        if (callback != null) {
            callback.onLoadStarted(cached != null);
        }
        executor.execute(() -> {
            List<String> found = listFonts();
            mainHandler.post(() -> {
                // Written only on the main thread, after each listing completes.
                fonts = found;
                if (done != null) {
                    done.accept(found);
                }
                if (callback != null) {
                    callback.onFontListChanged(found);
                    callback.onLoadFinished();
                }
            });
        });
    }

    private List<String> listFonts() {
        List<String> result = new ArrayList<>();
        try {
            // If listing the assets throws IOException, it is skipped and the files folder is
            // still listed.
            String[] assets = context.getAssets().list(FONT_DIR);
            if (assets != null) {
                for (String name : assets) {
                    if (isFontFile(name)) {
                        result.add(FONT_DIR + "/" + name);
                    }
                }
            }
        } catch (IOException ignored) {
        }
        // listFiles gives null when the folder is missing or is not a directory, and then nothing
        // is added.
        File[] files = new File(context.getFilesDir(), FONT_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isFontFile(file.getName())) {
                    result.add(file.getAbsolutePath());
                }
            }
        }
        return result;
    }

    private static boolean isFontFile(String name) {
        // Lowercased with a fixed locale so the check does not depend on the device's language;
        // "FONT.TTF" matches.
        String lower = name.toLowerCase(java.util.Locale.US);
        return lower.endsWith(".ttf") || lower.endsWith(".otf");
    }
}
