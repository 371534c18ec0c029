/*
 * Value object for a key string, its label and its KeyCatalog kind. Equality and hashing cover all
 * three fields, so equal descriptors collide correctly in hash sets and maps. Any field may be
 * null.
 */
package app.ble;

public class KeyDescriptor {

    private final String key;

    private final String label;

    private final KeyCatalog.KeyKind kind;

    public KeyDescriptor(String key, String label, KeyCatalog.KeyKind kind) {
        this.key = key;
        this.label = label;
        this.kind = kind;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public KeyCatalog.KeyKind getKind() {
        return kind;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        KeyDescriptor that = (KeyDescriptor) o;

        if (key != null ? !key.equals(that.key) : that.key != null) { return false; }
        if (kind != that.kind) { return false; }
        if (label != null ? !label.equals(that.label) : that.label != null) { return false; }

        return true;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0 and are combined with the usual factor of 31. For example, if key
        // and label are null, the result is just the kind's hash.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (kind != null ? kind.hashCode() : 0);
        return result;
    }


}
