/*
 * Submits a refresh transaction built from the SeosSecureElement to TransactionService, but only
 * when the network monitor reports it is ready. When the monitor is not ready, the coordinator
 * registers itself as the monitor's listener, and the monitor later calls reset. triggerIfStale
 * skips the refresh if one started less than five seconds ago.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefreshCoordinator implements MobileKeysCallback, Resettable {
    private static final Logger LOG = LoggerFactory.getLogger(RefreshCoordinator.class);

    private static final long MIN_INTERVAL_MS = 5 * 1000;

    private final TransactionService service;

    private final SessionCallbacks networkMonitor;

    private final SeosSecureElement refreshAction;

    private long lastRefreshTime = 0L;

    public RefreshCoordinator(TransactionService service, SessionCallbacks networkMonitor, SeosSecureElement refreshAction) {
        this.service = service;
        this.networkMonitor = networkMonitor;
        this.refreshAction = refreshAction;
    }

    public void trigger() {
        refreshWhenOnline();
    }

    public void triggerIfStale() {
        if (!isRecentlyRefreshed()) {
            refreshWhenOnline();
        }
    }


    @Override
    public void reset() {
        doRefresh();
        // The refresh is submitted before the monitor is closed.
        networkMonitor.close();
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
    }

    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException ex) {
    }


    /**
     * Overridable clock that is used both to stamp a refresh and to check whether one is stale.
     */
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private void refreshWhenOnline() {
        if (networkMonitor.isReady()) {
            doRefresh();
        } else {
            networkMonitor.setListener(this);
        }
    }

    private void doRefresh() {
        try {
            // The stamp is taken before submit. If submit throws, the stamp is reset to 0 so the
            // next triggerIfStale is not throttled.
            lastRefreshTime = currentTimeMillis();
            service.submit(new TransactionFactory(refreshAction, this));
        } catch (Exception ex) {
            lastRefreshTime = 0;
        }
    }

    private boolean isRecentlyRefreshed() {
        // Example: with the last refresh at 10000 ms and now at 13000 ms, the difference is 3000,
        // which is below 5000, so the refresh counts as recent. With the initial stamp of 0, the
        // difference is the full current time, so the first call is not throttled.
        long difference = currentTimeMillis() - lastRefreshTime;
        return difference < MIN_INTERVAL_MS;
    }
}
