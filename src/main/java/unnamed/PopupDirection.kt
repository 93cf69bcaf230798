package unnamed

/** Side a popup opens to, relative to its anchor. */
enum class PopupDirection { LEFT, RIGHT, UP, DOWN }
