package com.milelia.screenrecorder.common.services.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The floating controls' way into the record service: commands by action name, and the recorded time.
 */
public interface IFSController extends IProvider {
    void start(Context context, String cmd);

    void sendWithValue(Context context, String cmd, int param);

    void startWithValue(Context context, String cmd, int param);

    void reset();

    long getRecordedTime();
}
