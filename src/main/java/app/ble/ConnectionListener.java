/*
 * Callback interface for opening, status text with an integer argument, command starts, incoming
 * requests and errors.
 */
package app.ble;

import org.jetbrains.annotations.NotNull;

public interface ConnectionListener {
    void onOpened();
    
    void onStatus(@NotNull String message, int arg2);
    
    void onCommandStarted(@NotNull Message.Type eventCode);
    
    void onRequest(@NotNull Message request);
    
    void onError(@NotNull String message);
}
