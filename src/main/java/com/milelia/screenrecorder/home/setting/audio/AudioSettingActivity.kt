/*
 * Lets the user choose which audio a screen recording captures and set internal and microphone
 * volumes. onCreate inflates the layout and calls initViews, which builds the source list, wires
 * the adapter's click handler and shows the panels for the stored source. Choices and volumes are
 * written to the RecordingState singleton, and updateViewVisibility reads the source back from
 * there, so state must be set before panels are refreshed. Volume bars work in whole percent from
 * 0 to 200 and are turned into fractions only when a drag stops. onResume drops to no audio when a
 * permission check fails, and onDestroy logs the last shown source with its volume.
 */
package com.milelia.screenrecorder.home.setting.audio

import unnamed.RecordingState
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milelia.screenrecorder.common.widget.seekbar.AndroidSeekBar
import com.milelia.screenrecorder.common.widget.seekbar.SeekBarSection
import unnamed.AudioSource
import unnamed.AudioSourceAdapter
import unnamed.AudioSourceItem
import unnamed.Analytics
import unnamed.AppContextHolder
import unnamed.RecorderSettings
import unnamed.BaseFragmentActivity
import unnamed.ColorRes
import unnamed.DeviceInfo
import unnamed.IconRes
import unnamed.LayoutRes
import unnamed.Notifier
import unnamed.PermissionHelper
import unnamed.ResourceIds
import unnamed.SeekBarListener
import unnamed.ToggleFlag
import unnamed.ViewIds
import unnamed.StringDecoder2
import org.greenrobot.eventbus.EventBus

/**
 * Screen for the audio source grid and two volume bars; it is its own click listener for the back
 * button and link, and its own listener for both seek bars.
 */
class AudioSettingActivity : BaseFragmentActivity(), View.OnClickListener, SeekBarListener {
    /**
     * Progress indices that give haptic feedback during a drag: both ends of the 0–200 range, its
     * midpoint and the quarter marks.
     */
    private val vibrationPoints = listOf(0, 50, 100, 150, 200)
    /**
     * Lazy, so the system service is looked up only on the first drag that reaches a marked step.
     */
    private val getVibrator: Vibrator by lazy { findVibrator() }
    /**
     * Created in setupAudioItems and handed to the adapter, so it must exist before the adapter is
     * built.
     */
    private var audioItems: ArrayList<AudioSourceItem>? = null
    private lateinit var audioAdapter: AudioSourceAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var internalAudioPanel: View
    private lateinit var microphonePanel: View
    private lateinit var noAudioPanel: View
    private lateinit var volumePanel: View
    private lateinit var sourceTitle: TextView
    private lateinit var sourceDescription: TextView
    private lateinit var getMicrophoneOnlyView: View
    private lateinit var volumeSection: View
    private lateinit var linkText: TextView
    private var internalVolumeBar: AndroidSeekBar? = null
    private var microphoneVolumeBar: AndroidSeekBar? = null
    private var internalVolumeLabel: TextView? = null
    private var microphoneVolumeLabel: TextView? = null
    private lateinit var underlinedLinkText: SpannableString
    /**
     * Source whose panels are currently shown; set only by updateViewVisibility and read by
     * onDestroy to pick the analytics message.
     */
    private var displayedSource = 0
    /**
     * Value of the source last tapped in the list; read right away to set the no-audio flag.
     */
    private var selectedSource = 0
    /**
     * Working volumes in percent, updated live while a bar moves and not yet stored.
     */
    private var microphoneVolume = 0
    private var internalVolume = 0
    /**
     * Last percents written to RecordingState; saveVolumes compares against these to skip writes
     * when nothing changed.
     */
    private var savedInternalVolume = 0
    private var savedMicrophoneVolume = 0
    /**
     * Adapter position to AudioSource, filled in the same order items are added, so position N in
     * the grid resolves to the source drawn there.
     */
    private val audioSourceMap = HashMap<Int, AudioSource>()
    /**
     * Time of the last vibration, used to space vibrations at least 160 ms apart.
     */
    private var lastVibrateTime = 0L
    /**
     * Must run after setContentView, since it looks up views; views are found before
     * setupAudioItems because that call writes the labels and bars, and it in turn runs before the
     * adapter is built from audioItems.
     */
    private fun initViews() {
        recyclerView = findViewById(ViewIds.audioSourceList)
        internalAudioPanel = findViewById(ViewIds.internalAudioPanel)
        microphonePanel = findViewById(ViewIds.microphonePanel)
        noAudioPanel = findViewById(ViewIds.noAudioPanel)
        volumePanel = findViewById(ViewIds.volumePanel)
        sourceTitle = findViewById(ViewIds.sourceTitle)
        sourceDescription = findViewById(ViewIds.sourceDescription)
        getMicrophoneOnlyView = findViewById(ViewIds.microphoneOnlyView)
        volumeSection = findViewById(ViewIds.volumeSection)
        linkText = findViewById(ViewIds.linkText)
        internalVolumeBar = findViewById(ViewIds.internalVolumeBar)
        microphoneVolumeBar = findViewById(ViewIds.microphoneVolumeBar)
        internalVolumeLabel = findViewById(ViewIds.internalVolumeLabel)
        microphoneVolumeLabel = findViewById(ViewIds.microphoneVolumeLabel)
        findViewById<View>(ViewIds.backButton).let {
            it.setOnClickListener(this)
            it
        }
        setupAudioItems()
        audioAdapter =
            AudioSourceAdapter(this, audioItems, LayoutRes.audioSourceItem).apply {
                // Tap handler: checks a permission, then stores the tapped source and refreshes
                // the grid and panels.
                setOnItemClickListener { _, adapterPosition ->
                    if (!PermissionHelper.isPermissionGranted(this@AudioSettingActivity, StringDecoder2.a("", ""))
                    ) {
                        // Permission missing
                        EventBus.getDefault().post(ToggleFlag(true))
                        // When the permission check fails, a ToggleFlag event is posted and
                        // Notifier navigates with an int extra of 5; the selection steps below run
                        // either way.
                        Notifier
                            .getInstance()
                            .build(StringDecoder2.a("", ""))
                            .withInt(StringDecoder2.a("", ""), 5)
                            .navigate()
                    }
                    // The !! holds only while every adapter position has a map entry, which is
                    // true when the list and the map come from the same setupAudioItems call.
                    val selectedItem = audioSourceMap[adapterPosition]!!
                    selectedSource = selectedItem.value()
                    this.setSelectedPosition(adapterPosition)
                    this.notifyDataSetChanged()
                    // The no-audio flag tracks the source: true only for NO_AUDIO.
                    RecordingState.getInstance().setNoAudio(selectedSource == AudioSource.NO_AUDIO.value())
                    RecordingState.getInstance().setAudioSource(
                        selectedItem,
                    )
                    RecorderSettings.getInstance().setAudioSourceChanged(true)
                    // Reads the source back from RecordingState, so it has to come after
                    // setAudioSource.
                    updateViewVisibility()
                }
            }
        recyclerView.run {
            // Column count depends on SDK level alone: 2 below Android 10, where two sources are
            // listed, and 4 otherwise, even when internal audio is unavailable and only two items
            // are added.
            layoutManager = GridLayoutManager(this@AudioSettingActivity, if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) 2 else 4)
            adapter = audioAdapter
        }
        // Highlights the stored source on open, before any tap.
        audioAdapter.setSelectedSource(
            RecordingState.getInstance().getAudioSource().value(),
        )
        updateViewVisibility()
    }

    private fun setupAudioItems() {
        audioItems = ArrayList()
        audioSourceMap.clear()
        val noAudio =
            AudioSourceItem(
                AudioSource.NO_AUDIO,
                getString(ResourceIds.noAudioLabel),
                IconRes.noAudioIcon,
                IconRes.noAudioIconSelected,
            )
        val microphone =
            AudioSourceItem(
                AudioSource.MICROPHONE,
                getString(ResourceIds.microphoneLabel),
                IconRes.microphoneIcon,
                IconRes.microphoneIconSelected,
            )
        val internal =
            AudioSourceItem(
                AudioSource.INTERNAL_AUDIO,
                getString(ResourceIds.internalAudioLabel),
                IconRes.internalAudioIcon,
                IconRes.internalAudioIconSelected,
            )
        val both =
            AudioSourceItem(
                AudioSource.MICROPHONE_AND_INTERNAL,
                getString(ResourceIds.microphoneAndInternalLabel),
                IconRes.microphoneAndInternalIcon,
                IconRes.microphoneAndInternalIconSelected,
            )
        // Internal audio options are offered only on Android 10 and later and when
        // RecorderSettings does not report them unavailable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || RecorderSettings.getInstance().isInternalAudioUnavailable()) {
            audioItems?.add(microphone)
            audioItems?.add(noAudio)
            audioSourceMap[0] = AudioSource.MICROPHONE
            audioSourceMap[1] = AudioSource.NO_AUDIO
        } else {
            audioItems?.add(microphone)
            audioItems?.add(internal)
            audioItems?.add(both)
            audioItems?.add(noAudio)
            audioSourceMap[0] = AudioSource.MICROPHONE
            audioSourceMap[1] = AudioSource.INTERNAL_AUDIO
            audioSourceMap[2] = AudioSource.MICROPHONE_AND_INTERNAL
            audioSourceMap[3] = AudioSource.NO_AUDIO
        }
        // Stored volumes are fractions; times 100 and truncated give whole percent, e.g. 1.5 gives
        // 150 and 0.335 gives 33.
        savedInternalVolume = (RecordingState.getInstance().getInternalVolume() * 100).toInt()
        savedMicrophoneVolume = (RecordingState.getInstance().getMicrophoneVolume() * 100).toInt()
        // Labels start from the state's own text and are replaced by "index%" once a bar moves.
        internalVolumeLabel?.text = RecordingState.getInstance().getInternalVolumeText()
        microphoneVolumeLabel?.text = RecordingState.getInstance().getMicrophoneVolumeText()

        internalVolume = savedInternalVolume
        microphoneVolume = savedMicrophoneVolume

        internalVolumeBar?.run {
            // Range 0–200 percent, so a bar can go up to twice the stored unit volume of 1.0.
            setMax(200f)
            setProgress(internalVolume)
            // Both bars share this listener; onSeekChange tells them apart by view id.
            setOnSeekChangeListener(this@AudioSettingActivity)
        }

        microphoneVolumeBar?.run {
            setMax(200f)
            setProgress(microphoneVolume)
            setOnSeekChangeListener(this@AudioSettingActivity)
        }


        resources.getString(ResourceIds.linkLabel).let { linkText ->
            underlinedLinkText = SpannableString(linkText).apply { setSpan(UnderlineSpan(), 0, linkText.length, 0x21) }
            this.linkText.text = underlinedLinkText
        }
        // Here linkText is the field again, since the lambda parameter of the same name is out of
        // scope.
        linkText.setOnClickListener(this)
    }

    @SuppressLint("")
    private fun updateViewVisibility() {
        // Each branch sets the panels for one source and records it in displayedSource.
        RecordingState.getInstance().getAudioSource().let { audioSource ->
            when (audioSource) {
                AudioSource.NO_AUDIO -> {
                    // No Audio
                    displayedSource = AudioSource.NO_AUDIO.value()
                    noAudioPanel.visibility = View.VISIBLE
                    internalAudioPanel.visibility = View.GONE
                    microphonePanel.visibility = View.GONE

                    // Unlike the else branch, this one leaves sourceDescription and
                    // getMicrophoneOnlyView as a previous branch set them.
                    sourceTitle.visibility = View.GONE
                    volumePanel.visibility = View.GONE
                    volumeSection.visibility = View.GONE
                }

                AudioSource.MICROPHONE -> {
                    // Microphone Only
                    displayedSource = AudioSource.MICROPHONE.value()
                    internalAudioPanel.visibility = View.GONE
                    microphonePanel.visibility = View.VISIBLE
                    noAudioPanel.visibility = View.GONE
                    // Title
                    sourceTitle.visibility = View.VISIBLE
                    sourceTitle.text = getString(ResourceIds.microphoneTitle)
                    // Description
                    sourceDescription.visibility = View.GONE
                    getMicrophoneOnlyView.visibility = View.VISIBLE

                    volumePanel.visibility = View.VISIBLE
                    // Microphone only: the volume panel shows but volumeSection stays hidden.
                    volumeSection.visibility = View.GONE
                }

                AudioSource.INTERNAL_AUDIO -> {
                    // Internal Audio Only
                    displayedSource = AudioSource.INTERNAL_AUDIO.value()
                    internalAudioPanel.visibility = View.VISIBLE
                    microphonePanel.visibility = View.GONE
                    noAudioPanel.visibility = View.GONE
                    // Title
                    sourceTitle.visibility = View.VISIBLE
                    sourceTitle.text = getString(ResourceIds.internalAudioTitle)
                    // Description
                    sourceDescription.visibility = View.VISIBLE
                    getMicrophoneOnlyView.visibility = View.GONE
                    sourceDescription.text = getString(ResourceIds.internalAudioDescription)

                    volumePanel.visibility = View.VISIBLE
                    volumeSection.visibility = View.VISIBLE
                }

                AudioSource.MICROPHONE_AND_INTERNAL -> {
                    // Microphone and internal audio
                    displayedSource = AudioSource.MICROPHONE_AND_INTERNAL.value()
                    internalAudioPanel.visibility = View.VISIBLE
                    microphonePanel.visibility = View.VISIBLE
                    noAudioPanel.visibility = View.GONE
                    // Both Mode
                    sourceTitle.visibility = View.GONE
                    sourceDescription.visibility = View.VISIBLE
                    getMicrophoneOnlyView.visibility = View.GONE
                    sourceDescription.text = getString(ResourceIds.internalAudioDescription)
                    
                    volumePanel.visibility = View.VISIBLE
                    volumeSection.visibility = View.VISIBLE
                }

                else -> {
                    // No source set
                    displayedSource = AudioSource.NO_AUDIO.value()
                    noAudioPanel.visibility = View.VISIBLE
                    internalAudioPanel.visibility = View.GONE
                    microphonePanel.visibility = View.GONE
                    
                    volumePanel.visibility = View.GONE
                    volumeSection.visibility = View.GONE
                    
                    sourceTitle.visibility = View.GONE
                    sourceDescription.visibility = View.GONE
                    getMicrophoneOnlyView.visibility = View.GONE
                }
            }
        }
    }

    private fun findVibrator(): Vibrator = getSystemService(Vibrator::class.java) as Vibrator

    @SuppressLint("")
    override fun onSeekChange(seekParams: SeekBarSection) {
        // Nothing happens unless selected is true on the reported section.
        if (seekParams.selected) {
            // Short vibration on the marked steps, at most once every 160 ms
            if (vibrationPoints.contains(seekParams.index) &&
                getVibrator.hasVibrator() &&
                System.currentTimeMillis() - lastVibrateTime > 160
            ) {
                getVibrator.vibrate(100L)
                lastVibrateTime = System.currentTimeMillis()
            }
            // Each bar updates only its own label and working volume, matched by view id.
            when (seekParams.seekBar.id) {
                ViewIds.internalVolumeBar -> {
                    // The label shows the raw index as percent, e.g. 150 becomes "150%".
                    internalVolumeLabel?.text = "${seekParams.index}%"
                    internalVolume = seekParams.index
                }

                ViewIds.microphoneVolumeBar -> {
                    microphoneVolumeLabel?.text = "${seekParams.index}%"
                    microphoneVolume = seekParams.index
                }
            }
        }
    }

    override fun onSeekStarted(seekBar: AndroidSeekBar?) { }

    override fun onSeekStopped(seekBar: AndroidSeekBar?) {
        // Volumes are stored once per drag, on release, not on every step.
        saveVolumes()
    }

    /**
     * Turns percent back into a fraction, e.g. 150 becomes 1.5f, writes only a bar whose value
     * changed, then updates the saved copy so a release without movement writes nothing.
     */
    fun saveVolumes() {
        if (internalVolume != savedInternalVolume) {
            RecordingState.getInstance().setInternalVolume(
                (internalVolume * 1f) / 100,
            )
            savedInternalVolume = internalVolume
        }
        if (microphoneVolume != savedMicrophoneVolume) {
            RecordingState.getInstance().setMicrophoneVolume(
                (microphoneVolume * 1f) / 100,
            )
            savedMicrophoneVolume = microphoneVolume
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.backButton -> {
                finish()
            }

            ViewIds.linkText -> {
                Notifier.getInstance()
                    .build(StringDecoder2.a("", ""))
                    .navigate()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.activityAudioSetting)
        // Status bar color is set before initViews builds the content.
        DeviceInfo.setStatusBarColor(this, resources.getColor(ColorRes.statusBarColor))
        initViews()
    }

    override fun onDestroy() {
        // Logs the working percent as float text, e.g. 75 gives "Microphone_75.0%"; NO_AUDIO logs
        // nothing.
        when (displayedSource) {
            AudioSource.MICROPHONE.value() -> {
                "Microphone_${microphoneVolume * 1f}%".let {
                    Analytics.logTagged(StringDecoder2.a("", ""), it)
                }
            }

            AudioSource.INTERNAL_AUDIO.value() -> {
                "InternalAudio_${internalVolume * 1f}%".let {
                    Analytics.logTagged(StringDecoder2.a("", ""), it)
                }
            }

            AudioSource.MICROPHONE_AND_INTERNAL.value() -> {
                "Microphone_${microphoneVolume * 1f}% Internal_${internalVolume * 1f}%".let {
                    Analytics.logTagged(StringDecoder2.a("", ""), it)
                }
            }
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        val hasRequiredPermissions = PermissionHelper.isPermissionGranted(this, StringDecoder2.a("", ""))

        // If no permission but current selection is not NO_AUDIO, reset to NO_AUDIO
        val currentSelection = RecordingState.getInstance().getAudioSource().value()

        // Runs on every resume, including the first after onCreate, so audioAdapter is already
        // set; it resets state only when the permission is missing and a source other than
        // NO_AUDIO is stored.
        if (!hasRequiredPermissions && currentSelection != AudioSource.NO_AUDIO.value()) {
            RecordingState.getInstance().setNoAudio(true)
            RecordingState.getInstance().setAudioSource(AudioSource.NO_AUDIO)

            // Adapter highlight and panels are brought in line with the reset state;
            // selectedSource is left unchanged.
            audioAdapter.setSelectedSource(AudioSource.NO_AUDIO.value())
            audioAdapter.notifyDataSetChanged()
            updateViewVisibility()
        }
    }
}
