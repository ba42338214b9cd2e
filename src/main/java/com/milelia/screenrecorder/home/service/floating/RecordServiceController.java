/*
 * Adapts the IFSController interface to RecordService by forwarding each command, with or without
 * an int value, to that service's static start and send helpers. init and reset do nothing, so no
 * call order is needed, and the recorded time is read straight from RecordService's shared static
 * counter.
 */
package com.milelia.screenrecorder.home.service.floating;

import android.content.Context;

import com.milelia.screenrecorder.common.services.interfaces.IFSController;
import com.milelia.screenrecorder.home.service.RecordService;

public class RecordServiceController implements IFSController {
    @Override
    public void init(Context context) {
    }

    @Override
    public void start(Context context, String cmd) {
        RecordService.startWithAction(context, cmd);
    }

    @Override
    public void sendWithValue(Context context, String cmd, int param) {
        RecordService.sendActionWithValue(context, cmd, param);
    }

    @Override
    public void startWithValue(Context context, String cmd, int param) {
        RecordService.startWithActionAndValue(context, cmd, param);
    }

    @Override
    public void reset() {

    }

    @Override
    public long getRecordedTime() {
        return RecordService.elapsedTime;
    }
}
