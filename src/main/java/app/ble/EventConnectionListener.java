/*
 * Routes reader-connection callbacks from the connection side to the app: request messages go to
 * the app's receivers through the given EventDispatcher, while open, status, command-start and
 * error callbacks are only written to the log.
 */
package app.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The library's {@link ConnectionListener}: hands the connections' messages to the app's receivers and logs the rest. */
public class EventConnectionListener implements ConnectionListener {
    private static final Logger LOG = LoggerFactory.getLogger(EventConnectionListener.class);

    private final EventDispatcher dispatcher;

    public EventConnectionListener(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onOpened() {
        LOG.debug("opened");
    }

    @Override
    public void onStatus(String message, int arg2) {
        LOG.debug("{} {}", message, arg2);
    }

    @Override
    public void onCommandStarted(Message.Type eventCode) {
        LOG.debug("{}", eventCode);
    }

    @Override
    public void onRequest(Message request) {
        dispatcher.dispatchEvent(request);
    }

    @Override
    public void onError(String message) {
        // Errors are logged at warn level and never reach the dispatcher, so the app's receivers
        // do not hear of them.
        LOG.warn(message);
    }
}
