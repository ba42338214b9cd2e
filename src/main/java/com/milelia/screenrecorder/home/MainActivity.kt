/*
 * Hosts four tab fragments in one container, switching between them by showing and hiding
 * fragments found by tag, and serves as the PlayerControls view that MainActPresenter drives. Taps
 * on the four switches go to the presenter. The checked states come back through the
 * PlayerControls setters or through EventBus events, received on the main thread while the
 * activity is registered, which is from onCreate to onDestroy. The selection bar's share, delete
 * and cancel buttons act on the recordings or screenshots adapter, chosen by currentTab. The tab
 * index is kept across recreation in the saved bundle.
 */
package com.milelia.screenrecorder.home

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AudioEvent
import unnamed.BaseFragmentActivity
import unnamed.FlagHolder
import unnamed.MainActPresenter
import unnamed.MainMenuFragment
import unnamed.MicrophoneEvent
import unnamed.PlayerControls
import unnamed.R
import unnamed.RecordListFragment
import unnamed.ScreenRecordEvent
import unnamed.ScreenshotListFragment
import unnamed.SettingsFragment

/**
 * The main screen: the recordings, the screenshots, the tools and the settings, one tab each, under
 * a bar with the storage left and the switches of the floating button, the screenshot button, the
 * camera and the brush; the record button floats over the lists.
 */
class MainActivity : BaseFragmentActivity(), PlayerControls {

    /**
     * Gets this activity as its view in onCreate through attachView, and its onDestroy runs from
     * this activity's onDestroy.
     */
    private val presenter = MainActPresenter()
    /**
     * True between onResume and onPause; isInForeground reports it.
     */
    private var resumed = false
    /**
     * At most one dialog is held: showProgress dismisses any earlier one before making a new one.
     */
    private var progressDialog: ProgressDialog? = null

    private lateinit var statusText: TextView
    private lateinit var storageProgress: ProgressBar
    private lateinit var floatingSwitch: SwitchCompat
    private lateinit var screenshotSwitch: SwitchCompat
    private lateinit var cameraSwitch: SwitchCompat
    private lateinit var brushSwitch: SwitchCompat
    private lateinit var selectionBar: View
    private lateinit var selectionCount: TextView
    private lateinit var recordContainer: ViewGroup

    /**
     * Index i in tabs, tags and newTab is the same tab: 0 recordings, 1 screenshots, 2
     * MainMenuFragment, 3 settings.
     */
    private val tabs = intArrayOf(R.id.tab_videos, R.id.tab_screenshots, R.id.tab_tools, R.id.tab_settings)
    private val tags = arrayOf("records", "screenshots", "tools", "settings")
    /**
     * Starts at -1 so the first showTab is never skipped by its equality check.
     */
    private var currentTab = -1

    /**
     * requireViewById throws when the id is absent, so a missing view fails here in onCreate
     * rather than later as a null.
     */
    private fun <T : View> find(id: Int): T = ActivityCompat.requireViewById(this, id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        statusText = find(R.id.main_status_text)
        storageProgress = find(R.id.main_storage_progress)
        floatingSwitch = find(R.id.switch_floating)
        screenshotSwitch = find(R.id.switch_screenshot)
        cameraSwitch = find(R.id.switch_camera)
        brushSwitch = find(R.id.switch_brush)
        selectionBar = find(R.id.selection_bar)
        selectionCount = find(R.id.selection_count)
        recordContainer = find(R.id.record_container)

        // Only a tap toggles; the presenter sets the switches back to the state it finds.
        floatingSwitch.setOnClickListener { presenter.toggleFloating() }
        screenshotSwitch.setOnClickListener { presenter.toggleScreenshot() }
        cameraSwitch.setOnClickListener { presenter.toggleCamera() }
        brushSwitch.setOnClickListener { presenter.toggleRecording() }

        find<View>(R.id.selection_share).setOnClickListener { shareSelected() }
        find<View>(R.id.selection_delete).setOnClickListener { deleteSelected() }
        find<View>(R.id.selection_cancel).setOnClickListener { exitSelection() }
        tabs.forEachIndexed { index, id -> find<View>(id).setOnClickListener { showTab(index) } }

        presenter.attachView(this)
        presenter.initialize()
        EventBus.getDefault().register(this)
        // Runs last, once every view is bound, because exitSelection and the tab highlight read
        // them. After recreation the saved index comes back, and fragments the FragmentManager
        // restored are found by tag and shown rather than added twice.
        showTab(savedInstanceState?.getInt(KEY_TAB, 0) ?: 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, currentTab)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Switches and free storage may have changed while the screen was away, so both are read
        // again on each resume.
        presenter.refreshSwitches()
        presenter.updateSpaceAndProgress()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        dismissProgress()
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest launch; the screen then returns to the
        // recordings tab.
        setIntent(intent)
        showTab(0)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // An open selection is closed first, and only a second back press leaves the screen.
        if (selectionBar.visibility == View.VISIBLE) {
            exitSelection()
            return
        }
        super.onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Deleting and renaming ask the system for write access; the answer comes here.
        recordList()?.takeIf { it.view != null }?.getAdapter()?.handleActivityResult(requestCode, resultCode)
        screenshotList()?.getAdapter()?.handleTaskResult(requestCode, resultCode)
    }

    private fun recordList(): RecordListFragment? =
        supportFragmentManager.findFragmentByTag(tags[0]) as? RecordListFragment

    private fun screenshotList(): ScreenshotListFragment? =
        supportFragmentManager.findFragmentByTag(tags[1]) as? ScreenshotListFragment

    /**
     * Any index past 2 yields the settings fragment.
     */
    private fun newTab(index: Int): Fragment = when (index) {
        0 -> RecordListFragment()
        1 -> ScreenshotListFragment()
        2 -> MainMenuFragment()
        else -> SettingsFragment()
    }

    private fun showTab(index: Int) {
        // Choosing the tab already shown does nothing, so an open selection stays open.
        if (index == currentTab) return
        exitSelection()
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // Fragments are hidden, never removed, so each list keeps its state across switches, and a
        // tab's fragment is added only on its first visit. For example, going from 0 to 2 the
        // first time hides records, skips screenshots if it was never opened, and adds
        // MainMenuFragment.
        tags.forEachIndexed { i, tag ->
            val fragment = fm.findFragmentByTag(tag)
            if (i == index) {
                if (fragment == null) transaction.add(R.id.main_container, newTab(i), tag) else transaction.show(fragment)
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        // Committed at once, so findFragmentByTag sees the new fragment right after this line, and
        // allowed to run even after the state was saved.
        transaction.commitNowAllowingStateLoss()
        currentTab = index
        tabs.forEachIndexed { i, id -> find<View>(id).isSelected = i == index }
        // The record button belongs to the recordings tab.
        recordContainer.visibility = if (index == 0) View.VISIBLE else View.GONE
    }

    private fun shareSelected() {
        // Tabs 2 and 3 have no selection, so share and delete do nothing there.
        when (currentTab) {
            0 -> recordList()?.getAdapter()?.shareSelected()
            1 -> screenshotList()?.getAdapter()?.shareSelected()
        }
    }

    private fun deleteSelected() {
        when (currentTab) {
            0 -> recordList()?.getAdapter()?.confirmDelete()
            1 -> screenshotList()?.getAdapter()?.confirmDelete()
        }
    }

    private fun exitSelection() {
        // Returns early when the bar is unbound or hidden, so showTab's call costs nothing without
        // a selection.
        if (!::selectionBar.isInitialized || selectionBar.visibility != View.VISIBLE) return
        // Each adapter leaves selection mode only if it is in it: the recordings one through
        // exitSelectionMode, the screenshots one through clearSelection.
        recordList()?.takeIf { it.view != null }?.getAdapter()?.let { if (it.isSelectionMode) it.exitSelectionMode() }
        screenshotList()?.getAdapter()?.let { if (it.isSelectionMode) it.clearSelection() }
        hideSelectionBar()
    }

    /** The view the recordings list finds its record button in. */
    fun getRecordContainer(): ViewGroup = recordContainer

    /** The recordings list has come on screen. */
    fun onRecordListShown() {
        presenter.updateSpaceAndProgress()
    }

    fun showSelectionBar(size: Int) {
        selectionCount.text = getString(R.string.main_selection_count, size)
        selectionBar.visibility = View.VISIBLE
    }

    fun hideSelectionBar() {
        selectionBar.visibility = View.GONE
    }

    fun isInForeground(): Boolean = resumed

    fun showProgress(messageRes: Int) {
        dismissProgress()
        // Once finishing, no new dialog is shown, though the old one has still been dismissed.
        if (isFinishing) return
        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(messageRes))
            setCancelable(false)
            show()
        }
    }

    fun dismissProgress() {
        progressDialog?.let {
            // Only a showing dialog is dismissed, but the reference is dropped in either case.
            if (it.isShowing) it.dismiss()
        }
        progressDialog = null
    }

    /* PlayerControls: MainActPresenter's view. */

    override fun getContext(): Activity = this

    // updateScreenshotSwitch
    override fun setAudioOpen(isOpen: Boolean) {
        screenshotSwitch.isChecked = isOpen
    }

    // updateRecordingSwitch (the brush)
    override fun setCameraOpen(isOpen: Boolean) {
        brushSwitch.isChecked = isOpen
    }

    override fun setFloatingOpen(isOpen: Boolean) {
        floatingSwitch.isChecked = isOpen
    }

    /** The used share of the storage, 0 to 1. */
    override fun setProgress(progress: Float) {
        // Scales the 0-to-1 share to the bar's max: with max 100, 0.42 gives 42. toInt truncates,
        // so 0.999 gives 99.
        storageProgress.progress = (progress * storageProgress.max).toInt()
    }

    // updateCameraSwitch
    override fun setScreenShotOpen(isOpen: Boolean) {
        cameraSwitch.isChecked = isOpen
    }

    override fun setStatusText(text: String) {
        statusText.text = text
    }

    /**
     * EventBus delivers on the main thread, so the switch is set directly whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onUpdateBrushSwitch(event: ScreenRecordEvent) {
        brushSwitch.isChecked = event.isEnabled
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onUpdateCameraSwitch(event: FlagHolder) {
        cameraSwitch.isChecked = event.isEnabled
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onUpdateFloatingState(event: AudioEvent) {
        floatingSwitch.isChecked = event.isEnabled
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onUpdateScreenShotSwitch(event: MicrophoneEvent) {
        screenshotSwitch.isChecked = event.isEnabled
    }

    /** Back to the recordings. */
    override fun onReset() {
        showTab(0)
    }

    companion object {
        /**
         * Bundle key for currentTab.
         */
        private const val KEY_TAB = "main_tab"

        /** The picture the photo viewer shows last (its shared element on return). */
        var lastPosition: Int = 0

        /** The picture the screenshots list opened. */
        var currentPosition: Int = 0
    }
}
