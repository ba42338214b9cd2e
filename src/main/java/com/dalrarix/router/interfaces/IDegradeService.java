package com.dalrarix.router.interfaces;

import android.content.Context;

import unnamed.BaseService;
import unnamed.ItemRecord;

/**
 * Service type that adds one method over BaseService, taking an Android context and a route
 * record.
 */
public interface IDegradeService extends BaseService {

    /**
     * Takes the caller's context together with the route record.
     */
    void m(Context context, ItemRecord record);
}
