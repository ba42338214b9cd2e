/*
 * Registers this module's screens with the router obtained from Notifier. load registers
 * RecordServiceController as a service right away, but it only puts a lazy Loadable under the
 * group key "WnotYTWV" into the map that b.g() returns. The 32 path-to-activity bindings in
 * registerRoutes are added only when something calls that Loadable's load. Each path begins with
 * the same group segment, which ties the routes to that key.
 */
package com.dalrarix.router.module.route;

import com.milelia.screenrecorder.home.MainActivity;
import com.milelia.screenrecorder.home.detail.FullPlayActivity;
import com.milelia.screenrecorder.home.detail.ProActivity;
import com.milelia.screenrecorder.home.detail.ProDetailActivity;
import com.milelia.screenrecorder.home.detail.ProWeeklyActivity;
import com.milelia.screenrecorder.home.detail.gallery.PhotoViewerActivity;
import com.milelia.screenrecorder.home.feedback.FeedbackActivity;
import com.milelia.screenrecorder.home.gesture.GestureControlActivity;
import com.milelia.screenrecorder.home.gesture.ShakeStopTipsActivity;
import com.milelia.screenrecorder.home.guide.FloatPermsGuideActivity;
import com.milelia.screenrecorder.home.guide.GuideActivity;
import com.milelia.screenrecorder.home.guide.faq.FAQActivity;
import com.milelia.screenrecorder.home.helper.RequestPermissionActivity;
import com.milelia.screenrecorder.home.helper.internalapp.InternalAppsActivity;
import com.milelia.screenrecorder.home.language.LanguageActivity;
import com.milelia.screenrecorder.home.receiver.NotificationActivity;
import com.milelia.screenrecorder.home.record.prompt.AudioErrorActivity;
import com.milelia.screenrecorder.home.record.prompt.AudioErrorActivity2;
import com.milelia.screenrecorder.home.record.prompt.RecordTipsActivity;
import com.milelia.screenrecorder.home.record.prompt.WarningActivity;
import com.milelia.screenrecorder.home.record.start.RecordActivity;
import com.milelia.screenrecorder.home.result.Saving2Activity;
import com.milelia.screenrecorder.home.result.SavingActivity;
import com.milelia.screenrecorder.home.result.screenshot.ScreenShotResult2Activity;
import com.milelia.screenrecorder.home.result.screenshot.ScreenShotResultActivity;
import com.milelia.screenrecorder.home.result.video.VideoRecordResult2Activity;
import com.milelia.screenrecorder.home.result.video.VideoRecordResultActivity;
import com.milelia.screenrecorder.home.service.floating.RecordServiceController;
import com.milelia.screenrecorder.home.setting.audio.AudioSettingActivity;
import com.milelia.screenrecorder.home.setting.video.VideoSettingActivity;
import com.milelia.screenrecorder.home.share.ShareActivity;
import com.milelia.screenrecorder.home.splash.pre.PreSplashActivity;
import com.milelia.screenrecorder.home.web.CommonWebViewAct;
import com.dalrarix.router.core.b;

import java.util.Map;

import unnamed.Notifier;
import unnamed.Loadable;
import unnamed.RouteModule;

public class Home$$Route implements RouteModule {
    /**
     * Each statement binds one exact path string to one activity class. The path segments are
     * opaque identifiers that callers navigate by, so changing one breaks lookups of that screen,
     * and a new route needs the "/WnotYTWV/" prefix to belong to this group.
     */
    private void registerRoutes() {
        Notifier.getRouter().route("/WnotYTWV/AsBmBdpD").to(VideoRecordResultActivity.class);
        Notifier.getRouter().route("/WnotYTWV/Bk930oIu").to(FullPlayActivity.class);
        Notifier.getRouter().route("/WnotYTWV/GmgSIPN8").to(VideoSettingActivity.class);
        Notifier.getRouter().route("/WnotYTWV/IKgGb96z").to(RequestPermissionActivity.class);
        Notifier.getRouter().route("/WnotYTWV/Ienj3VfU").to(RecordTipsActivity.class);
        Notifier.getRouter().route("/WnotYTWV/JYyNBxRp").to(RecordActivity.class);
        Notifier.getRouter().route("/WnotYTWV/Lh9lq19s").to(MainActivity.class);
        Notifier.getRouter().route("/WnotYTWV/MHhhc9tr").to(PreSplashActivity.class);
        Notifier.getRouter().route("/WnotYTWV/OqSvkaLpl").to(ProDetailActivity.class);
        Notifier.getRouter().route("/WnotYTWV/PiOIF2OC").to(AudioSettingActivity.class);
        Notifier.getRouter().route("/WnotYTWV/PoFGEUUt").to(ShareActivity.class);
        Notifier.getRouter().route("/WnotYTWV/TnnrPa5U").to(ScreenShotResultActivity.class);
        Notifier.getRouter().route("/WnotYTWV/VyU2sJXl").to(InternalAppsActivity.class);
        Notifier.getRouter().route("/WnotYTWV/a5I6F0me").to(WarningActivity.class);
        Notifier.getRouter().route("/WnotYTWV/clT7rZ1o").to(Saving2Activity.class);
        Notifier.getRouter().route("/WnotYTWV/cnBfPjcC").to(GestureControlActivity.class);
        Notifier.getRouter().route("/WnotYTWV/d0G0dABw").to(AudioErrorActivity.class);
        Notifier.getRouter().route("/WnotYTWV/dhUZvFlN").to(LanguageActivity.class);
        // This is the only route here that declares an argument, a string keyed "content", before
        // binding its target class; the other routes take no declared arguments.
        Notifier.getRouter().route("/WnotYTWV/eyBBySa9").withString("content", "content", false).to(CommonWebViewAct.class);
        Notifier.getRouter().route("/WnotYTWV/kNHyVnAI").to(GuideActivity.class);
        Notifier.getRouter().route("/WnotYTWV/lPU0yaf3").to(VideoRecordResult2Activity.class);
        Notifier.getRouter().route("/WnotYTWV/m0KnB4pa").to(ScreenShotResult2Activity.class);
        Notifier.getRouter().route("/WnotYTWV/mKoiLsc").to(ProActivity.class);
        Notifier.getRouter().route("/WnotYTWV/p9NmC2ctz").to(FAQActivity.class);
        Notifier.getRouter().route("/WnotYTWV/rxbu6L9Q").to(FloatPermsGuideActivity.class);
        Notifier.getRouter().route("/WnotYTWV/s1O27poe").to(AudioErrorActivity2.class);
        Notifier.getRouter().route("/WnotYTWV/sSKC0mpn").to(SavingActivity.class);
        Notifier.getRouter().route("/WnotYTWV/si1CmY0s").to(ShakeStopTipsActivity.class);
        Notifier.getRouter().route("/WnotYTWV/uLfSj7gu").to(FeedbackActivity.class);
        Notifier.getRouter().route("/WnotYTWV/uhidtwv6").to(ProWeeklyActivity.class);
        Notifier.getRouter().route("/WnotYTWV/w2szGrLD").to(PhotoViewerActivity.class);
        Notifier.getRouter().route("/WnotYTWV/yvN4HOr7").to(NotificationActivity.class);
    }

    /**
     * Registration is deferred: only the Loadable goes into the map now. Under the Map contract,
     * putting to an existing "WnotYTWV" key replaces the earlier entry instead of merging with it.
     */
    private void registerGroup(Map<String, Loadable> groups) {

        groups.put("WnotYTWV", new Loadable() {
            @Override
            public void load() {
              // This runs the whole route table each time load is called on this Loadable; nothing
              // here tracks whether the routes were already added.
              registerRoutes();
            }
        });
    }

    @Override
    public void load() {
        // The service is registered eagerly, before the group entry, so it is available even if
        // the route group is never loaded.
        Notifier.getRouter().registerService(RecordServiceController.class);
        // The map comes from b.g(), and the routes in it are added only once that map's entry is
        // loaded.
        registerGroup(b.g());
    }

}
