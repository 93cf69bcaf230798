package unnamed

import com.google.gson.JsonObject

interface JsApiBridge<L> {

    fun provideApiName(): String

    fun provideApiLevel(): Int

    fun provideApi(): ApiAccess

    fun provideMethodNames(): List<String>

    fun provideWhiteListByMethodName(methodName: String): HashSet<String>?

    fun provideBlackListByMethodName(methodName: String): HashSet<String>?

    fun provideCheckListByMethodName(methodName: String): HashSet<String>?

    fun injectLifecycleOwner(lifecycleOwner: L)

    operator fun invoke(
        methodName: String,
        callbackId: String,
        params: JsonObject,
        callback: Function1<JsonObject, Unit>,
        callbacks: HashMap<String, Function1<JsonObject, Unit>>? = null
    )
}
