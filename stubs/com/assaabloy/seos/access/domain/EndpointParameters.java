/*
 * Stand-in for the com.assaabloy.seos.access library (not available): the applet's endpoint parameters
 * object, as read with GET DATA. The stand-in's own layout of its value: hash algorithm id, encryption
 * algorithm id, file system size (2 bytes), applet version, tools version, file system version (a byte each).
 */
package com.assaabloy.seos.access.domain;

public final class EndpointParameters extends SeosObject {

    public EndpointParameters(SeosTag tag, byte[] data) {
        super(tag, data);
    }

    public Algorithm hashAlgorithm() {
        return new Algorithm(at(0));
    }

    public Algorithm encryptionAlgorithm() {
        return new Algorithm(at(1));
    }

    public int fileSystemSize() {
        return at(2) << 8 | at(3);
    }

    public int appletVersion() {
        return at(4);
    }

    public int toolsVersion() {
        return at(5);
    }

    public int fileSystemVersion() {
        return at(6);
    }

    private int at(int index) {
        byte[] data = seosData();
        return index < data.length ? data[index] & 0xFF : 0;
    }

    /** A cryptographic algorithm the applet uses, by its id. */
    public static final class Algorithm {
        private final int id;

        Algorithm(int id) {
            this.id = id;
        }

        public int algorithmId() {
            return id;
        }
    }
}
