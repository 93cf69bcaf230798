/*
 * Contract between the registry's wrappers and a plugin's action code: the wrapper supplies a
 * context, string parameters and an untyped extra, and the operation reports back through the
 * callbacks.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A plugin's operation (the "*PluginOperation" classes in the plugin.fast packages): runs a call
 * and answers through exactly one of the two callbacks. Declared in Java so that implementations
 * may choose the nullability of the context, params and callback arguments.
 */
public interface PluginOperation<T> {

    /** Name of the plugin the operation belongs to: the first segment of "plugin.provider.action". */
    String providePluginName();

    /**
     * The callbacks return Unit because they are Kotlin function types called from Java.
     */
    void defaultInvoke(T context, Map<String, String> params, Object extra,
                       Function1<JsonObject, Unit> successCallback, Function1<Exception, Unit> errorCallback);
}
