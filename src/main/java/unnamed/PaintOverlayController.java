/*
 * Runs a full-screen drawing overlay added through WindowManager, with a draggable handle, tool
 * buttons, eight color circles and a brush-size slider. show inflates a fresh view tree and
 * attaches it, falling back to other window types when adding fails. It then binds or creates the
 * current AudioSession through DataSourceHolder and SessionHolder, restores the saved color and
 * size, and selects tool 0. Clicks, seek-bar changes and brush callbacks land here and are pushed
 * to whatever session SessionHolder currently returns. dismiss clears and detaches the overlay,
 * saves color and size, may start the file service, and hands the current session over to the
 * secondary source.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.CircleBrushSize;
import androidx.appcompat.widget.ColorCircleView;
import androidx.appcompat.widget.DotView;
import androidx.appcompat.widget.PaintView;

import com.milelia.screenrecorder.common.services.interfaces.IFSController;
import com.milelia.screenrecorder.common.services.interfaces.IRecorderMController;

public class PaintOverlayController implements RecordSession, View.OnClickListener, SeekBar.OnSeekBarChangeListener, BrushListener {

    /**
     * Circles 1 through 8 match selectedColorIndex 0 through 7 in restoreSelections and onClick.
     */
    private ColorCircleView colorCircle2, colorCircle3, colorCircle4, colorCircle5,
            colorCircle6, colorCircle7, colorCircle8;
    private ColorCircleView colorCircle1;
    private RelativeLayout brushPanel;
    /**
     * True once the root view was added to the window, and reset by dismiss; it decides whether
     * refresh and dismiss remove the view, and it is what isActive and isRunning report.
     */
    private boolean attached;
    /**
     * currentColorCircle is the highlighted circle, and previousColorCircle is the one most
     * recently cleared by selectColorCircle.
     */
    private ColorCircleView currentColorCircle;
    private ColorCircleView previousColorCircle;
    private DragTouchListener dragHelper;
    /**
     * Screen size is cached; a zero width or height makes applyDragOffset measure the screen and
     * views again.
     */
    private int screenWidth, screenHeight, dragViewWidth, dragViewHeight;
    /**
     * Margins captured when a drag starts; each move is applied relative to these, not to the last
     * position.
     */
    private int handleBottomMargin, dragBottomMargin, handleRightMargin, dragRightMargin;
    private int handleWidth, handleHeight, dragEdgeMargin;
    private FrameLayout rootLayout;
    private View handleView;
    private View dragView;
    private PaintView paintView;

    private boolean hasSession;
    private ImageView tintIcon;
    private ImageView defaultToolIcon;
    private ImageView toolIcon2;
    private ImageView toolIcon3;
    private ImageView toolIcon4;
    private ImageView toolIcon5;
    private ImageView lockIcon;
    private CircleBrushSize brushSizeView;
    private View actionButton;
    private View closeButton;
    private View expandButton;
    private View hidePanelButton;
    private View toggleButton;
    private View unlockButton;
    private DotView dotView;
    private View toolButton2;
    private View toolButton3;
    private View toolButton4;
    private View toolButton5;
    private View penToolButton;

    /**
     * Last slider progress, written to preferences on dismiss; 25 matches the default used when
     * restoring.
     */
    private int sizeProgress = 25;
    /**
     * Default 2 selects colorCircle3, the same circle initViews preselects.
     */
    private int selectedColorIndex = 2;
    /**
     * 0 is the pen tool and 2 to 5 are the numbered tool buttons; any other value highlights the
     * default icon.
     */
    private int selectedTool = 0;
    private boolean tintActive = false;

    /**
     * Preference keys under which dismiss saves brush size and color index and restoreSelections
     * reads them back.
     */
    private static final String sizePrefKey = StringDecoder2.decode("", "");
    private static final String colorPrefKey = StringDecoder2.decode("", "");
    private SeekBar brushSizeSeekBar;
    private Context context;
    /**
     * Looked up once in the constructor and may be null; triggerFileAction and dismiss check for
     * that.
     */
    IFSController fileService;
    IRecorderMController recorderService;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Extra horizontal offset of the drag view past the handle when the handle is clamped to a
     * screen edge.
     */
    private int edgeOverlap;

    /**
     * Only prepares window parameters and services; no views exist until show calls initViews.
     */
    public PaintOverlayController(Context context) {
        this.context = context;
        this.fileService = Notifier.getInstance().getService(IFSController.class);
        this.recorderService = Notifier.getInstance().getService(IRecorderMController.class);
        this.windowManager = (WindowManager) context.getSystemService(WindowManager.class);

        this.layoutParams = new WindowManager.LayoutParams();
        // The window type is chosen by API level here, and addOverlayView or show may overwrite it
        // on failure.
        chooseWindowType();
        layoutParams.format = 1;
        layoutParams.gravity = 8388659;
        layoutParams.flags = 256;
        layoutParams.width = -1;
        layoutParams.height = -1;
        layoutParams.x = 0;
        layoutParams.y = 0;

        // Runs before any views exist, so the null check in invalidatePaint is what keeps this
        // call from failing.
        resetPreviousSession();
        this.edgeOverlap = DisplayUtils.dpToPx(this.context, 7.0f);
    }

    /**
     * Does nothing before views are inflated, leaving tintActive unchanged; otherwise it tints the
     * icon and turns the session flag on.
     */
    private void activateColorFilter() {
        ImageView tintIcon = this.tintIcon;
        if (tintIcon == null) {
            return;
        }
        tintActive = true;
        tintIcon.setColorFilter(ResourceCompat.getColor(context, ColorIds.selectedTint));
        setSessionFlag(true);
    }

    /**
     * Mirror of activateColorFilter: restores the normal tint and turns the session flag off.
     */
    private void deactivateColorFilter() {
        ImageView tintIcon = this.tintIcon;
        if (tintIcon == null) {
            return;
        }
        tintActive = false;
        tintIcon.setColorFilter(ResourceCompat.getColor(context, ColorIds.normalTint));
        setSessionFlag(false);
    }

    private void setWindowTypePriorityPhone() {
        layoutParams.type = 2003;
    }

    private void setWindowTypeOverlay() {
        layoutParams.type = 2038;
    }

    private void setWindowTypePhone() {
        layoutParams.type = 2002;
    }

    /**
     * Each call inflates a new view tree and rebinds every field, so views from an earlier show
     * are no longer referenced.
     */
    private void initViews() {
        // Inflated without a parent because the root is attached directly to the window in
        // addOverlayView.
        rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(LayoutResIds.resId, null);
        paintView = rootLayout.findViewById(ViewIds.paintView);
        handleView = rootLayout.findViewById(ViewIds.handleView);
        actionButton = rootLayout.findViewById(ViewIds.actionButton);
        tintIcon = rootLayout.findViewById(ViewIds.tintIcon);
        toggleButton = rootLayout.findViewById(ViewIds.toggleButton);
        unlockButton = rootLayout.findViewById(ViewIds.unlockButton);
        lockIcon = rootLayout.findViewById(ViewIds.lockIcon);
        expandButton = rootLayout.findViewById(ViewIds.expandButton);
        dotView = rootLayout.findViewById(ViewIds.dotView);
        closeButton = rootLayout.findViewById(ViewIds.closeButton);
        penToolButton = rootLayout.findViewById(ViewIds.penToolButton);
        defaultToolIcon = rootLayout.findViewById(ViewIds.defaultToolIcon);
        toolButton4 = rootLayout.findViewById(ViewIds.toolButton4);
        toolIcon4 = rootLayout.findViewById(ViewIds.toolIcon4);
        toolButton3 = rootLayout.findViewById(ViewIds.toolButton3);
        toolIcon3 = rootLayout.findViewById(ViewIds.toolIcon3);
        toolButton2 = rootLayout.findViewById(ViewIds.toolButton2);
        toolIcon2 = rootLayout.findViewById(ViewIds.toolIcon2);
        toolButton5 = rootLayout.findViewById(ViewIds.toolButton5);
        toolIcon5 = rootLayout.findViewById(ViewIds.toolIcon5);
        dragView = rootLayout.findViewById(ViewIds.dragView);
        if (RecorderSettings.getInstance().isHideStatusBar()) {
            actionButton.setVisibility(View.INVISIBLE);
        }
        // The size preview, slider and color circles are looked up inside the brush panel rather
        // than the root.
        brushPanel = (RelativeLayout) rootLayout.findViewById(ViewIds.brushPanel);
        brushSizeView = brushPanel.findViewById(ViewIds.brushSizeView);
        hidePanelButton = brushPanel.findViewById(ViewIds.hidePanelButton);
        brushSizeSeekBar = brushPanel.findViewById(ViewIds.brushSizeSeekBar);
        colorCircle1 = brushPanel.findViewById(ViewIds.colorCircle1);
        colorCircle2 = brushPanel.findViewById(ViewIds.colorCircle2);
        colorCircle3 = brushPanel.findViewById(ViewIds.colorCircle3);
        colorCircle4 = brushPanel.findViewById(ViewIds.colorCircle4);
        colorCircle5 = brushPanel.findViewById(ViewIds.colorCircle5);
        colorCircle6 = brushPanel.findViewById(ViewIds.colorCircle6);
        colorCircle7 = brushPanel.findViewById(ViewIds.colorCircle7);
        colorCircle8 = brushPanel.findViewById(ViewIds.colorCircle8);
        actionButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        penToolButton.setOnClickListener(this);
        toolButton4.setOnClickListener(this);
        toolButton3.setOnClickListener(this);
        toolButton2.setOnClickListener(this);
        toolButton5.setOnClickListener(this);
        hidePanelButton.setOnClickListener(this);
        // Slider events go to onProgressChanged and the tracking callbacks below, which push brush
        // size to the session.
        brushSizeSeekBar.setOnSeekBarChangeListener(this);
        colorCircle1.setOnClickListener(this);
        colorCircle2.setOnClickListener(this);
        colorCircle3.setOnClickListener(this);
        colorCircle4.setOnClickListener(this);
        colorCircle5.setOnClickListener(this);
        colorCircle6.setOnClickListener(this);
        colorCircle7.setOnClickListener(this);
        colorCircle8.setOnClickListener(this);

        // Both start at colorCircle3, matching the default index 2, so selectColorCircle always
        // has a previous circle to clear.
        this.previousColorCircle = this.colorCircle3;
        this.currentColorCircle = this.colorCircle3;

        paintView.setSupportChangeShapeBrush(true);
        // PaintView calls onBrushChanged through this listener, which refreshes the lock icon.
        paintView.setOnHandleBrushListener(this);
        this.dragHelper = new DragTouchListener(this.dragView) {

            // Snapshots the current margins of both views so later moves offset from where the
            // drag began.
            @Override
            public void onDragStart(View view, float rawX, float rawY) {
                super.onDragStart(view, rawX, rawY);
                FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) dragView.getLayoutParams();
                dragRightMargin = dragParams.rightMargin;
                dragBottomMargin = dragParams.bottomMargin;
                FrameLayout.LayoutParams handleParams = (FrameLayout.LayoutParams) handleView.getLayoutParams();
                handleRightMargin = handleParams.rightMargin;
                handleBottomMargin = handleParams.bottomMargin;
            }

            // Passes the coordinates to applyDragOffset, which subtracts them from the margins
            // captured at drag start.
            @Override
            public void onDragMove(View view, float rawX, float rawY) {
                super.onDragMove(view, rawX, rawY);
                applyDragOffset(rawX, rawY);
            }
        };
        this.dragView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Consumes the touch only when the drag helper handled it.
                if (dragHelper.onTouchEvent(event)) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * API level 26 or higher uses setWindowTypeOverlay, level 25 uses setWindowTypePriorityPhone,
     * and lower levels use setWindowTypePhone.
     */
    private void chooseWindowType() {
        if (Build.VERSION.SDK_INT >= 26) {
            setWindowTypeOverlay();
        } else if (Build.VERSION.SDK_INT >= 25) {
            setWindowTypePriorityPhone();
        } else {
            setWindowTypePhone();
        }
    }

    /**
     * Clears a pending-clear request exactly once: the setting is reset before the current session
     * is released.
     */
    private void resetPreviousSession() {
        if (RecorderSettings.getInstance().isClearPending()) {
            RecorderSettings.getInstance().setClearPending(false);
            releaseSession();
        }
    }

    private void invalidatePaint() {
        if (this.paintView != null) {
            this.paintView.invalidate();
        }
    }

    /**
     * Run after prepareDrawingSession so that slider and color changes made here reach an existing
     * session.
     */
    private void restoreSelections() {
        // setProgress notifies onProgressChanged when the value changes, which forwards the size
        // to the session.
        brushSizeSeekBar.setProgress(PrefsHelper2.getIntWithDefault(sizePrefKey, 25));
        selectedColorIndex = PrefsHelper2.getIntWithDefault(colorPrefKey, 2);
        ColorCircleView activeCircle = null;
        if (selectedColorIndex == 0) {
            activeCircle = colorCircle1;
        }
        if (selectedColorIndex == 1) {
            activeCircle = colorCircle2;
        }
        if (selectedColorIndex == 2) {
            activeCircle = colorCircle3;
        }
        if (selectedColorIndex == 3) {
            activeCircle = colorCircle4;
        }
        if (selectedColorIndex == 4) {
            activeCircle = colorCircle5;
        }
        if (selectedColorIndex == 5) {
            activeCircle = colorCircle6;
        }
        if (selectedColorIndex == 6) {
            activeCircle = colorCircle7;
        }
        if (selectedColorIndex == 7) {
            activeCircle = colorCircle8;
        }
        // If the stored index is 2, the circle is already current and selectColorCircle returns
        // without sending a color.
        selectColorCircle(activeCircle);
    }

    /**
     * Reuses the session held by DataSourceHolder, or creates one sized to the display, then marks
     * it primary either way.
     */
    private void prepareDrawingSession() {
        paintView.setCanDraw(true);
        Point screenSize = DisplayUtils.getDisplaySize(context);
        // The current data source is cast to AudioSession, so anything else stored there throws
        // ClassCastException.
        AudioSession session = (AudioSession) DataSourceHolder.getInstance().getCurrent();
        if (session == null) {
            session = new AudioSession();
            SessionHolder.setCurrent(session);
            session.setWidth(screenSize.x);
            session.setHeight(screenSize.y);
            // A new session is sized and prepared before it is registered as current and started.
            session.prepare();
            DataSourceHolder.getInstance().setCurrent(session);
            session.start();
        } else {
            SessionHolder.setCurrent(session);
        }
        DataSourceHolder.getInstance().setPrimary(session);
    }

    /**
     * Does nothing when the file service lookup failed.
     */
    private void triggerFileAction() {
        if (fileService != null) {
            fileService.start(context, StringDecoder2.decode("", ""));
        }
    }

    /** With colorOnly set, only clears the tool highlights and keeps the stored tool. */
    private void selectTool(int toolIndex, boolean colorOnly) {
        // The index is stored even on the colorOnly path; the toggle button passes the current
        // tool, so it stays unchanged.
        selectedTool = toolIndex;
        defaultToolIcon.setSelected(false);
        toolIcon4.setSelected(false);
        toolIcon3.setSelected(false);
        toolIcon2.setSelected(false);
        toolIcon5.setSelected(false);
        if (colorOnly) {
            return;
        }
        // The tool index is persisted, and then exactly one icon is highlighted.
        PrefsHelper2.putInt3(StringDecoder2.decode("", ""), toolIndex);
        if (selectedTool == 4) {
            toolIcon4.setSelected(true);
        } else if (selectedTool == 3) {
            toolIcon3.setSelected(true);
        } else if (selectedTool == 2) {
            toolIcon2.setSelected(true);
        } else if (selectedTool == 5) {
            toolIcon5.setSelected(true);
        } else {
            defaultToolIcon.setSelected(true);
        }
        // Choosing any tool turns tint mode off, so tint and tool highlighting are never shown
        // together.
        deactivateColorFilter();
    }

    /**
     * Selecting the circle that is already current is a no-op, with no repaint and no session
     * update.
     */
    private void selectColorCircle(ColorCircleView colorCircleView) {
        if (currentColorCircle == colorCircleView) {
            return;
        }
        previousColorCircle = currentColorCircle;
        currentColorCircle = colorCircleView;
        previousColorCircle.setIsSelected(false);
        currentColorCircle.setIsSelected(true);
        // The preview, the dot and the session all take the new circle's color.
        brushSizeView.setInternalColor(currentColorCircle.getColor());
        dotView.setInternalColor(currentColorCircle.getColor());
        setSessionColor(currentColorCircle.getColor());
    }

    /** Moves the drag and handle views by the drag offset, keeping them on screen. */
    private void applyDragOffset(float rawX, float rawY) {
        // Sizes are measured lazily on the first move, when the views have been laid out; refresh
        // stores the screen size but leaves view sizes as cached.
        if (screenWidth == 0 || screenHeight == 0) {
            Point screenSize = DisplayUtils.getScreenSize(context);
            screenWidth = screenSize.x;
            screenHeight = screenSize.y;
            dragViewWidth = dragView.getWidth();
            dragViewHeight = dragView.getHeight();
            handleWidth = handleView.getWidth();
            handleHeight = handleView.getHeight();
            dragEdgeMargin = DisplayUtils.dpToPx(context, 12.0f);
        }
        FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) dragView.getLayoutParams();
        FrameLayout.LayoutParams handleParams = (FrameLayout.LayoutParams) handleView.getLayoutParams();
        // Right margins shrink as the finger moves right; with handleRightMargin 40 and rawX 60
        // the handle would get -20.
        dragParams.rightMargin = (int) (dragRightMargin - rawX);
        handleParams.rightMargin = (int) (handleRightMargin - rawX);
        // Moving right clamps only at the right edge: the handle margin goes to 0 and the drag
        // view to -edgeOverlap.
        if (rawX > 0.0f) {
            if (handleParams.rightMargin < 0) {
                dragParams.rightMargin = -edgeOverlap;
                handleParams.rightMargin = 0;
            }
        } else if (handleParams.rightMargin > screenWidth - handleWidth) {
            // Moving left clamps at screenWidth - handleWidth, e.g. 1080 - 100 = 980, with the
            // drag view a further edgeOverlap in.
            dragParams.rightMargin = (screenWidth - handleWidth) - edgeOverlap;
            handleParams.rightMargin = screenWidth - handleWidth;
        }
        // Vertical movement works the same way with bottom margins and rawY.
        dragParams.bottomMargin = (int) (dragBottomMargin - rawY);
        handleParams.bottomMargin = (int) (handleBottomMargin - rawY);
        // At the bottom edge the handle sits at 0 and the drag view sits handleHeight above it.
        if (rawY > 0.0f) {
            if (handleParams.bottomMargin < 0) {
                dragParams.bottomMargin = handleHeight;
                handleParams.bottomMargin = 0;
            }
        } else if (handleParams.bottomMargin > (screenHeight - handleHeight) - dragViewHeight) {
            // At the top, the handle stops where the drag view still fits above it, at
            // screenHeight - handleHeight - dragViewHeight.
            dragParams.bottomMargin = screenHeight - dragViewHeight;
            handleParams.bottomMargin = (screenHeight - handleHeight) - dragViewHeight;
        }
        // Setting the parameters again is what makes the new margins take effect.
        dragView.setLayoutParams(dragParams);
        handleView.setLayoutParams(handleParams);
    }

    /**
     * Shows the locked icon and background when the current session is locked, otherwise the
     * unlocked icon with no background.
     */
    private void updateLockIcon() {
        AudioSession session = SessionHolder.getCurrent();
        if (session == null) {
            return;
        }
        if (session.isLocked()) {
            lockIcon.setImageResource(DrawableIds.lockedIcon);
            unlockButton.setBackground(context.getResources().getDrawable(DrawableIds.lockedBackground));
        } else {
            lockIcon.setImageResource(DrawableIds.unlockedIcon);
            unlockButton.setBackground(null);
        }
    }

    /**
     * If the first add throws, it retries once with setWindowTypePhone; a second failure
     * propagates to show, leaving attached false.
     */
    private void addOverlayView() {
        try {
            windowManager.addView(rootLayout, layoutParams);
        } catch (Exception ex) {
            setWindowTypePhone();
            windowManager.addView(rootLayout, layoutParams);
        }
        // attached is set only after a successful add, and listeners are then told over EventBus
        // that the overlay is visible.
        attached = true;
        EventBus.getDefault().post(new OverlayShownEvent());
    }

    /**
     * Calls clear on the current session but leaves it registered, then redraws the paint view.
     */
    public void releaseSession() {
        AudioSession session = (AudioSession) DataSourceHolder.getInstance().getCurrent();
        if (session != null) {
            session.clear();
        }
        invalidatePaint();
    }

    /**
     * Returns false, dropping the value, when SessionHolder has no current session.
     */
    public boolean setSessionFlag(boolean enabled) {
        AudioSession session = SessionHolder.getCurrent();
        if (session != null) {
            session.setFlag(enabled);
            return true;
        }
        return false;
    }

    public void show() {
        // A fresh view tree is inflated before any attach attempt, so a retry reuses the same new
        // root.
        initViews();
        try {
            addOverlayView();
        } catch (Exception ex) {
            ex.printStackTrace();

            // After both adds in addOverlayView fail, it picks the type again, removes any partly
            // added root while ignoring errors, and tries once more.
            chooseWindowType();
            try {
                this.windowManager.removeViewImmediate(this.rootLayout);
            } catch (Exception removeEx) {
                removeEx.printStackTrace();
            }
            try {
                addOverlayView();
            } catch (Exception addEx) {
                addEx.printStackTrace();
            }
        }
        // Session binding and key handling run only when the overlay really attached.
        if (attached) {
            prepareDrawingSession();
            this.rootLayout.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    // The back key closes the overlay only while the brush panel is hidden;
                    // otherwise the event is not consumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (brushPanel.getVisibility() == View.GONE) {
                            dismiss();
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
            });
            // Posted to the root's queue so focus is requested after attachment; without focus the
            // root gets no back-key events.
            this.rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    PaintOverlayController.this.rootLayout.setFocusable(true);
                    PaintOverlayController.this.rootLayout.setFocusableInTouchMode(true);
                    PaintOverlayController.this.rootLayout.requestFocus();
                    PaintOverlayController.this.rootLayout.requestFocusFromTouch();
                }
            });
        }
        // Selections are restored even if attaching failed, since they only touch the views and
        // the current session.
        restoreSelections();
        // Each show resets the tool to the pen and turns tint mode off, whatever tool was stored.
        selectTool(0, false);
    }

    /**
     * A session counts as active when it exists and its state is not -1; the paint view is also
     * redrawn as a side effect.
     */
    public boolean hasActiveSession() {
        AudioSession session = SessionHolder.getCurrent();
        boolean active = session != null && session.getState() != -1;
        invalidatePaint();
        return active;
    }

    /**
     * Rebuilds the overlay: detaches the old root, records the new screen size, and shows a
     * freshly inflated tree.
     */
    @Override
    public void refresh() {
        if (attached) {
            try {
                windowManager.removeViewImmediate(rootLayout);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Point screenSize = DisplayUtils.getScreenSize(context);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
        show();
    }

    @Override
    public void dismiss() {
        // The session is cleared before the view is removed and before preferences are written.
        this.releaseSession();
        try {
            if (this.attached) {
                this.windowManager.removeViewImmediate(this.rootLayout);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Color index and slider progress are saved here, and only here, for restoreSelections to
        // read on the next show.
        PrefsHelper2.putInt3(colorPrefKey, selectedColorIndex);
        PrefsHelper2.putInt3(sizePrefKey, sizeProgress);
        // When auto-save is enabled, it starts the file service, or only records a stop request if
        // the service lookup failed.
        boolean autoSave = PrefsHelper2.getBoolean2(
                StringDecoder2.decode("", ""), false);
        boolean stopRequested = false;
        if (autoSave) {
            if (this.fileService == null) {
                stopRequested = true;
            } else {
                this.fileService.start(this.context, StringDecoder2.decode("", ""));
            }
        }

        // The current data source is dropped, and the secondary source, when present, becomes the
        // session SessionHolder returns.
        DataSourceHolder.getInstance().setCurrent(null);
        if (DataSourceHolder.getInstance().getSecondary() != null) {
            SessionHolder.setCurrent(DataSourceHolder.getInstance().getSecondary());
        }
        this.attached = false;
        // Clears the settings callback so settings changes no longer reach this controller.
        RecorderSettings.getInstance().setCallback(null);
        if (this.hasSession() && stopRequested) {
            EventBus.getDefault().post(new ScreenRecordEvent(false));
        }
    }

    /**
     * isActive and isRunning both report whether the overlay is attached.
     */
    @Override
    public boolean isActive() {
        return this.attached;
    }

    @Override
    public boolean isRunning() {
        return this.attached;
    }

    /**
     * Stopping the session is the same as dismissing the overlay.
     */
    @Override
    public void stop() {
        this.dismiss();
    }

    @Override
    public boolean hasSession() {
        return this.hasSession;
    }

    /**
     * Always false: the overlay is never kept past its session.
     */
    @Override
    public boolean isPersistent() {
        return false;
    }

    /**
     * Called by PaintView, which initViews registered as the brush listener.
     */
    @Override
    public void onBrushChanged() {
        this.updateLockIcon();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ViewIds.actionButton) {
            this.triggerFileAction();
        } else {
            // The toggle switches tint mode: on clears all tool highlights, off highlights and
            // stores the current tool again.
            if (viewId == ViewIds.toggleButton) {
                if (!this.tintActive) {
                    this.activateColorFilter();
                    this.selectTool(this.selectedTool, true);
                } else {
                    this.deactivateColorFilter();
                    this.selectTool(this.selectedTool, false);
                }
                return;
            }
            // Calls hasActiveSession for its redraw, ignores the result, then syncs the lock icon
            // with the session state.
            if (viewId == ViewIds.unlockButton) {
                this.hasActiveSession();
                this.updateLockIcon();
            } else if (viewId == ViewIds.expandButton) {
                // The expand and hide buttons show and hide the brush panel; its visibility also
                // decides whether back dismisses.
                this.brushPanel.setVisibility(View.VISIBLE);
            } else if (viewId == ViewIds.closeButton) {
                this.dismiss();
            } else if (viewId == ViewIds.penToolButton) {
                this.selectTool(0, false);
            } else if (viewId == ViewIds.toolButton4) {
                this.selectTool(4, false);
            } else if (viewId == ViewIds.toolButton3) {
                this.selectTool(3, false);
            } else if (viewId == ViewIds.toolButton2) {
                this.selectTool(2, false);
            } else if (viewId == ViewIds.toolButton5) {
                this.selectTool(5, false);
            } else if (viewId == ViewIds.hidePanelButton) {
                this.brushPanel.setVisibility(View.GONE);
            } else if (viewId == ViewIds.colorCircle1) {
                this.selectedColorIndex = 0;
                this.selectColorCircle(this.colorCircle1);
            } else if (viewId == ViewIds.colorCircle2) {
                this.selectedColorIndex = 1;
                this.selectColorCircle(this.colorCircle2);
            } else if (viewId == ViewIds.colorCircle3) {
                this.selectedColorIndex = 2;
                this.selectColorCircle(this.colorCircle3);
            } else if (viewId == ViewIds.colorCircle4) {
                this.selectedColorIndex = 3;
                this.selectColorCircle(this.colorCircle4);
            } else if (viewId == ViewIds.colorCircle5) {
                this.selectedColorIndex = 4;
                this.selectColorCircle(this.colorCircle5);
            } else if (viewId == ViewIds.colorCircle6) {
                this.selectedColorIndex = 5;
                this.selectColorCircle(this.colorCircle6);
            } else if (viewId == ViewIds.colorCircle7) {
                this.selectedColorIndex = 6;
                this.selectColorCircle(this.colorCircle7);
            } else if (viewId == ViewIds.colorCircle8) {
                this.selectedColorIndex = 7;
                this.selectColorCircle(this.colorCircle8);
            }
        }
    }

    /**
     * Runs before views exist only if the slider fires early, which the null check covers.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.brushSizeView == null) {
            return;
        }
        // Progress is kept for saving on dismiss; the size view turns it into a size in dp, which
        // is truncated to int and converted to pixels for the session.
        this.sizeProgress = progress;
        this.brushSizeView.setCurrentProgress(progress);
        this.setSessionSize(DisplayUtils.dpToPx(this.context, (int) this.brushSizeView.getCurrentSize()));
    }

    /**
     * The size preview is visible only while the slider thumb is being dragged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.brushSizeView == null) {
            return;
        }
        this.brushSizeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.brushSizeView == null) {
            return;
        }
        this.brushSizeView.setVisibility(View.GONE);
    }

    /**
     * Like setSessionFlag, the color is dropped when no session is current, until the next
     * selection.
     */
    public boolean setSessionColor(int color) {
        AudioSession session = SessionHolder.getCurrent();
        if (session != null) {
            session.setColor(color);
            return true;
        }
        return false;
    }

    /**
     * Receives pixel sizes from onProgressChanged and is dropped when no session is current.
     */
    public boolean setSessionSize(float size) {
        AudioSession session = SessionHolder.getCurrent();
        if (session != null) {
            session.setSize(size);
            return true;
        }
        return false;
    }
}
