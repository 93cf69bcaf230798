// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
// calls. No JS runtime is rebuilt: rendering builds the instance's own modules (which the card's
// script would call) and reports a failure to the render listener.
package com.taobao.weex;

import android.app.Application;
import android.content.Context;
import com.taobao.weex.common.CustomTypeModuleFactory;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXException;
import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static InitConfig config;
    private static Application application;
    private static final Map<String, Class<?>> components = new HashMap<>();
    private static final Map<String, Object> modules = new HashMap<>();

    public static void initialize(Application app, InitConfig initConfig) {
        application = app;
        WXEnvironment.sApplication = app;
        config = initConfig;
    }

    /**
     * True as soon as initialize has been given a non-null config; in Weex it turns true only
     * after the engine and its JS framework have finished starting, which happens asynchronously.
     */
    public static boolean isInitialized() { return config != null; }

    public static InitConfig getConfig() { return config; }

    public static boolean registerComponent(String type, Class<?> clazz) throws WXException {
        components.put(type, clazz);
        return true;
    }

    public static boolean registerModule(String name, Class<?> clazz) throws WXException {
        modules.put(name, clazz);
        return true;
    }

    /** A module made per instance; [global] false keeps it for that instance only. */
    public static boolean registerModule(String name, CustomTypeModuleFactory<?> factory, boolean global) {
        modules.put(factory.getInstanceId() == null ? name : name + "@" + factory.getInstanceId(), factory);
        return true;
    }

    /** Builds the modules registered for [instance] alone and binds them to it, as the engine does for a new instance. */
    static void createInstanceModules(WXSDKInstance instance) {
        for (Map.Entry<String, Object> e : new HashMap<>(modules).entrySet()) {
            if (!(e.getValue() instanceof CustomTypeModuleFactory) || !e.getKey().endsWith("@" + instance.getInstanceId())) continue;
            try {
                Object module = ((CustomTypeModuleFactory<?>) e.getValue()).buildInstance();
                if (module instanceof WXModule) ((WXModule) module).mWXSDKInstance = instance;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void unregisterModule(String name, String instanceId, boolean global) {
        modules.remove(instanceId == null ? name : name + "@" + instanceId);
    }

    /** Reloads the JS framework; without a runtime there is nothing to reload. */
    public static void reload(Context context, boolean remoteDebug) {
        WXEnvironment.sRemoteDebugMode = remoteDebug;
    }
}
