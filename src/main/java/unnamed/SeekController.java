/*
 * Moves the playhead to a chosen clip and splits the clip under the playhead in two. It works with
 * the presenter (playback state, seeking, loading), the PlaybackPreferences model (clip list,
 * offsets, selection) and the VideoEditView (notifications). A seek takes a snapshot of the
 * playhead and selection, resolves a target index and pauses playback. It then selects the target,
 * seeks within or to the start of it, and reloads the neighbouring clips. A split converts the
 * global playhead into a snapped clip-local position, trims the original clip and inserts a copy
 * after it, then selects the copy at position 0.
 */
package unnamed;

import android.content.Context;

/**
 * 处理剪辑的跳转与分割。
 */
public class SeekController extends PresenterView3<VideoEditView, PlaybackPreferences> {
    private final String tag = StringDecoder2.decode("", "");

    public SeekController(Context context, VideoEditView view, PlaybackPreferences model) {
        super(context, view, model);
    }

    /**
     * 距离剪辑首尾不足100000时视为过近。
     */
    private boolean isTooClose(MediaItem item, long position){
        // The global playhead is converted to a clip-local position first. For example, with a
        // duration of 500000 and a local position of 450000, only 50000 remains, so the position
        // is too close.
        position = clampPosition(preferences.indexOf(item), position);
        return position < 100000 || item.getDuration() - position < 100000;
    }

    /**
     * 播放状态为1或5时不可分割；距离剪辑首尾过近时提示并返回false。
     */
    private boolean canSeekTo(MediaItem item){
        if (item == null){
            return false;
        }
        // States 1 and 5 are refused silently. Only the too-close case shows a toast.
        int state = presenter.getState();
        if (state != 1 && state != 5){
            if (isTooClose(item, presenter.getCurrentPosition4())){
                ToastUtils.showText(context, context.getResources().getString(StringIds2.m), 0);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * An index of -1 returns the global position unchanged. Otherwise the clip's start offset is
     * subtracted. A result at or past the clip duration becomes duration-1, so a duration of 1000
     * maps both 1000 and 1500 to 999, and negative results become 0.
     */
    private long clampPosition(int index, long position){
        if (index == -1){
            return position;
        }
        // 实际播放位置
        position -= preferences.getStartOffset(index);
        VideoClip itemToPlay = preferences.getClip(index);
        position = Math.max(0, itemToPlay != null && position >= itemToPlay.getDuration() ?
            Math.min(position - 1, itemToPlay.getDuration() - 1) : position);
        return position;
    }

    private SeekSnapshot captureState() {
        SeekSnapshot state = new SeekSnapshot();
        // This matches captureStateAt, except that the candidate index comes from the view's
        // current selection.
        state.index = view.getSelectedIndex();
        state.position = presenter.getCurrentPosition4();
        state.prevItem = preferences.getClip(state.index);
        state.item = preferences.getItemAt(state.position);
        state.itemIndex = preferences.indexOf(state.item);
        state.clampedPosition = clampPosition(state.itemIndex, state.position);
        return state;
    }

    private SeekSnapshot captureStateAt(int newIndex) {
        SeekSnapshot state = new SeekSnapshot();
        state.index = newIndex;
        state.position = presenter.getCurrentPosition4();
        state.prevItem = preferences.getClip(state.index);
        state.item = preferences.getItemAt(state.position);
        state.itemIndex = preferences.indexOf(state.item);
        state.clampedPosition = clampPosition(state.itemIndex, state.position);
        return state;
    }

    private static class SeekSnapshot {
        int index;
        long position;
        MediaItem prevItem;
        MediaItem item;
        int itemIndex;   // 播放位置视频剪辑索引
        long clampedPosition;   // 播放在视频剪辑内位置

        /**
         * The requested index is used when it is non-negative and names an existing clip.
         * Otherwise the clip under the playhead is used, which can be -1.
         */
        int resolveIndex(){
            return index >= 0 && prevItem != null ? index : itemIndex;
        }
    }

    private boolean isBusy(){
        // Returns true when there is no presenter or when the presenter reports isReady(). Callers
        // then refuse to seek.
        return presenter == null || presenter.isReady();
    }

    /**
     * 跳转到当前选中的剪辑。
     */
    public boolean seekBack(){
        if (isBusy()){
            return false;
        }
        // Seeking is offered only with at least two clips. Otherwise a message is logged and a
        // toast is shown.
        if (preferences.getClipCount() < 2){
            Logger3.debug(tag, StringDecoder2.decode("", ""));
            ToastUtils.showResource(context, StringIds2.f0, 0);
            return false;
        }
        SeekSnapshot state = captureState();
        int newIndex = state.resolveIndex();
        if (newIndex == -1){
            return false;
        }
        // 暂停
        presenter.pausePlayback();
        preferences.select(newIndex);
        presenter.setRepeatMode(newIndex);
        applyState(newIndex, state);
        long position = preferences.getPosition();
        view.notifyPositionChanged(position);
        return true;
    }

    /**
     * The clip before the target and the target itself are reloaded first. If the target is not
     * the clip under the playhead, the seek keeps the clamped position inside the playhead's clip.
     * Otherwise an index past the end seeks to the end of the last clip, and any other index seeks
     * to the target's start.
     */
    private void applyState(int newIndex, SeekSnapshot state) {
        refreshItemRange(newIndex - 1, newIndex);
        long newPosition;
        int rendererIndex;
        if (newIndex != state.itemIndex){
            newPosition = state.clampedPosition;
            rendererIndex = preferences.indexOf(state.item);
        } else {
            int count = preferences.getClipCount();
            if (newIndex >= count){
                rendererIndex = count - 1;
                VideoClip clip = preferences.getClip(rendererIndex);
                newPosition = clip != null ? clip.getDuration() : 0;
            } else {
                rendererIndex = newIndex;
                newPosition = getStartOf(rendererIndex);
            }
        }
        presenter.seekTo(rendererIndex, newPosition, true);
        view.notifyClipSelected(rendererIndex, newPosition);
    }

    // 前一个剪辑的结束位置
    private long getStartOf(int newIndex) {
        VideoClip videoEntry = preferences.getClip(newIndex - 1);
        return videoEntry != null? videoEntry.getOverlapInfo().getEnd() : 0;
    }

    /**
     * 重新加载[fromIndex, toIndex]范围内的剪辑
     */
    private void refreshItemRange(int fromIndex, int toIndex){
        for (int i = fromIndex; i <= toIndex; i++) {
            VideoClip item = preferences.getClip(i);
            if (item != null){
                presenter.loadVideo(i, item.toVideoData());
            }
        }
    }

    public boolean seekToIndex(int newIndex, boolean skipTest){
        // skipTest bypasses the busy and clip-count checks, but a null presenter still stops the
        // seek.
        if (!skipTest && isBusy()){
            return false;
        }
        if (!skipTest && preferences.getClipCount() < 2){
            Logger3.debug(tag, StringDecoder2.decode("", ""));
            ToastUtils.showResource(context, StringIds2.f0, 0);
            return false;
        }
        if (presenter == null){
            return false;
        }
        SeekSnapshot state = captureStateAt(newIndex);
        newIndex = state.resolveIndex();
        if (newIndex == -1){
            return false;
        }
        // 暂停
        presenter.pausePlayback();
        preferences.select(newIndex);
        presenter.setRepeatMode(newIndex);
        applyState(newIndex, state);
        long position = preferences.getPosition();
        view.notifyPositionChanged(position);
        return true;
    }

    /**
     * 在当前播放位置将剪辑分割为两段。
     */
    public boolean splitAtPlayhead(){
        // Playback is paused first so the playhead read next does not move during the split.
        presenter.pausePlayback();
        long position = presenter.getCurrentPosition4();
        MediaItem item = preferences.getItemAt(position);

        if (!canSeekTo(item)){
            return false;
        }

        int index = preferences.indexOf(item);
        int newIndex = index + 1;
        // 局部位置，针对某个媒体文件剪辑的偏移量
        long clipPosition = clampPosition(index, position);
        // 按步长对齐
        clipPosition = new Quantizer(clipPosition).withStep(item.getStepSize()).snap();
        // For example, a trimStart of 2000 and a snapped local position of 3000 give a split at
        // 5000, capped at trimEnd.
        long position3 = Math.min(item.getTrimStart() + clipPosition, item.getTrimEnd());

        // 分割出的后半段
        MediaItem itemCopy = new MediaItem(item.getSourceUri());
        itemCopy.setBounds(position3, itemCopy.getTrimEnd());
        item.getOverlapInfo().clear();
        setRange(item, item.getTrimStart(), position3);
        setRange(itemCopy, position3, itemCopy.getTrimEnd());
        preferences.updateItemRange(item, item.getTrimStart(), position3, false);
        preferences.insertItem(newIndex, itemCopy);

        presenter.setSource(itemCopy, newIndex);
        // The original's neighbour, the original, the inserted copy and the clip after it are
        // reloaded, because all their indices or ranges may have shifted.
        refreshItemRange(index - 1, index + 2);

        // The model position is read before the seek, and the new clip is then selected at its own
        // position 0.
        position = preferences.getPosition();
        presenter.seekTo(newIndex, 0, true);
        preferences.setSelectedIndex(newIndex);
        view.notifyClipSelected(newIndex, 0);
        view.notifyClipChanged(newIndex);
        view.notifyPositionChanged(position);

        return true;
    }

    private void setRange(MediaItem item, long position, long position3) {
        item.setTrimStart(position);
        item.setTrimEnd(position3);
    }

}
