/*
 * A plain holder of theme sizes. Every field starts at 0 and is written directly through its
 * public field.
 */
package unnamed

/**
 * Sizes of the navigation bar items of a theme, in pixels.
 */
class TopbarMarginBean {
    /** Start padding of the back button. */
    @JvmField var paddingStart = 0
    /** Top padding of the bar items. */
    @JvmField var paddingTop = 0
    /**
     * Width and height are set separately.
     */
    @JvmField var iconWidth = 0
    @JvmField var iconHeight = 0
    /** Gap between the back icon and its text. */
    @JvmField var textMargin = 0
    /** Text size of the bar buttons. */
    @JvmField var textSize = 0
    /** Minimum width of a bar button. */
    @JvmField var minWidth = 0
    /**
     * Stays 0 until a theme writes it, like every field here.
     */
    @JvmField var titleSize = 0
    /** End padding of the right buttons. */
    @JvmField var paddingEnd = 0
}
