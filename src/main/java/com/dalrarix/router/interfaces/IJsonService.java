package com.dalrarix.router.interfaces;

import java.lang.reflect.Type;

import unnamed.BaseService;

/**
 * Json service, parses json into objects.
 */
public interface IJsonService extends BaseService {

    /**
     * Parse json to object
     */
    <T> T g(String input, Type clazz);

}
