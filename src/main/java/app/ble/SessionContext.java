package app.ble;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;

import device.DeviceInfo;

public class SessionContext {
    private final EndpointInfo endpoint;
    private final DeviceInfo store;
    private final ApiConfiguration apiConfig;
    private final SeosSecureElement channel;

    public SessionContext(EndpointInfo endpoint, DeviceInfo store, ApiConfiguration apiConfig, SeosSecureElement channel) {
        this.endpoint = endpoint;
        this.store = store;
        this.apiConfig = apiConfig;
        this.channel = channel;
    }

    public EndpointInfo getEndpoint() {
        return endpoint;
    }

    public DeviceInfo getStore() {
        return store;
    }

    public ApiConfiguration getApiConfig() {
        return apiConfig;
    }

    public SeosSecureElement getChannel() {
        return channel;
    }
}
