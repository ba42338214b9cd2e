/*
 * Reads the audio recording state on the IO dispatcher and reports that state, plus whether it
 * equals 2, to a listener on the main thread. A single lazily created instance is shared, using
 * double-checked locking on the volatile field. The isChecking flag is set inside the launched
 * coroutine and cleared after the listener runs. A call made while it is set returns at once.
 */
package com.milelia.screenrecorder.home.record.start

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import unnamed.ErrorReporter
import unnamed.StringDecoder2

class AudioStateChecker {

    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    @Volatile private var isChecking = false

    companion object {

        @Volatile
        private var instance: AudioStateChecker? = null

        @JvmField
        val tag = StringDecoder2.decode("", "")

        fun getInstance(): AudioStateChecker {
            return instance ?: synchronized(this) {
                instance ?: AudioStateChecker().also { instance = it }
            }
        }
    }

    interface AudioStateListener {
        fun onResult(recordAudioState: Int, audioOccupied: Boolean)
    }

    fun setChecking(checking: Boolean) {
        isChecking = checking
    }

    fun checkAudioOccupied(listener: AudioStateListener?) {
        // A call that arrives during a check returns without ever calling its listener.
        if (isChecking) {
            return
        }

        var audioOccupied = false

        scope.launch {
            setChecking(true)

            // Stays 3 if getAudioState throws before assigning, so the listener then receives 3.
            var recordAudioState = 3

            val checkTask = async(Dispatchers.IO) {
                recordAudioState = ErrorReporter.getAudioState()
                // Only state 2 counts as occupied; every other value gives false.
                return@async recordAudioState == 2
            }

            // A failure inside the IO task surfaces from await and is reported as not occupied.
            audioOccupied = try {
                checkTask.await()
            } catch (e: Exception) {
                false
            }

            // Runs on the main thread because the scope is built on Dispatchers.Main.
            listener?.onResult(recordAudioState, audioOccupied)

            setChecking(false)
        }
    }
}
