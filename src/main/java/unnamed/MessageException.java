/*
 * A BaseException that carries only a message.
 */
package unnamed;

public class MessageException extends BaseException {
    public MessageException(String message) {
        super(message);
    }
}
