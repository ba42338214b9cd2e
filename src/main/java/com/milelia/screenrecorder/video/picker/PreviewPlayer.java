/*
 * Plays a preview of one selected media file inside a list of reused item views, switching a play
 * or pause icon and starting or stopping a bar view and a progress view. bind runs as each row is
 * bound; it tags the views with the file and its thumb view, and restores the live playback state
 * only on the row whose path matches the current file. A click on a play view either toggles the
 * existing player or selects a new item, which releases the old MediaPlayer, notifies the
 * SelectionListener and creates a new player. While playing, a ProgressHandler polls every 80 ms
 * to push position over duration into the progress view, and destroy clears pending polls and
 * releases the player.
 */
package com.milelia.screenrecorder.video.picker;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.milelia.screenrecorder.common.widget.BarView;
import com.milelia.screenrecorder.common.widget.ProgressView;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.AppContext;
import unnamed.DrawableIds4;
import unnamed.ViewIds;

/**
 * A video preview playback helper.
 */
public class PreviewPlayer implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {
    /**
     * Created for each selected file and released when another item is selected or destroy runs;
     * null means nothing is loaded, and most callbacks check for that before acting.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Matched by path in isSameFile, but by identity against the thumb view's tag in
     * refreshProgress.
     */
    private MediaFileInfo currentFile;
    /**
     * The selected row's thumb view, which also serves as the play or pause icon; set by bind and
     * selectItem.
     */
    private ImageView playIcon;
    private BarView barView;
    private ProgressView progressView;

    /**
     * Set only in onPrepared and cleared in preparePlayer; togglePlayback ignores clicks while it
     * is false.
     */
    private boolean prepared;
    private SelectionListener listener;
    private ProgressHandler progressHandler;

    /**
     * 用于刷新播放进度
     */
    private static class ProgressHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep the player and its views alive after the
         * host drops it.
         */
        private WeakReference<PreviewPlayer> ownerRef;

        ProgressHandler(PreviewPlayer owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PreviewPlayer owner = ownerRef.get();
            if (owner == null || owner.mediaPlayer == null) {
                return;
            }
            owner.refreshProgress();
            // Re-posts itself every 80 ms until the message is removed or the player is released;
            // a 10 s clip gets about 125 refreshes.
            sendEmptyMessageDelayed(0, 80);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(MediaFileInfo prev, MediaFileInfo cur);
    }

    public PreviewPlayer(SelectionListener listener) {
        this.listener = listener;
    }

    public void pauseIfPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    /**
     * Binds the given views to a media file.
     */
    public void bind(ImageView thumbView, ImageView playView, BarView barView,
                     ProgressView progressView, MediaFileInfo file) {
        // The thumb tag is the file object itself, which refreshProgress compares by identity to
        // detect a recycled view.
        thumbView.setTag(file);
        playView.setTag(ViewIds.tag_media_file, file);
        playView.setOnClickListener(this);
        playView.setTag(ViewIds.tag_thumb_view, thumbView);

        // Rows are reused, so a match by path rather than by reference decides whether this row
        // shows the live playback state.
        if (isSameFile(file)) {
            // Adopting the newly bound object keeps currentFile identical to the thumb tag set
            // above.
            currentFile = file;
            playIcon = thumbView;
            this.barView = barView;
            this.progressView = progressView;

            // Update UI for this selected item
            barView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            if (mediaPlayer != null) {
                // Before onPrepared the icon and animations are left as they are.
                if (prepared) {
                    // Update UI only when player is prepared
                    if (mediaPlayer.isPlaying()) {
                        thumbView.setImageResource(DrawableIds4.ic_pause);
                        barView.start();
                        progressView.start();

                    } else {
                        thumbView.setImageResource(DrawableIds4.ic_play);
                        barView.stop();
                        progressView.stop();

                    }
                    refreshProgress();
                }
            }

        } else {
            // Update UI for non-selected items.
            // Just make sure bar and progress views are stopped and hidden
            thumbView.setImageResource(DrawableIds4.ic_play);
            barView.stop();
            barView.setVisibility(View.GONE);
            // Progress is reset to zero so a reused row does not show the previous item's
            // position.
            progressView.setCurrentProgress(0f);
            progressView.stop();
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Two nulls match; otherwise both must be non-null with equal paths, so two distinct objects
     * for the same path count as the same file.
     */
    private boolean isSameFile(MediaFileInfo info) {
        return currentFile == info
                || (currentFile != null && info != null
                && TextUtils.equals(currentFile.getPath(), info.getPath()));
    }

    @Override
    public void onClick(View v) {
        MediaFileInfo info = (MediaFileInfo) v.getTag(ViewIds.tag_media_file);
        // Clicking the current item toggles playback, any other item gets selected
        if (isSameFile(info) && mediaPlayer != null) {
            currentFile = info;
            togglePlayback();

        } else {
            // Also reached when the current item is clicked but no player exists, for example
            // after creation failed, so the same file is selected and created again.
            selectItem((ImageView) v.getTag(ViewIds.tag_thumb_view), info);
        }
    }

    private void preparePlayer() {
        // Cleared before any early return, so togglePlayback stays inert until onPrepared runs.
        prepared = false;

        if (mediaPlayer != null) {
            // Reuse what have been there if it is not released
            return;
        }

        if (currentFile == null) {
            return;
        }

        if (progressHandler == null) {
            // Created lazily on the thread that first selects an item, since a Handler built
            // without a Looper binds to the calling thread's Looper.
            progressHandler = new ProgressHandler(this);
        }

        try {
            // MediaPlayer.create returns null when the file cannot be opened; the listener calls
            // then throw, and the catch below stops the animations while mediaPlayer stays null.
            mediaPlayer = MediaPlayer.create(AppContext.getContext(), Uri.fromFile(new File(currentFile.getPath())));
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception exp) {
            exp.printStackTrace();
            if (barView != null) {
                barView.stop();
            }
            if (progressView != null) {
                progressView.stop();
            }
        }
    }

    private void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        // Polling stops with playback, so the progress view stays at the paused position.
        cancelProgressUpdates();
        if (playIcon != null) {
            playIcon.setImageResource(DrawableIds4.ic_play);
        }
        if (barView != null) {
            barView.stop();
        }
        if (progressView != null) {
            progressView.stop();
        }
    }

    private void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        scheduleProgressUpdates();
        if (playIcon != null) {
            playIcon.setImageResource(DrawableIds4.ic_pause);
        }
        if (barView != null) {
            barView.start();
        }
        if (progressView != null) {
            progressView.start();
        }
    }

    private void togglePlayback() {
        // Clicks that arrive before onPrepared are ignored.
        if (prepared) {
            if (mediaPlayer.isPlaying()) {
                pausePlayback();

            } else {
                startPlayback();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer == null) {
            return;
        }
        cancelProgressUpdates();
        // Rewinds so the next start plays from the beginning; onSeekComplete then refreshes the
        // progress to zero and does not restart polling, since playback has stopped.
        mediaPlayer.seekTo(0);
        playIcon.setImageResource(DrawableIds4.ic_play);
        if (barView != null) {
            barView.stop();
        }
        if (progressView != null) {
            progressView.stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (barView != null) {
            barView.stop();
        }
        if (progressView != null) {
            progressView.stop();
        }
        // Returning false makes MediaPlayer call onCompletion next, which rewinds and resets the
        // icon.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer == null) {
            return;
        }

        prepared = true;
        // Playback starts by itself once the selected file is ready.
        startPlayback();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mediaPlayer == null) {
            return;
        }

        // Polling restarts only if still playing, so a seek while paused refreshes the progress
        // just once.
        cancelProgressUpdates();
        refreshProgress();
        if (mediaPlayer.isPlaying()) {
            scheduleProgressUpdates();
        }
    }

    private void releasePlayer() {
        // With the selection cleared, later binds treat every row with a non-null file as
        // unselected.
        currentFile = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 释放播放器
     */
    public void destroy() {
        if (progressHandler != null) {
            // Drops any pending refresh so the loop cannot fire after release.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }

        releasePlayer();
    }

    private void selectItem(ImageView thumbView, MediaFileInfo info) {
        // Captured before releasePlayer clears currentFile, so the listener receives the real
        // previous item.
        MediaFileInfo previous = currentFile;
        if (playIcon != null) {
            // Resets the old row's icon before playIcon is pointed at the new thumb view.
            playIcon.setImageResource(DrawableIds4.ic_play);
        }
        releasePlayer();

        currentFile = info;
        playIcon = thumbView;

        if (listener != null) {
            listener.onSelectionChanged(previous, info);
        }

        preparePlayer();
    }

    private void scheduleProgressUpdates() {
        // Removing first keeps at most one refresh loop queued.
        progressHandler.removeMessages(0);
        progressHandler.sendEmptyMessageDelayed(0, 80);
    }

    private void cancelProgressUpdates() {
        progressHandler.removeMessages(0);
    }

    private void refreshProgress() {
        if (mediaPlayer == null) {
            return;
        }

        // Identity check against the tag that bind set on the thumb view.
        if (currentFile != playIcon.getTag()) {
            // The icon view is now bound to another item
            return;
        }

        int total = mediaPlayer.getDuration();
        int current = mediaPlayer.getCurrentPosition();
        if (total <= 0) {
            // Duration unknown
            return;
        }
        // Clamped into [0, total]: with total 20000 ms, -5 becomes 0 and 20500 becomes 20000, so
        // the fraction stays between 0 and 1; 5000 of 20000 gives 0.25.
        current = current < 0 ? 0 : current;
        current = current > total ? total : current;

        if (progressView != null) {
            progressView.setCurrentProgress(current * 1f / total);
        }
    }
}
