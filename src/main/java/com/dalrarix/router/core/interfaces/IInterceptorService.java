package com.dalrarix.router.core.interfaces;

import unnamed.BaseService;
import unnamed.ItemRecord;
import unnamed.ResultCallback3;

/**
 * Interceptor service in core module
 */
public interface IInterceptorService extends BaseService {

    /**
     * Do interception.
     *
     * @param request  routeRequest
     * @param resultCallback resultCallback
     */
    void j(ItemRecord request, ResultCallback3 resultCallback);
}
