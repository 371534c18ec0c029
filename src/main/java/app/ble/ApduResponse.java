package app.ble;

import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.ArrayList;
import java.util.List;

/** The applet's responses to a script of commands, in order. */
public class ApduResponse {
    private final List<ApduResult> results;

    public ApduResponse(List<ApduResult> results) {
        this.results = results;
    }

    /** Each response (data and status word) in hex, as the server takes them. */
    public List<String> getResponseApdus() {
        List<String> apdus = new ArrayList<>();
        for (ApduResult result : results) {
            apdus.add(HexUtils.toHex(result.toBytes()));
        }
        return apdus;
    }
}
