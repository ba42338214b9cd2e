package com.milelia.screenrecorder.common.provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import unnamed.AppContextHolder;

/**
 * The app's FileProvider: hands out content:// URIs for recordings, screenshots and cached
 * attachments so other apps (share targets, mail) can read them.
 */
public class RecorderProvider extends FileProvider {
    /** The provider's authority, as declared in the manifest. */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getUriForFile(File file) {
        Context context = AppContextHolder.getAppContext();
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }
}
