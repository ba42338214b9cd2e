/*
 * Handles image loading for one lifecycle scope. It turns models such as strings, Uris, resource
 * ids or arbitrary objects into request builders, and pauses, resumes or clears their shared
 * tracker as the lifecycle changes. The constructor registers the manager and a connectivity
 * monitor with the given Listener4. When the network comes back, ConnectivityListener restarts
 * requests in the same ImageRequestTracker. Each builder gets the context, loader registry,
 * tracker, lifecycle and TargetTracker. ModelBuilder and SourceBuilder form a two-step chain for
 * requests with a custom model loader and a chosen transcode class.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class ImageRequestManager implements LifecycleCallback {
    private final Context context;

    private final ImageLoader registry;

    private final Listener4 lifecycle;

    private final ImageRequestTracker requestTracker;

    private final ScopeHandle loaderFactory;

    private final TargetTracker targetTracker;

    /**
     * Returns the runtime class of the model, or null for a null model, which lets a null model
     * pass the unknown-type check in buildRequest.
     */
    private static <T> Class<T> classOf(T model) {
        return model != null ? ((Class<T>) model.getClass()) : null;
    }

    /** Resumes paused requests. */
    @Override
    public void onStart() {
        resumeRequests();
    }

    /** Pauses running requests. */
    @Override
    public void onStop() {
        pauseRequests();
    }

    /** Clears all tracked requests. */
    @Override
    public void onDestroy() {
        requestTracker.clearRequests();
    }

    /**
     * Public entry that supplies a fresh request tracker and connectivity monitor factory.
     */
    public ImageRequestManager(Context context, final Listener4 lifecycle, ScopeHandle loaderFactory) {
        this(context, lifecycle, loaderFactory, new ImageRequestTracker(), new NetworkMonitorFactory());
    }

    ImageRequestManager(Context context, final Listener4 lifecycle, ScopeHandle loaderFactory,
                        ImageRequestTracker requestTracker, NetworkMonitorFactory connectivityMonitorFactory) {
        // Only the application context is kept, but ImageLoader.get below still receives the
        // context as passed.
        this.context = context.getApplicationContext();
        this.lifecycle = lifecycle;
        this.loaderFactory = loaderFactory;
        this.requestTracker = requestTracker;
        this.registry = ImageLoader.get(context);
        this.targetTracker = new TargetTracker();

        // The monitor reports connectivity changes to a listener that shares this manager's
        // request tracker.
        SettingsListenerHolder connectivityMonitor =
                connectivityMonitorFactory.build(context, new ConnectivityListener(requestTracker));

        // Off the main thread, register this manager from the main thread instead.
        if (CommonUtils.isNotMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    lifecycle.onEvent(ImageRequestManager.this);
                }
            });
        } else {
            lifecycle.onEvent(this);
        }
        // The monitor is registered right away on the calling thread. Off the main thread it is
        // registered before the posted registration of the manager runs.
        lifecycle.onEvent(connectivityMonitor);

    }

    public interface ScopeMarker {

    }

    /**
     * Only a change to connected restarts requests. Losing connection leaves the tracker
     * unchanged.
     */
    private static class ConnectivityListener implements SettingsListenerHolder.BooleanListener {
        private final ImageRequestTracker requestTracker;

        public ConnectivityListener(ImageRequestTracker requestTracker) {
            this.requestTracker = requestTracker;
        }

        @Override
        public void onChanged(boolean isConnected) {
            if (isConnected) {
                requestTracker.restartRequests();
            }
        }
    }

    /**
     * Pauses the tracked requests.
     */
    public void pauseRequests() {
        // onStop comes here, so lifecycle-driven pauses run through the same main-thread
        // assertion.
        CommonUtils.assertMainThread();
        requestTracker.pauseRequests();
    }

    /**
     * Resumes the tracked requests.
     */
    public void resumeRequests() {
        CommonUtils.assertMainThread();
        requestTracker.resumeRequests();
    }

    /**
     * 清除缓存
     */
    public void clearMemory() {
        // Acts on the loader obtained from ImageLoader.get at construction, not on this manager's
        // tracked requests.
        this.registry.clearMemory();
    }

    /**
     * @param level the trim level passed on to the loader.
     */
    public void trimMemory(int level) {
        registry.trimMemory(level);

    }

    /**
     * Like asUri, it fails with IllegalArgumentException from buildRequest if no loader is found
     * for the class.
     */
    public ImageTypeRequest<String> asString() {
        return buildRequest(String.class);
    }

    public ImageTypeRequest<Uri> asUri() {
        return buildRequest(Uri.class);
    }

    public ImageTypeRequest<Integer> asInteger() {
        // Integer requests also carry a key taken from AppVersionCache for this manager's context.
        return (ImageTypeRequest<Integer>) buildRequest(Integer.class)
                .withKey(AppVersionCache.getCache(context));
    }

    /**
     * Returns a request for the given {@link java.lang.String}.
     */
    public ImageTypeRequest<String> loadString(String string) {
        return (ImageTypeRequest<String>) asString().load(string);
    }

    /**
     * 加载 uri
     * @param uri
     * @return
     */
    public ImageTypeRequest<Uri> loadUri(Uri uri) {
        return (ImageTypeRequest<Uri>) asUri().load(uri);
    }

    /**
     * 加载资源 id
     * @param resourceId
     * @return
     */
    public ImageTypeRequest<Integer> loadInteger(Integer resourceId) {
        return (ImageTypeRequest<Integer>) asInteger().load(resourceId);
    }

    /**
     * 从 model 加载
     * @param model
     * @param <T>
     * @return
     */
    public <T> ImageTypeRequest<T> loadObject(T model) {
        // A null model gives a null class, so buildRequest skips its unknown-type check for it.
        return (ImageTypeRequest<T>) buildRequest(classOf(model)).load(model);
    }

    /**
     * Starts the chain withModelLoader, then from, then build, for requests that use the given
     * loader.
     */
    public <A, T> ModelBuilder<A, T> withModelLoader(ModelDataLoader<A, T> modelLoader, Class<T> modelClass) {
        return new ModelBuilder<>(modelLoader, modelClass);
    }

    private <T> ImageTypeRequest<T> buildRequest(Class<T> resourceClass) {
        // Either a stream loader or a file-descriptor loader is enough. The request fails only
        // when the class is non-null and both lookups return null.
        ModelDataLoader streamModelLoader = ImageLoader.buildStreamLoader(resourceClass, context);
        ModelDataLoader fileDescriptorModelLoader =
                ImageLoader.buildFileDescriptorLoader(resourceClass, context);
        if (resourceClass != null && streamModelLoader == null && fileDescriptorModelLoader == null) {
            throw new IllegalArgumentException("Unknown type " + resourceClass + ". You must provide a Model of a"
                    + " type for which there is a registered ModelLoader, if you are using a custom model, you must first call"
                    + " Glide#register with a ModelLoaderFactory for your custom model class");
        }

        // TargetTracker.track returns its argument unchanged, so the new builder is handed
        // straight back.
        return targetTracker.track(
                new ImageTypeRequest<T>(resourceClass, streamModelLoader, fileDescriptorModelLoader, context, registry,
                        requestTracker, lifecycle,  targetTracker));
    }

    
    /**
     * An inner class, so it and SourceBuilder reach the outer manager's context, registry, tracker
     * and lifecycle.
     */
    public final class ModelBuilder<A, T> {
        private final Class<T> modelClass;
        private final ModelDataLoader<A, T> modelLoader;

        ModelBuilder(ModelDataLoader<A, T> modelLoader, Class<T> modelClass) {
            this.modelLoader = modelLoader;
            this.modelClass = modelClass;
        }

        /**
         * Returns a builder for the given model.
         */
        public SourceBuilder from(A model) {
            return new SourceBuilder(model);
        }

        
        public final class SourceBuilder {
            private final boolean hasModel;
            private final Class<A> modelClass;
            private final A model;

            /**
             * hasModel is always true on this path. The model class comes from the model's runtime
             * class and is null for a null model.
             */
            SourceBuilder(A model) {
                this.hasModel = true;
                this.model = model;
                modelClass = ImageRequestManager.classOf(model);
            }

            

            /**
             * Returns a request that transcodes to the given resource class.
             *
             * @param resourceClass The resource class to transcode to
             */
            public <Z> TranscodeRequestBuilder<A, T, Z> build(Class<Z> resourceClass) {
                // ModelBuilder.this.modelClass is needed because SourceBuilder's own modelClass
                // field shadows it. The model's class goes in first, then the loader's class, then
                // the target resource class.
                TranscodeRequestBuilder<A, T, Z> result =
                        targetTracker.track(new TranscodeRequestBuilder<>(context, registry, modelClass, modelLoader,
                                ModelBuilder.this.modelClass, resourceClass, requestTracker, lifecycle,  targetTracker));
                if (hasModel) {
                    // The model is set after construction, so the tracked builder already holds it
                    // when returned.
                    result.setModel(model);
                }
                return result;
            }
        }
    }

    class TargetTracker {
        /**
         * Pass-through: returns the same request without recording it.
         */
        public <A, X extends BaseRequestBuilder<A, ?, ?, ?>> X track(X request) {
            return request;
        }
    }
}
