package com.milelia.screenrecorder.engine;

import android.content.Context;

import com.milelia.screenrecorder.common.services.interfaces.IRecorderMController;
import com.milelia.screenrecorder.home.service.RecordService;

/** The recorder service the router hands out: tells whether a recording is running. */
public class RecorderController implements IRecorderMController {
    private static final RecorderController instance = new RecorderController();
    private final Recorder recorder = new Recorder();

    public static RecorderController getInstance() {
        return instance;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    @Override
    public void init(Context context) {
    }

    /** The screen recorder as seen from the rest of the app. */
    public static final class Recorder {
        public boolean isRecording() {
            return RecordService.isRecording();
        }
    }
}
