package com.dalrarix.router.core.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;
import unnamed.Listener3;
import unnamed.ResultCallback3;

/**
 * Interceptor service in core module
 */
public interface IInterceptorService extends IProvider {

    /**
     * Do interception.
     *
     * @param request  routeRequest
     * @param resultCallback resultCallback
     */
    void j(Listener3 request, ResultCallback3 resultCallback);
}
