package unnamed

interface ClassProvider : ValueSource {

    /**
     * Typed Class<*>, so implementers may expose any class.
     */
    val targetClass: Class<*>
}
