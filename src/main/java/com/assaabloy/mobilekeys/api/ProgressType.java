package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;

/** What the server has the endpoint do: one per Seos command type. */
public enum ProgressType {
    POLL, ISSUE, UPDATE, REVOKE, UNINSTALL;

    public static ProgressType fromCommandType(SeosCommandType type) {
        return valueOf(type.name());
    }
}
