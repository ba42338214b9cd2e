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

import unnamed.Analytics2;
import unnamed.Loadable;
import unnamed.RouteModule;

public class Home$$Route implements RouteModule {
    /**
     * Runs only from the group Loadable below, not from load(), so none of these routes exist
     * until that group is loaded. Every path starts with the same segment that is used as the
     * group key, so a new route should keep that first segment to match its group.
     */
    private void registerRoutes() {
        Analytics2.getRouter().route("/WnotYTWV/AsBmBdpD").to(VideoRecordResultActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/Bk930oIu").to(FullPlayActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/GmgSIPN8").to(VideoSettingActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/IKgGb96z").to(RequestPermissionActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/Ienj3VfU").to(RecordTipsActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/JYyNBxRp").to(RecordActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/Lh9lq19s").to(MainActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/MHhhc9tr").to(PreSplashActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/OqSvkaLpl").to(ProDetailActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/PiOIF2OC").to(AudioSettingActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/PoFGEUUt").to(ShareActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/TnnrPa5U").to(ScreenShotResultActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/VyU2sJXl").to(InternalAppsActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/a5I6F0me").to(WarningActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/clT7rZ1o").to(Saving2Activity.class);
        Analytics2.getRouter().route("/WnotYTWV/cnBfPjcC").to(GestureControlActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/d0G0dABw").to(AudioErrorActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/dhUZvFlN").to(LanguageActivity.class);
        // This is the only route here that declares a string parameter, named content. All other
        // targets get no declared parameters.
        Analytics2.getRouter().route("/WnotYTWV/eyBBySa9").withString("content", "content", false).to(CommonWebViewAct.class);
        Analytics2.getRouter().route("/WnotYTWV/kNHyVnAI").to(GuideActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/lPU0yaf3").to(VideoRecordResult2Activity.class);
        Analytics2.getRouter().route("/WnotYTWV/m0KnB4pa").to(ScreenShotResult2Activity.class);
        Analytics2.getRouter().route("/WnotYTWV/mKoiLsc").to(ProActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/p9NmC2ctz").to(FAQActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/rxbu6L9Q").to(FloatPermsGuideActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/s1O27poe").to(AudioErrorActivity2.class);
        Analytics2.getRouter().route("/WnotYTWV/sSKC0mpn").to(SavingActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/si1CmY0s").to(ShakeStopTipsActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/uLfSj7gu").to(FeedbackActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/uhidtwv6").to(ProWeeklyActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/w2szGrLD").to(PhotoViewerActivity.class);
        Analytics2.getRouter().route("/WnotYTWV/yvN4HOr7").to(NotificationActivity.class);
    }

    /**
     * Adds one entry to the caller's map under the group key. Map.put replaces any Loadable
     * already stored under that key.
     */
    private void registerGroup(Map<String, Loadable> groups) {

        groups.put("WnotYTWV", new Loadable() {
            @Override
            public void load() {
              // Calling load more than once registers every route again.
              registerRoutes();
            }
        });
    }

    @Override
    public void load() {
        // The service is registered as soon as the module loads, while routes wait for their group
        // to load.
        Analytics2.getRouter().registerService(RecordServiceController.class);
        registerGroup(b.g());
    }

}
