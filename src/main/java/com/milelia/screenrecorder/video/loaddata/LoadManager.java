/*
 * Holds a single process-wide StickerLoadClient and relays its results to registered callbacks on
 * the main thread. Loaders post Messages to a Handler on the main looper. Message 1 carries a
 * loaded model, and messages 3 to 6 forward per-item ServerData events to the
 * ServerDataDispatcher. Creating the client starts its load at once. ensureLoader and refresh run
 * startLoad again on the background executor while the client has no usable items.
 */
package com.milelia.screenrecorder.video.loaddata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;
import jp.co.cyberagent.android.gpuimage.entity.ServerData;

import unnamed.AppContext;
import unnamed.AppExecutors;
import unnamed.DataLoadCallback;
import unnamed.StringDecoder2;

public class LoadManager {
    private static LoadManager instance;
    public static final String KEY_A = StringDecoder2.decode("", "");
    public static final String KEY_B = StringDecoder2.decode("", "");
    public StickerLoadClient stickerClient;
    private final ServerDataDispatcher dispatcher = new ServerDataDispatcher();
    private final Context context = AppContext.get();
    private Map<ServerData, Byte> itemStates = new HashMap<>();
    /**
     * Runs on the main thread, so callbacks and setData are never called from the loader's
     * background thread.
     */
    private final Handler handler = new Handler(this.context.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // For load results, arg1 is the loader type and only type 3 is handled.
                // StickerLoadClient sends (1, 3, -1, model): a non-null model is stored on the
                // client, then the callbacks get notifyLoaded(3, model). A null model makes the
                // callbacks get notifyLoaded(-1, null), so they still learn that the load
                // finished.
                case 1:
                    if (msg.obj != null) {
                        BaseData data = (BaseData) msg.obj;
                        if (3 != msg.arg1) {
                            return;
                        }
                        if (LoadManager.this.stickerClient != null) {
                            LoadManager.this.stickerClient.setData(null);
                            LoadManager.this.stickerClient.setData((StickerLoadClient.StickerModel) data);
                            LoadManager.this.dispatcher.notifyLoaded(msg.arg1, data);
                            return;
                        } else {
                            return;
                        }
                    }
                    LoadManager.this.dispatcher.notifyLoaded(-1, null);
                    break;
                // Codes 3 to 6 map to queued, updated, finished and removed; updated and removed
                // pass arg1 as the node id. A message with a null obj is dropped.
                case 3:
                    if (msg.obj != null) {
                        LoadManager.this.dispatcher.notifyQueued((ServerData) msg.obj);
                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        LoadManager.this.dispatcher.notifyUpdated((ServerData) msg.obj, msg.arg1);
                    }
                    break;
                case 5:
                    if (msg.obj != null) {
                        LoadManager.this.dispatcher.notifyFinished((ServerData) msg.obj);
                    }
                    break;
                case 6:
                    if (msg.obj != null) {
                        LoadManager.this.dispatcher.notifyRemoved((ServerData) msg.obj, msg.arg1);
                    }
                    break;
                default:
            }
        }
    };

    private LoadManager() {
    }

    /**
     * Created lazily. The second null check inside the lock stops two threads that both passed the
     * first check from each creating an instance.
     */
    public static LoadManager getInstance() {
        if (instance == null) {
            synchronized (LoadManager.class) {
                if (instance == null) {
                    instance = new LoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checks again when it runs on the background thread, so a load that finished after scheduling
     * is not repeated.
     */
    private void reloadIfStale() {
        if (!this.stickerClient.hasItems()) {
            this.stickerClient.startLoad();
        }
    }

    private void reload() {
        this.stickerClient.startLoad();
    }

    public void addListener(DataLoadCallback listener) {
        this.dispatcher.addCallback(listener);
    }

    public boolean isDataReady() {
        if (this.stickerClient == null) {
            return false;
        }
        return this.stickerClient.hasItems();
    }

    /**
     * ensureLoader runs before the type check, so the client is created or reloaded even when the
     * type is not 3 and null is returned.
     */
    public AbstractLoadClient getLoader(int type) {
        ensureLoader();
        if (type != 3) {
            return null;
        }
        return this.stickerClient;
    }

    public void ensureLoader() {
        if (this.stickerClient == null) {
            this.stickerClient = new StickerLoadClient(this.context, this.handler);
        } else if (!isDataReady()) {
            AppExecutors.background.execute(this::reloadIfStale);
        }
    }

    /**
     * Returns true when a load was started, either by a new client or by a reload, and false when
     * items are already present and nothing is done.
     */
    public boolean refresh() {
        if (this.stickerClient == null) {
            this.stickerClient = new StickerLoadClient(this.context, this.handler);
            return true;
        } else if (this.stickerClient.hasItems()) {
            return false;
        } else {
            AppExecutors.background.execute(this::reload);
            return true;
        }
    }
}
