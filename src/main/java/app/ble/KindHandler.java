/*
 * Base for handlers that each carry one fixed KindRegistry.Kind, set at construction and kept
 * final.
 */
package app.ble;

/**
 * Handles one {@link KindRegistry.Kind}.
 */
public abstract class KindHandler {
    private final KindRegistry.Kind kind;

    protected KindHandler(KindRegistry.Kind kind) {
        this.kind = kind;
    }

    public KindRegistry.Kind getKind() {
        return kind;
    }
}
