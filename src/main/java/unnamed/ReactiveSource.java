/*
 * Subscription contract for a value stream: subscribe with next and error handlers, with next
 * only, or with a full Observer, and dispose.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public interface ReactiveSource<T> {

    public Disposable subscribeWithError(Consumer<? super T> onNext, Consumer<? super Throwable> onError);

    public Disposable subscribeNext(Consumer<? super T> onNext);

    public void subscribe(Observer<? super T> observer);


    public Disposable dispose();
}
