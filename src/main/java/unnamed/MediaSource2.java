package unnamed;

import android.os.Handler;

/** 定义并提供要播放的媒体 */
public interface MediaSource2 {

  /**
   * Listener for source events.
   */
  interface SourceInfoRefreshListener {

    /**
     * 在源刷新其时间轴时调用
     *
     * @param source The {@link MediaSource2} whose info has been refreshed.
     * @param timeline The source's timeline.
     */
    void onSourceInfoRefreshed(MediaSource2 source, Timeline timeline);
  }

  interface Builder {
    /**
     * 设置标记 flag
     * @param createMediaSourceFlag flag
     */
    @Deprecated
    Builder setEnabledFlag(boolean createMediaSourceFlag);

    Builder setSourceConfig(SourceConfig sourceConfig);

    /**
     * 设置MediaSourceFactory
     * @return
     */
    Builder setMediaSourceFactory(MediaSourceFactory mediaSourceFactory);

    /**
     * 设置ExecutorSupplier
     * @return
     */
    Builder setExecutorSupplier(Supplier<ReleasableExecutor> executorSupplier);

    Builder setListener(SourceOptions.Listener listener);

    Builder setDrmSessionManager(DrmSessionManager drmSessionManager);

    MediaSource2 build(MediaItem2 mediaItem);

    Builder setFlags(int flags);
  }

  /** 添加事件监听 */
  void addEventListener(Handler handler, SourceEventListener eventListener);

  /** 移除事件监听 */
  void removeEventListener(SourceEventListener eventListener);

  /** 添加会话事件监听 */
  void addSessionEventListener(Handler handler, SessionEventListener eventListener);

  /** 移除会话事件监听 */
  void removeSessionEventListener(SessionEventListener eventListener);

  /** 返回源的MediaItem2 */
  MediaItem2 getMediaItem();

  /** 返回初始的播放周期timeline */
  Timeline getInitialTimeline();

  /** 用于获取源是否被标记为单个窗口的标记 */
  boolean isSingleWindow();

  /**
   * 设置媒体项
   *
   * @param mediaItem The media item.
   */
  void setDrmSessionManager(MediaItem2 mediaItem);

  /**
   * 准备媒体源并注册信息刷新监听
   *
   * @param listener The {@link SourceInfoRefreshListener} for source information refreshes.
   */
  void prepareSource(
          SourceInfoRefreshListener listener,
          TaskCallback mediaTransferListener,
          SessionIdHolder playerId);

  /**
   * 检查源中是否有错误
   */
  void maybeThrowSourceInfoRefreshError();

  /**
   * 释放源
   *
   * @param listener The {@link SourceInfoRefreshListener} for source information refreshes.
   */
  void releaseSource(SourceInfoRefreshListener listener);

  /**
   * 返回MediaPeriod实例
   *
   * @param id The identifier of the period.
   * @param startPositionUs The expected start position, in microseconds.
   * @return A new {@link MediaPeriod}.
   */
  MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);

  /**
   * 释放来自{@link #createPeriod(MediaPeriodId, Allocator, long)}的MediaPeriod
   *
   * @param mediaPeriod The period to release.
   */
  void releasePeriod(MediaPeriod mediaPeriod);

  void enable(SourceInfoRefreshListener caller);

  /**
   * @param caller The listener that was passed to {@link #enable(SourceInfoRefreshListener)}.
   */
  void disable(SourceInfoRefreshListener caller);

  /**
   * 媒体周期标识符
   */
  final class MediaPeriodId {

    /** The unique id of the timeline period. */
    public final Object periodUid;
    /** 广告组索引，未设置时为 -1 */
    public final int adGroupIndex;
    /** 广告组内索引，未设置时为 -1 */
    public final int adIndexInAdGroup;
    /** 窗口序列号，未设置时为 -1 */
    public final long windowSequenceNumber;

    /** 下一个广告组索引，未设置时为 -1 */
    public final int nextAdGroupIndex;

    /**
     * 创建{@link MediaPeriodId} 的构造函数
     * @param periodUid A unique identifier for the timeline period.
     */
    public MediaPeriodId(Object periodUid) {
      this(periodUid, /* windowSequenceNumber= */ -1L);
    }

    /**
     * Creates a media period identifier.
     *
     * @param periodUid A unique identifier for the timeline period.
     * @param windowSequenceNumber The window sequence number.
     */
    public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
      this(
          periodUid,
          /* adGroupIndex= */ -1,
          /* adIndexInAdGroup= */ -1,
          windowSequenceNumber,
          /* nextAdGroupIndex= */ -1);
    }

    /**
     * Creates a media period identifier with a next ad group index.
     *
     * @param periodUid A unique identifier for the timeline period.
     * @param windowSequenceNumber The window sequence number.
     * @param nextAdGroupIndex The index of the next ad group.
     */
    public MediaPeriodId(Object periodUid, long windowSequenceNumber, int nextAdGroupIndex) {
      this(
          periodUid,
          /* adGroupIndex= */ -1,
          /* adIndexInAdGroup= */ -1,
          windowSequenceNumber,
          nextAdGroupIndex);
    }

    /**
     * Creates a media period identifier with ad indices.
     *
     * @param periodUid A unique identifier for the timeline period.
     * @param adGroupIndex The index of the ad group.
     * @param adIndexInAdGroup The index of the ad in the ad group.
     * @param windowSequenceNumber The window sequence number.
     */
    public MediaPeriodId(
        Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber) {
      this(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber,
              /* nextAdGroupIndex= */ -1);
    }

    private MediaPeriodId(
        Object periodUid,
        int adGroupIndex,
        int adIndexInAdGroup,
        long windowSequenceNumber,
        int nextAdGroupIndex) {
      this.periodUid = periodUid;
      this.adGroupIndex = adGroupIndex;
      this.adIndexInAdGroup = adIndexInAdGroup;
      this.windowSequenceNumber = windowSequenceNumber;
      this.nextAdGroupIndex = nextAdGroupIndex;
    }

    /**
     * 复制具有新period UID的{@link MediaPeriodId}
     * @param newPeriodUid A new period uid.
     * @return A media period identifier that is identical except for the new period uid.
     */
    public MediaPeriodId copyWithPeriodUid(Object newPeriodUid) {
      return periodUid.equals(newPeriodUid)
          ? this
          : new MediaPeriodId(
              newPeriodUid,
              adGroupIndex,
              adIndexInAdGroup,
              windowSequenceNumber,
              nextAdGroupIndex);
    }

    /** Returns whether the ad group index is set. */
    public boolean isAd() {
      return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof MediaPeriodId)) {
        return false;
      }

      MediaPeriodId mediaPeriodId = (MediaPeriodId) obj;
      return periodUid.equals(mediaPeriodId.periodUid)
              && adGroupIndex == mediaPeriodId.adGroupIndex
              && adIndexInAdGroup == mediaPeriodId.adIndexInAdGroup
              && windowSequenceNumber == mediaPeriodId.windowSequenceNumber
              && nextAdGroupIndex == mediaPeriodId.nextAdGroupIndex;
    }

    @Override
    public int hashCode() {
      int result = 17;
      result = 31 * result + periodUid.hashCode();
      result = 31 * result + adGroupIndex;
      result = 31 * result + adIndexInAdGroup;
      result = 31 * result + (int) windowSequenceNumber;
      result = 31 * result + nextAdGroupIndex;
      return result;
    }
  }
}
