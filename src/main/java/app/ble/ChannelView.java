/*
 * Interface that adds no members to SessionStatus and only gives it a separate type name.
 */
package app.ble;

public interface ChannelView extends SessionStatus {}
