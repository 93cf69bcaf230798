/*
 * Deletes a file tree children-first, continuing past failures, and returns false if any entry
 * remains.
 */
package unnamed

import java.io.File

fun File.deleteRecursively(): Boolean = walkBottomUp().fold(true) { res, it -> (it.delete() || !it.exists()) && res }
