package app.ble;

/**
 * Thin wrapper around one Session2, built either from a stream cipher source and a command target
 * or from a type byte and a window size. getSource, getTarget and close each forward straight to
 * that delegate.
 */
public final class SessionWrapper {
  public static final byte TYPE_1 = 1;
  public static final byte TYPE_2 = 2;
  public static final byte TYPE_3 = 3;
  public static final byte TYPE_4 = 4;
  public static final byte TYPE_5 = 5;
  private Session2 delegate;

  public SessionWrapper(StreamCipher source, SecureCommandBase target) throws ApduException {
    delegate = new Session2(source, target);
  }

  public SessionWrapper(byte type, short windowSize) throws ApduException {
    delegate = new Session2(type, windowSize);
  }

  public final StreamCipher getSource() {
    return delegate.getSource();
  }

  public final SecureCommandBase getTarget() {
    return delegate.getTarget();
  }

  public final void close() throws ApduException {
    delegate.close();
  }
}
