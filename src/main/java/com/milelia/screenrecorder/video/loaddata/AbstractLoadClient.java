/*
 * Fetches a JSON data set and falls back to a local cache file, leaving the parsing to subclasses
 * through loadLocalData. Loading starts in the constructor. In synchronous mode startLoad runs,
 * and it either downloads on the background executor when the network is up or reads the cache
 * when it is not. In async mode only the cache is read, on the background executor. A downloaded
 * file is kept only if it parses as a JSON object and is renamed onto the cache path; most
 * download outcomes then call loadLocalData, so the cache is read even after a failed download.
 */
package com.milelia.screenrecorder.video.loaddata;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

import org.json.JSONObject;

import unnamed.AppExecutors;
import unnamed.DebugLog3;
import unnamed.FileDownloadTask;
import unnamed.FileUtils5;
import unnamed.FileUtils7;
import unnamed.MediaFileUtils;
import unnamed.NetworkUtils;
import unnamed.StringDecoder2;
import unnamed.TextReplacer;

public abstract class AbstractLoadClient<T extends BaseData> {
    private static final String TAG = StringDecoder2.decode("", "");
    /**
     * The latest model handed over through setData; it stays null until a subclass stores one.
     */
    protected T data;
    Context context;
    Handler handler;
    /**
     * Resolved once, before any load begins, because the subclass path getters build their cache
     * and download paths under it.
     */
    String cacheDir;

    public AbstractLoadClient(Context context, Handler handler, boolean asyncLoad) {
        this.context = context;
        this.handler = handler;
        this.cacheDir = MediaFileUtils.getSnapshotDirectory(context);
        // With asyncLoad false, startLoad is called on the constructing thread and does its
        // network work on the background executor. With asyncLoad true there is no download at
        // all, only a cache read.
        if (!asyncLoad) {
            startLoad();
        } else {
            AppExecutors.background.execute(this::loadInBackground);
        }
    }

    private void loadFromCache() {
        loadLocalData();
        DebugLog3.logPair(TAG, StringDecoder2.decode("", ""));
    }

    private void loadInBackground() {
        loadLocalData();
        DebugLog3.logPair(TAG, StringDecoder2.decode("", ""));
    }

    public void startLoad() {
        // When offline, only the cached copy is read, on the background executor.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppExecutors.background.execute(this::loadFromCache);
            return;
        }
        String finalPath = getDownloadPath();
        String url = TextReplacer.sanitize(getRequestUrl(false));
        AppExecutors.background.execute(new FileDownloadTask(url, finalPath, new FileDownloadTask.DownloadProgressListener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onError(int errorCode, Exception e) {
                DebugLog3.logQuiet(StringDecoder2.decode("", "") + Thread.currentThread().getName());
                DebugLog3.logPair(StringDecoder2.decode("", ""),
                        StringDecoder2.decode("", "") + errorCode);
                // A failed download falls back to whatever the cache file already holds.
                AbstractLoadClient.this.loadLocalData();
            }

            @Override
            public void onComplete(String apkPath) {
                DebugLog3.logQuiet(StringDecoder2.decode("", "") + Thread.currentThread().getName());
                // An empty path means nothing was downloaded, so the existing cache is used.
                if (TextUtils.isEmpty(apkPath)) {
                    AbstractLoadClient.this.loadLocalData();
                    return;
                }
                String content = FileUtils7.readFileToString(new File(apkPath), StringDecoder2.decode("", ""));
                if (content != null) {
                    // Drop the download if it is not valid JSON
                    try {
                        // The parse only validates the text; the JSONObject is thrown away, and
                        // the subclass parses the file again later.
                        new JSONObject(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FileUtils5.deleteFile(apkPath);
                        AbstractLoadClient.this.loadLocalData();
                        return;
                    }
                    String targetPath = AbstractLoadClient.this.getCachePath();
                    DebugLog3.logPair(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + targetPath);
                    // Renaming puts the validated download at the cache path that loadLocalData
                    // reads. If the rename fails, loadLocalData still runs and reads the previous
                    // cache.
                    if (FileUtils5.renameFile(new File(apkPath), new File(targetPath))) {
                        AbstractLoadClient.this.loadLocalData();
                        DebugLog3.logPair(StringDecoder2.decode("", ""),
                                StringDecoder2.decode("", "") + targetPath);
                    } else {
                        AbstractLoadClient.this.loadLocalData();
                        DebugLog3.logPair(StringDecoder2.decode("", ""),
                                StringDecoder2.decode("", ""));
                    }
                }
            }
        }));
    }

    public void setData(T data) {
        this.data = data;
    }

    abstract String getCachePath();

    abstract String getDownloadPath();

    abstract String getRequestUrl(boolean z);

    abstract void loadLocalData();
}
