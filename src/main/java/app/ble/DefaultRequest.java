/*
 * Command request whose message type is DEFAULT and carries no parameters.
 */
package app.ble;

public final class DefaultRequest extends CommandRequest {

  public DefaultRequest() {
    super(Message.Type.DEFAULT);
  }
}
