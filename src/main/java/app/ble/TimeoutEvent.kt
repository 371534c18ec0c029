package app.ble

/** Which step of an opening ran out of time. */
enum class TimeoutEvent { CONNECTION, APDU, APDU_FRAGMENT, DISCONNECTION }
