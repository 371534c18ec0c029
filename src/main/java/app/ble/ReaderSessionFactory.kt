package app.ble

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.api.session.ReaderSession

/** Makes the reader sessions that answer a reader's commands from the keys of [MobileKeys]. */
object ReaderSessionFactory {

    @JvmStatic
    fun create(mobileKeys: MobileKeys, host: NfcSessionHost): ReaderSession = MobileKeysReaderSession(mobileKeys, host)

    /**
     * Opens [resource] and runs a session with the reader behind it: every command read is answered, until the
     * reader ends the exchange (true) or the resource fails (false). The session and the resource are closed.
     */
    @JvmStatic
    fun open(mobileKeys: MobileKeys, host: NfcSessionHost, resource: SeosResource): Boolean {
        try {
            resource.open()
            val session = create(mobileKeys, host)
            try {
                while (true) {
                    val command = resource.read() ?: return true
                    resource.write(session.process(command))
                }
            } finally {
                session.close()
            }
        } catch (e: SeosResourceException) {
            host.getLogger().warn(host.getConnectionId(), e)
            return false
        } finally {
            try {
                resource.close()
            } catch (e: SeosResourceException) {
                host.getLogger().warn(host.getConnectionId(), e)
            }
        }
    }
}
