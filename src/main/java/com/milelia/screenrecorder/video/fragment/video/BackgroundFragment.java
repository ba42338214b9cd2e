package com.milelia.screenrecorder.video.fragment.video;

public class BackgroundFragment {
}
