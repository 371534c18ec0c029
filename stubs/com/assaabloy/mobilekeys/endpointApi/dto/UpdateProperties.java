/*
 * Stand-in for the maker's endpoint API data transfer library (not available): the endpoint's properties sent to
 * the server (written with gson).
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.Map;

public class UpdateProperties {
    private Map<EndpointApiProperty, String> properties;

    public UpdateProperties withProperties(Map<EndpointApiProperty, String> properties) {
        this.properties = properties;
        return this;
    }
}
