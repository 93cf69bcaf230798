/*
 * Each wrapper is keyed by its provider and operation names and receives the operation it forwards
 * to through injectOperation. It then serves calls either with success and error callbacks or by
 * blocking for the result.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What PluginRegistry dispatches a "plugin.provider.action" path to: the generated
 * com.quaralia.plugin.wrapper.*FastWrapper classes (level 1, around an injected PluginOperation)
 * and PluginRouter's wrappers of provider actions (level 0). [method] is put into the params as
 * "method" when not null.
 */
public interface OperationWrapper<T> {

    String provideProviderName();

    String provideOperationName();

    /** On a duplicate path the wrapper of the higher level is kept; on a tie the later one. */
    int provideWrapperLevel();

    void injectOperation(PluginOperation<T> operation);

    void asyncInvoke(T context, String method, Map<String, String> params, Object extra,
                     Function1<JsonObject, Unit> onSuccess, Function1<Exception, Unit> onError);

    /** Waits for the operation's answer; throws its failure, or TimeoutException without one. */
    JsonObject syncInvoke(T context, String method, Map<String, String> params, Object extra);
}
