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
