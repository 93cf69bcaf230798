/*
 * Checked exception type with empty, message-only and cause-only constructors.
 */
package unnamed;

public final class AppException extends Exception {

    public AppException() {
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
