/*
 * Reads the mobile keys stored on the Seos secure element. Each listing opens a session with the
 * admin parameters, runs a list-ADF command and turns every returned Oid/Metadata pair into a
 * MobileKey. The session is closed even when the command fails. listKeys() and listAllKeys()
 * differ only in the includeHidden flag passed to the command.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.util.SeosException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MobileKeyLister
{
	private final SeosSecureElement secureElement;

	public MobileKeyLister(SeosSecureElement secureElement) {
		this.secureElement = secureElement;
	}

	public List<MobileKey> listKeys() throws SessionException {
		return fetchKeys(false);
	}

	public List<MobileKey> listAllKeys() throws SessionException {
		return fetchKeys(true);
	}

	private List<MobileKey> fetchKeys(boolean includeHidden) throws SessionException {
		Session session = null;
		try {
			session = secureElement.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
			return toMobileKeys(listAdfs(session, includeHidden));
		} finally {
			// The null check covers openSession() throwing, in which case there is no session to
			// close.
			if (session != null) {
				session.close();
			}
		}
	}

	private Map<Oid, Metadata> listAdfs(Session session, boolean includeHidden) {
		try {
			CommandResult<Map<Oid, Metadata>> result = session.execute(Commands.listAdf(true, includeHidden));
			// The result is checked before responseData() is read, so a failed command never
			// reaches the map conversion.
			CommandResultChecker.checkResult(result, StringTable.decodeWithMode("", (char) 172, (char) 45, (char) 2));
			return result.responseData();
		} catch (SeosException e) {
			throw new SecureElementException(StringTable.decodeWithMode("", (char) 173, (char) 244, (char) 3), e);
		} catch (Exception e) {
			throw new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
		}
	}

	private List<MobileKey> toMobileKeys(Map<Oid, Metadata> adfs) {
		// The keys follow the map's iteration order; an empty map gives an empty list.
		List<MobileKey> keys = new LinkedList<>();
		for (Map.Entry<Oid, Metadata> entry : adfs.entrySet()) {
			keys.add(new MobileKey(entry.getKey(), entry.getValue()));
		}
		return keys;
	}
}
