/*
 * Stand-in for the com.assaabloy.seos.access library (not available): builds the command APDUs of the applet.
 * Interindustry commands use their ISO 7816-4 coding; the applet's own commands use the proprietary class 0x80
 * with instruction and parameter bytes chosen here (each command differs from the others in CLA INS P1, and
 * the activation commands in P2). ADF object identifiers travel as BER-TLV OID objects (tag 06).
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

public final class SeosApduFactory {
    private static final int CLA_ISO = 0x00;
    private static final int CLA_PROPRIETARY = 0x80;

    private static final int INS_SELECT = 0xA4;
    private static final int INS_SELECT_ADF = 0xA5;
    private static final int INS_LIST_ADF = 0xA6;
    private static final int INS_AMR = 0xA8;
    private static final int INS_GENERAL_AUTHENTICATE = 0x87;
    private static final int INS_GET_DATA = 0xCB;
    private static final int INS_PUT_DATA = 0xDB;
    private static final int INS_GET_RESPONSE = 0xC0;
    private static final int INS_DELETE = 0xE4;
    private static final int INS_ACTIVATE = 0x44;
    private static final int INS_DEACTIVATE = 0x04;
    private static final int INS_ERASE = 0x0E;
    private static final int INS_CREATE = 0xE0;

    private static final int P1_SELECT_ADF = 0x04;
    private static final int P1_SELECT_GLOBAL_WITH_RESPONSE = 0x01;
    private static final int P1_SELECT_GLOBAL = 0x00;
    private static final int P1_ADMIN_SELECT_ADF = 0x08;
    private static final int P1_CHALLENGE = 0x00;
    private static final int P1_AKE = 0x09;
    private static final int P1_ECC = 0x0A;
    private static final int P1_ECC_TERMINAL = 0x0B;
    private static final int P1_ADF = 0x00;
    private static final int P1_GLOBAL = 0x01;
    /** P1 P2 = 3FFF: data objects of the current application (ISO 7816-4 GET DATA / PUT DATA, odd INS). */
    private static final int P1_CURRENT = 0x3F;
    private static final int P2_CURRENT = 0xFF;

    /** Le 00: up to 256 response bytes. */
    private static final Integer LE_MAX = 256;

    private SeosApduFactory() {
    }

    /** SELECT by DF name: 00 A4 04 00 Lc aid 00. */
    public static ApduCommand selectAidCommand(byte[] aid) {
        return new ApduCommand(CLA_ISO, INS_SELECT, 0x04, 0x00, aid, LE_MAX);
    }

    /** SELECT ADF of the given OIDs with key instance {@code instance} in P2. */
    public static ApduCommand selectAdfCommand(byte instance, byte[][] oids) {
        return new ApduCommand(CLA_PROPRIETARY, INS_SELECT_ADF, P1_SELECT_ADF, instance, encodeOids(oids), LE_MAX);
    }

    /** Administrative SELECT ADF of the given OIDs. */
    public static ApduCommand adminSelectAdfCommand(byte[][] oids) {
        return new ApduCommand(CLA_PROPRIETARY, INS_SELECT_ADF, P1_ADMIN_SELECT_ADF, 0x00, encodeOids(oids), LE_MAX);
    }

    /** SELECT of the global ADF answering with its selection data, key instance in P2. */
    public static ApduCommand selectGlobalAdfWithResponseCommand(byte instance) {
        return new ApduCommand(CLA_PROPRIETARY, INS_SELECT_ADF, P1_SELECT_GLOBAL_WITH_RESPONSE, instance, null, LE_MAX);
    }

    /** SELECT of the global ADF, no response data. */
    public static ApduCommand selectGlobalAdfCommand() {
        return new ApduCommand(CLA_PROPRIETARY, INS_SELECT_ADF, P1_SELECT_GLOBAL, 0x00, null, null);
    }

    /** LIST ADF; P2 bit 0 asks for each ADF's metadata, bit 1 for hidden ADFs too. */
    public static ApduCommand listAdfCommand(boolean withMetadata, boolean includeHidden) {
        int options = (withMetadata ? 0x01 : 0) | (includeHidden ? 0x02 : 0);
        return new ApduCommand(CLA_PROPRIETARY, INS_LIST_ADF, 0x00, options, null, LE_MAX);
    }

    /** GENERAL AUTHENTICATE, challenge step, with the given authentication template and key instance in P2. */
    public static ApduCommand getChallengeCommand(byte instance, byte[] data) {
        return new ApduCommand(CLA_ISO, INS_GENERAL_AUTHENTICATE, P1_CHALLENGE, instance, data, LE_MAX);
    }

    /** GENERAL AUTHENTICATE, symmetric key agreement, key instance in P2. */
    public static ApduCommand akeCommand(byte instance) {
        return new ApduCommand(CLA_ISO, INS_GENERAL_AUTHENTICATE, P1_AKE, instance, null, LE_MAX);
    }

    /** GENERAL AUTHENTICATE, elliptic curve key agreement, key instance in P2. */
    public static ApduCommand generalAuthenticateEcc(byte instance) {
        return new ApduCommand(CLA_ISO, INS_GENERAL_AUTHENTICATE, P1_ECC, instance, null, LE_MAX);
    }

    /** GENERAL AUTHENTICATE, elliptic curve key agreement with a terminal, key instance in P2. */
    public static ApduCommand generalAuthenticateEccTerminalMode(byte instance) {
        return new ApduCommand(CLA_ISO, INS_GENERAL_AUTHENTICATE, P1_ECC_TERMINAL, instance, null, LE_MAX);
    }

    /** GET DATA (00 CB 3F FF) with the given tag list or header list. */
    public static ApduCommand getDataCommand(byte[] data) {
        return new ApduCommand(CLA_ISO, INS_GET_DATA, P1_CURRENT, P2_CURRENT, data, LE_MAX);
    }

    /** PUT DATA (00 DB 3F FF). */
    public static ApduCommand putDataCommand() {
        return new ApduCommand(CLA_ISO, INS_PUT_DATA, P1_CURRENT, P2_CURRENT, null, null);
    }

    /** The applet's AMR command. */
    public static ApduCommand amrCommand() {
        return new ApduCommand(CLA_PROPRIETARY, INS_AMR, 0x00, 0x00, null, null);
    }

    /** Removes the application (ADF) with the given OID. */
    public static ApduCommand removeApplicationCommand(Oid oid) {
        return new ApduCommand(CLA_PROPRIETARY, INS_DELETE, 0x00, 0x00, oid.tlvEncode(), null);
    }

    /** GET RESPONSE for a 61xx status word: Le = SW2 (00 = 256). */
    public static ApduCommand getResponseCommand(StatusWord statusWord) {
        return new ApduCommand(CLA_ISO, INS_GET_RESPONSE, 0x00, 0x00, null, statusWord.sw2() == 0 ? 256 : statusWord.sw2());
    }

    /** ACTIVATE of the ADF with the given OID content; P2 bit 0 for a one-time activation. */
    public static ApduCommand activateAdfCommand(byte[] oid, boolean oneTime) {
        return new ApduCommand(CLA_PROPRIETARY, INS_ACTIVATE, P1_ADF, oneTime ? 1 : 0, new Oid(oid).tlvEncode(), null);
    }

    public static ApduCommand activateGlobal() {
        return new ApduCommand(CLA_PROPRIETARY, INS_ACTIVATE, P1_GLOBAL, 0x00, null, null);
    }

    public static ApduCommand activateGlobalOneTime() {
        return new ApduCommand(CLA_PROPRIETARY, INS_ACTIVATE, P1_GLOBAL, 0x01, null, null);
    }

    /** DEACTIVATE of the ADF with the given OID content; P2 bit 0 for a one-time deactivation. */
    public static ApduCommand deactivateAdfCommand(byte[] oid, boolean oneTime) {
        return new ApduCommand(CLA_PROPRIETARY, INS_DEACTIVATE, P1_ADF, oneTime ? 1 : 0, new Oid(oid).tlvEncode(), null);
    }

    public static ApduCommand deactivateGlobalCommand() {
        return new ApduCommand(CLA_PROPRIETARY, INS_DEACTIVATE, P1_GLOBAL, 0x00, null, null);
    }

    /** Erases the applet's file system. */
    public static ApduCommand clearFileSystemCommand() {
        return new ApduCommand(CLA_PROPRIETARY, INS_ERASE, 0x00, 0x00, null, null);
    }

    /** Creates a new file system protected by the given key. */
    public static ApduCommand initializeFileSystemCommand(byte[] key) {
        return new ApduCommand(CLA_PROPRIETARY, INS_CREATE, 0x00, 0x00, key, null);
    }

    private static byte[] encodeOids(byte[][] oids) {
        FluentOutputStream out = new FluentOutputStream();
        for (byte[] oid : oids) {
            out.write(new Oid(oid).tlvEncode());
        }
        return out.toByteArray();
    }
}
