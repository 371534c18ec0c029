package app.ble;

import strings.LookupStrings;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosAcknowledgement;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;
import com.google.gson.Gson;

import device.DeviceInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public abstract class SeosTransaction extends BaseTransaction {
    public final String appId;
    public final String keyId;
    private final SeosSecureElement channel;
    private final DeviceInfo store;

    private final ConnectionListener listener;

    public SeosTransaction(String appId, String keyId, DeviceInfo store, HttpClient transport,
                           SeosSecureElement channel, MobileKeysCallback callback, ConnectionListener listener) {
        super(transport, callback);
        this.appId = appId;
        this.keyId = keyId;
        this.store = store;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public BaseTransaction.CommandResult executeCommand(String body) throws CommandFailure {
        SeosCommand command = new Gson().fromJson(body, SeosCommand.class);
        reportProgress(ProgressType.fromCommandType(command.getSeosCommandType()));
        String url = buildResponseBody(command.getCommandId());
        SeosAcknowledgement response;
        if (command.getSeosCommandType() == SeosCommandType.POLL) {
            sleepMillis(command.getPollIntervalMillis());
            response = new SeosAcknowledgement()
                    .withCommandStatus(CommandStatus.OK)
                    .withResponseApdus(Collections.<String>emptyList());
        } else {
            List<String> apdus = command.getSnmpApdus();
            CommandList commandList = CommandList.fromHexStrings(apdus);
            ApduResponse apduResponse = channel.executeOfflineScript(commandList);
            response = new SeosAcknowledgement()
                    .withCommandStatus(CommandStatus.OK)
                    .withResponseApdus(apduResponse.getResponseApdus());
            if (command.getSeosCommandType() == SeosCommandType.UNINSTALL) {
                SecureElementConnection.UninstallResult result
                        = channel.uninstall(new AsynchronousUninstallParameters(url, new Gson().toJson(response)));
                if (result == SecureElementConnection.UninstallResult.ASYNCHRONOUS) {
                    String e = StringDecoder.decodeInterned("", '\u00c0', '\0');
                    throw new CommandFailure(e, null);
                } else if (result != SecureElementConnection.UninstallResult.OK) {
                    response.setCommandStatus(CommandStatus.FAILED);
                }
            }
        }
        notifyCommandType(command.getSeosCommandType());
        return new BaseTransaction.CommandResult(new Gson().toJson(response), url);
    }

    private void sleepMillis(long millis) {
        try {
            Method method = Thread.class.getMethod(LookupStrings.decodeTable("", '\u0089', '\u00fe', '\0'), long.class);
            try {
                try {
                    method.invoke(null, millis);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            } catch (InterruptedException ignored) {
                // An interrupted wait just ends early.
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void recordSyncTime() {
        store.putCounter(keyId, System.currentTimeMillis());
    }

    private void notifyCommandType(SeosCommandType type) {
        switch (type) {
            case ISSUE:
                listener.onRequest(new IssueEvent());
                break;
            case UPDATE:
                listener.onRequest(new UpdateEvent());
                break;
            case REVOKE:
                listener.onRequest(new RevokeEvent());
                break;
        }
    }

    @Override
    public abstract HttpResponse runTransaction(HttpClient transport) throws TransportException;

    public String getAppId() {
        return appId;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getDeviceId() {
        return store.getRegion();
    }

    private String buildResponseBody(String commandId) {
        return UrlBuilder.buildCommandUrl(
                appId,
                keyId,
                commandId,
                store.getRegion());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
