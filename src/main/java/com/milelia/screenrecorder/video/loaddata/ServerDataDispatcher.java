/*
 * Passes loader events to two kinds of receiver: DataLoadCallback for whole-data loads and
 * ServerDataListener for per-item progress. Each item event also updates itemStates, which holds
 * the last value reported for each item. Queued stores 0, updated stores the reported node id, and
 * finished and removed drop the entry. Each loop walks its list from last to first and skips null
 * entries.
 */
package com.milelia.screenrecorder.video.loaddata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;
import jp.co.cyberagent.android.gpuimage.entity.ServerData;

import unnamed.DataLoadCallback;
import unnamed.ServerDataListener;
import unnamed.ServerDataUtils;

class ServerDataDispatcher {
    /**
     * An item is present here only between its queued or updated event and its finished or removed
     * event.
     */
    private Map<ServerData, Integer> itemStates = new HashMap<>();
    private List<ServerDataListener> listeners = new ArrayList<>();
    private List<Object> entries = new ArrayList();
    private List<DataLoadCallback> callbacks = new ArrayList<>();

    ServerDataDispatcher() {
    }

    void addCallback(DataLoadCallback callback) {
        this.callbacks.add(callback);
    }

    void notifyRemoved(ServerData data, int nodeId) {
        ServerDataListener callback;
        if (this.listeners != null) {
            this.itemStates.remove(data);
            // Walking backwards calls the newest registrants first. A listener that removes itself
            // at index i does not shift the entries still to be visited.
            for (int i = this.listeners.size() - 1; i >= 0; i--) {
                callback = this.listeners.get(i);
                if (callback != null) {
                    callback.onRemoved(data, nodeId);
                }
            }
        }
    }

    void notifyUpdated(ServerData data, int nodeId) {
        ServerDataListener callback;
        if (this.listeners != null) {
            // A later update overwrites the earlier value, so an item keeps only its most recent
            // node id.
            this.itemStates.put(data, nodeId);
            for (int i = this.listeners.size() - 1; i >= 0; i--) {
                callback = this.listeners.get(i);
                if (callback != null) {
                    callback.onUpdated(data, nodeId);
                }
            }
        }
    }

    void notifyQueued(ServerData data) {
        ServerDataListener callback;
        if (this.listeners != null) {
            // Zero marks an item that is queued and has had no update yet.
            this.itemStates.put(data, 0);
            for (int i = this.listeners.size() - 1; i >= 0; i--) {
                callback = this.listeners.get(i);
                if (callback != null) {
                    callback.onQueued(data);
                }
            }
        }
    }

    void notifyFinished(ServerData data) {
        if (this.listeners != null) {
            this.itemStates.remove(data);
            for (int i = this.listeners.size() - 1; i >= 0; i--) {
                ServerDataListener callback = this.listeners.get(i);
                if (callback != null) {
                    // The result is computed again for every listener, not once per event.
                    callback.onFinished(data, ServerDataUtils.resolveResult(data));
                }
            }
        }
    }

    /**
     * Touches no item state; nodeId is -1 and data is null when a load produced no model.
     */
    void notifyLoaded(int nodeId, BaseData data) {
        for (int i = this.callbacks.size() - 1; i >= 0; i--) {
            DataLoadCallback callback = this.callbacks.get(i);
            if (callback != null) {
                callback.onDataLoaded(nodeId, data);
            }
        }
    }
}
