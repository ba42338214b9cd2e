/*
 * Maps the IRecorderMController interface name to a provider RouteMeta, so ARouter can resolve
 * that service by type. The stored path /DsGdeL3c/UH3BSCsg is the same key the DsGdeL3c group
 * table uses.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.milelia.screenrecorder.engine.RecorderController;

import java.util.Map;

public class ARouter$$Providers$$engine implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.milelia.screenrecorder.common.services.interfaces.IRecorderMController", RouteMeta.build(RouteType.PROVIDER, RecorderController.class, "/DsGdeL3c/UH3BSCsg", "DsGdeL3c", null, -1, Integer.MIN_VALUE));
  }
}
