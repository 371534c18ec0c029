/*
 * Stand-in for the com.assaabloy.seos.access library (not available): references to the data objects the
 * applet holds, each a tag and the type its value is read into. The endpoint parameters tag is a stand-in
 * value from the private class.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;

import java.util.function.BiFunction;

public final class SeosObjects {

    public static final Reference<EndpointParameters> ENDPOINT_PARAMETERS =
            new Reference<>(new SeosTag(0xDF20), EndpointParameters::new);

    private SeosObjects() {
    }

    /** The data object with tag {@code tag}. */
    public static Reference<DataObject> dataObject(int tag) {
        return new Reference<>(new SeosTag(tag), DataObject::new);
    }

    /** A data object's tag and the type its value is read into. */
    public static final class Reference<T extends SeosObject> {
        private final SeosTag tag;
        private final BiFunction<SeosTag, byte[], T> factory;

        Reference(SeosTag tag, BiFunction<SeosTag, byte[], T> factory) {
            this.tag = tag;
            this.factory = factory;
        }

        SeosTag tag() {
            return tag;
        }

        T create(byte[] value) {
            return factory.apply(tag, value);
        }
    }
}
