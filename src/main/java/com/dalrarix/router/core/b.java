package com.dalrarix.router.core;

import java.util.Map;

import unnamed.Loadable;
import unnamed.Notifier;

/** The index of route groups that the route modules fill: group name -> its loader. */
public final class b {
    private b() {
    }

    public static Map<String, Loadable> g() {
        return Notifier.getInstance().getGroups();
    }
}
