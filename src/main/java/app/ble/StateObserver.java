/*
 * Receives error, disconnect, connect and authentication events, none of which take arguments.
 */
package app.ble;

public interface StateObserver {
    void onError();
    void onDisconnect();
    void onConnect();
    void onAuthenticated();
}
