package unnamed

/**
 * A null mapper means exceptions of that class are left unchanged.
 */
public abstract class ExceptionMapper {

    /**
     * Creates an optional mapper for the given exception class.
     */
    public abstract fun createMapper(exceptionClass: Class<out Throwable>): (Throwable.() -> Throwable)?
}
