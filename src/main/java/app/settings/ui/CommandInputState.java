package app.settings.ui;

/**
 * The no-argument constructor keeps all three fields as empty strings.
 */
public class CommandInputState {
    public String name = "";
    public String number = "";
    public String prefix = "";

    public CommandInputState(){
    }

    public CommandInputState(String name, String number, String prefix){
        this.name = name;
        this.number = number;
        this.prefix = prefix;
    }
}
