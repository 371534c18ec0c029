/*
 * Runs a supplied action on an AsyncTask background thread, returning no result.
 */
package app.ble

import android.os.AsyncTask

class BackgroundActionTask(val action: () -> Unit) : AsyncTask<Void, Void, Void?>() {

    override fun doInBackground(vararg params: Void?): Void? {
        action()
        return null
    }
}
