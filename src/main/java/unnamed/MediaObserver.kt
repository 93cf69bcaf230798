/*
 * Subclasses implement onChange(Uri); each change callback, run on the given handler, is forwarded
 * with the observer's own fixed uri.
 */
package unnamed

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

/** Watches one media collection and reports each change with the collection's uri. */
internal abstract class MediaObserver(val contentUri: Uri, handler: Handler) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean) {
        onChange(contentUri)
    }

    abstract fun onChange(mContentUri: Uri)
}
