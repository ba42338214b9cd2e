package unnamed;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

/** Told how the download of a material (ServerData) goes. */
public interface ServerDataListener {
    void onQueued(ServerData data);

    void onUpdated(ServerData data, int progress);

    void onRemoved(ServerData data, int nodeId);

    void onFinished(ServerData data, boolean success);
}
