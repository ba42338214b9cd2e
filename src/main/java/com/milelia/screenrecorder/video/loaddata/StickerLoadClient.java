/*
 * Loads the sticker list. It builds its parent in synchronous mode, so creating it starts a
 * download or cache read at once. loadLocalData reads the cache file, parses it into a
 * StickerModel, stores it as data, copies its items into a static list, and posts message 1 with
 * arg1 3 carrying the model. getItems serves that static list and refills it from the current
 * model when the list is empty.
 */
package com.milelia.screenrecorder.video.loaddata;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.milelia.screenrecorder.video.sticker.StickerServerData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

import unnamed.JsonParser;
import unnamed.DebugLog3;
import unnamed.FileUtils5;
import unnamed.FileUtils7;
import unnamed.MediaFileUtils;
import unnamed.StringDecoder2;

public class StickerLoadClient extends AbstractLoadClient<StickerLoadClient.StickerModel> {
    private static final String logTag = StringDecoder2.decode("", "");
    /**
     * Static, so it is shared by all instances and outlives a replaced client; it is cleared and
     * refilled after each successful parse.
     */
    private static final List<StickerServerData> cachedStickers = new ArrayList();

    public StickerLoadClient(Context context, Handler handler) {
        super(context, handler, false);
    }

    /**
     * Items count as usable only if the list is non-null, non-empty and holds no null element. For
     * example, [a, null] gives false, so LoadManager treats the data as not ready and reloads.
     */
    public boolean hasItems() {
        if (this.data == null) {
            return false;
        }
        List<StickerServerData> list = ((StickerModel) this.data).items;
        return (list == null || list.isEmpty() || MediaFileUtils.containsNullElement(list)) ? false : true;
    }

    private StickerModel parseModel(String data) {
        return new JsonParser().fromJson(data, StickerModel.class);
    }

    @Override
    String getCachePath() {
        return this.cacheDir + File.separator + StringDecoder2.decode("", "");
    }

    @Override
    String getDownloadPath() {
        return this.cacheDir + File.separator + StringDecoder2.decode("", "");
    }

    @Override
    String getRequestUrl(boolean disableCache) {
        return StringDecoder2.decode("", "");
    }

    @Override
    void loadLocalData() {
        StickerModel model = null;
        try {
            String path = getCachePath();
            // Starting empty means a missing cache file skips parsing, and a null model is posted.
            String content = "";
            if (FileUtils5.fileExists(path)) {
                DebugLog3.logPair(logTag, StringDecoder2.decode("", ""));
                File file = new File(path);
                content = FileUtils7.readFileToString(file, StringDecoder2.decode("", ""));
            } else {
                DebugLog3.logPair(logTag, StringDecoder2.decode("", ""));
            }
            if (!TextUtils.isEmpty(content)) {
                model = parseModel(content);
                // The stored data is replaced even when parsing yields null; in that case the
                // method returns without posting a message.
                setData(model);
                if (model == null) {
                    return;
                }
                List<StickerServerData> items = model.items;
                cachedStickers.clear();
                cachedStickers.addAll(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog3.log(StringDecoder2.decode("", "") + e.getMessage());
        }
        // arg1 3 is the only loader type the LoadManager handler accepts.
        this.handler.obtainMessage(1, 3, -1, model).sendToTarget();
    }

    /**
     * Returns the shared static list itself, so callers see later clears and refills.
     */
    public List<StickerServerData> getItems() {
        if (cachedStickers.isEmpty() && this.data != null && ((StickerModel) this.data).items != null) {
            cachedStickers.addAll(((StickerModel) this.data).items);
        }
        return cachedStickers;
    }

    @Keep
    public class StickerModel extends BaseData {
        public List<StickerServerData> items;
        public String lastUpdateTime;
        public int version;
    }
}
