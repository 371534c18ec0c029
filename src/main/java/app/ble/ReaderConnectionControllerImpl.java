/*
 * Holds the NFC parameters and Bluetooth scan configuration handed in by the caller and returns
 * them unchanged. It also builds one network reader controller at construction, from the network
 * parameters and the application-wide ReaderConfig.
 */
package app.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.assaabloy.mobilekeys.api.network.NetworkReaderController;

/**
 * The library's {@link ReaderConnectionController}: the settings of its NFC and Bluetooth reader connections,
 * and the controller that opens network readers.
 */
public class ReaderConnectionControllerImpl implements ReaderConnectionController {

    private final NfcParameters nfcParameters;
    private final ScanConfiguration scanConfiguration;
    /**
     * Created once in the constructor; getNetworkReaderController returns this same instance on
     * every call.
     */
    private final NetworkReaderController networkReaderController;

    public ReaderConnectionControllerImpl(Context context, NfcParameters nfcParameters,
                                          ScanConfiguration scanConfiguration, NetworkParameters networkParameters) {
        this.nfcParameters = nfcParameters;
        this.scanConfiguration = scanConfiguration;
        // ReaderConfig.getInstance keys on the application context, so every controller built in
        // the same app shares one config, and passing an Activity still resolves to its
        // application.
        this.networkReaderController = new NetworkReaderControllerImpl(networkParameters, ReaderConfig.getInstance(context));
    }

    @Override
    public NfcParameters getNfcParameters() {
        return nfcParameters;
    }

    @Override
    public ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    /**
     * @return the controller that opens network readers.
     */
    public NetworkReaderController getNetworkReaderController() {
        return networkReaderController;
    }
}
