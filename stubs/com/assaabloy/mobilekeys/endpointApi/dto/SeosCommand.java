/*
 * Stand-in for the maker's endpoint API data transfer library (not available): a command from the server (read
 * with gson): its id and type, the APDU script (hex strings) to run, and for a poll how long to wait before
 * asking again.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

public class SeosCommand {
    private String commandId;
    private SeosCommandType seosCommandType;
    private long pollIntervalMillis;
    private List<String> snmpApdus;

    public String getCommandId() {
        return commandId;
    }

    public SeosCommandType getSeosCommandType() {
        return seosCommandType;
    }

    public long getPollIntervalMillis() {
        return pollIntervalMillis;
    }

    public List<String> getSnmpApdus() {
        return snmpApdus;
    }
}
