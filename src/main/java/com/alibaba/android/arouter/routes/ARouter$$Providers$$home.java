/*
 * Maps the IFSController interface name to RecordServiceController, so ARouter can find that
 * service by interface. The stored path /WnotYTWV/iZN2fB5i matches the key in the WnotYTWV group
 * table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.milelia.screenrecorder.home.service.floating.RecordServiceController;

import java.util.Map;

public class ARouter$$Providers$$home implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.milelia.screenrecorder.common.services.interfaces.IFSController", RouteMeta.build(RouteType.PROVIDER, RecordServiceController.class, "/WnotYTWV/iZN2fB5i", "WnotYTWV", null, -1, Integer.MIN_VALUE));
  }
}
