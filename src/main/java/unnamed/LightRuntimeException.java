/*
 * Runtime exception whose stack trace is captured only when DebugConfig.stackTraceEnabled is set;
 * otherwise the exception is returned without a trace.
 */
package unnamed;

public class LightRuntimeException extends RuntimeException {
    public LightRuntimeException(String message) {
        super(message);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        if (DebugConfig.stackTraceEnabled) {
        	return super.fillInStackTrace();
        } else {
            return this;
        }
    }
}
