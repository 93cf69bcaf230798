/*
 * Combines a task's own state with HttpManager's download store and the file on disk. getStatus
 * reports RUNNING from the task's state. It reports COMPLETED only when the store marks the id
 * completed and the file exists, and IDLE otherwise.
 */
package unnamed

/** What is known about a [DownloadTask] from the download records. */
object TaskInfoHelper {
    enum class TaskState { COMPLETED, IDLE, RUNNING, UNKNOWN }

    @JvmStatic
    fun getStatus(task: DownloadTask?): TaskState {
        task ?: return TaskState.UNKNOWN
        if (task.getState() == 1) return TaskState.RUNNING
        val store = HttpManager.getInstance().getStore()
        val file = task.getFile()
        return if (store.isCompleted(task.getId()) && file?.exists() == true) TaskState.COMPLETED else TaskState.IDLE
    }

    /** Received and total bytes of an unfinished download whose partial file is still there, else null. */
    @JvmStatic
    fun getInfo(task: DownloadTask?): DownloadInfo? {
        task ?: return null
        val store = HttpManager.getInstance().getStore()
        val record = store.getRecord(task.getId()) ?: return null
        if (store.isCompleted(task.getId()) || task.getFile()?.exists() != true) return null
        // Received bytes are the partial file's current length; the total comes from the stored
        // record.
        return DownloadInfo(task.getFile()!!.length(), record.getTotal())
    }
}
