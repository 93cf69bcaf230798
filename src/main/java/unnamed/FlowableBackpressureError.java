/*
 * Requests the source without limit while counting the downstream's own requests. A value that
 * arrives while that count is zero cancels the source and ends the stream with a
 * BackpressureMissingException.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class FlowableBackpressureError<T> extends UpstreamFlowable<T, T> {

    public FlowableBackpressureError(FlowableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> s) {
        source.subscribe(new BackpressureErrorSubscriber<>(s));
    }

    /**
     * The AtomicLong value serves as the downstream's outstanding request count: request adds to
     * it, each delivered value is reported as produced, and onNext refuses values while it is 0.
     */
    public static final class BackpressureErrorSubscriber<T>
            extends AtomicLong
            implements FlowSubscriber<T>, StreamSubscription {

        public static final long serialVersionUID = -3176480756392482682L;

        public final StreamSubscriber<? super T> downstream;

        public StreamSubscription upstream;

        public boolean done;

        public BackpressureErrorSubscriber(StreamSubscriber<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(StreamSubscription s) {
            if (SubscriptionValidator.setOnce(upstream, s)) {
                upstream = s;

                downstream.onSubscribe(this);

                // The source is asked for everything up front, so onNext's count check is what
                // limits delivery.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }

        @Override
        public void request(long n) {
            if (SubscriptionValidator.validate(n)) {
                RequestCounter.addRequest(this, n);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // Without outstanding requests the value cannot be delivered.
            if (get() != 0) {
                // Example: after the downstream requests 2, the first two values pass and the
                // count reaches 0, so a third value cancels the source and signals the error.
                downstream.onNext(t);
                RequestCounter.produced(this, 1);
            } else {
                upstream.cancel();
                onError(new BackpressureMissingException("could not emit value due to lack of requests"));
            }
        }

        @Override
        public void onError(Throwable t) {
            // Errors after termination cannot reach downstream and are passed to
            // RxJavaSetup.onError instead.
            if (done) {
                RxJavaSetup.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }

            done = true;
            downstream.onComplete();
        }
    }
}
