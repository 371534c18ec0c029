/*
 * Builds a GattServerSession on API 21 and above, and throws on any lower API level instead of
 * returning a scanner.
 */
package app.ble;

import android.content.Context;
import android.os.Build;

/**
 * Class for constructing scanners;
 * GattServerSession for API >= 21, older API versions are rejected.
 */
public class ScannerFactory {
    public OpeningProcess createBleScanner(final ScanHost operation, final Context context, final SessionHandler session, final LockConfigPort config) {

        OpeningProcess bleScanner = null;

        if (Build.VERSION.SDK_INT >= 21) {
            bleScanner = new GattServerSession(operation, context, session, config);
        } else {
            // The message is formatted with the name of a VERSION_CODES field, picked by index
            // from the current SDK level.
            String message = String.format(StringDecoder.decodeInterned("", 'X', '\0'), Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT + 1].getName());
            throw new IllegalStateException(message);
        }

        return bleScanner;
    }
}
