/*
 * Drives a recorder settings screen by reading stored preferences, permission checks and the
 * shared RecorderSettings and RecordingState singletons, then pushing the resulting labels, switch
 * states and banner visibility into the attached RecorderView. refreshSettings is the main entry
 * point: it works out the permission flags once and hands them to the private apply methods. Two
 * of its steps finish later on coroutines that do storage work on the IO dispatcher and return to
 * the main thread. The toggle methods handle switch taps by flipping a stored boolean, then either
 * sending a RecordService or CameraService command with an EventBus event or asking AppOpsSettings
 * for the missing grant.
 */
package unnamed

import android.os.Build
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.milelia.screenrecorder.home.helper.RequestPermissionActivity
import com.milelia.screenrecorder.home.service.CameraService
import com.milelia.screenrecorder.home.service.RecordService
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class SettingsPresenter : BasePresenter2<RecorderView>(), Presenter<RecorderView> {
    /**
     * Set to true only for the span of the five permission-driven apply calls in refreshSettings,
     * so anything reading it during those calls sees true and sees false at all other times.
     */
    var updating: Boolean = false

    private fun hasStoragePermission(): Boolean {
        // Called from updateSaveLocationView inside withContext(Dispatchers.IO), so the
        // file-access check runs off the main thread.
        return PermissionUtils2.hasFileAccess(AppContext.appContext())
    }

    private fun checkAudioSourceDialog() {
        // A null view makes the safe call yield null, which is not true, so the audio state is
        // then applied as if permission were refused.
        if (getView()?.requestPermissionForEntry(1, StringDecoder2.decode("", ""), StringDecoder2.decode("", "")) == true) {
            applyAudioQuality(true)
        } else {
            applyAudioQuality(false)
        }
    }

    private fun applyVisibility(showWrite: Boolean, showFloat: Boolean, showNotify: Boolean, showStartBg: Boolean) {
        // The floating container shows if any one of the four banners is needed, and each flag
        // also drives its own banner. For example, (false, true, false, false) shows the container
        // and only the controls banner.
        getView()?.setFloatingVisible(showWrite || showFloat || showNotify || showStartBg)
        getView()?.setProgressVisible(showWrite)
        getView()?.setControlsVisible(showFloat)
        getView()?.setBannerVisible(showNotify)
        getView()?.setCountdownVisible(showStartBg)
    }

    fun applyStorageSummary() {
        getView()?.setResolutionText(QualityOptions.currentLabel())
    }

    fun applyAudioQuality(grantAudioPermission: Boolean) {
        // j is the stored source id; without permission it is forced to the MUTE id, so the icon
        // shows mute whatever source is stored.
        var j = RecordingState.getInstance().getAudioSource().id()
        if (!grantAudioPermission) {
            val c1 = AudioSource.MUTE
            if (j != c1.id()) {
                j = c1.id()
            }
        }
        var e = AudioSource.INTERNAL
        val j1 = e.id()
        // Set to true only in the MUTE branch, and written to RecordingState on every call
        // whatever the permission result.
        var hasVideo = false
        if (j == j1) {
            getView()?.setIconRes(ResourceIds4.ICON_AUDIO_INTERNAL)
        } else {
            e = AudioSource.MIC_AND_INTERNAL
            if (j == e.id()) {
                getView()?.setIconRes(ResourceIds4.ICON_AUDIO_MIXED)
            } else {
                e = AudioSource.MUTE
                if (j == e.id()) {
                    getView()?.setIconRes(ResourceIds4.ICON_AUDIO_MUTE)
                    hasVideo = true
                } else {
                    // Any id that matches none of the three listed sources falls through to the
                    // microphone icon and is saved as MICROPHONE when permission is granted.
                    getView()?.setIconRes(ResourceIds4.ICON_AUDIO_MIC)
                    e = AudioSource.MICROPHONE
                }
            }
        }
        RecordingState.getInstance().setHasVideo(hasVideo)
        // Without permission the stored source is left as it was, so only the icon and the
        // hasVideo flag change, and the user's choice comes back once permission is granted.
        if (grantAudioPermission) {
            RecordingState.getInstance().setAudioSource(e)
        }
    }

    private fun applyFloatingPermission(haveFloatingPermission: Boolean) {
        val fr = PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)
        if (haveFloatingPermission) {
            // The stored switch value is shown only with the grant and either an active
            // subscription or isStopAfterRecording; in every other case a false preference is
            // written and the switch is shown off.
            if (BillingManager.getInstance().state.isSubscribed()
                || RecorderSettings.getInstance().isStopAfterRecording
            ) {
                getView()?.setSoundOpen(fr)
            } else {
                PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false)
                getView()?.setSoundOpen(false)
            }
        } else {
            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false)
            getView()?.setSoundOpen(false)
        }
    }

    private fun applyCameraPermission(haveFloatingPermission: Boolean) {
        val fr = PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)
        if (haveFloatingPermission) {
            getView()?.setPanelOpen(fr)
        } else {
            // Without the grant a false preference is written as well as shown, so a later refresh
            // does not bring back a stored on state.
            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false)
            getView()?.setPanelOpen(false)
        }
    }

    private fun applyAudioPermissionState(haveFloatingPermission: Boolean) {
        val fr = PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)
        if (haveFloatingPermission) {
            getView()?.setRecordingOpen(fr)
        } else {
            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false)
            getView()?.setRecordingOpen(false)
        }
    }

    private fun applyScreenPermission(haveFloatingPermission: Boolean) {
        if (!haveFloatingPermission) {
            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false)
            getView()?.setMenuOpen(false)
        } else {
            val fr = PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)
            // This switch needs a second check through the view, entry 2, on top of the grant; if
            // that check fails or there is no view, false is written and the menu shows off.
            if (getView()?.requestPermissionForEntry(2, StringDecoder2.decode("", ""), StringDecoder2.decode("", "")) == true) {
                getView()?.setMenuOpen(fr)
            } else {
                PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false)
                getView()?.setMenuOpen(false)
            }
        }
    }

    fun applyResolution(havePermission: Boolean) {
        if (havePermission) {
            // The stored index defaults to 1 and is used directly as an index into
            // EncoderSettings.titles(), so any saved value must lie within that list.
            val index = PrefsHelper2.getIntWithDefault(
                StringDecoder2.decode("", ""), 1
            )
            getView()?.setTitle(EncoderSettings.titles()[index])
            getView()?.setClickable(true)
        } else {
            // Without the grant the first title is shown and the control is made unclickable,
            // whatever index is stored.
            getView()?.setTitle(EncoderSettings.titles()[0])
            getView()?.setClickable(false)
        }
    }

    // Preview is off while the front camera is used or while direct recording is active.
    private fun applyRecordPermission(haveFloatingPermission: Boolean) {
        if (haveFloatingPermission) {
            val r = RecorderSettings.getInstance().isUsingFrontCamera
            var v = false
            // v ends up true only when the front camera is off and direct recording is not both
            // enabled and supported. For example, r=false, enabled=true and direct supported skips
            // the branch, so v stays false; r=false with enabled=false gives v=true; r=true always
            // gives false.
            if (r || !isRecordingEnabled() || !RecordingState.getInstance().checkSupportsDirect()) {
                v = !r
            }
            getView()?.setPreviewOpen(v)
        } else {
            getView()?.setPreviewOpen(false)
        }
    }

    fun isRecordingEnabled(): Boolean {
        return RecorderSettings.getInstance().config.isEnabled()
    }

    private fun applyFloatingWindowState() {
        val z = RecorderSettings.getInstance().isRecordingLong
        getView()?.setOpen(z)
    }

    private fun applyMicrophoneState() {
        var fr = PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)
        getView()?.setDrawerOpen(fr)
    }

    fun loadSettings() {
        var h = PrefsHelper2.getSavedInt()
        // A negative saved value means no language was chosen, so the index is derived from the
        // device's default locale; the result is used directly to index PermissionList.LANGUAGES.
        if (h < 0) {
            val context = AppContext.appContext()
            val localeLanguage: Locale = Locale.getDefault()
            h = AppUtils2.indexForLocale(context, localeLanguage)
        }
        getView()?.setSubtitle(PermissionList.LANGUAGES[h])
        applyMicrophoneState()
        applyFloatingWindowState()
    }

    fun refreshSettings() {
        val hasRequired =
            PermissionHelper.hasRequiredPermissions(AppContext.appContext())
        val isGranted = AppOpsSettings.getInstance().isGranted(getView()?.getHostActivity())
        val notificationsEnabled = PermissionHelper.areNotificationsEnabled(AppContext.appContext())
        // The overlay permission is checked only when BuildInfo.versionCode() equals 2023; for any
        // other value it counts as granted, so its banner stays hidden.
        val overlayOk = if (BuildInfo.versionCode() == 2023)
            AppUtils2.hasOverlayPermission(AppContext.appContext())
        else
            true

        // On API 34 and above, both a single permission check, where 0 is the platform's granted
        // value, and the split-permission check must pass; below that, hasRequiredPermissions
        // alone decides.
        val isRecording = if (Build.VERSION.SDK_INT >= 34) {
            ResourceCompat.checkSelfPermission(AppContext.appContext(), StringDecoder2.decode("", "")) == 0 &&
                    PermissionHelper.hasSplitPermissions(AppContext.appContext())
        } else {
            hasRequired
        }

        // Each flag is negated because a banner shows for a missing permission. For example,
        // isGranted=false makes showFloat true.
        applyVisibility(!isRecording, !isGranted, !notificationsEnabled, !overlayOk)

        // This launches a coroutine and returns at once, so the storage switch and free-space text
        // update after refreshSettings has returned.
        updateSaveLocationView()
        checkAudioSourceDialog()
        applyBitrateSetting()
        applyStorageSummary()
        applyResolution(isGranted)
        updateSaveLocationLabel()
        // The five switch states below are set while updating is true and are all driven by the
        // same AppOpsSettings grant.
        updating = true
        applyRecordPermission(isGranted)
        applyAudioPermissionState(isGranted)
        applyScreenPermission(isGranted)
        applyCameraPermission(isGranted)
        applyFloatingPermission(isGranted)
        updating = false
        getView()?.setToolbarVisible(BillingManager.getInstance().state.isSubscribed())
    }

    private fun applyBitrateSetting() {
        val index: Int
        // A resultCode of -1 means nothing is cached yet; the preference, default 0, is then read
        // once and cached on RecorderSettings, and later calls use the cached value.
        if (RecorderSettings.getInstance().resultCode == -1) {
            val fr = PrefsHelper2.getIntWithDefault(
                StringDecoder2.decode("", ""), 0
            )
            RecorderSettings.getInstance().resultCode = fr
            index = fr
        } else {
            index = RecorderSettings.getInstance().resultCode
        }
        getView()?.setOrientationIndex(index)
    }

    fun updateSaveLocationLabel() {
        val z = RecordingState.getInstance().isModeActive
        var s: String?
        val fr: String
        if (z) {
            val fr1 = RecordingState.getInstance().mode
            // The label follows the active mode. COMBINED joins two strings with a slash, for
            // example "A" and "B" become "A/B", and any mode not listed uses the generic label.
            when (fr1) {
                PlaybackMode.STANDARD -> {
                    val context = getView()?.getHostActivity()
                    s = context?.getString(ResourceIds4.MODE_STANDARD_LABEL)
                    fr = s.toString()
                }
                PlaybackMode.COMBINED -> {
                    s = getView()?.getHostActivity()?.getString(ResourceIds4.MODE_COMBINED_FIRST_LABEL)
                    val s5 = getView()?.getHostActivity()?.getString(ResourceIds4.MODE_COMBINED_SECOND_LABEL)
                    fr = "" + s + "/" + s5
                }
                PlaybackMode.EXTENDED -> {
                    val context = getView()?.getHostActivity()
                    s = context?.getString(ResourceIds4.MODE_EXTENDED_LABEL)
                    fr = s.toString()
                }
                else -> {
                    val context = getView()?.getHostActivity()
                    s = context?.getString(ResourceIds4.MODE_OTHER_LABEL)
                    fr = s.toString()
                }
            }
        } else {
            val context = getView()?.getHostActivity()
            s = context?.getString(ResourceIds4.MODE_OFF_LABEL)
            fr = s.toString()
        }
        getView()?.setAudioSourceText(fr)
    }

    private fun updateSaveLocationView() {
        getScope().launch(Dispatchers.Main) {
            val hasStorage = withContext(Dispatchers.IO) {
                hasStoragePermission()
            }
            // With storage access the switch is shown and the target is set by whether an SD card
            // path exists, with type 100 for internal and 200 otherwise. Without access the switch
            // is hidden and internal storage is forced.
            if (hasStorage) {
                getView()?.setStorageSwitchEnabled(true)
                getView()?.setStorageSwitchVisible(true)
                // Without an SD card path recordings go to internal storage.
                if (StoragePaths.sdCardPath() == null) {
                    RecorderSettings.getInstance().setSaveToInternal(true)
                    getView()?.setStorageType(100)
                } else {
                    RecorderSettings.getInstance().setSaveToInternal(false)
                    getView()?.setStorageType(200)
                }
            } else {
                getView()?.setStorageSwitchEnabled(false)
                getView()?.setStorageSwitchVisible(false)
                RecorderSettings.getInstance().setSaveToInternal(true)
            }
            getView()?.setSavePathText(StoragePaths.savePath())
            // Called after the storage target has been written, so the free-space figures reflect
            // the location just chosen.
            updateAvailableRecordTime()
        }
    }

    fun updateAvailableRecordTime() {
        getScope().launch(Dispatchers.Main) {
            val loaded = withContext(Dispatchers.IO) {
                val useInternal = RecorderSettings.getInstance().isUsingInternal()
                val formattedTime =
                    getView()?.let { StorageFormatter.get().formatAvailable(it.getHostActivity(), useInternal, false) }
                // Divides bytes by 1024 three times to get gibibytes as a float. For example,
                // 5,368,709,120 bytes gives 5.0.
                val availableGb =
                    FileUtils7.availableBytes(useInternal) / 1024.0f / 1024.0f / 1024.0f
                val formattedSize = "${StorageFormatter.get().formatSize(availableGb)}"
                formattedTime to formattedSize
            }
            val availText = loaded.first

            val sizeStr = loaded.second

            if (availText != null) {
                getView()?.setMessage(availText)
            }
            val str = getView()?.getHostActivity()?.getString(ResourceIds4.AVAILABLE_SPACE_FORMAT, sizeStr)
            if (str != null) {
                // The color span covers characters 0 to sizeStr.length of the formatted string, so
                // the size is highlighted only if the resource format places it first; flag 33 is
                // SPAN_EXCLUSIVE_EXCLUSIVE.
                val spannable = SpannableString("$str, ")
                val resources = getView()?.getHostActivity()?.resources
                val color = resources?.getColor(ColorIds.HIGHLIGHT)
                if (color != null) {
                    val colorSpan = ForegroundColorSpan(color)
                    val j3 = sizeStr.length

                    spannable.setSpan(colorSpan, 0, j3, 33)
                    getView()?.setCaption(
                        spannable,
                    )
                    // Returning here stops the uncolored caption below from replacing the styled
                    // one; the plain text is used only when no color can be resolved.
                    return@launch
                }
                getView()?.setCaption(str)
            }
        }
    }

    fun toggleAudioRecording(isCheck: Boolean) {
        val state = GeneralFlags.getFloatingOn
        val enabled = RecorderSettings.getInstance().config.isEnabled()
        val frameRate = RecordingState.getInstance().frameRate
        // With the recorder config enabled, a supported direct mode shows a busy toast and stops,
        // and a frame rate of 102 stops silently; in both cases nothing is sent and no event is
        // posted.
        if (enabled) {
            if (RecordingState.getInstance().checkSupportsDirect()) {
                ToastUtil.show(ResourceIds4.DIRECT_RECORDING_BUSY)
                return
            }
            if (frameRate == 102) return
        }
        // When the floating flag is off, the grant is checked first; the front-camera setting is
        // cleared before the start command and AudioEvent(true). When the flag is on, the command
        // is sent and AudioEvent(false) is posted with no permission check.
        if (!state) {
            if (AppOpsSettings.getInstance().isGranted(getView()?.getHostActivity())) {
                RecorderSettings.getInstance().setUsingFrontCamera(false)
                RecordService.sendCommand(AppContext.appContext(), StringDecoder2.decode("", ""))
                EventBus.getDefault().post(AudioEvent(true))
            } else {
                AppOpsSettings.getInstance().request(AppContext.appContext(), true)
            }
        } else {
            RecordService.sendCommand(AppContext.appContext(), StringDecoder2.decode("", ""))
            EventBus.getDefault().post(AudioEvent(false))
        }
    }

    fun toggleMicrophone(isCheck: Boolean) {
        val isRecording = PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)
        val target = !isRecording
        // The inverted value is saved before the permission check, so it is stored even when
        // permission is then requested or nothing else happens.
        PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), target)
        if (AppOpsSettings.getInstance().isGranted(getView()?.getHostActivity())) {
            if (!isRecording) {
                RecorderSettings.getInstance().setUnlimitedDuration(true)
                RecordService.sendCommand(AppContext.appContext(), StringDecoder2.decode("", ""))
                EventBus.getDefault().post(MicrophoneEvent(true))
                return
            }
            // This is reached only when the flag was on, so target is false here and the
            // unlimited-duration setting is turned off before the command and
            // MicrophoneEvent(false).
            RecorderSettings.getInstance().setUnlimitedDuration(target)
            RecordService.sendCommand(AppContext.appContext(), StringDecoder2.decode("", ""))
            EventBus.getDefault().post(MicrophoneEvent(false))
        } else if (!isRecording) {
            RecorderSettings.getInstance().setUnlimitedDuration(true)
            AppOpsSettings.getInstance().request(getView()?.getHostActivity(), true)
        }
    }

    fun toggleCamera() {
        val motherfucker = PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)

        val target = !motherfucker

        val quality = AppOpsSettings.getInstance().isGranted(getView()?.getHostActivity())
        if (quality) {
            if (!motherfucker) {
                // Starting needs both the AppOpsSettings grant and a separate runtime permission.
                // If that permission is missing, RequestPermissionActivity is opened with 3 and 2
                // and nothing is stored or started.
                if (PermissionHelper.isPermissionGranted(
                        getView()?.getHostActivity(),
                        StringDecoder2.decode("", "")
                    )
                ) {
                    PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true)
                    CameraService.startCameraService(AppContext.appContext(), "")
                    EventBus.getDefault().post(FlagHolder(true))
                } else {
                    RequestPermissionActivity.launch(getView()?.getHostActivity(), 3, 2)
                }
            } else {
                // Turning off stops CameraService and posts FlagHolder(false).
                CameraService.stopCameraService(AppContext.appContext())

                EventBus.getDefault().post(FlagHolder(false))
            }
        } else {
            if (!motherfucker) {
                AppOpsSettings.getInstance().request(getView()?.getHostActivity(), true)
            }

            // Without the grant the inverted value is stored whether turning on, which also asks
            // for permission, or turning off.
            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), target)
        }
    }

    fun toggleRecording(isCheck: Boolean) {
        val z = PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)
        val z2 = !z
        val callback = RecorderSettings.getInstance().callback
        // While the callback is active, only a tap that turns the switch off does anything: it
        // stops the callback, sends the command and posts ScreenRecordEvent(false). A tap that
        // turns it on is ignored and the preference is left unchanged.
        if (callback != null && callback.isActive) {
            if (z) {
                callback.stop()
                RecordService.sendCommand(
                    AppContext.appContext(), StringDecoder2.decode("", "")
                )
                EventBus.getDefault().post(ScreenRecordEvent(false))
                return
            }
        } else {
            // With no active callback the inverted value is saved first. When turning on, the
            // event is posted before the command; when turning off, the callback is stopped first
            // and the event follows.
            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), z2)
            if (AppOpsSettings.getInstance().isGranted(getView()?.getHostActivity())) {
                if (!z) {
                    EventBus.getDefault().post(ScreenRecordEvent(true))
                    RecordService.sendCommand(
                        AppContext.appContext(), StringDecoder2.decode("", "")
                    )
                } else {
                    RecorderSettings.getInstance().callback?.stop()
                    RecordService.sendCommand(
                        AppContext.appContext(), StringDecoder2.decode("", "")
                    )
                    EventBus.getDefault().post(ScreenRecordEvent(false))
                }
            } else {
                // Without the grant, turning off has already been saved above, so it returns;
                // turning on requests permission.
                if (z) {
                    return
                }
                AppOpsSettings.getInstance().request(getView()?.getHostActivity(), true)
            }
        }
    }

    fun updateNotificationAccess() {
        val b = OverlayPermissionChecker.check(
            AppContext.appContext()
        ).isGranted
        // The title shows and notifications are disabled only when the overlay check passes and
        // battery optimization is not ignored. All other combinations hide the title and enable
        // notifications.
        if (b) {
            val isIgnored = AppUtils3.isBatteryOptimizationIgnored(
                AppContext.appContext()
            )
            if (!isIgnored) {
                getView()?.setTitleVisible(true)
                NotificationHelper2.getInstance()
                    .setNotificationEnabled(false)
            } else {
                getView()?.setTitleVisible(false)
                NotificationHelper2.getInstance().setNotificationEnabled(true)
            }
        } else {
            getView()?.setTitleVisible(false)
            NotificationHelper2.getInstance().setNotificationEnabled(true)
        }
    }
}
