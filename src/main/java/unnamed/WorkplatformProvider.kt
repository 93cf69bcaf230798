/*
 * registerActions binds the three action names to new handler objects; a call on a name goes to
 * the handler registered under it.
 */
package unnamed

/**
 * Provider of the "workplatform" plugin, the same actions as its fast wrappers
 * (workplatform.provider.serverOperation / openNewPage / callbackOperation).
 */
class WorkplatformProvider : PluginProvider() {
    override fun registerActions() {
        registerAction("serverOperation", WplServerOperation())
        registerAction("openNewPage", WplPageOperation())
        registerAction("callbackOperation", WplCallbackOperation())
    }
}
