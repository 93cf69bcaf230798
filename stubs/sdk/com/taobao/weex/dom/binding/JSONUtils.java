// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.dom.binding;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JSONUtils {
    /** [value] as a fastjson object: a JSON text is parsed, a map or bean converted. */
    public static JSONObject toJSON(Object value) {
        if (value == null) return new JSONObject();
        if (value instanceof JSONObject) return (JSONObject) value;
        if (value instanceof String) return JSON.parseObject((String) value);
        return (JSONObject) JSON.toJSON(value);
    }
}
