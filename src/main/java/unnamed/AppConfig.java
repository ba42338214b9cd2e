package unnamed;

import android.content.Context;

import java.util.List;

public class AppConfig {

    private static AppConfig instance;

    private Context appContext;
    private AppConfigProvider provider;

    public static final String channelKey = StringDecoder2.decode("", "");

    public static final String versionKey = StringDecoder2.decode("", "");

    public static final String imeiKey = StringDecoder2.decode("", "");

    public static final String defaultVersion = StringDecoder2.decode("", "");

    public static final String defaultChannel = StringDecoder2.decode("", "");

    // 私有构造函数，禁止外部直接实例化
    private AppConfig() {}

    // 获取单例实例
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public Context getContext() {
        return appContext != null ? appContext : (this.provider != null ? this.provider.getContextRaw() : null);
    }

    public long getTimestamp() {
        return appContext != null && this.provider != null ? this.provider.getTimestampRaw(appContext) : System.currentTimeMillis();
    }

    public String getVersion() {
        return this.provider != null ? this.provider.getVersionRaw() : defaultVersion;
    }

    public String getDeviceId(Context context) {
        return this.provider != null ? this.provider.getImei() : DeviceInfo5.getDeviceId(context);
    }

    public List<String> getInstalledApps() {
        return this.provider != null ? this.provider.getInstalledAppList() : null;
    }

    public String getChannel() {
        return this.provider != null ? this.provider.getChannelRaw() : defaultChannel;
    }

    public String getAndroidId(Context context) {
        return this.provider != null ? this.provider.getAndroidIdRaw() : DeviceInfo5.getAndroidId(context);
    }

    public String getSerialNumber() {
        return provider.getSerialNumberRaw();
    }

    public String getSessionId() {
        return this.provider != null ? this.provider.getSessionIdRaw() : "";
    }

    /* What the crash report (CrashReportUtil) reads; the provider's values under the report's names. */

    /** The key the crash report is filed under: the install's session id. */
    public String getReportKey() {
        return getSessionId();
    }

    /** The last line of a crash report: the channel the app was built for. */
    public String getReportFooter() {
        return getChannel();
    }

    /** Where crash reports are posted; a setting (system property crash.report.url), this machine by default. */
    public String getReportUrl() {
        return System.getProperty("crash.report.url", "http://localhost/");
    }

    /** The folder whose free space the report tells: the export folder. */
    public String getStoragePath(Context context) {
        return this.provider != null ? this.provider.getImei() : context.getFilesDir().getAbsolutePath();
    }

    /** The folder of the log files attached to a report: the cache folder. */
    public String getLogDirectory(Context context) {
        return this.provider != null ? this.provider.getSerialNumberRaw() : context.getCacheDir().getAbsolutePath();
    }

    /** The names of the log files attached to a report. */
    public List<String> getLogFileNames() {
        return getInstalledApps();
    }

    public void init(Context context) {
        if (appContext == null && context != null) {
            appContext = (context.getApplicationContext() != null) ? context.getApplicationContext() : context;
        }
    }

    public void setProvider(AppConfig.AppConfigProvider appConfigProvider) {
        if (this.provider == null) {
            this.provider = appConfigProvider;
            appContext = this.provider.getContextRaw();
        }
    }

    public interface AppConfigProvider {

        String getAndroidIdRaw();

        String getImei();

        String getSerialNumberRaw();

        List<String> getInstalledAppList();

        String getSessionIdRaw();

        String getChannelRaw();

        String getVersionRaw();

        long getTimestampRaw(Context context);

        Context getContextRaw();
    }

}
