package unnamed;

import android.net.Uri;

import com.milelia.screenrecorder.video.appwall.DirectoryListLayout;

/** What a page of the media picker (AbstractDirectoryFragment) asks of the picker screen around it. */
public interface WallActions {
    void hideDirectoryList();

    void setSearchText(String searchText);

    void setTitleText(String title);

    void onUriReady(Uri uri, int count, boolean isVideo);

    void setScrollEnabled(boolean enabled);

    void openVideoPreview(MediaItem3 item);

    void openImageDetail(MediaItem3 item);

    DirectoryListLayout getDirectoryList();

    void removeEditors();
}
