/*
 * Callback for loaded rows, each a string map, and for per-row change notices.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface DataCallback {
    void onRowsLoaded(List<Map<String, String>> rows);
    void onDataChanged(String tableName, String operation, String rowId, String newData);
}
