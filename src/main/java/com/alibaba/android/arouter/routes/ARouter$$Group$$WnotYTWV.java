/*
 * Fills ARouter's route table with the WnotYTWV group: twenty-eight activity routes and one
 * provider route. The home root table maps the group name to this class, so loadInto runs only
 * when a path under /WnotYTWV/ is first resolved. Each put keys a RouteMeta by its mixed-case
 * path, and later navigation looks routes up by that key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.milelia.screenrecorder.home.MainActivity;
import com.milelia.screenrecorder.home.detail.FullPlayActivity;
import com.milelia.screenrecorder.home.detail.ProActivity;
import com.milelia.screenrecorder.home.detail.ProDetailActivity;
import com.milelia.screenrecorder.home.detail.gallery.PhotoViewerActivity;
import com.milelia.screenrecorder.home.feedback.FeedbackActivity;
import com.milelia.screenrecorder.home.gesture.GestureControlActivity;
import com.milelia.screenrecorder.home.gesture.ShakeStopTipsActivity;
import com.milelia.screenrecorder.home.guide.FloatPermsGuideActivity;
import com.milelia.screenrecorder.home.helper.RequestPermissionActivity;
import com.milelia.screenrecorder.home.helper.internalapp.InternalAppsActivity;
import com.milelia.screenrecorder.home.language.LanguageActivity;
import com.milelia.screenrecorder.home.receiver.NotificationActivity;
import com.milelia.screenrecorder.home.record.prompt.AudioErrorActivity;
import com.milelia.screenrecorder.home.record.prompt.AudioErrorActivity2;
import com.milelia.screenrecorder.home.record.prompt.RecordTipsActivity;
import com.milelia.screenrecorder.home.record.prompt.RecordTipsActivity2;
import com.milelia.screenrecorder.home.record.prompt.WarningActivity;
import com.milelia.screenrecorder.home.record.start.RecordActivity;
import com.milelia.screenrecorder.home.result.SavingActivity;
import com.milelia.screenrecorder.home.result.screenshot.ScreenShotResultActivity;
import com.milelia.screenrecorder.home.result.video.VideoRecordResultActivity;
import com.milelia.screenrecorder.home.service.floating.RecordServiceController;
import com.milelia.screenrecorder.home.setting.audio.AudioSettingActivity;
import com.milelia.screenrecorder.home.setting.video.VideoSettingActivity;
import com.milelia.screenrecorder.home.share.ShareActivity;
import com.milelia.screenrecorder.home.splash.guide.FitstGuideActivity;
import com.milelia.screenrecorder.home.splash.pre.PreSplashActivity;
import com.milelia.screenrecorder.home.web.CommonWebViewAct;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements IRouteGroup so ARouter can create this class from the class object stored in the root
 * table and call loadInto with its shared route map.
 */
public class ARouter$$Group$$WnotYTWV implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Arguments to RouteMeta.build, in order: route type, target class, a lowercase copy of the
    // path, the lowercase group, an optional parameter-type map, priority -1 and extra
    // Integer.MIN_VALUE. The map is null here, so no fields are declared for injection. Every
    // entry below follows this pattern.
    atlas.put("/WnotYTWV/AsBmBdpD", RouteMeta.build(RouteType.ACTIVITY, VideoRecordResultActivity.class, "/wnotytwv/asbmbdpd", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/Bk930oIu", RouteMeta.build(RouteType.ACTIVITY, FullPlayActivity.class, "/wnotytwv/bk930oiu", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/GmgSIPN8", RouteMeta.build(RouteType.ACTIVITY, VideoSettingActivity.class, "/wnotytwv/gmgsipn8", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/IKgGb96z", RouteMeta.build(RouteType.ACTIVITY, RequestPermissionActivity.class, "/wnotytwv/ikggb96z", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/Ienj3VfU", RouteMeta.build(RouteType.ACTIVITY, RecordTipsActivity.class, "/wnotytwv/ienj3vfu", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/JYyNBxRp", RouteMeta.build(RouteType.ACTIVITY, RecordActivity.class, "/wnotytwv/jyynbxrp", "wnotytwv", null, -1, Integer.MIN_VALUE));
    // MainActivity's route has no declared parameters, so a caller's extras pass through the
    // Intent but nothing is autowired from this table.
    atlas.put("/WnotYTWV/Lh9lq19s", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/wnotytwv/lh9lq19s", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/MHhhc9tr", RouteMeta.build(RouteType.ACTIVITY, PreSplashActivity.class, "/wnotytwv/mhhhc9tr", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/OqSvkaLpl", RouteMeta.build(RouteType.ACTIVITY, ProDetailActivity.class, "/wnotytwv/oqsvkalpl", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/PiOIF2OC", RouteMeta.build(RouteType.ACTIVITY, AudioSettingActivity.class, "/wnotytwv/pioif2oc", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/PoFGEUUt", RouteMeta.build(RouteType.ACTIVITY, ShareActivity.class, "/wnotytwv/pofgeuut", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/TnnrPa5U", RouteMeta.build(RouteType.ACTIVITY, ScreenShotResultActivity.class, "/wnotytwv/tnnrpa5u", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/VyU2sJXl", RouteMeta.build(RouteType.ACTIVITY, InternalAppsActivity.class, "/wnotytwv/vyu2sjxl", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/a5I6F0me", RouteMeta.build(RouteType.ACTIVITY, WarningActivity.class, "/wnotytwv/a5i6f0me", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/cnBfPjcC", RouteMeta.build(RouteType.ACTIVITY, GestureControlActivity.class, "/wnotytwv/cnbfpjcc", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/d0G0dABw", RouteMeta.build(RouteType.ACTIVITY, AudioErrorActivity.class, "/wnotytwv/d0g0dabw", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/dhUZvFlN", RouteMeta.build(RouteType.ACTIVITY, LanguageActivity.class, "/wnotytwv/dhuzvfln", "wnotytwv", null, -1, Integer.MIN_VALUE));
    // This is the only activity entry with a parameter map. The extra named content carries type
    // code 8, which ARouter's autowiring reads to decide how to pull that value from the Intent.
    // The double-brace initializer builds an anonymous HashMap subclass each time loadInto runs.
    atlas.put("/WnotYTWV/eyBBySa9", RouteMeta.build(RouteType.ACTIVITY, CommonWebViewAct.class, "/wnotytwv/eybbysa9", "wnotytwv", new HashMap<String, Integer>() {{put("content", 8); }}, -1, Integer.MIN_VALUE));
    // This is the group's only provider entry. The home provider index points the IFSController
    // interface name at this same path, so a lookup by interface or by path reaches
    // RecordServiceController.
    atlas.put("/WnotYTWV/iZN2fB5i", RouteMeta.build(RouteType.PROVIDER, RecordServiceController.class, "/wnotytwv/izn2fb5i", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/mKoiLsc", RouteMeta.build(RouteType.ACTIVITY, ProActivity.class, "/wnotytwv/mkoilsc", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/r6U59PKc", RouteMeta.build(RouteType.ACTIVITY, RecordTipsActivity2.class, "/wnotytwv/r6u59pkc", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/rxbu6L9Q", RouteMeta.build(RouteType.ACTIVITY, FloatPermsGuideActivity.class, "/wnotytwv/rxbu6l9q", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/s1O27poe", RouteMeta.build(RouteType.ACTIVITY, AudioErrorActivity2.class, "/wnotytwv/s1o27poe", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/sSKC0mpn", RouteMeta.build(RouteType.ACTIVITY, SavingActivity.class, "/wnotytwv/sskc0mpn", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/sWMj5QHr", RouteMeta.build(RouteType.ACTIVITY, FitstGuideActivity.class, "/wnotytwv/swmj5qhr", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/si1CmY0s", RouteMeta.build(RouteType.ACTIVITY, ShakeStopTipsActivity.class, "/wnotytwv/si1cmy0s", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/uLfSj7gu", RouteMeta.build(RouteType.ACTIVITY, FeedbackActivity.class, "/wnotytwv/ulfsj7gu", "wnotytwv", null, -1, Integer.MIN_VALUE));
    atlas.put("/WnotYTWV/w2szGrLD", RouteMeta.build(RouteType.ACTIVITY, PhotoViewerActivity.class, "/wnotytwv/w2szgrld", "wnotytwv", null, -1, Integer.MIN_VALUE));
    // This is the last entry. Because atlas is a map, the order of these puts has no effect, but a
    // second put with an existing key would silently replace the earlier RouteMeta.
    atlas.put("/WnotYTWV/yvN4HOr7", RouteMeta.build(RouteType.ACTIVITY, NotificationActivity.class, "/wnotytwv/yvn4hor7", "wnotytwv", null, -1, Integer.MIN_VALUE));
  }
}
