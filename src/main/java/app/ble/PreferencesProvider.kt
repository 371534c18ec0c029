package app.ble

import android.content.Context
import android.content.SharedPreferences

/** The preferences the statistics keep their settings in. */
object PreferencesProvider {

    private const val NAME = "statistics"

    @JvmStatic
    fun openPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
}
