/*
 * An activity that, once created, passes an NDEF-discovered intent's data URI to the network
 * reader controller and then finishes itself. It opens the reader only when enabled is set,
 * DeviceCheck accepts the device, and the intent's action, scheme and port all qualify.
 */
package com.assaabloy.mobilekeys.api.network

import android.app.Activity
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.PersistableBundle
import app.ble.DeviceCheck
import app.ble.ReaderConnectionControllerImpl
import app.ble.simpleNameOf
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class NfcTagNetworkReaderActivity : Activity() {

    private val LOGGER: Logger = LoggerFactory.getLogger(NfcTagNetworkReaderActivity::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openReader()
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        openReader()
    }

    internal fun openReader() {
        try {
            // The cast requires the controller to be ReaderConnectionControllerImpl. An
            // IllegalStateException here ends the call quietly, and the finally block still
            // finishes the activity.
            val foo =  ((MobileKeysApi.getInstance().getReaderConnectionController()) as ReaderConnectionControllerImpl).getNetworkReaderController();
            openReader(foo);
        } catch (e: IllegalStateException) {
            return
        } finally {
            finish();
        }
    }

    internal fun openReader(networkReaderController: NetworkReaderController)  {
        if (!enabled || !DeviceCheck.isSupported(this)) {
            return
        }

        if (intent == null) {
            simpleNameOf(this) + " created with no intent. Ignoring."
            return
        }

        if (NfcAdapter.ACTION_NDEF_DISCOVERED != intent.action) {
            return
        }

        // A missing data URI has a null scheme, so it stops here.
        if (intent.data?.scheme != getString(R.string.networkreaderscheme)) {
            return
        }

        // A URI without an explicit port is not opened
        if (intent.data != null && intent.data!!.port == -1) {
            return
        }
        networkReaderController.openNetworkReader(intent.data)
    }

    companion object {
        /**
         * Off by default, so the activity only finishes until code sets this to true.
         */
        var enabled = false;
    }
}
