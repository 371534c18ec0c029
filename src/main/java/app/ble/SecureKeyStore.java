package app.ble;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import strings.LookupStrings;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.MD5Digest;

public class SecureKeyStore extends CipherBase {

    private final Context context;
    private static final String cipherLabel = StringDecoder.decode("", 'y', 'm', '\0');


    public SecureKeyStore(Context context) {
        this.context = context;
    }

    public byte[] readSeed() {

        String part1 = getAndroidId();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Repeat the hex-decoded identifier until at least 16 bytes are collected
        while (bos.size() < 16) {
            byte[] deviceId = HexUtils.toBytes(part1);
            bos.write(deviceId, 0, deviceId.length);
        }

        byte[] combined = bos.toByteArray();
        return Arrays.copyOf(combined, 16);
    }

    public String getAndroidId() {
        try {
            ContentResolver resolver = context.getContentResolver();
            String settingName = StringDecoder.decode("", 'P', '\u00c0', '\u0001');
            Method getter = Settings.Secure.class.getMethod(
                    LookupStrings.lookup("", '\u0017', '\u0005'), ContentResolver.class, String.class);
            Object[] args = {resolver, settingName};
            Object result;
            try {
                result = getter.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String androidId = (String) result;

            // Odd-length values get a prefix before hex decoding
            if (androidId.length() % 2 != 0) {
                return new StringBuilder(StringDecoder.unmask("", '7', '\u0004')).append(androidId).toString();
            }
            return androidId;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public byte[] getKey() {
        try {
            Method check = DebugGuard.class.getMethod(LookupStrings.lookupExtended("", '\u0015', ' ', '\u0002'));
            Object[] objArr = new Object[0];
            try {
                check.invoke(null, objArr);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            MD5Digest md5 = new MD5Digest();

            // Hash the three 16-byte parts into the key
            md5.update(readSeed(), 0, 16);
            md5.update(deriveFromDoubles(), 0, 16);
            md5.update(loadOrCreateKey(), 0, 16);
            byte[] hash = new byte[16];
            md5.doFinal(hash, 0);
            return hash;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public byte[] loadOrCreateKey() {

        FileInputStream fis = null;
        try {
            fis = this.context.openFileInput(StringDecoder.unmask("", 'W', '\u0002'));
            byte[] key = new byte[16];
            int bytesRead = fis.read(key);

            if (bytesRead == 16) {
                return key;
            } else {
                throw new IOException(StringDecoder.unmask("", '\u00d9', '\u0001'));
            }

        } catch (FileNotFoundException e) {
            // Create new 128-bit key
            SecureRandom random = new SecureRandom();
            byte[] newKey = new byte[16];

            random.nextBytes(newKey);

            // Store it
            writeKeyFile(newKey);
            return newKey;

        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        } finally {
            if (fis != null) {

                try {
                    fis.close();
                } catch (IOException ignored) {
                    // ignore
                }
            }
        }
    }

    private void writeKeyFile(byte[] key) {

        FileOutputStream fos = null;
        try {
            fos = this.context.openFileOutput(StringDecoder.decode("", '=', 'l', '\u0002'), 0);
            fos.write(key);
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        } finally {
            if (fos != null) {

                try {
                    fos.close();
                } catch (IOException ignored) {
                    // ignore
                }
            }
        }
    }

    @Override
    public void clearKey() {
        Context ctx = this.context;
        ctx.deleteFile(StringDecoder.decode("", '\u00cc', '>', '\u0001'));
    }

    /**
     * Builds 16 bytes from two reflected static Double values and a reflected buffer call.
     */
    public byte[] deriveFromDoubles() {
        byte[] key = null;
        try {
            Class<?> mainClss = Class.forName(StringDecoder.decode("", '\t', '\u009f', '\u0003'));
            Field field = mainClss.getDeclaredField(StringDecoder.unmask("", '\u00ae', '\u0003'));

            // Access to a static field does not require an instance
            Double d1 = (Double) field.get(null);

            Class<?> mainClss2 = Class.forName(StringDecoder.unmask("", '{', '\u0005'));
            Field field2 = mainClss2.getDeclaredField(StringDecoder.decode("", ' ', '\u00cf', '\0'));

            // Access to a static field does not require an instance
            Double d2 = (Double) field2.get(null);

            // XOR the raw bit patterns of both values
            double derivedDouble = Double.longBitsToDouble(
                    Double.doubleToRawLongBits(d1) ^ Double.doubleToRawLongBits(d2)
            );

            // Convert double to raw bytes manually
            ByteBuffer buffer = ByteBuffer.allocate(8 * 4); // Allocate 32 bytes (8 bytes per double)
            while (buffer.position() < 16) {
                buffer.putDouble(d1).putDouble(derivedDouble);

            }

            Class<?> mainClss3 = Class.forName(StringDecoder.decode("", '\u00b6', '\u00ad', '\u0003'));
            Method m = mainClss3.getMethod(StringDecoder.decode("", '\u00b6', '\u001d', '\u0003'),
                    new Class[]{Class.forName(StringDecoder.unmask("", 'h', '\u0003'))});
            Object[] param2 = new Object[1];
            Class<?> mainClss4 = Class.forName(StringDecoder.decode("", '\u00f8', '8', '\u0002'));
            Field fld2 = mainClss4.getField(StringDecoder.unmask("", '?', '\u0004'));
            param2[0] = fld2.get(null);

            m.invoke(buffer, param2);

            key = Arrays.copyOf(buffer.array(), 16);

            return key;
        } catch (Exception e) {
            // any reflection failure is reported as a storage error below
        }
        throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
