/*
 * Shows a full-screen system overlay where the user drags a crop rectangle over the screen and can
 * pick an aspect ratio from a horizontal list. show() must run first: computeCropBounds fills
 * initialCropRect, buildOverlayView inflates and wires the views, and then the root view is added
 * to the WindowManager. Save or apply stores the crop as screen fractions through CropManager and
 * reopens RecordActivity, while cancel or dismiss only remove the window. A rotation change tears
 * the overlay down and rebuilds it, swapping the stored width and height when the rotation parity
 * changes.
 */
package unnamed

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.RectF
import android.os.Build
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.canhub.cropper.CropImageView
import com.milelia.screenrecorder.home.record.start.RecordActivity

/**
 * RecordCropOverlay — full-screen overlay window for choosing the recording crop area.
 */
class RecordCropOverlay(private val context: Context, private val recordType: Int) : CropChangeListener,
    View.OnClickListener, DisplayRotationWatcher.RotationListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Guards removeViewImmediate and decides between updateViewLayout and addView in show(); it is
     * cleared in a finally block, so it reads false even when removal throws.
     */
    private var overlayAttached = false         // Overlay visible?
    /**
     * Flipped only by the expand button; onCropChanged reads it to bring the list back after
     * onCropStarted hid it.
     */
    private var panelShown = false              // Aspect ratio list shown?
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var guideView: View
    private lateinit var titleText: TextView
    private lateinit var cropImageView: CropImageView
    private lateinit var cancelButton: AppCompatImageView
    private lateinit var saveButton: AppCompatImageView
    private lateinit var helperView: View
    private lateinit var hintText: TextView
    private lateinit var dismissButton: AppCompatImageView
    private lateinit var applyButton: AppCompatImageView
    private lateinit var expandButton: View
    private lateinit var ratioList: RecyclerView
    private lateinit var ratioAdapter: RatioAdapter
    private lateinit var toggleIcon: ImageView
    /**
     * Must be assigned by computeCropBounds before buildOverlayView reads it, which is why show()
     * calls the two in that order.
     */
    private lateinit var initialCropRect: RectF  // Initial crop rect in screen pixels
    private var cropRect: RectF? = null          // Current crop rect
    private val windowParams = LayoutParams()
    private val windowManager: WindowManager
    /**
     * -1 marks "not reported yet" until onInitialRotation runs; lastRotation is later compared by
     * parity in onRotationChanged.
     */
    private var firstRotation = -1              // First rotation seen
    private var lastRotation = -1              // Most recent rotation seen
    /**
     * Placeholder sizes that computeCropBounds overwrites with the real screen size.
     */
    private var screenWidth = 720
    private var screenHeight = 1080
    /**
     * Bottom margins for the ratio list; the hint variant (138 dp against 116 dp) is used when the
     * helper layout is shown.
     */
    private val sideMargin = DisplayUtils.dpToPx(AppContext.get(), 12f)
    private val bottomMargin = DisplayUtils.dpToPx(AppContext.get(), 116f)
    private val bottomMarginHint = DisplayUtils.dpToPx(AppContext.get(), 138f)

    // Aspect-ratio label strings
    private val ratioLabels = ArrayList<String>()
    /**
     * Released in dismissOverlay and recreated after each rotation rebuild, so only one watcher is
     * live at a time.
     */
    private var orientationMonitor: DisplayRotationWatcher? = null

    init {
        windowManager = AppContext.get()
            .getSystemService(WindowManager::class.java) as WindowManager

        // Full-screen overlay window layout params
        windowParams.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) LayoutParams.TYPE_APPLICATION_OVERLAY else LayoutParams.TYPE_PHONE
        windowParams.format = PixelFormat.RGBA_8888
        // These flags let the window lay out past the screen and system bar limits, so the crop
        // area can reach the screen edges.
        windowParams.flags =
            LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or
            LayoutParams.FLAG_LAYOUT_NO_LIMITS or
            LayoutParams.FLAG_LAYOUT_IN_SCREEN
        windowParams.systemUiVisibility = 5890
        windowParams.x = 0; windowParams.y = 0
        // -1 is MATCH_PARENT for both dimensions, so the window covers the whole display.
        windowParams.width = -1; windowParams.height = -1
        windowParams.windowAnimations = AnimRes.overlay_window_animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Cutout mode only exists from API 28, hence the version check.
            WindowUtils2.setCutoutMode(windowParams, 1)
        }

        orientationMonitor = DisplayRotationWatcher(AppContext.get(), this)

        // Build ratio list labels
        ratioLabels.add(AppContext.get().getString(ResourceIds4.crop_ratio_default))
        ratioLabels.add(StringDecoder2.decode("", ""))
        ratioLabels.add(StringDecoder2.decode("", ""))
        ratioLabels.add(StringDecoder2.decode("", ""))
        ratioLabels.add(StringDecoder2.decode("", ""))
        ratioLabels.add(StringDecoder2.decode("", ""))
        ratioLabels.add(StringDecoder2.decode("", ""))
    }

    // ---------------------------------------------------------------- Aspect ratio helpers

    private fun selectCropMode(value: String) {
        // Matches by string equality and the first branch that matches wins; a label that matches
        // nothing leaves the current crop mode unchanged. Only the default label also resets the
        // view.
        val isDefault = value == AppContext.get().getString(ResourceIds4.crop_ratio_default)
        when {
            isDefault -> { cropImageView.setReset(true); cropImageView.setCropMode(1) }
            value == StringDecoder2.decode("", "") -> cropImageView.setCropMode(2)
            value == StringDecoder2.decode("", "") -> cropImageView.setCropMode(3)
            value == StringDecoder2.decode("", "") -> cropImageView.setCropMode(11)
            value == StringDecoder2.decode("", "") -> cropImageView.setCropMode(10)
            value == StringDecoder2.decode("", "") -> cropImageView.setCropMode(7)
            value == StringDecoder2.decode("", "") -> cropImageView.setCropMode(4)
        }
    }

    // ---------------------------------------------------------------- Dismiss

    private fun returnToRecorder() {
        // The window is removed first, then the preview-rotation flag is set and RecordActivity is
        // started with 1.
        dismissOverlay()
        RecorderSettings.getInstance().setRotatePreview(true)
        RecordActivity.start(context, 1)
    }

    private fun dismissOverlay() {
        // Runs on every dismissal, including after a save, so the custom-size flag is false once
        // the overlay is gone.
        RecorderSettings.getInstance().setUseCustomSize(false)
        try {
            cropImageView.setImageBitmap(null)
            if (overlayAttached) windowManager.removeViewImmediate(rootLayout)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            overlayAttached = false
        }
        // A null watcher is skipped by the safe call.
        orientationMonitor?.release()
    }

    // ---------------------------------------------------------------- Crop bounds

    private fun computeCropBounds() {
        val screenSize = DisplayUtils.getScreenSize(AppContext.get())
        val existingCrop = CropManager.getInstance().getCrop()

        screenWidth  = screenSize.x
        screenHeight = screenSize.y
        // Saved crops are stored as fractions, e.g. left 0.1, top 0.2, right 0.9, bottom 0.6 on
        // 1080x2400 gives (108, 480, 972, 1440). With no saved crop, the middle half of the height
        // is used: (0, 600, 1080, 1800).
        initialCropRect = if (existingCrop == null) {
            RectF(screenSize.x * 0f, screenSize.y * 0.25f, screenSize.x * 1f, screenSize.y * 0.75f)
        } else {
            val r = existingCrop.rect
            RectF(
                r.left  * screenSize.x,
                r.top   * screenSize.y,
                r.right * screenSize.x,
                r.bottom * screenSize.y
            )
        }
    }

    // ---------------------------------------------------------------- Build overlay view

    private fun buildOverlayView() {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent because the view becomes the root of its own window.
        rootLayout     = inflater.inflate(ResourceIds2.overlay_crop_record, null) as ConstraintLayout
        guideView      = rootLayout.findViewById(ResourceIds9.guide_layout)
        cropImageView  = rootLayout.findViewById(ResourceIds9.crop_image_view)
        saveButton     = rootLayout.findViewById(ResourceIds9.save_button)
        cancelButton   = rootLayout.findViewById(ResourceIds9.cancel_button)
        titleText      = rootLayout.findViewById(ResourceIds9.title_text)
        helperView     = rootLayout.findViewById(ResourceIds9.helper_layout)
        applyButton    = rootLayout.findViewById(ResourceIds9.apply_button)
        dismissButton  = rootLayout.findViewById(ResourceIds9.dismiss_button)
        hintText       = rootLayout.findViewById(ResourceIds9.hint_text)
        expandButton   = rootLayout.findViewById(ResourceIds9.expand_button)
        // The expand control starts hidden, and onCropStarted hides it again.
        expandButton.visibility = View.GONE
        toggleIcon     = rootLayout.findViewById(ResourceIds9.toggle_icon)
        ratioList      = rootLayout.findViewById(ResourceIds9.ratio_list)

        val listMargins = ratioList.layoutParams as ViewGroup.MarginLayoutParams
        ratioAdapter = RatioAdapter(rootLayout.context, ratioLabels, ResourceIds2.item_crop_ratio, 0)
        ratioList.layoutManager = LinearLayoutManager(AppContext.get(), LinearLayoutManager.HORIZONTAL, false)
        ratioList.adapter = ratioAdapter
        ratioAdapter.setOnItemClickListener(this)

        // Type 102 shows the helper hint with the larger bottom margin; every other type shows the
        // guide, and 104 also swaps the title text.
        if (recordType == 102) {
            // Hide the guide, show the hint text
            guideView.visibility = View.GONE
            helperView.visibility = View.VISIBLE
            listMargins.setMargins(sideMargin, 0, sideMargin, bottomMarginHint)
            ratioList.layoutParams = listMargins
            val template = rootLayout.context.resources.getString(ResourceIds4.crop_hint_format)
            val appName  = rootLayout.context.resources.getString(ResourceIds4.app_name)
            val hintStr  = String.format(template, appName)
            val styled   = SpannableString(hintStr)
            val start    = styled.indexOf(StringDecoder2.decode("", ""), 0, false)
            // The highlight covers the three characters of the found marker plus the app name's
            // length, e.g. a 10-character name gives 13 highlighted characters.
            val end      = start + 3 + appName.length
            styled.setSpan(
                ForegroundColorSpan(rootLayout.context.resources.getColor(ColorIds.crop_hint_highlight)),
                start, end, 33  // SPAN_EXCLUSIVE_EXCLUSIVE
            )
            hintText.text = styled
        } else {
            listMargins.setMargins(sideMargin, 0, sideMargin, bottomMargin)
            ratioList.layoutParams = listMargins
            guideView.visibility = View.VISIBLE
            helperView.visibility = View.GONE
            if (recordType == 104) {
                titleText.text = rootLayout.context.resources.getString(ResourceIds4.crop_title_secondary)
            }
        }

        cropImageView.setReset(true)
        cropImageView.setLineVisibleState(false)
        cropImageView.w(true)
        // Screen size is read fresh here instead of using screenWidth and screenHeight, so a
        // rebuild after rotation uses the current display.
        val screenSize = DisplayUtils.getScreenSize(AppContext.get())
        val mode = CropSource(null, screenSize.x, screenSize.y)
        cropImageView.O(mode, 1, initialCropRect)
        // The change listener is attached after the initial rect is passed in.
        cropImageView.setOnCropImageChangeListener(this)
        cropImageView.i(true)

        cancelButton.setOnClickListener(this)
        dismissButton.setOnClickListener(this)
        saveButton.setOnClickListener(this)
        applyButton.setOnClickListener(this)
        expandButton.setOnClickListener(this)
    }

    // ---------------------------------------------------------------- Save

    private fun saveCropResult() {
        val crop = cropImageView.getCropResult()
        // Edges closer than 0.01 to the left or top are snapped to 0, e.g. 0.004 becomes 0; right
        // and bottom are stored as returned.
        if (crop.left < 0.01f) crop.left = 0f
        if (crop.top < 0.01f) crop.top = 0f
        CropManager.getInstance().setCrop(CropManager.CropRect(crop.left, crop.top, crop.right, crop.bottom, crop.mode))
        // Passes recordType through to setFrameRate; the cancel path passes 10 instead.
        RecordingState.getInstance().setFrameRate(recordType)
    }

    // ---------------------------------------------------------------- Overlay listeners

    /** User picked an aspect ratio from the list. */
    override fun onItemClick(view: View?, position: Int) {
        // The selection highlight is updated before the crop mode is applied.
        ratioAdapter.setSelectedPosition(position)
        selectCropMode(ratioLabels[position])
    }

    /** Device rotated. */
    override fun onRotationChanged(rotation: Int) {
        // A full rebuild: the old window and watcher are removed, a new view is added, and a new
        // watcher is created because dismissOverlay released the old one.
        dismissOverlay()
        buildOverlayView()
        windowManager.addView(rootLayout, windowParams)
        overlayAttached = true
        orientationMonitor = DisplayRotationWatcher(AppContext.get(), this)

        // Only refresh crop bounds on 90/270 transitions
        if (rotation % 2 != lastRotation % 2) {
            val newW = screenHeight
            val newH = screenWidth
            screenWidth  = newW
            screenHeight = newH
            // The middle half of the swapped size, e.g. 2400x1080 gives (0, 270, 2400, 810).
            val newRect  = RectF(screenWidth * 0f, screenHeight * 0.25f, screenWidth * 1f, screenHeight * 0.75f)
            cropImageView.setReset(true)
            val newMode = CropSource(null, screenWidth, screenHeight)
            cropImageView.O(newMode, 1, newRect)
        }
    }

    /** Crop drag started: hide the ratio controls. */
    override fun onCropStarted(view: CropImageView?) {
        // Controls are hidden while the user drags; onCropChanged restores the list only if the
        // panel was open.
        expandButton.visibility = View.GONE
        ratioList.visibility = View.GONE
    }

    /** Crop rect changed. */
    override fun onCropChanged(view: CropImageView?, crop: CropResult?) {
        // The !! throws if the crop view reports a null result.
        cropRect = RectF(crop!!.left, crop.top, crop.right, crop.bottom)
        if (panelShown) ratioList.visibility = View.VISIBLE
    }

    override fun onInitialRotation(rotation: Int) {
        // firstRotation keeps only the first reported value, while lastRotation tracks every
        // report.
        if (firstRotation == -1) firstRotation = rotation
        lastRotation = rotation
    }

    /**
     * User-driven changes are ignored here; onCropChanged handles updates.
     */
    override fun onCropUserChanged(view: CropImageView?, result: CropResult?, fromUser: Boolean) {}

    // ---------------------------------------------------------------- Click

    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds9.cancel_button, ResourceIds9.dismiss_button -> {
                // Cancel saves no crop and does not reopen RecordActivity; it sets 10 and then
                // removes the window.
                RecordingState.getInstance().setFrameRate(10)
                dismissOverlay()
            }
            ResourceIds9.save_button, ResourceIds9.apply_button -> {
                // Rapid repeat taps return early, so the crop is not saved twice and the activity
                // is not started twice.
                if (ClickGuard.isFastClick()) return
                saveCropResult()
                returnToRecorder()
            }
            ResourceIds9.expand_button -> {
                // Visibility and icon are chosen from the state before the flip, and the flag is
                // toggled last.
                ratioList.visibility = if (!panelShown) View.VISIBLE else View.GONE
                if (!panelShown) toggleIcon.setImageResource(DrawableIds.ic_ratio_list_shown)
                else             toggleIcon.setImageResource(DrawableIds.ic_ratio_list_hidden)
                panelShown = !panelShown
            }
        }
    }

    // ---------------------------------------------------------------- Entry point

    /** Show the crop overlay. */
    fun show() {
        // The order matters: bounds must exist before the views are built, and the custom-size
        // flag is set before the window is attached.
        computeCropBounds()
        buildOverlayView()
        RecorderSettings.getInstance().setUseCustomSize(true)
        try {
            if (overlayAttached) {
                // If the overlay is already attached, its layout is updated instead of adding the
                // view a second time.
                windowManager.updateViewLayout(rootLayout, windowParams)
            } else {
                windowManager.addView(rootLayout, windowParams)
                overlayAttached = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure, dismissOverlay clears the custom-size flag again and releases the
            // watcher.
            dismissOverlay()
        }
    }
}
