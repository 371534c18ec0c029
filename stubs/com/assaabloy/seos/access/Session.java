/*
 * Stand-in for the com.assaabloy.seos.access library (not available): a session with a selected ADF of the
 * applet, in which commands run.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

public interface Session {

    <T> CommandResult<T> execute(Command<T> command);

    /** Selects again, with other parameters, within the same session. */
    void reSelect(SessionParameters sessionParameters) throws SessionException;

    SelectionResult selectionResult();

    void close();

    boolean isOpen();
}
