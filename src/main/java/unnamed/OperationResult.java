/*
 * Immutable outcome of an operation: a success flag, a message and a detail that the two-argument
 * constructor leaves null.
 */
package unnamed;

public class OperationResult 
{
    public final String detail;
    public final String message;
    public final boolean success;


    public OperationResult(boolean success, String message, String detail) 
    {
        this.success = success;
        this.message = message;
        this.detail = detail;
    }


    public OperationResult(boolean success, String message) 
    {
        this(success, message, null);
    }
}
