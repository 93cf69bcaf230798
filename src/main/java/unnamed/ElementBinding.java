/*
 * Acts as a fastjson field deserializer that writes one value into a slot of a container instead
 * of into an object field. Each instance is built for one target: a list position, a map key, or a
 * collection that is appended to. The fields of the other targets stay null, and index stays -1.
 * The assignee argument of setValue is ignored, and parseField does nothing, so only setValue does
 * work.
 */
package unnamed;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.FieldDeserializer;
import com.alibaba.fastjson.util.TypeUtils;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ElementBinding extends FieldDeserializer {

    public final DefaultJSONParser owner;

    public final int index;

    public final List list;

    public final Object key;

    public final Map map;

    public final Collection collection;

    /**
     * owner is kept only by this list form; setValue uses its config when converting values for a
     * JSONArray's backing array.
     */
    public ElementBinding(final DefaultJSONParser owner, final List list, final int i) {
        // No class or field metadata is passed to the base class; only the container fields of
        // this binding are used.
        super(null, null);
        this.owner = owner;
        this.index = i;
        this.list = list;
        this.key = null;
        this.map = null;
        this.collection = null;
    }

    public ElementBinding(final Map map, final Object key) {
        super(null, null);
        this.owner = null;
        this.index = -1;
        this.list = null;
        this.key = key;
        this.map = map;
        this.collection = null;
    }

    public ElementBinding(final Collection collection) {
        super(null, null);
        this.owner = null;
        this.index = -1;
        this.list = null;
        this.key = null;
        this.map = null;
        this.collection = collection;
    }

    @Override
    public void parseField(DefaultJSONParser ctx, Object assignee, Type type, Map<String, Object> extra) {
        // useless
    }

    @Override
    public void setValue(Object assignee, Object value) {
        // The checks run map, then collection, then list; each constructor sets only one of the
        // three, so one branch applies per instance.
        if (this.map != null) {
            this.map.put(this.key, value);
            return;
        }
        if (this.collection != null) {
            this.collection.add(value);
            return;
        }
        // For a JSONArray the backing array is written as well. The value is converted when a
        // component type is known, and an index past the array's length leaves the array alone.
        this.list.set(this.index, value);
        if (this.list instanceof JSONArray) {
            JSONArray holder = (JSONArray) this.list;
            Object array = holder.getRelatedArray();
            if (array != null && Array.getLength(array) > this.index) {
                Object val = value;
                if (holder.getComponentType() != null) {
                    // This conversion needs owner, which only the list constructor sets, and only
                    // list bindings reach this branch.
                    val = TypeUtils.cast(value, holder.getComponentType(), owner.getConfig());
                }
                Array.set(array, this.index, val);
            }
        }
    }
}
