/*
 * Stand-in for the maker's endpoint API data transfer library (not available): kinds of applet command the
 * server sends.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public enum SeosCommandType {
    POLL,
    ISSUE,
    UPDATE,
    REVOKE,
    UNINSTALL
}
