package app.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import strings.LookupStrings;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureElementConnector {
    private static final Logger LOG = LoggerFactory.getLogger(SecureElementConnector.class);
    private final Context context;

	public static int primaryState = 80;
	public static int secondaryState = 1;
	public static int modulus = 2;

	public static int getStateSeed() {
		return 55;
	}

	public static int getBaseValue() {
		return 0;
	}

    public SecureElementConnector(Context context) {
        this.context = context;
    }
    
    /**
     * Builds a secure element connection; the key storage handler depends on the API level.
     * @param connectionListener listener passed to the key sync
     * @return connection to the secure element.
     */
    public SecureElementConnection openConnection(final ConnectionListener connectionListener) {
        final SecureKeyStore keyStore = new SecureKeyStore(context);
        
        final SharedPreferences preferences = getSharedPreferences(context);

        final ChunkCodec storageHandler;
        if(Build.VERSION.SDK_INT >= 23) {
            storageHandler = new SecureDataStore(preferences);
        }
        else {
            KeyStoreCipher encryptionHandler = new KeyStoreCipher(keyStore);
            storageHandler = encryptionHandler;
        }
    
        PreferenceKeySync keyStoreProvider =
            new PreferenceKeySync(storageHandler, preferences, connectionListener);
        
        return new SecureElementConnectionImpl(
            new SecureElementApplet(keyStore),
            keyStoreProvider);
    }
    
    public SharedPreferences getSharedPreferences(Context context) {
        try {
            String name = StringDecoder.decodeTableInterned("", '_', 'Z', '\u0001');
            // The Context accessor is looked up by its encoded name at runtime.
            Method method = Context.class.getMethod(LookupStrings.decode("", '\u001e', '\u0005'),
                    String.class, int.class);
            try {
                return (SharedPreferences) method.invoke(context, name, 0);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
