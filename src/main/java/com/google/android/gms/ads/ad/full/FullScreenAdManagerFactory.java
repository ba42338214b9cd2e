/*
 * Caches one FullScreenAdManager per position key and creates it on first request. The created
 * manager's data has a storage key derived from the position key, an interval read from remote
 * config, and no first-show delay.
 */
package com.google.android.gms.ads.ad.full;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.ad.AdPosition;

import java.util.HashMap;
import java.util.Map;

public class FullScreenAdManagerFactory {
    private static final Map<String, FullScreenAdManager> managers = new HashMap<>();

    public static FullScreenAdManager getManager(AdPosition position, int adDelaySeconds) {
        if (position == null) {
            return null;
        }
        String key = position.getKey();
        FullScreenAdManager manager = managers.get(key);
        if (manager == null) {
            // adDelaySeconds counts only when the manager is first created. It becomes the
            // remote-config default, so 30 with no remote value gives 30000 ms. Later calls with
            // another value get the cached manager.
            manager = new FullScreenAdManager(new FullScreenAdManagerData(key + "qSjCF1FO", position, key) {
                @Override
                protected long getIntervalMillis() {
                    return AdCool.getRemoteConfig().getInt(key + "ah289", adDelaySeconds) * 1000L;
                }

                @Override
                protected long getDelayMinutes() {
                    return 0L;
                }
            });
            managers.put(key, manager);
        }
        return manager;
    }

    static Map<String, FullScreenAdManager> getManagers() {
        return managers;
    }
}
