/*
 * A command request whose message type is always SECURE_ELEMENT.
 */
package app.ble;

public final class SecureElementRequest extends CommandRequest {
    public SecureElementRequest() {
        super(Message.Type.SECURE_ELEMENT);
    }
}
