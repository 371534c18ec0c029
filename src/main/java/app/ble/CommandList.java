package app.ble;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a chain of APDU commands.
 */
public class CommandList {

    private final List<ApduCommand> commands;

    public CommandList() {
        this.commands = new ArrayList<>();
    }

    /**
     * Adds an APDU command to the chain.
     *
     * @param command The APDU command to add
     */
    public void add(ApduCommand command) {
        commands.add(command);
    }

    /**
     * Gets the list of APDU commands in the chain.
     *
     * @return The unmodifiable list of APDU commands
     */
    public List<ApduCommand> getCommands() {
        return Collections.unmodifiableList(commands);
    }

    /**
     * Creates a CommandList from a list of hexadecimal strings.
     * Each hex string is parsed into an ApduCommand.
     *
     * @param hexStrings The list of hexadecimal strings representing APDU commands
     * @return A new CommandList containing the parsed commands
     */
    public static CommandList fromHexStrings(List<String> hexStrings) {
        CommandList chain = new CommandList();
        for (String hex : hexStrings) {
            chain.add(ApduCommand.parseHexString(hex));
        }
        return chain;
    }

    /**
     * Checks if the command chain is empty.
     *
     * @return true if the chain is empty, false otherwise
     */
    public boolean isEmpty() {
        return commands.isEmpty();
    }

    /**
     * Clears all commands from the chain.
     */
    public void clear() {
        commands.clear();
    }
}
