package unnamed

/** Base of the providers the plugins register through PluginRouter.registerProvider. */
abstract class PluginProvider : BaseActionRegistry()
