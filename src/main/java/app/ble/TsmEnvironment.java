package app.ble;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.common.invitation.InvitationCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TsmEnvironment extends Environment {
    private static final TsmEnvironment DEVELOPMENT = new TsmEnvironment(
            StringDecoder.decodeInterned("", '\u001a', '\u0000'),
            StringDecoder.decodeTableInterned("", '\u009f', '+', '\u0000'),
            1,
            StringDecoder.decodeInterned("", '\u0083', '\u0002'));

    private static final TsmEnvironment STAGING = new TsmEnvironment(
            StringDecoder.decodeInterned("", '\u00cf', '\u0003'),
            StringDecoder.decodeTableInterned("", '\u00c7', '\\', '\u0001'),
            2,
            StringDecoder.decodeInterned("", '\u00ce', '\u0000'));

    private static final TsmEnvironment QA = new TsmEnvironment(
            StringDecoder.decodeInterned("", 'V', '\u0001'),
            StringDecoder.decodeInterned("", '£', '\u0003'),
            3,
            StringDecoder.decodeInterned("", 'w', '\u0002'));

    private static final TsmEnvironment DEMO = new TsmEnvironment(
            StringDecoder.decodeInterned("", 'M', '\u0005'),
            StringDecoder.decodeInterned("", '*', '\u0000'),
            6,
            StringDecoder.decodeInterned("", 'ê', '\u0000'));

    public static final List<Environment> VALUES = Collections.unmodifiableList(
            Arrays.asList(
                    PROD,
                    INTEGRATION,
                    DEMO,
                    DEVELOPMENT,
                    STAGING,
                    QA));

    private static final int MAX_CODE = 15;

    public TsmEnvironment(String displayName, String icon, String baseUrl) {
        super(displayName, icon, baseUrl);
    }

    private TsmEnvironment(String displayName, String icon, int code, String baseUrl) {
        super(displayName, icon, code, baseUrl);
    }

    public static Environment fromCode(int code) {
        if (code == 4) {
            throw new IllegalArgumentException(
                    StringDecoder.decodeTableInterned("", 'ì', '1', '\u0002'));
        }
        if (code < 0 || code > MAX_CODE) {
            throw new IllegalArgumentException(
                    StringDecoder.decodeTableInterned("", 'z', 'P', '\u0001'));
        }
        Environment result = null;
        for (Environment env : VALUES) {
            if (env.code() == code) {
                result = env;
            }
        }
        if (result == null) {
            throw new IllegalArgumentException(StringDecoder.decodeInterned("", 'µ', '\u0001')
                    + code);
        }

        return result;
    }

    public static Environment fromDisplayName(String displayName) {
        Environment result = NONE;
        for (Environment env : VALUES) {
            if (env.displayName().equals(displayName)) {
                result = env;
            }
        }
        return result;
    }

    public static void checkCode(int endpointCode, Environment envCode) throws ApiException {
        if (endpointCode != envCode.code()) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    public static void checkEndpoint(Environment envCode, EndpointInfo endpointInfo)
            throws ApiException {
        if (endpointInfo.isPersonalized()
                && endpointInfo.b04470447ч04470447ч() != envCode.code()) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    public static void checkInvitationCode(Environment envCode, String invCode)
            throws ApiException {
        int name = InvitationCode.environmentFromCode(invCode);

        checkCode(name, envCode);
    }

    public static Environment fromInvitationCode(String invCode)
            throws ApiException {
        try {
            int code = InvitationCode.environmentFromCode(invCode);
            return fromCode(code);
        } catch (IllegalArgumentException ex) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

}
