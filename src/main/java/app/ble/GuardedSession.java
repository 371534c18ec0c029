/*
 * Wraps a Seos Session and the secure element connection it runs on. Every session operation first
 * checks that the session is still usable and throws an ApiException with API_SESSION_CLOSED if it
 * is not. Closing the wrapper closes both the inner session and the connection, so whoever holds
 * the session also owns the connection.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.SessionBase;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuardedSession implements SessionBase, Session
{
	private static final Logger logger = LoggerFactory.getLogger(GuardedSession.class);

	private final Session session;
	private final SecureElementConnection connection;
	private boolean open;

	public GuardedSession(SecureElementConnection seConnection, Session session) {
		this.connection = seConnection;
		this.session = session;
		this.open = true;
	}

	@Override
	public <T> CommandResult<T> execute(Command<T> command) {
		ensureOpen();
		return session.execute(command);
	}

	@Override
	public void reSelect(SessionParameters sessionParameters) throws SessionException {
		ensureOpen();
		session.reSelect(sessionParameters);
	}

	@Override
	public SelectionResult selectionResult() {
		ensureOpen();
		return session.selectionResult();
	}

	@Override
	public void close() {
		// The guard makes close() idempotent: a second call, or a call after the inner session has
		// closed on its own, closes neither object again.
		if (isSessionOpen()) {
			// The flag is cleared first, so other calls made while closing are already refused by
			// ensureOpen().
			open = false;
			session.close();
			connection.close();
		}
	}

	@Override
	public boolean isOpen() {
		return isSessionOpen();
	}

	@Override
	public boolean isSessionOpen() {
		// Both conditions are needed, because the inner session can close independently of this
		// wrapper's flag.
		if (open && session.isOpen()) {
			return true;
		}
		return false;
	}

	private void ensureOpen() {
		if (!isSessionOpen()) {
			throw new ApiException(InternalErrorCode.API_SESSION_CLOSED);
		}
	}
}
