/*
 * Plugin provider whose registerActions override registers no actions at all.
 */
package unnamed;

public class DefaultActionRegistry extends PluginProvider {

    @Override
    public void registerActions() {

    }
}
