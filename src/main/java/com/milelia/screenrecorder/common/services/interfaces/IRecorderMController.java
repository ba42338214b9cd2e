package com.milelia.screenrecorder.common.services.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The recorder engine's provider, as the router hands it out.
 */
public interface IRecorderMController extends IProvider {
}
