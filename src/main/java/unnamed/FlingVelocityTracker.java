package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class FlingVelocityTracker {
   private final Context context;
   private final FlingTarget config;
   private final FlingVelocityTracker.ThresholdCalculator thresholdCalculator;
   private final FlingVelocityTracker.VelocityCalculator velocityCalculator;
   private int lastPointerIndex = -1;
   private int lastSource = -1;
   private int lastDeviceId = -1;
   // [0] = minimum fling velocity, [1] = maximum fling velocity
   private final int[] thresholds = new int[]{Integer.MAX_VALUE, 0};
   /**
    * Last velocity passed to startFling, or 0 when the target refused it; only its sign is read,
    * to detect a reversal.
    */
   private float velocity;
   private VelocityTracker velocityTracker;

   public FlingVelocityTracker(Context context, FlingTarget config) {
      // The public constructor wires in the static defaults below; the package-private one accepts
      // any threshold and velocity strategy.
      this(context, config, (ctx, limits, event, pointerIndex) -> {
         computeThresholds(ctx, limits, event, pointerIndex);
      }, (tracker, event, pointerIndex) -> {
         return calculateVelocity(tracker, event, pointerIndex);
      });
   }

   FlingVelocityTracker(Context context, FlingTarget config, FlingVelocityTracker.ThresholdCalculator thresholdCalculator, FlingVelocityTracker.VelocityCalculator velocityCalculator) {
      this.context = context;
      this.config = config;
      this.thresholdCalculator = thresholdCalculator;
      this.velocityCalculator = velocityCalculator;
   }

   private static void computeThresholds(Context context, int[] limits, MotionEvent event, int pointerIndex) {
      ViewConfiguration configuration = ViewConfiguration.get(context);
      int deviceId = event.getDeviceId();
      int source = event.getSource();
      limits[0] = ViewConfigHelper.getMinFlingVelocity(context, configuration, deviceId, pointerIndex, source);
      limits[1] = ViewConfigHelper.getMaxFlingVelocity(context, configuration, event.getDeviceId(), pointerIndex, event.getSource());
   }

   private static float calculateVelocity(VelocityTracker tracker, MotionEvent event, int pointerIndex) {
      VelocityTrackerHelper.addMovement(tracker, event);
      // Units of 1000 ask for velocity per second rather than per millisecond.
      VelocityTrackerHelper.computeVelocity(tracker, 1000);
      return VelocityTrackerHelper.getAxisVelocity(tracker, pointerIndex);
   }

   private boolean refreshThresholds(MotionEvent event, int pointerIndex) {
      int source = event.getSource();
      int deviceId = event.getDeviceId();
      // Thresholds are cached per combination of source, device id and pointer index; returning
      // true tells onMotion the input context changed, so any running fling is stopped.
      if (this.lastSource == source && this.lastDeviceId == deviceId && this.lastPointerIndex == pointerIndex) {
         return false;
      } else {
         this.thresholdCalculator.computeThresholds(this.context, this.thresholds, event, pointerIndex);
         this.lastSource = source;
         this.lastDeviceId = deviceId;
         this.lastPointerIndex = pointerIndex;
         return true;
      }
   }

   private float computeVelocity(MotionEvent event, int pointerIndex) {
      if (this.velocityTracker == null) {
         this.velocityTracker = VelocityTracker.obtain();
      }

      return this.velocityCalculator.calculateVelocity(this.velocityTracker, event, pointerIndex);
   }

   public void onMotion(MotionEvent event, int pointerIndex) {
      boolean changed = this.refreshThresholds(event, pointerIndex);
      // A minimum of Integer.MAX_VALUE means no velocity can qualify, so the tracker is recycled
      // and dropped; computeVelocity obtains a fresh one if a later event needs it.
      if (this.thresholds[0] == Integer.MAX_VALUE) {
         VelocityTracker tracker = this.velocityTracker;
         if (tracker != null) {
            tracker.recycle();
            this.velocityTracker = null;
         }
      } else {
         float scaledVelocity = this.computeVelocity(event, pointerIndex) * this.config.getScrollFactor();
         float sign = Math.signum(scaledVelocity);
         // Stops the current fling when thresholds were just recomputed, or when the new nonzero
         // velocity points the other way from the last one; a stored velocity of 0 counts as a
         // different sign.
         if (changed || sign != Math.signum(this.velocity) && sign != 0.0F) {
            this.config.stopFling();
         }

         // Too slow to fling: the stored velocity is left unchanged.
         if (Math.abs(scaledVelocity) < (float)this.thresholds[0]) {
            return;
         }

         // Clamps to the range from -max to max; e.g. max 8000 and scaled -12000 gives -8000.
         float clamped = Math.max((float)(-this.thresholds[1]), Math.min(scaledVelocity, (float)this.thresholds[1]));
         if (!this.config.startFling(clamped)) {
            clamped = 0.0F;
         }

         this.velocity = clamped;
      }

   }

   interface ThresholdCalculator {
      void computeThresholds(Context context, int[] limits, MotionEvent event, int pointerIndex);
   }

   interface VelocityCalculator {
      float calculateVelocity(VelocityTracker tracker, MotionEvent event, int pointerIndex);
   }
}
