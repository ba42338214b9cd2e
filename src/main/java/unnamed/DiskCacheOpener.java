package unnamed;

import android.content.Context;

import java.io.File;

/** Opens a named cache folder: on external storage when asked and there, else in the app's cache; up to 50 MB or a tenth of the free room. */
public final class DiskCacheOpener {
    private static final long MAX_SIZE = 50L * 1024L * 1024L;

    private DiskCacheOpener() {
    }

    public static DiskCache2.Entry open(Context context, String name, boolean preferExternal) {
        File base = preferExternal ? context.getExternalCacheDir() : null;
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long size = Math.min(MAX_SIZE, Math.max(1024L * 1024L, dir.getUsableSpace() / 10L));
        return new DiskCache2.Entry(dir, size);
    }
}
