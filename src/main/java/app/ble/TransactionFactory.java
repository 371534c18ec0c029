/*
 * Runs a readback URL sync against the secure element when a transaction executes. It returns a
 * result that reports completion to the callback.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class TransactionFactory implements KeyResultProvider {
    private final SeosSecureElement secureElement;
    private final MobileKeysCallback callback;

    public TransactionFactory(SeosSecureElement secureElement, MobileKeysCallback callback) {
        this.secureElement = secureElement;
        this.callback = callback;
    }

    @Override
    public KeyResult execute() {
        new ReadbackSynchronizer(secureElement).syncReadbackUrls();
        // syncReadbackUrls() catches its own exceptions, so the returned result carries no error
        // and will report completion.
        return new CallbackKeyResult(callback);
    }
}
