package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/**
 * A session with the Seos applet of the endpoint that {@link MobileKeys} holds: the APDUs a reader sends
 * (over NFC or Bluetooth) go to the applet, and its answers come back.
 */
public class SeosSession {

    private final MobileKeys mobileKeys;

    private ReaderSession session;

    public SeosSession(MobileKeys mobileKeys) {
        this.mobileKeys = mobileKeys;
    }

    /**
     * Opens the applet for the reader.
     */
    public void openSession() {
        SeosSecureElement secureElement = ((MobileKeysImpl2) mobileKeys).getSecureElement();
        session = secureElement.openReaderSession(secureElement.getAppletAid(), false);
    }

    /**
     * Sends one APDU to the applet and returns the applet's answer.
     */
    public ApduResult sendApdu(byte[] apdu) {
        return session.process(new ApduCommand(apdu));
    }

    public boolean isOpen() {
        return session != null && session.isSessionOpen();
    }

    public void close() {
        if (session != null) {
            session.close();
            session = null;
        }
    }
}
