/*
 * Emits the elements of an Iterable, using a new iterator for each subscriber. If iterator() or
 * the first hasNext() fails, the observer gets the error; an empty iterable completes at once with
 * no subscription object. Otherwise the observer receives an IterableSubscription. Either drain
 * pushes every element, or, once the observer has requested synchronous fusion, it pulls elements
 * itself through poll.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.observers.BasicQueueDisposable;
import java.util.Iterator;

public final class IterableObservable<T> extends Observable<T> {
    public final Iterable<? extends T> source;

    public IterableObservable(Iterable<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        Iterator<? extends T> iter;
        try {
            iter = source.iterator();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            EmptyDisposable.error(e, observer);
            return;
        }

        boolean hasNext;
        try {
            hasNext = iter.hasNext();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            EmptyDisposable.error(e, observer);
            return;
        }

        if (!hasNext) {
            EmptyDisposable.complete(observer);
            return;
        }

        IterableSubscription<T> parent = new IterableSubscription<T>(observer, iter);
        observer.onSubscribe(parent);

        // A fused consumer pulls the values through poll() instead.
        if (!parent.fusionEnabled) {
            // A fused observer pulls values through poll, so drain must not also push them.
            parent.drain();
        }
    }

    /**
     * Serves both delivery modes over a single iterator; by the time either starts,
     * subscribeActual has already seen hasNext return true.
     */
    public static final class IterableSubscription<T> extends BasicQueueDisposable<T> {
        public final Observer<? super T> downstream;
        public final Iterator<? extends T> iterator;

        public boolean fusionEnabled;

        public volatile boolean disposed;

        public boolean started;
        public boolean cleared;

        public IterableSubscription(Observer<? super T> actual, Iterator<? extends T> iterator) {
            this.downstream = actual;
            this.iterator = iterator;
        }

        @Override
        public int requestFusion(int mode) {
            // Only the synchronous fusion bit is accepted. Any other mode gets 0, meaning no
            // fusion, and drain pushes the values.
            if ((mode & 1) != 0) {
                fusionEnabled = true;
                return 1;
            }
            return 0;
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        /**
         * Loops through next, null check, onNext and hasNext until the iterator ends, an error
         * occurs or disposal is seen. A null element makes requireNonNull throw, and the observer
         * gets that exception through onError.
         */
        public void drain() {
            for (; ; ) {
                if (isDisposed()) {
                    return;
                }

                T next;
                try {
                    next = iterator.next();
                    ObjectHelper.requireNonNull(next, "The iterator returned a null value");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    downstream.onError(e);
                    return;
                }

                downstream.onNext(next);

                // If onNext disposed the subscription, the loop stops before another hasNext call,
                // and onComplete is never sent.
                if (isDisposed()) {
                    return;
                }

                boolean hasNext;

                try {
                    hasNext = iterator.hasNext();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    downstream.onError(e);
                    return;
                }

                if (!hasNext) {
                    if (!isDisposed()) {
                        downstream.onComplete();
                    }
                    return;
                }
            }
        }

        @Override
        public boolean isEmpty() {
            // Reports empty only after poll has run out or clear was called, not just because the
            // iterator has nothing left.
            return cleared;
        }

        @Override
        public T poll() {
            if (cleared) {
                return null;
            }
            // The first poll skips hasNext because subscribeActual already saw it return true.
            // Later polls check it, and at the end they mark the queue cleared and return null,
            // which ends the sequence for a fused observer.
            if (!started) {
                started = true;
            } else if (!iterator.hasNext()) {
                cleared = true;
                return null;
            }
            T v = iterator.next();
            ObjectHelper.requireNonNull(v, "The iterator returned a null value");
            return v;
        }

        @Override
        public void clear() {
            cleared = true;
        }
    }
}
