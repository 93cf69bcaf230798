/*
 * Describes an HTTP call that returns a retrofit Response: run once with execute or enqueue,
 * cancellable, and cloneable for another run.
 */
package unnamed;

import okhttp3.Request;
import retrofit2.Callback;
import retrofit2.Response;
import java.io.IOException;

public interface ApiCall<T> extends Cloneable {
    Response<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    ApiCall<T> clone();

    Request request();
}
