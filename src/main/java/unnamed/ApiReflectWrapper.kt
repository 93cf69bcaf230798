/*
 * Bridges JS calls to an ApiAccess object by reflection. The API object is built lazily from
 * factory; its public instance methods taking a Function1 are indexed by name, and invoke fills
 * each parameter by type from the injected page, the params, the reply callback, the callback map
 * or the API name, then calls the method. Lists for methods outside askFirst come from a wrapper
 * class located by name for a superclass of the API.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonObject
import com.quaralia.ec.R
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * A JS API group ([name], [level]) over an [ApiAccess] object whose methods take, in any order,
 * the page (a LifecycleOwner or a subtype), the port (String), the params (JsonObject), the reply
 * callback and the map of extra callbacks. page.method calls the public method of that name; a
 * method that needs a page of another type answers with an error. The methods [askFirst] names
 * run in mini programs ("mp") only after the visit check (the user's consent) and freely in other
 * pages; the other methods keep the lists of the wrapper of the API's nearest superclass that has
 * one, and with none, every page may call them.
 */
open class ApiReflectWrapper<A : ApiAccess>(
    private val name: String,
    private val level: Int,
    factory: () -> A,
    private val askFirst: Set<String> = emptySet()
) : JsApiBridge<LifecycleOwner> {

    val api: A by lazy(factory)
    /**
     * The last injected page, replaced by each injectLifecycleOwner and null until the first one,
     * so methods needing a page fail until then.
     */
    private var owner: LifecycleOwner? = null

    private val parent: JsApiBridge<*>? by lazy {
        // Starts at the direct superclass and climbs to Object, e.g. a superclass named X leads to
        // com.quaralia.ec.api.wrapper.XWrapper; any load or construction failure is swallowed and
        // the first wrapper that loads wins.
        generateSequence<Class<*>>(api.javaClass.superclass) { it.superclass }.firstNotNullOfOrNull {
            runCatching { Class.forName("com.quaralia.ec.api.wrapper.${it.simpleName}Wrapper").getDeclaredConstructor().newInstance() as JsApiBridge<*> }.getOrNull()
        }
    }

    /**
     * Keyed by the name before any '$', as Kotlin appends to internal members; methods without a
     * Function1 parameter are not callable, and among overloads the one with the most parameters
     * wins.
     */
    private val methods: Map<String, Method> by lazy {
        api.javaClass.methods
            .filter { !it.isSynthetic && !it.isBridge && !Modifier.isStatic(it.modifiers) && it.declaringClass != Any::class.java }
            .filter { m -> m.parameterTypes.any { it == Function1::class.java } }
            .groupBy { it.name.substringBefore('$') }
            .mapValues { (_, ms) -> ms.maxByOrNull { it.parameterTypes.size }!! }
    }

    override fun provideApiName() = name
    override fun provideApiLevel() = level
    override fun provideApi(): A = api
    override fun provideMethodNames(): List<String> = methods.keys.toList()
    override fun provideWhiteListByMethodName(methodName: String?) =
        if (methodName in askFirst) hashSetOf("h5", "weex") else parent?.provideWhiteListByMethodName(methodName) ?: HashSet()
    override fun provideBlackListByMethodName(methodName: String?) = parent?.provideBlackListByMethodName(methodName) ?: HashSet()
    override fun provideCheckListByMethodName(methodName: String?) =
        if (methodName in askFirst) hashSetOf("mp") else parent?.provideCheckListByMethodName(methodName) ?: HashSet()

    override fun injectLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        owner = lifecycleOwner
    }

    override fun invoke(
        apiName: String?,
        methodName: String?,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
        callbacks: HashMap<String, (JsonObject) -> Unit>?
    ) {
        // A null method name returns with no reply at all; an unknown name replies with a
        // not-supported error naming the API and method.
        val method = methods[methodName ?: return] ?: run {
            callback?.invoke(ResponseBuilder.errorResponse("$name.$methodName is not supported"))
            return
        }
        val args = arrayOfNulls<Any>(method.parameterTypes.size)
        for ((i, type) in method.parameterTypes.withIndex()) {
            args[i] = when {
                // The owner is used only if it is an instance of the declared type, e.g. a method
                // asking for a Fragment while an activity is injected replies with an error and
                // never runs.
                LifecycleOwner::class.java.isAssignableFrom(type) -> owner?.takeIf { type.isInstance(it) } ?: run {
                    callback?.invoke(ResponseBuilder.errorResponse(
                        AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity)))
                    return
                }
                type == JsonObject::class.java -> params
                type == Function1::class.java -> callback
                // A missing callback map becomes an empty one, so the method never receives null
                // here; any parameter type not matched gets null.
                Map::class.java.isAssignableFrom(type) -> callbacks ?: HashMap<String, (JsonObject) -> Unit>()
                type == String::class.java -> apiName
                else -> null
            }
        }
        try {
            method.invoke(api, *args)
        } catch (e: InvocationTargetException) {
            // The method's own exception is unwrapped, so the reply shows its toString rather than
            // the reflection wrapper's; with no callback, errors are dropped silently.
            callback?.invoke(ResponseBuilder.errorResponse((e.targetException ?: e).toString()))
        } catch (e: Exception) {
            callback?.invoke(ResponseBuilder.errorResponse(e.toString()))
        }
    }
}
