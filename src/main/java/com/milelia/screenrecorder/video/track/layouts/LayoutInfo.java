package com.milelia.screenrecorder.video.track.layouts;

/** One move of a drag on the item tracks: the touch, its delta and how far the slider may follow. */
class LayoutInfo {
    float x;
    float y;
    float deltaX;
    float deltaY;
    float scrolledOffset;
    float sliderOffset;
    float sliderWidth;
    float moveX;
    float moveY;
}
