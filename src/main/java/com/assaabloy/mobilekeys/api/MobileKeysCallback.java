package com.assaabloy.mobilekeys.api;

/** Told how an asynchronous Mobile Keys transaction ended. */
public interface MobileKeysCallback {
    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(MobileKeysException e);
}
