/*
 * Looks up config values by key or group and reports config events.
 */
package unnamed;

public interface DataSourceFactory {


    public ConfigValue lookupConfig(String configKey);

    public ConfigValue lookupGroup(String groupKey);

    public void reportEvent(ConfigEvent configEvent, String moduleName, int actionID, String eventID, String info);
}
