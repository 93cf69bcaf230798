/*
 * Callbacks run down a chain that subclasses may cut into at any level: onSuccess forwards to
 * onResponse, and every failure reaches onFailure, which forwards to onError(int, String,
 * JsonObject), both ends doing nothing by default. onSubscribe stores the Disposable so dispose
 * can cancel the call later. Errors are normalised by toApiException, which prefers the app's
 * INetworkProvider when one is registered.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.INetworkProvider;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer of a service call that unwraps the {@link BaseData} envelope: status code 1 delivers
 * "custom" to {@link #onSuccess}, any other status and any error go to {@link #onFailure} with
 * the code, the message and the reply data. HTTP 401 and 417 are also broadcast as
 * EventMessage 257 (token expired) and 258 (kicked out).
 * Subclasses override onSuccess or onResponse, and onFailure or onError(int, String, JsonObject).
 */
public abstract class ApiObserver<T> implements Observer<BaseData<? extends T>> {

    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(BaseData<? extends T> data) {
        // On success custom goes straight to onSuccess; a null envelope or one without a status
        // falls to the generic -1 failure below.
        if (data != null && data.isSuccess()) {
            onSuccess(data.custom);
        } else if (data == null || data.status == null) {
            onFailure(-1, "invalid response", null);
        } else {
            // Only a JsonObject payload travels with the failure; any other payload, such as an
            // array or a primitive, becomes null.
            Object custom = data.custom;
            onFailure(data.status.code, data.status.text, custom instanceof JsonObject ? (JsonObject) custom : null);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            int http = ((HttpException) e).code();
            // Only these two HTTP codes are broadcast; e.g. a 500 posts no event and only reaches
            // onFailure.
            if (http == 401 || http == 417) {
                // Posted before onFailure is called, so the event goes out even if the subclass's
                // failure handling throws.
                EventBus.getDefault().post(new EventMessage(http == 401 ? 257 : 258));
            }
        }
        ResponseException ex = toApiException(e);
        // The failure still carries the mapped code and message after any broadcast; the data goes
        // along only when it is a JsonObject.
        onFailure(ex.getCode(), ex.getMessage(), ex.getData() instanceof JsonObject ? (JsonObject) ex.getData() : null);
    }

    @Override
    public void onComplete() {
    }

    /** Cancels the call; no callback follows. */
    public void dispose() {
        // Guarded so calling dispose before subscription, or twice, does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * A subclass that overrides onSuccess without calling super never reaches onResponse; the same
     * holds for onFailure and onError.
     */
    public void onSuccess(T data) {
        onResponse(data);
    }

    public void onResponse(T data) {
    }

    public void onFailure(int code, String message, JsonObject data) {
        onError(code, message, data);
    }

    public void onError(int code, String message, JsonObject data) {
    }

    /** Maps any error to a ResponseException through the app's INetworkProvider, if one is registered. */
    public static ResponseException toApiException(Throwable e) {
        // Errors already mapped pass through unchanged, so an ApiException keeps its own code.
        if (e instanceof ResponseException) {
            return (ResponseException) e;
        }
        INetworkProvider provider = ServiceLocator.getOrNull(INetworkProvider.class);
        if (provider != null) {
            return provider.handleException(e);
        }
        // Without a provider an HTTP error keeps its status, e.g. 404, any other error gets -1,
        // and the original throwable becomes the data.
        return new ResponseException(e instanceof HttpException ? ((HttpException) e).code() : -1, e.getMessage(), e);
    }
}
