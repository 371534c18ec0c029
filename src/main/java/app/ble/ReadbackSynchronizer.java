/*
 * Sends each stored key's readback URL, using all keys including hidden ones. Listing failures are
 * swallowed entirely, and a failure for one key does not stop the keys after it.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKey;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadbackSynchronizer
{
	private static final Logger logger = LoggerFactory.getLogger(ReadbackSynchronizer.class);

	private final SeosSecureElement secureElement;

	public ReadbackSynchronizer(SeosSecureElement seosSecureElement) {
		this.secureElement = seosSecureElement;
	}

	/**
	 * The method is synchronized, so two syncs on the same instance cannot interleave their sends.
	 * Any exception from listing ends the sync silently.
	 */
	public synchronized void syncReadbackUrls() {
		try {
			List<MobileKey> keys = new MobileKeyLister(this.secureElement).listAllKeys();
			this.processKeys(keys);
		} catch (Exception exception) {
		}
	}

	private void processKeys(List<MobileKey> keys) {
		for (MobileKey mobileKey : keys) {
			try {
				String readbackUrl;
				// Keys whose readback URL is null or empty are skipped.
				if ((readbackUrl = mobileKey.getReadbackURL()) == null || readbackUrl.length() <= 0) {
					continue;
				}
				new ReadbackSender(this.secureElement, mobileKey.getExternalId(), mobileKey.getIdentifier().value()).send(readbackUrl);
			} catch (Exception exception) {
				new StringBuilder(StringTable.decodeWithMode("", 'w', (char)218, (char)0)).append(mobileKey.getIdentifier().value());
			}
		}
	}
}
