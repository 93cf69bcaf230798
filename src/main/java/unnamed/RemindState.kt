package unnamed

/** What an applet page is doing in the background, shown as reminders in its menu and toolbar. */
enum class RemindState { STATE_LOCATION, STATE_PLAY, STATE_RECORD }
