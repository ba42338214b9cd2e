/*
 * Application entry point that prepares process-wide helpers. attachBaseContext hands the base
 * context to AppContext and PrefsHelper2 and applies the locale loaded by LocaleHelper before the
 * framework attaches it, then makes two reflective runtime changes. getResources reapplies that
 * locale on every call. onCreate initialises OpenAdsApp, task tracking, permissions and device
 * reporting only in the main process, and onTrimMemory flags low memory on RecordingState.
 */
package com.milelia.screenrecorder;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.AnalyticsReporter;
import unnamed.OpenAdsApp;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.LocaleHelper;
import unnamed.LogUtils;
import unnamed.PermissionUtils;
import unnamed.PrefsHelper2;
import unnamed.RecordingState;
import unnamed.TaskTracker;

public class RecorderApplication extends BaseApplication {
    /**
     * Looks up the runtime's finalizer watchdog daemon, takes its static INSTANCE and calls the
     * stop() method declared on its superclass, all by reflection; any Throwable, such as a
     * missing class or method, goes to LogUtils.recordException and startup continues.
     */
    private void disableFinalizerWatchdog() {
        try {
            Class<?> cls = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method declaredMethod = cls.getSuperclass().getDeclaredMethod("stop", new Class[0]);
            declaredMethod.setAccessible(true);
            Field declaredField = cls.getDeclaredField("INSTANCE");
            declaredField.setAccessible(true);
            declaredMethod.invoke(declaredField.get(null), new Object[0]);
        } catch (Throwable th) {
            LogUtils.recordException(th);
        }
    }

    private void fixActivityThreadHandler() {
        // Returns at once on API 26 and higher, so the reflective lookups below run only on older
        // releases; any failure there is printed and ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Object invoke = cls.getDeclaredMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
            Field declaredField = cls.getDeclaredField("mH");
            declaredField.setAccessible(true);
            Handler handler = (Handler) declaredField.get(invoke);
            Field declaredField2 = Handler.class.getDeclaredField("mCallback");
            declaredField2.setAccessible(true);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override // android.content.ContextWrapper
    protected void attachBaseContext(Context context) {
        // The helpers get the context first so the locale can be applied to its resources before
        // super.attachBaseContext wires it into the application.
        AppContext.attach(context);
        PrefsHelper2.setAppContext(context);
        LocaleHelper.loadDefaultLocale(context);
        LocaleHelper.applyLocale(context.getResources(), null);
        super.attachBaseContext(context);
        // Runs after super.attachBaseContext; both calls catch every Throwable, so neither can
        // stop the application from starting.
        disableFinalizerWatchdog();
        fixActivityThreadHandler();
    }

    @Override // android.content.ContextWrapper
    public Resources getResources() {
        Resources resources = super.getResources();
        // The locale is applied on each call, so resources fetched at any later point still carry
        // LocaleHelper's locale.
        LocaleHelper.applyLocale(resources, null);
        return resources;
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        // PathUtils is set up in every process; the block below runs only in the main process, so
        // other processes skip ad, tracking and permission setup.
        PathUtils.initContext(this);
        if (OpenAdsApp.getInstance().isMainProcess(this)) {
            TaskTracker.start();
            OpenAdsApp.getInstance().init(this);
            PermissionUtils.init(this);
            AnalyticsReporter.reportDeviceInfo();
        }
    }

    @Override // android.content.ComponentCallbacks2
    public void onTrimMemory(int i4) {
        super.onTrimMemory(i4);
        // Levels 5, 10 and 15 are the ComponentCallbacks2 TRIM_MEMORY_RUNNING_MODERATE,
        // RUNNING_LOW and RUNNING_CRITICAL codes sent while the app is running; UI_HIDDEN and the
        // background levels do not set the flag.
        if (i4 == 5 || i4 == 10 || i4 == 15) {
            RecordingState.getInstance().setLowMemory(true);
        }
    }
}
