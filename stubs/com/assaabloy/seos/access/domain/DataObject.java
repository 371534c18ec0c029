/*
 * Stand-in for the com.assaabloy.seos.access library (not available): a data object read from the applet,
 * with its tag and value.
 */
package com.assaabloy.seos.access.domain;

public final class DataObject extends SeosObject {

    public DataObject(SeosTag tag, byte[] data) {
        super(tag, data);
    }
}
