/*
 * Second step of the SM2 password change. It takes the old password's cipher from the plugin
 * reply's "result", then asks the same plugin route to encrypt newPwd. The first cipher is handed
 * to SmEncryptCallback so both ciphers reach editPassword together. The callback field holds the
 * caller's original callback, which the later links read to report the outcome.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class SmOperationCallback implements ResponseCallback<JsonObject> {
    public final String newPwd;
    public final Context context;
    public final ResponseCallback callback;

    public SmOperationCallback(ContactInvoker contactInvoker, String newPwd, Context context, ResponseCallback callback) {
        this.newPwd = newPwd;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResponse(JsonObject jsonObject) {
        String pwdCipher = jsonObject.get("result").getAsString();
        Map<String, String> encParams = new HashMap<>();
        encParams.put("method", "encryptSM2");
        encParams.put("plaintext", newPwd);
        // The public key is added under the same rule as in encryptPwdViaSm, so both passwords are
        // encrypted with the same key source.
        String _pbk = PrefsStore.INSTANCE.getString("sm2-public-key");
        if (!TextUtils.isEmpty(_pbk)) {
            encParams.put("pubk", _pbk);
        }
        PluginRouter.getInstance().invokeByPath(context, "sm.provider.operation", encParams,
                new SmEncryptCallback(this, pwdCipher));
    }

    @Override
    public void onFailure(int errorCode, String msg, JsonObject raw) {
        if (callback != null) {
            // Failure of the first encryption is reported with code 0, a fixed message and no raw
            // object; the new password is never encrypted.
            callback.onFailure(0, "密码加密失败", null);
        }
    }
}
