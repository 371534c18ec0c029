package app.ble

import com.assaabloy.mobilekeys.api.ble.Device
import org.slf4j.LoggerFactory

/** Told by the device cache when a reader is found, seen again, or lost. */
class CentralCallbacks : SessionListener {
    private val logger = LoggerFactory.getLogger(CentralCallbacks::class.java)

    override fun onSessionOpened(session: Device) {
        logger.debug(session.address())
    }

    override fun onSessionClosed(session: Device) {}

    override fun onSessionError(session: Device) {
        logger.debug(session.address())
    }
}
