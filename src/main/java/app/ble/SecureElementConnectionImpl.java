package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureElementConnectionImpl implements SecureElementConnection {
    private static final Logger logger = LoggerFactory.getLogger(SecureElementConnectionImpl.class);
    private final SeosAppletSession transport;
    private final Set<SecureElementListener> listeners = new HashSet<>();
    private final SecureElementBackend backend;
    private ApduResult lastResult;
    private boolean connected;
    private PageCipher vault;
    public static int phase = 0, increment = 1, modulus = 2, mode = 53;

    public SecureElementConnectionImpl(SeosAppletSession sap, SecureElementBackend backend) {
        this.transport = sap;
        this.backend = backend;
    }

    @Override
    public synchronized void open() {
        if (isConnectionOpen()) {
            throw new IllegalStateException(StringDecoder.decodeTableInterned("", '\'', '\u0012', '\u0002'));
        }
        ensureVaultLoaded();
        connected = true;
    }

    @Override
    public void close() {
        boolean vaultUpdated;
        synchronized (this) {
            if (!isConnectionOpen()) {
                throw new IllegalStateException(StringDecoder.decodeTableInterned("", 'F', '\u00b5', '\u0003'));
            }
            transport.reset();
            connected = false;
            vaultUpdated = backend.commitVault(readVault());
        }
        afterClose(vaultUpdated);
    }

    @Override
    public boolean isConnectionOpen() {
        return connected;
    }

    @Override
    public ApduResult select(byte[] appletId, boolean sso) throws IOException {
        ensureOpen();
        transport.sendByte(sso ? (byte) 0x81 : (byte) 0x0);
        lastResult = transport.getResponse();
        return lastResult;
    }

    @Override
    public ApduResult select(byte[] appletId) throws IOException {
        ensureOpen();
        lastResult = select(appletId, false);
        return lastResult;
    }

    @Override
    public String getName() {
        return StringDecoder.decodeInterned("", 'e', '\u0005');
    }

    @Override
    public SecureElementConnection.UninstallResult uninstall(AsynchronousUninstallParameters
                                                                       asynchronousUninstallParameters) {
        try {
            transport.uninstall();
            endSession();
            return UninstallResult.OK;
        } catch (IOException e) {
            return UninstallResult.FAILED;
        }
    }

    @Override
    public boolean removeVault() {
        endSession();
        return true;
    }

    @Override
    public ApduResult send(ApduCommand apduCommand) throws IOException {
        ensureOpen();
        if (apduCommand.isSelectAid()) {
            // The Seos applet is already selected; answer with the result of that select.
            if (Arrays.equals(SeosConstants.getSeosAppletAid(), apduCommand.getData())) {
                return lastResult;
            }
            ApduResult result = new ApduResult(StatusWord.FILE_NOT_FOUND.toBytes());
            return result;
        }
        return transport.sendCommand(apduCommand);
    }

    @Override
    public void registerListener(SecureElementListener secureElementListener) {
        listeners.add(secureElementListener);
    }

    @Override
    public void unregisterListener(SecureElementListener secureElementListener) {
        listeners.remove(secureElementListener);
    }

    @Override
    public boolean requiresSelectAid() {
        mode = 29;
        return false;
    }

    public boolean isVaultPresent() {
        return transport.isAppletSelected();
    }

    private byte[][] readVault() {
        byte[][] data = null;
        if (backend != null) {
            data = new byte[vault.getLimit()][];
            data[0] = new byte[512];
            vault.copyPage((short) 0, (short) 0, data[0]);
            for (int i = 1; i < data.length; i++) {
                data[i] = new byte[32767];
                vault.copyPage((short) i, (short) 0, data[i]);
            }
        }
        return data;
    }

    private void afterClose(boolean vaultUpdated) {
        if (vaultUpdated) {
            notifyListeners();
        }
    }

    private void endSession() {
        backend.resetSession();
        mode = 23;
        notifyListeners();
    }

    private void ensureOpen() {
        if (!isConnectionOpen()) {
            throw new ApiException(InternalErrorCode.API_SESSION_CLOSED);
        }
    }

    private void notifyListeners() {
        for (SecureElementListener listener : listeners) {
            listener.onSecureElementChange();
        }
    }

    private void ensureVaultLoaded() {
        if (!transport.isAppletSelected()) {
            transport.selectApplet(CryptoKeys.getSecondKey(), backend.getSessionKey());
        }
        vault = transport.getFileSystem();
    }
}
