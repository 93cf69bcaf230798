/*
 * Observer for the multi-channel registration request: success records it in prefs, and failure
 * posts an ErrorEvent with the message.
 */
package unnamed;

import com.google.gson.JsonObject;

public class MultiChannelCallback extends ApiObserver<JsonObject> {

    public MultiChannelCallback(LaunchConfigManager manager) {
    }

    @Override
    public void onFailure(int returncode, String error, JsonObject response) {
        ErrorEvent errEvent = new ErrorEvent(error);
        Constants.post(errEvent);
    }

    @Override
    public void onResponse(JsonObject response) {
        // Stops registerMultiChannel from sending the request again.
        PrefsStore.INSTANCE.putString("multi_channel_tag", "1");
    }

    public static Object unwrapIfNeeded(String wrapper) {
        return wrapper;
    }
}
