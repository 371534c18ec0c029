/*
 * Stand-in for the maker's common invitation library (not available): reads the environment out of an
 * invitation code. The format is the stand-in's own: 16 characters A-Z and 0-9 (either case), in four groups
 * of four that may be separated by '-'; the first character is a hex digit, the code (0-15) of the
 * environment that issued the invitation.
 */
package com.assaabloy.mobilekeys.common.invitation;

import java.util.Locale;
import java.util.regex.Pattern;

public final class InvitationCode {
    private static final Pattern FORMAT = Pattern.compile("[0-9A-F][0-9A-Z]{3}(-?[0-9A-Z]{4}){3}");

    private InvitationCode() {
    }

    /** Returns the environment code of {@code invitationCode}; IllegalArgumentException if it is malformed. */
    public static int environmentFromCode(String invitationCode) {
        if (invitationCode == null) {
            throw new IllegalArgumentException("No invitation code");
        }
        String code = invitationCode.trim().toUpperCase(Locale.ROOT);
        if (!FORMAT.matcher(code).matches()) {
            throw new IllegalArgumentException("Malformed invitation code");
        }
        return Character.digit(code.charAt(0), 16);
    }
}
