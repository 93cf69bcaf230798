/*
 * Name-to-action map of a plugin provider, filled by subclasses while it is constructed; a
 * repeated name replaces the earlier action.
 */
package unnamed

/**
 * A plugin provider: the actions (PluginMethod) it offers by name. Subclasses register them in
 * [registerActions], which runs when the provider is created.
 */
abstract class BaseActionRegistry {
    @JvmField
    val mActions: HashMap<String, PluginMethod> = HashMap()

    /**
     * Runs from the base constructor, before the subclass's field initializers, so registerActions
     * must not rely on the subclass's own fields.
     */
    init {
        registerActions()
    }

    abstract fun registerActions()

    fun registerAction(name: String, action: PluginMethod) {
        mActions[name] = action
    }
}
