/*
 * Stand-in for the maker's endpoint API data transfer library (not available): a command of the endpoint setup
 * sent by the server (read with gson), of which only its type is used.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public class SetupCommand {
    private CommandType commandType;

    public CommandType getCommandType() {
        return commandType;
    }

    /** The kinds of setup command. */
    public enum CommandType {
        CDM,
        PERSONALIZE,
        AKE,
        POLL
    }
}
