/*
 * Gives access to the Seos applet on a secure element connection. Each operation first calls
 * ensureConnectionOpen(), which waits while the connection is already open and opens it once it is
 * free. Then the applet is selected by its AID and the work is done through a Seos session, a
 * reader session or an offline script. A session returned by openSession() is wrapped in a
 * GuardedSession, so closing it also closes the connection; executeOfflineScript() closes the
 * connection itself.
 */
package app.ble;

import strings.LookupStrings;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnectionException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.SeosConnection;
import com.assaabloy.seos.access.SeosOfflineScriptExecutor;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosSecureElement
{
	private static final Logger logger = LoggerFactory.getLogger(SeosSecureElement.class);

	private static final int DEFAULT_RETRY_COUNT = 20;
	private static final int DEFAULT_DELAY_MS = 2 * 1000;

	private final SecureElementConnection connection;
	/**
	 * retryCount and delayMillis can be changed through setRetryPolicy() and are read on each
	 * later call to ensureConnectionOpen().
	 */
	private int retryCount = DEFAULT_RETRY_COUNT;
	private int delayMillis = DEFAULT_DELAY_MS;
	private final SeosConnection seosConnection;

	public SeosSecureElement(SecureElementConnection connection) {
		this.connection = connection;
		this.seosConnection = new SeosConnection(connection);
	}

	public byte[] getAppletAid() {
		return SeosConstants.getSeosAppletAid();
	}

	public Session openSession(SessionParameters sessionParameters) throws SessionException {
		ensureConnectionOpen(connection, delayMillis, retryCount);
		try {
			// The applet is selected before the session is set up, so establishSession() talks to
			// the Seos applet.
			connection.select(SeosConstants.getSeosAppletAid(), false);
			return new GuardedSession(connection, seosConnection.establishSession(sessionParameters));
		} catch (IOException e) {
			throw new SecureElementConnectionException(StringTable.decode("", 'u', (char) 5), e);
		}
	}

	public ReaderSession openReaderSession(byte[] readerParam, boolean isGroupKey) {
		ensureConnectionOpen(connection, delayMillis, retryCount);
		try {
			return new SeosReaderSession(connection, readerParam, isGroupKey);
		} catch (IOException e) {
			throw new SecureElementConnectionException(StringTable.decode("", (char) 246, (char) 4), e);
		}
	}

	public ApduResponse executeOfflineScript(CommandList scriptCommands) {
		ensureConnectionOpen(connection, delayMillis, retryCount);
		List results;
		try {
			connection.select(getAppletAid(), false);
			results = new SeosOfflineScriptExecutor(connection).execute(scriptCommands.getCommands());
		} catch (IOException e) {
			throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR, e,
					StringTable.decodeWithMode("", (char) 182, (char) 16, (char) 2));
		} finally {
			// The connection is closed in finally, so it is released both after success and when
			// the script throws.
			connection.close();
		}
		return new ApduResponse(results);
	}

	public SecureElementConnection.UninstallResult uninstall(AsynchronousUninstallParameters parameters) {
		try {
			return connection.uninstall(parameters);
		} catch (Exception e) {
			return SecureElementConnection.UninstallResult.FAILED;
		}
	}

	public boolean removeVault() {
		return connection.removeVault();
	}

	/**
	 * Polls until the connection is found closed, then opens it and returns. While it stays open,
	 * each pass invokes a static Thread method, found by a looked-up name, with delayInterval.
	 * With the defaults, totalDelayMs is 2000 and delayInterval is 20, so remaining goes 2000,
	 * 1980, …, 20, 0 and there are at most 100 passes before SDK_BUSY is thrown. Zero or a
	 * negative total still allows one pass.
	 */
	public void ensureConnectionOpen(SecureElementConnection connection, int totalDelayMs, int delayInterval) {
		try {
			int remaining = totalDelayMs;
			do {
				long intervalMs;
				// Checking and opening happen under the connection's own monitor, so two threads
				// using the same connection cannot both see it closed and both open it.
				synchronized (connection) {
					if (!connection.isConnectionOpen()) {
						connection.open();
						return;
					}
					intervalMs = delayInterval;
				}
				Method method = Thread.class.getMethod(LookupStrings.lookup("", (char) 30, (char) 0), long.class);
				Object[] args = { intervalMs };
				try {
					try {
						method.invoke(null, args);
					} catch (InvocationTargetException e) {
						// The reflection wrapper is removed, so the real exception from the
						// invoked method is thrown, and an InterruptedException reaches the catch
						// below.
						throw e.getCause();
					}
				} catch (InterruptedException ignored) {
					// continue retrying
				}
			} while ((remaining -= delayInterval) > 0);
			throw new ApiException(InternalErrorCode.SDK_BUSY, StringTable.decodeWithMode("", (char) 2, (char) 130, (char) 1));
		} catch (Throwable throwable) {
			// The Throwable catch also catches the SDK_BUSY ApiException and any exception from
			// open(), and sneakyThrow passes them on unchanged.
			throw sneakyThrow(throwable);
		}
	}

	public void setRetryPolicy(int retryCount, int delayMs) {
		this.retryCount = retryCount;
		this.delayMillis = delayMs;
	}

	// rethrows any throwable without wrapping it or declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
