/*
 * Stand-in for the com.assaabloy.seos.access library (not available): application identifiers of the applet
 * and of its file system applet. The values are stand-ins: a proprietary, unregistered RID (category F,
 * ISO/IEC 7816-5) followed by an application number.
 */
package com.assaabloy.seos.access.util;

public final class SeosConstants {
    private static final byte[] APPLET_AID = {(byte) 0xF0, 0x00, 0x00, 0x00, 0x01, 0x01};
    private static final byte[] FILE_SYSTEM_APPLET_AID = {(byte) 0xF0, 0x00, 0x00, 0x00, 0x01, 0x02};

    private SeosConstants() {
    }

    public static byte[] getSeosAppletAid() {
        return APPLET_AID.clone();
    }

    public static byte[] getSeosFileSystemAppletAid() {
        return FILE_SYSTEM_APPLET_AID.clone();
    }
}
