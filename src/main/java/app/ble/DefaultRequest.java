package app.ble;

public final class DefaultRequest extends CommandRequest {

  public DefaultRequest() {
    super(Request.Type.DEFAULT);
  }
}
