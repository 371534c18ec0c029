package app.ble;

/** Holder of the key-alias set used by the platform key store. */
public final class DataEncryption {
    private DataEncryption() {
    }

    /** Key aliases; a new key is made under the next alias when keys rotate. */
    public enum CipherSpec {
        DEFAULT, ROTATED;

        public static CipherSpec fromName(String name, CipherSpec fallback) {
            for (CipherSpec spec : values()) {
                if (spec.name().equals(name)) return spec;
            }
            return fallback;
        }

        public CipherSpec nextSpec() {
            return values()[(ordinal() + 1) % values().length];
        }
    }
}
