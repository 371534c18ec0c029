/*
 * Stand-in for the maker's endpoint API data transfer library (not available): outcome of a server command, as
 * reported back.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public enum CommandStatus {
    OK,
    FAILED
}
