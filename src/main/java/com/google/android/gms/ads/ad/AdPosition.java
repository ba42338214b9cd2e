/*
 * Describes one ad placement as a remote-config key plus default ad unit ids. getIds returns the
 * comma-separated remote value under the key when it is present and non-empty, and the default ids
 * otherwise. toQueue wraps that array so loaders can poll the ids one at a time in order.
 */
package com.google.android.gms.ads.ad;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.data.AdServerData;
import com.google.android.gms.ads.interfaces.IRemoteConfig;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

public class AdPosition {
    private final String key;
    private final String[] defaultIds;
    private final AdPosition fallback = null;

    public AdPosition(String key, String... defaultIds) {
        this.key = key;
        this.defaultIds = defaultIds;
    }

    /**
     * Has an empty key and no ids, so getIds returns an empty array and its queue is empty.
     */
    public static final AdPosition EMPTY = new AdPosition("");

    /**
     * Wraps one fixed id; the empty key skips the remote-config lookup.
     */
    public static AdPosition forId(String positionId) {
        return new AdPosition("", positionId);
    }

    public Queue<String> toQueue() {
        List<String> strings = Arrays.asList(getIds());
        return new ArrayDeque<>(strings);
    }

    public String[] getIds() {
        if (AdServerData.getInstance().isFallbackPositionEnabled()) {
            if (fallback != null) {
                String[] ids = fallback.getIds();
                if (ids.length > 0) {
                    return ids;
                }
            }
        }

        if (!key.isEmpty()) {
            IRemoteConfig config = AdCool.getRemoteConfig();
            String remoteId = config.getString(key, null);
            if (remoteId != null && !remoteId.isEmpty()) {
                // Example: "a,b" gives ["a","b"]. split drops trailing empty strings but keeps
                // inner ones, so "a,,b" gives an empty entry, which RewardVideoAd.loadNext skips.
                return remoteId.split(",");
            }
        }
        return defaultIds;
    }

    public String getKey() {
        return key;
    }
}
