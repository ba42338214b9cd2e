package unnamed

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import org.greenrobot.eventbus.EventBus

/**
 * Диалог выбора аудио-источников записи: два источника и переключатель
 * отключения звука.
 */
class MuteDialog(
        private val ctx: Context,
        listener: Listener?
) : androidx.appcompat.app.AppCompatDialog(ctx),
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    interface Listener

    private lateinit var contentFrame: FrameLayout
    private lateinit var secondaryRow: View
    private lateinit var switchPrimary: SwitchCompat
    private lateinit var switchSecondary: SwitchCompat
    private lateinit var switchMute: SwitchCompat
    private lateinit var closeRow: View
    private lateinit var confirmRow: View
    private lateinit var settingsRow: View
    private lateinit var summaryText: TextView

    /** Режим записи аудио (см. AudioSource). */
    private lateinit var muteMode: AudioSource

    /** Событие ручного переключения отправляется один раз за сессию диалога. */
    private var hintShown = false

    /** Ориентация, под которую собран текущий контент (чтобы не пересобирать лишнее). */
    private var lastLandscape = false

    /** Последняя метка в строке-сводке — событие только при реальной смене метки. */
    private var lastSummary: String? = null

    /**
     * true — звук не отключён: перед запуском записи проверяется разрешение.
     * false — выбран режим без звука, запись запускается сразу.
     */
    private var exitOnConfirm = false

    init {
        loadMode()
        setupLayout()
    }

    /** Альбомная ли сейчас ориентация. */
    private fun isLandscape(): Boolean {
        return ctx.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Пересобирает контент под действующую ориентацию и подгоняет размер окна.
     * Пока конфигурация ещё не сообщила [expect], повторяет попытку не более
     * [retry] раз.
     */
    private fun applyOrientation(expect: Int, retry: Int) {
        if (!isShowing) return
        if (expect != 0 && expect != ctx.resources.configuration.orientation) {
            if (retry > 0)
                contentFrame.post({ retryApply(this, expect, retry) })
            return
        }
        if (isLandscape() == lastLandscape) return
        val saved =
            BooleanTriple(
                switchPrimary.isChecked,
                switchSecondary.isChecked,
                switchMute.isChecked
            )
        buildContent(saved)
        updateWindowSize()
    }

    private fun showHintOnce() {
        if (hintShown) return
        LogUtils.logTagged(
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", "")
        )
        hintShown = true
    }

    /**
     * Высота настроек: на весь экран в альбомной ориентации, иначе по содержимому.
     * Один источник для onStart и applyOrientation.
     */
    private fun dialogHeight(): Int =
        if (isLandscape()) WindowManager.LayoutParams.MATCH_PARENT
        else WindowManager.LayoutParams.WRAP_CONTENT

    /**
     * Ширина: на весь экран в портретной ориентации, в альбомной — не шире 504dp.
     * Один источник для onStart и applyOrientation.
     */
    private fun dialogWidth(): Int {
        if (ctx.resources.configuration.orientation !=
                        Configuration.ORIENTATION_LANDSCAPE
        )
            return WindowManager.LayoutParams.MATCH_PARENT
        val m = ctx.resources.displayMetrics
        return minOf(
            m.widthPixels,
            (504 * m.density).toInt()
        )
    }

    /** Применяет переключатели к настройкам записи (режим аудио + видео). */
    private fun applyModeFromSwitches() {
        if (switchMute.isChecked) {
            exitOnConfirm = false
            RecordingState.getInstance().setHasVideo(true)
            RecordingState.getInstance()
                    .setAudioSource(AudioSource.VIDEO_ONLY)
        } else {
            exitOnConfirm = true
            RecordingState.getInstance().setHasVideo(false)
            if (switchPrimary.isChecked && switchSecondary.isChecked) {
                RecordingState.getInstance()
                        .setAudioSource(AudioSource.BOTH)
            } else if (switchPrimary.isChecked) {
                RecordingState.getInstance()
                        .setAudioSource(AudioSource.PRIMARY)
            } else {
                RecordingState.getInstance()
                        .setAudioSource(AudioSource.SECONDARY)
            }
        }
    }

    /** Открывает оверлей выбора разрешения; после закрытия обновляет сводку. */
    private fun openSettings() {
        LogUtils.logTagged(
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", "")
        )
        ResolutionOverlay.show(
                ctx,
                object : ResolutionOverlay.Callback {
                    override fun onResolutionSelected(
                            shortSide: Int,
                            name: String
                    ) {
                    }

                    override fun onHighResBlocked() {
                        super.onHighResBlocked()
                    }

                    override fun onDismiss() {
                        refreshSummary(this@MuteDialog)
                    }
                },
                true,
                StringDecoder2.decode("", "")
        )
    }

    private fun syncSwitches(fromClose: Boolean) {
        val am = muteMode.id()
        if (am == AudioSource.PRIMARY.id()) {
            switchPrimary.isChecked = true
            switchMute.isChecked = false
        } else if (am == AudioSource.BOTH.id()) {
            switchPrimary.isChecked = true
            switchSecondary.isChecked = true
            switchMute.isChecked = false
        } else if (am == AudioSource.SECONDARY.id()) {
            switchSecondary.isChecked = true
            switchMute.isChecked = false
        } else {
            if (fromClose) {
                if (secondaryRow.getVisibility() != View.VISIBLE) {
                    switchSecondary.isChecked = true
                    switchPrimary.isChecked = false
                } else {
                    switchSecondary.isChecked = false
                    switchPrimary.isChecked = true
                }
                switchMute.isChecked = false
            } else {
                switchMute.isChecked = true
                switchPrimary.isChecked = false
                switchSecondary.isChecked = false
            }
        }
    }

    private fun updateSummary() {
        val label = QualityOptions.currentLabel()
        summaryText.setText(label)
        // Событие только при реальной смене метки, а не на каждый
        // возврат фокуса окна.
        if (lastSummary != null && lastSummary != label) {
            EventBus.getDefault().post(QualityChangedEvent())
        }
        lastSummary = label
    }

    private fun updateWindowSize() {
        val w = window ?: return
        val lp = w.attributes
        lp.width = dialogWidth()
        lp.height = dialogHeight()
        w.attributes = lp
    }

    /** Заново разворачивает контент; [keepState] — состояние переключателей для переноса. */
    private fun buildContent(keepState: BooleanTriple<Boolean, Boolean, Boolean>?) {
        contentFrame.removeAllViews()
        val inflater = LayoutInflater.from(ctx)
        inflater.inflate(R.layout.dialog_mute, contentFrame, true)
        lastLandscape = isLandscape()
        secondaryRow = contentFrame.findViewById(R.id.secondary_row)
        switchPrimary = contentFrame.findViewById(R.id.switch_primary)
        switchSecondary = contentFrame.findViewById(R.id.switch_secondary)
        switchMute = contentFrame.findViewById(R.id.switch_mute)
        confirmRow = contentFrame.findViewById(R.id.confirm_row)
        closeRow = contentFrame.findViewById(R.id.close_row)
        settingsRow = contentFrame.findViewById(R.id.settings_row)
        summaryText = contentFrame.findViewById(R.id.summary_text)
        updateSummary()
        settingsRow.setOnClickListener { v -> onSettingsClicked(this, v) }
        if (isLandscape()) {
            contentFrame.findViewById<View>(R.id.landscape_close)
                    .setOnClickListener { v -> onCloseClicked(this, v) }
        }
        // Строка второго источника доступна только с Android 10.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            secondaryRow.visibility = View.GONE
        } else {
            secondaryRow.visibility = View.VISIBLE
        }
        if (keepState == null) {
            syncSwitches(false)
        } else {
            switchPrimary.isChecked = keepState.first
            switchSecondary.isChecked = keepState.second
            switchMute.isChecked = keepState.third
        }
        switchPrimary.setOnCheckedChangeListener(this)
        switchSecondary.setOnCheckedChangeListener(this)
        switchMute.setOnCheckedChangeListener(this)
        closeRow.setOnClickListener(this)
        confirmRow.setOnClickListener(this)
    }

    /** Создаёт корневой контейнер, который пересобирает контент при смене ориентации. */
    private fun setupLayout() {
        contentFrame =
                object : FrameLayout(ctx) {
                    override fun onConfigurationChanged(
                            newConfig: Configuration?
                    ) {
                        super.onConfigurationChanged(newConfig)
                        reapplyOrientation(
                                this@MuteDialog,
                                newConfig?.orientation ?: 0,
                                3
                        )
                    }

                    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                        val height =
                                if (wasLandscape(this@MuteDialog) &&
                                                MeasureSpec.getMode(heightMeasureSpec) ==
                                                        MeasureSpec.AT_MOST
                                ) {
                                    MeasureSpec.makeMeasureSpec(
                                            MeasureSpec.getSize(heightMeasureSpec),
                                            MeasureSpec.EXACTLY
                                    )
                                } else {
                                    heightMeasureSpec
                                }
                        super.onMeasure(widthMeasureSpec, height)
                    }
                }
        buildContent(null)
        setContentView(contentFrame)
        EventUploader.onDialogCreated()
        LogUtils.logMessage(
                StringDecoder2.decode("", "")
        )
    }

    private fun loadMode() {
        muteMode = RecordingState.getInstance().getAudioSource()
    }

    override fun dismiss() {
        RecorderSettings.getInstance().restarting = false
        super.dismiss()
    }

    override fun onCheckedChanged(b: CompoundButton?, checked: Boolean) {
        val userAction = b?.isPressed == true
        when (b?.id) {
            R.id.switch_primary -> {
                if (checked) {
                    switchMute.isChecked = false
                    if (userAction) showHintOnce()
                } else {
                    if (!switchSecondary.isChecked) switchMute.isChecked = true
                }
            }
            R.id.switch_secondary -> {
                if (checked) {
                    switchMute.isChecked = false
                    if (userAction) showHintOnce()
                } else {
                    if (secondaryRow.visibility == View.VISIBLE && switchPrimary.isChecked) return
                    switchMute.isChecked = true
                }
            }
            R.id.switch_mute -> {
                if (checked) {
                    switchPrimary.isChecked = false
                    switchSecondary.isChecked = false
                    if (userAction) showHintOnce()
                } else if (userAction) {
                    syncSwitches(true)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_row -> dismiss()
            R.id.confirm_row -> {
                if (ClickGuard.tooFast()) return
                onConfirm()
            }
        }
    }

    /**
     * Применяет выбранный режим и запускает запись. Если при включённом звуке
     * нет разрешения, вместо запуска открывается экран его запроса.
     */
    private fun onConfirm() {
        applyModeFromSwitches()
        RecorderSettings.getInstance().silentMode = true
        if (exitOnConfirm) {
            if (!PermissionHelper.isPermissionGranted(
                            AppContext.get(),
                            StringDecoder2.decode("", "")
                    )
            ) {
                Notifier.builder()
                        .withTarget(StringDecoder2.decode("", ""))
                        .withExtra(
                                StringDecoder2.decode(
                                        "", ""
                                ),
                                10
                        )
                        .withFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                        .launch()
                dismiss()
                return
            }
            Launcher.launch(AppContext.get())
            dismiss()
            return
        }
        Launcher.launch(AppContext.get())
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        val w = window ?: return
        val lp = w.attributes
        lp.gravity = Gravity.CENTER
        lp.windowAnimations = AnimNotes.DIALOG
        w.attributes = lp
        updateWindowSize()
        w.setBackgroundDrawableResource(
                android.R.color.transparent
        )
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !::summaryText.isInitialized.not()) {
            updateSummary()
        }
    }

    override fun show() {
        super.show()
        RecorderSettings.getInstance().restarting = true
    }

    companion object {
        private fun retryApply(obj: MuteDialog, expect: Int, retry: Int) {
            obj.applyOrientation(expect, retry - 1)
        }

        private fun onSettingsClicked(obj: MuteDialog, v: View) {
            obj.openSettings()
        }

        private fun onCloseClicked(obj: MuteDialog, v: View) {
            obj.dismiss()
        }

        fun wasLandscape(obj: MuteDialog): Boolean {
            return obj.lastLandscape
        }

        fun reapplyOrientation(obj: MuteDialog, expect: Int, retry: Int) {
            obj.applyOrientation(expect, retry)
        }

        fun refreshSummary(obj: MuteDialog) {
            obj.updateSummary()
        }
    }
}
