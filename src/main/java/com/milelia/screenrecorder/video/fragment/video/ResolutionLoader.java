/*
 * Fills the resolution seek bar from a task posted to the main thread. It puts each supported
 * resolution no larger than the fragment's maximum into the shared list, skipping values already
 * there, then reverses the list, makes one label per entry and sets the bar's range and current
 * stop. The seek bar listener in VideoResolutionFragment reads this same list by stop index.
 */
package com.milelia.screenrecorder.video.fragment.video;

import java.util.Collections;
import java.util.List;
import unnamed.StringDecoder2;


class ResolutionLoader implements Runnable {

    final VideoResolutionFragment fragment;
    final List items;

    ResolutionLoader(VideoResolutionFragment videoResolutionFragment, List arrayList) {
        this.fragment = videoResolutionFragment;
        this.items = arrayList;
    }

    @Override
    public void run() {
        for (int i2 = 0; i2 < fragment.getSupportedResolutions().length; i2++) {
            int resolution = fragment.getSupportedResolutions()[i2];
            if (resolution <= fragment.getMaxResolution() && !items.contains(resolution)) {
                fragment.getSourceShortSide();
                items.add(Integer.valueOf(resolution));
            }
        }
        Collections.reverse(items);
        String[] labels = new String[items.size()];
        for (int i3 = 0; i3 < items.size(); i3++) {
            labels[i3] = ((Integer) items.get(i3)) + StringDecoder2.decode("", "");
        }
        // Each stop spans 100 progress units, so four resolutions give a maximum of 300.
        fragment.resolutionSeekBar.setMax((items.size() - 1) * 100);
        fragment.resolutionSeekBar.setIndicatorText(labels);
        fragment.resolutionSeekBar.setCurrentProgress(fragment.getSelectedResolution() + StringDecoder2.decode("", ""));
    }
}
