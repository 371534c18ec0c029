package com.assaabloy.mobilekeys.api;

/** A {@link MobileKeysCallback} that is also told each step of the transaction. */
public interface MobileKeysProgressCallback extends MobileKeysCallback {
    void handleMobileKeysTransactionProgress(ProgressEvent event);
}
