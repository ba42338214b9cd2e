/*
 * Collects one navigation request for the router: a path, a Bundle of extras, intent-style flags,
 * an action and activity options, all set through chained builder calls that return this same
 * object. The target class is looked up from the router once per path and cached until the path
 * changes. Each navigation variant hands this object to the router's navigate method with a
 * context or null and a request code, -1 where no activity result is asked for; the many alias
 * methods only delegate to these.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.ActivityOptionsCompat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A route request of the router ({@link Notifier}): the target path, the extras, flags and
 * options, handed to the screen (or provider) the path resolves to by navigation().
 */
public class Listener3 {
    /**
     * The router both resolves the path and performs the navigation; it is fixed at construction
     * while the path can be replaced.
     */
    private final Notifier router;
    private String path;
    /**
     * One Bundle per request, filled in place by every with/put call and returned as is by
     * getExtras, so changes made through the getter are part of the navigation too.
     */
    private final Bundle extras = new Bundle();
    private int flags;
    private String action;
    private ActivityOptionsCompat options;
    /**
     * Cache of router.resolve(path); null means either not resolved yet or not found.
     */
    private Class<?> destination;

    protected Listener3(Notifier router, String path) {
        this.router = router;
        this.path = path;
    }

    // ---- what it holds ----

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public String getAction() {
        return action;
    }

    public ActivityOptionsCompat getOptions() {
        return options;
    }

    /** The class the path resolves to, null when the table has no such path. */
    public Class<?> getTargetClass() {
        // Resolves lazily; an unknown path stays null here and is looked up again on the next
        // call.
        if (destination == null) {
            destination = router.resolve(path);
        }
        return destination;
    }

    // ---- building ----

    public Listener3 withTarget(String path) {
        this.path = path;
        // Clearing the cache makes the next getTargetClass resolve the new path instead of
        // returning the old path's class.
        this.destination = null;
        return this;
    }

    public Listener3 withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Listener3 withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Listener3 withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Listener3 withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Listener3 withFloat(String key, float value) {
        extras.putFloat(key, value);
        return this;
    }

    public Listener3 withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Listener3 withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Listener3 withStringArrayList(String key, ArrayList<String> value) {
        extras.putStringArrayList(key, value);
        return this;
    }

    public Listener3 withStringList(String key, ArrayList<String> value) {
        return withStringArrayList(key, value);
    }

    public Listener3 withBundle(Bundle bundle) {
        // A null bundle is ignored; keys already present are overwritten by the bundle's values.
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public Listener3 withExtra(String key, int value) {
        return withInt(key, value);
    }

    public Listener3 withParam(String key, int value) {
        return withInt(key, value);
    }

    public Listener3 withFlag(String key, boolean value) {
        return withBoolean(key, value);
    }

    public Listener3 putInt(String key, int value) {
        return withInt(key, value);
    }

    public Listener3 putString(String key, String value) {
        return withString(key, value);
    }

    public Listener3 putBoolean(String key, boolean value) {
        return withBoolean(key, value);
    }

    public Listener3 putLong(String key, long value) {
        return withLong(key, value);
    }

    public Listener3 putExtra(String key, Serializable value) {
        return withSerializable(key, value);
    }

    public Listener3 putExtra(String key, Parcelable value) {
        return withParcelable(key, value);
    }

    public Listener3 withFlags(int flags) {
        // Replaces every flag set so far; addFlags merges instead.
        this.flags = flags;
        return this;
    }

    public Listener3 setFlags(int flags) {
        return withFlags(flags);
    }

    public Listener3 addFlags(int flags) {
        // Bitwise OR keeps earlier flags: withFlags(0x1) then addFlags(0x4) leaves 0x5.
        this.flags |= flags;
        return this;
    }

    public Listener3 withAction(String action) {
        this.action = action;
        return this;
    }

    public Listener3 setAction(String action) {
        return withAction(action);
    }

    public Listener3 withOptions(ActivityOptionsCompat options) {
        this.options = options;
        return this;
    }

    // ---- going there ----

    /** Opens the screen (from the app context) or hands back the provider; null if the path is unknown. */
    public Object navigation() {
        // A null context and request code -1 are passed on as they are; what they lead to is up to
        // the router.
        return router.navigate(null, this, -1);
    }

    public Object navigation(Context context) {
        return router.navigate(context, this, -1);
    }

    public void navigation(Activity activity, int requestCode) {
        // The router's result is dropped here, since this form is for starting an activity that
        // reports back under requestCode.
        router.navigate(activity, this, requestCode);
    }

    public Object navigate() {
        return navigation();
    }

    public Object navigate(Context context) {
        return navigation(context);
    }

    public Object send() {
        return navigation();
    }

    public Object send(Context context) {
        return navigation(context);
    }

    public Object launch() {
        return navigation();
    }

    public Object show() {
        return navigation();
    }

    public Object emit() {
        return navigation();
    }

    @Override
    public String toString() {
        // Prints the path and extras only; flags, action and options are left out.
        return "Route{" + path + ", " + extras + "}";
    }
}
