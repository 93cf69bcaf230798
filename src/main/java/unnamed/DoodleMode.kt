package unnamed

/** What a finger drag draws on a DoodleView: a free line, or a shape ([GraphType]). */
enum class DoodleMode { DOODLE_MODE, GRAPH_MODE }
