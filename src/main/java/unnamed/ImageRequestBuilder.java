/*
 * Typed request builder on top of RequestBuilderBase that fixes the resource types to
 * StreamDescriptorPair, TranscodeResult and AnimatedDrawable. Most methods forward to the base
 * class and return this as an ImageRequestBuilder, so calls chain without casts. The constructor
 * installs a DefaultTransitionFactory through initDefaults. The two crop hooks route to centerCrop
 * and fitCenter, which apply the matching transform from the base class's transforms field.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

public class ImageRequestBuilder<ModelType> extends RequestBuilderBase<ModelType, StreamDescriptorPair, TranscodeResult, AnimatedDrawable> {
    ImageRequestBuilder(Context context, Class<ModelType> modelClass,
            ResourceProvider<ModelType, StreamDescriptorPair, TranscodeResult, AnimatedDrawable> streamModelLoader,
            ImageLoader imageModelLoaderFactory,
            RequestTracker requestTracker, Listener4 requestManagerTree) {
        super(context, modelClass, streamModelLoader, AnimatedDrawable.class,
                imageModelLoaderFactory, requestTracker, requestManagerTree);
        // Runs after super so the base class is set up before its transition setter is called.
        initDefaults();
    }

    public ImageRequestBuilder<ModelType> centerCrop() {
        return transform(transforms.centerCropTransform());
    }

    @Override
    public ImageRequestBuilder<ModelType> clone() {
        // Narrows the return type of the base clone; the cast relies on the base copy keeping this
        // runtime class.
        return (ImageRequestBuilder<ModelType>) super.clone();
    }

    /**
     * Final, so the call from the constructor can never reach a subclass override.
     */
    public final ImageRequestBuilder<ModelType> initDefaults() {
        super.setTransitionFactory(new DefaultTransitionFactory<>());
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType> setRequestListener(Decoder<StreamDescriptorPair, TranscodeResult> streamLoader) {
        super.setRequestListener(streamLoader);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType> setCacheStrategy(CacheStrategy diskCacheStrategy) {
        super.setCacheStrategy(diskCacheStrategy);
        return this;
    }

    public ImageRequestBuilder<ModelType> fitCenter() {
        return transform(transforms.fitCenterTransform());
    }

    public ImageRequestBuilder<ModelType> withTargetListener(
            RequestListener<? super ModelType, AnimatedDrawable> requestListener) {
        super.setTargetListener(requestListener);
        return this;
    }

    public ImageRequestBuilder<ModelType> withThumbnailModel(ModelType thumbnailRequest) {
        super.setThumbnailModel(thumbnailRequest);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType> setOverrideSize(int width, int height) {
        super.setOverrideSize(width, height);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType> setTransition(
            DigestUpdater transitionFactory) {
        super.setTransition(transitionFactory);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType> setSkipMemoryCache(boolean skipMemoryCache) {
        super.setSkipMemoryCache(skipMemoryCache);
        return this;
    }

    public ImageRequestBuilder<ModelType> withThumbnailMultiplier(float sizeMultiplier) {
        super.setThumbnailMultiplier(sizeMultiplier);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType> transform(Transformable<TranscodeResult>...transformations) {
        super.transform(transformations);
        return this;
    }

    @Override
    void setupCenterCrop() {
        centerCrop();
    }

    @Override
    void setupFitCenter() {
        fitCenter();
    }

    @Override
    public ImageTarget<AnimatedDrawable> into(ImageView view) {
        return super.into(view);
    }
}
