/*
 * Loads route tables lazily: the first lookup, initialize() or getService() runs ensureLoaded(),
 * which fills a group index, a provider index, and lets each route module register routes, groups
 * and services itself. A path is resolved in find(), which loads the path's group only when the
 * path isn't yet known, and each group is loaded at most once. navigate() then turns the found
 * route into a cached provider, a new fragment or a started activity. inject() copies extras into
 * fields, and the analytics methods only write to logcat.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's router (its callers also named it Router and Analytics2): paths to screens and
 * services. It serves both route tables of the program: ARouter's generated classes in
 * com.alibaba.android.arouter.routes and the route modules in com.dalrarix.router.module.route.
 * ARouter finds its tables by scanning the dex files; there are none on the host JVM, so the
 * tables' classes are loaded here by name. A path is looked up exactly; its first segment names
 * the group that is loaded on first use. An unknown path resolves to nothing.
 */
public final class Notifier {
    private static final String TAG = "Router";
    /** ARouter's TypeKind codes that inject() reads. */
    static final int TYPE_BOOLEAN = 0;
    static final int TYPE_INT = 3;
    static final int TYPE_LONG = 4;
    static final int TYPE_STRING = 8;

    /** The route tables: ARouter roots and provider indexes, and the route modules. */
    private static final String[] AROUTER_ROOTS = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$home",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$engine",
    };
    /**
     * Each provider index maps a service interface's full class name to the route meta of its
     * implementation.
     */
    private static final String[] AROUTER_PROVIDERS = {
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$home",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$engine",
    };
    private static final String[] ROUTE_MODULES = {
            "com.dalrarix.router.module.route.Home$$Route",
            "com.dalrarix.router.module.route.Engine$$Route",
    };

    /**
     * A single shared router; every static entry point works on it.
     */
    private static final Notifier INSTANCE = new Notifier();
    /**
     * Only stored and reported by isEnabled(); nothing in this class changes behaviour on it.
     */
    private static volatile boolean debug;

    /**
     * Exact path to route, filled by addRoute() and by groups as they load; a later entry for the
     * same path replaces the earlier one.
     */
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * Group name to generated group class; an entry is removed when find() first needs it, so each
     * group loads once, even if loading failed.
     */
    private final Map<String, Class<? extends IRouteGroup>> groupsIndex = new HashMap<>();
    private final Map<String, RouteMeta> providersIndex = new HashMap<>();
    /**
     * Groups the route modules add through getGroups(); insertion order is kept and an entry is
     * removed when loaded.
     */
    private final Map<String, Loadable> groups = new LinkedHashMap<>();
    /**
     * Service classes registered by route modules, searched in registration order by getService();
     * duplicates are ignored.
     */
    private final List<Class<?>> services = new ArrayList<>();
    /**
     * One instance per implementation class, shared by navigate() and getService().
     */
    private final Map<Class<?>, Object> providerInstances = new HashMap<>();
    /**
     * Set before the tables load, so a failure is not retried and a module that calls back into
     * the router while loading does not start a second load.
     */
    private boolean loaded;
    private Context context;

    private Notifier() {
    }

    public static Notifier getInstance() {
        return INSTANCE;
    }

    /** The router as the route modules call it. */
    public static Notifier getRouter() {
        return INSTANCE;
    }

    public static void initialize(Context context) {
        // Stores the context used for providers and activity starts, then loads the tables at once
        // instead of on first lookup.
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        INSTANCE.ensureLoaded();
    }

    public static boolean isEnabled() {
        return debug;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    // ---- requests ----

    public Listener3 build(String path) {
        return new Listener3(this, path);
    }

    /**
     * create, event, channel, createRequest and get all return exactly what build(path) returns.
     */
    public Listener3 create(String path) {
        return build(path);
    }

    public Listener3 event(String path) {
        return build(path);
    }

    public Listener3 channel(String path) {
        return build(path);
    }

    public Listener3 createRequest(String path) {
        return build(path);
    }

    public Listener3 get(String path) {
        return build(path);
    }

    public RouteRequest route(String path) {
        return new RouteRequest(this, path);
    }

    /** A request whose path is set later (withTarget). */
    public static Listener3 builder() {
        // With a null path, find() returns null, so navigating before a path is set resolves to
        // nothing.
        return new Listener3(INSTANCE, null);
    }

    /** Goes where the request points, from the given context (the app's when null). */
    public static Object dispatch(Context context, Listener3 request) {
        // A request code of -1 makes navigate() use a plain startActivity for activity routes.
        return request == null ? null : INSTANCE.navigate(context, request, -1);
    }

    // ---- tables ----

    /** The route modules' group index (com.dalrarix.router.core.b.g()). */
    public Map<String, Loadable> getGroups() {
        // Hands out the live map, so modules add groups to it directly and find() later consumes
        // them.
        return groups;
    }

    /** A route module registers a service (a provider class) by itself. */
    public void registerService(Class<?> service) {
        // Locks the same monitor as the synchronized methods, so registration can't interleave
        // with a table load or lookup.
        synchronized (this) {
            if (!services.contains(service)) {
                services.add(service);
            }
        }
    }

    /** Registers {@code path -> destination} (the route modules' route(path).to(class)). */
    public synchronized void addRoute(String path, Class<?> destination, Map<String, Integer> params) {
        // Null paths or destinations are dropped without a log.
        if (path == null || destination == null) {
            return;
        }
        // Order matters: a class that both implements IProvider and extends Fragment becomes a
        // PROVIDER route; anything else defaults to ACTIVITY.
        RouteType type = IProvider.class.isAssignableFrom(destination) ? RouteType.PROVIDER
                : Fragment.class.isAssignableFrom(destination) ? RouteType.FRAGMENT : RouteType.ACTIVITY;
        // Copies the parameter map, so the caller's later changes don't reach the route.
        routes.put(path, new Route(destination, type, params == null ? new HashMap<>() : new HashMap<>(params)));
    }

    private synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        // Route modules call addRoute, registerService and getGroups from load() on this thread;
        // the lock is reentrant, so those calls don't block here.
        for (String name : AROUTER_ROOTS) {
            IRouteRoot root = (IRouteRoot) newInstance(name);
            if (root != null) {
                root.loadInto(groupsIndex);
            }
        }
        for (String name : AROUTER_PROVIDERS) {
            IProviderGroup group = (IProviderGroup) newInstance(name);
            if (group != null) {
                group.loadInto(providersIndex);
            }
        }
        for (String name : ROUTE_MODULES) {
            RouteModule module = (RouteModule) newInstance(name);
            if (module != null) {
                module.load();
            }
        }
    }

    /**
     * A missing or unloadable table class only logs and returns null, so every table in the lists
     * is optional.
     */
    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.w(TAG, "no route table " + className, e);
            return null;
        }
    }

    private synchronized Route find(String path) {
        ensureLoaded();
        if (path == null || path.isEmpty()) {
            return null;
        }
        // An already known path wins; groups are consulted only on a miss.
        Route route = routes.get(path);
        if (route != null) {
            return route;
        }
        // A path without a "/group/" prefix can never trigger a group load.
        String group = groupOf(path);
        if (group == null) {
            return null;
        }
        boolean loadedGroup = false;
        Class<? extends IRouteGroup> groupClass = groupsIndex.remove(group);
        if (groupClass != null) {
            try {
                Map<String, RouteMeta> atlas = new HashMap<>();
                // Builds the group into a fresh map first, so a failure while creating the group
                // adds none of its routes.
                groupClass.getDeclaredConstructor().newInstance().loadInto(atlas);
                for (Map.Entry<String, RouteMeta> e : atlas.entrySet()) {
                    RouteMeta meta = e.getValue();
                    Map<String, Integer> params = meta.getParamsType();
                    // Group routes overwrite any route already stored under the same path.
                    routes.put(e.getKey(), new Route(meta.getDestination(), meta.getType(),
                            params == null ? new HashMap<>() : new HashMap<>(params)));
                }
                loadedGroup = true;
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "cannot load group " + group, e);
            }
        }
        // The same group name may exist in both tables; both are loaded, the generated one first.
        Loadable loadable = groups.remove(group);
        if (loadable != null) {
            loadable.load();
            loadedGroup = true;
        }
        // Example: "/home/x" missing after group "home" already loaded gives null immediately,
        // since both indexes no longer hold "home".
        return loadedGroup ? routes.get(path) : null;
    }

    /** "/group/name" -> "group". */
    private static String groupOf(String path) {
        // Examples: "/home/main" gives "home"; "/home", "//x" and "home/main" give null, because
        // the second slash must exist and sit after a non-empty name.
        if (!path.startsWith("/")) {
            return null;
        }
        int end = path.indexOf('/', 1);
        return end > 1 ? path.substring(1, end) : null;
    }

    /** The class a path resolves to, or null. */
    public Class<?> resolve(String path) {
        Route route = find(path);
        return route == null ? null : route.destination;
    }

    // ---- navigation ----

    Object navigate(Context from, Listener3 request, int requestCode) {
        // An unknown path only logs and returns null; nothing is started.
        Route route = find(request.getPath());
        if (route == null) {
            Log.w(TAG, "no route for path '" + request.getPath() + "'");
            return null;
        }
        // The caller's context comes first, then the one from initialize(), then the app-wide one.
        Context ctx = from != null ? from : context != null ? context : AppContext.get();
        switch (route.type) {
            case PROVIDER:
                // Providers come from the shared cache, so every navigation to the same provider
                // returns the same instance.
                return providerOf(route.destination);
            case FRAGMENT:
                try {
                    // Each navigation creates a new fragment; its arguments are a copy of the
                    // request's extras.
                    Fragment fragment = (Fragment) route.destination.getDeclaredConstructor().newInstance();
                    fragment.setArguments(new Bundle(request.getExtras()));
                    return fragment;
                } catch (ReflectiveOperationException e) {
                    Log.w(TAG, "cannot create " + route.destination, e);
                    return null;
                }
            default:
                // The default branch covers ACTIVITY and any other route type alike.
                Intent intent = new Intent(ctx, route.destination);
                intent.putExtras(request.getExtras());
                int flags = request.getFlags();
                // Starting an activity from a non-activity context needs a new task, so the flag
                // is added there.
                if (!(ctx instanceof Activity)) {
                    flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
                }
                // Replaces any flags on the intent with the request's flags plus the task flag.
                intent.setFlags(flags);
                if (request.getAction() != null && !request.getAction().isEmpty()) {
                    intent.setAction(request.getAction());
                }
                Bundle options = request.getOptions() != null ? request.getOptions().toBundle() : null;
                // A result is requested only with a non-negative code from an activity; otherwise
                // the code is dropped and a plain start is used.
                if (requestCode >= 0 && ctx instanceof Activity) {
                    ((Activity) ctx).startActivityForResult(intent, requestCode, options);
                } else {
                    ctx.startActivity(intent, options);
                }
                // Activity routes return null, the same value as a failed lookup.
                return null;
        }
    }

    // ---- services ----

    /** The provider that implements {@code service}: by the ARouter provider index, else a registered service. */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<? extends T> service) {
        ensureLoaded();
        Class<?> impl = null;
        RouteMeta meta;
        synchronized (this) {
            // The provider index is keyed by the service's full class name.
            meta = providersIndex.get(service.getName());
        }
        if (meta != null) {
            // Looking up the meta's path loads its group, so a route stored there takes precedence
            // over the meta's own destination.
            Route route = find(meta.getPath());
            impl = route != null ? route.destination : meta.getDestination();
        }
        // Falls back to the first registered service assignable to the requested type.
        if (impl == null) {
            synchronized (this) {
                for (Class<?> c : services) {
                    if (service.isAssignableFrom(c)) {
                        impl = c;
                        break;
                    }
                }
            }
        }
        // Guards the unchecked cast below: an implementation that doesn't fit the requested type
        // yields null.
        if (impl == null || !service.isAssignableFrom(impl)) {
            Log.w(TAG, "no provider for " + service.getName());
            return null;
        }
        return (T) providerOf(impl);
    }

    /**
     * Creates and caches one instance per class; init() runs once, on creation, with the router's
     * context or the app-wide one.
     */
    private synchronized Object providerOf(Class<?> impl) {
        Object provider = providerInstances.get(impl);
        if (provider == null) {
            try {
                provider = impl.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "cannot create provider " + impl, e);
                // A failed creation is not cached, so the next call tries again.
                return null;
            }
            if (provider instanceof IProvider) {
                ((IProvider) provider).init(context != null ? context : AppContext.get());
            }
            providerInstances.put(impl, provider);
        }
        return provider;
    }

    // ---- parameters ----

    /**
     * Sets the target's parameter fields from its intent's (or arguments') extras: the parameters
     * its route declares, and fields marked @Autowired.
     */
    public void inject(Object target) {
        // Only activities (intent extras) and fragments (arguments) are supported; any other
        // target has no extras and is left unchanged.
        Bundle extras = null;
        if (target instanceof Activity) {
            Intent intent = ((Activity) target).getIntent();
            extras = intent != null ? intent.getExtras() : null;
        } else if (target instanceof Fragment) {
            extras = ((Fragment) target).getArguments();
        }
        if (extras == null) {
            return;
        }
        // Gathers parameters from every route whose destination is exactly the target's class;
        // routes to a superclass don't count.
        Map<String, Integer> params = new HashMap<>();
        synchronized (this) {
            ensureLoaded();
            for (Route route : routes.values()) {
                if (route.destination == target.getClass()) {
                    params.putAll(route.params);
                }
            }
        }
        // Walks up to, but not including, Object, so inherited fields are filled too; a subclass
        // field and a superclass field with the same key both get the value.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Autowired autowired = field.getAnnotation(Autowired.class);
                String key = null;
                if (autowired != null) {
                    // An empty Autowired name means the extra's key is the field's own name.
                    key = autowired.name().isEmpty() ? field.getName() : autowired.name();
                } else if (params.containsKey(field.getName())) {
                    key = field.getName();
                }
                // A field whose key has no extra keeps its current value.
                if (key == null || !extras.containsKey(key)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // Assigns the boxed extra as it is; a type mismatch, such as an Integer extra
                    // for a String field, throws and is logged, and the remaining fields are still
                    // filled.
                    field.set(target, extras.get(key));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    Log.w(TAG, "cannot inject " + field, e);
                }
            }
        }
    }

    public void register(Object target) {
        inject(target);
    }

    // ---- analytics events ----

    /** An analytics event: logged on send(), nothing is sent. */
    public static Event events() {
        // Each call returns a new event, so events don't share names or values.
        return new Event();
    }

    public static void setParam(String key, String value) {
        Log.i(TAG, "param " + key + "=" + value);
    }

    public static void trackStart(String name) {
        Log.i(TAG, "track start " + name);
    }

    public static void trackStop(String name) {
        Log.i(TAG, "track stop " + name);
    }

    /**
     * Collects a name and values by chaining; send() may be called any number of times and logs
     * each time.
     */
    public static final class Event {
        private String name;
        private final Bundle values = new Bundle();

        public Event withName(String name) {
            this.name = name;
            return this;
        }

        public Event withValue(String key, int value) {
            values.putInt(key, value);
            return this;
        }

        public Event withValue(String key, String value) {
            values.putString(key, value);
            return this;
        }

        public void send() {
            Log.i(TAG, "event " + name + " " + values);
        }
    }

    private static final class Route {
        final Class<?> destination;
        final RouteType type;
        /**
         * Parameter name to type code, as the route tables declare them; inject() uses only the
         * names.
         */
        final Map<String, Integer> params;

        Route(Class<?> destination, RouteType type, Map<String, Integer> params) {
            this.destination = destination;
            this.type = type;
            this.params = params;
        }
    }
}
