/*
 * Declares how result collectors are created: a default one with no inputs, or one built from a
 * callback, handler, context, config, pending-task queue and application properties, all non-null.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import java.util.List;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

public interface SessionFactory2 {
    @NotNull
    ResultCollector createDefaultSession();

    @NotNull
    ResultCollector createSession(@NotNull MobileKeysCallback callback, @NotNull SessionHandler handler, @NotNull SessionContext context, @NotNull SessionConfig config, @NotNull Queue<PendingTask> tasks, @NotNull List<? extends ApplicationProperty> properties);
}
