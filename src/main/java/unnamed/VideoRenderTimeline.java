/*
 * Decides frame by frame whether each queued presentation time is rendered, dropped or held, by
 * asking a release controller for an action. It tells a listener about renders, drops and size
 * changes. Stream-offset and video-size changes are queued under the input time after which they
 * take effect and are looked up as render reaches each frame. -9223372036854775807L, one above
 * Long.MIN_VALUE, marks a time as unset throughout.
 */
package unnamed;

final class VideoRenderTimeline {
   private final VideoFrameReleaseController releaseController;
   private final Listener listener;
   private final RateSmoother smoother;
   private final VideoFrameReleaseController.FrameInfo frameInfo;
   private final TimedQueue<ScaledSize> videoSizeChanges;
   private final TimedQueue<Long> streamOffsets;
   private final FrameClock presentationTimestamps;
   private long latestInputPresentationTime;
   private long streamOffset;
   private long lastPresentationTime;
   private long latestFinalInputPresentationTime;
   private ScaledSize reportedVideoSize;

   public VideoRenderTimeline(Listener listener, VideoFrameReleaseController controller, RateSmoother smoother) {
      this.listener = listener;
      this.releaseController = controller;
      this.smoother = smoother;
      this.frameInfo = new VideoFrameReleaseController.FrameInfo();
      this.videoSizeChanges = new TimedQueue<>();
      this.streamOffsets = new TimedQueue<>();
      this.presentationTimestamps = new FrameClock();
      this.latestInputPresentationTime = -9223372036854775807L;
      this.reportedVideoSize = ScaledSize.DEFAULT;
      this.lastPresentationTime = -9223372036854775807L;
      this.latestFinalInputPresentationTime = -9223372036854775807L;
   }

   private void dropFrame() {
      this.presentationTimestamps.now();
      this.listener.onRendererReset();
   }

   // Discards all but the newest queued value and returns it.
   private static <T> T getLastAndClear(TimedQueue<T> queue) {
      // Callers check the size first; an empty queue fails this argument check.
      Assertions.checkArgument(queue.size() > 0);

      while(queue.size() > 1) {
         queue.remove();
      }

      return Assertions.checkNotNull(queue.remove());
   }

   private boolean maybeUpdateStreamOffset(long presentationTime) {
      Long offset = this.streamOffsets.get(presentationTime);
      // The Long is unboxed here, so values are compared rather than references; an unchanged
      // offset returns false.
      if (offset != null && offset != this.streamOffset) {
         this.streamOffset = offset;
         return true;
      } else {
         return false;
      }
   }

   private boolean maybeUpdateVideoSize(long presentationTime) {
      ScaledSize size = this.videoSizeChanges.get(presentationTime);
      // DEFAULT and repeats of the last reported size are ignored, so the listener only hears real
      // changes.
      if (size != null && !size.equals(ScaledSize.DEFAULT) && !size.equals(this.reportedVideoSize)) {
         this.reportedVideoSize = size;
         return true;
      } else {
         return false;
      }
   }

   private void renderFrame(boolean immediately) {
      long presentationTime = this.presentationTimestamps.now();
      if (this.maybeUpdateVideoSize(presentationTime)) {
         this.listener.onVideoSizeChanged(this.reportedVideoSize);
      }

      long renderTime;
      // Immediate renders use the current system clock; the others use the time the controller
      // wrote into frameInfo during getFrameAction.
      if (immediately) {
         renderTime = Clock.SYSTEM.nanoTime();
      } else {
         renderTime = this.frameInfo.getRenderTimeUs();
      }

      // The controller's startPlayback result becomes the listener's isFirstFrame argument.
      this.listener.onFrameRendered(renderTime, presentationTime, this.releaseController.startPlayback());
   }

   public void reset() {
      this.presentationTimestamps.reset();
      this.latestInputPresentationTime = -9223372036854775807L;
      this.lastPresentationTime = -9223372036854775807L;
      this.latestFinalInputPresentationTime = -9223372036854775807L;
      if (this.streamOffsets.size() > 0) {
         // The newest queued offset becomes current at once and the older ones are discarded.
         this.streamOffset = getLastAndClear(this.streamOffsets);
      }

      if (this.videoSizeChanges.size() > 0) {
         ScaledSize size = getLastAndClear(this.videoSizeChanges);
         // The newest size is queued again at key 0, so it can still be reported after the reset.
         this.videoSizeChanges.add(0L, size);
      }

   }

   public boolean isEnded() {
      long finalTime = this.latestFinalInputPresentationTime;
      // True only after signalEndOfStream, once the last handled frame is the final input frame.
      return finalTime != -9223372036854775807L && this.lastPresentationTime == finalTime;
   }

   public void setStartPosition(long presentationTime) {
      this.presentationTimestamps.setStartPosition(presentationTime);
      this.latestInputPresentationTime = presentationTime;
      // Clearing the final time keeps isEnded false until end of stream is signalled again.
      this.latestFinalInputPresentationTime = -9223372036854775807L;
   }

   public void queueStreamChange(int releaseMode, long offset) {
      // With no frames pending the change applies now. Otherwise it is keyed one past the latest
      // input time, or at -4611686018427387904L when that time is unset.
      if (this.presentationTimestamps.isEmpty()) {
         this.releaseController.setReleaseMode(releaseMode);
         this.streamOffset = offset;
      } else {
         TimedQueue<Long> offsets = this.streamOffsets;
         long latest = this.latestInputPresentationTime;
         long timestamp;
         if (latest == -9223372036854775807L) {
            timestamp = -4611686018427387904L;
         } else {
            timestamp = latest + 1L;
         }

         offsets.add(timestamp, offset);
      }

   }

   public void queueVideoSize(int width, int height) {
      TimedQueue<ScaledSize> sizes = this.videoSizeChanges;
      long latest = this.latestInputPresentationTime;
      long timestamp;
      // For example, a latest input time of 1000 keys the size at 1001, and an unset time keys it
      // at 0.
      if (latest == -9223372036854775807L) {
         timestamp = 0L;
      } else {
         timestamp = 1L + latest;
      }

      sizes.add(timestamp, new ScaledSize(width, height));
   }

   public void render(long position, long elapsedRealtime) throws RendererException {
      while(!this.presentationTimestamps.isEmpty()) {
         long presentationTime = this.presentationTimestamps.peekNext();
         if (this.maybeUpdateStreamOffset(presentationTime)) {
            // A new offset switches the controller to release mode 2 before this frame is judged.
            this.releaseController.setReleaseMode(2);
         }

         int action = this.releaseController.getFrameAction(presentationTime, position, elapsedRealtime, this.streamOffset, false, false, this.frameInfo);
         // The smoother is fed every frame except those with action 4 or 5.
         if (action != 5 && action != 4) {
            this.smoother.update(presentationTime, this.frameInfo.getReleaseTimeUs());
         }

         // 0/1 render (0 immediately), 2/3 drop, 4 ignore, 5 try again later
         boolean immediately = true;
         if (action != 0 && action != 1) {
            if (action != 2 && action != 3) {
               if (action != 4) {
                  if (action != 5) {
                     throw new IllegalStateException(String.valueOf(action));
                  }

                  // Action 5 leaves the frame pending and ends this call; any unknown action
                  // throws with its number.
                  return;
               }

               this.lastPresentationTime = presentationTime;
            } else {
               this.lastPresentationTime = presentationTime;
               this.dropFrame();
            }
         } else {
            this.lastPresentationTime = presentationTime;
            if (action != 0) {
               immediately = false;
            }

            this.renderFrame(immediately);
         }
      }

   }

   public void signalEndOfStream() {
      // With no input time, both times become Long.MIN_VALUE. isEnded then turns true at once,
      // because the final time is no longer the unset sentinel and equals the last time.
      if (this.latestInputPresentationTime == -9223372036854775807L) {
         long minValue = Long.MIN_VALUE;
         this.latestInputPresentationTime = minValue;
         this.lastPresentationTime = minValue;
      }

      this.latestFinalInputPresentationTime = this.latestInputPresentationTime;
   }

   interface Listener {
      void onFrameRendered(long renderTime, long presentationTime, boolean isFirstFrame);

      void onRendererReset();

      void onVideoSizeChanged(ScaledSize videoSize);
   }
}
