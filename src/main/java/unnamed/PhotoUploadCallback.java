/*
 * Finishes a personal-photo upload started by ContactInvoker.updatePersonalPhoto. On success it
 * copies the returned photo URL into the stored user info before relaying the response. On failure
 * it posts an ErrorMessageEvent with the message before relaying the error.
 */
package unnamed;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片上传回调的本地处理
 */
public class PhotoUploadCallback extends ApiObserver<JsonObject> {
    public final ResponseCallback callback;

    public PhotoUploadCallback(ContactInvoker contactInvoker, ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JsonObject jsonObject) {
        // A response without "photourl" is relayed without touching user info.
        if (jsonObject.has("photourl")) {
            String url = jsonObject.get("photourl").getAsString();
            try {
                JSONObject userInfo = ServiceLocator.get(ICommonInfoProvider.class).getUserInfo();
                userInfo.putOpt("photourl", url);
                ServiceLocator.get(ICommonInfoProvider.class).setUserInfo(userInfo.toString());
            } catch (JSONException e) {
                // A JSONException posts a JsonErrorEvent, but the response is still delivered
                // below.
                Constants.post(new JsonErrorEvent(e));
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onResponse(jsonObject);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg, JsonObject raw) {
        Constants.post(new ErrorMessageEvent(msg));
        if (callback != null) {
            callback.onFailure(errorCode, msg, raw);
        }
    }
}
