/*
 * Callable that sends the login-info request and hands the result to a ResponseCallback; call
 * returns null at once, and the outcome arrives later through StartupDataObserver.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

public class RequestCallable implements Callable {
    /**
     * May be null; every use below checks it first.
     */
    public final ResponseCallback callback;

    public RequestCallable(LaunchConfigManager manager, ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        AppApi.submitLoginInfo(true).compose(SchedulerProvider.background()).subscribe(new StartupDataObserver(this));
        return null;
    }

    public static class StartupDataObserver extends ApiObserver<JsonObject> {

        public final RequestCallable outer;

        public StartupDataObserver(RequestCallable outer) {
            this.outer = outer;
        }

        @Override
        public void onFailure(int returnCode, String errorCode, JsonObject data) {
            if (outer.callback != null) {
                outer.callback.onFailure(returnCode, errorCode, data);
            }
        }

        @Override
        public void onResponse(JsonObject data) {
            // A null body becomes failure code -1 with the data_error string, routed through this
            // observer's own onFailure.
            if (data == null) {
                Application ctx = AppContext.get();
                Context baseCtx = ctx.getBaseContext();
                String dataErrorMsg = baseCtx.getString(R.string.data_error);
                onFailure(-1, dataErrorMsg, data);
                return;
            }
            if (outer.callback != null) {
                outer.callback.onResponse(data);
            }
        }
    }
}
