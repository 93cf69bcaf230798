package unnamed

/** The shape drawn in [DoodleMode.GRAPH_MODE]. */
enum class GraphType { ARROW, LINE, RECT }
