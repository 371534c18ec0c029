package app.ble;

public final class SecureElementRequest extends Request {
    public SecureElementRequest() {
        super(Message.Type.SECURE_ELEMENT);
    }
}
