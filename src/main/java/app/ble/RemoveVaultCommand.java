/*
 * Wipes the secure element's vault, then yields a result that carries a storage-decryption error
 * for the callback.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class RemoveVaultCommand implements KeyResultProvider {

  private final MobileKeysCallback callback;

  private final SeosSecureElement store;

  public RemoveVaultCommand(MobileKeysCallback callback, SeosSecureElement store) {
    this.callback = callback;
    this.store = store;
  }

  @Override
  public KeyResult execute() {
    store.removeVault();

    // Any run reports DATA_STORAGE_DECRYPTION_FAILED, even after the vault is removed.
    return new CallbackKeyResult(callback, new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED));
  }

}
