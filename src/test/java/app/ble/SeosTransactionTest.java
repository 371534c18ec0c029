/*
 * Runs UrlTransaction against a local server that records each request line, with a DeviceInfo
 * proxy as the store. Each test builds one transaction, runs it with execute().dispatch() and
 * takes exactly one outcome from the callback: the string completed on success or the
 * MobileKeysException on failure.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

import device.DeviceInfo;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.TsmServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An endpoint update against the TSM server stand-in: the request the code sends and how it reads the answer. */
public class SeosTransactionTest {
    private final TsmServerStandIn server = newServer();
    private final List<Object> outcomes = new ArrayList<>();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void updateWithNoPendingCommandCompletes() {
        run();
        // The path carries the application and endpoint ids given to the transaction, and the
        // deviceId query is the store's getRegion answer.
        assertEquals("GET /applications/app/endpoints/seos-1/commands?deviceId=region-1 ", server.received.get(0));
        assertEquals("completed", outcomes.get(0));
    }

    @Test
    public void serverErrorFailsTheTransaction() {
        // 500 is neither of the busy statuses 429 and 503 that InternalErrorCode.fromStatusCode
        // singles out, and the outcome expected is the plain communication failure.
        server.failWith(500);
        run();
        assertEquals(MobileKeysApiErrorCode.SERVER_COMMUNICATION_FAILED,
                ((MobileKeysException) outcomes.get(0)).getErrorCode());
    }

    private void run() {
        new UrlTransaction("app", "seos-1", store(), new RequestConfig(server.url()), null, callback(), null)
                .execute().dispatch();
        assertTrue(outcomes.size() == 1);
    }

    private MobileKeysCallback callback() {
        return new MobileKeysCallback() {
            @Override
            public void handleMobileKeysTransactionCompleted() {
                outcomes.add("completed");
            }

            @Override
            public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                outcomes.add(e);
            }
        };
    }

    /** The device's store: the region is the device id the server is told; counters are taken and dropped. */
    private static DeviceInfo store() {
        // Every method but getRegion answers null, so the transaction must not ask it for a
        // primitive result such as getCounter's long, where unboxing null throws
        // NullPointerException.
        return (DeviceInfo) Proxy.newProxyInstance(DeviceInfo.class.getClassLoader(), new Class<?>[]{DeviceInfo.class},
                (proxy, method, args) -> "getRegion".equals(method.getName()) ? "region-1" : null);
    }

    private static TsmServerStandIn newServer() {
        try {
            return new TsmServerStandIn();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
