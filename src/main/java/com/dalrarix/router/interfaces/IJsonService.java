package com.dalrarix.router.interfaces;

import java.lang.reflect.Type;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Json service, parses json into objects.
 */
public interface IJsonService extends IProvider {

    /**
     * Parse json to object
     */
    <T> T g(String input, Type clazz);

}
