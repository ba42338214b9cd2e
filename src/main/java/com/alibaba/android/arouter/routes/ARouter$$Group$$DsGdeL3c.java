/*
 * Registers the DsGdeL3c route group, which holds one provider route backed by RecorderController;
 * ARouter calls loadInto when that group is first resolved through the engine root table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.milelia.screenrecorder.engine.RecorderController;

import java.util.Map;

public class ARouter$$Group$$DsGdeL3c implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/DsGdeL3c/UH3BSCsg", RouteMeta.build(RouteType.PROVIDER, RecorderController.class, "/dsgdel3c/uh3bscsg", "dsgdel3c", null, -1, Integer.MIN_VALUE));
  }
}
