/*
 * Shows the saved recordings in a list, drives the record, pause and stop controls that live in
 * the host activity's container, and runs processing of one item at a time through a bound
 * VideoProcessService. onCreateView wires the views, loads records through the presenter, creates
 * the MessageHandler and registers for EventBus events, and onDestroyView undoes these. Processing
 * starts in the popup callback's onStart, which starts and binds the service. The connection then
 * registers replyMessenger so the service's progress and finish messages reach MessageHandler,
 * which calls handleStep and finishProcessing. finishProcessing ends in stopRecordService and
 * unbindRecordService, which reset the shared fields selectedPosition, processing and
 * serviceBound.
 */
package unnamed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.event.CoreEvent
import com.milelia.screenrecorder.common.beans.MediaFileInfo
import com.milelia.screenrecorder.home.MainActivity
import com.milelia.screenrecorder.home.service.RecordService
import com.milelia.screenrecorder.ijkplayer.service.VideoProcessService
import java.lang.ref.WeakReference
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is the listener for its own adapter (selection, index and item clicks), for the
 * scroll listener, and for clicks on both its own select-all button and the activity's record
 * controls, so most overrides here are called by those objects.
 */
class RecordListFragment : PresenterFragment<RecordPresenter>(), SelectionListener, ListStateListener, IndexListener<Int>, RecordScrollListener.ScrollCallback, View.OnClickListener, RecordingListAdapter.OnItemClickListener {

    /**
     * Realtime of the last accepted ProgressEvent; onUpdateRecordingFileLength drops events that
     * arrive within 100 ms of it.
     */
    private var lastLengthUpdate: Long = 0L
    /**
     * Wall-clock time stamped at the end of startRecordingFlow; onClick and isClickTooSoon compare
     * against it with 1000 ms thresholds.
     */
    private var lastClickTime: Long = 0L
    /**
     * Whether every adapter item is selected; flipped by the select-all button and recomputed in
     * onSelectionChanged and onCountChanged.
     */
    private var allSelected: Boolean = false
    /**
     * Set by startRecordService and cleared by unbindRecordService or onServiceDisconnected; it
     * guards the unbind so it runs once per bind.
     */
    private var serviceBound: Boolean = false
    /**
     * Non-null only between onServiceConnected and unbind or disconnect; sendToService drops
     * messages while it is null.
     */
    private var serviceMessenger: Messenger? = null
    /**
     * Wraps messageHandler and goes out as replyTo so the service can post results back;
     * unbindRecordService nulls it, so each new connection builds a fresh one.
     */
    private var replyMessenger: Messenger? = null
    private var messageHandler: MessageHandler? = null
    /**
     * Right margin in pixels (12 dp) used by expandPanel for the expanded state.
     */
    private var marginPx: Int = 0
    /**
     * Adapter position of the item being processed, or -1 for none; progress and unchecking target
     * this position.
     */
    private var selectedPosition: Int = -1
    /**
     * The running pulse set, or null; startPulseAnimation will not build a second one while this
     * one is started.
     */
    private var pulseAnimatorSet: AnimatorSet? = null

    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var emptyStub: ViewStub? = null
    private var emptyView: View? = null
    private var titleText: TextView? = null
    private var countText: TextView? = null
    private var selectAllButton: ImageView? = null
    private var emptyStubView: View? = null
    private var emptyStubIcon: ImageView? = null
    /**
     * The fields from here through pulseViewB are found in MainActivity's record container, not in
     * rootView, so they are null-checked before most uses.
     */
    private var expandedPanel: ViewGroup? = null
    private var recordingPanel: ViewGroup? = null
    private var collapsedView: View? = null
    private var expandedView: View? = null
    private var stopButtonView: View? = null
    private var elapsedTimeText: TextView? = null
    private var recordingStateIcon: ImageView? = null
    private var sideButtonView: View? = null
    private var pulseViewA: View? = null
    private var pulseViewB: View? = null
    private var adapter: RecordingListAdapter? = null
    private var itemDecoration: StickyHeaderDecoration? = null
    private var scrollListener: RecordScrollListener? = null

    /**
     * Last PlaybackState received over EventBus; its isRecording() decides whether record clicks
     * start or stop and whether the panel may expand.
     */
    private var recordingState: PlaybackState = PlaybackState(false, false)
    /**
     * Seeded from RecordService.elapsedTime so isClickTooSoon has a duration before any
     * ProgressEvent arrives.
     */
    private var recordingLength: ProgressEvent = ProgressEvent(RecordService.elapsedTime)
    /**
     * Starts true, is cleared by hideEmptyView and is set true again in onDestroyView; callers
     * read it through isViewReady.
     */
    private var viewReady: Boolean = true
    /**
     * Copied from setUserVisibleHint; onLimitReached does nothing while it is false.
     */
    private var userVisible: Boolean = false

    /**
     * Uses the no-argument Handler constructor, so it runs on the Looper of the thread that builds
     * it in onCreateView. Service replies are sorted by msg.what: progress codes go to handleStep
     * with arg1 as the step and arg2 as the progress value, and finish codes go to
     * finishProcessing.
     */
    inner class MessageHandler(fragment: RecordListFragment) : Handler() {
        private val fragmentRef: WeakReference<RecordListFragment> = WeakReference(fragment)

        public override fun handleMessage(msg: Message) {
            if (this.fragmentRef.get() != null) {
                val what = msg.what
                val codes = RecordListFragment
                if (what == codes.getProgressCode()) {
                    handleStep(msg.arg1, msg.arg2)
                } else if (what == codes.getFinishCode()) {
                    finishProcessing()
                } else {
                    codes.getDefaultCode()
                }
            }
        }
    }

    /**
     * On connect it registers replyMessenger with MSG_REGISTER (arg1 0, arg2 1) so the service
     * knows where to report. On disconnect it acts as if the service had sent a finish message.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            serviceMessenger = Messenger(service)
            if (replyMessenger == null) {
                // Needs messageHandler, which onCreateView creates before any bind can happen.
                replyMessenger = Messenger(messageHandler)
            }
            val message = Message.obtain(null, getRegisterCode())
            message.replyTo = replyMessenger
            message.arg1 = 0
            message.arg2 = 1
            sendToService(message)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // A finish message with arg1 -1 is queued on the fragment's own handler, so
            // finishProcessing runs after this callback returns, just as for a real finish from
            // the service.
            val message = Message.obtain()
            message.what = getFinishCode()
            message.arg1 = -1
            val handler = messageHandler
            if (handler != null) {
                handler.sendMessage(message)
            }
            serviceMessenger = null
            // Only a connection still marked bound is unbound here, which keeps this from
            // repeating work unbindRecordService has already done.
            if (serviceBound) {
                val context: Context? = activity
                if (context != null) {
                    context.unbindService(this)
                }
                serviceBound = false
                setSelectedPosition(-1)
                RecorderSettings.getInstance().setVideoProcessing(false)
            }
            adapter!!.markItemUnchecked(selectedPosition)
            processing = false
        }
    }

    /**
     * True from the popup's onStart until onError, unbindRecordService or disconnect. While it is
     * set, showPopupMenu refuses new work and stopFastCompress acts.
     */
    private var processing: Boolean = false

    /**
     * Builds five infinitely repeating float animators, three on pulseViewA and two on pulseViewB,
     * with property names from StringDecoder2, and plays them together. Each start adds to
     * startCount, which onDestroyView compares with stopCount. It does nothing if either view is
     * missing or a set is already running.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun startPulseAnimation() {
        if (pulseViewA != null && pulseViewB != null) {
            val set = pulseAnimatorSet
            if (set != null && set.isStarted) {
                return
            }
            pulseAnimatorSet = AnimatorSet()
            // Keyframes: two properties of pulseViewA go 0.79 to 1.0 to 1.25 and the third goes
            // 0.85 to 1.0 to 0.0; pulseViewB dips 1.0 to 0.9 to 1.0.
            val animator: ValueAnimator = ObjectAnimator.ofFloat(pulseViewA, StringDecoder2.decode("", ""), *floatArrayOf(0.79f, 1.0f, 1.25f))
            val animator1: ValueAnimator = ObjectAnimator.ofFloat(pulseViewA, StringDecoder2.decode("", ""), *floatArrayOf(0.79f, 1.0f, 1.25f))
            val animator2: ValueAnimator = ObjectAnimator.ofFloat(pulseViewA, StringDecoder2.decode("", ""), *floatArrayOf(0.85f, 1.0f, 0.0f))
            val animator3: ValueAnimator = ObjectAnimator.ofFloat(pulseViewB, StringDecoder2.decode("", ""), *floatArrayOf(1.0f, 0.9f, 1.0f))
            val animator4: ValueAnimator = ObjectAnimator.ofFloat(pulseViewB, StringDecoder2.decode("", ""), *floatArrayOf(1.0f, 0.9f, 1.0f))

            animator.repeatCount = ValueAnimator.INFINITE
            animator1.repeatCount = ValueAnimator.INFINITE
            animator2.repeatCount = ValueAnimator.INFINITE
            animator3.repeatCount = ValueAnimator.INFINITE
            animator4.repeatCount = ValueAnimator.INFINITE

            pulseAnimatorSet?.playTogether(animator3, animator4, animator, animator1, animator2)
            // Setting the duration on the set applies it to every child, so each cycle lasts 2000
            // ms and repeats until cancelPulseAnimation.
            pulseAnimatorSet?.duration = 2000L
            pulseAnimatorSet?.start()
            startCount++
        }
    }

    /**
     * Clears the elapsed-time label and logs and traces the start, then leaves every readiness and
     * permission check to launchRecording. lastClickTime is stamped afterwards even when
     * launchRecording started nothing.
     */
    private fun startRecordingFlow() {
        if (hostActivity == null) {
            return
        }

        elapsedTimeText?.text = StringDecoder2.decode("", "")
        LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
        Notifier.trackStart(StringDecoder2.decode("", ""))
        RecordSessionTrace.getInstance().begin(StringDecoder2.decode("", ""))
        launchRecording()
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * Does nothing when no set exists. Otherwise it cancels the set, nulls the field so
     * startPulseAnimation can build a new one, and counts the stop.
     */
    private fun cancelPulseAnimation() {
        val set = pulseAnimatorSet
        if (set != null) {
            set.cancel()
            pulseAnimatorSet = null
            stopCount++
        }
    }

    /**
     * Needs both the host activity and the time label. For record mode 102 only a log line is
     * written; any other mode also flushes EventUploader and makes tracking calls. Both paths then
     * end the session trace, set record status 0, reset the label and pass the activity to
     * ErrorReporter.send.
     */
    private fun stopRecording() {
        val activity = hostActivity
        if (activity == null) {
            return
        }

        if (elapsedTimeText == null) {
            return
        }

        if (RecordingState.getInstance().isCountdownOn()) {
            if (RecorderSettings.getInstance().isReportEnabled()) {
                LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
            }
        }

        if (RecordingState.getInstance().getRecordMode() == 102) {
            LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
        } else {
            EventUploader.flush()
            CoreEvent.a(StringDecoder2.decode("", ""))
            Notifier.setParam(StringDecoder2.decode("", ""), "")
            Notifier.trackStop(StringDecoder2.decode("", ""))
            LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
        }

        RecordSessionTrace.getInstance().end()
        LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
        RecordingState.getInstance().setRecordStatus(0)
        elapsedTimeText!!.text = StringDecoder2.decode("", "")
        ErrorReporter.getInstance().send(activity, StringDecoder2.decode("", ""))
    }

    /**
     * Acts only while bound. The service is first told to drop replyMessenger (MSG_UNREGISTER) and
     * is then unbound. Failures of either step are printed and ignored, so the state reset below
     * always runs.
     */
    fun unbindRecordService() {
        if (!serviceBound) {
            return
        }
        if (serviceMessenger != null) {
            try {
                val message = Message.obtain(null, MSG_UNREGISTER)
                message.replyTo = replyMessenger
                serviceMessenger!!.send(message)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        try {
            val context: Context? = activity
            if (context != null) {
                context.unbindService(serviceConnection)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        RecorderSettings.getInstance().setVideoProcessing(false)
        PopupHelper.release()
        // Has to run before selectedPosition is reset to -1 so the item that was processed is the
        // one unchecked.
        adapter!!.markItemUnchecked(selectedPosition)
        // Removes queued progress or finish messages so none is handled after the reset.
        messageHandler?.removeCallbacksAndMessages(null)
        selectedPosition = -1
        serviceBound = false
        serviceMessenger = null
        replyMessenger = null
        processing = false
    }

    /**
     * Returns true without asking when the audio source is MUTE or the decoded permission is held.
     * Otherwise it returns false and either requests PermissionHelper.PERMISSIONS with request
     * code 4, which onRequestPermissionsResult answers, or takes the branch below when
     * PrefsHelper2 holds the decoded key and no rationale should be shown.
     */
    private fun checkPermissions(): Boolean {
        val granted: Boolean
        if (RecordingState.getInstance().getAudioSource() != AudioSource.MUTE) {
            val hasPermission = PermissionHelper.hasPermission(AppContext.get(), StringDecoder2.decode("", ""))
            if (hasPermission) {
                granted = true
            } else {
                granted = false
                if (PrefsHelper2.contains(StringDecoder2.decode("", "")) && !shouldShowRequestPermissionRationale(StringDecoder2.decode("", ""))) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK; on API 29 and above the user
                        // is sent to a screen through the Notifier builder with int extra 10
                        // instead of being asked again.
                        Notifier.getInstance().build(StringDecoder2.decode("", "")).withInt(StringDecoder2.decode("", ""), 10).withFlags(268435456).navigation()
                    } else {
                        startRecordingFlow()
                    }
                } else {
                    requestPermissions(PermissionHelper.PERMISSIONS, 4)
                }
            }
        } else {
            granted = true
        }
        return granted
    }

    // True once more than a second has passed since the start click, or once the recording is longer than 500 ms.
    private fun isClickTooSoon(): Boolean {
        // Worked cases: start 600 ms ago and 300 ms recorded gives false; start 1500 ms ago and
        // 300 ms recorded reaches the fallback and gives true; start 600 ms ago and 800 ms
        // recorded gives true.
        val elapsed = System.currentTimeMillis() - lastClickTime
        var recordedEnough = false
        val fallback = true
        val waitedEnough = if (elapsed > 1000) 1 else 0
        // Takes the larger of the last event duration and the service's static elapsedTime, so a
        // lagging recordingLength still counts.
        if (Math.max(recordingLength.getDuration(), RecordService.elapsedTime) > 500) {
            recordedEnough = true
        }
        if (waitedEnough == 0 || recordedEnough) {
            return recordedEnough
        }
        return fallback
    }

    /**
     * Inflates the fragment layout with attachToRoot false, so the container supplies only layout
     * params. The host activity must be MainActivity or the cast throws. Record controls come from
     * the activity's container, and the fragment becomes every adapter listener and the click
     * listener for the controls it finds.
     */
    private fun initViews(inflater: LayoutInflater, container: ViewGroup?) {
        val activity = this.activity
        val group = (activity as MainActivity).getRecordContainer()
        val view = inflater.inflate(LayoutRes.fragment_record_list, container, false)
        rootView = view
        recyclerView = view.findViewById(ViewIds2.record_list)
        progressBar = rootView!!.findViewById(ViewIds2.progress_bar)
        emptyStub = rootView!!.findViewById(ViewIds2.empty_stub)
        emptyView = rootView!!.findViewById(ViewIds2.select_header)
        titleText = rootView!!.findViewById(ViewIds2.select_size)
        countText = rootView!!.findViewById(ViewIds2.select_count)
        selectAllButton = rootView!!.findViewById(ViewIds2.select_all)
        expandedPanel = group.findViewById(ViewIds2.record_button)
        pulseViewA = group.findViewById(ViewIds2.record_pulse)
        pulseViewB = group.findViewById(ViewIds2.record_pulse_bg)
        sideButtonView = group.findViewById(ViewIds2.side_button)
        collapsedView = group.findViewById(ViewIds2.record_collapsed)
        expandedView = group.findViewById(ViewIds2.record_expanded)
        recordingPanel = group.findViewById(ViewIds2.recording_panel)
        elapsedTimeText = group.findViewById(ViewIds2.record_time)
        recordingStateIcon = group.findViewById(ViewIds2.pause_button)
        stopButtonView = group.findViewById(ViewIds2.stop_button)

        // Orientation 1 is LinearLayoutManager.VERTICAL; the decoration gets the same manager the
        // list uses.
        val manager = LinearLayoutManager(hostActivity, 1, false)
        itemDecoration = StickyHeaderDecoration(hostActivity, 1, manager)
        adapter = RecordingListAdapter(hostActivity, true, 1.toByte())

        // The divider is applied only when the resource resolves to a drawable.
        val drawable: Drawable? = context.getDrawable(Drawables.list_divider)
        if (drawable != null) {
            itemDecoration!!.setDrawable(drawable)
        }

        recyclerView!!.layoutManager = manager
        recyclerView!!.addItemDecoration(itemDecoration!!)
        recyclerView!!.adapter = adapter
        // The scroll listener gets the activity's record container and this fragment as its
        // callback.
        scrollListener = RecordScrollListener(group, this)
        recyclerView!!.addOnScrollListener(scrollListener!!)
        adapter!!.setSelectionListener(this)
        adapter!!.setIndexListener(this)
        adapter!!.setItemListener(this)
        selectAllButton!!.setOnClickListener(this)
        // These controls may be absent from the container, so listeners attach only to those
        // found.
        if (expandedPanel != null) {
            expandedPanel!!.setOnClickListener(this)
        }
        if (recordingPanel != null) {
            recordingPanel!!.setOnClickListener(this)
        }
        if (recordingStateIcon != null) {
            recordingStateIcon!!.setOnClickListener(this)
        }
        if (stopButtonView != null) {
            stopButtonView!!.setOnClickListener(this)
        }
    }

    /**
     * Runs only while attached to a host that is not finishing. When the recorder is ready,
     * permissions must pass and, on API 29 or lower, storage access too; missing storage navigates
     * through Notifier with int extra 1 and returns. When it is not ready, the guide is shown if
     * the overlay permission is granted, and PermissionDialog if it is not.
     */
    private fun launchRecording() {
        if (isAdded) {
            val host = hostActivity
            if (host != null && !host.isFinishing) {
                if (RecorderSettings.getInstance().isRecordReady()) {
                    if (checkPermissions()) {
                        if (Build.VERSION.SDK_INT <= 29 && !PermissionHelper.hasStorageAccess(AppContext.get())) {
                            Notifier.getInstance().build(StringDecoder2.decode("", "")).withInt(StringDecoder2.decode("", ""), 1).navigation()
                            return
                        }
                        RecordLauncher.start(host)
                    }
                } else if (FloatPermissionChecker.getInstance().isGranted(host)) {
                    val context: Context = AppContext.get()
                    FloatWindowGuide(context).show()
                } else {
                    PermissionDialog(host, null).show()
                }
            }
        }
    }

    /**
     * serviceConnection calls this with -1 to clear the position on disconnect.
     */
    fun setSelectedPosition(i: Int) {
        selectedPosition = i
    }

    /**
     * step is msg.arg1 and progress is msg.arg2. For example, arg1 1 and arg2 40 draw 40 on the
     * selected item, and a negative return from the adapter ends processing as if it had finished.
     * Step 3 finishes processing, and other step values are ignored.
     */
    fun handleStep(step: Int, progress: Int) {
        if (step == STEP_PROGRESS) {
            if (adapter!!.markItemCheckedWithProgress(selectedPosition, progress) < 0) {
                finishProcessing()
            }
        } else if (step == STEP_DONE) {
            finishProcessing()
        }
    }

    override fun showProgress() {
        // 0 is View.VISIBLE; hideProgress uses 8, View.GONE.
        progressBar!!.visibility = 0
    }

    override fun onItemClick(o1: Any?, o2: Any?) {
        // o2 must be a Number or the cast throws; a null o1 is allowed because showPopupMenu
        // returns early on it.
        showPopupMenu(o1 as MediaFileInfo?, (o2 as Number).toInt())
    }

    override fun hideProgress() {
        progressBar!!.visibility = 8
    }

    /**
     * While processing, it re-reads the item's position from the adapter so progress keeps
     * targeting it after the list changes, and it keeps the old value when the adapter reports a
     * negative index.
     */
    override fun syncSelectedPosition() {
        if (processing) {
            val i = adapter!!.findPlayingIndex()
            if (i >= 0) {
                selectedPosition = i
            }
        }
    }

    override fun onEnterAnimationEnd() {
        super.onEnterAnimationEnd()
        val activity = this.activity
        (activity as MainActivity).onRecordListShown()
        LogUtils.i(StringDecoder2.decode("", ""))
    }

    /**
     * Ignored while hidden from the user or while recording; otherwise outOfLimit picks the
     * collapsed or expanded panel, and closeAnim false also resets the scroll listener.
     */
    override fun onLimitReached(outOfLimit: Boolean) {
        if (!userVisible) {
            return
        }
        if (!recordingState.isRecording()) {
            expandPanel(outOfLimit, false)
        }
    }

    override fun getListDecoration(): StickyHeaderDecoration = itemDecoration!!

    /**
     * Returns the host activity and throws if the fragment is detached.
     */
    override fun getContext(): Context = hostActivity!!

    /**
     * Starts VideoProcessService and also binds to it with flag 1 (Context.BIND_AUTO_CREATE), so
     * the service keeps running after unbind until stopRecordService calls stopService.
     * serviceBound is set at once, before onServiceConnected fires.
     */
    fun startRecordService() {
        val context: Context? = activity
        if (context != null) {
            val intent = Intent(activity, VideoProcessService::class.java)
            context.startService(intent)
        }
        val context2: Context? = activity
        if (context2 != null) {
            val intent2 = Intent(activity, VideoProcessService::class.java)
            context2.bindService(intent2, serviceConnection, 1)
        }
        serviceBound = true
    }

    /**
     * INTERNAL and MUTE sources become MIC and any other source is kept; for example, MUTE becomes
     * MIC. The changed flag is cleared either way.
     */
    fun resetRecordMode() {
        val source = RecordingState.getInstance().getAudioSource()
        val code = source.getCode()
        val newSource = if (code == AudioSource.INTERNAL.getCode() || code == AudioSource.MUTE.getCode()) AudioSource.MIC else source
        RecordingState.getInstance().setAudioSource(newSource)
        RecordingState.getInstance().setAudioSourceChanged(false)
    }

    /**
     * A ViewStub can be inflated only once, so the layout and icon are found and filled on the
     * first call and cached. Later calls only make the cached view visible again.
     */
    override fun showEmptyView() {
        if (hostActivity == null) {
            return
        }

        if (emptyStubView == null) {
            val stub = emptyStub
            val view1: View? = stub!!.inflate()
            emptyStubView = view1?.findViewById(ViewIds2.empty_layout)
            if (view1 != null) {
                val view2: TextView? = view1.findViewById(ViewIds2.empty_text)
                view2?.text = getString(Texts.no_record)
            }
            emptyStubIcon = view1?.findViewById(ViewIds2.empty_icon)
            emptyStubIcon?.setImageResource(Drawables.ic_empty_record)
        }

        val stubView = emptyStubView
        if (stubView != null && stubView.visibility != 0) {
            emptyStubView?.visibility = 0
        }
    }

    /**
     * type is ignored; the icon and allSelected both follow isAll.
     */
    override fun onSelectionChanged(type: Int, isAll: Boolean) {
        if (isAll) {
            selectAllButton!!.setImageResource(Drawables.ic_checked)
        } else {
            selectAllButton!!.setImageResource(Drawables.ic_unchecked)
        }

        allSelected = isAll
    }

    /**
     * Only type 2 is handled. A size of 0 or more shows the header and MainActivity's selection
     * bar; for example, 3 selected of 10 unchecks select-all and formats the count label from 3
     * and 10 with Locale.ENGLISH. The title shows the formatted selected size, and a negative size
     * hides the header and the bar.
     */
    override fun onCountChanged(type: Int, size: Int) {
        if (type == 2) {
            if (size > -1) {
                emptyView!!.visibility = 0
                val activity = hostActivity as MainActivity
                activity.showSelectionBar(size)

                allSelected = adapter!!.getDataCount() == size
                if (allSelected) {
                    selectAllButton!!.setImageResource(Drawables.ic_checked)
                } else {
                    selectAllButton!!.setImageResource(Drawables.ic_unchecked)
                }

                val countLabel = String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), size, adapter!!.getDataCount())
                countText!!.text = countLabel

                val sizeLabel = FormatUtils.formatSize(adapter!!.getSelectedSize())
                titleText!!.text = getString(Texts.selected_size, sizeLabel)
            } else {
                emptyView!!.visibility = 8
                val activity2 = hostActivity as MainActivity
                activity2.hideSelectionBar()
            }
        }
    }

    /**
     * With collapse false the panel shows its expanded form: side button visible, pulse hidden and
     * cancelled, right margin marginPx. With collapse true it shows the collapsed form with the
     * pulse running and no margin. It does nothing when detached, when the panel is missing or
     * while recording.
     */
    fun expandPanel(collapse: Boolean, closeAnim: Boolean) {
        if (!isAdded) {
            return
        }

        if (expandedPanel == null) {
            return
        }

        if (recordingState.isRecording()) {
            return
        }

        if (!closeAnim) {
            scrollListener!!.reset()
        }

        expandedPanel?.visibility = 0
        // The cast needs the panel's parent to be a ConstraintLayout; the margin is changed on the
        // existing params object.
        val params = expandedPanel!!.layoutParams as ConstraintLayout.LayoutParams

        if (!collapse) {
            sideButtonView?.visibility = 0
            pulseViewA?.visibility = 8
            if (expandedView != null) {
                expandedView?.visibility = 0
            }
            cancelPulseAnimation()
            collapsedView?.visibility = 8
            params.rightMargin = marginPx
            return
        }

        sideButtonView?.visibility = 8
        pulseViewA?.visibility = 0
        if (expandedView != null) {
            expandedView?.visibility = 8
        }
        startPulseAnimation()
        collapsedView?.visibility = 0
        params.rightMargin = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request and result codes are passed on to the adapter; the result data is not.
        adapter!!.handleActivityResult(requestCode, resultCode)
    }

    /**
     * Dispatches by view id. Record-button clicks log two click events, then either start or stop
     * recording depending on a pending stop request, the recording state and the timing checks.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null && id == ViewIds2.record_button) {
            val context: Context = getContext()
            RecordClickEvent.log(context)
            RecordClickStat.log(context)
            if (RecorderSettings.getInstance().isStopRequested()) {
                // A pending stop request is cleared and acted on only while recording and more
                // than 1000 ms after the last start; otherwise the click is ignored.
                if (System.currentTimeMillis() - lastClickTime > 1000 && recordingState.isRecording()) {
                    RecorderSettings.getInstance().setStopRequested(false)
                    stopRecording()
                }
            } else {
                // When recording but less than a second has passed and no more than 500 ms is
                // recorded, isClickTooSoon is false and the click goes on to start a new recording
                // rather than stopping.
                if (recordingState.isRecording() && isClickTooSoon()) {
                    stopRecording()
                } else {
                    RecordingState.getInstance().setStartRequested(true)
                    startRecordingFlow()
                }
            }
        } else if (id != null && id == ViewIds2.pause_button) {
            val context: Context = getContext()
            PauseClickEvent.log(context)
            PauseClickStat.log(context)

            // Pause clicks are ignored unless recording; the paused state picks which decoded
            // message goes to ErrorReporter.
            if (!recordingState.isRecording()) {
                return
            }

            if (recordingState.isPaused()) {
                ErrorReporter.getInstance().send(AppContext.get(), StringDecoder2.decode("", ""))
            } else {
                ErrorReporter.getInstance().send(AppContext.get(), StringDecoder2.decode("", ""))
            }
        } else if (id != null && id == ViewIds2.stop_button) {
            val context2: Context = getContext()
            StopClickEvent.log(context2)
            StopClickStat.log(context2)

            if (!recordingState.isRecording()) {
                return
            }

            stopRecording()
        } else if (id != null && id == ViewIds2.select_all) {
            // The flag is flipped locally and then pushed to the adapter, whose selection
            // callbacks refresh the icon.
            allSelected = !allSelected
            adapter!!.selectAll(allSelected)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initViews must run first, since everything after it uses the views and the adapter.
        // Registering with EventBus enables the four subscriber methods below.
        initViews(inflater, container)
        marginPx = DisplayUtils.dp2px(context, 12.0f)
        presenter.loadRecords()
        messageHandler = MessageHandler(this)
        EventBus.getDefault().register(this)
        // The parent is told its child view exists only when it is a RecordHostFragment.
        if (parentFragment is RecordHostFragment) {
            val host: RecordHostFragment? = parentFragment as? RecordHostFragment
            host?.onChildViewCreated()
        }
        return rootView
    }

    /**
     * Stops and unbinds the service and cancels the pulse before super, then logs how many pulse
     * starts were left without a matching stop. Handler messages are cleared and EventBus is
     * unregistered last, so no queued message or event touches the destroyed views.
     */
    override fun onDestroyView() {
        stopRecordService()
        cancelPulseAnimation()
        val outstanding = startCount - stopCount
        // Buckets for starts minus stops: 0 or less, exactly 1, 2 to 3, 4 to 8, and more than 8.
        val s = if (outstanding <= 0) StringDecoder2.decode("", "") else if (outstanding == 1) StringDecoder2.decode("", "") else if (outstanding <= 3) StringDecoder2.decode("", "") else if (outstanding <= 8) StringDecoder2.decode("", "") else StringDecoder2.decode("", "")
        LogUtils.e(StringDecoder2.decode("", ""), "outstanding_" + s)

        super.onDestroyView()
        viewReady = true
        messageHandler?.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    /**
     * finishProcessing posts a BooleanFlag, so each finished item reloads the list 500 ms later on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReloadVideoRecordList(event: BooleanFlag) {
        val list = recyclerView
        list!!.postDelayed({ presenter.loadRecords() }, 500)
    }

    /**
     * Writes 1 under the decoded pref key. Only request 4 with every permission granted resets the
     * audio mode, and startRecordingFlow runs again whatever the outcome.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (hostActivity == null) {
            return
        }

        PrefsHelper2.putInt(StringDecoder2.decode("", ""), 1)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 4 && PermissionHelper.isAllGranted(grantResults)) {
            resetRecordMode()
        }

        startRecordingFlow()
    }

    override fun onResume() {
        super.onResume()
        // Pending events are sent only when the decoded pref flag is set and MainActivity reports
        // itself in the foreground.
        if (PrefsHelper2.getBoolean(StringDecoder2.decode("", ""), false)) {
            val activity = this.activity as MainActivity
            if (activity.isInForeground()) {
                EventUploader.sendPending()
            }
        }
    }

    /**
     * Throttled to one update per 100 ms, and dropped events do not change recordingLength either.
     * The label shows max(event duration, service elapsedTime) in whole seconds plus
     * RecordService.totalTime in seconds; for example, 65400 ms and 30000 ms give 65 + 30 = 95,
     * shown as 01:35.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRecordingFileLength(event: ProgressEvent) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastLengthUpdate < 100) {
            return
        }
        recordingLength = event
        val max = Math.max(recordingLength.getDuration(), RecordService.elapsedTime)
        var elapsed = max / 1000
        elapsed += RecordService.totalTime / 1000
        val s = DateUtils.formatElapsedTime(elapsed)
        elapsedTimeText!!.text = s
        lastLengthUpdate = SystemClock.elapsedRealtime()
    }

    /**
     * Stores the state. While recording, the record button is hidden and the recording panel is
     * shown; the pause icon is hidden in mode 102 and otherwise shows resume while paused and
     * pause while running. When not recording, the button comes back and the panel is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRecordingState(event: PlaybackState) {
        recordingState = event
        if (expandedPanel != null) {
            if (recordingState.isRecording()) {
                expandedPanel?.visibility = 8
                recordingPanel?.visibility = 0

                if (RecordingState.getInstance().getRecordMode() == 102) {
                    recordingStateIcon!!.visibility = 8
                } else {
                    recordingStateIcon!!.visibility = 0
                    if (recordingState.isPaused()) {
                        recordingStateIcon!!.setImageResource(Drawables.ic_resume)
                    } else {
                        recordingStateIcon!!.setImageResource(Drawables.ic_pause)
                    }
                }
            } else {
                expandedPanel?.visibility = 0
                recordingPanel?.visibility = 8
            }
        }
    }

    fun refreshAdapter() {
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Needs a host and an item and refuses with a toast while processing. The position is stored
     * before PopupHelper starts, so the service's progress later targets this item.
     */
    fun showPopupMenu(v: MediaFileInfo?, b: Int) {
        val activity = hostActivity
        if (activity == null) {
            return
        }

        if (v == null) {
            return
        }

        if (processing) {
            LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
            ToastUtil.show(Texts.compress_running)
            return
        }

        selectedPosition = b
        PopupHelper.start(v, activity, object : PopupHelper.Callback {
            // Positive-button text is colored -65536, the ARGB value 0xFFFF0000.
            private fun showFailedDialog(i: RecordListFragment) {
                val builder = AlertDialog.Builder(i.hostActivity!!)
                val dialog = builder.setTitle(null as CharSequence?)
                    .setMessage(i.getString(Texts.compress_failed) as CharSequence?)
                    .setPositiveButton(i.getString(Texts.ok) as CharSequence?, null as android.content.DialogInterface.OnClickListener?)
                    .show()
                // -1 is DialogInterface.BUTTON_POSITIVE.
                val view: TextView? = dialog.getButton(-1)
                if (view != null) {
                    view.setTextColor(-65536)
                }
            }

            private fun showErrorToast() {
                ToastUtil.show(Texts.compress_error)
            }

            // Error 406 posts a toast and 408 posts the failure dialog, both through ThreadHelper;
            // other codes are only logged. Every code unchecks the item and clears processing.
            override fun onError(errorType: Int) {
                LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))

                if (errorType == 406) {
                    LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                    val threadHelper = ThreadHelper.getInstance()
                    val task = Runnable { showErrorToast() }
                    threadHelper.post(task)
                } else if (errorType == 408) {
                    LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                    val threadHelper2 = ThreadHelper.getInstance()
                    val fragment = this@RecordListFragment
                    val task2 = Runnable { showFailedDialog(fragment) }
                    threadHelper2.post(task2)
                }

                adapter!!.markItemUnchecked(selectedPosition)
                processing = false
            }

            // Marks processing on, starts and binds the service, and checks item b; progress
            // messages then arrive through MessageHandler.
            override fun onStart() {
                RecorderSettings.getInstance().setVideoProcessing(true)
                LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                startRecordService()
                adapter!!.markItemChecked(b)
                processing = true
            }
        })
    }

    /**
     * Called for finish messages, for failed or done steps, and from stopFastCompress. Stopping
     * the service also unbinds it and resets the shared state, and the BooleanFlag makes
     * onReloadVideoRecordList reload the list.
     */
    fun finishProcessing() {
        LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
        adapter!!.markItemUnchecked(selectedPosition)
        PopupHelper.complete()
        stopRecordService()
        EventBus.getDefault().post(BooleanFlag())
    }

    override fun createPresenter(): RecordPresenter = RecordPresenter()

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopFastCompress(event: EmptyHolder4) {
        if (!processing) {
            return
        }
        finishProcessing()
    }

    override fun getAdapter(): RecordingListAdapter {
        return adapter!!
    }

    fun isViewReady(): Boolean {
        return viewReady
    }

    /**
     * MSG_CANCEL is sent first, while serviceMessenger still exists, because unbindRecordService
     * nulls it and sendToService would then drop the message. After unbinding, the started service
     * is stopped and failures are printed.
     */
    fun stopRecordService() {
        val message = Message.obtain()
        message.what = MSG_CANCEL
        sendToService(message)
        unbindRecordService()
        try {
            PopupHelper.stop()
            val context: Context? = activity
            if (context != null) {
                val intent = Intent(activity, VideoProcessService::class.java)
                context.stopService(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun hideEmptyView() {
        // viewReady stays false until onDestroyView sets it back.
        viewReady = false
        emptyStubView?.visibility = 8
    }

    /**
     * Drops the message when not connected and prints any RemoteException, so callers need not
     * check the connection.
     */
    fun sendToService(msg: Message) {
        val messenger = serviceMessenger
        if (messenger != null) {
            try {
                messenger.send(msg)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Companion fields are shared by every instance and outlive a recreated fragment, so the pulse
     * counters add up across views.
     */
    companion object {
        // Pulse animations started and cancelled, compared when the view is destroyed.
        private var startCount: Int = 0
        private var stopCount: Int = 0

        // Message codes exchanged with VideoProcessService.
        private var MSG_DEFAULT: Int = 4097
        private var MSG_PROGRESS: Int = 4098
        private var MSG_FINISH: Int = 4099
        /**
         * Step values arrive in arg1 of a progress message and handleStep reads them.
         */
        private var STEP_PROGRESS: Int = 1
        private var STEP_DONE: Int = 3
        /**
         * Register, unregister and cancel codes go to the service; progress and finish come back,
         * and onServiceDisconnected also posts finish locally.
         */
        private var MSG_REGISTER: Int = 8194
        private var MSG_CANCEL: Int = 8197
        private var MSG_UNREGISTER: Int = 8195

        /**
         * Accessors through which MessageHandler and serviceConnection read these private codes.
         */
        fun getProgressCode(): Int = MSG_PROGRESS
        fun getFinishCode(): Int = MSG_FINISH
        fun getDefaultCode(): Int = MSG_DEFAULT
        fun getRegisterCode(): Int = MSG_REGISTER
    }
}
