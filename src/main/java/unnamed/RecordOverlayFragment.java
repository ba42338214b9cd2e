/*
 * Runs the floating record button and its four pop-out button panels on top of
 * FloatingHeadController, and keeps them in step with the recording state. updateRecordState
 * stores the PlaybackState that every later call reads. The muted flag chooses between the record
 * icon and the time label, and the looping flag chooses between the resume and pause icons and
 * whether the time labels blink. setCurrentTimer passes elapsed time, at most once per 500 ms,
 * into the head label and the four panel labels. Every panel button click goes through
 * handlePanelClick, which picks a record, stop, pause, home, settings, camera or brush action by
 * view id. The create* overrides must run before any state update, because the state methods use
 * the views they bind without null checks.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.ads.event.CoreEvent;
import com.milelia.screenrecorder.home.MainActivity;
import com.milelia.screenrecorder.home.service.CameraService;
import com.milelia.screenrecorder.home.service.RecordService;
import com.milelia.screenrecorder.home.splash.SplashActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 녹화 오버레이 관리 클래스
 * - 플로팅 헤드(뷰 관리)
 * - 녹화 중 bubble 및 메뉴 표시
 * - 녹화 상태(녹화 중/일시중지) UI 변경
 * - 녹화 명령
 * - 시간 표시 UI 및 시간 제어
 */
public class RecordOverlayFragment extends FloatingHeadController implements DismissListener {

    /**
     * Time in ms of the last click accepted by isClickAllowed. It is static, so every instance of
     * this overlay shares one debounce window.
     */
    private static long lastClickTime = 0;

    /** 연속 클릭 방지 간격(ms) */
    public static int clickDebounceMs = 800;

    /**
     * Both strings are decoded once when the class loads. emptyText is what every time label is
     * set to when it is cleared.
     */
    private static final String TAG = StringDecoder2.decode("", "");
    public static final String emptyText = StringDecoder2.decode("", "");

    /**
     * Each list holds that panel's seven buttons in bind order: record, home, settings, camera,
     * brush, pause, stop. The animate*PanelButtons loops use indices 0 to 4 only, so pause and
     * stop are never slid in or out.
     */
    private List<View> topPanelViews;
    private List<View> rightPanelViews;
    private List<View> leftPanelViews;
    private List<View> bottomPanelViews;

    ///< 메인 뷰 컨트롤 관련
    private ImageView recordIcon;
    /**
     * Head time label bound by bindMainViews. It may be null if the head fell back to a view
     * without it, and createHeadView only logs that case.
     */
    private TextView mainTimeText;

    //< 서브 메뉴 아이콘 버튼
    private AppCompatImageView topPanelIconA, topPanelIconB, topPanelIconC;
    /**
     * Per-panel pause, home and settings buttons. updateRecordState changes the pause icon on all
     * four panels at once, whichever panel is showing.
     */
    private AppCompatImageView rightPanelIconA, rightPanelIconB, rightPanelIconC;
    private AppCompatImageView leftPanelIconA, leftPanelIconB, leftPanelIconC;
    private AppCompatImageView bottomPanelIconA, bottomPanelIconB, bottomPanelIconC;

    //< 서브 메뉴 토글 버튼(카메라 등, 상태에 따라 아이콘 변경 됨)
    private ImageView topPanelImageB, topPanelImage;
    private ImageView rightPanelImageB, rightPanelImage;
    private ImageView leftPanelImageB, leftPanelImage;
    private ImageView bottomPanelImageB, bottomPanelImage;

    //< 서브 메뉴 녹화 시작/종료 버튼
    private View topPanelFrame, topPanelFrameB;
    private View rightPanelFrame, rightPanelFrameB;
    private View leftPanelFrame, leftPanelFrameB;
    private View bottomPanelFrame, bottomPanelFrameB;

    //< 서브 메뉴 시간 표시 텍스트 레이블
    private TextView topTimeText;
    private TextView rightTimeText;
    private TextView leftTimeText;
    private TextView bottomTimeText;

    /**
     * Seeded in the constructor from the static RecordService.elapsedTime and replaced only by
     * calls to setCurrentTimer that pass the throttle.
     */
    private ProgressEvent elapsedTimer;     ///< 녹화 경과 시간
    private OverlayListener overlayListener;

    private View mainView;
    private View topPanelRoot;
    private View rightPanelRoot;
    private View leftPanelRoot;
    private View dragPanelRoot;
    private View touchPanelRoot;

    /**
     * elapsedRealtime of the last accepted setCurrentTimer call. Starting at 0 means the first
     * call always passes the 500 ms throttle.
     */
    private long lastUpdateTime = 0;    ///< 녹화 경과 시간 업데이트 최종 시간(시간 표시 UI 재생)
    /**
     * Two text colours that blinkTimer swaps between. onTick compares the head label's current
     * colour with dimColor to choose the next one.
     */
    private int highlightColor;         ///< 녹화 중 시간 버튼 하이라이트 색상
    private int dimColor;               ///< 녹화 중 다른 요소 배경용 주색상

    /** 헤드 슬라이딩 애니메이션 플래그 */
    private boolean slideLeftReady = true;
    /**
     * All three flags start true. Each slide-in clears its own flag, and only onHeadTouched sets
     * them back, so a second slide-in toward the same edge does nothing until the head is touched
     * again.
     */
    private boolean slideRightReady = true;
    private boolean slideDownReady = true;

    /** 메인 버튼 색상 블링킹 애니메이션 제어용 */
    private CountDownTimer blinkTimer;
    /**
     * Set false once blinkTimer is started and true again in stopBlinkTimer, so repeated
     * startBlinkTimer calls while blinking don't call start again.
     */
    private boolean blinkIdle = true; ///< 블링크 타이머가 정지 상태인지 여부

    /**
     * Created lazily on the first non-silent record click and reused after that. clearRecordDialog
     * and onDismissed drop the reference.
     */
    private SettingsOverlay recordDialog;
    private final Drawable playIcon;
    private final Drawable stopIcon;
    // 녹화 상태 및 녹화 설정 값 초기화를 위함.
    private PlaybackState recordState = new PlaybackState(false, false);
    /**
     * Last view passed to onRightPanelShown; none of the shown methods read it back.
     */
    private View pressedView;
    /**
     * Set by the on*PanelShown handlers. They decide which labels blink, which panel's buttons
     * updatePanelVisibility changes, and which panel's icons updatePanelIcons refreshes.
     * onHeadCollapsed clears top and right, and onHeadRestored clears left and bottom.
     */
    private boolean topPanelShown;
    private boolean rightPanelShown;
    private boolean leftPanelShown;
    private boolean bottomPanelShown;
    /**
     * Set by the moveHeadTo* callbacks and cleared by onHeadTouched. When recording ends while it
     * is set, updateRecordState re-runs onHeadTouched so the head is reset.
     */
    private boolean needsRestore;   ///< 헤드 드래그를 통한 헤드 표시 요청 플래그

    /**
     * Colours and drawables are loaded through the context passed to super. getContext must
     * already return it here, or getResources throws.
     */
    public RecordOverlayFragment(Context context) {
        super(context);

        this.elapsedTimer = new ProgressEvent(RecordService.elapsedTime);
        this.highlightColor = this.getContext().getResources().getColor(Colors.timeHighlight);
        this.dimColor = this.getContext().getResources().getColor(Colors.timeNormal);
        // 녹화 상태 및 녹화 설정 값 초기화
        this.recordState = RecorderSettings.getInstance().getConfig();
        playIcon = this.getContext().getResources().getDrawable(Drawables.icPlay);
        stopIcon = this.getContext().getResources().getDrawable(Drawables.icStop);
    }

    /** 녹화 상태 변경시 호출 되어 상태 오버레이 UI 업데이트 처리 */
    public void updateRecordState(final PlaybackState state) {

        // setMenuOpen gets the new muted flag before recordState is replaced, so during that call
        // the field still holds the previous state.
        setMenuOpen(state.getMuted());
        this.recordState = state;

        // Muted branch: the time label takes the icon's place. The labels are refreshed with
        // adjustElapsed true, so they show the larger of the service's count and this timer's
        // count.
        if (this.recordState.getMuted()) {

            this.recordIcon.setVisibility(View.GONE);
            this.mainTimeText.setVisibility(View.VISIBLE);
            this.updateElapsedTimeLabels(true);

            // Looping marks the paused sub-state, as the Korean comment says. Every panel then
            // shows the resume icon and the labels blink; otherwise they show pause and the blink
            // stops.
            if (this.recordState.getLooping()) {
                // 녹화 상태가 일시 중지 되었을 때
                this.rightPanelIconB.setImageResource(Drawables.icResume);
                this.topPanelIconB.setImageResource(Drawables.icResume);
                this.leftPanelIconB.setImageResource(Drawables.icResume);
                this.bottomPanelIconB.setImageResource(Drawables.icResume);
                this.startBlinkTimer();
            } else {
                this.rightPanelIconB.setImageResource(Drawables.icPause);
                this.topPanelIconB.setImageResource(Drawables.icPause);
                this.leftPanelIconB.setImageResource(Drawables.icPause);
                this.bottomPanelIconB.setImageResource(Drawables.icPause);
                this.stopBlinkTimer();
            }
        } else {
            this.recordIcon.setVisibility(View.VISIBLE);
            this.mainTimeText.setVisibility(View.GONE);

            // The head was moved to an edge by a moveHeadTo* callback, so it is reset through
            // onHeadTouched and the idle timer is restarted with true.
            if (this.needsRestore) {
                onHeadTouched(this.panelEdge, this.mainView);
                this.startIdleTimer(true);
            }

            // When recording ends, all five labels are blanked so the next session doesn't briefly
            // show the old time.
            this.topTimeText.setText(emptyText);
            this.rightTimeText.setText(emptyText);
            this.leftTimeText.setText(emptyText);
            this.bottomTimeText.setText(emptyText);
            this.mainTimeText.setText(emptyText);
            this.stopBlinkTimer();
        }
    }
    /**
     * Only dims the anchor's main button and the head label to half alpha. Unlike the left, right
     * and bottom versions, it has no ready flag and starts no slide animation.
     */
    @Override
    protected void slideTopPanelIn(View anchor) {
        RecorderSettings.getInstance().setShowCountdown(false);
        (anchor.findViewById(ResourceIds9.mainButton)).setAlpha(0.5F);
        mainTimeText.setAlpha(0.5F);
    }

    /**
     * setShowCountdown(false) runs before the ready check, so it happens even when a repeated call
     * is ignored. The anchor is cast to FrameLayout, so any other anchor type throws
     * ClassCastException.
     */
    @Override
    public void slideLeftPanelIn(View anchor) {
        RecorderSettings.getInstance().setShowCountdown(false);
        if (!this.slideLeftReady) return;
        this.slideLeftReady = false;
        this.animateSlideLeftOut(anchor, true);
        ((FrameLayout) anchor).findViewById(ResourceIds9.mainButton).setAlpha(0.5F);
        mainTimeText.setAlpha(0.5F);
    }

    /**
     * Passes false, so restoreViewTransform leaves the view shrunk and shifted when the animation
     * ends, and the anchor stays at half alpha.
     */
    @Override
    protected void slideLeftPanelOut(View anchor) {
        animateSlideLeftOut(anchor, false);
        anchor.setAlpha(0.5F);
    }

    /**
     * Same as the left slide-in but shifts toward positive X. The ready flag blocks repeats until
     * onHeadTouched.
     */
    @Override
    public void slideRightPanelIn(View anchor) {
        RecorderSettings.getInstance().setShowCountdown(false);
        if (!this.slideRightReady) return;
        this.slideRightReady = false;
        this.animateSlideRight(anchor, true);
        (anchor.findViewById(ResourceIds9.mainButton)).setAlpha(0.5F);
        mainTimeText.setAlpha(0.5F);
    }

    /**
     * Slides out without resetting the transform at the end, and leaves the anchor at half alpha.
     */
    @Override
    protected void slideRightPanelOut(View anchor) {
        animateSlideRight(anchor, false);
        anchor.setAlpha(0.5F);
    }

    @Override
    protected View createScrimView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds2.scrimLayout, null);
    }

    /**
     * Binding runs before the view is returned, so the bottom* button fields and bottomTimeText
     * exist by the time the controller shows this panel.
     */
    @Override
    protected View createBottomPanel(LayoutInflater inflater, View.OnTouchListener touchListener) {
        dragPanelRoot = inflater.inflate(ResourceIds2.bottomPanelLayout, null);
        bindBottomPanel(touchListener, dragPanelRoot);
        return this.dragPanelRoot;
    }

    /**
     * Same guard pattern as left and right, using slideDownReady; the animation moves by a third
     * of the anchor's height.
     */
    @Override
    protected void slideBottomPanelIn(View anchor) {
        RecorderSettings.getInstance().setShowCountdown(false);
        if (!this.slideDownReady) return;
        this.slideDownReady = false;
        this.animateSlideDown(anchor, true);
        (anchor.findViewById(ResourceIds9.mainButton)).setAlpha(0.5F);
        mainTimeText.setAlpha(0.5F);
    }

    /**
     * Reverse of the downward slide. enable is false, so the transform is not reset at the end.
     */
    @Override
    protected void slideBottomPanelOut(View anchor) {
        animateSlideDown(anchor, false);
        anchor.setAlpha(0.5F);
    }
    /**
     * Returns the live recordState reference, not a copy, so the controller sees later
     * replacements only by calling again.
     */
    @Override
    protected PlaybackState getVisibilityState() {
        return this.recordState;
    }
    @Override
    protected void slideTopPanelOut(View anchor) {
        anchor.setAlpha(0.5F);
    }

    /**
     * Kept until onDismissed clears it during cleanup.
     */
    public void setOverlayListener(OverlayListener overlayListener) {
        this.overlayListener = overlayListener;
    }

    @Override
    protected View createDockView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds2.dockLayout, null);
    }

    /** 녹화 중일 때 블링크를 시작하고 상태 변경을 전달 */
    private void startRecordFromPanel() {
        // Returns without blinking when the context is gone or the muted flag is off. Otherwise it
        // starts the blink and sends a decoded key through ErrorReporter.
        if (this.getContext() == null) return;
        if (!this.recordState.getMuted()) {
            return;
        }
        this.startBlinkTimer();
        ErrorReporter.getInstance().send(this.getContext(), StringDecoder2.decode("", ""));
    }

    /** 블링크를 멈추고, 녹화 중일 때 상태 변경을 전달 */
    private void stopRecordFromPanel() {
        // The blink stops even without a context. The scrim and the report happen only when the
        // muted flag is set.
        this.stopBlinkTimer();
        if (this.getContext() != null && this.recordState.getMuted()) {
            this.setScrimVisible(true, true);
            ErrorReporter.getInstance().send(this.getContext(), StringDecoder2.decode("", ""));
        }
    }

    public void setCurrentTimer(ProgressEvent elapsedTimer) {
        // Throttle: calls at 1000, 1200 and 1600 ms elapsed realtime are accepted, dropped (200 <
        // 500) and accepted (600 ≥ 500). A dropped call's timer is discarded, not queued.
        if (SystemClock.elapsedRealtime() - this.lastUpdateTime < 500L) return;
        this.elapsedTimer = elapsedTimer;
        this.updateElapsedTimeLabels(false);
        // Stamped after the labels update, so the 500 ms window is measured from the end of the
        // last accepted refresh.
        this.lastUpdateTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void cancelSnapTimer() {
        // The parent's timer cancel always runs. Only the analytics event and the service command
        // are held back by the click debounce.
        super.cancelSnapTimer();
        if (!this.isClickAllowed()) {
            return;
        }
        Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        RecordService.sendCommand(this.getContext(), StringDecoder2.decode("", ""));
    }

    @Override
    public void onHeadCollapsed(View view) {
        // Undoes the scaleX of 0 that the panel-shown handlers put on the head, then restores the
        // icon or the label from the muted flag.
        view.setScaleX(1.0f);
        this.mainTimeText.setVisibility(this.recordState.getMuted() ? View.VISIBLE : View.GONE);
        this.recordIcon.setVisibility(this.recordState.getMuted() ? View.INVISIBLE : View.VISIBLE);

        // Only the top and right panels are closed here; left and bottom are closed in
        // onHeadRestored. The animations do nothing while muted, but the flags are still cleared.
        if (topPanelShown) animateTopPanelButtons(false);
        if(rightPanelShown) animateRightPanelButtons(false);
        topPanelShown = false;
        rightPanelShown = false;
    }

    /** 녹화 상태에 따라 표시 중인 서브 메뉴 버튼 표시 업데이트 */
    private void updatePanelVisibility(boolean isRecording) {
        // Each shown panel is switched on its own. While recording, record and home are hidden and
        // stop, pause and settings are shown. When idle, the reverse applies and the time label is
        // hidden too; the recording branch leaves the label's visibility as it was.
        if (topPanelShown) {
            if (isRecording) {
                this.topPanelFrame.setVisibility(View.GONE);
                this.topPanelIconA.setVisibility(View.GONE);
                this.topPanelFrameB.setVisibility(View.VISIBLE);
                this.topPanelIconB.setVisibility(View.VISIBLE);
                this.topPanelIconC.setVisibility(View.VISIBLE);
            } else {
                this.topTimeText.setVisibility(View.GONE);
                this.topPanelFrame.setVisibility(View.VISIBLE);
                this.topPanelIconA.setVisibility(View.VISIBLE);
                this.topPanelFrameB.setVisibility(View.GONE);
                this.topPanelIconB.setVisibility(View.GONE);
                this.topPanelIconC.setVisibility(View.VISIBLE);
            }
        }
        if(rightPanelShown) {
            if(isRecording) {
                this.rightPanelFrame.setVisibility(View.GONE);
                this.rightPanelIconA.setVisibility(View.GONE);
                this.rightPanelFrameB.setVisibility(View.VISIBLE);
                this.rightPanelIconB.setVisibility(View.VISIBLE);
                this.rightPanelIconC.setVisibility(View.VISIBLE);
            } else {
                this.rightTimeText.setVisibility(View.GONE);
                this.rightPanelFrame.setVisibility(View.VISIBLE);
                this.rightPanelIconA.setVisibility(View.VISIBLE);
                this.rightPanelFrameB.setVisibility(View.GONE);
                this.rightPanelIconB.setVisibility(View.GONE);
                this.rightPanelIconC.setVisibility(View.VISIBLE);
            }
        }
        if(leftPanelShown) {
            if (isRecording) {
                this.leftPanelFrame.setVisibility(View.GONE);
                this.leftPanelIconA.setVisibility(View.GONE);
                this.leftPanelFrameB.setVisibility(View.VISIBLE);
                this.leftPanelIconB.setVisibility(View.VISIBLE);
                this.leftPanelIconC.setVisibility(View.VISIBLE);
            } else {
                this.leftTimeText.setVisibility(View.GONE);
                this.leftPanelFrame.setVisibility(View.VISIBLE);
                this.leftPanelIconA.setVisibility(View.VISIBLE);
                this.leftPanelFrameB.setVisibility(View.GONE);
                this.leftPanelIconB.setVisibility(View.GONE);
                this.leftPanelIconC.setVisibility(View.VISIBLE);
            }
        }
        if(bottomPanelShown) {
            if (isRecording) {
                this.bottomPanelFrame.setVisibility(View.GONE);
                this.bottomPanelIconA.setVisibility(View.GONE);
                this.bottomPanelFrameB.setVisibility(View.VISIBLE);
                this.bottomPanelIconB.setVisibility(View.VISIBLE);
                this.bottomPanelIconC.setVisibility(View.VISIBLE);
            } else {
                this.bottomTimeText.setVisibility(View.GONE);
                this.bottomPanelFrame.setVisibility(View.VISIBLE);
                this.bottomPanelIconA.setVisibility(View.VISIBLE);
                this.bottomPanelFrameB.setVisibility(View.GONE);
                this.bottomPanelIconB.setVisibility(View.GONE);
                this.bottomPanelIconC.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected View createRightPanel(LayoutInflater inflater, View.OnTouchListener touchListener) {
        // Binds the right* fields before returning, so they exist before onRightPanelShown or
        // updateRecordState touches them.
        rightPanelRoot = inflater.inflate(ResourceIds2.rightPanelLayout, null);
        bindRightPanel(touchListener, rightPanelRoot);
        return rightPanelRoot;
    }

    @Override
    protected void setHeadAppearance(View bubble, boolean expanded, boolean moving, float dockDelta) {
        // An expanded head gets its width scale back. The three visibility blocks below run in
        // order, and the last if/else always runs, so its result wins.
        if(expanded) mainView.setScaleX(1.0f);

        // Example: not expanded, dockDelta 0, not muted. This block hides the label (GONE), then
        // the final else block sets it to INVISIBLE, so it ends INVISIBLE.
        if(!expanded && dockDelta <= 0) {
            this.mainTimeText.setVisibility(this.recordState.getMuted() ? View.VISIBLE : View.GONE);
            this.recordIcon.setVisibility(this.recordState.getMuted() ? View.INVISIBLE : View.VISIBLE);
        }

        // Only an expanded head with positive dockDelta loses its background drawable. Either way,
        // the label shows when muted and the icon shows otherwise.
        if (expanded && dockDelta > 0.0f) {
            bubble.setBackgroundDrawable(null);
            if(this.recordState.getMuted()) {
                this.recordIcon.setVisibility(View.INVISIBLE);
                this.mainTimeText.setVisibility(View.VISIBLE);
            }
            else {
                this.recordIcon.setVisibility(View.VISIBLE);
                this.mainTimeText.setVisibility(View.INVISIBLE);
            }
        } else {
            this.mainTimeText.setVisibility(this.recordState.getMuted() ? View.VISIBLE : View.INVISIBLE);
            this.recordIcon.setVisibility(this.recordState.getMuted() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onRightPanelShown(View view) {
        this.pressedView = view;
        // Squeezes the head to zero width while a panel is open. onHeadCollapsed and
        // setHeadAppearance set it back to 1.
        mainView.setScaleX(0.0f);
        // The label is set to the dim colour unless muted and looping are both set. In that case
        // the blink timer owns the colour.
        if(!recordState.getMuted() || !recordState.getLooping())  rightTimeText.setTextColor(this.dimColor);
        this.mainTimeText.setVisibility(View.GONE);
        this.recordIcon.setVisibility(View.INVISIBLE);

        // The animation comes first, but the flag must be true before updatePanelVisibility and
        // updatePanelIcons run, since both skip panels whose flag is false.
        animateRightPanelButtons(true);
        rightPanelShown = true;
        updatePanelVisibility(recordState.getMuted());
        updatePanelIcons();
    }
    /** 녹화 중 시간 표시 업데이트 */
    private void updateElapsedTimeLabels(boolean adjustElapsed) {

        long seconds = 0;
        // Example: service 65000 ms and timer 62000 ms with adjustElapsed true gives max(65, 62) =
        // 65 s. Adding totalTime 120000 ms gives 185 s, which formatElapsedTime renders as 3:05.
        if (adjustElapsed) seconds = Math.max(RecordService.elapsedTime / 1000, this.elapsedTimer.getElapsed() / 1000);
        else seconds = this.elapsedTimer.getElapsed() / 1000;

        this.timeLabel = DateUtils.formatElapsedTime(seconds + RecordService.totalTime / 1000);

        this.topTimeText.setText(this.timeLabel);
        this.rightTimeText.setText(this.timeLabel);
        this.leftTimeText.setText(this.timeLabel);
        this.bottomTimeText.setText(this.timeLabel);

        this.mainTimeText.setVisibility(this.recordState.getMuted() ? View.VISIBLE : View.GONE);
        // When the paused flag is set, both counters go back to zero and only the head label is
        // blanked. The four panel labels keep the time already written above.
        if (this.recordState.getPaused()) {
            RecordService.elapsedTime = 0;
            this.elapsedTimer.setElapsed(0);
            this.timeLabel = emptyText;
        }
        this.mainTimeText.setText(this.timeLabel);
    }

    /**
     * Last formatted time. onHeadTouched shows it on the head while muted; it is null until
     * updateElapsedTimeLabels first runs.
     */
    private String timeLabel;

    /**
     * Runs three animators together over 500 ms with deceleration: two go from 1.0 to 0.8, and the
     * third moves toward anchor.getHeight()/3, using integer division, so a 200 px view gives 66.
     */
    private void animateSlideDown(View anchor, boolean enable) {

        AnimatorSet animatorSet = new AnimatorSet();

        this.recordState.getMuted();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(anchor, StringDecoder2.decode("", ""), new float[]{1.0F, 0.8F});

        this.recordState.getMuted();
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(anchor, StringDecoder2.decode("", ""), new float[]{1.0F, 0.8F});

        ObjectAnimator translate = ObjectAnimator.ofFloat(anchor, StringDecoder2.decode("", ""), new float[]{(float)(anchor.getHeight() / 3)});
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(translate);
        // Cancelling an Animator calls onAnimationCancel and then onAnimationEnd, so
        // restoreViewTransform may run twice; setting the same transform twice has no further
        // effect.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                RecordOverlayFragment.this.restoreViewTransform(anchor, enable);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                RecordOverlayFragment.this.restoreViewTransform(anchor, enable);
            }
        });
        animatorSet.start();
    }

    @Override
    protected void moveHeadToLeft(View view) {
        // Turns the countdown flag back on, marks the head for a reset, and stops the blink so the
        // labels go back to the dim colour.
        RecorderSettings.getInstance().setShowCountdown(true);
        this.needsRestore = true;
        this.stopBlinkTimer();
    }

    private void restoreViewTransform(View view, boolean shown) {
        // Resets translation and scale only for a slide-in (shown true) that finishes while the
        // head is anchored and no snap is pending. Otherwise the shrunken pose stays.
        if (shown && this.isAnchored() && !this.isSnapPending()) {
            view.setTranslationX(0.0F);
            view.setTranslationY(0.0F);
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
        }

    }

    /**
     * Mirror of animateSlideDown along X. The target is -anchor.getWidth()/3, so a 100 px view
     * moves toward -33.
     */
    private void animateSlideLeftOut(View anchor, boolean enable) {

        AnimatorSet animatorSet = new AnimatorSet();

        this.recordState.getMuted();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(anchor, StringDecoder2.decode("", ""), new float[]{1.0F, 0.8F});

        this.recordState.getMuted();
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(anchor, StringDecoder2.decode("", ""), new float[]{1.0F, 0.8F});

        ObjectAnimator scaleWidth = ObjectAnimator.ofFloat(anchor, StringDecoder2.decode("", ""), new float[]{(float)(-anchor.getWidth() / 3)});
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(scaleWidth);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                restoreViewTransform(anchor, enable);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                restoreViewTransform(anchor, enable);
            }
        });
        animatorSet.start();
    }

    /**
     * Same as animateSlideLeftOut with a positive target: a 150 px view moves toward 50.
     */
    private void animateSlideRight(View anchor, boolean enable) {

        AnimatorSet animatorSet = new AnimatorSet();

        this.recordState.getMuted();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(anchor, StringDecoder2.decode("", ""), new float[]{1.0F, 0.8F});

        this.recordState.getMuted();
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(anchor, StringDecoder2.decode("", ""), new float[]{1.0F, 0.8F});

        ObjectAnimator scaleWidth = ObjectAnimator.ofFloat(anchor, StringDecoder2.decode("", ""), new float[]{(float)(anchor.getWidth() / 3)});
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(scaleWidth);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                restoreViewTransform(anchor, enable);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                restoreViewTransform(anchor, enable);
            }
        });
        animatorSet.start();
    }

    /** 메인 녹화 버튼 색상 애니메이션 재생 시작 */
    private void startBlinkTimer() {

        // The timer is built on first use and kept until onDismissed sets it to null.
        if (this.blinkTimer == null) {
            this.createBlinkTimer();
        }

        if (this.blinkIdle) {
            this.blinkTimer.start();
        }
        this.blinkIdle = false;
    }

    private void handleRecordAction() {
        // Runs only with a live context. It records the session and action, then marks
        // RecordingState enabled before any permission gate, so that flag is set even when the
        // gate stops the flow.
        if (this.getContext() == null) return;

        AnalyticsReporter.onSessionStarted(StringDecoder2.decode("", ""));
        NotificationHelper2.getInstance().setAction(StringDecoder2.decode("", ""));
        RecordingState.getInstance().setEnabled(true);

        // 잔존 녹화 타임 제거
        if (this.topTimeText != null) this.topTimeText.setText(emptyText);
        if (this.rightTimeText != null) this.rightTimeText.setText(emptyText);
        if (this.mainTimeText != null) this.mainTimeText.setText(emptyText);

        // 필요한 권한이 없을 때
        if (!PermissionHelper.hasRequiredPermissions(AppContext.get())) {
            snapHeadToSide(false);
            Notifier.getInstance().build(StringDecoder2.decode("", ""))
                    .withInt(StringDecoder2.decode("", ""), 1)
                    .navigation();
            return;
        }

        // Silent mode skips the dialog and calls Launcher directly, but an audio source other than
        // NONE first needs its decoded permission; without it the code navigates with extra 10
        // instead.
        if (RecorderSettings.getInstance().isSilentMode()) {
            if (!this.isOverlayPermissionGranted()) {
                this.snapHeadToSide(false);

                Notifier.getInstance().build(StringDecoder2.decode("", ""))
                        .withInt(StringDecoder2.decode("", ""), 10)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
                return;
            }
            Launcher.INSTANCE.start(this.getContext());
            this.clampHeadToScreen();
        } else {
            // Non-silent path: the head snaps back, nothing happens while a restart is flagged,
            // and otherwise the cached SettingsOverlay is shown, built on the application context.
            this.snapHeadToSide(false);
            if (RecorderSettings.getInstance().isRestarting()) {
                return;
            }
            if (this.recordDialog == null) {
                this.recordDialog = new SettingsOverlay(AppContext.get());
            }
            this.recordDialog.show();
        }
    }

    /**
     * Lets the dialog owner drop the cached overlay so the next record click builds a new one.
     */
    public void clearRecordDialog() {
        this.recordDialog = null;
    }
    /** 메인 녹화 버튼 블링크 효과 생성기 */
    private void createBlinkTimer() {

        // A 536870911 ms duration, about 149 hours, keeps the timer running for the whole session.
        // Each 500 ms tick swaps the colour, so one full blink cycle takes one second.
        this.blinkTimer = new CountDownTimer(536870911L, 500L) {
            @Override
            public void onFinish() {
                RecordOverlayFragment.this.stopBlinkTimer();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The head label may be missing after a fallback head or after cleanup, so that
                // tick is skipped instead of failing.
                if (RecordOverlayFragment.this.mainTimeText == null) return;

                // The next colour is chosen from the head label's current colour. Panel labels
                // follow only when their panel's flag is set.
                if (RecordOverlayFragment.this.mainTimeText.getCurrentTextColor() == RecordOverlayFragment.this.dimColor) {
                    RecordOverlayFragment.this.mainTimeText.setTextColor(RecordOverlayFragment.this.highlightColor);

                    if(rightPanelShown) RecordOverlayFragment.this.rightTimeText.setTextColor(RecordOverlayFragment.this.highlightColor);
                    if(topPanelShown) RecordOverlayFragment.this.topTimeText.setTextColor(RecordOverlayFragment.this.highlightColor);
                    if(leftPanelShown) RecordOverlayFragment.this.leftTimeText.setTextColor(RecordOverlayFragment.this.highlightColor);
                    if(bottomPanelShown) RecordOverlayFragment.this.bottomTimeText.setTextColor(RecordOverlayFragment.this.highlightColor);
                } else {
                    RecordOverlayFragment.this.mainTimeText.setTextColor(RecordOverlayFragment.this.dimColor);
                    if(rightPanelShown) RecordOverlayFragment.this.rightTimeText.setTextColor(RecordOverlayFragment.this.dimColor);
                    if(topPanelShown) RecordOverlayFragment.this.topTimeText.setTextColor(RecordOverlayFragment.this.dimColor);
                    if(leftPanelShown) RecordOverlayFragment.this.leftTimeText.setTextColor(RecordOverlayFragment.this.dimColor);
                    if(bottomPanelShown) RecordOverlayFragment.this.bottomTimeText.setTextColor(RecordOverlayFragment.this.dimColor);
                }
            }
        };
    }

    /**
     * True only after onDismissed ran its cleanup branch.
     */
    public boolean wasDestroyed() {
        return this.isReleased;
    }

    /**
     * 녹화 오디오 소스 설정에 따라
     * 추가 권한 확인이 필요한지 결정
     */
    private boolean isOverlayPermissionGranted() {

        // The answer depends on the recording audio source. With AudioSource.NONE it returns true
        // without any permission lookup.
        final AudioSource audioSource = RecordingState.getInstance().getAudioSource();

        if (audioSource != AudioSource.NONE) {
            return PermissionHelper.isPermissionGranted(AppContext.get(), StringDecoder2.decode("", ""));
        }

        return true;
    }
    @Override
    protected void onHeadTouched(int panelEdge, View headView) {

        // Re-arms all three slide flags and clears needsRestore, so the next slide toward any edge
        // animates again.
        RecorderSettings.getInstance().setShowCountdown(false);
        this.slideLeftReady = true;
        this.slideRightReady = true;
        this.slideDownReady = true;

        this.needsRestore = false;

        // Blinking resumes only in the muted-and-looping state; stopBlinkTimer is not called here
        // for other states.
        if (this.recordState.getMuted() && this.recordState.getLooping()) {
            this.startBlinkTimer();
        }

        this.recordIcon.setImageResource(Drawables.icRecord);
        this.recordIcon.setAlpha(1.0F);
        // While muted, the cached timeLabel is shown (possibly null). Otherwise the label is
        // formatted from the timer plus RecordService.totalTime, each in whole seconds.
        this.mainTimeText.setText(this.recordState.getMuted() ? this.timeLabel : DateUtils.formatElapsedTime(this.elapsedTimer.getElapsed() / 1000 + RecordService.totalTime / 1000));
        this.mainTimeText.setRotation(0.0F);
        this.mainTimeText.setBackground(this.getContext().getResources().getDrawable(Drawables.bgTime));
        this.mainTimeText.setAlpha(1.0F);

        this.mainTimeText.setVisibility(this.recordState.getMuted() ? View.VISIBLE : View.GONE);
        this.recordIcon.setVisibility(this.recordState.getMuted() ? View.INVISIBLE : View.VISIBLE);

        // Clears any running view animation and resets translation and scale, undoing whatever the
        // slide animators left behind.
        View headTransformView = headView;
        headTransformView.clearAnimation();
        headTransformView.setTranslationX(0.0F);
        headTransformView.setTranslationY(0.0F);
        headTransformView.setScaleX(1.0F);
        headTransformView.setScaleY(1.0F);
    }

    @Override
    public void onDismiss() {
        // Calls the inherited dismiss, which leads into this class's onDismissed cleanup.
        this.dismiss();
    }

    /** 녹화 중 메인 버튼 블링크 애니메이션 정지 처리 */
    private void stopBlinkTimer() {

        // Colours are reset before the timer is cancelled. resetTimeTextColors uses all five
        // labels, so every panel must already be bound.
        this.resetTimeTextColors();
        this.blinkIdle = true;
        if (this.blinkTimer != null) {
            this.blinkTimer.cancel();
        }
    }
    @Override
    protected void onBottomPanelShown(View view) {

        // Same steps as onRightPanelShown for the bottom* views, without storing the pressed view.
        this.mainView.setScaleX(0.0f);
        if(!this.recordState.getMuted() || !this.recordState.getLooping())  this.bottomTimeText.setTextColor(this.dimColor);
        this.mainTimeText.setVisibility(View.GONE);
        this.recordIcon.setVisibility(View.INVISIBLE);

        animateBottomPanelButtons(true);
        bottomPanelShown = true;
        this.updatePanelVisibility(this.recordState.getMuted());
        this.updatePanelIcons();
    }
    @Override
    public void onLeftPanelShown(View view) {

        // Works on the top* fields: it dims topTimeText, animates topPanelViews and sets
        // topPanelShown.
        this.mainView.setScaleX(0.0f);
        if(!this.recordState.getMuted() || !this.recordState.getLooping()) this.topTimeText.setTextColor(this.dimColor);
        this.mainTimeText.setVisibility(View.GONE);
        this.recordIcon.setVisibility(View.INVISIBLE);

        animateTopPanelButtons(true);
        topPanelShown = true;
        this.updatePanelVisibility(this.recordState.getMuted());
        this.updatePanelIcons();
    }

    @Override
    protected void onTopPanelShown(View view) {

        // Works on the left* fields: it dims leftTimeText, animates leftPanelViews and sets
        // leftPanelShown.
        this.mainView.setScaleX(0.0f);
        if(!this.recordState.getMuted() || !this.recordState.getLooping()) this.leftTimeText.setTextColor(this.dimColor);
        this.mainTimeText.setVisibility(View.GONE);
        this.recordIcon.setVisibility(View.INVISIBLE);

        animateLeftPanelButtons(true);
        leftPanelShown = true;
        this.updatePanelVisibility(this.recordState.getMuted());
        this.updatePanelIcons();
    }

    /** 블링크를 멈추고, 녹화 중일 때 종료 요청을 전달 */
    private void stopRecordAndReset() {

        // The blink stops before the context check, so the labels lose the highlight even when
        // nothing is sent.
        this.stopBlinkTimer();
        if (this.getContext() == null) return;

        // 녹화 중일 때
        if ( this.recordState.getMuted() ) {
            // Sends the decoded key only in the muted state; an idle head just stops blinking.
            ErrorReporter.getInstance().send(this.getContext(), StringDecoder2.decode("", ""));
        }
    }

    private boolean isClickAllowed() {
        // Example: clicks at 1000 and 1500 ms; the second is rejected (500 < 800) and does not
        // move lastClickTime, so a third at 1900 ms passes (900 ≥ 800). Math.abs also treats a
        // clock jump backwards of 800 ms or more as a gap.
        long ms = System.currentTimeMillis();

        // prevent rapid consecutive clicks
         if ((Math.abs(ms - lastClickTime)) < clickDebounceMs) {
            return false;
        }

        lastClickTime = ms;
        return true;
    }

    private void bindBottomPanel(View.OnTouchListener touchListener, View bottomPanel) {

        // Builds a new list on each bind, so re-inflating the panel replaces the old view
        // references instead of adding to them.
        View.OnClickListener listener = v -> this.onBottomPanelClick(v);

        if(bottomPanelViews != null) {
            bottomPanelViews.clear();
            bottomPanelViews = null;
        }
        bottomPanelViews = new ArrayList<View>();

        bottomTimeText = bottomPanel.findViewById(ResourceIds9.timeText);

        bottomPanelFrame = bottomPanel.findViewById(ResourceIds9.recordButton);   ///< 녹화 시작 버튼
        bottomPanelIconA = bottomPanel.findViewById(ResourceIds9.homeButton);   ///< 홈 버튼
        bottomPanelFrameB = bottomPanel.findViewById(ResourceIds9.stopButton);  ///< 녹화 종료 버튼
        bottomPanelIconB = bottomPanel.findViewById(ResourceIds9.pauseButton);   ///< 녹화 일시 중지/재개 버튼
        bottomPanelIconC = bottomPanel.findViewById(ResourceIds9.settingsButton);
        bottomPanelImage = bottomPanel.findViewById(ResourceIds9.cameraButton);   ///< 녹화 중 카메라 오버레이 활성화 버튼
        bottomPanelImageB = bottomPanel.findViewById(ResourceIds9.brushButton);

        bottomPanelFrame.setOnClickListener(listener);       ///< 녹화 시작 버튼
        bottomPanelIconA.setOnClickListener(listener);       ///< 홈 버튼
        bottomPanelFrameB.setOnClickListener(listener);      ///< 녹화 종료 버튼
        bottomPanelIconB.setOnClickListener(listener);       ///< 녹화 일시 중지/재개 버튼
        bottomPanelIconC.setOnClickListener(listener);

        // The time label gets the controller's touch listener instead of a click listener, so
        // touches on it go to the head's touch handling.
        bottomTimeText.setOnTouchListener(touchListener);

        bottomPanelImage.setOnClickListener(listener);       ///< 녹화 중 카메라 오버레이 활성화 버튼
        bottomPanelImageB.setOnClickListener(listener);
        // The panel's own main button is wired too; handlePanelClick only snaps the head back for
        // it.
        bottomPanel.findViewById(ResourceIds9.mainButton).setOnClickListener(listener);   ///< 메인 버튼

        // The order matters: the animate loops use indices 0 to 4 with the matching offset arrays.
        bottomPanelViews.add(bottomPanelFrame);
        bottomPanelViews.add(bottomPanelIconA);
        bottomPanelViews.add(bottomPanelIconC);
        bottomPanelViews.add(bottomPanelImage);
        bottomPanelViews.add(bottomPanelImageB);
        bottomPanelViews.add(bottomPanelIconB);
        bottomPanelViews.add(bottomPanelFrameB);
    }

    /** 시간 표시 색상 원복 */
    private void resetTimeTextColors() {

        // Every label goes back to dimColor whether or not its panel is open, unlike onTick, which
        // only colours open panels.
        this.mainTimeText.setTextColor(this.dimColor);
        this.rightTimeText.setTextColor(this.dimColor);
        this.topTimeText.setTextColor(this.dimColor);
        this.leftTimeText.setTextColor(this.dimColor);
        this.bottomTimeText.setTextColor(this.dimColor);
    }

    /** 그리기 오버레이 표시 여부 전환 */
    private void toggleRecordingAudio() {
        // The head always snaps back first. A decoded boolean pref then chooses between turning
        // the paint overlay on and off.
        snapHeadToSide(false);
        if (!PrefsHelper2.getBoolean(StringDecoder2.decode("", ""), false)) {
            PrefsHelper2.putBoolean(StringDecoder2.decode("", ""), true);
            // A PaintOverlayController is created and registered only when RecorderSettings has no
            // callback yet. The pref and the notification update still happen when one already
            // exists.
            if (RecorderSettings.getInstance().getCallback() == null) {

                PaintOverlayController painterHelper = new PaintOverlayController(this.getContext());
                painterHelper.show();
                RecorderSettings.getInstance().setCallback(painterHelper);

                EventBus.getDefault().post(new ScreenRecordEvent(true));
            }
            if(this.recordState.getMuted()) NotificationHelper2.getInstance().onBrushEnabled();
        } else {
            // Off path: the pref is cleared, any registered callback is dismissed, a decoded
            // command is sent to RecordService, and ScreenRecordEvent(false) is posted.
            PrefsHelper2.putBoolean(StringDecoder2.decode("", ""), false);
            if (RecorderSettings.getInstance().getCallback() != null) {
                RecorderSettings.getInstance().getCallback().dismiss();
            }
            RecordService.sendCommand(this.getContext(), StringDecoder2.decode("", ""));
            EventBus.getDefault().post(new ScreenRecordEvent(false));
        }
    }

    /** 녹화 중 카메라 오버레이 활성화 */
    private void toggleCameraOverlay() {
        snapHeadToSide(false);
        // When the camera pref is off and the camera permission is granted, the pref is set and
        // CameraService started. Without the permission, navigation to a decoded route is
        // requested with extra 3.
        if (!PrefsHelper2.getBoolean(StringDecoder2.decode("", ""), false)) {
            if(PermissionHelper.isPermissionGranted(this.getContext(), StringDecoder2.decode("", ""))) {
                PrefsHelper2.putBoolean(StringDecoder2.decode("", ""), true);
                CameraService.startCameraService(this.getContext(), "");

                EventBus.getDefault().post(new FlagHolder(true));
            } else {
                Notifier.getInstance().build(StringDecoder2.decode("", ""))
                        .withInt(StringDecoder2.decode("", ""), 3)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            }

            // Runs in the muted state whatever the permission check found.
            if(this.recordState.getMuted()) NotificationHelper2.getInstance().onCameraEnabled();
        } else {
            // On path: the camera service is stopped and FlagHolder(false) is posted; the pref is
            // not changed here.
            CameraService.stopCameraService(this.getContext());

            EventBus.getDefault().post(new FlagHolder(false));
        }
    }

    /** Home 버튼 클릭 시 호출 됨 */
    private void openHomeScreen() {
        snapHeadToSide(false);
        // A pending permission recheck sends OpenRecordPanelEvent instead of opening the app.
        if (RecorderSettings.getInstance().isPermissionRecheckPending()) {
            this.openRecordingPanel();
        } else {
            // With no MainActivity on the stack, the app is opened at SplashActivity as a new
            // task. Otherwise navigation is requested with extra 0.
            if (!ActivityStackManager.getInstance().hasActivity(MainActivity.class)) {
                Intent intent = new Intent(this.getContext(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DisplayUtils.startActivity(this.getContext(), intent);
            } else {
                Notifier.getInstance().build(StringDecoder2.decode("", ""))
                        .withInt(StringDecoder2.decode("", ""), 0)
                        .navigation();
            }
        }
    }
    private void openRecordingPanel() {
        // Only posts the event on the default EventBus; what happens next is up to its
        // subscribers.
        EventBus.getDefault().post(new OpenRecordPanelEvent());
    }

    private void openSettingsAndStopRecording() {
        // Logs first, then snaps the head back and sends a decoded command to RecordService.
        Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        snapHeadToSide(false);
        RecordService.sendCommand(this.getContext(), StringDecoder2.decode("", ""));
    }
    private void bindLeftPanel(View.OnTouchListener touchListener, View leftPanel) {

        // Same binding steps as bindBottomPanel, for the left* fields and onLeftPanelClick.
        View.OnClickListener listener = v -> this.onLeftPanelClick(v);

        if(leftPanelViews != null) {
            leftPanelViews.clear();
            leftPanelViews = null;
        }
        leftPanelViews = new ArrayList<View>();

        leftTimeText = leftPanel.findViewById(ResourceIds9.timeText);

        leftPanelFrame = leftPanel.findViewById(ResourceIds9.recordButton);   ///< 녹화 시작 버튼
        leftPanelIconA = leftPanel.findViewById(ResourceIds9.homeButton);   ///< 홈 버튼
        leftPanelFrameB = leftPanel.findViewById(ResourceIds9.stopButton);  ///< 녹화 종료 버튼
        leftPanelIconB = leftPanel.findViewById(ResourceIds9.pauseButton);   ///< 녹화 일시 중지/재개 버튼
        leftPanelIconC = leftPanel.findViewById(ResourceIds9.settingsButton);
        leftPanelImage = leftPanel.findViewById(ResourceIds9.cameraButton);   ///< 녹화 중 카메라 오버레이 활성화 버튼
        leftPanelImageB = leftPanel.findViewById(ResourceIds9.brushButton);

        leftPanelFrame.setOnClickListener(listener);       ///< 녹화 시작 버튼
        leftPanelIconA.setOnClickListener(listener);       ///< 홈 버튼
        leftPanelFrameB.setOnClickListener(listener);      ///< 녹화 종료 버튼
        leftPanelIconB.setOnClickListener(listener);       ///< 녹화 일시 중지/재개 버튼
        leftPanelIconC.setOnClickListener(listener);

        leftTimeText.setOnTouchListener(touchListener);

        leftPanelImage.setOnClickListener(listener);       ///< 녹화 중 카메라 오버레이 활성화 버튼
        leftPanelImageB.setOnClickListener(listener);
        leftPanel.findViewById(ResourceIds9.mainButton).setOnClickListener(listener);   ///< 메인 버튼

        leftPanelViews.add(leftPanelFrame);
        leftPanelViews.add(leftPanelIconA);
        leftPanelViews.add(leftPanelIconC);
        leftPanelViews.add(leftPanelImage);
        leftPanelViews.add(leftPanelImageB);
        leftPanelViews.add(leftPanelIconB);
        leftPanelViews.add(leftPanelFrameB);
    }

    /**
     * 서브 메뉴 버튼 클릭 처리
     * @param fromTouch 사용되지 않음
     * @param target 클릭된 뷰
     */
    private void handlePanelClick(boolean fromTouch, View target) {
        // Every panel's layout uses the same button ids, so one id check serves all four panels.
        int viewId = target.getId();

        if(viewId == ResourceIds9.recordButton) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            this.handleRecordAction();
        } else if (viewId == ResourceIds9.stopButton) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));

            // A trial user with ads enabled gets an extra analytics property before the stop is
            // handled.
            if(RecordingState.getInstance().isTrialMode() && RecorderSettings.getInstance().isAdEnabled()) {
                Analytics.logProperty(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }

            // A frame rate of exactly 102 only logs one property. Any other value uploads events
            // and logs a property, a core event and two reporter events.
            if( RecordingState.getInstance().getFrameRate() == 102) {
                Analytics.logProperty(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else {

                EventUploader.upload();

                Analytics.logProperty(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));

                CoreEvent.a(StringDecoder2.decode("", ""));

                AnalyticsReporter.logEventWithSession(StringDecoder2.decode("", ""), "");

                AnalyticsReporter.logEvent(StringDecoder2.decode("", ""));
            }
            // Order of the stop: notification update, result code reset to 0, head snap, then
            // stopRecordAndReset, which sends the stop only while muted.
            NotificationHelper2.getInstance().onRecordStopped();

            RecordingState.getInstance().setResultCode(0);
            this.snapHeadToSide(false);
            this.stopRecordAndReset();
        } else if (viewId == ResourceIds9.pauseButton) {
            this.snapHeadToSide(false);
            // Looping set: stopRecordFromPanel stops the blink and shows the scrim. Looping clear:
            // startRecordFromPanel starts it; in both cases a decoded key is reported while muted.
            if (this.recordState.getLooping()) {
                Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                this.stopRecordFromPanel();
            } else {
                Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                this.startRecordFromPanel();
            }
        } else if (viewId == ResourceIds9.homeButton) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            this.openHomeScreen();
        } else if (viewId == ResourceIds9.settingsButton) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            this.openSettingsAndStopRecording();
        } else if (viewId == ResourceIds9.cameraButton) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            this.toggleCameraOverlay();
        } else if (viewId == ResourceIds9.brushButton) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            this.toggleRecordingAudio();
        } else if (viewId == ResourceIds9.mainButton) {
            // The main button inside a panel only collapses the panel back to the head.
            this.snapHeadToSide(false);
        }
    }

    private void bindRightPanel(View.OnTouchListener touchListener, View rightPanel) {

        // Same binding steps as bindBottomPanel, for the right* fields and onRightPanelClick.
        View.OnClickListener listener = v -> this.onRightPanelClick(v);

        if(rightPanelViews != null) {
            rightPanelViews.clear();
            rightPanelViews = null;
        }
        rightPanelViews = new ArrayList<View>();

        rightTimeText = rightPanel.findViewById(ResourceIds9.timeText);

        rightPanelFrame = rightPanel.findViewById(ResourceIds9.recordButton);   ///< 녹화 시작 버튼
        rightPanelIconA = rightPanel.findViewById(ResourceIds9.homeButton);   ///< 홈 버튼
        rightPanelFrameB = rightPanel.findViewById(ResourceIds9.stopButton);  ///< 녹화 종료 버튼
        rightPanelIconB = rightPanel.findViewById(ResourceIds9.pauseButton);   ///< 녹화 일시 중지/재개 버튼
        rightPanelIconC = rightPanel.findViewById(ResourceIds9.settingsButton);
        rightPanelImage = rightPanel.findViewById(ResourceIds9.cameraButton);   ///< 녹화 중 카메라 오버레이 활성화 버튼
        rightPanelImageB = rightPanel.findViewById(ResourceIds9.brushButton);

        rightPanelFrame.setOnClickListener(listener);       ///< 녹화 시작 버튼
        rightPanelIconA.setOnClickListener(listener);       ///< 홈 버튼
        rightPanelFrameB.setOnClickListener(listener);      ///< 녹화 종료 버튼
        rightPanelIconB.setOnClickListener(listener);       ///< 녹화 일시 중지/재개 버튼
        rightPanelIconC.setOnClickListener(listener);

        rightTimeText.setOnTouchListener(touchListener);

        rightPanelImage.setOnClickListener(listener);       ///< 녹화 중 카메라 오버레이 활성화 버튼
        rightPanelImageB.setOnClickListener(listener);
        rightPanel.findViewById(ResourceIds9.mainButton).setOnClickListener(listener);   ///< 메인 버튼

        rightPanelViews.add(rightPanelFrame);
        rightPanelViews.add(rightPanelIconA);
        rightPanelViews.add(rightPanelIconC);
        rightPanelViews.add(rightPanelImage);
        rightPanelViews.add(rightPanelImageB);
        rightPanelViews.add(rightPanelIconB);
        rightPanelViews.add(rightPanelFrameB);
    }

    private void onTopPanelClick(View v) {
        // Only the top panel passes true, and handlePanelClick ignores the flag, so all four
        // panels behave the same.
        this.handlePanelClick(true, v);
    }

    private void onRightPanelClick(View v) {
        this.handlePanelClick(false, v);
    }

    private void onBottomPanelClick(View v) {
        this.handlePanelClick(false, v);
    }

    @Override
    protected void moveHeadToBottom(View view) {
        // Same as moveHeadToLeft: the countdown flag goes on, the head is marked for a reset, and
        // the blink stops.
        RecorderSettings.getInstance().setShowCountdown(true);
        this.needsRestore = true;
        this.stopBlinkTimer();
    }
    private void onLeftPanelClick(View view) {
        this.handlePanelClick(false, view);
    }

    @Override
    protected void moveHeadToRight(View view) {
        // Same steps as the left and bottom moves.
        RecorderSettings.getInstance().setShowCountdown(true);
        this.needsRestore = true;
        this.stopBlinkTimer();
    }

    @Override
    protected void moveHeadToTop(View view) {
        // Unlike the other three moves, this one leaves the blink timer running.
        RecorderSettings.getInstance().setShowCountdown(true);
        this.needsRestore = true;
    }

    @Override
    protected void onDismissed() {

        // The cached result is cleared and any open dialog dismissed for every dismissal.
        RecorderSettings.getInstance().setCachedResult(null);
        if (this.recordDialog != null) {
            this.recordDialog.dismiss();
            this.recordDialog = null;
        }
        Context context = this.getContext();
        // The timer, animations and listener are released only when the context is an Activity or
        // Service and isActivityContext is true. Otherwise isReleased stays false.
        if ( this.isActivityContext() && (context instanceof Activity || context instanceof Service)) {
            this.stopBlinkTimer();
            // Only the top and right lists are cleared of animations here.
            this.clearPanelAnimations();
            this.blinkTimer = null;
            this.overlayListener = null;
            this.isReleased = true;
        }
    }
    public void setViewScale(boolean minimize) {

        // Example: a 120 px wide head gets scale 1/120, about 0.0083, which leaves it about one
        // pixel wide; a width of 2 px or less uses 0.1. mainView must be non-null here, because
        // getWidth runs before the null checks below.
        float scale = this.mainView.getWidth() > 2 ? 1.0F / (float)this.mainView.getWidth() : 0.1F;

        if (minimize) {
            if (this.mainView != null) {
                this.mainView.setScaleX(scale);
                this.mainView.setScaleY(scale);
            }
            this.cancelTimers();
        } else {

            if (this.mainView != null) {
                this.mainView.setScaleX(1.0F);
                this.mainView.setScaleY(1.0F);
            }

            // Restoring clears both hide flags and restarts the idle timer with false. It then
            // re-runs onHeadTouched with the controller's current edge and head so the transforms
            // are reset.
            this.cancelTimers();
            this.hideCountdownStarted = false;
            this.autoHideScheduled = false;
            this.startIdleTimer(false);
            this.onHeadTouched(this.panelEdge, this.headView);
        }
    }

    /** 헤드와 터치 영역 뷰의 표시 여부 전환 */
    public void setHeadHidden(boolean hidden) {
        // The head and the touch area are hidden or shown together; either may still be null if it
        // was never created.
        if (hidden) {
            if (this.mainView != null) {
                this.mainView.setVisibility(View.GONE);
            }
            if (this.touchPanelRoot != null) {
                this.touchPanelRoot.setVisibility(View.GONE);
            }
        } else {
            if (this.mainView != null) {
                this.mainView.setVisibility(View.VISIBLE);
            }
            if (this.touchPanelRoot != null) {
                this.touchPanelRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected View createLeftPanel(LayoutInflater inflater, View.OnTouchListener touchListener) {

        // Inflates topPanelLayout and binds the top* fields, which onLeftPanelShown and
        // onHeadCollapsed then use.
        topPanelRoot = inflater.inflate(ResourceIds2.topPanelLayout, null);
        bindTopPanel(touchListener, topPanelRoot);
        return topPanelRoot;
    }

    @Override
    protected View createTopPanel(LayoutInflater inflater, View.OnTouchListener touchListener) {

        // Inflates leftPanelLayout and binds the left* fields, which onTopPanelShown and
        // onHeadRestored then use.
        leftPanelRoot = inflater.inflate(ResourceIds2.leftPanelLayout, null);
        bindLeftPanel(touchListener, leftPanelRoot);
        return leftPanelRoot;
    }

    @Override
    protected View createDismissTarget(LayoutInflater inflater, View.OnTouchListener touchListener) {

        // Kept so setHeadHidden can toggle it; its touches go straight to the controller's
        // listener.
        touchPanelRoot = inflater.inflate(ResourceIds2.touchLayout, null);
        touchPanelRoot.setOnTouchListener(touchListener);
        return touchPanelRoot;
    }

    @Override
    protected View createHeadView(LayoutInflater inflater) {

        String action = "";

        // Inflates the head with a themed context, then falls back to a coded 48 dp view, and if
        // that also throws, to a bare view. Each failure is logged.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(inflater.getContext(), AnimRes.overlayTheme);

        try {
            mainView = inflater.cloneInContext(wrapper).inflate(ResourceIds2.headLayout, null);
            action = StringDecoder2.decode("", "");
        } catch (Exception e) {

            Analytics.logException(e);

            try {
                mainView = this.createFallbackRecordView(wrapper);
                action = StringDecoder2.decode("", "");
            } catch (Throwable th) {
                Analytics.logException(th);
                mainView = this.createMinimalRecordView(wrapper);
                action = StringDecoder2.decode("", "");
            }
        }

        /*
            레이아웃 대신 대체 뷰로 생성된 경우 어떤 방식으로 생성됐는지 기록한다.
         */
        if (!StringDecoder2.decode("", "").equals(action)) {
            Analytics.logProperty(StringDecoder2.decode("", ""), action);
        }

        // All three paths give their views the mainButton and timeText ids, so bindMainViews finds
        // them whichever path was taken.
        this.bindMainViews(mainView);

        // Missing views are only logged; the head is still returned and later code that uses them
        // will fail.
        if (this.recordIcon == null || this.mainTimeText == null) {
            Analytics.logException(new IllegalStateException(StringDecoder2.decode("", "")));
        }

        return mainView;
    }

    private View createFallbackRecordView(Context context) {
        // Builds a square head of 48 dp. Text size unit 2 is TypedValue.COMPLEX_UNIT_SP, and the
        // label starts GONE like the inflated one.
        int size = dpToPx(context, 48.0F);
        FrameLayout root = new FrameLayout(context, null, 0, 0);
        ImageView recordIcon = new ImageView(context, null, 0, 0);
        recordIcon.setId(ResourceIds9.mainButton);
        recordIcon.setImageResource(Drawables.icRecord);
        recordIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(recordIcon, new FrameLayout.LayoutParams(size, size));
        TextView timeText = new TextView(context, null, 0, 0);
        timeText.setId(ResourceIds9.timeText);
        timeText.setGravity(Gravity.CENTER);
        timeText.setTextSize(2, 10.0F);
        timeText.setTextColor(ResourceCompat.getColor(context, Colors.timeNormal));
        timeText.setBackgroundResource(Drawables.bgTime);
        timeText.setVisibility(View.GONE);
        root.addView(timeText, new FrameLayout.LayoutParams(size, size));
        return root;
    }

    private View createMinimalRecordView(Context context) {
        // Bare fallback with no sizes, images or colours; both children use FrameLayout's default
        // layout params.
        FrameLayout root = new FrameLayout(context, null, 0, 0);
        ImageView recordIcon = new ImageView(context, null, 0, 0);
        recordIcon.setId(ResourceIds9.mainButton);
        root.addView(recordIcon);
        TextView timeText = new TextView(context, null, 0, 0);
        timeText.setId(ResourceIds9.timeText);
        timeText.setVisibility(View.GONE);
        root.addView(timeText);
        return root;
    }

    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 48 dp at density 1.3333 is
        // 63.998, plus 0.5 gives 64.498, which truncates to 64.
        return (int)(dp * density + 0.5F);
    }

    private void clearPanelAnimations() {
        int i;
        View v;
        // Only the top and right lists are cleared; left and bottom buttons are not touched here.
        if (this.topPanelViews != null) {
            for(i = 0; i < this.topPanelViews.size(); ++i) {
                v = this.topPanelViews.get(i);
                if (v != null) {
                    v.clearAnimation();
                }
            }
        }

        if (this.rightPanelViews != null) {
            for(i = 0; i < this.rightPanelViews.size(); ++i) {
                v = this.rightPanelViews.get(i);
                if (v != null) {
                    v.clearAnimation();
                }
            }
        }

    }

    private void updatePanelIcons () {
        // Three lookups on every call: one decoded pref plus a granted permission selects the
        // camera icon, and a second pref selects the brush icon.
        boolean isPlaying = PrefsHelper2.getBoolean(StringDecoder2.decode("", ""), false);
        boolean isCamera = PrefsHelper2.getBoolean(StringDecoder2.decode("", ""), false);
        boolean permission = PermissionHelper.isPermissionGranted(this.getContext(), StringDecoder2.decode("", ""));

        // An else-if chain, so only the first open panel in the order top, right, left, bottom
        // gets its icons refreshed.
        if (topPanelShown) {

            this.topPanelImage.setImageResource(isPlaying && permission ? Drawables.icCameraOn : Drawables.icCameraOff);
            this.topPanelImageB.setImageResource(isCamera ? Drawables.icBrushOn : Drawables.icBrushOff);
        } else if (rightPanelShown) {
            rightPanelImage.setImageResource(isPlaying && permission ? Drawables.icCameraOn : Drawables.icCameraOff);
            rightPanelImageB.setImageResource(isCamera ? Drawables.icBrushOn : Drawables.icBrushOff);
        } else if (leftPanelShown) {
            leftPanelImage.setImageResource(isPlaying && permission ? Drawables.icCameraOn : Drawables.icCameraOff);
            leftPanelImageB.setImageResource(isCamera ? Drawables.icBrushOn : Drawables.icBrushOff);
        } else if(bottomPanelShown) {
            bottomPanelImage.setImageResource(isPlaying && permission ? Drawables.icCameraOn : Drawables.icCameraOff);
            bottomPanelImageB.setImageResource(isCamera ? Drawables.icBrushOn : Drawables.icBrushOff);
        }
    }

    /** 헤드를 눌렀을 때 헤드 변형 원복 */
    @Override
    protected void onBubbleTouched(int panelEdge, View bubble) {
        bubble.setAlpha(1.0f);
        bubble.clearAnimation();
        // Edges 0 and 1 reset only X translation, and edges 2 and 3 only Y. Any other value resets
        // alpha, animation and scale but leaves translation as it was.
        if(panelEdge == 0 || panelEdge == 1) bubble.setTranslationX(0.0f);
        if(panelEdge == 2 || panelEdge == 3) bubble.setTranslationY(0.0f);
        bubble.setScaleX(1.0F);
        bubble.setScaleY(1.0F);
    }

    private void animateRightPanelButtons( boolean enable) {

        Animation animation;
        // Does nothing while muted, so in that state the panel's buttons are neither slid nor made
        // clickable here.
        if ( this.recordState.getMuted() ) return;

        for (int index = 0; index < 5; ++index) {
            final View child = rightPanelViews.get(index);
            child.setVisibility(View.VISIBLE);
            final AnimationSet animationSet = new AnimationSet(true);

            if (enable) {
                // Slide-in runs from the per-index offset to 0. Slide-out runs back to the offset.
                // Click and focus are switched at the start, not when the animation ends.
                animation = new TranslateAnimation(swipeOffsetsX[index], 0.0F, swipeOffsetsY[index], 0.0F);
                child.setClickable(true);
                child.setFocusable(true);
            } else {
                animation = new TranslateAnimation(0.0F, swipeOffsetsX[index], 0.0F, swipeOffsetsY[index]);
                child.setClickable(false);
                child.setFocusable(false);
            }

            // fillAfter keeps the end position after the 100 ms run, and the end listener then
            // sets an exiting button to GONE.
            animation.setFillAfter(true);
            animation.setDuration(100L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!enable) child.setVisibility(View.GONE);
                }
            });
            animationSet.addAnimation(animation);
            child.startAnimation(animationSet);
        }
    }

    private void animateTopPanelButtons(final boolean enable) {

        Animation animation;
        // Same as animateRightPanelButtons, using anchorOffsetsX/Y and topPanelViews.
        if(this.recordState.getMuted()) return;

        for (int index = 0; index < 5; ++index) {
            final View child = topPanelViews.get(index);
            child.setVisibility(View.VISIBLE);
            final AnimationSet animationSet = new AnimationSet(true);

            if (enable) {
                animation = new TranslateAnimation(anchorOffsetsX[index], 0.0F, anchorOffsetsY[index], 0.0F);
                child.setClickable(true);
                child.setFocusable(true);
            } else {
                animation = new TranslateAnimation(0.0F, anchorOffsetsX[index], 0.0F, anchorOffsetsY[index]);
                child.setClickable(false);
                child.setFocusable(false);
            }

            animation.setFillAfter(true);
            animation.setDuration(100L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!enable) child.setVisibility(View.GONE);
                }
            });
            animationSet.addAnimation(animation);
            child.startAnimation(animationSet);
        }
    }

    private void animateBottomPanelButtons(final boolean enable) {

        Animation animation;
        // Same as animateRightPanelButtons, using arrowOffsetsX/Y and bottomPanelViews.
        if (this.recordState.getMuted()) return;

        for (int index = 0; index < 5; ++index) {
            final View child = bottomPanelViews.get(index);
            child.setVisibility(View.VISIBLE);
            final AnimationSet animationSet = new AnimationSet(true);

            if (enable) {
                animation = new TranslateAnimation(arrowOffsetsX[index], 0.0F, arrowOffsetsY[index], 0.0F);
                child.setClickable(true);
                child.setFocusable(true);
            } else {
                animation = new TranslateAnimation(0.0F, arrowOffsetsX[index], 0.0F, arrowOffsetsY[index]);
                child.setClickable(false);
                child.setFocusable(false);
            }

            animation.setFillAfter(true);
            animation.setDuration(100L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!enable) child.setVisibility(View.GONE);
                }
            });
            animationSet.addAnimation(animation);
            child.startAnimation(animationSet);
        }
    }
    private void animateLeftPanelButtons(final boolean show) {

        Animation animation;
        // Same as animateRightPanelButtons, using tailOffsetsX/Y and leftPanelViews; show plays
        // the role of enable.
        if(this.recordState.getMuted()) return;

        for (int index = 0; index < 5; ++index) {
            final View child = leftPanelViews.get(index);
            child.setVisibility(View.VISIBLE);
            final AnimationSet animationSet = new AnimationSet(true);

            if (show) {
                animation = new TranslateAnimation(tailOffsetsX[index], 0.0F, tailOffsetsY[index], 0.0F);
                child.setClickable(true);
                child.setFocusable(true);
            } else {
                animation = new TranslateAnimation(0.0F, tailOffsetsX[index], 0.0F, tailOffsetsY[index]);
                child.setClickable(false);
                child.setFocusable(false);
            }

            animation.setFillAfter(true);
            animation.setDuration(100L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!show) child.setVisibility(View.GONE);
                }
            });
            animationSet.addAnimation(animation);
            child.startAnimation(animationSet);
        }
    }

    /** 헤드 드래그 종료 시 열린 서브 메뉴를 닫음 */
    @Override
    protected void onHeadRestored(View headView) {
        // Puts the icon or the label back from the muted flag, then closes the left and bottom
        // panels; top and right are closed in onHeadCollapsed.
        this.mainTimeText.setVisibility(this.recordState.getMuted() ? View.VISIBLE : View.GONE);
        this.recordIcon.setVisibility(this.recordState.getMuted() ? View.INVISIBLE : View.VISIBLE);

        if(leftPanelShown) animateLeftPanelButtons(false);
        if (bottomPanelShown) animateBottomPanelButtons(false);
        leftPanelShown = false;
        bottomPanelShown = false;
    }

    private void bindMainViews(View view) {
        // Either field is null when the view has no child with that id; createHeadView checks and
        // logs that.
        this.recordIcon = view.findViewById(ResourceIds9.mainButton);
        this.mainTimeText = view.findViewById(ResourceIds9.timeText);
    }

    private void bindTopPanel(View.OnTouchListener touchListener, View topPanel) {

        // Same binding steps as bindBottomPanel, for the top* fields and onTopPanelClick, the one
        // listener that passes true.
        View.OnClickListener listener = v -> this.onTopPanelClick(v);

        if(topPanelViews != null) {
            topPanelViews.clear();
            topPanelViews = null;
        }
        topPanelViews = new ArrayList<View>();

        topTimeText = topPanel.findViewById(ResourceIds9.timeText);

        topPanelFrame = topPanel.findViewById(ResourceIds9.recordButton);   ///< 녹화 시작 버튼
        topPanelIconA = topPanel.findViewById(ResourceIds9.homeButton);   ///< 홈 버튼
        topPanelFrameB = topPanel.findViewById(ResourceIds9.stopButton);  ///< 녹화 종료 버튼
        topPanelIconB = topPanel.findViewById(ResourceIds9.pauseButton);   ///< 녹화 일시 중지/재개 버튼
        topPanelIconC = topPanel.findViewById(ResourceIds9.settingsButton);
        topPanelImage = topPanel.findViewById(ResourceIds9.cameraButton);   ///< 녹화 중 카메라 오버레이 활성화 버튼
        topPanelImageB = topPanel.findViewById(ResourceIds9.brushButton);

        topPanelFrame.setOnClickListener(listener);       ///< 녹화 시작 버튼
        topPanelIconA.setOnClickListener(listener);       ///< 홈 버튼
        topPanelFrameB.setOnClickListener(listener);      ///< 녹화 종료 버튼
        topPanelIconB.setOnClickListener(listener);       ///< 녹화 일시 중지/재개 버튼
        topPanelIconC.setOnClickListener(listener);

        topTimeText.setOnTouchListener(touchListener);

        topPanelImage.setOnClickListener(listener);       ///< 녹화 중 카메라 오버레이 활성화 버튼
        topPanelImageB.setOnClickListener(listener);
        topPanel.findViewById(ResourceIds9.mainButton).setOnClickListener(listener);   ///< 메인 버튼

        topPanelViews.add(topPanelFrame);
        topPanelViews.add(topPanelIconA);
        topPanelViews.add(topPanelIconC);
        topPanelViews.add(topPanelImage);
        topPanelViews.add(topPanelImageB);
        topPanelViews.add(topPanelIconB);
        topPanelViews.add(topPanelFrameB);
    }

    /**
     * Declares no methods; setOverlayListener stores an instance and onDismissed clears it.
     */
    public interface OverlayListener {

    }
}
