/*
 * Plain holder for the three parts of a command's dial input (prefix, target and postfix), each
 * empty unless given to the second constructor.
 */
package app.settings.ui;

public class CommandInputState {
    public String prefixNumber = "";
    public String targetNumber = "";
    public String postfixNumber = "";

    public CommandInputState(){
    }

    public CommandInputState(String prefixNumber, String targetNumber, String postfixNumber){
        this.prefixNumber = prefixNumber;
        this.targetNumber = targetNumber;
        this.postfixNumber = postfixNumber;
    }
}
