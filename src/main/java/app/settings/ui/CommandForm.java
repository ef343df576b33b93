/*
 * Plain holder for the call option form; the no-argument constructor leaves name and prefix empty
 * and kind set to EXTENSION.
 */
package app.settings.ui;

public class CommandForm {
    public String name = "";
    public CallOption.CallOptionKind kind = CallOption.CallOptionKind.EXTENSION;
    public String prefix = "";

    public CommandForm() {
    }

    public CommandForm(String name, CallOption.CallOptionKind kind, String prefix) {
        this.name = name;
        this.kind = kind;
        this.prefix = prefix;
    }
}
