/*
 * Holds the settings of one media or network request: timeouts, retries, priority, play mode,
 * flags, free-form JSON extras and a name-to-object attribute map. It also wraps a primary and a
 * secondary SourceInfo. Getters for path, title, duration, speed, availability and concurrency ask
 * useSecondarySource() on every call and read from whichever source it picks. The choice can
 * change between calls, because it depends on SourceSettings' global mode. Most fields get their
 * defaults in the constructor and are changed through plain setters.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class RequestConfig implements Serializable {
    private int connectTimeout;
    private String title;
    private int duration = 0;
    private boolean keepAlive;
    private int playerType;
    public int threadCount;
    private int maxRetries;
    /**
     * getAttribute and setAttribute lock on this instance when reading and writing the map.
     */
    public final HashMap<String, Object> attributes;
    public int priority;
    private String source;
    private int maxCacheBytes;
    private JSONObject extras;
    public String url;
    private long startTime;
    private int retryCount;
    private int playMode;
    /**
     * -1 means no speed has been set, and getSpeed then falls back to the chosen source.
     */
    protected float speed;
    private int errorCode;
    private String key;
    private SourceInfo primarySource;
    private SourceInfo secondarySource;

    public int getErrorCode() {
        return this.errorCode;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    public int getPlayerType() {
        return this.playerType;
    }

    /**
     * With no secondary source in use and no primary source, the request counts as available.
     */
    public boolean isAvailable() {
        if (this.useSecondarySource()) {
            return this.secondarySource.isAvailable();
        } else {
            return this.primarySource != null ? this.primarySource.isAvailable() : true;
        }
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public int getMaxConcurrent() {
        if (this.useSecondarySource()) {
            return this.secondarySource.getMaxConcurrent();
        } else {
            return this.primarySource != null ? this.primarySource.getMaxConcurrent() : 0;
        }
    }

    public SourceInfo getPrimarySource() {
        return this.primarySource;
    }

    public String getPath() {
        if (this.useSecondarySource()) {
            return this.secondarySource.getPath();
        } else {
            return this.primarySource != null ? this.primarySource.getPath() : null;
        }
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public boolean isLooping() {
        return this.looping;
    }

    public boolean isKeepAlive() {
        return this.keepAlive;
    }

    public int getWriteTimeout() {
        return this.writeTimeout;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public float getSpeed() {
        // An explicit speed such as 1.5 wins over any source. With -1 it uses the source's speed,
        // and with no primary source it returns -1.
        if (this.speed != -1.0F) {
            return this.speed;
        } else if (this.useSecondarySource()) {
            return this.secondarySource.getSpeed();
        } else {
            return this.primarySource != null ? this.primarySource.getSpeed() : -1.0F;
        }
    }

    public JSONObject getExtras() {
        return this.extras;
    }

    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Play mode 2 counts as both live and started, and mode 1 counts as started only.
     */
    public boolean isLive() {
        return this.playMode == 2;
    }

    public String getKey() {
        return this.key;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public String getTitle() {
        if (this.useSecondarySource()) {
            return this.secondarySource.getTitle();
        } else {
            return this.primarySource != null ? this.primarySource.getTitle() : null;
        }
    }

    public int getCacheSize() {
        // extras is set in the constructor and has no setter, so it is never null here; a missing
        // key yields 0.
        return this.extras.optInt("pitaya_cache_size", 0);
    }

    public boolean useSecondarySource() {
        // The secondary source is used only when sourceType is 1 and the secondary source has a
        // non-empty path. Then, if the global source mode is 2, the device must run API level 26
        // or higher; in any other mode networkType must be 1.
        if (this.sourceType == 1 && this.secondarySource != null && !TextUtils.isEmpty(this.secondarySource.getPath())) {
            return SourceSettings.getSourceMode() == 2 ? Build.VERSION.SDK_INT >= 26 : this.networkType == 1;
        } else {
            return false;
        }
    }

    public SourceInfo getSecondarySource() {
        return this.secondarySource;
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    public long getDuration() {
        if (this.useSecondarySource()) {
            return this.secondarySource.getDuration();
        } else {
            return this.primarySource != null ? this.primarySource.getDuration() : 0L;
        }
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public synchronized Object getAttribute(String name) {
        return this.attributes.get(name);
    }

    public boolean isStarted() {
        return this.playMode == 1 || this.playMode == 2;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public synchronized void setAttribute(String name, Object value) {
        this.attributes.put(name, value);
    }

    /**
     * Sets defaults first: 10000 ms for the read, write and connect timeouts, a thread count of 1,
     * 204800 for maxCacheBytes, an unset speed of -1 and empty extras. networkType and sourceType
     * get a default of 0 and then the argument values.
     */
    public RequestConfig(String key, SourceInfo primarySource, SourceInfo secondarySource, int networkType, int sourceType) {
        this.maxCacheBytes = 204800;
        this.maxRetries = 0;
        this.speed = -1.0F;
        this.networkType = 0;
        this.sourceType = 0;
        this.attributes = new HashMap<>();
        this.readTimeout = 10000;
        this.writeTimeout = 10000;
        this.connectTimeout = 10000;
        this.playerType = 0;
        this.threadCount = 1;
        this.extras = new JSONObject();
        this.key = key;
        this.primarySource = primarySource;
        this.secondarySource = secondarySource;
        this.networkType = networkType;
        this.sourceType = sourceType;
    }

    /**
     * These fields are declared after the constructor but still belong to every instance;
     * autoPlay, cacheEnabled and looping start false.
     */
    private boolean autoPlay;
    private boolean cacheEnabled;
    private int networkType;
    private int sourceType;
    private boolean looping;
    private int readTimeout;
    private int writeTimeout;
}
