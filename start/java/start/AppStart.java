package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.service.quicksettings.TileService;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import org.robolectric.RuntimeEnvironment;
import com.milelia.screenrecorder.base.utils.PathUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import unnamed.Defaults;

/**
 * The start command: runs the app under Robolectric as a phone would. It creates the Application
 * from the manifest, starts the launcher activity (or the component given), and after each step lets
 * time pass, prints every window the app shows (screen, dialogs, popups, overlays: texts and view ids,
 * a PNG each under target/screens), its toasts and notifications, then does what the host does next:
 * runs the services the app started (bound ones bound), answers requests for a result, and follows
 * the activities the app started, in order. Options (system properties, see README): start.component,
 * start.action, start.extras, start.files, start.clicks, start.result, start.permissions,
 * start.seconds, start.follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Commands the app may send its services after one step before the rest are cut. */
    private static final int MAX_COMMANDS = 8;
    /** Activities started after one step before the rest are cut. */
    private static final int MAX_HOPS = 12;

    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File(System.getProperty("start.out", "target/screens"));
    private final boolean follow = Boolean.parseBoolean(System.getProperty("start.follow", "true"));
    private final List<Activity> activities = new ArrayList<>();
    private final Set<Activity> finished = new HashSet<>();
    private final Set<String> printedNotifications = new HashSet<>();
    private Map<String, Long> files = new HashMap<>();
    private int shot;
    private int toasts;
    private int startId;

    @Test
    public void start() throws Exception {
        System.out.println("== application " + app.getClass().getName());
        // as a phone has: shared storage mounted, with free space
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(new File("/"), 100000, 50000, 50000);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        // the display's frames come as the clock advances (a frame callback that reposts itself can't hang the run)
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // bindService creates and binds the app's own service, as the device does
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowSettings.setCanDrawOverlays(!"deny".equals(System.getProperty("start.permissions", "grant")));
        copyFiles(split(System.getProperty("start.files", "")));
        files = writtenFiles();

        String component = System.getProperty("start.component", "");
        Intent intent = component.isEmpty() ? launcherIntent() : new Intent().setClassName(app, component);
        String action = System.getProperty("start.action");
        if (action != null) {
            intent.setAction(action);
        }
        for (String extra : split(System.getProperty("start.extras", ""))) {
            putExtra(intent, extra);
        }
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        if (Activity.class.isAssignableFrom(cls)) {
            launch(intent);
        } else if (TileService.class.isAssignableFrom(cls)) {
            TileService tile = (TileService) Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
            tile.onStartListening();
            System.out.println("== tile " + cls.getName() + ": onClick");
            tile.onClick();
        } else if (Service.class.isAssignableFrom(cls)) {
            runService(intent);
        } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            System.out.println("== receiver " + cls.getName() + " " + describe(intent));
            ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, intent);
        } else {
            throw new IllegalArgumentException("not a component: " + cls.getName());
        }
        step();
        for (String id : split(System.getProperty("start.clicks", ""))) {
            click(id);
        }
        listWrittenFiles();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    private Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        return main.setComponent(new ComponentName(app, info.activityInfo.name));
    }

    /** Puts copies of the given files in the folders the main screen's lists read (recordings, screenshots). */
    private void copyFiles(List<String> paths) throws Exception {
        for (String path : paths) {
            File file = new File(path);
            boolean image = file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp)");
            File dir = new File(image ? Defaults.getScreenshotDirectory(app) : PathUtils.getSaveDirectory(app));
            File copy = new File(dir, file.getName());
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("== file " + copy.getPath() + " (" + copy.length() + " bytes)");
        }
    }

    /**
     * A click as a finger gives it: "back" presses the back key; "type:..." types that text into the focused field;
     * "text:..." taps the shown text in the topmost window that shows it; else it taps the view of that id in the
     * topmost window that holds it, the one on top there. A view not shown is not tapped.
     */
    private void click(String name) throws Exception {
        List<View> windows = windows(top(), true);
        Collections.reverse(windows);
        if (name.equals("back")) {
            back(windows);
            return;
        }
        if (name.startsWith("type:")) {
            type(windows, name.substring(5));
            return;
        }
        String text = name.startsWith("text:") ? name.substring(5) : null;
        int named = text != null ? 0 : app.getResources().getIdentifier(name, "id", app.getPackageName());
        int id = named != 0 || text != null ? named : app.getResources().getIdentifier(name, "id", "android");
        Predicate<View> match = text != null
                ? view -> view instanceof TextView && text.equals(((TextView) view).getText().toString())
                : view -> view.getId() == id;
        View found = null;
        for (View window : id == 0 && text == null ? new ArrayList<View>() : windows) {
            View view = topmost(window, match);
            if (view == null && text == null) {
                view = window.findViewById(id);
            }
            if (view != null && (found == null || !found.isShown())) {
                found = view;
            }
        }
        if (found == null) {
            System.out.println("-- click " + name + ": no such view shown");
        } else if (!found.isShown()) {
            System.out.println("-- click " + name + ": not shown, not clicked");
        } else {
            System.out.println("-- click " + name);
            tap(found);
            step();
        }
    }

    /** The shown view that matches, drawn last (on top) in the tree, as a finger finds it. */
    private static View topmost(View view, Predicate<View> match) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = topmost(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return match.test(view) && view.isShown() ? view : null;
    }

    /**
     * A finger's tap at the centre of the view: a touch down, then up, given to its window. As a finger first swipes
     * the list or bar, its scrolling parents bring the view into sight.
     */
    private void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        if (!touch(root, down, MotionEvent.ACTION_DOWN, x, y)) {
            System.out.println("-- no view took the tap");
        }
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        touch(root, down, MotionEvent.ACTION_UP, x, y);
    }

    private static boolean touch(View root, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        boolean taken = root.dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }

    /** The top window that takes keys (the system's focused window). */
    private static View keyWindow(List<View> windows) {
        return windows.stream().filter(view -> (((WindowManager.LayoutParams) view.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0).findFirst().orElse(null);
    }

    /** Types the text as a keyboard does: committed through the focused field's input connection, at its cursor. */
    private void type(List<View> windows, String text) throws Exception {
        View window = keyWindow(windows);
        View field = window == null ? null : window.findFocus();
        InputConnection connection = field == null || !field.onCheckIsTextEditor() ? null
                : field.onCreateInputConnection(new EditorInfo());
        if (connection == null) {
            System.out.println("-- type \"" + text + "\": no field has focus, nothing typed");
            return;
        }
        System.out.println("-- type \"" + text + "\"");
        connection.commitText(text, 1);
        step();
    }

    /** The back key, down then up, given to the top window that takes keys, as the system gives it. */
    private void back(List<View> windows) throws Exception {
        View window = keyWindow(windows);
        if (window == null) {
            System.out.println("-- back: no window takes keys");
            return;
        }
        System.out.println("-- back");
        long down = SystemClock.uptimeMillis();
        window.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        window.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        step();
    }

    /** After an action: lets time pass, prints what is shown, then does what the host does next. */
    private void step() throws Exception {
        settle();
        show();
        int commands = 0;
        int hops = 0;
        while (true) {
            Intent service = shadowOf(app).getNextStartedService();
            Intent stopped = shadowOf(app).getNextStoppedService();
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(0, r);
            }
            shadowOf(app).clearNextStartedActivities();
            stopServices(stopped);
            if (service == null && stopped == null && started.isEmpty()) {
                return;
            }
            if (service != null && ++commands > MAX_COMMANDS) {
                if (commands == MAX_COMMANDS + 1) {
                    System.out.println("-- cut: " + describe(service) + " and what follows not run (the app keeps sending commands)");
                }
            } else if (service != null) {
                runService(service);
                settle();
                show();
            }
            for (ShadowActivity.IntentForResult request : started) {
                if (++hops > MAX_HOPS) {
                    System.out.println("-- cut: " + describe(request.intent) + " not started (the app keeps starting screens)");
                } else if (!inApp(request.intent)) {
                    answer(request);
                } else if (follow) {
                    launch(request.intent);
                    settle();
                    show();
                } else {
                    System.out.println("-- started " + describe(request.intent) + " (not followed)");
                }
            }
        }
    }

    private boolean inApp(Intent intent) {
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return false;
            }
            intent.setClassName(app, info.activityInfo.name);
        }
        return app.getPackageName().equals(intent.getComponent().getPackageName());
    }

    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== start " + cls.getName() + " " + describe(intent));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        try {
            controller.setup();
            activities.add(controller.get());
        } catch (RuntimeException e) {
            System.out.println("!! " + cls.getName() + " failed to open: " + e);
            e.printStackTrace(System.out);
        }
    }

    /** The activity on top: the last started that is not finishing. */
    private Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /**
     * Answers a request that leaves the app, made by the last screen started: runtime permissions with
     * start.permissions, a result with start.result.
     */
    private void answer(ShadowActivity.IntentForResult request) throws InterruptedException {
        Activity activity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (activity == null || request.requestCode < 0) {
            System.out.println("== leaves the app: " + request.intent);
            return;
        }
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
        } else {
            String answer = System.getProperty("start.result", "");
            System.out.println("-- " + activity.getClass().getSimpleName() + " asked for a result: " + describe(request.intent)
                    + (answer.isEmpty() ? " (left unanswered)" : " -> " + answer));
            if (answer.isEmpty()) {
                return;
            }
            int code = "ok".equalsIgnoreCase(answer) ? Activity.RESULT_OK
                    : "canceled".equalsIgnoreCase(answer) ? Activity.RESULT_CANCELED : Integer.parseInt(answer);
            shadowOf(activity).receiveResult(request.intent, code, new Intent());
        }
        settle();
        show();
    }

    /**
     * Runs a started service as the host does (the intent names it, as Android requires): one instance per service,
     * shared with its bindings; created once, then onStartCommand with the intent as sent.
     */
    private void runService(Intent intent) throws Exception {
        ComponentName name = intent.getComponent();
        Object record = boundServices().get(name);
        Service service = record == null ? null : ReflectionHelpers.getField(record, "service");
        if (service == null) {
            System.out.println("== service " + name.getShortClassName() + " created");
            service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create().get();
            // later bindings bind this instance
            record = ReflectionHelpers.callConstructor(Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord"),
                    ClassParameter.from(ComponentName.class, name));
            ReflectionHelpers.setField(record, "service", service);
            boundServices().put(name, record);
        }
        System.out.println("== service " + name.getShortClassName() + " onStartCommand " + describe(intent));
        service.onStartCommand(intent, 0, ++startId);
    }

    /** A service stopped (stopService, stopSelf) is destroyed once nothing is bound to it. */
    private void stopServices(Intent stopped) {
        for (Map.Entry<ComponentName, Object> entry : new ArrayList<>(boundServices().entrySet())) {
            Service service = ReflectionHelpers.getField(entry.getValue(), "service");
            boolean stop = service != null && (shadowOf(service).isStoppedBySelf()
                    || stopped != null && entry.getKey().equals(stopped.getComponent()));
            if (stop && ReflectionHelpers.<Set<?>>getField(entry.getValue(), "connections").isEmpty()) {
                System.out.println("== service " + entry.getKey().getShortClassName() + " stopped: onDestroy");
                boundServices().remove(entry.getKey());
                service.onDestroy();
            }
        }
    }

    /** Robolectric's record of the services bound for real (robolectric.bindRealServices), by component. */
    private static Map<ComponentName, Object> boundServices() {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        return ReflectionHelpers.getField(ReflectionHelpers.getField(instrumentation, "realBoundServices"), "records");
    }

    /** Lets the main looper's clock and real time pass together (background threads: export, muxer, loaders). */
    private void settle() throws InterruptedException {
        int seconds = Integer.parseInt(System.getProperty("start.seconds", "3"));
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints the screens that finished, every window shown (a PNG each), the new toasts, the new or changed
     * notifications and the files written or removed since the last step.
     */
    private void show() {
        for (Activity activity : activities) {
            if (activity.isFinishing() && finished.add(activity)) {
                for (View window : windows(activity, false)) {
                    printWindow(window, activity);
                }
                System.out.println("   (finished) " + activity.getClass().getName());
            }
        }
        for (View window : windows(top(), true)) {
            printWindow(window, top());
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Toast toast = shown.get(toasts);
            StringBuilder out = new StringBuilder("[toast \"" + ReflectionHelpers.getField(Shadow.extract(toast), "text") + "\"]\n");
            if (toast.getView() != null) {
                tree(toast.getView(), "  ", out);
            }
            System.out.print(out);
        }
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            String text = notification(posted);
            if (printedNotifications.add(text)) {
                System.out.print(text);
            }
        }
        Map<String, Long> now = writtenFiles();
        for (Map.Entry<String, Long> file : now.entrySet()) {
            if (!file.getValue().equals(files.get(file.getKey()))) {
                System.out.println("  (wrote " + file.getKey() + ", " + file.getValue() + " bytes)");
            }
        }
        for (String file : files.keySet()) {
            if (!now.containsKey(file)) {
                System.out.println("  (removed " + file + ")");
            }
        }
        files = now;
    }

    /**
     * The windows shown, bottom first: the activity's screen and dialogs, popups over a window shown, and the
     * overlays if asked (not the windows of other activities).
     */
    private List<View> windows(Activity activity, boolean overlays) {
        List<View> shown = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            boolean own = params.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    ? activity != null && params.token == activity.getWindow().getAttributes().token
                    : params.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW
                            ? shown.stream().anyMatch(window -> window.getWindowToken() == params.token) : overlays;
            if (own && view.isShown()) {
                shown.add(view);
            }
        }
        shown.sort(Comparator.comparingInt(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type));
        return shown;
    }

    private void printWindow(View root, Activity activity) {
        int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
        String label = type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "screen " + activity.getClass().getName()
                : type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? "overlay " + root.getClass().getName()
                : type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW ? "popup " + PopupWindow.class.getName()
                : "window " + root.getClass().getName();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) {
                label = "dialog " + dialog.getClass().getName();
            }
        }
        StringBuilder out = new StringBuilder("[" + label + "]\n");
        tree(root, "  ", out);
        System.out.print(out);
        try {
            screens.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            root.draw(new Canvas(bitmap));
            File png = new File(screens, String.format("%02d-%s.png", ++shot, label.substring(label.lastIndexOf('.') + 1)));
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("  (picture: " + png.getPath() + ")");
        } catch (Exception | LinkageError e) {
            System.out.println("  (no picture: " + e + ")");
        }
    }

    /** A posted notification: its title, text and actions, and the views of a custom layout. */
    private String notification(StatusBarNotification posted) {
        Notification n = posted.getNotification();
        StringBuilder out = new StringBuilder("[notification " + posted.getId());
        for (String key : new String[] {Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
            if (n.extras.getCharSequence(key) != null) {
                out.append(" \"").append(n.extras.getCharSequence(key)).append('"');
            }
        }
        for (Notification.Action action : n.actions == null ? new Notification.Action[0] : n.actions) {
            out.append(" [action \"").append(action.title).append("\"]");
        }
        out.append("]\n");
        if (n.contentView != null) {
            try {
                tree(n.contentView.apply(app, new FrameLayout(app)), "  ", out);
            } catch (RuntimeException e) {
                out.append("  (custom view not shown: ").append(e).append(")\n");
            }
        }
        return out.toString();
    }

    private void tree(View view, String indent, StringBuilder out) {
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
            out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(line.toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + " ", out);
            }
        }
    }

    private void listWrittenFiles() {
        System.out.println("== files the app wrote");
        for (Map.Entry<String, Long> file : writtenFiles().entrySet()) {
            System.out.println("  " + file.getKey() + " (" + file.getValue() + " bytes)");
        }
    }

    /** The files in the app's data folder and shared storage, with their sizes. */
    private Map<String, Long> writtenFiles() {
        Map<String, Long> found = new java.util.TreeMap<>();
        list(app.getFilesDir().getParentFile(), found);
        list(Environment.getExternalStorageDirectory(), found);
        return found;
    }

    private void list(File file, Map<String, Long> found) {
        File[] children = file == null ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                list(child, found);
            }
        } else if (file != null && file.isFile()) {
            found.put(file.getPath(), file.length());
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
