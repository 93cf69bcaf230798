/*
 * Wraps the login-info submission as a Callable so it can be handed to an executor. call starts
 * the request and returns null at once, and LoadObserver later forwards the response to the stored
 * callback.
 */
package unnamed;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

public class ConfigLoader implements Callable {
    public final ResponseCallback callback;

    public ConfigLoader(AppSessionManager manager, ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        AppApi.submitLoginInfo(false)
                .compose(SchedulerProvider.io())
                .subscribe(new LoadObserver(this));
        return null;
    }

    public class LoadObserver extends ApiObserver<JsonObject> {
        public final ConfigLoader configLoader;

        public LoadObserver(ConfigLoader loader) {
            this.configLoader = loader;
        }

        @Override
        public void onError(int code, String msg, JsonObject data) {
            if (configLoader.callback != null) {
                configLoader.callback.onFailure(code, msg, data);
            }
        }

        @Override
        public void onSuccess(JsonObject data) {
            // A null body becomes a failure with code -1 and the data-error text.
            if (data == null) {
                onError(-1, AppContext.get().getBaseContext().getString(R.string.data_error), data);
            } else {
                if (configLoader.callback != null) {
                    configLoader.callback.onResponse(data);
                }
            }

        }
    }
}
