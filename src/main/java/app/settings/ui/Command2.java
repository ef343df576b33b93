/*
 * A plain serializable record with public mutable fields. The constructor sets every field except
 * id, which keeps its default of 0 unless assigned. dialEntries groups instances by
 * commandCategory and uses commandName as the row label.
 */
package app.settings.ui;

import java.io.Serializable;

/**
 * One stored PBX command. Dialing it sends prefixNumber + targetNumber + postfixNumber after the
 * PBX number; commandCategory groups it in the lists and available marks it as selected for use.
 */
public class Command2 implements Serializable {
    public int id;
    public String commandName;
    public String commandCategory;
    public String prefixNumber;
    public String targetNumber;
    public String postfixNumber;
    public boolean available;

    public Command2(String commandName, String commandCategory, String prefixNumber, String targetNumber, String postfixNumber, boolean available) {
        this.commandName = commandName;
        this.commandCategory = commandCategory;
        this.prefixNumber = prefixNumber;
        this.targetNumber = targetNumber;
        this.postfixNumber = postfixNumber;
        this.available = available;
    }
}
