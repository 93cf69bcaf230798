/*
 * Logs a success message under the "shortcut" tag whenever a broadcast arrives, without reading
 * the context or the intent.
 */
package com.quaralia.ec.view.shortcut

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.LogFormatter
import unnamed.Logger

/**
 * EC shortcut receiver
 *
 */
class ECShortcutReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.tag("shortcut").info(LogFormatter.format("add ec shortcut success"))
    }
}
