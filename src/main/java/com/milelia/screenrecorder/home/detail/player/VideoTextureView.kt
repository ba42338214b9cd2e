package com.milelia.screenrecorder.home.detail.player

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

class VideoTextureView(context: Context, attrs: AttributeSet?) : TextureView(context, attrs) {
    private var videoWidth = 0
    private var videoHeight = 0

    /**
     * Set the video's intrinsic dimensions
     *
     * If the new values are different from the current ones, this will trigger
     * a [View.requestLayout] call.
     *
     * @param videoWidth The new intrinsic width of the surface
     * @param videoHeight The new intrinsic height of the surface
     */
    fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        if (videoWidth < 0 || videoHeight < 0) {
            return
        }
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth
            this.videoHeight = videoHeight
            requestLayout()
        }
    }

    /**
     * Refer to [View.onMeasure] and
     * default implementation in [View.getDefaultSize]
     * method.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = View.getDefaultSize(videoWidth, widthMeasureSpec)
        var height = View.getDefaultSize(videoHeight, heightMeasureSpec)

        if (videoWidth > 0 && videoHeight > 0) {
            val widthSpecMode: Int = MeasureSpec.getMode(widthMeasureSpec)
            val widthSpecSize: Int = MeasureSpec.getSize(widthMeasureSpec)
            val heightSpecMode: Int = MeasureSpec.getMode(heightMeasureSpec)
            val heightSpecSize: Int = MeasureSpec.getSize(heightMeasureSpec)
            if (widthSpecMode == MeasureSpec.EXACTLY
                && heightSpecMode == MeasureSpec.EXACTLY
            ) {
                // the size is fixed
                width = widthSpecSize
                height = heightSpecSize

                // for compatibility, we adjust size based on aspect ratio
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                width = widthSpecSize
                height = width * videoHeight / videoWidth
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    height = heightSpecSize
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                height = heightSpecSize
                width = height * videoWidth / videoHeight
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    width = widthSpecSize
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                width = videoWidth
                height = videoHeight
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // too tall, decrease both width and height
                    height = heightSpecSize
                    width = height * videoWidth / videoHeight
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // too wide, decrease both width and height
                    width = widthSpecSize
                    height = width * videoHeight / videoWidth
                }
            }
        }
        setMeasuredDimension(width, height)
    }
}
