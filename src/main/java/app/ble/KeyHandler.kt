package app.ble

/** A key of the endpoint setup that [KeyProcessor] prepares for the AKE step. */
interface KeyHandler {

    /** How a key is handled. */
    object Mode
}
