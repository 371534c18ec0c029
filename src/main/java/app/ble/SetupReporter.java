package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;

/**
 * is used to report SEOS Setup progress and errors.
 */
public class SetupReporter {

  private final ConnectionListener listener;
  private int pollCount = 0;
  private int akeCount = 0;


  public SetupReporter(ConnectionListener listener) {
    this.listener = listener;
  }

  /**
   * Reports SEOS Setup progress.
   *
   * @param progress SEOS Setup progress.
   */
  public void reportProgress(int progress) {
    if (listener == null)
      return;
    listener.onRequest(new ProgressEvent(progress));
  }

  /**
   * Reports SEOS Setup Error and progress.
   *
   * @param errorCode may be {@code null}
   * @param progress  SEOS Setup progress.
   */
  public void reportProgress(int progress, InternalErrorCode errorCode) {
    if (listener == null)
      return;
    listener.onRequest(new ProgressEvent(progress, orUnknown(errorCode)));
  }

  /**
   * Reports successful finished SEOS Setup.
   */
  public void reportCompleted() {
    if (listener == null)
      return;
    listener.onRequest(new CompletedEvent());
  }


  /**
   * Reports an error.
   *
   * @param apiException the error
   */
  public void reportError(ApiException apiException) {
    if (listener == null)
      return;
    listener.onRequest(new ErrorEvent(apiException));
  }

  /**
   * Reports SEOS Setup command execution event.
   *
   * @param command   SEOS Setup command to be executed
   * @param seosPhase SEOS Setup phase
   */
  public void reportCommand(SetupCommand command, int seosPhase) {
    if ((listener == null) || (command == null)) {
      return;
    }

    switch (command.getCommandType()) {
      case CDM:
        listener.onRequest(new CdmEvent(seosPhase));
        break;
      case PERSONALIZE:
        listener.onRequest(new PersonalizeEvent(seosPhase, pollCount));
        break;
      case AKE:
        listener.onRequest(new AkeEvent(seosPhase, ++akeCount));
        break;
      case POLL:
        pollCount++;
        break;
    }

  }

  /**
   * Reports SEOS Setup command execution error.
   *
   * @param command   SEOS Setup command being executed
   * @param errorCode may be {@code null}
   * @param seosPhase SEOS Setup phase
   */
  public void reportCommand(SetupCommand command, InternalErrorCode errorCode, int seosPhase) {
    if ((listener == null) || (command == null)) {
      return;
    }

    errorCode = orUnknown(errorCode);
    switch (command.getCommandType()) {
      case CDM:
        listener.onRequest(new CdmEvent(seosPhase, errorCode));
        break;
      case PERSONALIZE:
        listener.onRequest(new PersonalizeEvent(seosPhase, errorCode, pollCount));
        break;
      case AKE:
        listener.onRequest(new AkeEvent(seosPhase, ++akeCount, errorCode));
        break;
      case POLL:
        pollCount++;
        break;
    }
  }

  /**
   * Other error reporting.
   *
   * @param error error description
   */
  public void reportMessage(String error) {
    if (listener == null) {
      return;
    }
    listener.onError(error);
  }

  private InternalErrorCode orUnknown(InternalErrorCode errorCode) {
    return errorCode != null ? errorCode : InternalErrorCode.UNKNOWN_ERROR;
  }


}
