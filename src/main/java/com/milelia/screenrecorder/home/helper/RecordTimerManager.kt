/*
 * Blinks a recording overlay inside the given container while the recorder state asks for it.
 * PlaybackState events from EventBus and page resumes start or stop a 500 ms CountDownTimer whose
 * ticks toggle the overlay's alpha. ON_CREATE registers the instance on the bus and ON_DESTROY
 * unregisters it. Pausing always stops the blink and restores full opacity, and resuming re-reads
 * RecorderSettings to decide whether to restart it.
 */
package com.milelia.screenrecorder.home.helper

import android.os.CountDownTimer
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import org.greenrobot.eventbus.ThreadMode
import unnamed.PageLifecycleObserver
import unnamed.PlaybackState
import unnamed.RecorderSettings
import unnamed.RecordOverlay
import unnamed.StringDecoder2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RecordTimerManager(private val startRecordDirectContainer: ViewGroup) : PageLifecycleObserver {

    private val overlayHolder: RecordOverlay = RecordOverlay.create(startRecordDirectContainer)

    /**
     * Guards start and stop so the timer is never started twice, and a stop while already stopped
     * does no work, including the alpha reset.
     */
    private var timerRunning = false

    private var timer: CountDownTimer? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        pauseTimer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumeTimer()
    }

    private fun pauseTimer() {
        updateTimer(false)
    }

    private fun resumeTimer() {
        val state: PlaybackState = RecorderSettings.getInstance().getConfig()
        // When getMuted is false nothing happens, so the timer stays stopped from onPause;
        // otherwise getLooping decides between start and stop.
        if (state.getMuted()) {
            updateTimer(state.getLooping())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRecordingState(event: PlaybackState?) {
        // A null event is treated like an unmuted one and stops the blink.
        if (event == null || !event.getMuted()) {
            updateTimer(false)
        } else {
            updateTimer(event.getLooping())
        }
    }

    private fun startTimer() {
        // Created once and reused, since a cancelled CountDownTimer can be started again.
        if (timer == null) {
            // Practically endless timer that toggles the overlay every 500 ms
            timer = object : CountDownTimer(536870911L, 500L) {
                override fun onTick(millisUntilFinished: Long) {
                    setTransparent(true)
                }

                override fun onFinish() {
                    stopTimer()
                }
            }
        }
        if (!timerRunning) {
            timerRunning = true
            timer?.start()
        }
    }

    private fun stopTimer() {
        if (!timerRunning) {
            return
        }
        timer?.cancel()
        timerRunning = false
        setTransparent(false)
    }

    private fun updateTimer(start: Boolean) {
        if (start) {
            startTimer()
        } else {
            stopTimer()
        }
    }

    private fun setTransparent(enableTransparent: Boolean) {
        // With true this toggles: alpha 1.0 becomes 0.13 and any other value goes back to 1.0, so
        // ticks alternate every 500 ms; with false it always restores 1.0.
        if (enableTransparent && overlayHolder.view.alpha == 1.0f) {
            overlayHolder.view.alpha = 0.13f
        } else {
            overlayHolder.view.alpha = 1.0f
        }
    }

    companion object {
        @JvmField
        val TAG: String = StringDecoder2.decode("", "")
    }
}
