/*
 * Wraps a single text message in a field that cannot be reassigned.
 */
package nog.aps.suporte;

public class MessageEvent {

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
