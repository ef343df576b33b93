/*
 * A list entry that shows either its own label or a command's name, chosen by its int type, and
 * hands out the command only for type 0.
 */
package app.settings.data;

import app.settings.ui.Command2;

public class DialEntry {
    public String label;
    public int type;
    public Command2 command;

    public String getDisplayName() {
        // Any type other than 0 or 1 gives an empty string.
        switch(type) {
            case 0:
                return this.command.commandName;
            case 1:
                return this.label;
            default:
                return "";
        }
    }

    public DialEntry(String label, int type, Command2 command) {
        this.label = label;
        this.type = type;
        this.command = command;
    }

    public Command2 getCommand() {
        switch(type) {
            case 0:
                return this.command;
            default:
                return null;
        }
    }
}
