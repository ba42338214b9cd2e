/*
 * Screen for configuring the shake gesture: a switch turns shake control on, a list picks which
 * playback action a shake triggers, and a seek bar sets the shake threshold. onCreate inflates the
 * layout, then setupListeners wires views and registers with EventBus, then setupContent loads the
 * gesture list and restores saved state. That order matters because applyShakeState needs the
 * panels assigned in setupListeners. Choices are written through RecordingState and ShakeSettings,
 * while a GestureShakePreview tied to the activity lifecycle vibrates on shakes; PlaybackState
 * events refresh which panel and overlay are shown.
 */
package com.milelia.screenrecorder.home.gesture

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import org.greenrobot.eventbus.ThreadMode
import unnamed.BaseFragmentActivity
import unnamed.DisplayUtils
import unnamed.GestureItem
import unnamed.GestureViewModel
import unnamed.LogUtils
import unnamed.PlaybackMode
import unnamed.PlaybackState
import unnamed.RecorderListBinding
import unnamed.RecorderSettings
import unnamed.RecordingState
import unnamed.ResourceIds4
import unnamed.ResourceIds9
import unnamed.ShakeSettings
import unnamed.StringDecoder2
import unnamed.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GestureControlActivity : BaseFragmentActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
    GestureAdapter.OnActionSelectedListener {
    private lateinit var binding: RecorderListBinding
    private var adapter: GestureAdapter? = null
    private lateinit var shakePreview: GestureShakePreview
    private lateinit var manualView: View

    /**
     * Switch state captured once in setupContent; onPause compares the final switch state against
     * it to tell the user the setting changed.
     */
    private var shakeEnabled = false
    private lateinit var shakeView: View

    private val viewModel: GestureViewModel by ViewModelLazy<GestureViewModel>(GestureViewModel::class,
        { this.viewModelStore },
        { this.defaultViewModelProviderFactory },
        { this.defaultViewModelCreationExtras })

    override fun useLightStatusBar(): Boolean {
        return true
    }

    /**
     * Reads the recorder config's recording flag; when true the overlay covers the shake panel and
     * a tap on it shows a tip.
     */
    val isShakeSupported: Boolean
        get() = RecorderSettings.getInstance().config.isRecording()

    /**
     * While the switch is on, the overlay follows the event's muted flag and the shake panel is
     * shown. With the switch off the manual panel shows and the overlay is hidden whatever the
     * event says.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRecordingState(event: PlaybackState) {
        if (binding.enabledSwitch.isChecked) {
            if (event.muted) {
                binding.overlay.visibility = View.VISIBLE
            } else {
                binding.overlay.visibility = View.GONE
            }
            shakeView.visibility = View.VISIBLE
            manualView.visibility = View.GONE
            return
        }
        manualView.visibility = View.VISIBLE
        shakeView.visibility = View.GONE
        binding.overlay.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds9.iv_back -> finish()
            ResourceIds9.view_shake_overlay -> if (isShakeSupported) {
                ToastUtil.show(ResourceIds4.shake_overlay_tip)
            }
        }
    }

    /**
     * isPressed separates user taps from programmatic changes such as the restore in setupContent,
     * so only a real tap clears the shake state or saves a new mode. The preview is suppressed
     * whenever the switch is off, in both cases.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (!isChecked && buttonView != null && buttonView.isPressed) {
            ShakeSettings.getInstance().setState(false, null)
        }
        if (buttonView != null && buttonView.isPressed) {
            val mode = RecordingState.getInstance().lastKnownMode
            applyShakeState(mode, isChecked, true)
        }
        shakePreview.setSuppressed(!isChecked)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in setupListeners.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Silences the preview while the bar is dragged; onStopTrackingTouch turns it back on through
     * resetShake.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        shakePreview.setSuppressed(true)
    }

    /**
     * With max 1500, progress 0 stores a threshold of 2000 and progress 1500 stores 500; a null
     * bar stores 2000. resetShake then re-enables vibration and refreshes the detector.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // The bar is inverted: more progress means a lower shake threshold.
        ShakeSettings.getInstance().setThreshold(2000 - (if (seekBar != null) seekBar.progress else 0))
        shakePreview.resetShake()
    }

    /**
     * A list pick keeps the current switch state and saves the mode; with the switch off, the mode
     * saved is INACTIVE.
     */
    override fun onActionSelected(actionType: PlaybackMode) {
        applyShakeState(actionType, binding.enabledSwitch.isChecked, true)
    }

    private fun observeGestures() {
        viewModel.getGestureItems().observe(this) { list: List<GestureItem>? -> this.updateAdapter(list) }
    }

    /**
     * Null updates are ignored. Otherwise the selection is cleared, the adapter's list is replaced
     * in place, and the whole list is redrawn.
     */
    private fun updateAdapter(list: List<GestureItem>?) {
        if (list == null) {
            return
        }
        adapter?.setSelectedItem(null)
        adapter?.getItems()?.clear()
        adapter?.getItems()?.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    fun setupContent() {
        viewModel.loadGestures(this)
        // Created before the switch is restored below, because setting isChecked fires
        // onCheckedChanged, which uses the preview.
        shakePreview = GestureShakePreview(this)
        lifecycle.addObserver(shakePreview)
        val layoutManager = LinearLayoutManager(this)
        adapter = GestureAdapter(this, ArrayList())
        adapter?.setListener(this)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        binding.enabledSwitch.isChecked = RecordingState.getInstance().isModeActive
        val lastMode = RecordingState.getInstance().lastKnownMode
        // false, so restoring the view does not write the mode back.
        applyShakeState(lastMode, binding.enabledSwitch.isChecked, false)
        // Progress is the inverse of the stored threshold: a threshold of 1200 shows as progress
        // 800.
        binding.volumeBar?.max = 1500
        binding.volumeBar?.progress = 2000 - ShakeSettings.getInstance().getThreshold()
        shakeEnabled = binding.enabledSwitch.isChecked
        shakePreview.setSuppressed(!shakeEnabled)
        observeGestures()
    }

    fun setupListeners() {
        DisplayUtils.setupStatusBar(this)
        // Guarded so repeated setup does not register twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val toolbarLayout = binding.toolbar.root
        manualView = binding.leftPanel
        shakeView = binding.rightPanel
        (toolbarLayout.findViewById<View>(ResourceIds9.tv_title) as TextView).text =
            getString(ResourceIds4.gesture_control)
        toolbarLayout.findViewById<View>(ResourceIds9.iv_back).setOnClickListener(this)
        binding.overlay.setOnClickListener(this)
        binding.enabledSwitch.setOnCheckedChangeListener(this)
        binding.volumeBar?.setOnSeekBarChangeListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecorderListBinding.inflate(getLayoutInflater())
        setContentView(binding.getRoot())
        setupListeners()
        setupContent()
    }

    override fun onPause() {
        super.onPause()
        // Fires only when the screen is finishing and the switch ended up different from its
        // initial value. For example, a switch that started off and is now on shows
        // shake_gesture_on.
        if (isFinishing && binding.enabledSwitch.isChecked() != shakeEnabled) {
            val tip = if (shakeEnabled) ResourceIds4.shake_gesture_off else ResourceIds4.shake_gesture_on
            ToastUtil.show(tip)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    /**
     * Logs a tagged message for each listed mode; any other mode logs nothing.
     */
    private fun showActionTip(actionType: PlaybackMode) {
        when (actionType) {
            PlaybackMode.STOP_RECORDING -> LogUtils.logTagged(
                StringDecoder2.a("", ""),
                StringDecoder2.a("", "")
            )
            PlaybackMode.PAUSE_RESUME -> LogUtils.logTagged(
                StringDecoder2.a("", ""),
                StringDecoder2.a("", "")
            )
            PlaybackMode.SCREENSHOT -> LogUtils.logTagged(
                StringDecoder2.a("", ""),
                StringDecoder2.a("", "")
            )
            PlaybackMode.TOGGLE_FLOATING_WINDOW -> LogUtils.logTagged(
                StringDecoder2.a("", ""),
                StringDecoder2.a("", "")
            )
            PlaybackMode.INACTIVE -> LogUtils.logTagged(
                StringDecoder2.a("", ""),
                StringDecoder2.a("", "")
            )
            else -> return
        }
    }

    /**
     * Shows the shake panel (with the overlay only when isShakeSupported) or the manual panel.
     * When saveShakeConfig is true the mode is stored, with INACTIVE standing for disabled, so a
     * disabled switch never saves the chosen action.
     */
    private fun applyShakeState(
        gestureActionType: PlaybackMode,
        enableShake: Boolean,
        saveShakeConfig: Boolean
    ) {
        if (enableShake) {
            manualView.visibility = View.GONE
            shakeView.visibility = View.VISIBLE
            if (isShakeSupported) {
                binding.overlay.visibility = View.VISIBLE
            } else {
                binding.overlay.visibility = View.GONE
            }
        } else {
            manualView.visibility = View.VISIBLE
            shakeView.visibility = View.GONE
        }
        if (saveShakeConfig) {
            val actionType = if (enableShake) {
                gestureActionType
            } else {
                PlaybackMode.INACTIVE
            }

            RecordingState.getInstance().setMode(actionType)
            showActionTip(actionType)
        }
    }
}
