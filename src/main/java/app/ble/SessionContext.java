package app.ble;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;

public class SessionContext {
    private final EndpointInfo endpoint;
    private final RegionStore store;
    private final ApiConfiguration apiConfig;
    private final SeosSecureElement channel;

    public SessionContext(EndpointInfo endpoint, RegionStore store, ApiConfiguration apiConfig, SeosSecureElement channel) {
        this.endpoint = endpoint;
        this.store = store;
        this.apiConfig = apiConfig;
        this.channel = channel;
    }

    public EndpointInfo getEndpoint() {
        return endpoint;
    }

    public RegionStore getStore() {
        return store;
    }

    public ApiConfiguration getApiConfig() {
        return apiConfig;
    }

    public SeosSecureElement getChannel() {
        return channel;
    }
}
