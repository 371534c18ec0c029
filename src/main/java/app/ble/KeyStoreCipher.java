package app.ble;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyStoreCipher extends ChunkCodec implements CipherSpecs {
    private static final Logger LOG = LoggerFactory.getLogger(KeyStoreCipher.class);
    
    private final AesCbcCipher storage;
    
    public KeyStoreCipher(AesCbcCipher encryptionHandler) {
        this.storage = encryptionHandler;
    }
    
    @Override
    public boolean isLocked() {
        return false;
    }
    
    @Override
    public String lookup(String alias) {
        return null;
    }

    @Override
    public Credentials encrypt(byte[] data, String alias) throws ApiException {
        byte[] key = storage.getKey();
        
        if(Arrays.equals(AesCbcCipher.key, key)) {
            throw new SecurityException(StringDecoder.decode("", '\u00e3', '\u0005'));
        }

        byte[] iv = EaxCrypto.randomBytes(128 / 8);
        byte[] cipherText = EaxCrypto.encrypt(data, key, iv);
        Arrays.fill(key, (byte) 0);

        return new Credentials(cipherText, iv, null);
    }

    @Override
    public byte[] decrypt(Credentials aesCredentials) throws ApiException {
        byte[] key = storage.getKey();
    
        byte[] plain = EaxCrypto.decrypt(aesCredentials.getCipherText(), key,
            aesCredentials.getIv());
        Arrays.fill(key, (byte) 0);

        return plain;
    }

    @Override
    public void clear() {
        // Nothing to do.
    }

	public static int valueA = 31;
	public static int valueB = 0;
	public static int valueC = 1;
	public static int valueD = 2;

	public static int getNumber() {
		return 55;
	}

	public static int getModulus() {
		return 2;
	}
}
