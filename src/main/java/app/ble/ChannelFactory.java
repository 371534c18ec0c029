/*
 * Factory whose only method raises status 0x6a81 instead of building a channel.
 */
package app.ble;

public class ChannelFactory {
  public static StubApduHandler createChannel(byte channelType, Object source, short timeoutMillis) {
    ProtocolException.throwError((short) 0x6a81);
    return null;
  }
}
