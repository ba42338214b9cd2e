/*
 * Vibrates the device on each detected shake so the gesture screen can preview its threshold,
 * unless suppressed. The host adds it as a lifecycle observer. ON_START gets the sensor and
 * vibrator services, builds a new ShakeDetector and registers it, and ON_PAUSE unregisters it.
 */
package com.milelia.screenrecorder.home.gesture

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.SensorManager
import android.os.Vibrator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import unnamed.PageLifecycleObserver
import unnamed.ShakeDetector
import unnamed.StringDecoder2

class GestureShakePreview(private val context: Context) : PageLifecycleObserver {

    private var shakeDetector: ShakeDetector? = null

    private var sensorManager: SensorManager? = null

    private var suppressed: Boolean = false

    /**
     * Called back by the detector; vibrates for 100 ms unless suppressed or no vibrator was given.
     */
    private fun vibrateUnlessSuppressed(vibrator: Vibrator?) {
        if (!suppressed && vibrator != null) {
            vibrator.vibrate(100)
        }
    }

    fun setSuppressed(value: Boolean) {
        suppressed = value
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onPagePause() {
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(shakeDetector)
        }
    }

    @SuppressLint("MissingPermission")
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun onPageStart() {
        sensorManager = context.getSystemService(SensorManager::class.java) as SensorManager
        val vibrator: Vibrator = context.getSystemService(Vibrator::class.java) as Vibrator
        // A new detector is built on every start, so state from an earlier detector is not carried
        // over.
        shakeDetector = ShakeDetector(
            vibrator, { vibrateUnlessSuppressed(it) }, 100
        )
        val sensorManager: SensorManager? = sensorManager
        if (sensorManager != null) {
            sensorManager.registerListener(
                shakeDetector, sensorManager.getDefaultSensor(1), 3
            )
        }
    }

    /**
     * Clears suppression and asks the current detector to update its sensitivity after a threshold
     * change; does nothing more before the first start.
     */
    fun resetShake() {
        suppressed = false
        if (shakeDetector != null) {
            shakeDetector!!.updateSensitivity()
        }
    }

}
