package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.commands.CommandResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommandResultChecker {

  private static final Logger logger = LoggerFactory.getLogger(CommandResultChecker.class);

  public static void checkResult(CommandResult result, String errorDetails) {
    if (result.status() == CommandResult.Status.FAILED) {
      String details = errorDetails + StringDecoder.decodeTableInterned("", '\u0010', '\u0096', '\u0003') + result.statusWord();
      throw new SecureElementException(details, result.statusWord());
    }
  }

  private CommandResultChecker() {
  }
}
