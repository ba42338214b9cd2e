package com.milelia.screenrecorder.video.widget.kpswitch;

public class MyKPSwitchFSPanelLinearLayout {
}
