package unnamed

/** How a download ended. */
enum class DownloadStatus { COMPLETED, CANCELED, ERROR }
