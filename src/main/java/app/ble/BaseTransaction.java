package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public abstract class BaseTransaction implements KeyResultProvider {
    private final HttpClient transport;

    private final MobileKeysCallback callback;

    public BaseTransaction(HttpClient transport, MobileKeysCallback callback) {
        this.transport = transport;
        this.callback = callback;
    }

    @Override
    public KeyResult execute() {
        try {
            HttpResponse response = runTransaction(transport);
            while (response.isSuccessful() && response.hasBody()) {
                String body = response.getBody();
                CommandResult result = executeCommand(body);
                String commandId = CommandResult.commandIdOf(result);
                String commandResponse = CommandResult.responseOf(result);
                response = transport.send(commandId, commandResponse, HttpClient.Method.POST);
            }
            if (response.isSuccessful()) {
                recordSyncTime();
                return new CallbackKeyResult(callback);
            }
            ApiException e = new ApiException(
                    InternalErrorCode.fromStatusCode(response.getStatusCode()),
                    new StringBuilder(StringDecoder.decodeInterned("", '\u001e', '\u0002')).append(response.getStatusCode())
                            .append(StringDecoder.decodeTableInterned("", '\u00b4', 'd', '\u0003'))
                            .append(response.getBody())
                            .toString());
            return new CallbackKeyResult(callback, e);
        } catch (TransportException e) {
            ApiException apiException = new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e);
            return new CallbackKeyResult(callback, apiException);
        } catch (CommandFailure e) {
            ApiException apiException = new ApiException(e.getErrorCode(), e);
            return new CallbackKeyResult(callback, apiException);
        }
    }

    public void reportProgress(ProgressType progressType) {
        if (callback instanceof MobileKeysProgressCallback) {
            MobileKeysProgressCallback progressCallback = (MobileKeysProgressCallback) callback;
            ProgressEvent progressEvent = new ProgressEvent(progressType);
            progressCallback.handleMobileKeysTransactionProgress(progressEvent);
        }
    }

    public abstract HttpResponse runTransaction(HttpClient transport) throws TransportException;

    public abstract CommandResult executeCommand(String body) throws CommandFailure;

    public abstract void recordSyncTime();

    public static class CommandResult {
        private final String response;
        private final String commandId;

        public CommandResult(String response, String commandId) {
            this.response = response;
            this.commandId = commandId;
        }

        public String getResponse() {
            return response;
        }

        public String getCommandId() {
            return commandId;
        }

        public static String responseOf(CommandResult result) {
            return result.response;
        }

        public static String commandIdOf(CommandResult result) {
            return result.commandId;
        }
    }

    public static class CommandFailure extends Exception {
        private final InternalErrorCode errorCode;

        public CommandFailure(String message, InternalErrorCode errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        public InternalErrorCode getErrorCode() {
            return errorCode;
        }
    }
}
