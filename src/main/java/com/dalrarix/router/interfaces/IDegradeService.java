/*
 * Provider contract that takes a Context and a Listener3 record and returns nothing.
 */
package com.dalrarix.router.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import unnamed.Listener3;

public interface IDegradeService extends IProvider {

    void m(Context context, Listener3 record);
}
