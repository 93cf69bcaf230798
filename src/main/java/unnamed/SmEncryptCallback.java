/*
 * Receives the SM2 cipher of the new password in the plugin reply's "result". It pairs that cipher
 * with the old password's cipher held in pwdCipher, submits both through ContactApi.editPassword,
 * and lets PwdEditCallback relay the outcome.
 */
package unnamed;

import com.google.gson.JsonObject;

public class SmEncryptCallback implements ResponseCallback<JsonObject> {
    public final SmOperationCallback operation;
    public final String pwdCipher;

    public SmEncryptCallback(SmOperationCallback operation, String pwdCipher) {
        this.operation = operation;
        this.pwdCipher = pwdCipher;
    }

    @Override
    public void onResponse(JsonObject jsonObject) {
        String newCipher = jsonObject.get("result").getAsString();
        ContactApi.editPassword(pwdCipher, newCipher)
                .compose(SchedulerProvider.io())
                .subscribe(new PwdEditCallback(this));
    }

    @Override
    public void onFailure(int errorCode, String msg, JsonObject raw) {
        if (operation.callback != null) {
            // An encryption failure replaces the plugin's code and message with code 0, a fixed
            // message and no raw object.
            operation.callback.onFailure(0, "密码加密失败", null);
        }
    }
}
