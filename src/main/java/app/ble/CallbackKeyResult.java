/*
 * Wraps a MobileKeysCallback together with an optional ApiException, so that a finished
 * transaction can later be reported to the caller. The result counts as a failure exactly when an
 * error was supplied, and dispatch() then chooses the matching callback method.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class CallbackKeyResult implements KeyResult {
    private final MobileKeysCallback callback;
    private final ApiException error;

    public CallbackKeyResult(MobileKeysCallback callback, ApiException error) {
        this.callback = callback;
        this.error = error;
    }

    /**
     * The single-argument form stores a null error, so isSuccessful() returns true and dispatch()
     * reports completion.
     */
    public CallbackKeyResult(MobileKeysCallback callback) {
        this(callback, null);
    }

    @Override
    public void dispatch() {
        if (error != null) {
            // The internal ApiException is turned into the public MobileKeysException, carrying
            // over its error code, cause and status, so the callback receives only the public
            // type.
            callback.handleMobileKeysTransactionFailed(new MobileKeysException(error.getErrorCode(), error.getCause(), error.getErrorStatus()));
        } else {
            callback.handleMobileKeysTransactionCompleted();
        }
    }

    @Override
    public boolean isSuccessful() {
        return error == null;
    }
}
