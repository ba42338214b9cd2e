/*
 * Keeps the selected item of a TrackTimeline playlist in step with the shared PlayerController2
 * and the host SwapView. The constructor registers a listener whose add and remove callbacks
 * re-select an index through two static helpers, and onStart unregisters it. Index state comes
 * from the creation bundles or the saved instance state. The public actions (play, switch, move,
 * remove) pause the player, seek it to an item start, and push the new position, selection and
 * times to the host.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.milelia.screenrecorder.video.fragment.video.VideoSwapFragment;

import java.util.Arrays;
import java.util.List;

public class PlaylistPlayerPresenter extends VideoPlayerPresenter3<SwapView> {
    private final String tag;
    private PlayerController2 player2;
    /**
     * Index of the selected item; savedIndex is a second stored index, and on creation a seek
     * happens only when the two differ.
     */
    private int currentIndex3;
    private int savedIndex;
    private TrackTimeline playlist;
    private TimelineListener playlistListener;

    @Override
    public String getTag() {
        return tag;
    }

    public PlaylistPlayerPresenter(SwapView swapView) {
        super(swapView);
        this.tag = StringDecoder2.decode("","");
        this.playlistListener = new TimelineListener() {
            @Override
            public void onTracksChanged(List<MediaItem> items) {
            }

            @Override
            public void onItemChanged(int index, MediaItem item) {
            }

            @Override
            public void onItemAdded(int at, MediaItem item) {
                selectFromListener(PlaylistPlayerPresenter.this, at);
            }

            @Override
            public void onItemMoved(MediaItem item, int from, int to) {
            }

            @Override
            public void onItemRemoved(int index, MediaItem item) {
                setIndexFromListener(PlaylistPlayerPresenter.this, index);
            }

            @Override
            public void onItemUpdated(int index, MediaItem item) {
            }
        };
        this.player2 = PlayerController2.getInstance();
        playlist = TrackTimeline.getInstance(appContext);
        playlist.addObserver(playlistListener);
    }

    /**
     * These static bridges let the anonymous listener reach the private selection methods.
     */
    static void setIndexFromListener(PlaylistPlayerPresenter playlistPlayerPresenter, int at) {
        playlistPlayerPresenter.setCurrentIndex(at);
    }

    static void selectFromListener(PlaylistPlayerPresenter playlistPlayerPresenter, int at) {
        playlistPlayerPresenter.selectIndex(at);
    }

    private void logState() {
        Logger.log(tag, StringDecoder2.decode("","") + playlist.size() + StringDecoder2.decode("","") + currentIndex3 + StringDecoder2.decode("","") + savedIndex);
    }

    private void selectIndex(int at) {
        // Capped at the last index, so with 3 items, 5 becomes 2; an empty playlist gives -1.
        currentIndex3 = Math.min(at, playlist.size() - 1);
        refreshView();
        ((SwapView)host).notifyClipChanged(0, true);
    }

    private void refreshView() {
        // The segment list is fetched before clearItemAt runs on the selected index, then passed
        // to the host along with that index.
        List<VideoClip> items = playlist.getSegments();
        playlist.clearItemAt(currentIndex3);
        ((SwapView)host).setClips(items, currentIndex3);
        ((SwapView)host).selectItem(currentIndex3);
    }

    /**
     * The start inside item i is the overlap duration of item i - 1, or 0 when getItem returns
     * null for that index.
     */
    private long getItemStartTime(int i) {
        VideoClip item = playlist.getItem(i - 1);
        if (null == item)
            return 0;
        return item.getOverlapInfo().getDuration();
    }

    /**
     * Both readers prefer bundle1 over bundle and fall back to 0 when neither is given.
     */
    private int readSavedIndex(Bundle bundle, Bundle bundle1) {
        if (null != bundle1) {
            return bundle1.getInt(StringDecoder2.decode("",""), 0);
        } else if (null != bundle){
            return bundle.getInt(StringDecoder2.decode("",""), 0);
        }
        return 0;
    }

    private int readSavedIndex2(Bundle bundle, Bundle bundle1) {
        if (null != bundle1) {
            return bundle1.getInt(StringDecoder2.decode("",""), 0);
        } else if (null != bundle){
            return bundle.getInt(StringDecoder2.decode("",""), 0);
        }
        return 0;
    }

    /**
     * Only a position of exactly 0 is moved past the previous item's overlap: with an overlap of
     * 500, 0 becomes 500 while 200 stays 200.
     */
    private long adjustStartTime(int index, long pos) {
        VideoClip previousItem = playlist.getItem(index - 1);
        if (null != previousItem && pos == 0)
            return pos + previousItem.getOverlapInfo().getDuration();
        return pos;
    }

    private void seekIfChanged() {
        if (currentIndex3 != savedIndex) {
            long startTimeOfItem = getItemStartTime(currentIndex3);
            player2.seekTo(currentIndex3, startTimeOfItem, true);
            host.setClipPosition(currentIndex3, startTimeOfItem);
        }
    }

    private void setCurrentIndex(int at) {
        currentIndex3 = at;
        refreshView();
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle bundle, Bundle bundle1) {
        super.onCreateWithIntent(intent, bundle, bundle1);
        currentIndex3 = readSavedIndex(bundle, bundle1);
        savedIndex = readSavedIndex2(bundle, bundle1);
        logState();
        refreshView();
        seekIfChanged();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // bundle must be non-null here, unlike the bundles in onCreateWithIntent.
        currentIndex3 = bundle.getInt(StringDecoder2.decode("",""), 0);
        savedIndex = bundle.getInt(StringDecoder2.decode("",""), 0);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(StringDecoder2.decode("",""), currentIndex3);
        bundle.putInt(StringDecoder2.decode("",""), savedIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        playlist.removeObserver(playlistListener);
    }

    /**
     * 播放指定位置的条目
     * @param position 条目位置
     */
    public void playItemAt(int position) {
        long pendingStartTime = this.getItemStartTime(position);
        currentIndex3 = position;
        player2.pause();
        player2.seekTo(position, pendingStartTime, true);
        playlist.clearItemAt(position);
        host.setClipPosition(position, pendingStartTime);
        host.scrollToItem(position);
    }

    /**
     * 将列表条目从一个位置移到另一个位置
     * @param i   原位置
     * @param i2  目标位置
     */
    public void moveItem(int i, int i2) {
        // Indexes outside 0 to size - 1 are only logged, leaving the playlist and player
        // untouched.
        if (0 > i || 0 > i2 || i > playlist.size() - 1 || i2 > playlist.size() - 1)
            Logger.log(tag, StringDecoder2.decode("","") + i + StringDecoder2.decode("","") + i2);
        else {
            currentIndex3 = i2;
            // The position is read with the old index i, so it must be taken before
            // playlist.moveItem reorders the items.
            long newIndexCurrentPosition = toSegmentPosition(i, player2.getCurrentPosition4());
            playlist.moveItem(i, i2);
            playlist.clearItemAt(i2);
            player2.setOutputSize(i, i2);
            // Both positions and their neighbours are refreshed, because the move changes which
            // items sit next to each other.
            refreshSegments(Arrays.asList(i, i2, i - 1, i + 1, i2 - 1, i2 + 1));
            long adjustStartTime = adjustStartTime(i2, newIndexCurrentPosition);
            player2.seekTo(i2, adjustStartTime, true);
            host.setClipPosition(i2, adjustStartTime);
            host.updateCurrentTime(getGlobalPosition(i2, adjustStartTime));
            ActionDispatcher2.getInstance().dispatch(ActionType.ITEMS_MOVED);
        }
    }

    public void removeCurrent() {
        if (currentIndex3 >= 0 && currentIndex3 <= playlist.size() - 1) {
            // The last remaining item cannot be removed; a toast is shown instead.
            if (playlist.size() < 2)
                ToastUtils.show(appContext, StringIds2.cannot_remove_last_item, 0);
            else {
                if (null == player2)
                    return;
                player2.pause();
                player2.setRepeatMode(currentIndex3);
                // currentIndex3 is kept, so the seek and the host updates target whatever item
                // removeAt leaves at that index.
                playlist.removeAt(currentIndex3);
                refreshSegments(Arrays.asList(currentIndex3, currentIndex3 - 1, currentIndex3 + 1));
                player2.seekTo(currentIndex3, 0L, true);
                ((SwapView)host).setClipPosition(currentIndex3, adjustStartTime(currentIndex3, 0L));
                host.updateCurrentTime(getGlobalPosition(currentIndex3, 0L));
                host.setTotalTime(playlist.getTotalDuration());
            }
        }
    }

    public void switchToItem(int toIndex) {
        // Re-selecting the current index or passing a negative one closes VideoSwapFragment
        // instead; otherwise the steps match playItemAt.
        if (currentIndex3 == toIndex || toIndex < 0)
            host.removeFragment(VideoSwapFragment.class);
        else {
            long pendingStartTime = getItemStartTime(toIndex);
            currentIndex3 = toIndex;
            player2.pause();
            player2.seekTo(toIndex, pendingStartTime, true);
            playlist.clearItemAt(toIndex);
            host.setClipPosition(toIndex, pendingStartTime);
            host.scrollToItem(toIndex);
        }
    }
}
