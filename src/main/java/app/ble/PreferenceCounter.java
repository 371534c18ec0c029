package app.ble;

import android.content.SharedPreferences;

import strings.LookupStrings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceCounter {
    private static String EMPTY = "";

    static {
        EMPTY = StringDecoder.decodeInterned(EMPTY, '\u009f', '\u0003');
    }

    private final String prefix;
    private final SharedPreferences preferences;

    public PreferenceCounter(String prefix, SharedPreferences preferences) {
        this.prefix = prefix;
        this.preferences = preferences;
    }

    // Reads the stored value and writes the new one through reflection with decoded method names.
    public boolean storeIfChanged(int value) {
        try {
            SharedPreferences prefs = preferences;
            String key = StringDecoder.decodeInterned("", '\u00fd', '\u0004');
            String defValue = "";

            Method readMethod = SharedPreferences.class.getMethod(LookupStrings.decodeTable("", '\u0011', '\u00f6', '\u0001'),
                    String.class, String.class);
            String stored;
            try {
                stored = (String) readMethod.invoke(prefs, key, defValue);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            String encoded = buildKey(value);
            if (!stored.equals(encoded)) {
                Method editorMethod = SharedPreferences.class.getMethod(LookupStrings.decode("", '@', '\0'));
                Object editor;
                try {
                    editor = editorMethod.invoke(preferences);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                ((SharedPreferences.Editor) editor).putString(key,
                        encoded).commit();
                return true;
            }
            return false;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private String buildKey(int value) {
        char divider = '|';
        return prefix
                + divider
                + value;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
