package app.ble

import android.content.Context

/** The settings that the app's reader sessions share: one per application, holding its context. */
class ReaderConfig private constructor(val context: Context) : SessionConfig {

    companion object {
        @Volatile
        private var instance: ReaderConfig? = null

        @JvmStatic
        fun getInstance(context: Context): ReaderConfig = synchronized(this) {
            val applicationContext = context.applicationContext ?: context
            instance?.takeIf { it.context === applicationContext }
                ?: ReaderConfig(applicationContext).also { instance = it }
        }
    }
}
