/*
 * Shows and edits the video recording settings: a quality label, a resolution and a frame rate.
 * Each summary view mirrors a value in RecordingState, and each picker callback writes the chosen
 * value back to RecordingState before updating its view, so the screen and the shared state stay
 * in step. The quality label is re-read from QualityOptions on create, on resume, on regaining
 * window focus, when the overlay is dismissed and whenever DeviceProfileCache notifies its
 * listener. The listener is added in onCreate and removed in onDestroy, and the two calls must
 * stay paired. Resolution and frame-rate hints are chosen from a list index: the stored preference
 * at start, the picked position afterwards.
 */
package com.milelia.screenrecorder.home.setting.video

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import unnamed.AppContext
import unnamed.BaseFragmentActivity
import unnamed.ChoiceDialogs
import unnamed.DeviceProfileCache
import unnamed.DisplayUtils
import unnamed.PrefsHelper2
import unnamed.QualityOptions
import unnamed.R
import unnamed.RecordingState
import unnamed.ResolutionHelper
import unnamed.ResolutionOverlay
import unnamed.SettingsEvent
import unnamed.StringDecoder2
import unnamed.VideoTitleProvider
import unnamed.Warmup
import java.util.Locale

class VideoSettingActivity : BaseFragmentActivity(), View.OnClickListener {

    private lateinit var resolutionHintView: TextView
    private lateinit var fpsHintView: TextView
    private lateinit var pathView: TextView
    private lateinit var resolutionView: TextView
    private lateinit var fpsView: TextView

    /**
     * Kept as one field so that the object removed in onDestroy is the same instance that onCreate
     * added.
     */
    private val refreshListener = DeviceProfileCache.Listener { onSettingsChanged(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_setting)
        DisplayUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar))
        initViews()
        DeviceProfileCache.addListener(refreshListener)
        // Must run after initViews, because refreshSummaries writes to the lateinit views and
        // would throw UninitializedPropertyAccessException if they were not yet assigned.
        refreshSummaries()
        Warmup.start()
    }

    override fun onDestroy() {
        DeviceProfileCache.removeListener(refreshListener)
        super.onDestroy()
    }

    /**
     * The label is re-read every time the screen returns to the foreground, not only at creation.
     */
    override fun onResume() {
        super.onResume()
        refreshPathView()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Refreshes only when focus is gained, for example after a dialog or overlay on top of
        // this window closes.
        if (hasFocus) {
            refreshPathView()
        }
    }

    private fun refreshSummaries() {
        // Runs before the summaries are read, so the resolution shown is whatever RecordingState
        // holds after this call.
        ResolutionHelper.downscaleIfNeeded()
        refreshPathView()
        resolutionView.text = RecordingState.getInstance().getResolution()
        fpsView.text = RecordingState.getInstance().getFps()
    }

    private fun initViews() {
        val titleView = findViewById<TextView>(R.id.video_title)
        val deviceInfoView = findViewById<TextView>(R.id.device_info)
        val pathTitleView = findViewById<View>(R.id.path_title)
        resolutionHintView = findViewById<TextView>(R.id.resolution_hint)
        fpsHintView = findViewById<TextView>(R.id.fps_hint)
        pathView = findViewById<TextView>(R.id.path_summary)
        val resolutionTitleView = findViewById<View>(R.id.resolution_title)
        resolutionView = findViewById<TextView>(R.id.resolution_summary)
        val fpsTitleView = findViewById<View>(R.id.cmd)
        fpsView = findViewById<TextView>(R.id.certs)
        // Hints start from indexes stored in preferences. The default 0 falls into each hint's
        // else branch.
        updateResolutionHint(PrefsHelper2.getIntOrDefault(StringDecoder2.decode("", ""), 0))
        updateFpsHint(PrefsHelper2.getIntOrDefault(StringDecoder2.decode("", ""), 0))
        titleView.text = VideoTitleProvider.getTitle()
        val point = DisplayUtils.getScreenSize(AppContext.get())
        val minLen = Math.min(point.x, point.y)
        val maxLen = Math.max(point.x, point.y)
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is. The arguments are
        // width, height and the shorter side, so a 1080x2400 screen passes 1080, 2400, 1080.
        deviceInfoView.setText(String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), *arrayOf(point.x, point.y, minLen)))
        findViewById<View>(R.id.btn_back).setOnClickListener(this)
        pathTitleView.setOnClickListener(this)
        resolutionTitleView.setOnClickListener(this)
        fpsTitleView.setOnClickListener(this)
    }

    /**
     * position only selects the hint text. value is both displayed and stored.
     */
    private fun onResolutionPicked(position: Int, value: String) {
        resolutionView.text = value
        RecordingState.getInstance().setResolution(value)
        updateResolutionHint(position)
    }

    private fun onFpsPicked(position: Int, value: String) {
        fpsView.text = value
        RecordingState.getInstance().setFps(value)
        updateFpsHint(position)
    }

    private fun onSettingsChanged(settings: SettingsEvent) {
        // Posted with runOnUiThread so the TextView is touched on the main thread, whichever
        // thread delivers the event. The event's contents are not read.
        runOnUiThread { refreshPathOnMain() }
    }

    private fun refreshPathOnMain() {
        refreshPathView()
    }

    /**
     * Shows the current label and stores the same string in RecordingState, so both agree after
     * every refresh.
     */
    private fun refreshPathView() {
        val labelRaw = QualityOptions.currentLabel()
        pathView.text = labelRaw
        RecordingState.getInstance().setQualityLabel(labelRaw)
    }

    private fun updateFpsHint(index: Int) {
        val noteA: String
        val detail: String
        // Indexes are grouped into bands 1, 2–3, 4–6 and 7–9. For example, index 5 puts the common
        // hint value into both strings. Any other index, including the default 0, shows the
        // default hint with an empty detail.
        when (index) {
            1 -> {
                noteA = AppContext.get().getString(R.string.fps_note_format, AppContext.get().getString(R.string.fps_note_level1))
                detail = AppContext.get().getString(R.string.fps_detail_format, AppContext.get().getString(R.string.fps_detail_level1))
            }

            2, 3 -> {
                noteA = AppContext.get().getString(R.string.fps_note_format, AppContext.get().getString(R.string.fps_note_level2))
                detail = AppContext.get().getString(R.string.fps_detail_format, AppContext.get().getString(R.string.fps_detail_level2))
            }

            4, 5, 6 -> {
                noteA = AppContext.get().getString(R.string.fps_note_format, AppContext.get().getString(R.string.hint_value_common))
                detail = AppContext.get().getString(R.string.fps_detail_format, AppContext.get().getString(R.string.hint_value_common))
            }

            7, 8, 9 -> {
                noteA = AppContext.get().getString(R.string.fps_note_format, AppContext.get().getString(R.string.fps_note_level4))
                detail = AppContext.get().getString(R.string.fps_detail_format, AppContext.get().getString(R.string.fps_detail_level4))
            }

            else -> {
                noteA = AppContext.get().getString(R.string.fps_hint_default)
                detail = ""
            }
        }
        // When a detail exists, note and detail are combined through a two-argument format. The
        // else branch leaves detail empty, so only the note is shown.
        if (!TextUtils.isEmpty(detail)) {
            fpsHintView.text = String.format(StringDecoder2.decode("", ""), *arrayOf(noteA, detail))
        } else {
            fpsHintView.text = noteA
        }
        fpsHintView.visibility = View.VISIBLE
    }

    private fun updateResolutionHint(index: Int) {
        val noteA: String
        val detail: String
        // The bands here are 1, 2–3, 4–5, 6–8 and 9, and they differ from the frame-rate bands.
        // For example, index 6 gives level 4 here but the common value in updateFpsHint.
        // Out-of-range indexes show a different fallback string.
        when (index) {
            1 -> {
                noteA = AppContext.get().getString(R.string.resolution_note_format, AppContext.get().getString(R.string.resolution_note_level1))
                detail = AppContext.get().getString(R.string.resolution_detail_format, AppContext.get().getString(R.string.resolution_detail_level1))
            }

            2, 3 -> {
                noteA = AppContext.get().getString(R.string.resolution_note_format, AppContext.get().getString(R.string.resolution_note_level2))
                detail = AppContext.get().getString(R.string.resolution_detail_format, AppContext.get().getString(R.string.resolution_detail_level2))
            }

            4, 5 -> {
                noteA = AppContext.get().getString(R.string.resolution_note_format, AppContext.get().getString(R.string.hint_value_common))
                detail = AppContext.get().getString(R.string.resolution_detail_format, AppContext.get().getString(R.string.hint_value_common))
            }

            6, 7, 8 -> {
                noteA = AppContext.get().getString(R.string.resolution_note_format, AppContext.get().getString(R.string.resolution_note_level4))
                detail = AppContext.get().getString(R.string.resolution_detail_format, AppContext.get().getString(R.string.resolution_detail_level4))
            }

            9 -> {
                noteA = AppContext.get().getString(R.string.resolution_note_format, AppContext.get().getString(R.string.resolution_note_level5))
                detail = AppContext.get().getString(R.string.resolution_detail_format, AppContext.get().getString(R.string.resolution_detail_level5))
            }

            else -> {
                noteA = AppContext.get().getString(R.string.auto_setting_title_restart)
                detail = ""
            }
        }
        if (!TextUtils.isEmpty(detail)) {
            resolutionHintView.text = String.format(StringDecoder2.decode("", ""), *arrayOf(noteA, detail))
        } else {
            resolutionHintView.text = noteA
        }
        resolutionHintView.visibility = View.VISIBLE
    }

    /**
     * Dispatches on the clicked view id, which initViews wired to this listener. A null view gives
     * a null id and matches no branch.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.path_title) {
            // A selection writes the chosen name to both the view and RecordingState. Dismissal
            // then re-reads the label from QualityOptions, so the text left on screen is the
            // current option label even if it differs from the raw name.
            ResolutionOverlay.show(
                this,
                object : ResolutionOverlay.Callback {
                    override fun onResolutionSelected(shortSide: Int, name: String) {
                        pathView.text = name
                        RecordingState.getInstance().setQualityLabel(name)
                    }

                    override fun onHighResBlocked() {
                        super.onHighResBlocked()
                    }

                    override fun onDismiss() {
                        refreshPathView()
                    }
                },
                false, StringDecoder2.decode("", "")
            )
        } else if (id == R.id.resolution_title) {
            // The dialog's choice goes to onResolutionPicked, which stores the value and
            // recomputes the resolution hint from the position.
            ChoiceDialogs.showListDialog(this, 1) { position, value -> onResolutionPicked(position, value) }
        } else if (id == R.id.cmd) {
            // R.id.cmd is the frame-rate title row that initViews registered. Its choice goes to
            // onFpsPicked.
            ChoiceDialogs.showListDialog(this, 2) { position, value -> onFpsPicked(position, value) }
        } else if (id == R.id.btn_back) {
            finish()
        }
    }
}
