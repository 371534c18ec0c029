package app.ble

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A background BLE scanning service.
 * The service is run as a foreground service with a visible notification
 * as long as a notification has been passed to it.
 *
 *
 * This service stops itself if the device does not support BLE, if the app
 * does not have BLE permissions, or if the MobileKeysApi has not been initialized.
 *
 *
 * To change the foreground notification, start the service with a custom
 * notification under [EXTRA_NOTIFICATION].
 *
 *
 * To stop the service use .[stop].
 */
abstract class KeyScanService : Service() {

    private var session: ScanSession? = null
    private var scanController: BluetoothModeManager? = null

    open val scanConfiguration: ScanConfiguration
        get() = readerConnectionController.scanConfiguration

    open val readerConnectionController: ReaderConnectionController
        get() = MobileKeysApi.getInstance().readerConnectionController

    open val mobileKeys: MobileKeys
        get() = MobileKeysApi.getInstance().mobileKeys

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.apply {
            getParcelableExtra<Notification>(EXTRA_NOTIFICATION)?.let {
                foregroundNotification = it
                startForeground(FOREGROUND_ID, it)
            } ?: if (hasExtra(EXTRA_STOP_FOREGROUND)) {
                stopForeground(true)
                foregroundNotification = null
            } else foregroundNotification?.let { startForeground(FOREGROUND_ID, it) }
        }
        val start = startRequested.compareAndSet(false, true)

        if (!BleSupportHelper.hasBlePermission(this)) {
            stopSelf()
        } else if (!MobileKeysApi.getInstance().isInitialized) {
            stopSelf()
        } else if (!BleSupportHelper.supportsBle(this)) {
            stopSelf()
        } else if (start) {
            session = ScanSession.find(StringDecoder.decode("", '\u00e4', '\u0003')) as ScanSession
            val controller: BluetoothModeManager =
                createController(scanConfiguration, session!!)
            controller.reapplyMode()
            controller.refreshMode()
            scanController = controller
        }
        return START_STICKY
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stop the controller, then stop the session once that is done
        scanController?.switchModeSynchronously { session?.let { it.post { it.stop() } } }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    open fun createController(
        scanConfiguration: ScanConfiguration,
        session: ScanSession
    ): BluetoothModeManager {
        return BluetoothModeManager(
            applicationContext,
            scanConfiguration,
            session,
            mobileKeys
        )
    }

    companion object {
        /**
         * Use this String key if you want to pass the foreground notification to start the service.
         */
        @JvmField
        var EXTRA_NOTIFICATION: String = ""

        /**
         * If the value for this key is set in the start intent, the foreground notification
         * will be hidden.
         */
        @JvmField
        var EXTRA_STOP_FOREGROUND: String = ""

        private const val FOREGROUND_ID = 0x1B0
        private val startRequested = AtomicBoolean(false)
        private val logger: Logger = LoggerFactory.getLogger(Companion::class.java)!!

        init {
            EXTRA_NOTIFICATION = StringDecoder.decode(EXTRA_NOTIFICATION, '\u0085', '\u0003')
            EXTRA_STOP_FOREGROUND = StringDecoder.decodeTable(EXTRA_STOP_FOREGROUND, '\u00d0', '\u00b9', '\u0001')
            EXTRA_NOTIFICATION = StringDecoder.decode("", 'P', '\u0001')
            EXTRA_STOP_FOREGROUND = StringDecoder.decode("", 's', '\u0000')
        }

        /**
         * Stops the BLE service.
         */
        @JvmStatic
        fun stop(context: Context) {
            if (!startRequested.compareAndSet(true, false)) {
                return
            }
            context.stopService(Intent(context, BleScanService::class.java))
            val component = BleScanService::class.java
            AndroidComponentUtil.toggleComponent(context, component, false)
        }
    }
    private var foregroundNotification: Notification? = null
}
