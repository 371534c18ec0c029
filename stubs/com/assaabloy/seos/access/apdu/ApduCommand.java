/*
 * Stand-in for the com.assaabloy.seos.access library (not available): an ISO 7816-4 command APDU,
 * CLA INS P1 P2 [Lc data] [Le], in short or extended length form (cases 1, 2S/2E, 3S/3E, 4S/4E).
 * In CLA, bits 0x0C mark secure messaging and bit 0x10 command chaining.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.Arrays;

public final class ApduCommand {
    private static final int CLA_SECURE_MESSAGING = 0x0C;
    private static final int CLA_CHAINING = 0x10;
    private static final int INS_SELECT = 0xA4;
    private static final int P1_SELECT_BY_NAME = 0x04;

    private final byte[] header;
    private final byte[] data;
    /** Expected response length Ne (256 or 65536 for an encoded 0), or null when no Le field is present. */
    private final Integer le;
    /** Whether the lengths were given in extended form (kept so that a parsed command encodes as it came). */
    private final boolean extended;

    /** Parses a command APDU; throws IllegalArgumentException if its lengths are inconsistent. */
    public ApduCommand(byte[] apdu) {
        if (apdu == null || apdu.length < 4) {
            throw new IllegalArgumentException("A command APDU holds at least CLA INS P1 P2");
        }
        header = Arrays.copyOf(apdu, 4);
        int n = apdu.length;
        extended = n >= 7 && apdu[4] == 0;
        if (n == 4) {                                   // case 1
            data = new byte[0];
            le = null;
        } else if (n == 5) {                            // case 2S
            data = new byte[0];
            le = shortLe(apdu[4]);
        } else if (apdu[4] != 0) {                      // case 3S or 4S
            int lc = apdu[4] & 0xFF;
            if (n == 5 + lc) {
                le = null;
            } else if (n == 6 + lc) {
                le = shortLe(apdu[5 + lc]);
            } else {
                throw new IllegalArgumentException("Lc " + lc + " does not match APDU length " + n);
            }
            data = Arrays.copyOfRange(apdu, 5, 5 + lc);
        } else if (n == 7) {                            // case 2E
            data = new byte[0];
            le = extendedLe(apdu, 5);
        } else if (n > 7) {                             // case 3E or 4E
            int lc = ((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF);
            if (lc == 0) {
                throw new IllegalArgumentException("Extended Lc of 0");
            }
            if (n == 7 + lc) {
                le = null;
            } else if (n == 9 + lc) {
                le = extendedLe(apdu, 7 + lc);
            } else {
                throw new IllegalArgumentException("Lc " + lc + " does not match APDU length " + n);
            }
            data = Arrays.copyOfRange(apdu, 7, 7 + lc);
        } else {
            throw new IllegalArgumentException("Malformed APDU of length " + n);
        }
    }

    ApduCommand(int cla, int ins, int p1, int p2, byte[] data, Integer le) {
        this.header = new byte[] {(byte) cla, (byte) ins, (byte) p1, (byte) p2};
        this.data = data == null ? new byte[0] : data.clone();
        this.le = le;
        this.extended = false;
    }

    public static ApduCommand parse(byte[] apdu) {
        return new ApduCommand(apdu);
    }

    public static ApduCommand parseHexString(String hex) {
        return new ApduCommand(HexUtils.toBytes(hex));
    }

    private static Integer shortLe(byte value) {
        return value == 0 ? 256 : value & 0xFF;
    }

    private static Integer extendedLe(byte[] apdu, int offset) {
        int value = ((apdu[offset] & 0xFF) << 8) | (apdu[offset + 1] & 0xFF);
        return value == 0 ? 65536 : value;
    }

    /** CLA INS P1 P2. */
    public byte[] getHeader() {
        return header.clone();
    }

    /** The command data field; empty when there is none. */
    public byte[] getData() {
        return data.clone();
    }

    public Integer getLe() {
        return le;
    }

    public boolean usesSecureMessaging() {
        return (header[0] & CLA_SECURE_MESSAGING) != 0;
    }

    public boolean isChained() {
        return (header[0] & CLA_CHAINING) != 0;
    }

    /** True for SELECT by DF name (an AID). */
    public boolean isSelectAid() {
        return (header[1] & 0xFF) == INS_SELECT && header[2] == P1_SELECT_BY_NAME;
    }

    /** A copy with no data and no Le, its CLA marked for secure messaging and chaining as given. */
    public ApduCommand copyWithoutData(boolean secureMessaging, boolean chained) {
        int cla = header[0] & ~(CLA_SECURE_MESSAGING | CLA_CHAINING);
        if (secureMessaging) {
            cla |= CLA_SECURE_MESSAGING;
        }
        if (chained) {
            cla |= CLA_CHAINING;
        }
        return new ApduCommand(cla, header[1], header[2], header[3], null, null);
    }

    /** Encodes the command, in extended form when the data or Ne does not fit the short form. */
    public byte[] toBytes() {
        boolean extended = this.extended || data.length > 255 || (le != null && le > 256);
        FluentOutputStream out = new FluentOutputStream().write(header);
        if (data.length > 0) {
            if (extended) {
                out.write((byte) 0).write((byte) (data.length >> 8)).write((byte) data.length);
            } else {
                out.write((byte) data.length);
            }
            out.write(data);
        }
        if (le != null) {
            if (extended) {
                if (data.length == 0) {
                    out.write((byte) 0);
                }
                out.write((byte) (le >> 8)).write((byte) (int) le);
            } else {
                out.write((byte) (int) le);
            }
        }
        return out.toByteArray();
    }

    public String toHexString() {
        return HexUtils.toHex(toBytes());
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
