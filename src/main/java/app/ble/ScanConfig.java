package app.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

/** What a scanner needs to know: reader service UUIDs, optional platform filter/settings, scan mode. */
public interface ScanConfig {
    Map<Integer, UuidPair> lockServiceCodeUuids();

    ScanFilter.Builder scanFilterBuilder();

    ScanSettings scanSettings();

    ScanMode scanMode();
}
