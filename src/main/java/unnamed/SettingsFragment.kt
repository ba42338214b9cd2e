/*
 * Binds the settings screen's layout to SettingsPresenter: the presenter pushes texts, visibility,
 * enabled state and switch positions through the RecorderView methods, and the fragment reports
 * switch taps back to it. onCreateView inflates root, wires four switches to presenter calls,
 * disables nine display-only items and points the permission rows and the battery hint at the
 * app's system settings page. Each onResume reloads and refreshes the settings and rechecks
 * notification access, so changes made in system settings show on return.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.core.view.ViewCompat
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

/**
 * The main screen's settings: what [SettingsPresenter] shows (permissions still missing, video and
 * audio settings, save location, free space, language) and the switches it toggles (floating button,
 * screenshot button, camera, brush).
 */
class SettingsFragment : PresenterFragment<SettingsPresenter>(), RecorderView {
    /**
     * Assigned only in onCreateView, and every find call reads it, so a RecorderView setter called
     * before the view is created throws UninitializedPropertyAccessException.
     */
    private lateinit var root: View

    /**
     * requireViewById throws IllegalArgumentException when the id is missing from root instead of
     * returning null.
     */
    private fun <T : View> find(id: Int): T = ViewCompat.requireViewById(root, id)

    private fun text(id: Int, value: CharSequence?) {
        find<TextView>(id).text = value
    }

    private fun shown(id: Int, isShow: Boolean) {
        find<View>(id).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun checked(id: Int, isOpen: Boolean) {
        find<SwitchCompat>(id).isChecked = isOpen
    }

    override fun createPresenter(): SettingsPresenter = SettingsPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_settings, container, false)
        // set_floating drives toggleAudioRecording, set_screenshot toggleMicrophone and set_brush
        // toggleRecording, each with the new checked state; set_camera calls toggleCamera without
        // it.
        bindToggle(R.id.set_floating) { presenter.toggleAudioRecording(it) }
        bindToggle(R.id.set_screenshot) { presenter.toggleMicrophone(it) }
        bindToggle(R.id.set_camera) { presenter.toggleCamera() }
        bindToggle(R.id.set_brush) { presenter.toggleRecording(it) }
        // Shown only; the presenter has no toggle for these.
        for (id in intArrayOf(R.id.set_floating_recording, R.id.set_long_recording, R.id.set_microphone,
            R.id.set_countdown, R.id.set_shake, R.id.set_watermark, R.id.set_touches,
            R.id.set_notification, R.id.set_sd_card)) {
            // Only these views' own enabled flag is cleared; their switch positions still come
            // from the presenter's setters below.
            find<View>(id).isEnabled = false
        }
        // One listener is shared by all five rows and opens this app's details page in system
        // settings through a package URI.
        val openAppSettings = View.OnClickListener {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + requireContext().packageName)))
        }
        for (id in intArrayOf(R.id.set_perm_storage, R.id.set_perm_floating, R.id.set_perm_notification,
            R.id.set_perm_background, R.id.set_battery_hint)) {
            find<View>(id).setOnClickListener(openAppSettings)
        }
        return root
    }

    private fun bindToggle(id: Int, action: (Boolean) -> Unit) {
        // isPressed is true only for a user tap, so the setters' programmatic isChecked changes
        // are ignored, as is any change while presenter.updating is true; after the action,
        // refreshSettings redraws the screen from the new state.
        find<SwitchCompat>(id).setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            if (button.isPressed && !presenter.updating) {
                action(isChecked)
                presenter.refreshSettings()
            }
        }
    }

    /**
     * Runs on every return to the screen, so a permission granted in system settings is picked up
     * here; loadSettings is called before refreshSettings.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadSettings()
        presenter.refreshSettings()
        presenter.updateNotificationAccess()
    }

    override fun getHostActivity(): FragmentActivity = requireActivity()

    /**
     * Returns whether the permission is already granted; an empty permission returns false with no
     * request. When it is not granted, true is stored under spKey before the request is made with
     * entry as the request code, and false is returned, since the answer arrives later through the
     * fragment's permission-result callback.
     */
    override fun requestPermissionForEntry(entry: Int, permission: String, spKey: String): Boolean {
        if (permission.isEmpty()) return false
        val granted = ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            PrefsHelper2.putBoolean3(spKey, true)
            requestPermissions(arrayOf(permission), entry)
        }
        return granted
    }

    override fun setFloatingBallOpen(isOpen: Boolean) = checked(R.id.set_floating, isOpen)

    override fun showCountdownItem(isShow: Boolean) = shown(R.id.set_countdown, isShow)

    override fun showAudioSourceItem(isShow: Boolean) = shown(R.id.set_audio_source, isShow)

    override fun setResolutionText(str: String) = text(R.id.set_resolution_value, str)

    override fun setCountdownOpen(isOpen: Boolean) = checked(R.id.set_countdown, isOpen)

    override fun setBitrateText(str: String) = text(R.id.set_bitrate_value, str)

    override fun setFrameRateText(str: String) = text(R.id.set_frame_rate_value, str)

    override fun setSavePathText(str: CharSequence) = text(R.id.set_save_path_value, str)

    override fun setAudioSourceText(str: String) = text(R.id.set_audio_source_value, str)

    override fun showCameraItem(isShow: Boolean) = shown(R.id.set_camera, isShow)

    override fun setCameraOpen(isOpen: Boolean) = checked(R.id.set_camera, isOpen)

    override fun setShakeToStopOpen(isOpen: Boolean) = checked(R.id.set_shake, isOpen)

    /**
     * Shares its field with setOrientationIndex, which writes the raw index as a number instead of
     * a string resource; whichever runs last is shown.
     */
    override fun setOrientationTextRes(resInt: Int) = text(R.id.set_orientation_value, getString(resInt))

    override fun showWatermarkItem(isShow: Boolean) = shown(R.id.set_watermark, isShow)

    override fun showShakeItem(isShow: Boolean) = shown(R.id.set_shake, isShow)

    override fun setServerAddress(address: String) = text(R.id.set_server_value, address)

    override fun showTouchItem(isShow: Boolean) = shown(R.id.set_touches, isShow)

    override fun setAudioEnabled(enable: Boolean) {
        find<View>(R.id.set_audio_source).isEnabled = enable
    }

    override fun showFloatingBallItem(isShow: Boolean) = shown(R.id.set_floating, isShow)

    override fun setOrientationIndex(orientationIndex: Int) =
        text(R.id.set_orientation_value, orientationIndex.toString())

    override fun setVersionText(str: CharSequence) = text(R.id.set_version_value, str)

    override fun setCameraEnabled(enable: Boolean) {
        find<View>(R.id.set_camera).isEnabled = enable
    }

    override fun setRecordType(type: Int) = text(R.id.set_record_type_value, type.toString())

    override fun showNotificationItem(isShow: Boolean) = shown(R.id.set_notification, isShow)

    override fun setTouchOpen(isOpen: Boolean) = checked(R.id.set_touches, isOpen)

    override fun setNotificationOpen(isOpen: Boolean) = checked(R.id.set_notification, isOpen)

    override fun setWatermarkOpen(isOpen: Boolean) = checked(R.id.set_watermark, isOpen)

    /**
     * These five setters show or hide the permission rows in order: banner, storage, floating,
     * notification and background; the last four open app settings when tapped.
     */
    override fun setFloatingVisible(isShow: Boolean) = shown(R.id.set_perm_banner, isShow)

    override fun setProgressVisible(isShow: Boolean) = shown(R.id.set_perm_storage, isShow)

    override fun setControlsVisible(isShow: Boolean) = shown(R.id.set_perm_floating, isShow)

    override fun setBannerVisible(isShow: Boolean) = shown(R.id.set_perm_notification, isShow)

    override fun setCountdownVisible(isShow: Boolean) = shown(R.id.set_perm_background, isShow)

    override fun setIconRes(resId: Int) {
        find<ImageView>(R.id.set_audio_source_icon).setImageResource(resId)
    }

    /**
     * setSoundOpen, setOpen and setDrawerOpen set switches on rows disabled in onCreateView;
     * setRecordingOpen, setPanelOpen, setMenuOpen and setPreviewOpen set the four bound switches
     * without a press, so bindToggle ignores them.
     */
    override fun setSoundOpen(isOpen: Boolean) = checked(R.id.set_floating_recording, isOpen)

    override fun setPanelOpen(isOpen: Boolean) = checked(R.id.set_brush, isOpen)

    override fun setRecordingOpen(isOpen: Boolean) = checked(R.id.set_screenshot, isOpen)

    override fun setMenuOpen(isOpen: Boolean) = checked(R.id.set_camera, isOpen)

    override fun setPreviewOpen(isOpen: Boolean) = checked(R.id.set_floating, isOpen)

    override fun setOpen(isOpen: Boolean) = checked(R.id.set_long_recording, isOpen)

    override fun setDrawerOpen(isOpen: Boolean) = checked(R.id.set_microphone, isOpen)

    /**
     * Writes the same field as setFrameRateText, so the later call wins.
     */
    override fun setTitle(str: String) = text(R.id.set_frame_rate_value, str)

    override fun setClickable(enable: Boolean) {
        find<View>(R.id.set_frame_rate).isEnabled = enable
    }

    override fun setSubtitle(str: String) = text(R.id.set_language_value, str)

    /**
     * Changes only the alpha, 1 or 0.5; the row's enabled flag stays as onCreateView left it.
     */
    override fun setStorageSwitchEnabled(enable: Boolean) {
        find<View>(R.id.set_sd_card).alpha = if (enable) 1f else 0.5f
    }

    override fun setStorageSwitchVisible(isShow: Boolean) = shown(R.id.set_sd_card, isShow)

    /**
     * A type of 200 checks the SD-card switch; any other value unchecks it.
     */
    override fun setStorageType(type: Int) = checked(R.id.set_sd_card, type == 200)

    override fun setMessage(str: String) = text(R.id.set_available_value, str)

    override fun setCaption(str: CharSequence) = text(R.id.set_caption, str)

    override fun setToolbarVisible(isShow: Boolean) = shown(R.id.set_pro_badge, isShow)

    /**
     * Shows or hides the battery hint row, which opens app settings when tapped.
     */
    override fun setTitleVisible(isShow: Boolean) = shown(R.id.set_battery_hint, isShow)
}
