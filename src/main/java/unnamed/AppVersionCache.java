/*
 * Keeps one DigestUpdater per package name, built as a SignatureKey from the installed package's
 * version code. getCache reads the static map first and only builds an entry on a miss, so every
 * caller in the process shares the same entry for a package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AppVersionCache {
    private static final ConcurrentHashMap<String, DigestUpdater> cacheMap = new ConcurrentHashMap<>();

    public static DigestUpdater getCache(Context context) {
        String packageName = context.getPackageName();
        ConcurrentHashMap<String, DigestUpdater> concurrentHashMap = cacheMap;
        DigestUpdater digestUpdater = concurrentHashMap.get(packageName);
        if (digestUpdater == null) {
            digestUpdater = createVersionedCache(context);
            // Two threads may both miss and each build an entry; putIfAbsent keeps whichever was
            // stored first, and both callers return that one, so each package maps to a single
            // instance.
            DigestUpdater digestUpdater2 = concurrentHashMap.putIfAbsent(packageName, digestUpdater);
            return digestUpdater2 == null ? digestUpdater : digestUpdater2;
        }
        return digestUpdater;
    }

    private static DigestUpdater createVersionedCache(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
        }
        // If the package lookup fails, a random UUID replaces the version code, so the key differs
        // in each new process.
        String valueOf = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
        return new SignatureKey(valueOf);
    }
}
