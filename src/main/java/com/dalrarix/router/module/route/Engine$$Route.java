/*
 * Route module whose load registers RecorderController as a service with the router obtained from
 * Notifier.
 */
package com.dalrarix.router.module.route;

import com.milelia.screenrecorder.engine.RecorderController;

import unnamed.Notifier;
import unnamed.RouteModule;

public class Engine$$Route implements RouteModule {
    @Override
    public void load() {
        Notifier.getRouter().registerService(RecorderController.class);
    }

}
