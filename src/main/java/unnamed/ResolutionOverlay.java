/*
 * Shows a ResolutionSelectorView in one of two ways: inside an AlertDialog when given an Activity,
 * or as a full-screen overlay window added through WindowManager with the application context.
 * Once shown, it registers a DeviceProfileCache listener whose changes are posted through
 * ThreadHelper. Those changes refresh the view when the snapshot is newer or the tier no longer
 * matches. The back control, background taps, the back key and selections all lead to dismiss,
 * which closes the dialog or removes the window. notifyDismissed then runs once: it unregisters
 * the listener and tells the Callback.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public final class ResolutionOverlay {

    private final Context context;
    private final Callback callback;
    private final ResolutionSelectorView resolutionView;
    private final String sourceId;
    /**
     * Holds a value only while shown; notifyDismissed removes it from DeviceProfileCache and nulls
     * it.
     */
    private DeviceProfileCache.Listener listener;
    /**
     * Set only on the dialog path. dismiss checks that it is non-null and showing to choose the
     * dialog route.
     */
    private Dialog dialog;
    private View overlayView;
    /**
     * Set only on the window path, together with overlayView; removeOverlay needs both.
     */
    private WindowManager windowManager;
    /**
     * Timestamp of the newest profile snapshot applied; applySnapshot only ever moves it forward.
     */
    private long lastUpdate;
    /**
     * Once true it stays true, which blocks further refreshes, repeated dismissal and repeated
     * callback notification.
     */
    private boolean dismissed;

    private ResolutionOverlay(Context context, Callback callback, String sourceId) {
        this.context = context;
        this.callback = callback;
        this.sourceId = sourceId;
        this.resolutionView = new ResolutionSelectorView(context);
        // The view is refreshed and lastUpdate seeded here. As a result, the applySnapshot call
        // that registerListener makes after showing skips a second refresh unless the timestamp or
        // tier changed in the meantime.
        this.resolutionView.refresh();
        this.lastUpdate = DeviceProfileCache.createSnapshot().timestamp;
        this.resolutionView.setOnBackClickListener(this::onBackClick);
        this.resolutionView.setOnResolutionSelectedListener(this::onResolutionSelected);
        this.resolutionView.setOnHighResBlockedListener(this::onHighResBlocked);
    }

    /**
     * Static bridges used by the anonymous profile listener and the dialog's dismiss listener to
     * reach the private handlers.
     */
    static void onTierChanged(ResolutionOverlay overlay, long timestamp) {
        overlay.applySnapshot(timestamp);
    }

    static void onDismissed(ResolutionOverlay overlay) {
        overlay.notifyDismissed();
    }

    private void applySnapshot(long timestamp) {
        if (dismissed) {
            return;
        }
        // Nothing to refresh when the snapshot is not newer and the tier still matches the view
        if (timestamp <= lastUpdate
                && DeviceProfileCache.getModeFor(OrientationUtils.getDeviceOrientation()) == resolutionView.getSnapshotTier()) {
            return;
        }
        // max keeps lastUpdate from going backwards when a tier mismatch forces a refresh with an
        // older timestamp. For example, lastUpdate 100 with timestamp 90 and a changed tier
        // refreshes the view and keeps 100.
        lastUpdate = Math.max(lastUpdate, timestamp);
        resolutionView.refresh();
    }

    private void showDialog(Context context) {
        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = createLayoutParams(context);
        container.addView(resolutionView, params);
        dialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setCustomTitle(null)
                .setView(container)
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            // Zero decor padding plus the transparent background set below leave the 24dp side
            // margins from createLayoutParams as the only inset around the picker.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.windowAnimations = StyleIds.b;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Touch outside, the back key and dismiss() all end up here on the dialog path; this
        // listener is how that path reaches notifyDismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ResolutionOverlay.onDismissed(ResolutionOverlay.this);
            }
        });
        dialog.show();
        // Listener registration and the shown event follow show(), in the same order as on the
        // window path.
        registerListener();
        reportShown();
    }

    private boolean showWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(WindowManager.class);
        // With no WindowManager, showWindow returns before any view is added or listener
        // registered, so createWindow returns null.
        if (windowManager == null) return false;
        FrameLayout root = new FrameLayout(context) {
            // Back is handled on key release. The key reaches this view because root is focusable
            // in touch mode and requests focus once added.
            @Override public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        root.setFocusableInTouchMode(true);
        FrameLayout.LayoutParams containerLp = createLayoutParams(context);
        root.addView(resolutionView, containerLp);
        root.setOnClickListener(this::onBackgroundClick);
        // The empty click handler makes the picker consume its own taps, so taps on it never reach
        // root's background handler, which would dismiss.
        resolutionView.setOnClickListener(ResolutionOverlay::onOverlayClick);
        overlayView = root;
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        // From API 26, app overlay windows use TYPE_APPLICATION_OVERLAY; older versions fall back
        // to TYPE_PHONE.
        wlp.type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        wlp.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE is left out, so the window can take focus and receive the back key.
        // FLAG_DIM_BEHIND with dimAmount 0.6 darkens what lies underneath.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        wlp.dimAmount = 0.6f;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.windowAnimations = StyleIds.b;
        if (Build.VERSION.SDK_INT >= 28) {
            // Called only on API 28 and later.
            WindowUtils2.setLayoutInDisplayCutoutMode(wlp, 1);
        }
        try {
            windowManager.addView(overlayView, wlp);
            overlayView.requestFocus();
        } catch (Throwable ignored) {
            overlayView = null;
            return false;
        }
        registerListener();
        reportShown();
        return true;
    }

    private FrameLayout.LayoutParams createLayoutParams(Context context) {
        // Both paths place the picker at full width minus 24dp on each side, centred, with its
        // height taken from its content.
        int margin = DisplayUtils.dpToPx(context, 24.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    private static void onOverlayClick(View view) {
    }

    private void onBackClick(View view) {
        dismiss();
    }

    private void onResolutionSelected(int pos, String sizeName) {
        if (callback != null) {
            callback.onResolutionSelected(pos, sizeName);
        }
        // Dismissal is posted with a 200 ms delay rather than done at once. If the overlay was
        // closed in the meantime, dismiss returns early.
        ThreadHelper.getInstance().postDelayed(this::dismiss, 200L);
    }

    private void onHighResBlocked(int code) {
        if (callback != null) {
            callback.onHighResBlocked();
        }
        // The callback hears onHighResBlocked first, then dismissal starts, then reportBlocked
        // runs with the stored context and sourceId.
        dismiss();
        SelectableAdapter.reportBlocked(context, code, sourceId);
    }

    private void notifyDismissed() {
        // This guard keeps Callback.onDismiss to a single call even if both the dialog listener
        // and dismiss() arrive.
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (listener != null) {
            DeviceProfileCache.removeListener(listener);
            listener = null;
        }
        if (callback != null) {
            callback.onDismiss();
        }
    }

    private void registerListener() {
        DeviceProfileCache.Listener newListener = new DeviceProfileCache.Listener() {
            private void dispatch(SettingsEvent profile) {
                // A null profile becomes timestamp 0, so unless lastUpdate is negative, whether to
                // refresh then rests on the tier check alone.
                ResolutionOverlay.onTierChanged(ResolutionOverlay.this, profile != null ? profile.timestamp : 0L);
            }

            @Override public void onChanged(SettingsEvent profile) {
                // Each change is re-posted through ThreadHelper, so applySnapshot runs there
                // rather than on the thread that fired onChanged.
                ThreadHelper.getInstance().post(() -> dispatch(profile));
            }
        };
        listener = newListener;
        DeviceProfileCache.addListener(newListener);
        // Applying the current snapshot right after registering covers any change made between
        // construction and registration.
        applySnapshot(DeviceProfileCache.createSnapshot().timestamp);
    }

    private void removeOverlay() {
        if (overlayView == null || windowManager == null) {
            return;
        }
        try {
            // Failures are ignored and overlayView is still cleared, so dismiss goes on to
            // notifyDismissed.
            windowManager.removeViewImmediate(overlayView);
        } catch (Throwable ignored) {
        }
        overlayView = null;
    }

    private void reportShown() {
        // The shown event is built from sourceId and the picker's largest shown short side, read
        // after the view has been refreshed.
        EventBundleBuilder builder = EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), EventBundleBuilder.normalizeLabel(sourceId))
                .putNonEmptyString(StringDecoder2.decode("", ""), EventBundleBuilder.getUltraHdLabel(resolutionView.getMaxShownShortSide()));
        LogUtils.logTaggedWithBundle(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), builder.getBundle());
    }

    /**
     * Returns null only for a null context; otherwise the dialog is already showing when this
     * returns, and showClick sets whether the back control is visible.
     */
    public static ResolutionOverlay createDialog(Context context, Callback callback, boolean showClick, String sourceId) {
        if (context == null) {
            return null;
        }
        ResolutionOverlay overlay = new ResolutionOverlay(context, callback, sourceId);
        overlay.resolutionView.setBackVisible(showClick);
        overlay.showDialog(context);
        return overlay;
    }

    /** Shows the picker as a dialog over an activity, else as an overlay window. */
    public static ResolutionOverlay show(Context context, Callback callback, boolean showClick, String sourceId) {
        if (context instanceof android.app.Activity) {
            return createDialog(context, callback, showClick, sourceId);
        }
        // For non-activity contexts, the passed context is not used, because createWindow takes
        // the context from AppContext.
        return createWindow(callback, sourceId);
    }

    /**
     * Returns null when there is no application context or the window cannot be added; in both
     * cases no listener is left registered.
     */
    public static ResolutionOverlay createWindow(Callback callback, String sourceId) {
        Context context = AppContext.get();
        if (context == null) {
            return null;
        }
        ResolutionOverlay overlay = new ResolutionOverlay(context, callback, sourceId);
        if (!overlay.showWindow(context)) {
            return null;
        }
        return overlay;
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        // On the dialog path, this returns right after dialog.dismiss(), and the dismiss listener
        // then calls notifyDismissed. Otherwise removeOverlay, which does nothing without a
        // window, runs before notifyDismissed is called directly.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable ignored) {
            }
            return;
        }
        removeOverlay();
        notifyDismissed();
    }

    public interface Callback {

        void onResolutionSelected(int tier, String resolution);

        /**
         * Optional; it runs before the overlay closes when the picker reports a blocked high
         * resolution.
         */
        default void onHighResBlocked() {
        }

        void onDismiss();

    }

}
