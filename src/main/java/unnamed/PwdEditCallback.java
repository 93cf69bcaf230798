/*
 * Last link of the SM2 password chain: relays the editPassword result to the caller's original
 * callback. It reaches that callback through SmEncryptCallback and then SmOperationCallback.
 */
package unnamed;

import com.google.gson.JsonObject;

public class PwdEditCallback extends ApiObserver<JsonObject> {
    public final SmEncryptCallback encryptCallback;

    public PwdEditCallback(SmEncryptCallback encryptCallback) {
        this.encryptCallback = encryptCallback;
    }

    @Override
    public void onSuccess(JsonObject jsonObject) {
        if (encryptCallback.operation.callback != null) {
            encryptCallback.operation.callback.onResponse(jsonObject);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg, JsonObject raw) {
        if (encryptCallback.operation.callback != null) {
            // Failures are reported with code 0, matching the other password paths.
            encryptCallback.operation.callback.onFailure(0, msg, raw);
        }
    }
}
