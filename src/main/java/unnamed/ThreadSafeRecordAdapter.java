/*
 * Adapts RecordItem objects to RecordAdapterBase's Object-based accessors by casting each argument
 * to RecordItem and delegating to static helpers. The helpers accept null: a null item yields an
 * empty label, priority 99 and timestamp 0, and setting a timestamp on null does nothing. The
 * value range is fixed to RecordConstants' bounds.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class ThreadSafeRecordAdapter extends RecordAdapterBase {

    public ThreadSafeRecordAdapter(Context context, String str, Handler handler) {
        super(context, str, handler);
    }

    public static String getLabel(RecordItem item) {
        return item == null ? "" : item.getLabel();
    }

    public static void setTimestamp(RecordItem recordItem, long time) {
        if (recordItem != null) {
            recordItem.timestamp = time;
        }
    }

    public static int getPriority(RecordItem recordItem) {
        return recordItem == null ? 99 : recordItem.priority;
    }

    public static long getTimestamp(RecordItem recordItem) {
        return recordItem == null ? 0L : recordItem.timestamp;
    }

    @Override
    public final long getMaxValue() {
        return RecordConstants.MAX_VALUE;
    }

    @Override
    public final long getMinValue() {
        return RecordConstants.MIN_VALUE;
    }

    /**
     * An object of another type throws ClassCastException at this cast, while null passes the cast
     * and gets the null defaults.
     */
    @Override
    public final String getLabelOf(Object obj) {
        return getLabel((RecordItem) obj);
    }

    @Override
    public final int getPriorityOf(Object obj) {
        return getPriority((RecordItem) obj);
    }

    @Override
    public final long getTimestampOf(Object obj) {
        return getTimestamp((RecordItem) obj);
    }

    @Override
    public final void setTimestampOf(Object obj, long j) {
        setTimestamp((RecordItem) obj, j);
    }

}
