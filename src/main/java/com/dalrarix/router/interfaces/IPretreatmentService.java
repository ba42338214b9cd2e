/*
 * Provider contract that returns a boolean for a Context and a Listener3 request.
 */
package com.dalrarix.router.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import unnamed.Listener3;

public interface IPretreatmentService extends IProvider {

    boolean f(Context context, Listener3 request);
}
