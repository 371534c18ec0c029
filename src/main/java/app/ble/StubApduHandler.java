package app.ble;

public class StubApduHandler {
    public short stubProcess(byte[] input, short inputOffset, byte[] output, short outputOffset, short inputLength,
                             short outputLength, short mode, short flags) {
        ProtocolException.throwError((short) 27265);
        return 0;
    }

    public void stubSend(byte[] input, short inputOffset, short inputLength, byte[] output, short outputOffset,
                         short outputLength, short mode, short flags) {
        ProtocolException.throwError((short) 27265);
    }
}
