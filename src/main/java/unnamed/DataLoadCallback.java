package unnamed;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

/** Told when a material list (stickers, effects) finished loading. */
public interface DataLoadCallback {
    void onDataLoaded(int type, BaseData data);
}
