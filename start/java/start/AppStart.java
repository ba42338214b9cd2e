package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.service.quicksettings.TileService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: runs the app under Robolectric as a phone would. It creates the Application
 * from the manifest, starts the launcher activity (or the component given) and follows each activity
 * that it starts, printing each screen's class, texts and view ids and writing a PNG of it under
 * target/screens. Options (system properties, see README): start.component, start.action,
 * start.extras, start.clicks, start.result, start.permissions, start.seconds, start.follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File(System.getProperty("start.out", "target/screens"));
    private int shot;

    @Test
    public void start() throws Exception {
        System.out.println("== application " + app.getClass().getName());
        // as a phone has: shared storage mounted, with free space
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(new File("/"), 100000, 50000, 50000);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        String component = System.getProperty("start.component", "");
        Intent intent = component.isEmpty() ? launcherIntent() : new Intent().setClassName(app, component);
        String action = System.getProperty("start.action", "");
        if (!action.isEmpty()) {
            intent.setAction(action);
        }
        for (String extra : split(System.getProperty("start.extras", ""))) {
            putExtra(intent, extra);
        }
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        if (Activity.class.isAssignableFrom(cls)) {
            runActivities(intent);
        } else if (TileService.class.isAssignableFrom(cls)) {
            TileService tile = (TileService) Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
            tile.onStartListening();
            System.out.println("== tile " + cls.getName() + ": onClick");
            tile.onClick();
            settle();
            followStarted(null);
        } else if (Service.class.isAssignableFrom(cls)) {
            System.out.println("== service " + cls.getName() + " " + intent);
            Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
            settle();
            followStarted(null);
        } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            System.out.println("== receiver " + cls.getName() + " " + intent);
            ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, intent);
            settle();
            followStarted(null);
        } else {
            throw new IllegalArgumentException("not a component: " + cls.getName());
        }
        listWrittenFiles();
    }

    private Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        return main.setComponent(new ComponentName(app, info.activityInfo.name));
    }

    private void runActivities(Intent first) throws Exception {
        List<String> clicks = split(System.getProperty("start.clicks", ""));
        boolean follow = Boolean.parseBoolean(System.getProperty("start.follow", "true"));
        Intent next = first;
        Activity activity = null;
        for (int hop = 0; next != null && hop < 12; hop++) {
            activity = launch(next);
            next = null;
            while (activity != null && !clicks.isEmpty()) {
                String id = clicks.remove(0);
                View view = findById(activity, id);
                System.out.println("-- click " + id + (view == null ? ": no such view shown" : ""));
                if (view != null) {
                    view.performClick();
                    settle();
                    answerForResult(activity);
                    printScreen(activity);
                    Intent started = shadowOf(app).getNextStartedActivity();
                    if (started != null && follow) {
                        next = started;
                        break;
                    }
                }
            }
            if (next == null && follow && activity != null) {
                answerForResult(activity);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        followStarted(activity);
    }

    private Activity launch(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("== leaves the app: " + intent);
                return null;
            }
            intent.setClassName(app, info.activityInfo.name);
        } else if (!app.getPackageName().equals(intent.getComponent().getPackageName())) {
            System.out.println("== leaves the app: " + intent);
            return null;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== start " + cls.getName() + " " + describe(intent));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        try {
            controller.setup();
        } catch (RuntimeException e) {
            System.out.println("!! " + cls.getName() + " failed to open: " + e);
            e.printStackTrace(System.out);
            return null;
        }
        settle();
        Activity activity = controller.get();
        printScreen(activity);
        if (activity.isFinishing()) {
            System.out.println("   (finished)");
        }
        return activity;
    }

    /** Answers a startActivityForResult (such as the screen-capture consent) with start.result. */
    private void answerForResult(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.peekNextStartedActivityForResult();
        if (request == null || request.requestCode < 0) {
            return;
        }
        shadow.getNextStartedActivityForResult();
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction())) {
            String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            boolean grant = !"deny".equals(System.getProperty("start.permissions", "grant"));
            int[] results = new int[names.length];
            java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED
                    : android.content.pm.PackageManager.PERMISSION_DENIED);
            if (grant) {
                shadowOf(app).grantPermissions(names);
            }
            System.out.println("-- permissions " + java.util.Arrays.toString(names) + (grant ? " granted" : " denied"));
            activity.onRequestPermissionsResult(request.requestCode, names, results);
            settle();
            printScreen(activity);
            return;
        }
        String answer = System.getProperty("start.result", "");
        System.out.println("-- " + activity.getClass().getSimpleName() + " asked for a result: " + describe(request.intent)
                + (answer.isEmpty() ? " (left unanswered)" : " -> " + answer));
        if (!answer.isEmpty()) {
            int code = "ok".equalsIgnoreCase(answer) ? Activity.RESULT_OK
                    : "canceled".equalsIgnoreCase(answer) ? Activity.RESULT_CANCELED : Integer.parseInt(answer);
            shadow.receiveResult(request.intent, code, new Intent());
            settle();
            printScreen(activity);
        }
    }

    private void followStarted(Activity from) throws Exception {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null && Boolean.parseBoolean(System.getProperty("start.follow", "true"))) {
            runActivities(started);
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("-- started service " + describe(service));
        }
    }

    private void settle() {
        int seconds = Integer.parseInt(System.getProperty("start.seconds", "3"));
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View findById(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", app.getPackageName());
        return id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
    }

    private void printScreen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        System.out.println("[screen " + activity.getClass().getName() + "]");
        print(root, "  ");
        try {
            screens.mkdirs();
            int w = Math.max(root.getWidth(), 1);
            int h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            root.draw(new Canvas(bitmap));
            File png = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  (picture: " + png.getPath() + ")");
        } catch (Exception | LinkageError e) {
            System.out.println("  (no picture: " + e + ")");
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        if (view.getId() != View.NO_ID) {
            try {
                line.append('#').append(view.getResources().getResourceEntryName(view.getId())).append(' ');
            } catch (RuntimeException ignored) {
                // an id made in code, without a name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append('"').append(((TextView) view).getText()).append("\" ");
        }
        if (line.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + line.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + " ");
            }
        }
    }

    private void listWrittenFiles() {
        System.out.println("== files the app wrote");
        List<File> roots = new ArrayList<>();
        roots.add(app.getFilesDir().getParentFile());
        roots.add(Environment.getExternalStorageDirectory());
        for (File root : roots) {
            list(root);
        }
    }

    private void list(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    list(child);
                }
            }
        } else {
            System.out.println("  " + file.getPath() + " (" + file.length() + " bytes)");
        }
    }

    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(intent.getComponent() != null ? intent.getComponent().getShortClassName() : "");
        if (intent.getAction() != null) {
            s.append(" action=").append(intent.getAction());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                s.append(" [").append(key).append('=').append(extras.get(key)).append(']');
            }
        }
        return s.toString();
    }

    /** An extra as key=value; the value is an int, long (suffix L), boolean, list:a;b (a string list) or string. */
    private static void putExtra(Intent intent, String extra) {
        int eq = extra.indexOf('=');
        String key = extra.substring(0, eq);
        String value = extra.substring(eq + 1);
        if (value.startsWith("list:")) {
            intent.putStringArrayListExtra(key, new ArrayList<>(java.util.Arrays.asList(value.substring(5).split(";"))));
        } else if (value.matches("-?\\d+")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.matches("-?\\d+L")) {
            intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }
}
