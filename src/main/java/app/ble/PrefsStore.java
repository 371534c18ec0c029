package app.ble;

import android.content.SharedPreferences;

import strings.LookupStrings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Re-encodes the stored payload values and persists them in shared preferences.
 */
public class PrefsStore {

    public static int opaqueSeed = 41;
    public static int opaqueStep = 1;
    public static int opaqueModulus = 2;

	private static final Logger logger = LoggerFactory.getLogger(PrefsStore.class);

    static {
        String missing = null;
        while (true) {
            // always true; every dereference of the null string throws
            if ((3 + 3 * 3) % 2 + 1 == 1) {
                try {
                    while (true) {
                        missing.length();
                    }
                } catch (Exception e) {
                    opaqueSeed = getThreeValue();
                    try {
                        while (true) {
                            missing.length();
                        }
                    } catch (Exception e1) {
                        opaqueSeed = getThreeValue();
                        break;
                    }
                }
            }
        }
    }

	private PrefsStore() {
		// Prevent instantiation
	}
	
	public static boolean storeCredentials(ChunkCodec encoder, ChunkCodec decoder, SharedPreferences prefs) {
		try {
			encoder.getClass().getSimpleName();
			decoder.getClass().getSimpleName();

			// preference values are read through reflection
			String userIdKey = StringDecoder.decodeInterned("", '\u00d1', '\u0005');
			Method userIdGetter = SharedPreferences.class.getMethod(LookupStrings.decode("", '\u00af', '\u0002'),
					String.class, String.class);
			String userId;
			try {
				userId = (String) userIdGetter.invoke(prefs, new Object[] {userIdKey, null});
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}

			String packageNameKey = StringDecoder.decodeKeyed("", 'I', '\u00b3', '\u0003');
			Method packageNameGetter = SharedPreferences.class.getMethod(LookupStrings.decode("", '\u00ae', '\u0003'),
					String.class, String.class);
			String packageName;
			try {
				packageName = (String) packageNameGetter.invoke(prefs, new Object[] {packageNameKey, null});
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}

			String keyIdKey = StringDecoder.decodeInterned("", '\u00f1', '\u0004');
			Method keyIdGetter = SharedPreferences.class.getMethod(LookupStrings.decodeKeyed("", '#', 'M', '\u0001'),
					String.class, String.class);
			String keyId;
			try {
				keyId = (String) keyIdGetter.invoke(prefs, new Object[] {keyIdKey, null});
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}

			EncryptedPayload toStore = new EncryptedPayload(packageName, EncryptedPayload.Slot.FIRST, keyId, EncryptedPayload.Slot.FIRST, userId);
			EncryptedPayload decoded = decoder.fromChunks(encoder.exportChunks(toStore), userId);

			Method editMethod = SharedPreferences.class.getMethod(LookupStrings.decodeKeyed("", '\u0015', 'd', '\u0001'));
			SharedPreferences.Editor editor;
			try {
				editor = (SharedPreferences.Editor) editMethod.invoke(prefs, new Object[0]);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}

			editor.putString(StringDecoder.decodeInterned("", '\u00f8', '\u0004'), decoded.getPrimaryValue(EncryptedPayload.Slot.FIRST));
			editor.putString(StringDecoder.decodeInterned("", '\u0004', '\u0002'), decoded.getSecondaryValue(EncryptedPayload.Slot.FIRST));

			editor.putString(StringDecoder.decodeInterned("", '\u00a4', '\u0002'), decoded.getSalt());

			String appTokenKey = StringDecoder.decodeInterned("", '\u00e0', '\u0001');
			Method appTokenGetter = SharedPreferences.class.getMethod(LookupStrings.decodeKeyed("", '\u00f0', '\u0089', '\u0001'),
					String.class, String.class);
			String appToken;
			try {
				appToken = (String) appTokenGetter.invoke(prefs, new Object[] {appTokenKey, null});
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if (appToken != null) {
				String result1Key = StringDecoder.decodeKeyed("", '\u00f5', 'y', '\u0002');
				Method result1Getter = SharedPreferences.class.getMethod(LookupStrings.decodeKeyed("", '\u0090', '\u00c9', '\u0001'),
						String.class, String.class);
				String result1;
				try {
					result1 = (String) result1Getter.invoke(prefs, new Object[] {result1Key, null});
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				EncryptedPayload toStore2 = new EncryptedPayload(appToken, EncryptedPayload.Slot.SECOND, result1, EncryptedPayload.Slot.SECOND, userId);
				EncryptedPayload decoded2 = decoder.fromBytes(encoder.toBytes(toStore2), userId);

				switch(opaqueSeed * (opaqueSeed + opaqueStep) % opaqueModulus) {
					case 0:
						break;
					default:
						int padding = (52 + 60) * -99;
						opaqueSeed = getThreeValue();
						opaqueStep = getThreeValue();
						break;
				}

				editor.putString(StringDecoder.decodeKeyed("", '3', 'q', '\u0002'), decoded2.getTag());
				editor.putString(StringDecoder.decodeInterned("", '\u007f', '\0'), decoded2.getNonce());
			}

			boolean success = editor.commit();
			encoder.reset();
			return success;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public static int getThreeValue() {
        return 3;
    }

	// throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
