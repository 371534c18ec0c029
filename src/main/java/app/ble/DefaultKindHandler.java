/*
 * A KindHandler that is always fixed to the DEFAULT kind.
 */
package app.ble;

public final class DefaultKindHandler extends KindHandler {

    public DefaultKindHandler() {
        super(KindRegistry.Kind.DEFAULT);
    }

}
