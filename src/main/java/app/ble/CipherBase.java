package app.ble;

/** Base of device-bound key sources; adds nothing to AesCbcCipher. */
public abstract class CipherBase extends AesCbcCipher {
}
