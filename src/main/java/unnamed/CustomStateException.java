/*
 * Unchecked state exception that only passes its message on to IllegalStateException.
 */
package unnamed;

public class CustomStateException extends IllegalStateException {

    public CustomStateException(String s) {
        super(s);
    }

}
