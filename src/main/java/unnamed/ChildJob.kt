package unnamed

interface ChildJob : CoroutineJob {

    /**
     * Nullable, so a job may have no parent scope.
     */
    val parent: CoroutineScope2?

    fun tryHandleException(t: Throwable): Boolean
}
