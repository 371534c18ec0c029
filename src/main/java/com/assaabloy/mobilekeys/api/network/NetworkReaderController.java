/*
 * Opens a network reader at a URI, either without waiting or synchronously with a boolean outcome.
 */
package com.assaabloy.mobilekeys.api.network;

import android.net.Uri;

/** Opens network readers. */
public interface NetworkReaderController {
    NetworkParameters networkConfiguration();

    void openNetworkReader(Uri uri);

    boolean openNetworkReaderSynchronous(Uri uri);
}
