/*
 * A releasable player bounded by maximum width and height that reports a boolean result to a
 * nullable listener.
 */
package com.milelia.screenrecorder.home.result.video

interface VideoPlayer {

    fun setMaxHeight(maxSize: Int)
    fun release()
    fun setListener(resultListener: ResultListener?)
    fun setMaxWidth(maxSize: Int)

    interface ResultListener {
        fun onResult(succeed: Boolean)
    }
}
