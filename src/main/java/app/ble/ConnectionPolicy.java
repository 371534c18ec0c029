package app.ble;

/** How reader connections share the keys: one at a time, through the {@link DeviceScanner}. */
public class ConnectionPolicy {
    private final DeviceScanner deviceScanner = new DeviceScanner();

    public DeviceScanner deviceScanner() {
        return deviceScanner;
    }
}
