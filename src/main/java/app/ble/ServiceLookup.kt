/*
 * Hands work to a BackgroundActionTask and looks up Android system managers by their Kotlin type.
 * systemService always asks the application context, not the receiver itself. It matches the
 * reified type T against a fixed list of manager classes to choose the name it passes to
 * getSystemService, then casts the result back to T. A type that is not in the list makes the call
 * throw UnsupportedManagerException instead of returning a service.
 */
package app.ble

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.app.usage.NetworkStatsManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/**
 * Wraps function in a new BackgroundActionTask and calls execute on it, so each call builds its
 * own task object.
 */
fun runInBackground(function: () -> Unit) {
    BackgroundActionTask(function).execute()
}

/**
 * T must be reified, and the function therefore inline, so that T::class can be compared at
 * runtime. Because it is private, only code in this file can call it.
 */
private inline fun <reified T> Context.systemService(): T = applicationContext.let { context ->
  (when (T::class) {
    // Each branch passes getSystemService the string returned by a bbbbbd call. Each class appears
    // once, so exactly one branch can match a supported T.
    PowerManager::class -> context.getSystemService(bbbbbd.b041A041A041A041A041AКК("", '\u00f2', '\u0001'))
    WindowManager::class -> context.getSystemService(bbbbbd.b041AКККК041AК("", '\u00ea', '\u00d7', '\u0001'))
    LayoutInflater::class -> context.getSystemService(bbbbbd.b041AКККК041AК("", '}', '\u00a2', '\u0001'))
    ActivityManager::class -> context.getSystemService(bbbbbd.b041A041A041A041A041AКК("", '!', '\u0000'))
    AlarmManager::class -> context.getSystemService(bbbbbd.b041AКККК041AК("", '\u0097', 'p', '\u0003'))
    NotificationManager::class -> context.getSystemService(bbbbbd.b041AКККК041AК("", '\u00fe', 'B', '\u0001'))
    KeyguardManager::class -> context.getSystemService(bbbbbd.b041AКККК041AК("", '\u00dd', 'C', '\u0001'))
    LocationManager::class -> context.getSystemService(bbbbbd.b041A041A041A041A041AКК("", 'N', '\u0002'))
    SearchManager::class -> context.getSystemService(bbbbbd.b041AКККК041AК("", '^', '\u00f7', '\u0003'))
    Vibrator::class -> context.getSystemService(bbbbbd.b041A041A041A041A041AКК("", 'p', '\u0000'))
    ConnectivityManager::class -> context.getSystemService(bbbbbd.b041A041A041A041A041AКК("", 'A', '\u0005'))
    WifiManager::class -> context.getSystemService(bbbbbd.b041AКККК041AК("", '\u00c0', '\u0092', '\u0003'))
    AudioManager::class -> context.getSystemService(bbbbbd.b041A041A041A041A041AКК("", '\u00d7', '\u0002'))
    MediaRouter::class -> context.getSystemService(bbbbbd.b041A041A041A041A041AКК("", '\u0018', '\u0000'))
    TelephonyManager::class -> context.getSystemService(bbbbbd.b041AКККК041AК("", '\u00e4', '\u0083', '\u0001'))
    InputMethodManager::class -> context.getSystemService(bbbbbd.b041AКККК041AК("", 'c', '\u0091', '\u0003'))
    UiModeManager::class -> context.getSystemService(bbbbbd.b041AКККК041AК("", '\u0087', 'x', '\u0002'))
    DownloadManager::class -> context.getSystemService(bbbbbd.b041A041A041A041A041AКК("", ' ', '\u0004'))
    BluetoothManager::class -> context.getSystemService(bbbbbd.b041AКККК041AК("", '\u00ed', '\u00a5', '\u0003'))
    BatteryManager::class -> context.getSystemService(bbbbbd.b041AКККК041AК("", '*', '\u009a', '\u0003'))
    JobScheduler::class -> context.getSystemService(bbbbbd.b041AКККК041AК("", '\u00c8', '3', '\u0003'))
    SubscriptionManager::class -> context.getSystemService(bbbbbd.b041A041A041A041A041AКК("", 'k', '\u0002'))
    // Supporting another manager needs a branch here. Without one, the else throws with T's
    // simpleName: asking for StorageManager, for example, throws
    // UnsupportedManagerException("StorageManager").
    NetworkStatsManager::class -> context.getSystemService(bbbbbd.b041A041A041A041A041AКК("", '\u00bf', '\u0001'))
    else -> throw UnsupportedManagerException(T::class.simpleName!!)
  } as T)
}
