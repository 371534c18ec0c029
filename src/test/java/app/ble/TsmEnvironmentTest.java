/*
 * Checks TsmEnvironment's invitation code handling. fromInvitationCode turns a code's leading
 * digit into a known environment or throws ApiException with UNKNOWN_INVITATION_CODE.
 * checkInvitationCode refuses a code whose digit differs from the given environment's code.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The invitation code rules: its first character names the environment that issued it. */
public class TsmEnvironmentTest {

    @Test
    public void invitationCodePicksItsEnvironmentAndACustomServerTakesOnlyItsOwn() {
        // The dashes do not stop the lookup; the leading 1 gives an environment whose code() is 1.
        assertEquals(1, TsmEnvironment.fromInvitationCode("1ABC-DEFG-HIJK-LMNO").code());
        // Environment's three-argument constructor sets code 4, which matches the 4 code accepted
        // below; the 1 code is refused.
        Environment custom = new TsmEnvironment("local", null, "http://127.0.0.1:1/");
        TsmEnvironment.checkInvitationCode(custom, "4ABCDEFGHIJKLMNO");
        ApiException e = assertThrows(ApiException.class,
                () -> TsmEnvironment.checkInvitationCode(custom, "1ABCDEFGHIJKLMNO"));
        assertEquals(InternalErrorCode.UNKNOWN_INVITATION_CODE, e.getErrorCode());
    }

    @Test
    public void malformedOrUnknownCodeIsRefused() {
        ApiException e = assertThrows(ApiException.class, () -> TsmEnvironment.fromInvitationCode("not a code"));
        assertEquals(InternalErrorCode.UNKNOWN_INVITATION_CODE, e.getErrorCode());
        // code 4 names a custom environment, which no invitation code can pick by itself; 9 names none
        assertThrows(ApiException.class, () -> TsmEnvironment.fromInvitationCode("4ABCDEFGHIJKLMNO"));
        assertThrows(ApiException.class, () -> TsmEnvironment.fromInvitationCode("9ABCDEFGHIJKLMNO"));
    }
}
