/*
 * Abstract error-reporting hook: a subclass stored in the static instance supplies init, event
 * logging and exception reporting, and reportError forwards to it with event code 1.
 */
package unnamed;

public abstract class ErrorReporter {
    public static ErrorReporter instance;

    public boolean enabled = true;
    public Thread.UncaughtExceptionHandler uncaughtHandler;

    public abstract void init();

    public abstract void logEvent(LogEvent event, String tag, String message);

    public abstract void setSilent(LogEvent silent, boolean isSkipUser);

    public abstract void reportException(Throwable throwable, int event, String tag, String message);

    /**
     * Does nothing when no reporter instance has been assigned.
     */
    public static void reportError(Throwable throwable, String tag, String message) {
        if (instance != null) {
            instance.reportException(throwable, 1, tag, message);
        }
    }
}
