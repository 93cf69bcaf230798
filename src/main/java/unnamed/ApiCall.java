package unnamed;

import java.io.IOException;

/**
 * execute() blocks and may throw IOException, while enqueue reports its result through the
 * callback.
 */
public interface ApiCall<T> extends Cloneable {
    Response2<T> execute() throws IOException;

    void enqueue(Callback2<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    ApiCall<T> clone();

    HttpRequest request();
}
