package unnamed

/**
 * Task that runs a [Runnable] and notifies its timeout source once the runnable has finished.
 */
class TimedRunnableTask(
  private val runnable: Runnable,
  delayMillis: Long,
  timeoutSource: TaskContext
) : TimedTask(delayMillis, timeoutSource) {

  /**
   * The finally block reports completion even if the runnable throws. The exception still
   * propagates to the caller.
   */
  override fun run() {
    try {
      runnable.run()
    } finally {
      timeoutSource.onTaskCompleted()
    }
  }

  /**
   * The output shows the runnable's class name and identity hash in hex, then the delay and the
   * source.
   */
  override fun toString() = "Task[${ObjectStrings.getClassName(runnable)}@${ObjectStrings.identityHex(runnable)}, $delayMillis, $timeoutSource]"
}
