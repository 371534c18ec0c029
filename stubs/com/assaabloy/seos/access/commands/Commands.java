/*
 * Stand-in for the com.assaabloy.seos.access library (not available): the commands a session runs.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Commands {
    /** Tag list (ISO 7816-4): the tags of the objects GET DATA asks for. */
    private static final byte TAG_LIST = 0x5C;

    private Commands() {
    }

    /**
     * LIST ADF: the applet answers each ADF's OID, followed (when asked for) by one object holding its metadata.
     * The ADFs come back in the applet's order.
     */
    public static Command<Map<Oid, Metadata>> listAdf(final boolean withMetadata, final boolean includeHidden) {
        return new Command<Map<Oid, Metadata>>() {
            @Override
            public ApduCommand apduCommand() {
                return SeosApduFactory.listAdfCommand(withMetadata, includeHidden);
            }

            @Override
            public Map<Oid, Metadata> parseResponse(byte[] data) throws IOException {
                Map<Oid, Metadata> adfs = new LinkedHashMap<>();
                SeosInputStream in = new SeosInputStream(data);
                Oid last = null;
                for (SeosObject object = in.readObject(); object != null; object = in.readObject()) {
                    if (object instanceof Oid) {
                        last = (Oid) object;
                        adfs.put(last, new Metadata(new byte[0]));
                    } else if (last != null) {
                        adfs.put(last, new Metadata(object.seosData()));
                    } else {
                        throw new IOException("Metadata before any ADF in LIST ADF response");
                    }
                }
                return adfs;
            }
        };
    }

    /** GET DATA of one object; the response is that object, read into the reference's type. */
    public static <T extends SeosObject> Command<T> getSeosObject(final SeosObjects.Reference<T> reference) {
        return new Command<T>() {
            @Override
            public ApduCommand apduCommand() {
                byte[] tag = reference.tag().encode();
                return SeosApduFactory.getDataCommand(
                        new FluentOutputStream().write(TAG_LIST).writeLength(tag.length).write(tag).toByteArray());
            }

            @Override
            public T parseResponse(byte[] data) throws IOException {
                SeosObject object = new SeosInputStream(data).readObject();
                if (object == null || !object.seosTag().equals(reference.tag())) {
                    throw new IOException("GET DATA answered " + object + " for tag " + reference.tag());
                }
                return reference.create(object.seosData());
            }
        };
    }
}
