/*
 * Stand-in for the com.assaabloy.seos.access library (not available): a pair of AES keys, one for
 * encryption and one for message authentication (AES-CMAC, NIST SP 800-38B).
 */
package com.assaabloy.seos.access.crypto;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

public final class SymmetricKeyPair {
    private final byte[] encryptionKey;
    private final MacKey macKey;

    public SymmetricKeyPair(byte[] encryptionKey, byte[] macKey) {
        this.encryptionKey = encryptionKey.clone();
        this.macKey = new MacKey(macKey);
    }

    public MacKey macKey() {
        return macKey;
    }

    /** An AES key used for CMAC. */
    public static final class MacKey {
        private final byte[] key;

        MacKey(byte[] key) {
            this.key = key.clone();
        }

        /** AES-CMAC of {@code data}, 16 bytes. */
        public byte[] cmac(byte[] data) {
            CMac mac = new CMac(new AESEngine());
            mac.init(new KeyParameter(key));
            mac.update(data, 0, data.length);
            byte[] out = new byte[mac.getMacSize()];
            mac.doFinal(out, 0);
            return out;
        }
    }
}
