/*
 * Lets plugin sources compile against alternative names. Each alias resolves to the same
 * interface, so implementations written under any of these names are interchangeable.
 */
package unnamed

// Other names the plugin sources use for the same two framework types.
typealias Operation<T> = PluginOperation<T>
typealias IPluginOperation<T> = PluginOperation<T>
typealias PluginMethodBase<T> = PluginOperation<T>
typealias PluginWrapper<T> = OperationWrapper<T>
typealias PluginOperationWrapper<T> = OperationWrapper<T>
