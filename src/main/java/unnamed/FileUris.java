package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.milelia.screenrecorder.common.provider.RecorderProvider;

import java.io.File;

/** content:// uris of the app's files, through its FileProvider. */
public final class FileUris {
    private FileUris() {
    }

    public static Uri getUriForFile(Context context, File file) {
        // The file must lie under a folder that the provider exposes.
        return FileProvider.getUriForFile(context, RecorderProvider.getAuthority(context), file);
    }
}
