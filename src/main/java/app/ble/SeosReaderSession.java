package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosReaderSession implements ReaderSession {

    private static final Logger LOG = LoggerFactory.getLogger(SeosReaderSession.class);

    private final SecureElementConnection connection;
    private boolean sessionOpen;

    public SeosReaderSession(SecureElementConnection connection, byte[] aid, boolean option) throws IOException {
        this.connection = connection;
        this.connection.select(aid, option);
        sessionOpen = true;
    }

    @Override
    public ApduResult process(ApduCommand apduCommand) {
        checkOpen();

        ApduResult apduResult;

        try {
            apduResult = connection.send(apduCommand);
        } catch (Exception e) {
            apduResult = new ApduResult(StatusWord.UNKNOWN.toBytes());
        }
        return apduResult;
    }

    @Override
    public void close() {
        if (sessionOpen) {
            if (connection.isConnectionOpen()) {
                connection.close();
            }
            sessionOpen = false;
        }
    }

    private void checkOpen() {
        if (!isSessionOpen()) {
            throw new IllegalStateException(StringDecoder.decodeTableInterned("", '1', '\u00cc', '\u0002'));
        }
    }

    @Override
    public boolean isSessionOpen() {
        return sessionOpen && connection.isConnectionOpen();
    }
}
