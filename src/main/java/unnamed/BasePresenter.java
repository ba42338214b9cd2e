/*
 * Extends the lifecycle presenter for fragment hosts with graphics-item editing, a recorder
 * controller and delayed full-screen ad handling. The constructor takes shared singletons, listens
 * on the graphics item store, builds the controller through the subclass's createPresenter and
 * sends resize callbacks to the event bus. On start or resume the controller's file is released,
 * depending on whether the host is being removed, and a queued ad runnable is cancelled. Most item
 * helpers act only when the store's current item is a shape item.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.ad.full.FullScreenAdManager;
import com.google.android.gms.ads.ad.full.ShowFullScreenAdUtil;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BasePresenter<V extends HostFragment> extends BaseLifecyclePresenter<V> {
   private static final String TAG5 = StringDecoder2.a("", "");
   protected ActionDispatcher2 adManager;
   private SessionManager sessionManager;
   protected GraphicsItemStore graphicsManager;
   private RecordController featureHelper;
   protected ServiceManager analytics;
   protected ItemResizer rotationHelper;
   protected boolean adEnabled = true;
   /**
    * The one runnable that scheduleHideAd posts. It is kept so that cancelPendingAd can remove
    * that same instance, and it is reset to null afterwards.
    */
   private Runnable pendingAdRunnable;

   public BasePresenter(V view) {
      super(view);
      String userName = AppPreferences.getUserName(this.appContext);
      this.sessionManager = SessionManager.getInstance();
      this.graphicsManager = GraphicsItemStore.getInstance(this.appContext);
      this.graphicsManager.addListener(new GraphicsListener());
      // createPresenter runs inside this constructor, before the subclass's field initializers and
      // constructor body, so it must not depend on them. It may return null, and every later use
      // of featureHelper checks for null.
      this.featureHelper = this.createPresenter(userName);
      this.analytics = ServiceManager.getInstance(this.appContext);
      if (this.featureHelper != null && this.isAdAllowed()) {
         boolean singleResult = this.featureHelper.process() == 1;
         if (singleResult) {
            Logger3.log(StringDecoder2.a("", ""), StringDecoder2.a("", ""));
         }
      }

      // Each size change the resizer reports is posted on the event bus as an IntPair of width and
      // height.
      this.rotationHelper = ItemResizer.create(this.appContext, (width, height) -> {
         this.postSizeChanged(width, height);
      });
      this.initAdManager();
   }

   private boolean isAdAllowed() {
      // isRestrictedMode always returns false, so this is true only for a RecordPresenter2 whose
      // controller reports hasVersionChanged.
      boolean allowed = this.isRestrictedMode() || this.isInDialog();
      if (allowed && this.featureHelper != null) {
         return this.featureHelper.hasVersionChanged(this.appContext);
      }

      return false;
   }

   private boolean isRestrictedMode() {
      return false;
   }

   private boolean isInDialog() {
      return this instanceof RecordPresenter2;
   }

   private void postSizeChanged(int width, int height) {
      this.eventBus.post(new IntPair(width, height));
   }

   private void showFullScreenAd() {
      // Returns early for a finishing Activity host or a pro user. Otherwise it resets the ad
      // state and preloads when no ad is ready, and it displays nothing here.
      if (this.host instanceof Activity && ((Activity)this.host).isFinishing()) {
         return;
      }
      if (AdCool.isPro()) {
         return;
      }

      AdStateHelper.getInstance().reset();
      if (!ShowFullScreenAdUtil.hasAdToShow()) {
         FullScreenAdManager.getInstance().preload();
      }
   }

   private void initAdManager() {
      this.adManager = ActionDispatcher2.getInstance();
      this.adManager.initialize(this.appContext);
   }

   public void onStart() {
      super.onStart();
      // Releases the controller's file while the host is being removed, except in
      // RecordPresenter2. The pending ad is cancelled on every start.
      if (this.featureHelper != null && ((HostFragment)this.host).isRemoving() && this.canShowAd() && !(this instanceof RecordPresenter2)) {
         this.releaseFeature();
         Logger3.log(TAG5, StringDecoder2.a("", ""));
      }

      this.cancelPendingAd();
   }

   public void onCreateWithIntent(Intent intent, Bundle bundle, Bundle savedState) {
      super.onCreateWithIntent(intent, bundle, savedState);
      if (savedState == null) {
         SessionTracker.startSession(this.appContext);
      }

   }

   public void onResume() {
      super.onResume();
      boolean shouldRelease;
      // Uses the opposite removal test from onStart, so on resume the file is released only while
      // the host is not being removed.
      if (this.featureHelper != null && !((HostFragment)this.host).isRemoving() && this.canShowAd()) {
         shouldRelease = true;
      } else {
         shouldRelease = false;
      }

      if (shouldRelease) {
         this.releaseFeature();
         Logger3.log(TAG5, StringDecoder2.a("", ""));
      }

      if (this.host instanceof Activity && ((Activity)this.host).isFinishing()) {
         this.cancelPendingAd();
      }

   }

   protected boolean canShowAd() {
      return true;
   }

   protected boolean consumeEvent(ItemEvent itemEvent) {
      return false;
   }

   protected boolean canProcessItems(List<TextItem2> trackInfos) {
      return true;
   }

   protected void cancelPendingAd() {
      if (this.pendingAdRunnable != null) {
         AdCool.getInstance().removeCallbacks(this.pendingAdRunnable);
         this.pendingAdRunnable = null;
      }

   }

   /**
    * Only shape items change, and resetLayout is called after width, height and scale are all set.
    */
   protected void updateItemSettings(int scale, int width, int height) {
      AnimatedBitmapItem item = this.graphicsManager.getCurrentItem();
      if (ItemUtils.isShapeItem(item)) {
         item.setWidth(width);
         item.setHeight(height);
         item.setScale2(scale);
         item.resetLayout();
      }

   }

   protected void applyItemProperties(float scale, int width, int height) {
      AnimatedBitmapItem item = this.graphicsManager.getCurrentItem();
      // With no current item, a hidden and disabled AnimatedBitmapItem is created and added to the
      // store, so the values below always have a target.
      if (item == null) {
         int framesRes = DrawableIds4.FRAMES_DRAWABLE;
         int overlayRes = DrawableIds4.OVERLAY_DRAWABLE;
         item = new AnimatedBitmapItem(this.appContext, framesRes, overlayRes);
         item.setShowOverlay(false);
         item.setEnabled2(false);
         this.graphicsManager.addItem(item);
      }

      item.setWidth(width);
      item.setHeight(height);
      item.setScale2(scale);
      item.resetLayout();
   }

   protected void scheduleDelayedCleanup() {
      // Releases the controller's file after TimeUnit.SECONDS.toMillis(1)/100, which in long
      // arithmetic is 1000 / 100 = 10 ms.
      ThreadUtils.runDelayed(new Runnable() {
         @Override
         public void run() {
            BasePresenter.this.releaseFeature();
         }
      }, TimeUnit.SECONDS.toMillis(1L)/100L);
   }

   protected void scheduleHideAd() {
      // Unless the user is pro, posts showFullScreenAd to AdCool with a 1000 ms delay, reusing one
      // runnable across calls.
      if (AdCool.isPro()) {
         return;
      }
      if (this.pendingAdRunnable == null) {
         this.pendingAdRunnable = () -> {
            this.showFullScreenAd();
         };
      }

      AdCool scheduler = AdCool.getInstance();
      Runnable task = this.pendingAdRunnable;
      long delayMs = 1000L;
      scheduler.postDelayed(task, delayMs);
   }

   protected void releaseFeature() {
      if (this.featureHelper != null) {
         this.featureHelper.deleteFile();
         Logger3.log(TAG5, StringDecoder2.a("", ""));
      }

   }

   protected boolean updateItemRecording(boolean enabled) {
      AnimatedBitmapItem item = this.graphicsManager.getCurrentItem();
      boolean interactive;
      // The result is true only for an interactive shape item whose overlay was hidden and with
      // enabled true, and the overlay becomes interactive && enabled. For example, the first such
      // call shows the overlay and returns true, while a repeat call returns false and leaves the
      // overlay shown.
      if (ItemUtils.isShapeItem(item)) {
         interactive = item.isInteractive() && enabled;
         if (!item.isShowOverlay() && interactive) {
            enabled = true;
         } else {
            enabled = false;
         }

         item.setShowOverlay(interactive);
      } else {
         enabled = false;
      }

      return enabled;
   }

   public void setItemVisibility(boolean visible) {
      AnimatedBitmapItem currentItem = graphicsManager.getCurrentItem();
      // Non-shape items are ignored, and for shape items the overlay and the enabled flag both
      // take the same value.
      if (!ItemUtils.isShapeItem(currentItem)) {
         return;
      }

      currentItem.setShowOverlay(visible);
      currentItem.setEnabled2(visible);
   }

   protected void addGraphicItem(GraphicItem item) {
      if (item == null) {
         Logger3.log(TAG5, StringDecoder2.a("", ""));
         return;  // Return without adding the item
      }

      graphicsManager.insertItem(item);
      ItemGroup group = graphicsManager.getGroup();
      // The cast to ClipImageItem is reached only after isMediaItem accepted the item, and only
      // when the store's group is a video item.
      if (ItemUtils.isMediaItem(item) && ItemUtils.isVideoItem(group)) {
         group.setSelectedItem((ClipImageItem)item);
      }
   }

   /**
    * Called once, from the constructor, with the user name from AppPreferences, and returning null
    * turns off all controller handling.
    */
   protected abstract RecordController createPresenter(String recorderName);
}
