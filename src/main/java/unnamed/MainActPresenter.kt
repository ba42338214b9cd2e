/*
 * Coordinates a main screen's four switches (toggleRecording, toggleCamera, toggleFloating,
 * toggleScreenshot) between stored flags, services and a PlayerControls view. Each toggle reads a
 * boolean from PrefsHelper2 or GeneralFlags and flips it. It then checks capture permission
 * through CapturePermission, sends a command to RecordService or CameraService, and ends by
 * pushing the new state to the view through one of the update*Switch methods. refreshSwitches
 * re-syncs all four switches from stored flags and permission. initialize runs the setup steps,
 * and updateSpaceAndProgress loads storage figures off the main thread.
 */
package unnamed

import android.graphics.Point
import com.google.android.gms.ads.gdpr.GDPRHelper
import com.milelia.screenrecorder.home.helper.RequestPermissionActivity
import com.milelia.screenrecorder.home.service.CameraService
import com.milelia.screenrecorder.home.service.RecordService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Holds no fields of its own: state lives in PrefsHelper2 and singletons, and view() can be null,
 * so every view call is skipped once the view is gone.
 */
@Suppress("unused")
class MainActPresenter : BasePresenter2<PlayerControls>(), Presenter<PlayerControls> {

    /**
     * Stores true under a flag before asking the view to reset; reached from checkGdprConsent only
     * when the max duration is not positive and the stored flag is false.
     */
    private fun resetToHome() {
        PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true)
        view()?.onReset()
    }

    private fun saveLastActiveTime() {
        // The remote-config duration becomes the delay that SessionTimer uses for its scheduled
        // reset.
        val duration = RemoteConfigHelper.getDuration()
        SessionTimer.instance().scheduleReset(duration)
    }

    /**
     * Configures AdLoader2 with ads disabled, then picks the notification mode: update(false) only
     * when overlay permission is granted and battery optimization is not ignored, otherwise
     * update(true).
     */
    private fun initAnalytics() {
        val adConfig = AdConfig()
        adConfig.iconResId = ResIds.themeResId
        // Null when no view is attached, so the message may be null.
        val text: String? = view()?.context?.getString(StringIds2.titleRes)
        adConfig.message = text
        adConfig.enabled = false
        AdLoader2.getInstance().init(AppContext.get(), adConfig)

        if (OverlayPermissionChecker.check(AppContext.get()).isGranted()) {
            if (!AppUtils3.isBatteryOptimizationIgnored(AppContext.get())) {
                NotificationHelper2.instance().update(false)
            } else {
                NotificationHelper2.instance().update(true)
            }
        } else {
            NotificationHelper2.instance().update(true)
        }

    }

    /**
     * Example: a 1080x2400 screen gives a larger side of 2400, so true is passed; 720x1280 gives
     * 1280, so false.
     */
    private fun updateScreenOrientation() {
        val point: Point = DisplayUtils.screenSize(view()?.context)
        // Threshold on the larger side of the screen, in pixels
        RecorderSettings.getInstance().setPaused(
            ScreenMath.largerSide(point.x, point.y) >= 1440
        )
        Warmup.run()
    }

    fun resetRecordingState() {
        // Announces the off state on the default EventBus before the two settings are cleared.
        EventBus.getDefault().post(ToggleFlag(false))

        RecorderSettings.getInstance().setShowCameraPreview(false)
        RecorderSettings.getInstance().setHighQuality(false)
    }

    /**
     * Order matters to callers only through the final check: RecordingState is reset when the
     * stored config is not active.
     */
    fun initialize() {
        updateScreenOrientation()
        saveLastActiveTime()
        initAnalytics()
        if (!RecorderSettings.getInstance().getConfig().isActive) {
            RecordingState.getInstance().reset()
        }
    }

    /**
     * The front-camera setting is cleared before the consent check, and the flag is written only
     * after it returns.
     */
    fun restartRecording() {
        RecorderSettings.getInstance().setUsingFrontCamera(false)
        checkGdprConsent()
        PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true)
    }

    fun isRecordingEnabled(): Boolean {
        return RecorderSettings.getInstance().getConfig().isActive
    }

    override fun attachView(view: PlayerControls) {
        super.attachView(view)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun checkGdprConsent() {
        val maxDuration: Int = RecorderSettings.getInstance().getMaxDuration()
        // Any positive value (1..Int.MAX_VALUE) takes the first branch; zero or negative falls to
        // the stored-flag check. Example: 30 stores true and calls GDPRHelper.j, 0 with the flag
        // false calls resetToHome.
        when (maxDuration) {
            in (1..Int.MAX_VALUE) -> {
                PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true)
                val currentView = view()
                GDPRHelper.j(currentView?.context, null)
            }
            else -> {
                val consentFlag =
                    PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)
                if (consentFlag) {
                    val currentView = view()
                    GDPRHelper.j(currentView?.context, null)
                } else {
                    resetToHome()
                }
            }
        }
    }

    /**
     * In the running-callback branch the stored flag is never rewritten, and nothing is stopped
     * when the flag was already off. newState is still pushed to the view at the end in every
     * branch, including when permission is only being requested.
     */
    fun toggleRecording() {
        val enabled = PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)
        val newState = !enabled
        val callback = RecorderSettings.getInstance().getCallback()
        if (callback != null && callback.isRunning()) {
            if (enabled) {
                callback.stop()
                RecordService.sendCommand(
                    AppContext.get(),
                    StringDecoder2.decode("", "")
                )
                view()?.onUpdateBrushSwitch(ScreenRecordEvent(false))
            }
        } else {
            // The flipped value is stored before the permission check, so it stays stored even
            // when permission is requested instead of starting.
            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), newState)
            if (CapturePermission.instance().check(view()?.context)) {
                if (!enabled) {
                    RecordService.sendCommand(
                        AppContext.get(),
                        StringDecoder2.decode("", "")
                    )

                    view()?.onUpdateBrushSwitch(ScreenRecordEvent(true))
                } else {
                    // Fetched again with a safe call because the callback may be null in this
                    // branch.
                    RecorderSettings.getInstance().getCallback()?.stop()

                    RecordService.sendCommand(
                        AppContext.get(),
                        StringDecoder2.decode("", "")
                    )
                    view()?.onUpdateBrushSwitch(ScreenRecordEvent(false))
                }
            } else {
                // Turning off without capture permission sends no command; only the stored flag
                // and the final view update change.
                if (!enabled) {
                    CapturePermission.instance().request(view()?.context, true)
                }
            }
        }

        if (isRecordingEnabled()) {
            NotificationHelper2.instance().refresh()
        }

        updateRecordingSwitch(newState)
    }

    /**
     * Reads the current state under one decoded key and writes the flipped state under another.
     */
    fun toggleCamera() {
        val key = StringDecoder2.decode("", "")
        // Stays off when capture permission is missing and the camera was being turned on
        var newState = false
        val enabled = PrefsHelper2.getBoolean2(key, false)
        val toggled = !enabled

        PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), toggled)
        if (CapturePermission.instance().check(view()?.context)) {
            if (!enabled) {
                val permissionView = view()
                // Turning on needs a second, runtime permission besides capture permission;
                // without it the activity is launched and the service is not started.
                if (PermissionHelper.isPermissionGranted(
                        permissionView?.context,
                        StringDecoder2.decode( "", "")
                    )
                ) {
                    PrefsHelper2.putBoolean3(
                        StringDecoder2.decode(
                            "",
                            ""
                        ), true
                    )
                    // Starts the service with an empty string argument after storing true under a
                    // flag.
                    CameraService.startCameraService(AppContext.get(), "")
                    view()?.onUpdateCameraSwitch(FlagHolder(true))
                } else {
                    val requestView = view()
                    RequestPermissionActivity.launch(
                        requestView?.context,
                        3,
                        2
                    )
                }
            } else {
                CameraService.stopCameraService(AppContext.get())

                view()?.onUpdateCameraSwitch(FlagHolder(false))
            }
            // With capture permission the view ends up showing the flipped value even if the
            // runtime permission request is still pending.
            newState = toggled
        } else {
            // Either branch here leaves newState false, since toggled is false when enabled was
            // true.
            if (!enabled) {
                PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false)

                view()?.onUpdateCameraSwitch(FlagHolder(false))
                CapturePermission.instance().request(view()?.context, true)
            } else {
                newState = toggled
            }
        }

        // The camera notification is refreshed only while the recorder config is active.
        if (isRecordingEnabled()) {
            NotificationHelper2.instance().showCamera()

        }

        updateCameraSwitch(newState)
    }

    fun toggleFloating() {
        // Floating state comes from GeneralFlags rather than PrefsHelper2, and this method never
        // writes it back.
        val floatingOn = GeneralFlags.getFloatingOn
        val newState = !floatingOn

        val frameRate = RecordingState.getInstance().getFrameRate()

        // While the config is active, a direct-support check shows a toast and returns, and frame
        // rate 102 returns silently; both returns skip updateFloatingSwitch, so the view keeps its
        // old state.
        if (RecorderSettings.getInstance().getConfig().isActive) {
            if (RecordingState.getInstance().checkSupportsDirect()) {
                ToastUtil.show(ResourceIds4.floatingBlockedMessage)
                return
            }
            if (frameRate == 102) return
        }

        if (!floatingOn) {
            if (CapturePermission.instance().check(view()?.context)) {

                // The front-camera setting is cleared before the start command is sent.
                RecorderSettings.getInstance().setUsingFrontCamera(false)
                RecordService.sendCommand(
                    AppContext.get(),
                    StringDecoder2.decode("", "")
                )
                view()?.onUpdateFloatingState(AudioEvent(true))
            } else {
                CapturePermission.instance().request(view()?.context, true)
            }
        } else {
            RecordService.sendCommand(
                AppContext.get(),
                StringDecoder2.decode("", "")
            )
            view()?.onUpdateFloatingState(AudioEvent(false))
        }

        updateFloatingSwitch(newState)
    }

    fun toggleScreenshot() {
        // The flipped value is stored before the permission check, as in toggleRecording.
        val newState = !PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)

        PrefsHelper2.putBoolean3(
            StringDecoder2.decode(
                "",
                ""
            ), newState
        )
        if (CapturePermission.instance().check(view()?.context)) {
            if (newState) {
                // The unlimited-duration setting follows newState in both permission branches, but
                // without permission it is only set when turning on.
                RecorderSettings.getInstance().setUnlimitedDuration(true)

                RecordService.sendCommand(
                    AppContext.get(),
                    StringDecoder2.decode("", "")
                )

                view()?.onUpdateScreenShotSwitch(
                    MicrophoneEvent(true)
                )
            } else {
                RecorderSettings.getInstance().setUnlimitedDuration(newState)

                RecordService.sendCommand(
                    AppContext.get(),
                    StringDecoder2.decode("", "")
                )

                view()?.onUpdateScreenShotSwitch(
                    MicrophoneEvent(false)
                )

            }
        } else {
            if (newState) {
                RecorderSettings.getInstance().setUnlimitedDuration(true)

                CapturePermission.instance().request(view()?.context, true)
            }
        }

        updateScreenshotSwitch(newState)
    }

    /**
     * Without capture permission every switch is forced off, and the screenshot and recording
     * flags are stored as false; the camera flag is left as stored.
     */
    fun refreshSwitches() {
        val granted = CapturePermission.instance().check(view()?.context)
        if (!granted) {
            updateFloatingSwitch(false)
        } else {
            val frontCamera = RecorderSettings.getInstance().isUsingFrontCamera()
            // Example: front camera off, config active and direct support gives false; front
            // camera off and inactive gives true; front camera on always gives false.
            updateFloatingSwitch(
                if (!frontCamera && isRecordingEnabled()
                    && RecordingState.getInstance().checkSupportsDirect()
                ) {
                    false
                } else {
                    !frontCamera
                }
            )
        }

        val screenShot =
            PrefsHelper2.getBoolean2(
                StringDecoder2.decode("", ""),
                false
            )
        if (!granted) {
            PrefsHelper2.putBoolean3(
                StringDecoder2.decode(
                    "",
                    ""
                ), false
            )
            updateScreenshotSwitch(false)
        } else {
            updateScreenshotSwitch(screenShot)
        }

        val enableCamera = if (!granted) {
            false
        } else {
            PrefsHelper2.getBoolean2(
                StringDecoder2.decode("", ""),
                false
            )
        }
        updateCameraSwitch(enableCamera)

        val recording = PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)
        if (!granted) {
            PrefsHelper2.putBoolean3(
                StringDecoder2.decode(
                    "",
                    ""
                ), false
            )
            updateRecordingSwitch(false)
        } else {
            updateRecordingSwitch(recording)
        }
    }

    /**
     * Forwards to the view's setCameraOpen; toggleRecording and refreshSwitches drive it.
     */
    fun updateRecordingSwitch(open: Boolean) {
        view()?.setCameraOpen(open)
    }

    /**
     * Forwards to the view's setScreenShotOpen; toggleCamera and refreshSwitches drive it.
     */
    fun updateCameraSwitch(open: Boolean) {
        view()?.setScreenShotOpen(open)
    }

    /**
     * Forwards to the view's setFloatingOpen.
     */
    fun updateFloatingSwitch(open: Boolean) {
        view()?.setFloatingOpen(open)
    }


    /**
     * Forwards to the view's setAudioOpen; toggleScreenshot and refreshSwitches drive it.
     */
    fun updateScreenshotSwitch(open: Boolean) {
        view()?.setAudioOpen(open)
    }

    fun updateSpaceAndProgress() {
        // Runs in the presenter's scope on the main dispatcher, so the view setters at the end run
        // on the main thread.
        scope().launch(Dispatchers.Main) {
            var spaceText: String? = null
            var progress: Float? = null

            // Initialization and storage queries run on the IO dispatcher; their results come back
            // through the two captured variables.
            withContext(Dispatchers.IO) {
                PermissionUtils2.init(AppContext.get())

                spaceText = StorageFormatter.info().summary()

                val path = MediaStoreUris.currentUri()
                // Passes true when MediaStoreUris has no current URI.
                progress = StorageFormatter.info().percent(path == null)
            }

            // A null result skips its setter, leaving the view's previous text or progress.
            spaceText?.let { view()?.setStatusText(it) }
            progress?.let { view()?.setProgress(it) }
        }
    }
}
