// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.common;

/** Makes the module of one Weex instance ([getInstanceId]) from its class. */
public class CustomTypeModuleFactory<T> {
    private final Class<T> clazz;
    private final String instanceId;

    public CustomTypeModuleFactory(Class<T> clazz, String instanceId) {
        this.clazz = clazz;
        this.instanceId = instanceId;
    }

    public String getInstanceId() { return instanceId; }

    public T buildInstance() throws Exception { return clazz.getDeclaredConstructor().newInstance(); }
}
