package unnamed;

import android.net.Uri;

/** What the playlist part of the media picker (RecordingPlaylistPresenter) tells the picker screen. */
public interface VideoListView {
    void setLoading(boolean visible);

    void showEmptyPrompt();

    void onMediaPicked(Uri uri, long duration);

    void updateTimeline(int index, long time);

    void onEditorClosed(boolean success);

    void showStorageDialog(boolean hasTrimmed);

    void showConfirmDialog(int requestCode);

    void setTimelineIndex(int index);

    void postProgressEvent(int current, int total);

    void showTitle(String title);
}
