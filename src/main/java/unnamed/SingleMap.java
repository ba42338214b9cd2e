/*
 * Wraps a source so its single success value reaches the subscriber after passing through a
 * mapper. subscribeActual wraps each incoming observer in a MapSingleObserver, which forwards
 * empty and error signals unchanged and converts only onSuccess.
 */
package unnamed;

public final class SingleMap<T, R> extends SourceWrapper<T, R> {
    final Mapper<? super T, ? extends R> mapper;

    static final class MapSingleObserver<T, R> implements ResultObserver<T>, Callback {
        final ResultObserver<? super R> downstream;
        final Mapper<? super T, ? extends R> mapper;
        Callback upstream;

        MapSingleObserver(ResultObserver<? super R> downstream, Mapper<? super T, ? extends R> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void onEmpty() {
            this.downstream.onEmpty();
        }

        @Override
        public void onSubscribe(Callback callback) {
            // Only a callback accepted by DisposableHelper.validate is stored and announced
            // downstream, with this observer passed as the downstream's callback.
            if (DisposableHelper.validate(this.upstream, callback)) {
                this.upstream = callback;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            Callback callback = this.upstream;
            // Upstream is swapped to DISPOSED before the saved callback completes, so later
            // isComplete calls query DISPOSED.
            this.upstream = DisposableHelper.DISPOSED;
            callback.onComplete();
        }

        @Override
        public boolean isComplete() {
            return this.upstream.isComplete();
        }

        @Override
        public void onError(Throwable th) {
            this.downstream.onError(th);
        }

        @Override
        public void onSuccess(T t) {
            Object value;
            try {
                // A null mapper result or any mapper exception goes to downstream.onError instead
                // of onSuccess, unless FatalErrors.throwIfFatal rethrows it first.
                value = ObjectHelper.requireNonNull(this.mapper.apply(t), "The mapper returned a null item");
            } catch (Throwable th) {
                FatalErrors.throwIfFatal(th);
                this.downstream.onError(th);
                return;
            }
            this.downstream.onSuccess((R) value);
        }
    }

    public SingleMap(Source<T> source, Mapper<? super T, ? extends R> mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(ResultObserver<? super R> observer) {
        this.source.subscribe(new MapSingleObserver<>(observer, this.mapper));
    }
}
