package com.milelia.screenrecorder.video.fragment.video;

/** The filter panel for a picture clip: the same choices as for a video clip. */
public class ImageFilterFragment extends VideoFilterFragment {
}
