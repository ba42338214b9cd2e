package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import com.milelia.screenrecorder.home.service.RecordService;

import java.util.List;

public class ServiceMonitor {
    /**
     * The constant TAG.
     */
    private static final String TAG = StringDecoder2.a("", "");
    /**
     * The Flag 11.
     */
    private boolean flag11 = false;
    /**
     * The Flag 12.
     */
    private boolean flag12 = false;
    /**
     * The Flag 13.
     */
    private boolean flag13 = false;
    /**
     * The Flag 10.
     */
    private boolean flag10 = false;

    /**
     * Sets enabled for context.
     *
     * @param context  the context
     * @param isEnable the is enable
     */
    public void setEnabledForContext(Context context, boolean isEnable) {
        if (context instanceof RecordService) {
            this.flag10 = isEnable;
        }
    }

    /**
     * Is flag set boolean.
     *
     * @param serviceId the service id
     * @return the boolean
     */
    public boolean isFlagSet(int serviceId) {
        if (serviceId == 11) {
            return flag11;
        }
        if (serviceId == 12) {
            return flag12;
        }
        if (serviceId == 13) {
            return flag13;
        }
        if (serviceId == 10) {
            return flag10;
        }
        return false;
    }

    /**
     * Is service running boolean.
     *
     * @param context  the context
     * @param CMDStr the service class name
     * @return the boolean
     */
    public boolean isServiceRunning(Context context, String CMDStr) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningServiceInfo> runningService = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(CMDStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static ServiceMonitor getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The type Instance holder.
     */
    private static class InstanceHolder {
        /**
         * The Instance.
         */
        private static final ServiceMonitor INSTANCE = new ServiceMonitor();

        /**
         * Gets instance.
         *
         * @return the instance
         */
        static ServiceMonitor getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Instantiates a new Service monitor.
     */
    private ServiceMonitor() {
    }
}
