package app.ble

/** The source of the HCE connection events: the NFC reader that the HCE service answers. */
class HceConnectionSource
