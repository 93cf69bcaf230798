// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.ui.action;

import java.util.HashMap;
import java.util.Map;

/** The data of one component node: its type, ref and attributes. */
public class BasicComponentData<T> {
    public String mComponentType;
    public String mRef;
    private final Map<String, Object> attrs = new HashMap<>();

    /**
     * parentRef is dropped here; the Weex class keeps it on the component data.
     */
    public BasicComponentData(String ref, String componentType, String parentRef) {
        this.mRef = ref;
        this.mComponentType = componentType;
    }

    public Map<String, Object> getAttrs() { return attrs; }
}
