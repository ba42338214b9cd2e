package com.milelia.screenrecorder.video.widget;

public class TimeRulerView {
}
