package unnamed;

import com.quaralia.ejs.api.StreamApi;

import org.json.JSONObject;

/**
 * A {@link ValueProvider} holding a {@link JSONObject} instance
 */
public final class JsonInvoker implements ValueProvider {

    public final JSONObject json;

    public JsonInvoker(final JSONObject json) {
        this.json = json;
    }

    /**
     * Hands the held JSONObject to StreamApi, then returns that same instance.
     */
    @Override
    public final Object invoke() {
        StreamApi.passThrough(json); //pass through api
        return json;
    }
}
